package app.filter2;

import android.content.Context;

import com.prisario.photoeditor.model.download.DownloadConfig;

public class InstantFilter extends KeyedDownloadableFilter {
	public InstantFilter(Context context, int resId) {
		super(context, resId);
	}

	@Override
	public String getDownloadKey() {
		// Index 7 of the shared name list keys this filter's downloaded resource.
		return DownloadConfig.names[7];
	}

	@Override
	public String getName() {
		return "Instant";
	}
}
