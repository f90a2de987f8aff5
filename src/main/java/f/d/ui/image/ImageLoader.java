/*
 * Connects the Matisse picker's ImageEngine interface to Glide, loading each content Uri into the
 * picker's ImageView. Full previews fit within the given size, GIF previews keep their animation,
 * and thumbnails decode one bitmap cropped to a square.
 */
package f.d.ui.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

public class ImageLoader implements ImageEngine {

    @Override
    public void loadImage(Context context, int maxSize, int maxHeight, ImageView imageView, Uri uri) {
        // Scales the image to fit within maxSize by maxHeight, keeping the aspect ratio. High
        // priority puts this load ahead of queued thumbnail loads.
        Glide.with(context)
                .load(uri)
                .apply(
                        new RequestOptions().override(maxSize, maxHeight).priority(Priority.HIGH)
                                .fitCenter()
                )
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int maxSize, int maxHeight, ImageView imageView, Uri uri) {
        // asGif decodes the animation frames, so the preview plays.
        Glide.with(context).asGif().load(uri).apply(new RequestOptions().override(maxSize, maxHeight)
                .priority(Priority.HIGH)
                .fitCenter()).into(imageView);
    }

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // asBitmap decodes a still image and crops it to a resize x resize square. The placeholder
        // shows until it loads.
        Glide.with(context).asBitmap()
                .load(uri)
                .apply(new RequestOptions().override(resize, resize).placeholder(placeholder).centerCrop())
                .into(imageView);
    }

    /**
     * This is the same request as loadThumbnail, so keep the two in step.
     */
    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context).asBitmap()
                .load(uri)
                .apply(new RequestOptions().override(resize, resize).placeholder(placeholder).centerCrop())
                .into(imageView);
    }
}
