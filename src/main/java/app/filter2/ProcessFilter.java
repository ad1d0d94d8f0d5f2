/*
 * Names a downloadable filter "Process" whose download address is entry 8 of
 * DownloadUrls.lutFilterUrls; the constructor passes straight to KeyedDownloadableFilter.
 */
package app.filter2;

import android.content.Context;

import com.prisario.photoeditor.model.download.DownloadUrls;

public class ProcessFilter extends KeyedDownloadableFilter {
	public ProcessFilter(Context context, int resId) {
		super(context, resId);
	}

	@Override
	public String getDownloadUrl() {
		return DownloadUrls.lutFilterUrls[8];
	}

	@Override
	public String getName() {
		return "Process";
	}
}
