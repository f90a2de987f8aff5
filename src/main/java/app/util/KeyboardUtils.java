/*
 * Shows or hides the soft keyboard for a given view through the input method service.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具类
 */
public class KeyboardUtils {
    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Context context, View editText) {
        InputMethodManager in = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is skipped when the service is missing or not active; it uses the view's window
        // token.
        if (in != null && in.isActive()) {
            in.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 显示键盘
     */
    public static void showKeyboard(Context context, View editText) {
        // The view is made focusable and focused first so the input method has it as its input
        // target when showSoftInput is called.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != inputManager) {
            inputManager.showSoftInput(editText, 0);
        }
    }
}
