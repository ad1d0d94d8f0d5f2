package app.filter2;

import android.content.Context;

import com.prisario.photoeditor.model.download.DownloadConfig;

/**
 * The filter's data comes through DownloadableFilter, not from a shader in this class.
 */
public class VintageFilter extends DownloadableFilter {


    public VintageFilter(Context context, int source) {
        super(context, source);
    }

    @Override
    public String getDownloadPath() {
        // Uses index 2 of DownloadConfig.filterPaths. Washout uses 3 and WashoutColor uses 4.
        return DownloadConfig.filterPaths[2];
    }

    @Override
    public String getName() {
        return "Vintage";
    }
}
