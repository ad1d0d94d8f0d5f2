package app.gallery.glide;

import android.content.res.Resources;

import g2.l_2;

import i2.j_2;

import p2.o_2;

import x2.h_2;

/**
 * Each override only casts the base result to ImageRequestOptions, so chained calls keep this
 * type. A cast throws ClassCastException if the base method returns an instance of another class.
 */
public final class ImageRequestOptions extends h_2 implements Cloneable {
	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions Q() {
		return (ImageRequestOptions) super.Q();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions R() {
		return (ImageRequestOptions) super.R();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions S() {
		return (ImageRequestOptions) super.S();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions T() {
		return (ImageRequestOptions) super.T();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions X(int width, int height) {
		return (ImageRequestOptions) super.X(width, height);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions Y(int size) {
		return (ImageRequestOptions) super.Y(size);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions Z(com.bumptech.glide.h_2 priority) {
		return (ImageRequestOptions) super.Z(priority);
	}

	/**
	 * f0 takes an option together with its value. Nothing is checked here beyond what the base
	 * method does.
	 */
	@SuppressWarnings({"unchecked", "CheckResult"})
	@Override
	public ImageRequestOptions f0(g2.g_2 option, Object value) {
		return (ImageRequestOptions) super.f0(option, value);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions g0(g2.f_2 key) {
		return (ImageRequestOptions) super.g0(key);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions h0(float value) {
		return (ImageRequestOptions) super.h0(value);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions i0(boolean skip) {
		return (ImageRequestOptions) super.i0(skip);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions j0(Resources.Theme theme) {
		return (ImageRequestOptions) super.j0(theme);
	}

	@SuppressWarnings({"unchecked"})
	@Override
	public ImageRequestOptions k0(l_2 transformation) {
		return (ImageRequestOptions) super.k0(transformation);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions o0(boolean flag) {
		return (ImageRequestOptions) super.o0(flag);
	}

	/**
	 * ImageRequestManager calls a on a new instance to copy other option objects into this type.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions a(x2.a_2 o) {
		return (ImageRequestOptions) super.a(o);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions b() {
		return (ImageRequestOptions) super.b();
	}

	/**
	 * Declaring Cloneable and narrowing clone lets callers copy options without a cast of their
	 * own.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions clone() {
		return (ImageRequestOptions) super.clone();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions f(Class clazz) {
		return (ImageRequestOptions) super.f(clazz);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions g(j_2 diskCacheStrategy) {
		return (ImageRequestOptions) super.g(diskCacheStrategy);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions i() {
		return (ImageRequestOptions) super.i();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions j(o_2 downsampleStrategy) {
		return (ImageRequestOptions) super.j(downsampleStrategy);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions k(int timeout) {
		return (ImageRequestOptions) super.k(timeout);
	}
}
