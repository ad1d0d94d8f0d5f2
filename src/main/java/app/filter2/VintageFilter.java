/*
 * Selects one downloadable lookup filter by returning its entry of DownloadUrls.lutFilterUrls and
 * a display name; everything else comes from DownloadableFilter.
 */
package app.filter2;

import android.content.Context;

import filter.DownloadableFilter;

import com.prisario.photoeditor.model.download.DownloadUrls;

public class VintageFilter extends DownloadableFilter {


    public VintageFilter(Context context, int source) {
        super(context, source);
    }

    @Override
    public String getDownloadUrl() {
        // Uses index 2 of DownloadUrls.lutFilterUrls. Washout uses 3 and WashoutColor uses 4.
        return DownloadUrls.lutFilterUrls[2];
    }

    @Override
    public String getName() {
        return "Vintage";
    }
}
