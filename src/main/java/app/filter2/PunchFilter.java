package app.filter2;

import android.content.Context;

import com.prisario.photoeditor.model.download.DownloadConfig;

public class PunchFilter extends KeyedDownloadableFilter {
	public PunchFilter(Context context, int resId) {
		super(context, resId);
	}

	@Override
	public String getDownloadKey() {
		// Index 9 of the shared name list keys this filter's downloaded resource.
		return DownloadConfig.names[9];
	}

	@Override
	public String getName() {
		return "Punch";
	}
}
