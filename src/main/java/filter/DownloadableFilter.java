package filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prisario.photoeditor.model.download.DownloadHelper;

/**
 * Lookup filter whose table image is downloaded: the filter names its url, and the table is read
 * from the file the download saved, once the program is ready. Until the file is there the filter
 * has no table.
 */
public abstract class DownloadableFilter extends BaseFilter {

    protected final Context context;

    public DownloadableFilter(Context context, int resId) {
        super(LutFilter.LOOKUP_FRAGMENT_SHADER);
        this.context = context;
        this.resId = resId;
    }

    public abstract String getDownloadUrl();

    /**
     * Where the download of getDownloadUrl() is saved.
     */
    public Object getDownloadedResource() {
        return DownloadHelper.getCachePath(getDownloadUrl());
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        Object resource = getDownloadedResource();
        if (resource instanceof String) {
            Bitmap table = BitmapFactory.decodeFile((String) resource);
            if (table != null) {
                setBitmap(table);
            }
        }
        setIntensity(intensity);
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        setFloat(intensityLocation, intensity / 100f);
    }
}
