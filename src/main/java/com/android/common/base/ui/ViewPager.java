/*
 * Lets a pager hand scrolling over to its child views. While the mode flag is on, touch
 * interception and arrow-key paging return false, and the mode setter starts or ends a fake drag
 * to hold the pager in place. Otherwise arrow paging passes only left and right directions to the
 * base class.
 */
package com.android.common.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可开启子控件滑动模式的ViewPager：开启后不拦截触摸事件，也不响应方向键翻页
 */
public class ViewPager extends android.support.v4.view.ViewPager {
	private boolean viewTouchMode = false;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/*
	 * 子控件滑动模式下不翻页，否则只处理左右方向
	 */
	@Override
	public boolean arrowScroll(int direction) {
		return viewTouchMode ? false : ((direction == FOCUS_LEFT || direction == FOCUS_RIGHT) ? super
				.arrowScroll(direction) : false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return viewTouchMode ? false : super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean temp = false;
		try {
			// Exceptions from the base touch handling are swallowed, and the event is then
			// reported as not handled.
			temp = super.onTouchEvent(ev);
		} catch (Exception e) {
			// 忽略基类触摸处理中的异常
		}
		return temp;
	}

	/**
	 * 
	 * 是否开启子控件滑动模式
	 */
	public void setViewTouchMode(boolean viewTouchMode) {
		if (viewTouchMode) {
			if (!isFakeDragging()) {
				beginFakeDrag();
			}
		} else {
			if (isFakeDragging()) {
				endFakeDrag();
			}
		}
		this.viewTouchMode = viewTouchMode;
	}

}
