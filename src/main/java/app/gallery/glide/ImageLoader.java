/*
 * Static entry points that build Glide requests for gallery entities, choosing per call between
 * SVG, WebP, plain and rotated paths and attaching placeholders, error drawables and cache
 * signatures. Rotation uses RotateTransformation or CenterCropRotateTransformation with the
 * entity's orientation, and SVGs go through PictureDrawableListener. Size caps live in static
 * fields filled by initSizes, so methods that read maxWidth, maxHeight or quarterWidth rely on
 * initSizes having run in that call or an earlier one. Loaders catch and drop exceptions thrown
 * while building requests, so callers get no error signal; loadBitmap returns null instead.
 */
package app.gallery.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.prisario.camerapro.app.App;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.subscaleview.ImageSource;
import com.prisario.gallery.view.subscaleview.ScaleImageView;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.ScreenUtils;

import app.gallery.util2.FileUtils;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;

import photo.hd.video.beauty.camera.R;

@SuppressWarnings("unchecked")
public abstract class ImageLoader {

    /**
     * Decode caps of at most 720 by 1280; they stay 0 until initSizes runs with a known display
     * size.
     */
    private static int maxWidth;
    private static int maxHeight;
    private static int fallbackWidth;
    /**
     * Quarter of the screen width, refreshed on every initSizes call; loadRotatedImage uses it as
     * a square decode bound.
     */
    private static int quarterWidth;
    private static int thirdWidth;

    /**
     * Skips destroyed activities because Glide refuses requests for them, and drops any other
     * failure while clearing the view's request.
     */
    public static void clear(BaseActivity activity, ImageView imageView) {
        if (activity.isDestroyed()) {
            return;
        }
        try {
            Glide.with(activity).clear(imageView);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * The caps are computed only while either one is 0, so on a 1080x2340 display they become
     * 720x1280 once. The screen-width fractions are recomputed on every call, so a 1080-wide
     * screen gives 360 and 270.
     */
    private static void initSizes() {
        if (maxWidth == 0 || maxHeight == 0) {
            maxWidth = Math.min(App.displayWidth, 720);
            maxHeight = Math.min(App.displayHeight, 1280);
        }
        thirdWidth = ScreenUtils.getScreenWidth(AppContextHolder.getInstance().getContext()) / 3;
        quarterWidth = ScreenUtils.getScreenWidth(AppContextHolder.getInstance().getContext()) / 4;
    }

    /**
     * Blocks until the bitmap is decoded, so it must be called off the main thread; Glide rejects
     * a blocking get on the main thread, and that, like any load failure or interruption, comes
     * back as null.
     */
    public static Bitmap loadBitmap(Context context, ImageEntity imageEntity) {
        try {
            initSizes();
            // The file size is the cache signature, so an entity whose size changes gets a new
            // entry; RESOURCE stores the transformed, already rotated result on disk.
            return Glide.with(context).asBitmap().load(imageEntity.getData()).override(maxWidth, maxHeight).diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new RotateTransformation(imageEntity.getOrientation())).signature(new ObjectKey(imageEntity.getSize())).submit(maxWidth, maxHeight).get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Three routes by file type: SVG loads with defaults, WebP goes through a custom target, and
     * everything else is rotated by the entity's orientation and keyed by its unique key.
     */
    public static void loadImage(Context context, ImageEntity imageEntity, ImageView imageView) {
        try {
            if (FileUtils.isSvg(imageEntity)) {
                Glide.with(context).load(imageEntity.getData()).into(imageView);
            } else if (FileUtils.isWebp(imageEntity)) {
                // A bare SimpleTarget requests the original image size rather than the view's;
                // RGB_565 stores two bytes per pixel instead of four.
                Glide.with(context).load(imageEntity.getData()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).format(DecodeFormat.PREFER_RGB_565).signature(new ObjectKey(imageEntity.getUniqueKey())).placeholder(R.drawable.image_placeholder).error(R.drawable.image_error).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        imageView.setImageDrawable(drawable);
                        // Animatable drawables do not play on their own when set directly on the
                        // view, so they are started here.
                        if (drawable instanceof Animatable) {
                            ((Animatable) drawable).start();
                        }
                    }
                });
            } else {
                Glide.with(context).load(imageEntity.getData()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).signature(new ObjectKey(imageEntity.getUniqueKey())).transform(new RotateTransformation(imageEntity.getOrientation())).error(R.drawable.image_error).into(imageView);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Non-image entities get a capped, centered still with the video error drawable; images are
     * decoded into a callback that hands the ScaleImageView both the file path and the decoded
     * bitmap.
     */
    public static void loadScaleImage(final Context context, final ImageEntity imageEntity, final ScaleImageView scaleImageView) {
        try {
            final String uri = imageEntity.getData();
            if (!imageEntity.isImage()) {
                Glide.with(context).load(uri).diskCacheStrategy(DiskCacheStrategy.RESOURCE).signature(new ObjectKey(imageEntity.getUniqueKey())).override(maxWidth, maxHeight).placeholder(R.drawable.image_placeholder).centerInside().error(R.drawable.default_content_video).into(scaleImageView);
                return;
            } else {
                int w = imageEntity.getWidth();
                int h = imageEntity.getHeight();
                int dw = maxWidth;
                int dh = maxHeight;
                // Images larger than the caps in either dimension are bounded by the caps, others
                // by their own size; with caps 720x1280 a 4000x3000 photo decodes to 720x540 after
                // centerInside, while a 600x400 one stays 600x400.
                if (w > dw || h > dh) {
                    dw = maxWidth;
                    dh = maxHeight;
                } else {
                    dw = w;
                    dh = h;
                }
                final String uniqueKey = imageEntity.getUniqueKey();
                Glide.with(context).load(uri).override(dw, dh).centerInside().diskCacheStrategy(DiskCacheStrategy.RESOURCE).signature(new ObjectKey(uniqueKey)).placeholder(R.drawable.image_placeholder).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        if (drawable instanceof BitmapDrawable) {
                            if (imageEntity.isImage()) {
                                scaleImageView.setSignatureKey(uniqueKey);
                                scaleImageView.setImage(ImageSource.fromPath(imageEntity.getData()), ImageSource.fromBitmap(((BitmapDrawable) drawable).getBitmap()));
                                scaleImageView.setOrientation(imageEntity.getOrientation());
                            } else {
                                scaleImageView.setImage(ImageSource.fromBitmap(((BitmapDrawable) drawable).getBitmap()));
                            }
                        } else {
                            // A drawable that is not a BitmapDrawable, such as an animated GIF, is
                            // loaded again as a GIF straight into the view instead of going
                            // through the bitmap path.
                            Glide.with(context).asGif().load(uri).into(scaleImageView);
                        }
                    }
                });
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Shows the entity in the scale view turned by its orientation, which the view applies
     * itself; the sizes are initialised first, so the caps are never 0 here.
     */
    public static void loadRotatedPreview(Context context, ImageEntity imageEntity, ScaleImageView scaleImageView) {
        initSizes();
        loadScaleImage(context, imageEntity, scaleImageView);
    }

    /**
     * Returns early for a finishing activity; otherwise SVGs render through a PictureDrawable,
     * rotated entities get a RotateTransformation, and unrotated ones split into images at the
     * view's size and videos capped and centered.
     */
    public static void loadActivityImage(Activity activity, ImageEntity photoGroup, ImageView imageView) {
        try {
            if (activity.isFinishing()) {
                return;
            }
            String photo = photoGroup.getData();
            if (FileUtils.isSvg(photoGroup)) {
                Glide.with(activity).as(PictureDrawable.class).listener(new PictureDrawableListener()).load(photo).into(imageView);
                return;
            }
            if (photoGroup.getOrientation() != 0) {
                Glide.with(activity).load(photo).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.image_placeholder).signature(new ObjectKey(photoGroup.getSize())).transform(new RotateTransformation(photoGroup.getOrientation())).error(R.drawable.image_error).into(imageView);
            } else {
                // The cache signature here is the file size, not the unique key that loadImage
                // uses.
                RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(photo).diskCacheStrategy(DiskCacheStrategy.RESOURCE).signature(new ObjectKey(photoGroup.getSize()));
                if (photoGroup.isImage()) {
                    requestBuilder.placeholder(R.drawable.image_placeholder).error(R.drawable.image_error).into(imageView);
                } else {
                    // Only the video branch reads the caps, so initSizes runs just before them.
                    initSizes();
                    requestBuilder.override(maxWidth, maxHeight).placeholder(R.drawable.image_placeholder).centerInside().error(R.drawable.default_content_video).into(imageView);
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * The cover is loaded from the group's path with no entity signature; SVG covers skip sizing
     * altogether.
     */
    public static void loadGroupCover(Context context, GroupEntity groupEntity, ImageView imageView) {
        try {
            String groupCover = groupEntity.getPath();
            if (FileUtils.isSvgPath(groupCover)) {
                Glide.with(context).as(PictureDrawable.class).listener(new PictureDrawableListener()).load(groupCover).into(imageView);
                return;
            }
            initSizes();
            if (groupEntity.getOrientation() == 0) {
                // A one-argument override bounds a square by the smaller cap, 720 when the caps
                // are 720x1280.
                Glide.with(context).load(groupCover).diskCacheStrategy(DiskCacheStrategy.RESOURCE).override(Math.min(maxWidth, maxHeight)).placeholder(R.drawable.image_placeholder).error(R.drawable.image_error).into(imageView);
            } else {
                // The rotated branch sets no override and leaves sizing to the ImageView.
                Glide.with(context).load(groupCover).transform(new RotateTransformation(groupEntity.getOrientation())).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.image_placeholder).error(R.drawable.image_error).into(imageView);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Unlike loadActivityImage it sets dontAnimate on every non-SVG request, has no placeholder,
     * and bounds rotated images by the caps as well.
     */
    public static void loadThumbnail(Context context, ImageEntity imageEntity, ImageView imageView) {
        try {
            String photo = imageEntity.getData();
            if (FileUtils.isSvg(imageEntity)) {
                Glide.with(context).as(PictureDrawable.class).listener(new PictureDrawableListener()).load(photo).into(imageView);
                return;
            }
            initSizes();
            if (imageEntity.getOrientation() != 0) {
                Glide.with(context).load(photo).override(maxWidth, maxHeight).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE).signature(new ObjectKey(imageEntity.getSize())).transform(new RotateTransformation(imageEntity.getOrientation())).error(R.drawable.image_error).into(imageView);
            } else {
                RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(photo).diskCacheStrategy(DiskCacheStrategy.RESOURCE).signature(new ObjectKey(imageEntity.getSize())).dontAnimate();
                if (imageEntity.isImage()) {
                    requestBuilder.error(R.drawable.image_error).into(imageView);
                } else {
                    requestBuilder.override(maxWidth, maxHeight).centerInside().error(R.drawable.default_content_video).into(imageView);
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Loads a square thumbnail whose side comes from the view width: WebP goes to
     * loadRotatedImage, unrotated files center-crop for images or center-inside for videos, and
     * rotated ones crop and then turn.
     */
    public static void loadImageByWidth(Context context, ImageEntity imageEntity, ImageView imageView) {
        // The side is the smaller of the laid-out width and fallbackWidth; a view not yet laid out
        // reports 0 and takes fallbackWidth instead.
        int viewWidth = Math.min(imageView.getWidth(), fallbackWidth);
        if (viewWidth == 0) {
            viewWidth = fallbackWidth;
        }
        try {
            if (FileUtils.isWebp(imageEntity)) {
                loadRotatedImage(context, imageEntity.getData(), imageEntity.getOrientation(), imageEntity.getUniqueKey(), imageView);
            } else if (imageEntity.getOrientation() == 0) {
                RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(imageEntity.getData()).signature(new ObjectKey(imageEntity.getUniqueKey())).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                if (imageEntity.isImage()) {
                    requestBuilder.override(viewWidth).centerCrop().placeholder(R.drawable.image_placeholder).error(R.drawable.image_error).into(imageView);
                } else {
                    requestBuilder.override(viewWidth).centerInside().placeholder(R.drawable.image_placeholder).error(R.drawable.default_content_video).into(imageView);
                }
            } else {
                // Cropping before rotating keeps a square a square: override(300) gives a 300x300
                // crop that stays 300x300 after a 90 degree turn.
                Glide.with(context).load(imageEntity.getData()).transform(new CenterCropRotateTransformation(imageEntity.getOrientation())).override(viewWidth).diskCacheStrategy(DiskCacheStrategy.RESOURCE).signature(new ObjectKey(imageEntity.getUniqueKey())).placeholder(R.drawable.image_placeholder).error(R.drawable.image_error).into(imageView);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Same routing as loadImageByWidth but driven by the view height; both unrotated branches
     * center-inside and differ only in the error drawable.
     */
    public static void loadImageByHeight(Context context, ImageEntity imageEntity, ImageView imageView) {
        int viewHeight = Math.min(imageView.getHeight(), maxHeight);
        // A view with height 0 falls back to 600, or to the height cap if that is smaller, so with
        // caps 720x1280 it uses 600.
        if (viewHeight == 0) {
            viewHeight = Math.min(maxHeight, 600);
        }
        try {
            if (FileUtils.isWebp(imageEntity)) {
                loadRotatedImage(context, imageEntity.getData(), imageEntity.getOrientation(), imageEntity.getUniqueKey(), imageView);
            } else if (imageEntity.getOrientation() == 0) {
                RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(imageEntity.getData()).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                if (imageEntity.isImage()) {
                    requestBuilder.override(viewHeight).centerInside().placeholder(R.drawable.image_placeholder).error(R.drawable.image_error).into(imageView);
                } else {
                    requestBuilder.override(viewHeight).centerInside().placeholder(R.drawable.image_placeholder).error(R.drawable.default_content_video).into(imageView);
                }
            } else {
                Glide.with(context).load(imageEntity.getData()).transform(new CenterCropRotateTransformation(imageEntity.getOrientation())).override(viewHeight).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.image_placeholder).error(R.drawable.image_error).into(imageView);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Bounds the decode by a square of quarterWidth, the value left by the latest initSizes call,
     * so 270 on a 1080-wide screen.
     */
    public static void loadRotatedImage(Context context, String uri, int orientation, String imageKey, ImageView imageView) {
        try {
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(uri).diskCacheStrategy(DiskCacheStrategy.RESOURCE).format(DecodeFormat.PREFER_RGB_565).override(quarterWidth).signature(new ObjectKey(imageKey)).placeholder(R.drawable.image_placeholder).error(R.drawable.image_error);
            if (orientation != 0) {
                // transform returns the builder to use, so it is reassigned before into; rotated
                // results are cropped to the square bound first.
                requestBuilder = requestBuilder.transform(new CenterCropRotateTransformation(orientation)).error(R.drawable.image_error);
            }
            requestBuilder.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                    imageView.setImageDrawable(drawable);
                    // As in loadImage, animations are started by hand because the drawable is set
                    // directly.
                    if (drawable instanceof Animatable) {
                        ((Animatable) drawable).start();
                    }
                }
            });
        } catch (Exception ignored) {

        }
    }

}
