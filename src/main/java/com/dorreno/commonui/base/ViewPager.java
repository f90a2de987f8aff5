/*
 * A ViewPager subclass with a lockTouch flag, set through setViewTouchMode, that stops arrow-key
 * paging and touch interception. While locked, a fake drag is kept open. Exceptions thrown by the
 * base touch handling are caught and reported as an unhandled event.
 */
package com.dorreno.commonui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    private boolean lockTouch = false;

    public ViewPager(Context context,AttributeSet attrs) {
        super(context,attrs);
    }

    public boolean arrowScroll(int direction) {
        // Only left and right arrow directions reach the base pager; anything else, or any
        // direction while locked, returns false.
        if (lockTouch) {
            return false;
        } else if (direction != View.FOCUS_LEFT&&direction!=View.FOCUS_RIGHT){
            return false;
        }else
        return super.arrowScroll(direction);
    }

    public void setViewTouchMode(boolean mode) {
        // The checks stop a second fake drag from being begun and stop a fake drag from being
        // ended when none is in progress.
        if (mode && !isFakeDragging()) {
            beginFakeDrag();
        } else if (!mode && isFakeDragging()) {
            endFakeDrag();
        }
        lockTouch = mode;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return lockTouch ? false : super.onInterceptTouchEvent(ev);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Any exception thrown by the base handler makes this return false, meaning the event
            // was not handled.
            return super.onTouchEvent(event);
        } catch(Exception e) {
            return false;
        }
    }
}
