/*
 * Draws a translucent dark mask over the window with transparent shapes over the highlighted
 * views, beneath its own children. setHighlights must run first. It takes the union of the items'
 * screen rectangles, fills a bitmap of that size with the mask color and sets the stroke width.
 * onDraw clears each item's shape out of the bitmap, draws the bitmap at the union's position, and
 * covers the rest of the screen with one thick rectangle stroke. recycleBitmap frees the bitmap on
 * dismiss.
 */
package f.d.ui.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.widget.RelativeLayout;

import app.util.ScreenMetrics;

import java.util.List;

public class HighlightView extends RelativeLayout {

    private List<HighlightItem> items;
    private Bitmap bitmap;
    private PorterDuffXfermode clearMode;
    private Canvas canvas;
    private Paint paint;
    private RectF bounds;
    /**
     * Black at alpha 0xb2, about 70% opaque.
     */
    private int maskColor = 0xb2000000;
    private float strokeWidth;

    public HighlightView(Context context) {
        super(context);

        init();
    }

    /**
     * Grows the rectangle by half the stroke on each side. A stroke centered on that edge then
     * starts at the original edge and reaches strokeWidth outward.
     */
    private RectF expandRect(RectF src) {
        RectF ret = new RectF();
        ret.left = src.left - strokeWidth / 2;
        ret.top = src.top - strokeWidth / 2;
        ret.right = src.right + strokeWidth / 2;
        ret.bottom = src.bottom + strokeWidth / 2;
        return ret;
    }

    private void init() {
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(maskColor);
        // Softens the inner edges of every shape drawn with this paint, both the cut-outs and the
        // outer stroke.
        paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.INNER));
        bounds = new RectF();
        // Clickable so touches on the overlay do not reach the views below.
        setClickable(true);

        // A ViewGroup skips onDraw by default, so this is needed for the mask to be drawn.
        setWillNotDraw(false);
    }

    public void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (items != null && items.size() > 0) {
            // cut the highlighted shapes out of the mask
            paint.setXfermode(clearMode);
            paint.setStyle(Paint.Style.FILL);
            for (HighlightItem item: items) {
                // Item bounds are read again on every draw. Subtracting the union origin moves
                // them from screen coordinates into bitmap coordinates.
                RectF bounds = item.getBounds();
                bounds.offset(-this.bounds.left, -this.bounds.top);
                // An unknown shape code draws nothing, so that view stays covered.
                switch (item.getShape()) {
                    case 0: // circle
                        this.canvas.drawCircle(bounds.centerX(), bounds.centerY(), item.getRadius(), paint);
                        break;
                    case 1: // rectangle
                        this.canvas.drawRect(bounds, paint);
                        break;
                    case 2: // oval
                        this.canvas.drawOval(bounds, paint);
                        break;
                }
            }

            // Children draw after onDraw, so images and text stay above the mask.
            canvas.drawBitmap(bitmap, this.bounds.left, this.bounds.top, null);
            paint.setXfermode(null);

            // a wide stroke covers the area outside the mask bitmap
            paint.setStyle(Paint.Style.STROKE);
            // The extra tenth of a pixel overlaps the bitmap edge, so no unmasked seam shows.
            paint.setStrokeWidth(strokeWidth + 0.1f);

            canvas.drawRect(expandRect(this.bounds), paint);
        }
    }

    public void setHighlights(List<HighlightItem> items) {
        // Keeps the list by reference: the same list that GuideBuilder fills.
        this.items = items;

        if (items != null && !items.isEmpty()) {
            for (HighlightItem item: this.items) {
                // bounds is a field that union only ever widens.
                bounds.union(item.getBounds());
            }
        }
        // The largest gap from the union to any screen edge, so the stroke reaches every edge.
        // Union 100,200,300,400 on a 1080 x 1920 screen gives gaps of 100, 200, 780 and 1520, so
        // the stroke width is 1520.
        strokeWidth = Math.max(Math.max(bounds.left, bounds.top),
                Math.max(ScreenMetrics.getScreenWidth() - bounds.right,
                        ScreenMetrics.getScreenHeight() - bounds.bottom));

        if (bounds.width() > 0 && bounds.height() > 0) {
            // The bitmap covers only the union, not the whole screen.
            bitmap = Bitmap.createBitmap((int)bounds.width(), (int)bounds.height(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.drawColor(maskColor);
        } else {
            // An empty union means the targets are not laid out yet. The exception stops show
            // before the overlay is attached.
            bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            throw new UnsupportedOperationException("需要高亮的view尚未加载完，请调整适当的时机或者延迟");
        }
    }
}
