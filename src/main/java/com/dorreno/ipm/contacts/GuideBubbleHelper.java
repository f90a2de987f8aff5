/*
 * Queues guide bubbles, each highlighting one view with an arrow image and text, and plays them
 * one after another as a tour. showBubble places the arrow and text from the view's position on
 * screen. It builds a GuideBuilder whose listener advances the shared currentIndex on dismiss and
 * shows the next queued bubble. startTour must come after the bubbles are added. The external
 * listener hears onShow only from the first bubble and onDismiss only from the last.
 */
package com.dorreno.ipm.contacts;

import android.app.Activity;
import android.view.View;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;

import app.util.ScreenMetrics;
import f.d.ui.guide.GuideBuilder;

import java.util.ArrayList;

/**
 * 指引气泡显示辅助。
 */
public class GuideBubbleHelper  {

	private Activity activity;
	public GuideBubbleHelper(Activity activity) {
		this.activity = activity;
	}
	private GuideBuilder.GuideListener listener;
	private ArrayList<GuideBuilder> bubbles = new ArrayList<GuideBuilder>();
	/**
	 * 添加一个气泡提示，注意顺序。
	 * @param highlightView 需要添加高亮的View
	 * @param highlightShape 高亮View的形状
	 * @param descriptionRes 气泡提示文字资源ID
	 */
	public void showBubble(View highlightView, int highlightShape, int descriptionRes) {
		// A null view queues nothing, so the tour silently has one bubble fewer.
		if (highlightView == null) {
			return;
		}
		int padding = ScreenMetrics.dpToPx(20);
		int screenHeight = ScreenMetrics.getScreenHeight();
		int screenWidth = ScreenMetrics.getScreenWidth();
		int[] location = new int[2];
		highlightView.getLocationOnScreen(location);
		int top = location[1];
		int bottom = top + highlightView.getHeight();
		int left = location[0];
		int right = left + highlightView.getWidth();
		// rightFrontMargin is the space below the view and rightMargin the space to its right.
		// They are compared with top and left to pick the side with more room.
		int rightFrontMargin = screenHeight - bottom;
		int rightMargin = screenWidth - right;
		int imageRes = 0;
		int imageX = 0, imageY = 0;
		// More room above puts the arrow above the view pointing down; otherwise it goes below
		// pointing up. Left versus right picks the horizontal side the same way. An arrow left of
		// or above the view gets its edge position minus the screen width or height, a negative
		// offset, and clamps keep offsets within half a screen. For example, on a 1080x1920 screen
		// with 60 px padding, a 200x100 view at (100,1500) has 320 px below and 780 px right. It
		// gets guide_arrow_down_left with imageX 360 and imageY 1500 - 60 - 1920 = -480.
		if (top >= rightFrontMargin) {
			if (left > rightMargin) {
				imageRes = R.drawable.guide_arrow_down_right;
				if (top < left) {
					imageX = left - padding - screenWidth;
					imageY = top - padding;
					if (imageY < screenHeight / 2) {
						imageY = -screenHeight / 2;
					} else {
						imageY -= screenHeight;
					}
				} else {
					imageX = left - padding;
					if (imageX < screenWidth / 2) {
						imageX = -screenWidth / 2;
					} else {
						imageX -= screenWidth;
					}
					imageY = top - padding - screenHeight;
				}
			} else {
				imageRes = R.drawable.guide_arrow_down_left;
				if (top < right) {
					imageX = right + padding;
					imageY = top - padding;
					if (imageY < screenHeight / 2) {
						imageY = -screenHeight / 2;
					} else {
						imageY -= screenHeight;
					}
				} else {
					imageX = right + padding;
					if (imageX > screenWidth / 2) {
						imageX = screenWidth / 2;
					}
					imageY = top - padding - screenHeight;
				}
			}
		} else {
			if (left > rightMargin) {
				if (rightFrontMargin >= left) {
					imageX = left - padding;
					if (imageX < screenWidth / 2) {
						imageX = -screenWidth / 2;
					} else {
						imageX -= screenWidth;
					}
					imageY = bottom + padding;
				} else {
					imageX = left - padding - screenWidth;
					imageY = bottom + padding;
					if (imageY > screenHeight / 2) {
						imageY = screenHeight / 2;
					}
				}
				imageRes = R.drawable.guide_arrow_up_right;
			} else {
				if (rightFrontMargin >= rightMargin) {
					imageX = right + padding;
					if (imageX > screenWidth / 2) {
						imageX = screenWidth / 2;
					}
					imageY = bottom + padding;
				} else {
					imageX = right + padding;
					imageY = bottom + padding;
					if (imageY > screenHeight / 2) {
						imageY = screenHeight / 2;
					}
				}
				imageRes = R.drawable.guide_arrow_up_left;
			}
		}


		int space = 210;
		int textY = 0;
		// The text sits a further 210 px plus twice the padding beyond the arrow, on the same
		// side. With imageY -480 and padding 60, textY is -480 - 210 - 120 = -810.
		if (imageY > 0) {
			textY = imageY + space + padding * 2;
		} else {
			textY = imageY - space - padding * 2;
		}

		final GuideBuilder guide = new GuideBuilder(activity);
		guide.addHighlight(highlightView, highlightShape);
		guide.setCancelOnClick(true);
		guide.addImage(imageRes, imageX, imageY);
		guide.addText(activity.getString(descriptionRes), textY);
		guide.setGuideListener(new GuideBuilder.GuideListener() {

			@Override
			public void onShow() {
				// currentIndex is read when the callback fires, so only the first bubble of the
				// tour reports onShow.
				if (currentIndex == 0 && listener != null) {
					listener.onShow();
				}
			}

			@Override
			public void onDismiss() {
				// The last bubble ends the tour and forwards onDismiss. Earlier bubbles move on to
				// the next one.
				if (currentIndex == bubbles.size() - 1) {
					if (listener != null) {
						listener.onDismiss();
					}
					return;
				}
				currentIndex ++;
				try {
					bubbles.get(currentIndex).show();
				} catch (Exception e) {
					// If the next bubble fails to show, onDismiss runs again to skip it, repeating
					// until the last index is reached.
					onDismiss();
				}
			}
		});
		// Bubbles play in the order showBubble was called.
		bubbles.add(guide);
	}

	public void setListener(GuideBuilder.GuideListener listener) {
		this.listener = listener;
	}

	private int currentIndex = 0;
	/**
	 * 开始显示帮助气泡。
	 */
	public void startTour() {
		if (bubbles.size() <= 0) {
			return;
		}
		// Resetting the index lets the tour be replayed. The first bubble appears after 300 ms,
		// and an exception there silently cancels the tour.
		currentIndex = 0;
		ToastHelper.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					bubbles.get(0).show();
				} catch (Exception e) {

				}
			}
		}, 300);
	}
}
