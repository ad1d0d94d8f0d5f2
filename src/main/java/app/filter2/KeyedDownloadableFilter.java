package app.filter2;

import android.content.Context;

import filter.DownloadableFilter;

/**
 * Base for download-backed filters that differ only in their download url and name.
 */
public abstract class KeyedDownloadableFilter extends DownloadableFilter {
	
	public KeyedDownloadableFilter(Context context, int resId) {
		super(context, resId);
	}
}
