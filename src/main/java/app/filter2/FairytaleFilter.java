/*
 * Names a downloadable filter "Fairytale" whose download address is entry 1 of
 * DownloadUrls.lutFilterUrls; the constructor passes straight to KeyedDownloadableFilter.
 */
package app.filter2;

import android.content.Context;

import com.prisario.photoeditor.model.download.DownloadUrls;

public class FairytaleFilter extends KeyedDownloadableFilter {
	public FairytaleFilter(Context context, int resId) {
		super(context, resId);
	}

	@Override
	public String getDownloadUrl() {
		return DownloadUrls.lutFilterUrls[1];
	}

	@Override
	public String getName() {
		return "Fairytale";
	}
}
