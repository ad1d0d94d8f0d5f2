/*
 * Punch filter: a KeyedDownloadableFilter named "Punch" whose download address is entry 9 of
 * DownloadUrls.lutFilterUrls.
 */
package app.filter2;

import android.content.Context;

import com.prisario.photoeditor.model.download.DownloadUrls;

public class PunchFilter extends KeyedDownloadableFilter {
	public PunchFilter(Context context, int resId) {
		super(context, resId);
	}

	@Override
	public String getDownloadUrl() {
		return DownloadUrls.lutFilterUrls[9];
	}

	@Override
	public String getName() {
		return "Punch";
	}
}
