/*
 * Holds zoom state for a view: a base matrix, the rectangle the image occupies, the view size,
 * scale limits and edge padding. fitMatrixTo copies a caller's matrix into baseMatrix, clamps its
 * scale and translation with fixMatrixBounds, and writes it back. setMaxScale and setMinScale
 * re-clamp baseMatrix at once. The content rectangle is set through gaps from the right and bottom
 * view edges, and setViewSize keeps those gaps when the view resizes.
 */
package app.zoom.matrix;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import app.util.ScreenMetrics;

public class ZoomState {

    /**
     * getBaseMatrix returns this object itself, so a caller that changes it changes this state.
     */
    protected final Matrix baseMatrix;
    protected RectF imageRect;
    protected float viewHeight;
    protected float viewWidth;
    /**
     * One upper bound serves both axes. No method here changes minScaleY, so the lower bound for Y
     * stays 1.
     */
    private float maxScale;
    private float minScaleX;
    private float minScaleY;
    private float scaleX;
    private float scaleY;
    private float horizontalPadding;
    private float verticalPadding;

    public ZoomState() {
        baseMatrix = new Matrix();
        imageRect = new RectF();
        viewWidth = 0;
        viewHeight = 0;
        minScaleX = 1f;
        minScaleY = 1f;
        maxScale = Float.MAX_VALUE;
        scaleX = 1f;
        scaleY = 1f;
        horizontalPadding = 0f;
        verticalPadding = 0f;
    }

    /**
     * Clamps the scale and translation of the given matrix to the allowed range.
     */
    public void fixMatrixBounds(Matrix transform, RectF rectF) {
        // Only the scale and translate entries are replaced; skew and perspective entries are
        // written back unchanged.
        final float[] values = new float[9];
        transform.getValues(values);

        final float matrixLeft = values[Matrix.MTRANS_X];
        final float matrixScaleX = values[Matrix.MSCALE_X];
        final float matrixTop = values[Matrix.MTRANS_Y];
        final float matrixScaleY = values[Matrix.MSCALE_Y];

        // With minScaleX 1 and maxScale 4, a matrix scale of 5 becomes 4 and 0.5 becomes 1.
        scaleX = Math.min(Math.max(minScaleX, matrixScaleX), maxScale);
        // Y uses the same upper bound, maxScale.
        scaleY = Math.min(Math.max(minScaleY, matrixScaleY), maxScale);

        // With a null rect the width stays 0, so X translation is held within plus or minus
        // horizontalPadding.
        float imageWidth = 0f;
        float imageHeight = 0f;

        if (rectF != null) {
            imageWidth = rectF.width();
            imageHeight = rectF.height();
        }

        // With width 200, scaleX 2 and padding 10, the allowed range is [-210, 10], so a
        // translation of -300 becomes -210.
        final float matrixX = Math.min(Math.max(matrixLeft, -imageWidth * (scaleX - 1) - horizontalPadding), horizontalPadding);
        // Y is bounded the same way: height 100, scaleY 2 and padding 0 keep Y in [-100, 0].
        final float matrixY = Math.min(Math.max(matrixTop, -imageHeight * (scaleY - 1) - verticalPadding), verticalPadding);

        values[Matrix.MTRANS_X] = matrixX;
        values[Matrix.MSCALE_X] = scaleX;
        values[Matrix.MTRANS_Y] = matrixY;
        values[Matrix.MSCALE_Y] = scaleY;

        transform.setValues(values);
    }

    /**
     * This inverts the bottom term of updateContentRect: viewHeight 500 with bottom 470 gives 30.
     */
    public float getBottomGap() {
        return viewHeight - imageRect.bottom;
    }

    public float getLeftOffset() {
        return imageRect.left;
    }

    public float getRightGap() {
        return viewWidth - imageRect.right;
    }

    public float getTopOffset() {
        return imageRect.top;
    }

    /**
     * The clamped copy stays in baseMatrix and is written back into the passed matrix, which is
     * also the return value. invalidate only decides the view.invalidate().
     */
    public Matrix fitMatrixTo(Matrix matrix, View view, boolean invalidate) {
        baseMatrix.set(matrix);
        fixMatrixBounds(baseMatrix, imageRect);
        if (invalidate) view.invalidate();
        matrix.set(baseMatrix);
        return matrix;
    }

    /**
     * rightGap and bottomGap are gaps from the right and bottom view edges, not sizes. With
     * viewWidth 300 and rightGap 20, right becomes 280.
     */
    public void updateContentRect(float left, float top, float rightGap, float bottomGap) {
        imageRect.set(
            left,
            top,
            viewWidth - rightGap,
            viewHeight - bottomGap
        );
    }

    /**
     * The gaps are read before the size changes, so they survive a resize. Right 280 in a 300-wide
     * view is a gap of 20, and resizing to 400 gives right 380. On the first call all four values
     * are 0, so the rect becomes (0, 0, width, height).
     */
    public void setViewSize(float width, float height) {
        final float left = getLeftOffset();
        final float top = getTopOffset();
        final float right = getRightGap();
        final float bottom = getBottomGap();
        viewHeight = height;
        viewWidth = width;
        updateContentRect(left, top, right, bottom);
    }

    public void setHorizontalPadding(float padding) {
        // The argument is in dp and is stored in px. The matrix is not re-clamped until the next
        // fix.
        horizontalPadding = ScreenMetrics.dpToPx(padding);
    }

    public void setVerticalPadding(float padding) {
        verticalPadding = ScreenMetrics.dpToPx(padding);
    }

    public void setMaxScale(float scale) {
        maxScale = scale;
        fixMatrixBounds(baseMatrix, imageRect);
    }

    public void setMinScale(float scale) {
        //设置了最小是1
        minScaleX = scale < 1f ? 1f : scale;
        // Any value below 1 is raised to 1, so 0.5 gives a minimum of 1.
        fixMatrixBounds(baseMatrix, imageRect);
    }

    /**
     * Returns a new matrix and leaves baseMatrix unchanged. Matrix.postScale uses the last two
     * arguments as the pivot point, not as a size.
     */
    public Matrix getScaledMatrix(float x, float y, float w, float h) {
        final Matrix scaledMatrix = new Matrix();
        scaledMatrix.set(baseMatrix);
        scaledMatrix.postScale(x, y, w, h);
        return scaledMatrix;
    }

    /**
     * scaleX reflects only the most recent fixMatrixBounds call.
     */
    public boolean canZoomIn() {
        return scaleX < maxScale;
    }

    public boolean canZoomOut() {
        return scaleX > minScaleX;
    }

    public float getImageBottom() {
        return imageRect.bottom;
    }

    public float getImageHeight() {
        return imageRect.height();
    }

    public float getImageLeft() {
        return imageRect.left;
    }

    public float getImageRight() {
        return imageRect.right;
    }

    public float getImageTop() {
        return imageRect.top;
    }

    public float getImageWidth() {
        return imageRect.width();
    }

    public float getViewHeight() {
        return viewHeight;
    }

    public float getViewWidth() {
        return viewWidth;
    }

    public PointF getCenter() {
        return new PointF(imageRect.centerX(), imageRect.centerY());
    }

    public RectF getImageRect() {
        return imageRect;
    }

    public Matrix getBaseMatrix() {
        return baseMatrix;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public boolean hasNoPadding() {
        return horizontalPadding <= 0f && verticalPadding <= 0f;
    }

    public boolean isScaleInRange() {
        return isScaleXValid() && isScaleYValid();
    }

    /**
     * minScaleX never falls below 1, and clamping keeps scaleX at or above it. So this is true
     * only when both are exactly 1.
     */
    public boolean isScaleXValid() {
        return !(scaleX > minScaleX) && !(minScaleX > 1f);
    }

    public boolean isScaleYValid() {
        return !(scaleY > minScaleY) && !(minScaleY > 1f);
    }

    public boolean isWithinBounds(float x, float y) {
        return isHorizontallyInside(x) && isVerticallyInside(y);
    }

    public boolean isBottomReached(float bottom) {
        // The bound is truncated to two decimals: 99.999 becomes 99.99, so a bottom of 99.995
        // counts as reached.
        return imageRect.bottom >= (int) (bottom * 100) / 100f;
    }

    public boolean isLeftReached(float left) {
        return imageRect.left <= left;
    }

    public boolean isRightReached(float right) {
        return imageRect.right >= (int) (right * 100) / 100f;
    }

    public boolean isTopReached(float top) {
        return imageRect.top <= top;
    }

    /**
     * The same x is tested against both edges, so this is true when x lies within the rect's
     * horizontal span.
     */
    public boolean isHorizontallyInside(float x) {
        return isLeftReached(x) && isRightReached(x);
    }

    public boolean isVerticallyInside(float y) {
        return isTopReached(y) && isBottomReached(y);
    }

}
