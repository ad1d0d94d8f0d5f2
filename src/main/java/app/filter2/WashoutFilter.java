package app.filter2;

import android.content.Context;

import com.prisario.photoeditor.model.download.DownloadConfig;

/**
 * The filter data comes through DownloadableFilter.
 */
public class WashoutFilter extends DownloadableFilter {

    public WashoutFilter(Context context, int source) {
        super(context, source);
    }

    @Override
    public String getDownloadPath() {
        // Index 3 of DownloadConfig.filterPaths. Vintage uses 2 and WashoutColor uses 4.
        return DownloadConfig.filterPaths[3];
    }

    @Override
    public String getName() {
        return "Washout";
    }
}
