/*
 * Detects the soft keyboard appearing or disappearing by measuring the window's visible display
 * frame on every global layout pass. The observer remembers the last height it accepted. A drop of
 * more than 200 pixels counts as the keyboard shown and a rise of more than 200 counts as hidden,
 * and the listener receives the difference. Instances are created only through observe, which
 * installs the layout listener in the constructor and then sets the listener.
 */
package app.intent;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 输入法监测器
 */
public class KeyboardObserver {
    public interface KeyboardListener {
        void onKeyboardHidden(int height);
        void onKeyboardShown(int height);
    }

    private KeyboardListener listener;
    private View decorView;
    private int visibleHeight;

    private KeyboardObserver(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        // Baseline height taken when the observer is created.
        visibleHeight = rect.height();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取当前根视图在屏幕上显示的大小
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int nowVisibleHeight = rect.height();
                // A zero baseline, such as a frame not yet measured at construction, is replaced
                // by the first real height without notifying.
                if (visibleHeight == 0) {
                    visibleHeight = nowVisibleHeight;
                } else {
                    if (visibleHeight != nowVisibleHeight) {
                        // 根视图被遮挡了200以上，证明键盘弹出了
                        if (visibleHeight - nowVisibleHeight > 200) {
                            if (listener != null) {
                                listener.onKeyboardShown(visibleHeight - nowVisibleHeight);
                            }
                            visibleHeight = nowVisibleHeight;
                            return;
                        }

                        // 根视图可见高度增加了200以上，证明键盘已经隐藏
                        if (nowVisibleHeight - visibleHeight > 200) {
                            if (listener != null) {
                                listener.onKeyboardHidden(nowVisibleHeight - visibleHeight);
                            }
                            visibleHeight = nowVisibleHeight;
                        }
                    }
                }
            }
        });
    }

    public static void observe(Activity activity, KeyboardListener listener) {
        // The listener is set after construction; a layout pass that runs before then only updates
        // the baseline, because of the null checks.
        new KeyboardObserver(activity).setListener(listener);
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }
}
