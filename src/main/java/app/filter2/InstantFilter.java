/*
 * Instant filter: a KeyedDownloadableFilter named "Instant" whose download address is entry 7 of
 * DownloadUrls.lutFilterUrls.
 */
package app.filter2;

import android.content.Context;

import com.prisario.photoeditor.model.download.DownloadUrls;

public class InstantFilter extends KeyedDownloadableFilter {
	public InstantFilter(Context context, int resId) {
		super(context, resId);
	}

	@Override
	public String getDownloadUrl() {
		return DownloadUrls.lutFilterUrls[7];
	}

	@Override
	public String getName() {
		return "Instant";
	}
}
