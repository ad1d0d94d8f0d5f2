package app.filter2;

import android.content.Context;

import com.prisario.photoeditor.model.download.DownloadConfig;

/**
 * The filter data comes through DownloadableFilter.
 */
public class WashoutColorFilter extends DownloadableFilter {

    public WashoutColorFilter(Context context, int source) {
        super(context, source);
    }

    @Override
    public String getDownloadPath() {
        // Index 4 of DownloadConfig.filterPaths. Vintage uses 2 and Washout uses 3.
        return DownloadConfig.filterPaths[4];
    }

    @Override
    public String getName() {
        return "WashoutColor";
    }
}
