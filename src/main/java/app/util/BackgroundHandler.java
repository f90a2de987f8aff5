/*
 * Runs posted tasks on one shared background thread, started when the class loads, with
 * postDelayed queueing a task after a delay.
 */
package app.util;

import android.os.Handler;
import android.os.HandlerThread;

public final class BackgroundHandler {

	private final static HandlerThread thread = new HandlerThread("AsyncHandler");
	private final static Handler handler;
	static {
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public static void postDelayed(Runnable runnable, long delayMillis) {
		handler.postDelayed(runnable, delayMillis);
	}
}
