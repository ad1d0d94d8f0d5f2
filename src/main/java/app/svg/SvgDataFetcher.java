/*
 * Glide fetcher that turns an SVG file into PNG bytes. It parses the file at the given path,
 * renders it to a Picture at the Picture's own size, draws that onto an ARGB bitmap, compresses it
 * and hands the bytes back as a stream. All work runs synchronously inside loadData, and any
 * exception is reported through onLoadFailed.
 */
package app.svg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.caverock.androidsvg.SVG;
import com.mirezo.library.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Description:使用AndroidSVG转换svg为bitmap
 **/
public class SvgDataFetcher implements DataFetcher<InputStream> {
    private final String filePath;

    public SvgDataFetcher(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            Picture picture = SVG.getFromInputStream(new FileInputStream(filePath)).renderToPicture();
            // Size comes from the rendered picture, not from the size Glide requested; a zero-size
            // picture makes createBitmap throw, which lands in the catch below.
            Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawPicture(picture);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] bitmapBytes = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            callback.onDataReady(new ByteArrayInputStream(bitmapBytes));
        } catch (Exception e) {
            Logger.logException("SvgDataFetcher", e);
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        // nothing to do
    }

    @Override
    public void cancel() {
        // nothing to do
    }

    @NonNull
    @Override
    public Class getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        // Reported as local data because it is read from a file path.
        return DataSource.LOCAL;
    }
}
