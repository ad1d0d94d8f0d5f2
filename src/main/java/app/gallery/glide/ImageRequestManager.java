package app.gallery.glide;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.m_2;
import com.bumptech.glide.manager.l_2;
import com.bumptech.glide.manager.q_2;

import java.io.File;

import x2.h_2;

/**
 * The casts in this class hold only while the base methods return builders that d creates.
 */
@SuppressWarnings("deprecation")
public class ImageRequestManager extends m_2 {
	public ImageRequestManager(com.bumptech.glide.c_2 glide, l_2 lifecycle, q_2 treeNode, Context context) {
		super(glide, lifecycle, treeNode, context);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public ImageRequests d(Class resourceClass) {
		return new ImageRequests(this.a, this, resourceClass, this.b);
	}

	@Override
	public ImageRequests e() {
		return (ImageRequests) super.e();
	}

	@Override
	protected void A(h_2 options) {
		// super.A always receives an ImageRequestOptions. Any other option object is first copied
		// into a new one through a.
		if (options instanceof ImageRequestOptions) {
			super.A(options);
		} else {
			super.A(new ImageRequestOptions().a(options));
		}
	}

	@Override
	public ImageRequests k() {
		return (ImageRequests) super.k();
	}

	@Override
	public ImageRequests l() {
		return (ImageRequests) super.l();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests r(Uri uri) {
		return (ImageRequests) super.r(uri);
	}


	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests s(File file) {
		return (ImageRequests) super.s(file);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests t(Integer resourceId) {
		return (ImageRequests) super.t(resourceId);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests u(Object model) {
		return (ImageRequests) super.u(model);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests v(String string) {
		return (ImageRequests) super.v(string);
	}
}
