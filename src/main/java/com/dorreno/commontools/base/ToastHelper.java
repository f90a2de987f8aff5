package com.dorreno.commontools.base;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.util.ToastUtils;

/**
 * The application for code without a context, the main thread's handler, and toasts that may be
 * asked for from any thread.
 */
public class ToastHelper {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static BaseApplication getApplication() {
        return BaseApplication.instance;
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    /**
     * Runs at once on the main thread, else posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public static void showToast(final CharSequence text, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.createToast(getApplication(), text, duration);
            }
        });
    }

    public static void showShortToast(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showShortToastRes(int resId) {
        showToast(getApplication().getText(resId), Toast.LENGTH_SHORT);
    }
}
