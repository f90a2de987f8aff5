/*
 * Wires up EditText behaviour through listeners: a clear button whose visibility follows whether
 * the field is empty, a callback fired on every text edit, and Enter-key handling. On Enter, the
 * key handling either hides the keyboard and runs a callback, or runs the callback and moves focus
 * to a following field. The methods keep no state of their own; the anonymous listeners hold the
 * views and callbacks they capture. Every Enter variant funnels into attachEnterKeyListener, and
 * the text-input variants pair attachTextChangeCallback with it, so one field can carry both a
 * text watcher and a key listener.
 */
package app.intent;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import app.util.KeyboardUtils;

/**
 * EditText(TextView)开发帮助类
 */
public class EditTextHelper {
    /**
     * 绑定清空按钮, 当输入框的内容不为空时， 清空按钮可见
     */
    public static void bindClearButton(final EditText editText, final View clearBtn) {
        // Setting null leaves the field empty, and that edit passes through the watcher below, so
        // the button hides itself without extra code here.
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setText(null);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                updateClearVisibility(editable, clearBtn);
            }
        });
        // The watcher only reacts to later edits, so this call syncs the button with any text
        // already in the field.
        updateClearVisibility(editText.getText(), clearBtn);
    }

    /**
     * GONE rather than INVISIBLE, so an empty field's button takes no layout space; the
     * getVisibility checks skip redundant setVisibility calls on every keystroke.
     */
    private static void updateClearVisibility(Editable editable, View clearBtn) {
        if (TextUtils.isEmpty(editable)) {
            if (clearBtn.getVisibility() != View.GONE) {
                clearBtn.setVisibility(View.GONE);
            }
        } else {
            if (clearBtn.getVisibility() != View.VISIBLE) {
                clearBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 绑定输入框的文本变化回调，并将光标移动到文本末尾
     */
    public static void attachTextInput(final EditText editText, final TextChangeCallback changeCallback) {
        attachTextChangeCallback(editText, changeCallback);
        // Runs after the watcher is added; moving the cursor only changes the selection, not the
        // text, so the new callback does not fire.
        moveCursorToEnd(editText);
    }

    private static void attachTextChangeCallback(final EditText editText, final TextChangeCallback changeCallback) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // A null callback is allowed; the watcher is still added but does nothing. The
                // callback runs from onTextChanged, before any afterTextChanged watcher such as
                // the clear-button one.
                if (changeCallback != null) {
                    changeCallback.onAction();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
    }

    private static void moveCursorToEnd(EditText editText) {
        Editable text = editText.getText();
        // Empty text is skipped; for "abc" the cursor is placed at index 3, after the last
        // character.
        if(!TextUtils.isEmpty(text)){
            Selection.setSelection(text, text.length());
        }
    }

    /**
     * 自动提交
     *
     * @param editText      输入框
     * @param clickTarget   执行click的目标
     */
    public static void bindClickOnEnter(EditText editText, final View clickTarget) {
        // Goes through attachEnterKeyCallback with no next field, so Enter also hides the keyboard
        // before the click; a null clickTarget leaves only the keyboard hiding.
        attachEnterKeyCallback(editText, new TextChangeCallback() {
            @Override
            public void onAction() {
                if (clickTarget != null) {
                    clickTarget.performClick();
                }
            }
        });
    }

    /**
     * One no-argument callback type, used both for text changes and for Enter presses.
     */
    public interface TextChangeCallback {
        void onAction();
    }

    /**
     * 摁下回车跳转下一个
     */
    public static void attachEnterKey(final EditText editText, final EditText nextTarget, TextChangeCallback callback){
        attachEnterKeyListener(editText, nextTarget, callback, false);
    }

    /**
     * setOnKeyListener holds a single listener, so calling this twice for the same field keeps
     * only the last setup. With ignoreHandle true, Enter returns false and the field's default
     * Enter handling runs instead.
     */
    public static void attachEnterKeyListener(final EditText editText, final EditText nextTarget,
                                              final TextChangeCallback callback, final boolean ignoreHandle){
        moveCursorToEnd(editText);
        editText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 如果是回车键去掉换行，并往下一个跳转
                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (ignoreHandle) {
                        return false;
                    }
                    // The release half of an Enter press is consumed without acting, so the work
                    // runs once per press, on ACTION_DOWN, and default handling sees neither half.
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    // With no next field the keyboard is hidden before the callback runs; with
                    // one, the callback runs first and focus moves after, so the callback still
                    // sees focus on this field.
                    if (nextTarget == null) {
                        KeyboardUtils.hideKeyboard(editText.getContext(), editText);
                    }

                    if (callback != null) {
                        callback.onAction();
                    }
                    if (nextTarget != null) {
                        nextTarget.requestFocus();
                    }
                    return true;
                }
                // Keys other than Enter fall through to default handling.
                return false;
            }
        });
    }

    /**
     * 摁下回车触发回调
     */
    public static void attachEnterKeyCallback(EditText editText, final TextChangeCallback callback) {
        attachEnterKey(editText, null, callback);
    }

    /**
     * 配置多行文本输入
     */
    public static void makeMultiline(EditText editText) {
        // Turning off horizontal scrolling lets lines wrap, and Integer.MAX_VALUE lifts the line
        // cap, so the field grows with its content.
        editText.setHorizontallyScrolling(false);
        editText.setMaxLines(Integer.MAX_VALUE);
    }

    /**
     * 监听文本输入
     */
    public static void attachTextInputCallback(EditText editText, TextChangeCallback textChangeCallback) {
        // With no next field, Enter hides the keyboard, and only text edits invoke the callback.
        attachTextInputChain(editText, null, textChangeCallback);
    }

    /**
     * 监听文本输入,并支持前移
     */
    public static void attachTextInputChain(EditText editText, EditText nextTarget, TextChangeCallback textChangeCallback) {
        // The callback is attached to text changes only; the Enter handling gets null, so pressing
        // Enter just hides the keyboard or moves focus.
        attachTextChangeCallback(editText, textChangeCallback);
        attachEnterKey(editText, nextTarget, null);
    }
}
