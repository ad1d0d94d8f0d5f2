package app.filter2;

import android.content.Context;

import com.prisario.photoeditor.model.download.DownloadManager;

import glfilter.DownloadableFilter;

/**
 * Base for download-backed filters that differ only in their download key and name.
 */
public abstract class KeyedDownloadableFilter extends DownloadableFilter {
	
	public KeyedDownloadableFilter(Context context, int resId) {
		super("", context);
		this.resId = resId;
	}
	
	// Resolves the downloaded resource registered under this filter's key.
	@Override
	public Object getDownloadedResource() {
		return DownloadManager.getResource(getDownloadKey());
	}
}
