package app.crop;

import transform.CropTransform;
import transform.RoundTransform;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.luck.picture.lib.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;

/**
 * Shared through getInstance, but the public constructor still allows separate instances.
 */
public class GlideImageEngine implements ImageEngine {

    /**
     * The instance is created when Holder is first initialised, which normally happens on the
     * first call here.
     */
    public static GlideImageEngine getInstance() {
        return GlideImageEngine.Holder.instance;
    }

    /**
     * Glide loading image
     *
     * @param context   The Activity or Fragment to which the context belongs
     * @param url       resource for images
     * @param imageView cover the imageView object
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Skips loading when the request check fails. The same guard comes first in every load
        // method.
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .into(imageView);
    }

    /**
     * Glide loading image
     *
     * @param context   The Activity or Fragment to which the context belongs
     * @param url       resource for images
     * @param imageView cover the imageView object
     * @param maxWidth  target width
     * @param maxHeight target height
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull String url,
                          int maxWidth, int maxHeight) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // Same chain as above, with maxWidth and maxHeight passed through unchanged.
        com.bumptech.glide.Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
    }

    /**
     * 加载相册封面。
     *
     * @param context   The Activity or Fragment to which the context belongs
     * @param url       resource for images
     * @param imageView cover the imageView object
     */
    @Override
    public void loadAlbumCover(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .sizeMultiplier(0.5f)
                .transform(new CropTransform(), new RoundTransform(8))
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    /**
     * 加载网格图片。
     *
     * @param context   The Activity or Fragment to which the context belongs
     * @param url       resource for images
     * @param imageView cover the imageView object
     */
    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    @Override
    public void pauseRequests(@NonNull Context context) {
        // Pause and resume run without the validity check that the load methods use.
        com.bumptech.glide.Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(@NonNull Context context) {
        com.bumptech.glide.Glide.with(context).resumeRequests();
    }

    public GlideImageEngine() {

    }

    /**
     * Abstract so it is never instantiated; it only holds the instance.
     */
    public abstract static class Holder {
        public static final GlideImageEngine instance = new GlideImageEngine();
    }
}
