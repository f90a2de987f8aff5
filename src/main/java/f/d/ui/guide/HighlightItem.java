/*
 * Pairs a view to highlight with a shape code. It reports the view's screen rectangle and a circle
 * radius, which HighlightView cuts out of its mask.
 */
package f.d.ui.guide;

import android.graphics.RectF;
import android.view.View;

public class HighlightItem {
    private View targetView;
    private int shape;

    public HighlightItem(View targetView, int shape) {
        this.targetView = targetView;
        this.shape = shape;
    }

    /**
     * Half the shorter side, so a 100 x 40 view gives 20; 0 when there is no view.
     */
    public int getRadius() {
        return targetView != null? Math.min(targetView.getWidth(), targetView.getHeight()) / 2: 0;
    }

    /**
     * In screen coordinates. Empty when there is no view, and zero-sized when the view is not laid
     * out.
     */
    public RectF getBounds() {
        RectF ret = new RectF();
        if (targetView != null) {
            int[] position = new int[2];
            targetView.getLocationOnScreen(position);
            ret.left = position[0];
            ret.top = position[1];
            ret.right = position[0] + targetView.getWidth();
            ret.bottom = position[1] + targetView.getHeight();
        }
        return ret;
    }

    public int getShape() {
        return shape;
    }
}
