package app.intent;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import f.d.res.AppStrings;
import f.d.res.LayoutIds;
import f.d.res.ViewIds;
import app.util.KeyboardUtils;

import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.ChoiceDialog;

import java.util.ArrayList;

/**
 * Static dialog builders. The build* methods return an unshown dialog and the show* methods also
 * show it; buildTextInput shows its dialog too.
 */
public class DialogHelper {

    /**
     * checked1 and checked2 are the states of the two check boxes. checked2 is passed even when
     * box 2 is hidden.
     */
    public interface OnInputConfirmListener {
        boolean onConfirm(String input, boolean checked1, boolean checked2);
    }

    public interface OnTextConfirmListener {
        boolean onConfirm(String result);
    }

    /**
     * Called after setup and before any show, so the caller can adjust the dialog or the input
     * first.
     */
    public interface OnDialogCreatedListener {
        void onCreated(BaseDialog dialog, EditText input);
    }

    /**
     * @param textConfirmListener null 则直接关闭对话框
     */
    public static BaseDialog showTextInput(final Context context, int titleResId,
                                           int hintResId, int maxLength, String text,
                                           OnTextConfirmListener textConfirmListener, OnDialogCreatedListener listener) {
        // Same as buildTextInputFromRes, with numberOnly set to false.
        return buildTextInputFromRes(context, titleResId, hintResId, maxLength, text, false,
                textConfirmListener, listener);

    }

    /**
     * @param textConfirmListener null 则直接关闭对话框
     */
    public static BaseDialog buildTextInputFromRes(final Context context, int titleResId,
                                                   int hintResId, int maxLength, String text,
                                                   boolean numberOnly, OnTextConfirmListener textConfirmListener, OnDialogCreatedListener listener) {
        // A resource id of 0 gives a null title or hint.
        String title = titleResId != 0 ? context.getString(titleResId) : null;
        String hint = hintResId != 0 ? context.getString(hintResId) : null;
        return buildTextInput(context, title, hint, maxLength, text, numberOnly, textConfirmListener, listener);
    }

    /**
     * @param textConfirmListener null 则直接关闭对话框
     */
    public static BaseDialog buildTextInput(final Context context, String title,
                                            String hint, int maxLength, String text, boolean numberOnly,
                                            OnTextConfirmListener textConfirmListener, OnDialogCreatedListener listener) {
        final BaseDialog dialog = new BaseDialog(context, LayoutIds.dialogInput);
        // Asks for the keyboard as the window opens; onShow below asks again.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setTitleText(title);
        final EditText input = dialog.getRootView().findViewById(ViewIds.inputEdit);
        if (numberOnly) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        input.setHint(hint);
        input.setText(text);
        input.requestFocus();
        // This replaces any input filters set by the layout.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // Selects the preset text so that typing replaces it.
        input.selectAll();
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Hides the keyboard whenever the input loses focus.
                    KeyboardUtils.hideKeyboard(context, input);
                }
            }
        });
        dialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
            @Override
            public boolean onClick(View v) {
                if (textConfirmListener != null) {
                    // The listener's return value decides whether the dialog closes. Returning
                    // false keeps it open, for example on invalid input.
                    return textConfirmListener.onConfirm(input.getText().toString());
                } else {
                    return true;
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The keyboard is requested again once the dialog is on screen.
                KeyboardUtils.showKeyboard(context, input);
            }
        });
        if (listener != null) {
            // Runs before show, so the caller's changes are in place when the dialog first
            // appears.
            listener.onCreated(dialog, input);
        }
        // 创建后直接显示
        dialog.show();
        return dialog;
    }

    /**
     * @param checkBox2TextId 0代表gone
     * @param inputConfirmListener null 则直接关闭对话框
     */
    public static BaseDialog buildInputDialog(final Context context, int titleResId,
                                              int hintResId, int maxLength, String text, boolean numberOnly,
                                              int checkBox1TextId, boolean checkBox1Checked,
                                              int checkBox2TextId, boolean checkBox2Checked,
                                              OnInputConfirmListener inputConfirmListener, OnDialogCreatedListener listener) {
        // This dialog is not shown here; the caller shows it.
        final BaseDialog dialog = new BaseDialog(context, LayoutIds.dialogInputCheck);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // titleResId is used directly. buildTextInput, by contrast, maps 0 to null.
        dialog.setTitle(titleResId);

        View rootView = dialog.getRootView();
        final EditText input = rootView.findViewById(ViewIds.inputEdit);
        CheckBox box1 = rootView.findViewById(ViewIds.checkBox1);
        CheckBox box2 = rootView.findViewById(ViewIds.checkBox2);
        if (numberOnly) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // hintResId and checkBox1TextId go straight to resource lookups, so they must be real ids,
        // not 0.
        input.setHint(hintResId);
        input.setText(text);
        input.requestFocus();
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    KeyboardUtils.hideKeyboard(context, input);
                }
            }
        });

        final CheckBox checkBox1 = box1;
        checkBox1.setText(checkBox1TextId);
        checkBox1.setChecked(checkBox1Checked);
        // Moves focus to the box on release so that the input's focus listener hides the keyboard.
        // Returning false keeps normal toggling.
        checkBox1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    checkBox1.requestFocus();
                }
                return false;
            }
        });
        // Box 2 is made visible only for a nonzero text id; otherwise its layout visibility stays.
        if (checkBox2TextId != 0) {
            final CheckBox checkBox2 = box2;
            checkBox2.setVisibility(View.VISIBLE);
            checkBox2.setText(checkBox2TextId);
            checkBox2.setChecked(checkBox2Checked);
            checkBox2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEvent.ACTION_UP == event.getAction()) {
                        checkBox2.requestFocus();
                    }
                    return false;
                }
            });
        }
        dialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
            @Override
            public boolean onClick(View v) {
                if (inputConfirmListener != null) {
                    // box2 is read even when it is hidden.
                    return inputConfirmListener.onConfirm(input.getText().toString(), checkBox1.isChecked(), box2.isChecked());
                } else {
                    return true;
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                KeyboardUtils.showKeyboard(context, input);
            }
        });
        if (listener != null) {
            listener.onCreated(dialog, input);
        }
        return dialog;
    }

    public static BaseDialog showMessageWithListener(Context context, int messageResId, BaseDialog.ButtonClickListener confirmListener) {
        // Shows a single OK button with no title. The listener runs on that button.
        return showDialogFromRes(context, false, 0, messageResId, false, 0, AppStrings.ok, null, confirmListener);
    }

    public static BaseDialog showMessage(Context context, int messageResId) {
        // Shows a single OK button with no title. Tapping it only closes.
        return showDialogFromRes(context, false, 0, messageResId, false, 0, AppStrings.ok, null, null);
    }

    public static BaseDialog showTextMessage(Context context, String message) {
        return showDialog(context, false, null, message, false, null, context.getResources().getString(AppStrings.ok), null, null);
    }

    public static BaseDialog buildConfirmDialog(Context context, int titleResId, int messageResId, int nagetiveResId, BaseDialog.ButtonClickListener negativeClickListener) {
        // The listener goes to the negative button. The positive button only closes the dialog.
        return buildDialogFromRes(context, false, titleResId, messageResId, true, nagetiveResId, 0, negativeClickListener, null);
    }

    public static BaseDialog showConfirmFromRes(Context context, int titleResId, int messageResId, int nagetiveResId, BaseDialog.ButtonClickListener confirmListener) {
        // confirmListener is wired to the negative button. The positive button only closes the
        // dialog.
        return showDialogFromRes(context, false, titleResId, messageResId, true, nagetiveResId, 0, confirmListener, null);
    }

    public static BaseDialog showOkDialog(Context context, int messageResId, BaseDialog.ButtonClickListener confirmListener) {
        // Two buttons with default texts. confirmListener is wired to the negative button.
        return showDialogFromRes(context, false, 0, messageResId, true, 0, 0, confirmListener, null);
    }

    public static BaseDialog showTitledDialog(Context context, int titleResId, String message, int negativeResId, BaseDialog.ButtonClickListener confirmListener) {
        String title = titleResId == 0 ? null : context.getString(titleResId);
        // negativeResId is looked up without a 0 check. confirmListener is wired to the negative
        // button.
        return showDialog(context, false, title, message, true, context.getString(negativeResId), null, confirmListener, null);
    }

    public static BaseDialog buildTitledDialog(Context context, int titleResId, String message, int negativeResId, BaseDialog.ButtonClickListener negativeClickListener) {
        String title = titleResId == 0 ? null : context.getString(titleResId);
        return buildDialog(context, false, title, message, true, context.getString(negativeResId), null, negativeClickListener, null);
    }

    public static BaseDialog showConfirm(Context context, String message, BaseDialog.ButtonClickListener confirmListener) {
        // There is no title. confirmListener is wired to the negative button and the positive
        // button only closes.
        return showDialog(context, false, null, message, true, null, null, confirmListener, null);
    }

    public static BaseDialog buildWarningDialog(Context context, String title, String message, BaseDialog.ButtonClickListener negativeListener, BaseDialog.ButtonClickListener positiveListener) {
        return buildDialog(context, true, title, message, true, null, null, negativeListener, positiveListener);
    }

    public static BaseDialog showWarningFromRes(Context context, int titleResId, int messageResId, BaseDialog.ButtonClickListener confirmListener) {
        // Warning title layout. confirmListener is wired to the negative button.
        return showDialogFromRes(context, true, titleResId, messageResId, true, 0, 0, confirmListener, null);
    }

    public static BaseDialog showWarning(Context context, String title, String message, BaseDialog.ButtonClickListener confirmListener) {
        // Warning title layout. confirmListener is wired to the negative button.
        return showDialog(context, true, title, message, true, null, null, confirmListener, null);
    }

    public static BaseDialog showWarningWithCancel(Context context, String title, String message, BaseDialog.ButtonClickListener confirmListener, BaseDialog.ButtonClickListener positiveClickListener) {
        // confirmListener goes to the negative button and positiveClickListener to the positive
        // one.
        return showDialog(context, true, title, message, true, null, null, confirmListener, positiveClickListener);
    }

    public static BaseDialog showSingleChoiceList(Context context, int titleResId, ArrayList<Integer> itemResIds,
                                                  ChoiceDialog.SingleChoiceListener choiceListener) {
        // An empty list shows nothing and returns null, so callers must check for null.
        if (itemResIds.size() > 0) {
            ChoiceDialog dialog = new ChoiceDialog(context);
            dialog.setTitle(titleResId);
            // The dialog stays open after a choice, and choiceListener is left to close it.
            dialog.setDismissOnChoice(false);
            dialog.setItemResIds(itemResIds);
            dialog.setChoiceListener(choiceListener);
            dialog.show();
            return dialog;
        }
        return null;
    }

    public static BaseDialog showIntArrayChoice(Context context, int titleResId, int[] itemResIds,
                                                ChoiceDialog.SingleChoiceListener choiceListener) {
        // An empty array shows nothing and returns null.
        if (itemResIds.length > 0) {
            ChoiceDialog dialog = new ChoiceDialog(context);
            dialog.setTitle(titleResId);
            dialog.setDismissOnChoice(false);
            dialog.setItemResIds(itemResIds);
            dialog.setChoiceListener(choiceListener);
            dialog.show();
            return dialog;
        }
        return null;
    }

    public static BaseDialog showStringChoice(Context context, int titleResId, String[] items,
                                              ChoiceDialog.SingleChoiceListener choiceListener) {
        // An empty array shows nothing and returns null.
        if (items.length > 0) {
            ChoiceDialog dialog = new ChoiceDialog(context);
            dialog.setTitle(titleResId);
            dialog.setDismissOnChoice(false);
            dialog.setItems(items);
            dialog.setChoiceListener(choiceListener);
            dialog.show();
            return dialog;
        }
        return null;
    }

    public static BaseDialog buildDialogFromRes(Context context, boolean warning, int titleResId,
                                                int messageResId, boolean showNegativeBtn, int negativeTextResId,
                                                int positiveTextResId, final BaseDialog.ButtonClickListener negativeClickListener, final BaseDialog.ButtonClickListener positiveClickListener) {
        // Each resource id of 0 becomes null text.
        String title = titleResId != 0 ? context.getResources().getString(titleResId) : null;
        String message = messageResId != 0 ? context.getResources().getString(messageResId) : null;
        String negativeText = negativeTextResId != 0 ? context.getResources().getString(negativeTextResId) : null;
        String positiveText = positiveTextResId != 0 ? context.getResources().getString(positiveTextResId) : null;
        return buildDialog(context, warning, title, message, showNegativeBtn, negativeText, positiveText, negativeClickListener, positiveClickListener);
    }

    public static BaseDialog buildDialog(Context context, boolean warning, String title, String message,
                                         boolean showNegativeBtn, String negativeText, String positiveText,
                                         final BaseDialog.ButtonClickListener negativeClickListener, final BaseDialog.ButtonClickListener positiveClickListener) {
        // An empty title gives layout id 0, so there is no title area. The warning flag picks the
        // warning title layout.
        int captionLayout = TextUtils.isEmpty(title) ? 0 : (warning ? LayoutIds.dialogTitleWarning : LayoutIds.dialogTitle);
        int btnLayout = showNegativeBtn ? LayoutIds.dialogTwoButtons : LayoutIds.dialogOneButton;
        final BaseDialog dialog = new BaseDialog(context, captionLayout, LayoutIds.dialogMessage, btnLayout);
        View view = dialog.getRootView();
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitleText(title);
        }
        TextView msg = view.findViewById(ViewIds.contentText);
        if (message != null) {
            // Surrounds the message with a blank line above and below and centres it. A null
            // message leaves the layout's text.
            msg.setText("\n" + message + "\n");
            msg.setGravity(Gravity.CENTER);
        }
        if (showNegativeBtn) {
            // The negative button is added only when requested. With no listener, tapping it
            // closes the dialog.
            dialog.setCancelButtonLabel(negativeText, new BaseDialog.ButtonClickListener() {
                @Override
                public boolean onClick(View v) {
                    if (negativeClickListener != null) {
                        return negativeClickListener.onClick(v);
                    }
                    return true;
                }
            });
        }
        // The positive button is always added. A listener that returns true, or no listener,
        // closes the dialog.
        dialog.setConfirmButtonLabel(positiveText, new BaseDialog.ButtonClickListener() {
            @Override
            public boolean onClick(View v) {
                if (positiveClickListener != null) {
                    return positiveClickListener.onClick(v);
                }
                return true;
            }
        });
        return dialog;
    }

    public static BaseDialog showDialogFromRes(Context context, boolean warning, int titleResId,
                                               int messageResId, boolean showNegativeBtn, int negativeTextResId, int positiveTextResId, final BaseDialog.ButtonClickListener negativeClickListener, final BaseDialog.ButtonClickListener positiveClickListener) {
        final BaseDialog dialog = buildDialogFromRes(context, warning, titleResId, messageResId, showNegativeBtn,
                negativeTextResId, positiveTextResId, negativeClickListener, positiveClickListener);
        // Same as buildDialogFromRes, but the dialog is shown before it is returned.
        dialog.show();
        return dialog;
    }

    public static BaseDialog showDialog(Context context, boolean warning, String title, String message,
                                        boolean showNegativeBtn, String negativeText, String positiveText, final BaseDialog.ButtonClickListener negativeClickListener, final BaseDialog.ButtonClickListener positiveClickListener) {
        final BaseDialog dialog = buildDialog(context, warning, title, message, showNegativeBtn,
                negativeText, positiveText, negativeClickListener, positiveClickListener);
        // Same as buildDialog, but the dialog is shown before it is returned.
        dialog.show();
        return dialog;
    }
}
