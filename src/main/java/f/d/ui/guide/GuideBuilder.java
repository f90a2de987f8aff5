/*
 * Builds a full-window guide overlay that dims an activity, leaves holes over chosen views and
 * shows images and text on top. Highlights are only collected until show. show measures their
 * screen bounds through HighlightView.setHighlights and attaches the overlay to the decor view.
 * Images and text go into the overlay as soon as they are added. The target views must be laid out
 * when show runs, and cancel-on-click and the listener must be set before it. dismiss frees the
 * mask bitmap, detaches the overlay and notifies the listener.
 */
package f.d.ui.guide;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ScreenMetrics;
import app.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {
    private FrameLayout decorView;
    private HighlightView highlightView;
    private List<HighlightItem> highlights;
    private Activity activity;
    /**
     * Read only inside show, so changing it later does not affect a guide already shown.
     */
    private boolean cancelOnClick = true;
    private GuideListener listener;

    public GuideBuilder(Activity activity) {
        init(activity);
    }

    private TextView createTextView(String text) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(0xffffffff);
        textView.setTextSize(16);
        // 5 dp of extra line spacing and 10 dp of side padding.
        textView.setLineSpacing(ScreenMetrics.dpToPx(5), 1);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(ScreenMetrics.dpToPx(10), 0, ScreenMetrics.dpToPx(10), 0);
        return textView;
    }

    // 0 centers, a negative value aligns to the right/bottom edge with that margin
    private RelativeLayout.LayoutParams createLayoutParams(int x, int y) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Positive values become left or top margins: x = 40 puts the view 40 px from the left,
        // and x = -40 puts it 40 px from the right.
        if (x == 0) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        } else if (x < 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.rightMargin = -x;
        } else {
            params.leftMargin = x;
        }

        if (y == 0) {
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        } else if (y < 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.bottomMargin = -y;
        } else {
            params.topMargin = y;
        }
        return params;
    }

    private GuideBuilder init(Activity activity) {
        this.activity = activity;
        // The decor view must be a FrameLayout. Adding the overlay there makes it cover the whole
        // window.
        decorView = (FrameLayout)activity.getWindow().getDecorView();
        highlightView = new HighlightView(this.activity);
        highlights = new ArrayList<>();
        return this;
    }


    /**
     * shape picks circle (0), rectangle (1) or oval (2), as HighlightView draws them. The view is
     * only stored here and is measured at show.
     */
    public GuideBuilder addHighlight(View view, int shape) {
        HighlightItem item = new HighlightItem(view, shape);
        highlights.add(item);
        return this;
    }

    /**
     * x and y are pixels, read as in createLayoutParams; the image joins the overlay at once.
     */
    public GuideBuilder addImage(int drawableId, int x, int y) {
        ImageView mImageView = new ImageView(activity);
        mImageView.setImageResource(drawableId);
        highlightView.addView(mImageView, createLayoutParams(x, y));
        return this;
    }

    /**
     * The text is centered horizontally.
     */
    public GuideBuilder addText(String text, int y) {
        return addTextAt(text, 0, y);
    }

    public GuideBuilder addTextAt(String text, int x, int y) {
        highlightView.addView(createTextView(text), createLayoutParams(x, y));
        return this;
    }

    public void dismiss() {
        // Does nothing unless the overlay is attached, so repeated calls notify the listener only
        // once.
        if (highlightView != null && highlightView.getParent() != null) {
            // The bitmap is released here. setHighlights creates a new one if the guide is shown again.
            highlightView.recycleBitmap();
            ((ViewGroup)highlightView.getParent()).removeView(highlightView);
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }

    public GuideBuilder setCancelOnClick(boolean cancel) {
        cancelOnClick = cancel;
        return this;
    }

    public GuideBuilder setGuideListener(GuideListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Must not be called while the overlay is attached, because addView rejects a child that
     * already has a parent.
     */
    public void show() {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(activity);
        // The top padding keeps images and text below the status bar.
        highlightView.setPadding(0, statusBarHeight, 0, 0);
        // Throws if the highlighted views have no size yet. The overlay is then not attached and
        // onShow is not called.
        highlightView.setHighlights(highlights);
        // -1 means MATCH_PARENT in both directions.
        decorView.addView(highlightView, new FrameLayout.LayoutParams(-1, -1));

        if (listener != null) {
            listener.onShow();
        }

        if (cancelOnClick) {
            // The overlay is clickable, so without this listener taps are consumed and the guide
            // stays until dismiss is called.
            highlightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * onShow runs after the overlay is attached, and onDismiss after it is removed.
     */
    public interface GuideListener {
        void onShow();
        void onDismiss();
    }
}
