/*
 * A Handler that passes each delivered message to a callback held only through a WeakReference, so
 * queued messages do not keep the callback reachable. Once the callback is collected, messages are
 * dropped silently.
 */
package app.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 含有GC优化的Handler
 */
public class WeakHandler extends Handler {
    private WeakReference<WeakHandlerCallback> callbackRef;

    /**
     * The caller must keep its own strong reference to the callback, or it may be collected at any
     * time.
     */
    public WeakHandler(WeakHandlerCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        WeakHandlerCallback callback = this.callbackRef.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }

    /**
     * 弱引用方式的异步处理消息Handler
     */
    public interface WeakHandlerCallback {
        void handleMessage(Message msg);
    }
}
