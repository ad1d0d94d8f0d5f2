package filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prisario.photoeditor.model.download.DownloadHelper;

/**
 * Lookup filter whose table image is downloaded: the filter names its url, and the table is read
 * from the file the download saved, once it is needed. Until the file is there the filter has no
 * table and leaves the image as it is.
 */
public abstract class DownloadableFilter extends LutFilter {

    public DownloadableFilter(Context context, int resId) {
        super(context, resId);
    }

    public abstract String getDownloadUrl();

    /**
     * Where the download of getDownloadUrl() is saved.
     */
    public Object getDownloadedResource() {
        return DownloadHelper.getCachePath(getDownloadUrl());
    }

    @Override
    protected Bitmap loadTable() {
        Object resource = getDownloadedResource();
        return resource instanceof String ? BitmapFactory.decodeFile((String) resource) : null;
    }
}
