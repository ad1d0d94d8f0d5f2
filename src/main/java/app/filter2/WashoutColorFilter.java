package app.filter2;

import android.content.Context;

import filter.DownloadableFilter;

import com.prisario.photoeditor.model.download.DownloadUrls;

/**
 * The filter data comes through DownloadableFilter.
 */
public class WashoutColorFilter extends DownloadableFilter {

    public WashoutColorFilter(Context context, int source) {
        super(context, source);
    }

    @Override
    public String getDownloadUrl() {
        // Index 4 of DownloadUrls.lutFilterUrls. Vintage uses 2 and Washout uses 3.
        return DownloadUrls.lutFilterUrls[4];
    }

    @Override
    public String getName() {
        return "WashoutColor";
    }
}
