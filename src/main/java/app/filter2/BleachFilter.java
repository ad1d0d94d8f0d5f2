/*
 * Bleach filter: a KeyedDownloadableFilter named "Bleach" whose download address is entry 5 of
 * DownloadUrls.lutFilterUrls.
 */
package app.filter2;

import android.content.Context;

import com.prisario.photoeditor.model.download.DownloadUrls;

public class BleachFilter extends KeyedDownloadableFilter {
	public BleachFilter(Context context, int resId) {
		super(context, resId);
	}

	@Override
	public String getDownloadUrl() {
		return DownloadUrls.lutFilterUrls[5];
	}

	@Override
	public String getName() {
		return "Bleach";
	}
}
