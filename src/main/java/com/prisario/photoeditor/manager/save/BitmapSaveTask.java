/*
 * Writes one bitmap from a BitmapProvider to shared storage as JPEG or PNG on whatever thread runs
 * it. Progress goes out through the SaveCallback, and the finished path goes out through the
 * IPhotoSaveListener. MediaSaveHelper builds the file name and metadata, and the API level plus
 * storage access pick either a MediaStore or a plain-file OutputTarget. Cancellation through the
 * inherited CancelCheck is polled after the bitmap is fetched and again after compression. Each
 * exit from run() goes through finishTask, so onSaveTaskEnd is posted even when nothing is
 * written.
 */
package com.prisario.photoeditor.manager.save;

import app.media.PhotoLoader;
import app.media.PhotoUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import com.prisario.photoeditor.manager.BitmapProvider;
import com.prisario.photoeditor.manager.IPhotoSaveListener;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.TaskDispatcher;

import java.io.IOException;
import java.io.OutputStream;

public class BitmapSaveTask extends SaveTask {
    private BitmapProvider bitmapSource;
    private String directory;
    private String format;
    private Context context;

    /**
     * The context comes from the app-wide holder rather than from a caller, so building the task
     * needs no Activity.
     */
    public BitmapSaveTask(BitmapProvider bitmapSource, String directory, String format) {
        this.bitmapSource = bitmapSource;
        this.directory = directory;
        this.format = format;
        this.context = AppContextHolder.getInstance().getContext();
    }

    /**
     * Stores progress for PhotoSaveManager to poll, then hands the callback to TaskDispatcher.post
     * instead of calling it directly from run().
     */
    private void updateProgress(final int progress) {
        this.progress = progress;
        if (callback != null) {
            TaskDispatcher.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onProgressChanged(progress);
                }
            });
        }
    }

    /**
     * Setting progress to 100 is what PhotoSaveManager.isFinished checks. The callback is dropped
     * inside the posted runnable, after onSaveTaskEnd, so later updates cannot reach it.
     */
    private void finishTask() {
        updateProgress(100);
        if (callback != null) {
            TaskDispatcher.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onSaveTaskEnd();
                    callback = null;
                }
            });
        }
    }

    @Override
    public void run() {
        // With no mounted external storage nothing is written; the task just reports 100 and ends.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            finishTask();
            return;
        }
        updateProgress(0);
        Bitmap bitmap = bitmapSource.getBitmap();
        // A cancel that arrived while the bitmap was being produced skips the write entirely.
        if (cancelHelper.isDone()) {
            finishTask();
            return;
        }

        updateProgress(60);
        boolean fileAvailable = false;
        SavedImageInfo info = MediaSaveHelper.createSaveInfo(context, bitmap, directory, format, null);
        OutputStream output = null;
        OutputTarget target;
        // On API 30+ without legacy or all-files access, the write goes through MediaStore;
        // otherwise a file at info's path is used. This is the same test MediaSaveHelper uses, so
        // the folder or path stored in info matches the chosen target.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !MediaSaveHelper.hasFullStorageAccess()) {
            target = new MediaStoreOutput(info);
        } else {
            target = new FileOutput(info);
        }
        try {
            output = target.openStream();
            if (output != null) {
                // The first two supported extensions select JPEG at quality 100; any other format
                // is written as PNG.
                if (format.equals(PhotoUtils.supportedExtensions[0]) || format.equals(PhotoUtils.supportedExtensions[1])) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                }
                // A cancel that arrived during compress leaves fileAvailable false, so the path is
                // not reported and finish receives false.
                fileAvailable = !cancelHelper.isDone();
            }
            updateProgress(95);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // finish runs even after an IOException, receiving the possibly null stream and
            // whether the write counts.
            target.finish(output, fileAvailable);
        }
        if (fileAvailable) {
            savedPaths.add(info.getPath());
            PhotoLoader.getInstance().notifyListeners();
            // The listener fires at most once; it is cleared after onSaved receives the list of
            // saved paths.
            if (listener != null) {
                listener.onSaved(savedPaths);
                listener = null;
            }
        }
        finishTask();
    }
}
