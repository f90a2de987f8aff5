/*
 * Wraps a Runnable as a void FutureTask that sorts by priority, then by sequence, and runs at
 * background thread priority. When debug logging and tracing are both on, it captures a trace at
 * construction. Around the work it measures elapsed time with the monotonic elapsedRealtime clock.
 */
package app.task;

import android.os.Process;
import android.os.SystemClock;

import f.d.a.util.LocaleInfo;
import app.util.TraceUtils;

import java.util.concurrent.FutureTask;

public class PriorityTask extends FutureTask<Void> implements Comparable<PriorityTask> {

    private String trace;
    /**
     * Used only for ordering in compareTo; it does not set the thread priority.
     */
    private int priority = Thread.NORM_PRIORITY;
    private long sequence;
    private boolean traceEnabled;

    public PriorityTask(Runnable runnable, boolean traceEnabled) {
        super(runnable, null);
        this.traceEnabled = traceEnabled;
        captureTrace();
    }

    public PriorityTask(Runnable runnable, boolean traceEnabled, int priority) {
        super(runnable, null);
        this.priority = priority;
        this.traceEnabled = traceEnabled;
        captureTrace();
    }

    private void captureTrace() {
        if (LocaleInfo.debugLog && traceEnabled) {
            trace = TraceUtils.capture();
    	}
    }

    @Override
    public int compareTo(PriorityTask another) {
        if (priority < another.priority) {
            return -1;
        } else if (priority > another.priority) {
            return 1;
        } else if (sequence < another.sequence) {
            return -1;
        } else if (sequence > another.sequence) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Package-private, so only app.task code can set it. Unset tasks keep 0 and tie with each
     * other when priorities match.
     */
    void setSequence(long sequence) {
        this.sequence = sequence;
    }

	@Override
	public void run() {
		//设置优先级
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		long start = SystemClock.elapsedRealtime();

		super.run();

		long cost = SystemClock.elapsedRealtime() - start;
        //判断运行调试
		if (LocaleInfo.debugLog && traceEnabled && cost > 5000) {
			String msg = "heavy UI task found: " + cost;
		}
	}
}
