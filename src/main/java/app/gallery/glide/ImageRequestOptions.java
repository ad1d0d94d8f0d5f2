/*
 * RequestOptions subclass that keeps its own type through fluent chains: each override forwards to
 * the base method unchanged and casts what it returns back to ImageRequestOptions.
 * ImageRequestManager stores only this type and converts other option objects by calling apply on
 * a new instance. It adds no state or behaviour beyond the narrower return types.
 */
package app.gallery.glide;

import android.content.res.Resources;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The casts rely on the base methods returning either this object or a copy made through clone;
 * Object-level cloning keeps the runtime class, so such copies are still ImageRequestOptions and
 * the casts hold.
 */
public final class ImageRequestOptions extends RequestOptions implements Cloneable {
	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions optionalCenterCrop() {
		return (ImageRequestOptions) super.optionalCenterCrop();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions optionalCenterInside() {
		return (ImageRequestOptions) super.optionalCenterInside();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions optionalCircleCrop() {
		return (ImageRequestOptions) super.optionalCircleCrop();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions optionalFitCenter() {
		return (ImageRequestOptions) super.optionalFitCenter();
	}

	/**
	 * Width and height are forwarded unchanged, so any validation of them is the base method's.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions override(int width, int height) {
		return (ImageRequestOptions) super.override(width, height);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions placeholder(int resourceId) {
		return (ImageRequestOptions) super.placeholder(resourceId);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions priority(Priority priority) {
		return (ImageRequestOptions) super.priority(priority);
	}

	/**
	 * set takes an option together with its value. Nothing is checked here beyond what the base
	 * method does.
	 */
	@SuppressWarnings({"unchecked", "CheckResult"})
	@Override
	public ImageRequestOptions set(Option option, Object value) {
		return (ImageRequestOptions) super.set(option, value);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions signature(Key key) {
		return (ImageRequestOptions) super.signature(key);
	}

	/**
	 * The multiplier is passed through as given, leaving range checks to the base.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions sizeMultiplier(float value) {
		return (ImageRequestOptions) super.sizeMultiplier(value);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions skipMemoryCache(boolean skip) {
		return (ImageRequestOptions) super.skipMemoryCache(skip);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions theme(Resources.Theme theme) {
		return (ImageRequestOptions) super.theme(theme);
	}

	/**
	 * Takes a raw Transformation, so the resource type it transforms is not checked at compile
	 * time.
	 */
	@SuppressWarnings({"unchecked"})
	@Override
	public ImageRequestOptions transform(Transformation transformation) {
		return (ImageRequestOptions) super.transform(transformation);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions useAnimationPool(boolean flag) {
		return (ImageRequestOptions) super.useAnimationPool(flag);
	}

	/**
	 * ImageRequestManager calls apply on a new instance to copy other option objects into this type.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions apply(BaseRequestOptions o) {
		return (ImageRequestOptions) super.apply(o);
	}

	/**
	 * After autoClone, later changes in the base go to clones; because clone below is also
	 * narrowed, those clones still pass the casts in the other overrides.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions autoClone() {
		return (ImageRequestOptions) super.autoClone();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions clone() {
		return (ImageRequestOptions) super.clone();
	}

	/**
	 * decode takes a raw Class, so the decoded resource type is unchecked here as well.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions decode(Class clazz) {
		return (ImageRequestOptions) super.decode(clazz);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
		return (ImageRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions dontTransform() {
		return (ImageRequestOptions) super.dontTransform();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
		return (ImageRequestOptions) super.downsample(downsampleStrategy);
	}

	/**
	 * error and placeholder take Android resource ids, which are passed on without checking that
	 * the resource exists.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ImageRequestOptions error(int resourceId) {
		return (ImageRequestOptions) super.error(resourceId);
	}
}
