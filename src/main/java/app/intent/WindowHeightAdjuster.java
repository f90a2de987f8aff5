package app.intent;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.util.ScreenUtils;

/**
 * Sizes the root view to the visible window height on every layout pass, for example when the soft
 * keyboard opens or closes.
 */
public class WindowHeightAdjuster {

    private View targetView;
    private ViewGroup.LayoutParams layoutParams;
    private int lastHeight;
    private boolean hasNavigationBar;

    private WindowHeightAdjuster(View root, boolean hasNavigationBar) {

        this.hasNavigationBar = hasNavigationBar;
        targetView = root;
        targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                applyHeight(computeVisibleHeight());
            }
        });
        // Cached once; applyHeight changes this object's height in place.
        layoutParams = targetView.getLayoutParams();
    }

    public static WindowHeightAdjuster attachTo(Activity activity) {
        // The navigation bar height is added only when the activity is not fullscreen.
        return create(activity.findViewById(android.R.id.content), !FullscreenHelper.isFullscreen(activity));
    }

    public static WindowHeightAdjuster create(View root, boolean hasNavigationBar) {
        return new WindowHeightAdjuster(root, hasNavigationBar);
    }

    private int computeVisibleHeight() {
        Rect rect = new Rect();
        targetView.getWindowVisibleDisplayFrame(rect);
        int navigationBarHeight = hasNavigationBar ? ScreenUtils.getNavigationBarHeight(targetView.getContext()) : 0;
        // For example, a visible frame from 0 to 1800 plus a 120 px bar gives 1920.
        return rect.bottom - rect.top + navigationBarHeight;
    }

    private void applyHeight(int visibleHeight) {
        // The height is applied only when it changed. requestLayout starts another global layout,
        // so without this check the listener would keep firing.
        if (visibleHeight != lastHeight) {
            layoutParams.height = visibleHeight;
            targetView.requestLayout();
            lastHeight = visibleHeight;
        }
    }

    public void refresh() {
        applyHeight(computeVisibleHeight());
    }
}
