/*
 * Builds a centered dialog from a shared base layout by inflating optional caption, body and
 * button layouts into three containers, and hides any container whose layout id is not positive.
 * The constructor chain ends in the five-argument constructor, which also wires default button
 * clicks, makes the dialog cancelable and sizes the window. Button setters look up the confirm or
 * cancel button under rootView and install click handlers that dismiss unless a
 * ButtonClickListener returns false. Title, list and help helpers also look up their views under
 * rootView, so they need inflated layouts that hold the matching ids.
 */
package com.dorreno.commonui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import app.handler.WeakHandler;
import app.handler.WeakHandler.WeakHandlerCallback;
import app.util.DisplayUtils;
import app.util.ScreenMetrics;
import f.d.res.LayoutIds;
import com.android.IPM.R;
import f.d.res.ViewIds;

import java.util.Timer;

/**
 * <dl>
 * <dt><b>dialog base.</b></dt>
 * <dd>include header,body,and two buttons(confirm cancel)</dd>
 * <dd>inflate content view from xml,and then dialog will
 * auto append header,body,and buttons.</dd>
 */
public class BaseDialog extends Dialog implements WeakHandlerCallback {

    /**
     * Context passed to the constructor; later used to inflate custom content.
     */
    protected Context context;
    /**
     * The dialog_root view of the base layout; every later view lookup goes through it.
     */
    protected View rootView;
    protected ViewGroup contentContainer;
    private CountdownListener countdownListener;
    /**
     * Only read in dismiss, which cancels it and clears the field.
     */
    private Timer timer;

    public BaseDialog(Context context) {
        // Caption and two buttons, no body: a 0 body id leaves the body container hidden.
        this(context, LayoutIds.dialog_caption, 0, LayoutIds.dialog_two_buttons);
    }

    public BaseDialog(Context context, int bodyLayout) {
        this(context, LayoutIds.dialog_caption, bodyLayout, LayoutIds.dialog_two_buttons);
    }

    public BaseDialog(Context context, int captionLayout, int bodyLayout, int buttonsLayout) {
        this(context, captionLayout, bodyLayout, buttonsLayout, 0);
    }

    /**
     * dialog header body buttons.
     */
    public BaseDialog(Context context, int captionLayout, int bodyLayout, int buttonsLayout,
                      int themeResId) {
        // A zero theme falls back to R.style.dialog_theme; any other value is used as given.
        super(context, themeResId == 0 ? R.style.dialog_theme : themeResId);
        new WeakHandler(this);

        // The base layout has to be set first, or findViewById cannot reach dialog_root.
        setContentView(LayoutIds.dialog_base);

        this.context = context;

        rootView = this.findViewById(ViewIds.dialog_root);

        // dialog header
        ViewGroup captionContainer = (ViewGroup) rootView.findViewById(ViewIds.caption_container);
        // Only positive ids are inflated; 0 sets the container to GONE so it takes no space.
        if (captionLayout > 0) {
            captionContainer.addView(View.inflate(context, captionLayout, null));
        } else {
            captionContainer.setVisibility(View.GONE);
        }

        // dialog body.
        contentContainer = (ViewGroup) rootView.findViewById(ViewIds.body_container);
        if (bodyLayout > 0) {
            contentContainer.addView(View.inflate(context, bodyLayout, null));
        } else {
            contentContainer.setVisibility(View.GONE);
        }

        // dialog button list.
        ViewGroup buttonContainer = (ViewGroup) rootView.findViewById(ViewIds.button_container);
        if (buttonsLayout > 0) {
            buttonContainer.addView(View.inflate(context, buttonsLayout, null));
            // Default dismiss handlers are wired only for the two known button layouts; any other
            // layout is inflated without click handlers and needs the setters below.
            if (buttonsLayout == LayoutIds.dialog_single_button) {
                showConfirmButton();
            } else if (buttonsLayout == LayoutIds.dialog_two_buttons) {
                showCancelButton();
                showConfirmButton();
            }
        } else {
            buttonContainer.setVisibility(View.GONE);
        }

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // getDialogWidth is overridable and runs inside this constructor, so an override
            // cannot depend on subclass fields, which are not yet assigned.
            attributes.width = getDialogWidth();
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
            window.setWindowAnimations(R.style.dialog_window_animation);
        }
    }

    /**
     * Shared exit of all four button setters' click handlers; it goes through dismiss so the timer
     * is cancelled too.
     */
    private void dismissFromButton() {
        dismiss();
    }

    /**
     * Inflates into the custom container, separate from the body; non-positive ids are ignored and
     * repeated calls append further views.
     */
    public void addCustomContent(int customContentLayout) {
        if (customContentLayout > 0) {
            ViewGroup group = (ViewGroup) rootView.findViewById(ViewIds.custom_container);
            group.addView(View.inflate(context, customContentLayout, null));
        }
    }

    /**
     * Returns null when the inflated button layout has no confirm button.
     */
    public View getPositiveButton() {
        return rootView.findViewById(ViewIds.btn_confirm);
    }

    @Override
    public void dismiss() {
        // Clearing the field after cancel means a second dismiss skips this step and only reaches
        // Dialog.dismiss.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        super.dismiss();
    }

    public View getRootView() {
        return rootView;
    }

    protected int getDialogWidth() {
        // Screen width less a 40 dp margin; for example a 1080 px screen at density 3 gives 1080 -
        // 120 = 960 px.
        return DisplayUtils.getScreenWidth(getContext()) - ScreenMetrics.dpToPx(40.0F);
    }

    public void removePadding() {
        contentContainer.setPadding(0, 0, 0, 0);
    }

    public void setRootBackground(int bgResource) {
        rootView.setBackgroundResource(bgResource);
    }

    @Override
    public void handleMessage(Message msg) {
        // Code 1 carries the tick value in arg1 and is forwarded to the countdown listener; other
        // codes are ignored.
        if (msg.what == 1) {
            countdownListener.onTick(msg.arg1);
        }
    }

    public void showConfirmButton() {
        // A 0 text id keeps the layout's text, and a null listener makes a click just dismiss.
        setConfirmButton(0, null);
    }

    public void setConfirmButtonText(int textResId) {
        setConfirmButton(textResId, null);
    }

    /**
     * Each call replaces the previous click handler. A text id of 0 or less keeps the current
     * text. On click, a null listener or one returning true dismisses; false keeps the dialog
     * open.
     */
    public void setConfirmButton(int textResId, final ButtonClickListener listener) {
        Button btnConfirm = (Button) rootView.findViewById(ViewIds.btn_confirm);
        if (textResId > 0) {
            btnConfirm.setText(textResId);
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null || listener.onClick(v)) {
                    dismissFromButton();
                }
            }
        });
    }

    public void setConfirmListener(ButtonClickListener listener) {
        setConfirmButton(0, listener);
    }

    /**
     * Same as setConfirmButton but with a literal label; a null or empty label keeps the current
     * text.
     */
    public void setConfirmButtonLabel(String label, final ButtonClickListener listener) {
        Button btnConfirm = (Button) rootView.findViewById(ViewIds.btn_confirm);
        if (!TextUtils.isEmpty(label)) {
            btnConfirm.setText(label);
        }
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null || listener.onClick(v)) {
                    dismissFromButton();
                }
            }
        });
    }

    public void showCancelButton() {
        setCancelButton(0, null);
    }

    /**
     * Mirrors setConfirmButton for the cancel button: non-positive ids keep the text, and the
     * dialog closes unless the listener returns false.
     */
    public void setCancelButton(int textResId, final ButtonClickListener listener) {
        Button btnCancel = (Button) rootView.findViewById(ViewIds.btn_cancel);
        if (textResId > 0) {
            btnCancel.setText(textResId);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null || listener.onClick(v)) {
                    dismissFromButton();
                }
            }
        });
    }

    public void setCancelListener(ButtonClickListener listener) {
        setCancelButton(0, listener);
    }

    /**
     * A null or empty label leaves the text as is; the click rule matches setCancelButton.
     */
    public void setCancelButtonLabel(String label, final ButtonClickListener listener) {
        Button btnCancel = (Button) rootView.findViewById(ViewIds.btn_cancel);
        if (!TextUtils.isEmpty(label)) {
            btnCancel.setText(label);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null || listener.onClick(v)) {
                    dismissFromButton();
                }
            }
        });
    }

    /**
     * Does nothing if the layouts have no help view. The listener goes on the whole caption
     * container rather than on the help view, and hiding the help view leaves that listener in
     * place.
     */
    public void setHelpVisible(boolean visible, View.OnClickListener listener) {
        View v = rootView.findViewById(ViewIds.help_view);
        if (v != null) {
            if (visible) {
                v.setVisibility(View.VISIBLE);
                View help = rootView.findViewById(ViewIds.caption_container);
                if (help != null) {
                    help.setOnClickListener(listener);
                }
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Swaps the body for the custom container and fills its list_view, so a layout with that id
     * must already be there, for example one added through addCustomContent.
     */
    public ListView showList(ListAdapter adapter) {
        contentContainer.setVisibility(View.GONE);
        rootView.findViewById(ViewIds.custom_container).setVisibility(View.VISIBLE);
        ListView lv = (ListView) rootView.findViewById(ViewIds.list_view);
        lv.setAdapter(adapter);

        return lv;
    }

    @Override
    public void setTitle(int titleResId) {
        TextView titleView = (TextView) rootView.findViewById(ViewIds.title_text);
        if (titleView == null) {
            return;
        }

        if (titleResId == 0) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleResId);
        }
    }

    public ListView showChoiceList(ListAdapter adapter, int selectedItem) {
        ListView lv = showList(adapter);
        // A SimpleAdapter without its own binder gets one that sets String data straight onto
        // TextViews; for any other pair it returns false, so SimpleAdapter's default binding runs.
        if (adapter instanceof SimpleAdapter) {
            SimpleAdapter simpleAdapter = (SimpleAdapter) adapter;
            if (simpleAdapter.getViewBinder() == null) {
                simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                    @Override
                    public boolean setViewValue(View view, Object data, String textRepresentation) {
                        if (view instanceof TextView && data instanceof String) {
                            ((TextView) view).setText((String) data);
                            return true;
                        }

                        return false;
                    }
                });
            }
        }

        // Single choice keeps at most one checked row; a negative selectedItem such as -1 leaves
        // none checked.
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (selectedItem >= 0) {
            lv.setItemChecked(selectedItem, true);
        }
        return lv;
    }

    public void setTitleText(String title) {
        TextView titleView = (TextView) rootView.findViewById(ViewIds.title_text);
        if (titleView == null) {
            return;
        }

        // A null or empty title hides the view; otherwise it is shown with the text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Width in pixels; replaces the value taken from getDialogWidth in the constructor.
     */
    public void setDialogWidth(int width) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = width;
            window.setAttributes(attributes);
        }
    }

    /**
     * Receives msg.arg1 of each code-1 message passed to handleMessage.
     */
    public interface CountdownListener {
        void onTick(int second);
    }

    /**
     * Return true to let the dialog dismiss after the click, false to keep it open.
     */
    public interface ButtonClickListener {
        boolean onClick(View clickView);
    }
}
