package app.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.prisario.photoeditor.entity.MultiFitPhoto;
import com.prisario.photoeditor.manager.save.FileOutput;
import com.prisario.photoeditor.manager.save.MediaSaveHelper;
import com.prisario.photoeditor.manager.save.MediaStoreOutput;
import com.prisario.photoeditor.manager.save.OutputTarget;
import com.prisario.photoeditor.manager.save.SavedImageInfo;
import com.prisario.photoeditor.view.multifit.MultiFitParams;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import app.animation.BlurUtils;
import app.editor.SettingsPrefs;
import app.media.PhotoLoader;
import app.media.PhotoUtils;

/**
 * Writes finished images into the save folder of the settings, through MediaStore or a plain file
 * depending on storage access, and tells the gallery about them. Runs on the caller's thread, which
 * must not be the main one.
 */
public abstract class ImageSaver {

    /**
     * format is one of PhotoUtils.supportedExtensions, or the path of the source image, whose
     * extension then decides as PhotoUtils.resolveExtension does.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String format, SaveCallback callback) {
        String path = write(context, bitmap, toExtension(format), null, null);
        if (path != null) {
            PhotoLoader.getInstance().notifyListeners();
        }
        callback.onSaved(path != null, path);
    }

    /**
     * Draws each photo as the multi-fit screen shows it, on a square of the export size: the shared
     * background of params (or, when it is off, the photo's own picture blurred by params' size),
     * then the photo with its filter, fitted and zoomed by params' scale. A null directory means
     * the save folder of the settings.
     */
    public static void saveMultiFitPhotos(Context context, List<MultiFitPhoto> photos, MultiFitParams params, String directory, BatchSaveCallback callback) {
        int outSize = SettingsPrefs.getInstance().getMaxExportSize();
        ArrayList<String> savedPaths = new ArrayList<>();
        for (int index = 0; index < photos.size(); index++) {
            MultiFitPhoto photo = photos.get(index);
            String suffix = PhotoUtils.resolveExtension(photo.getPhoto().getData());
            Bitmap output = Bitmap.createBitmap(outSize, outSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            // Only the third extension keeps transparency; the others get a white base.
            if (!suffix.equals(PhotoUtils.supportedExtensions[2])) {
                canvas.drawColor(Color.WHITE);
            }
            try {
                Object background = params.getBackground();
                if (!params.isEnabled()) {
                    Bitmap source = Glide.with(context).asBitmap().load(photo.getRealPath()).submit(outSize / 2, outSize / 2).get();
                    Bitmap blurred = BlurUtils.blurScaled(source, params.getSize());
                    canvas.drawBitmap(blurred, params.createFitMatrix(blurred, outSize, outSize), null);
                } else if (background instanceof Drawable) {
                    ((Drawable) background).setBounds(0, 0, outSize, outSize);
                    ((Drawable) background).draw(canvas);
                } else if (background instanceof Bitmap) {
                    Bitmap bg = (Bitmap) background;
                    canvas.drawBitmap(bg, params.createFitMatrix(bg, outSize, outSize), null);
                } else if (background instanceof Integer) {
                    canvas.drawColor((Integer) background);
                }
                Bitmap bitmap = Glide.with(context).asBitmap().load(photo.getRealPath())
                        .transform(photo.getTransformation()).submit(outSize, outSize).get();
                canvas.drawBitmap(bitmap, params.createScaledFitMatrix(bitmap, outSize, outSize), null);
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
                continue;
            }
            String path = write(context, output, suffix, directory, String.valueOf(index));
            if (path != null) {
                savedPaths.add(path);
            }
        }
        if (!savedPaths.isEmpty()) {
            PhotoLoader.getInstance().notifyListeners();
        }
        callback.onBatchSaved(!photos.isEmpty() && savedPaths.size() == photos.size(), savedPaths);
    }

    private static String toExtension(String format) {
        if (Arrays.asList(PhotoUtils.supportedExtensions).contains(format)) {
            return format;
        }
        return PhotoUtils.resolveExtension(format);
    }

    /**
     * Returns the written path, or null when storage is not mounted or writing failed.
     */
    private static String write(Context context, Bitmap bitmap, String format, String directory, String corePath) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        SavedImageInfo info = MediaSaveHelper.createSaveInfo(context, bitmap, directory, format, corePath);
        OutputTarget target;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !MediaSaveHelper.hasFullStorageAccess()) {
            target = new MediaStoreOutput(info);
        } else {
            target = new FileOutput(info);
        }
        boolean success = false;
        OutputStream stream = null;
        try {
            stream = target.openStream();
            if (stream != null) {
                boolean jpeg = format.equals(PhotoUtils.supportedExtensions[0]) || format.equals(PhotoUtils.supportedExtensions[1]);
                success = bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, stream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            target.finish(stream, success);
        }
        return success ? info.getPath() : null;
    }
}
