/*
 * Glide loads of the editor's thumbnails and previews: plain, with a placeholder, with rounded
 * corners and scaled to a ratio. Loads into list items tag the view with the item's position under
 * tagId, so a holder can tell which position its view was last loaded for.
 */
package com.prisario.photoeditor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.view.sticker.DrawableSticker;
import com.prisario.photoeditor.view.sticker.StickerView;

import app.editor.StoragePaths;

import java.util.concurrent.ExecutionException;

public class ImageLoader {

    private static boolean canLoad(Context context) {
        return !(context instanceof Activity) || !((Activity) context).isDestroyed();
    }

    private static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private static RequestOptions rounded(Context context, int placeholder, int radiusDp) {
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(placeholder);
        if (radiusDp > 0) {
            options = options.transform(new CenterCrop(), new RoundedCorners(dp(context, radiusDp)));
        }
        return options;
    }

    public static void loadImage(Context context, String path, ImageView imageView) {
        if (canLoad(context)) {
            Glide.with(context).load(path).into(imageView);
        }
    }

    /**
     * Centre-cropped, with corners rounded by radiusDp.
     */
    public static void loadImage(Context context, String path, ImageView imageView, int radiusDp) {
        if (canLoad(context)) {
            Glide.with(context).load(path).apply(rounded(context, 0, radiusDp)).into(imageView);
        }
    }

    public static void loadImage(Context context, String path, int placeholder, ImageView imageView, int tagId, int position) {
        loadTaggedImage(context, path, placeholder, 0, imageView, tagId, position);
    }

    public static void loadTaggedImage(Context context, String path, int placeholder, int radiusDp, ImageView imageView, int tagId, int position) {
        if (!canLoad(context)) {
            return;
        }
        imageView.setTag(tagId, position);
        loadImage(context, path, placeholder, radiusDp, imageView);
    }

    /**
     * Centre-cropped with corners rounded by radiusDp, showing placeholder until it arrives.
     */
    public static void loadImage(Context context, String path, int placeholder, int radiusDp, ImageView imageView) {
        if (canLoad(context)) {
            Glide.with(context).load(path).apply(rounded(context, placeholder, radiusDp)).into(imageView);
        }
    }

    /**
     * Loads at height by height * ratio, so the view keeps the preview's ratio before it arrives.
     */
    public static void loadScaledImage(Context context, String path, int placeholder, float ratio, int radiusDp, int height,
                                       ImageView imageView, int tagId, int position) {
        if (!canLoad(context)) {
            return;
        }
        imageView.setTag(tagId, position);
        loadImageWithRatio(context, path, placeholder, imageView, radiusDp, ratio, height);
    }

    /**
     * The untagged form, for views that are not recycled items.
     */
    public static void loadImageWithRatio(Context context, String path, ImageView imageView, int radiusDp, float ratio, int height) {
        if (canLoad(context)) {
            loadImageWithRatio(context, path, 0, imageView, radiusDp, ratio, height);
        }
    }

    private static void loadImageWithRatio(Context context, String path, int placeholder, ImageView imageView, int radiusDp, float ratio, int height) {
        RequestBuilder<Drawable> request = Glide.with(context).load(path).apply(rounded(context, placeholder, radiusDp));
        if (height > 0 && ratio > 0) {
            request = request.override(Math.round(height * ratio), height);
        }
        request.into(imageView);
    }

    public static void loadResource(Context context, int resId, int placeholder, ImageView imageView, int tagId, int position) {
        loadResource(context, resId, placeholder, 0, imageView, tagId, position);
    }

    /**
     * Centre-cropped, with corners rounded by radiusDp when it is above 0.
     */
    public static void loadResource(Context context, int resId, int placeholder, int radiusDp, ImageView imageView, int tagId, int position) {
        if (!canLoad(context)) {
            return;
        }
        imageView.setTag(tagId, position);
        Glide.with(context).load(resId).apply(rounded(context, placeholder, radiusDp)).into(imageView);
    }

    /**
     * A drawable resource, centre-cropped, with corners rounded by radiusDp.
     */
    public static void loadResource(Context context, int resId, ImageView imageView, int radiusDp) {
        if (canLoad(context)) {
            Glide.with(context).load(resId).apply(rounded(context, 0, radiusDp)).into(imageView);
        }
    }

    /**
     * Decodes the image at path into target, e.g. to set it as a background.
     */
    public static void loadBitmap(Context context, String path, Target<Bitmap> target) {
        if (canLoad(context)) {
            Glide.with(context).asBitmap().load(path).into(target);
        }
    }

    /**
     * Decodes one of photoCount photos that share a screen through transformation and waits for
     * it: the more photos, the smaller each is decoded (a longest side of 2048 for one photo, 1024
     * for four). Not on the main thread.
     */
    public static Bitmap loadBitmap(Context context, int photoCount, String path, Transformation<Bitmap> transformation)
            throws ExecutionException, InterruptedException {
        int size = (int) (2048 / Math.sqrt(Math.max(1, photoCount)));
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(path).downsample(DownsampleStrategy.AT_MOST);
        if (transformation != null) {
            request = request.transform(transformation);
        }
        return request.submit(size, size).get();
    }

    /**
     * Decodes the image at path into target through transformation, e.g. a blur for a blurred
     * background.
     */
    public static void loadBitmap(Context context, Transformation<Bitmap> transformation, String path, Target<Bitmap> target) {
        if (canLoad(context)) {
            Glide.with(context).asBitmap().load(path).transform(transformation).into(target);
        }
    }

    /**
     * The bundled cover of the index-th default group of a resource type (0 backgrounds), shown
     * until the group's own cover is downloaded.
     */
    public static String getDefaultCoverPath(int type, int index) {
        return StoragePaths.assetPrefix + "cover/" + type + "_" + index + ".png";
    }

    /**
     * Adds the image at path (a cutout or a chosen sticker) to stickerView as a new sticker once
     * it is decoded; the file may be rewritten under the same path, so no cache is used.
     */
    public static void loadStickerImage(Context context, String path, final StickerView stickerView) {
        if (canLoad(context)) {
            Glide.with(context).asDrawable().load(path).dontAnimate().skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            stickerView.addSticker(new DrawableSticker(resource));
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }
    }

    /**
     * Cancels a load into imageView, so a recycled item cannot show an image that arrives late.
     */
    public static void clear(Context context, ImageView imageView) {
        if (canLoad(context)) {
            Glide.with(context).clear(imageView);
        }
    }
}
