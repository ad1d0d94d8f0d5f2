package app.filter2;

import android.content.Context;

import filter.DownloadableFilter;

import com.prisario.photoeditor.model.download.DownloadUrls;

/**
 * The filter data comes through DownloadableFilter.
 */
public class WashoutFilter extends DownloadableFilter {

    public WashoutFilter(Context context, int source) {
        super(context, source);
    }

    @Override
    public String getDownloadUrl() {
        // Index 3 of DownloadUrls.lutFilterUrls. Vintage uses 2 and WashoutColor uses 4.
        return DownloadUrls.lutFilterUrls[3];
    }

    @Override
    public String getName() {
        return "Washout";
    }
}
