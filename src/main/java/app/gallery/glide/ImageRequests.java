package app.gallery.glide;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.bumptech.glide.h_2;
import com.bumptech.glide.l_2;
import com.bumptech.glide.m_2;

import i2.j_2;

import java.io.File;

import p2.o_2;

/**
 * Raw Class is used for resourceClass, hence the rawtypes suppression on the whole class.
 */
@SuppressWarnings("rawtypes")
public class ImageRequests extends l_2 implements Cloneable {
	/* package */
	ImageRequests(com.bumptech.glide.c_2 glide, m_2 requestManager, Class resourceClass, Context context) {
		super(glide, requestManager, resourceClass, context);
	}

	@Override
	public ImageRequests p0(x2.g_2 requestListener) {
		return (ImageRequests) super.p0(requestListener);
	}

	@Override
	public ImageRequests a(x2.a_2 requestOptions) {
		return (ImageRequests) super.a(requestOptions);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests c() {
		return (ImageRequests) super.c();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests d() {
		return (ImageRequests) super.d();
	}

	/**
	 * clone keeps the subclass type, so a copied builder can still be chained as ImageRequests.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests clone() {
		return (ImageRequests) super.clone();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests f(Class clazz) {
		return (ImageRequests) super.f(clazz);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests g(j_2 diskCacheStrategy) {
		return (ImageRequests) super.g(diskCacheStrategy);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests h() {
		return (ImageRequests) super.h();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests i() {
		return (ImageRequests) super.i();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests j(o_2 downsampleStrategy) {
		return (ImageRequests) super.j(downsampleStrategy);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests k(int timeout) {
		return (ImageRequests) super.k(timeout);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests w0(l_2 transitionOptions) {
		return (ImageRequests) super.w0(transitionOptions);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests l(g2.b_2 bitmapTransition) {
		return (ImageRequests) super.l(bitmapTransition);
	}

	@Override
	public ImageRequests E0(x2.g_2 requestListener) {
		return (ImageRequests) super.E0(requestListener);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests F0(Uri uri) {
		// F0 through J0 are one override per model type: Uri, File, Integer, Object and String.
		// Each keeps this return type.
		return (ImageRequests) super.F0(uri);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests G0(File file) {
		return (ImageRequests) super.G0(file);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests H0(Integer resourceId) {
		return (ImageRequests) super.H0(resourceId);
	}


	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests I0(Object model) {
		return (ImageRequests) super.I0(model);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests J0(String string) {
		return (ImageRequests) super.J0(string);
	}


	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests Q() {
		return (ImageRequests) super.Q();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests R() {
		return (ImageRequests) super.R();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests S() {
		return (ImageRequests) super.S();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests T() {
		return (ImageRequests) super.T();
	}

	@Override
	public ImageRequests W(int resourceId) {
		return (ImageRequests) super.W(resourceId);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests X(int width, int height) {
		return (ImageRequests) super.X(width, height);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests Y(int size) {
		return (ImageRequests) super.Y(size);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests Z(h_2 priority) {
		return (ImageRequests) super.Z(priority);
	}

	@SuppressWarnings({"unchecked", "CheckResult"})
	@Override
	public ImageRequests f0(g2.g_2 option, Object value) {
		return (ImageRequests) super.f0(option, value);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests g0(g2.f_2 key) {
		return (ImageRequests) super.g0(key);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests h0(float value) {
		return (ImageRequests) super.h0(value);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests i0(boolean skip) {
		return (ImageRequests) super.i0(skip);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests j0(Resources.Theme theme) {
		return (ImageRequests) super.j0(theme);
	}

	@SuppressWarnings({"unchecked"})
	@Override
	public ImageRequests k0(g2.l_2 transformation) {
		return (ImageRequests) super.k0(transformation);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests o0(boolean flag) {
		return (ImageRequests) super.o0(flag);
	}
}
