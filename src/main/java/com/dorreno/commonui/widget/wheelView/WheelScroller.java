/*
 * Turns touch events and scroll requests into a stream of vertical distances sent to a
 * ScrollListener. Finger drags are reported straight from onTouchEvent. Flings and startScroll
 * drive an android Scroller that handler messages step through: what 0 runs the main motion, and
 * when it ends onScrollEnded reports finished and posts what 1 for a settling pass, whose end
 * reports stop. isScrolling keeps start and stop calls paired, and lastY lets each step report
 * only the change since the previous one. Every path calls the listener without a null check, so
 * it must not be null.
 */
package com.dorreno.commonui.widget.wheelView;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 滚动效果
 *
 *
 */
public class WheelScroller {

    /**
     * 滚动监听接口
     *
     */
    public interface ScrollListener {
        // 开始滚动
        void onScrollStart();

        // 停止,通常是客户主动停止
        void onScrollStop();

        // 结束，通常是由于惯性结束
        void onScrollFinished();

        /**
         * Gets the change in pixels since the previous report, positive when content follows a
         * downward finger; for example, startScroll(100, 0) delivers a total of -100 through this
         * method.
         */
        void onScrolled(int scrolledDistance);
    }

    /**
     * Scroller position at the previous handler step; it is reset to 0 before each fling or
     * startScroll because both start the Scroller at y 0.
     */
    private int lastY; // 最后滚动的距离
    /**
     * True from an onScrollStart until the matching onScrollStop, so repeated move events or
     * startScroll calls raise only one start.
     */
    private boolean isScrolling; // 本身正在滚动

    /**
     * Y of the last touch event whose movement was reported, so each ACTION_MOVE reports only the
     * distance since then.
     */
    private float lastTouchY; // 最后点击所在位置

    private Scroller scroller;
    private GestureDetector gestureDetector;
    private ScrollListener listener;

    private Context context;

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastY = 0;
            // Negating velocityY makes the Scroller run opposite to the finger, so with delta
            // computed as lastY minus currentY a downward fling gives positive distances, like a
            // downward drag; x stays at 0 and y is bounded only by the int range.
            scroller.fling(0, lastY, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
            // Starts the what 0 step loop; when the fling runs out, the handler calls
            // onScrollEnded.
            postScrollMessage(0);
            return true;
        }
    };

    /**
     * 处理各个滚动阶段
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each message moves the Scroller to the current time and reports the movement since
            // the last step; for example, lastY 0 and currY -30 give +30.
            scroller.computeScrollOffset();
            int currentY = scroller.getCurrY();
            int delta = lastY - currentY;
            lastY = currentY;
            if (delta != 0) {
                listener.onScrolled(delta);
            }

            // 距离终点不足1像素时直接结束滚动
            if (Math.abs(currentY - scroller.getFinalY()) < 1) {
                currentY = scroller.getFinalY();
                scroller.forceFinished(true);
            }

            // While motion remains, the same what is sent again straight away, so steps run back
            // to back on the looper; when motion is done, what 0 goes on to onScrollEnded and what
            // 1 goes on to notifyScrollStop.
            if (!scroller.isFinished()) {
                handler.sendEmptyMessage(msg.what);
            } else if (msg.what == 0) {
                onScrollEnded();
            } else {
                notifyScrollStop();
            }
        }

    };

    /**
     * 构造滚动处理器
     *
     * @param context 上下文
     * @param listener 监听
     */
    public WheelScroller(Context context, ScrollListener listener) {
        // Long-press is off so that a finger held still and then moved still produces scroll and
        // fling callbacks.
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);

        scroller = new Scroller(context);

        this.listener = listener;
        // Kept so setInterpolator can build a new Scroller.
        this.context = context;
    }

    /**
     * 结束滚动
     */
    private void onScrollEnded() {
        listener.onScrollFinished();
        // onScrollFinished runs first, so if it starts a settling scroll through startScroll, the
        // what 0 message that call posts is replaced here by what 1; that motion then runs under
        // what 1 and its end calls notifyScrollStop rather than finishing again.
        postScrollMessage(1);
    }

    /**
     * 消息停止处理程序
     */
    private void cancelMessages() {
        // Both message kinds are cleared so that no pending step of an earlier motion runs
        // alongside a new one.
        handler.removeMessages(0);
        handler.removeMessages(1);
    }

    /**
     * 处理消息
     *
     * @param position 消息类型，0为滚动，1为收尾
     */
    private void postScrollMessage(int position) {
        cancelMessages();
        handler.sendEmptyMessage(position);
    }

    /**
     * 通知listener开始滚动
     */
    private void notifyScrollStart() {
        // Only the first call after a stop notifies; later calls during the same scroll are
        // ignored.
        if (!isScrolling) {
            isScrolling = true;
            listener.onScrollStart();
        }
    }

    /**
     * 通知listener停止滚动
     */
    void notifyScrollStop() {
        // Only the first call after a start notifies, and isScrolling is cleared after the
        // listener returns.
        if (isScrolling) {
            listener.onScrollStop();
            isScrolling = false;
        }
    }

    /**
     * 停止滚动
     */
    public void stopScroll() {
        // Only halts the Scroller; a pending message still runs once, finds it finished and ends
        // through the path for its what.
        scroller.forceFinished(true);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touching stops any running motion and drops pending steps, so the interrupted
                // fling never reaches its end notification.
                lastTouchY = event.getY();
                scroller.forceFinished(true);
                cancelMessages();
                break;

            case MotionEvent.ACTION_MOVE:
                // The distance is cut to an int, and lastTouchY only moves when at least one whole
                // pixel is reported, so small moves add up: moves of 0.6 and then 0.6 report 0 and
                // then 1.
                int distance = (int) (event.getY() - lastTouchY);
                if (distance != 0) {
                    notifyScrollStart();
                    listener.onScrolled(distance);
                    lastTouchY = event.getY();
                }
                break;

            default:
                break;
        }
        // The detector sees every event; on ACTION_UP it reports handled when onFling ran, and
        // that fling ends later from the handler, while an unhandled release ends the drag at
        // once.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            onScrollEnded();
        }
        return true;
    }

    /**
     * Starts scrolling. Scrolling steps are posted through the handler.
     *
     * @param distance   the distance to scroll
     * @param duration   the animation time, 0 for the default of 400 ms
     */
    public void startScroll(int distance, int duration) {
        scroller.forceFinished(true);
        lastY = 0;
        // A duration of 0 becomes 400 ms; the Scroller runs from 0 to distance, and the handler
        // reports its progress negated.
        scroller.startScroll(0, 0, 0, distance, duration != 0 ? duration : 400);
        postScrollMessage(0);
        // isScrolling guards this, so a startScroll during an ongoing drag or scroll does not
        // raise a second start.
        notifyScrollStart();
    }

    /**
     * Sets interpolator for scroller.
     *
     * @param interpolator the interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        scroller.forceFinished(true);
        // A Scroller takes its interpolator only when it is built, so a new one replaces the old,
        // which is stopped first.
        scroller = new Scroller(context, interpolator);
    }
}
