/*
 * Adore filter: a KeyedDownloadableFilter named "Adore" whose download address is entry 0 of
 * DownloadUrls.lutFilterUrls.
 */
package app.filter2;

import android.content.Context;

import com.prisario.photoeditor.model.download.DownloadUrls;

public class AdoreFilter extends KeyedDownloadableFilter {
	
	public AdoreFilter(Context context, int resId) {
		super(context, resId);
	}
	
	@Override
	public String getDownloadUrl() {
		return DownloadUrls.lutFilterUrls[0];
	}
	
	@Override
	public String getName() {
		return "Adore";
	}
}
