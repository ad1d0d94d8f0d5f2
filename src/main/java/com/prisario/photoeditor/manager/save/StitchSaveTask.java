/*
 * Renders each MultiFitPhoto onto its own square canvas and saves it, giving one output image per
 * input. Each canvas gets a base fill, then a background (the shared one from MultiFitConfigure or
 * a blur of the photo), then the photo with an optional shadow and border, then an optional frame.
 * The result is written through a MediaStoreOutput or a FileOutput, and its path is added to
 * savedPaths. Progress and the end notice reach the callback through TaskDispatcher, and the
 * listener receives the collected paths after the loop.
 */
package com.prisario.photoeditor.manager.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Environment;

import androidx.core.graphics.ColorUtils;

import app.animation.BlurUtils;
import app.editor.SettingsPrefs;
import app.media.PhotoLoader;
import app.media.PhotoUtils;

import com.bumptech.glide.Glide;
import com.prisario.photoeditor.entity.MultiFitPhoto;
import com.prisario.photoeditor.manager.IPhotoSaveListener;
import com.prisario.photoeditor.view.editor.frame.FrameUtils;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.TaskDispatcher;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class StitchSaveTask extends SaveTask {

    private List photos;
    private Context context;
    private MultiFitConfigure configure;
    private String folder;

    public StitchSaveTask(List photos, String folder, MultiFitConfigure configure) {
        this.photos = photos;
        this.folder = folder;
        this.configure = configure;
        this.context = AppContextHolder.getInstance().getContext();
    }

    /**
     * Stores the value in the inherited progress field at once; the callback runs later, posted
     * through TaskDispatcher instead of on the saving thread.
     */
    private void notifyProgress(final int value) {
        progress = value;
        if (callback != null) {
            TaskDispatcher.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onProgressChanged(value);
                }
            });
        }
    }

    /**
     * Reports 100 and then the end notice. The callback is cleared inside the posted task, so it
     * gets no later calls.
     */
    private void finishTask() {
        notifyProgress(100);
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
        // Without mounted external storage nothing is written and the listener is not called; only
        // progress 100 and the end notice are sent.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            finishTask();
            return;
        }
        notifyProgress(0);

        // Side length in pixels of every square output image.
        int outSize = SettingsPrefs.getInstance().getMaxExportSize();
        // Kept across iterations; cleared only after a photo has been drawn
        Object bgObject = null;
        Bitmap srcBit = null;
        for (int index = 0; index < photos.size(); index++) {

            // Checked before each photo. On cancel the listener is skipped, but images already
            // saved stay on disk and in savedPaths.
            if (cancelHelper.isDone()) {
                finishTask();
                return;
            }
            MultiFitPhoto photo = (MultiFitPhoto) photos.get(index);
            String path = photo.getPhoto().getData();
            String suffix = PhotoUtils.resolveExtension(path);

            Bitmap outputBitmap = Bitmap.createBitmap(outSize, outSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(outputBitmap);

            // For the third supported extension the base stays transparent instead of white.
            if (!suffix.equals(PhotoUtils.supportedExtensions[2])) {
                canvas.drawColor(Color.WHITE);
            }
            if (configure.isSameBg()) {
                bgObject = configure.getBgObject();
            } else {
                try {
                    int length = 560;
                    // The blur source is a 560 by 560 sample, not the full image, and the radius
                    // is the configured blur progress times 25.
                    Bitmap blurSource = Glide.with(context).asBitmap().override(length, length).load(photo.getRealPath()).submit().get();
                    Bitmap bitmap = BlurUtils.blurScaled(blurSource, configure.getBlurProgress() * 25);
                    bgObject = bitmap;
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                    // Keep the base fill so the photo itself is still saved.
                    bgObject = Color.TRANSPARENT;
                }
            }

            // When the shared background is null, the photo is skipped completely: no file is
            // written and progress is not updated.
            if (bgObject != null) {
                // An Integer fills the canvas with that color, a Drawable or a Shader covers the
                // whole square, and a Bitmap is placed by the configured matrix; any other type
                // draws nothing.
                if (bgObject instanceof Integer) {
                    canvas.drawColor((Integer) bgObject);
                } else if (bgObject instanceof Drawable) {
                    Drawable drawable = (Drawable) bgObject;
                    drawable.setBounds(0, 0, outSize, outSize);
                    drawable.draw(canvas);
                } else if (bgObject instanceof Shader) {
                    Shader shader = (Shader) bgObject;
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setShader(shader);
                    canvas.drawRect(0, 0, outSize, outSize, paint);
                } else if (bgObject instanceof Bitmap) {
                    Bitmap srcBitmap = (Bitmap) bgObject;

                    Matrix srcBitmapMatrix = configure.getOutBgMatrix(srcBitmap, outSize, outSize);
                    canvas.drawBitmap(srcBitmap, srcBitmapMatrix, null);
                }
                try {
                    // A failed load leaves srcBit null, which skips drawing and saving for this
                    // photo.
                    srcBit = Glide.with(context).asBitmap().load(photo.getRealPath()).override(outSize / 2, 1).transform(photo.getTransformation()).submit().get();
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
                if (srcBit != null) {
                    Matrix bitmapMatrix = configure.getOutBitmapMatrix(srcBit, outSize, outSize);
                    RectF bitmapRectF = new RectF(0, 0, srcBit.getWidth(), srcBit.getHeight());
                    // bitmapRectF now holds the photo's bounds on the canvas, and the shadow and
                    // border steps both use it.
                    bitmapMatrix.mapRect(bitmapRectF);
                    // The shadow rectangle is drawn before the photo, so the photo covers it and
                    // only the blurred edge outside stays visible. Opacity is a percentage: 50
                    // gives alpha 127.
                    if (configure.getShadowSize() > 0 && configure.getShadowOpacity() > 0) {
                        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        shadowPaint.setColor(ColorUtils.setAlphaComponent(configure.getShadowColor(), (int) (configure.getShadowOpacity() / 100f * 255)));
                        shadowPaint.setMaskFilter(new BlurMaskFilter(configure.getShadowSize(), BlurMaskFilter.Blur.SOLID));
                        canvas.drawRect(bitmapRectF, shadowPaint);
                    }
                    canvas.drawBitmap(srcBit, bitmapMatrix, null);
                    int borderTag = configure.getBorderWidthRatio();

                    if (borderTag > 0) {

                        // Border width is a percentage of one twentieth of the side: outSize 2000
                        // and ratio 50 give 100 times 0.5, which is 50 pixels. Insetting by half
                        // the width keeps the whole stroke inside the photo bounds.
                        int borderWidth = (int) (outSize / 20f * borderTag / 100f);
                        bitmapRectF.inset(borderWidth / 2f, borderWidth / 2f);
                        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        borderPaint.setStyle(Paint.Style.STROKE);
                        borderPaint.setColor(configure.getBorderColor());
                        borderPaint.setStrokeWidth(borderWidth);
                        canvas.drawRect(bitmapRectF, borderPaint);
                    }

                    if (configure.getFrame() != null) {
                        if (configure.getFrame().getColor() != 0) {
                            GradientDrawable drawable = new GradientDrawable();
                            drawable.setShape(GradientDrawable.RECTANGLE);
                            // A plain colored frame is a stroke one sixteenth of the side wide,
                            // for example 125 pixels at outSize 2000, drawn along the square's
                            // edges.
                            drawable.setStroke(outSize / 16, configure.getFrame().getColor());
                            drawable.setBounds(0, 0, outSize, outSize);
                            drawable.draw(canvas);
                        } else {
                            Drawable drawable = FrameUtils.getFrameDrawable(context, configure.getFrame());
                            int[] size = FrameUtils.getFrameSize(context, configure.getFrame());
                            // Output is square, so outputRatio is always 1.
                            float outputRatio = outSize / (float) outSize;
                            float frameRatio = size[0] / (float) size[1];
                            float scaleRate;
                            if (outputRatio > frameRatio) {
                                scaleRate = size[1];
                            } else {
                                scaleRate = size[0];
                            }
                            // The drawable is laid out at the frame's larger side, and the canvas
                            // scale stretches it to outSize. Example: a 1000 by 1500 frame at
                            // outSize 2000 gives frameRatio 0.67, so scaleRate is 1500 / 2000 =
                            // 0.75. The bounds are 1500 by 1500, and scaling by 1 / 0.75 stretches
                            // that to 2000.
                            scaleRate = scaleRate / outSize;
                            int width = (int) (scaleRate * outSize + 0.5f);
                            drawable.setBounds(0, 0, width, width);
                            canvas.save();
                            canvas.scale(1 / scaleRate, 1 / scaleRate);
                            drawable.draw(canvas);
                            canvas.restore();
                        }
                    }
                    SavedImageInfo saveInfo = MediaSaveHelper.createSaveInfo(context, outputBitmap, folder, suffix, String.valueOf(index));
                    OutputTarget output;

                    // On Android R and above without full storage access, the image goes through a
                    // media store row; otherwise it is written to its file path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !MediaSaveHelper.hasFullStorageAccess()) {
                        output = new MediaStoreOutput(saveInfo);
                    } else {
                        output = new FileOutput(saveInfo);
                    }
                    boolean success = false;
                    OutputStream outputStream = null;
                    try {
                        outputStream = output.openStream();
                        if (outputStream != null) {
                            // The first two supported extensions are encoded as JPEG at quality
                            // 100; every other extension is encoded as PNG.
                            if (suffix.equals(PhotoUtils.supportedExtensions[0]) || suffix.equals(PhotoUtils.supportedExtensions[1])) {
                                outputBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            } else {
                                outputBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            }
                            success = true;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even when opening or writing failed, so the target can close the
                        // stream and remove a partial file or row.
                        output.finish(outputStream, success);
                    }
                    if (success) {
                        savedPaths.add(saveInfo.getPath());
                    }

                    // Progress counts finished photos: with 3 photos, finishing the first gives
                    // 100 / 3, which is 33.
                    notifyProgress((int) (((index + 1) * 100.0f) / photos.size()));
                    // Reset so the next photo starts without this photo's background or bitmap.
                    bgObject = null;
                    srcBit = null;
                }
            }
        }

        PhotoLoader.getInstance().notifyListeners();
        IPhotoSaveListener listener = this.listener;
        if (listener != null) {
            // The listener gets only the paths whose write succeeded. It is cleared afterwards, so
            // it is called at most once.
            listener.onSaved(savedPaths);
            this.listener = null;
        }
        finishTask();
    }

}
