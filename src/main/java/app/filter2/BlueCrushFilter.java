/*
 * BlueCrush filter: a KeyedDownloadableFilter named "BlueCrush" whose download address is entry 6
 * of DownloadUrls.lutFilterUrls.
 */
package app.filter2;

import android.content.Context;

import com.prisario.photoeditor.model.download.DownloadUrls;

public class BlueCrushFilter extends KeyedDownloadableFilter {
	public BlueCrushFilter(Context context, int resId) {
		super(context, resId);
	}

	@Override
	public String getDownloadUrl() {
		return DownloadUrls.lutFilterUrls[6];
	}

	@Override
	public String getName() {
		return "BlueCrush";
	}
}
