/*
 * Loads a local image from a file or content Uri into a bitmap, scaled down toward the screen size
 * and rotated upright, off the main thread. doInBackground runs the chain: read only the bounds,
 * pick a power-of-two sample size, decode the pixels, read the EXIF rotation, then rotate by it
 * plus the caller's extra rotation. The result, or null on any failure, reaches the listener from
 * onPostExecute on the main thread.
 */
package com.prisario.gallery.module.crop;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import com.mirezo.library.IOUtil;
import com.mirezo.library.ScreenUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private static final String TAG = "BitmapLoadTask";
    /**
     * Held weakly so a pending task does not keep the context alive; if the context has been
     * collected, the task returns null.
     */
    private final WeakReference<Context> contextRef;
    private final Uri uri;
    private final int rotation;
    private final BitmapLoadListener listener;

    public BitmapLoadTask(Context context, Uri uri, int rotation, BitmapLoadListener listener) {
        contextRef = new WeakReference<>(context);
        this.uri = uri;
        this.rotation = rotation;
        this.listener = listener;
    }

    /**
     * Doubles the sample size while one more halving would still leave both sides above the
     * request. Example: 4000x6000 against 1080x1920 gives 2, because 2000x3000 still exceeds the
     * request but 1000x1500 would not.
     */
    private static int calculateInSampleSize(int bitmapWidth, int bitmapHeight, int requestWidth, int requestHeight) {
        int inSampleSize = 1;
        if (bitmapHeight > requestHeight || bitmapWidth > requestWidth) {
            while ((bitmapHeight / 2) / inSampleSize > requestHeight
                    && (bitmapWidth / 2) / inSampleSize > requestWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Maps the EXIF orientation tag to degrees. Normal, flipped, missing or unreadable
     * orientations, and any failure to open the stream, all give 0. The stream is closed on both
     * the success path and the exception path.
     */
    public static int readExifRotation(Context context, Uri uri) {
        InputStream is = null;
        ExifInterface exifInterface = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            if (is != null) exifInterface = new ExifInterface(is);
            if (is != null) is.close();
        } catch (Exception e) {
            if (is != null) try {
                is.close();
            } catch (Exception ignore) {
            }
        }
        if (exifInterface != null) {
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                return 180;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                return 90;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                return 270;
        }
        return 0;
    }

    /**
     * Decodes the pixels using options that the caller fills from decodeBounds. Any exception
     * yields null. An OutOfMemoryError instead doubles inSampleSize in the caller's options and
     * retries with a new stream, for example 2, then 4, then 8.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, Options options) {
        while (true) {
            InputStream is = null;
            Bitmap decodeSampledBitmap;
            try {
                is = context.getContentResolver().openInputStream(uri);
                decodeSampledBitmap = BitmapFactory.decodeStream(is, null, options);
                IOUtil.closeQuietly(is);
                return decodeSampledBitmap;
            } catch (Exception e) {
                IOUtil.closeQuietly(is);
                return null;
            } catch (OutOfMemoryError error) {
                // 内存不足时加大采样率后重试
                options.inSampleSize *= 2;
            } finally {
                IOUtil.closeQuietly(is);
            }
        }
    }

    /**
     * Reads only the image size into outWidth and outHeight, without allocating pixels. It then
     * clears inJustDecodeBounds so the same options can decode the real bitmap. Returns null if
     * opening or decoding throws.
     */
    public static Options decodeBounds(Context context, Uri uri) {
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            Options options = new Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            options.inJustDecodeBounds = false;
            return options;
        } catch (Exception e) {
            return null;
        } finally {
            IOUtil.closeQuietly(is);
        }
    }

    protected Bitmap decodeInBackground(Void... params) {
        Context context = contextRef.get();
        if (context == null) {
            Log.e(TAG, "Error, context is null");
            return null;
        }
        if (uri == null) {
            Log.e(TAG, "Error, Uri is null");
            return null;
        }
        String scheme = uri.getScheme();
        if (!ContentResolver.SCHEME_FILE.equals(scheme) && !ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Log.e(TAG, "Error, Invalid Uri scheme " + scheme);
            return null;
        }
        android.graphics.BitmapFactory.Options options = decodeBounds(context, uri);
        if (options == null) {
            Log.e(TAG, "Error, Bitmap Options could not be decoded from the Uri: [" + uri + "]");
            return null;
        }
        // The screen size is the decode target, so sampling stops before either side would fall
        // below it.
        int requestWidth = ScreenUtils.getScreenWidth(context, true);
        int requestHeight = ScreenUtils.getScreenHeight(context, true);
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, requestWidth, requestHeight);
        Bitmap bitmap = decodeSampledBitmap(context, uri, options);
        if (bitmap == null) {
            Log.e(TAG, "Error, Bitmap could not be decoded from the Uri: [" + uri + "]");
        }
        int exifRatotion = readExifRotation(context, uri);
        Bitmap result;
        // && binds tighter than ||, so the bitmap is kept unchanged when it is null or when
        // neither rotation applies.
        if (this.rotation == 0 && exifRatotion == 0 || bitmap == null) {
            result = bitmap;
        } else {
            // Both rotations are added and wrapped once; for example, EXIF 270 plus 180 gives 450,
            // which becomes 90.
            int totalRotation = exifRatotion + this.rotation;
            if (totalRotation >= 360)
                totalRotation -= 360;
            Matrix matrix = new Matrix();
            matrix.setRotate(totalRotation, bitmap.getWidth() / 2F, bitmap.getHeight() / 2F);
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        // The decoded bitmap is recycled only when rotation produced a new one. A null bitmap
        // never reaches recycle, because result then equals it.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return decodeInBackground(params);
    }

    /**
     * Runs on the main thread via onPostExecute. The listener is optional and receives null after
     * any failure.
     */
    protected void deliverBitmap(@Nullable Bitmap bitmap) {
        if (listener != null) {
            listener.onBitmapLoaded(bitmap);
        }
        super.onPostExecute(bitmap);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        deliverBitmap(bitmap);
    }
}
