/*
 * Glide request manager whose builders are ImageRequests and whose stored options are
 * ImageRequestOptions. as creates each builder. The other as* and load overrides call the base
 * method and cast its result, so callers can chain on the subclass types without casting
 * themselves. setRequestOptions converts any plain RequestOptions before handing it to the base.
 */
package app.gallery.glide;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * The casts in this class hold only while the base methods return builders that as creates.
 */
@SuppressWarnings("deprecation")
public class ImageRequestManager extends RequestManager {
	public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
		super(glide, lifecycle, treeNode, context);
	}

	/**
	 * Every call returns a new builder bound to this manager, its Glide instance and its context;
	 * resourceClass is raw, so the result's resource type is not checked against it.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public ImageRequests as(Class resourceClass) {
		return new ImageRequests(this.glide, this, resourceClass, this.context);
	}

	@Override
	public ImageRequests asBitmap() {
		return (ImageRequests) super.asBitmap();
	}

	@Override
	protected void setRequestOptions(RequestOptions options) {
		// super.setRequestOptions always receives an ImageRequestOptions. Any other option object is first copied
		// into a new one through apply.
		if (options instanceof ImageRequestOptions) {
			super.setRequestOptions(options);
		} else {
			super.setRequestOptions(new ImageRequestOptions().apply(options));
		}
	}

	@Override
	public ImageRequests asDrawable() {
		return (ImageRequests) super.asDrawable();
	}

	@Override
	public ImageRequests asGif() {
		return (ImageRequests) super.asGif();
	}

	/**
	 * Each load override casts the base result the same way, and throws ClassCastException if the
	 * base ever returns a builder that did not come from as.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests load(Uri uri) {
		return (ImageRequests) super.load(uri);
	}


	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests load(File file) {
		return (ImageRequests) super.load(file);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests load(Integer resourceId) {
		return (ImageRequests) super.load(resourceId);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests load(Object model) {
		return (ImageRequests) super.load(model);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests load(String string) {
		return (ImageRequests) super.load(string);
	}
}
