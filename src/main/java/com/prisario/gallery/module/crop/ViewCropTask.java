/*
 * Produces the crop result by snapshotting a view through the AsyncTask stages. onPreExecute draws
 * the view into a bitmap kept in captured, doInBackground only passes that bitmap on, and
 * onPostExecute reports it. A collected view or a failed capture ends in onFailed.
 */
package com.prisario.gallery.module.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * Captures a view into a bitmap on the main thread and reports it to an optional listener.
 */
public class ViewCropTask extends AsyncTask<Void, Void, Bitmap> {

    private final WeakReference<View> viewRef;
    private final CropResultListener resultListener;
    private Bitmap captured;

    @SuppressWarnings("unchecked")
    public ViewCropTask(@NonNull View view, @Nullable CropResultListener crop) {
        this.viewRef = new WeakReference(view);
        this.resultListener = crop;
    }

    private Bitmap captureView() {
        View view = viewRef.get();
        // RGB_565 keeps no alpha, so transparent areas come out opaque. A view with zero width or
        // height makes createBitmap throw, and cropView turns that into null.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    protected Bitmap cropView(Void... params) {
        View view = viewRef.get();
        if (view == null) {
            Log.e("BitmapCropTask", "Error,  View is null");
            return null;
        }
        Bitmap result = null;
        try {
            result = captureView();
        } catch (Exception e) {
            Log.e("BitmapCropTask", "Error,  Bitmap crop failed:" + e.getMessage());
        }
        return result;
    }

    protected void deliverResult(@Nullable Bitmap bitmap) {
        if (resultListener != null) {
            // Without a listener, the result is dropped.
            if (bitmap != null) resultListener.onSuccess(bitmap);
            else resultListener.onFailed();
        }
    }

    @Override
    protected void onPreExecute() {
        captured = cropView();
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return captured;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        deliverResult(bitmap);
    }
}
