/*
 * Glide RequestBuilder subclass handed out by ImageRequestManager.as. Every override forwards to
 * RequestBuilder with the same arguments and casts the result to ImageRequests, so a chain such as
 * load, then centerCrop, then placeholder stays typed as this class. The class extends a raw base
 * type, so the compiler does not track the kind of resource the builder produces. The only state
 * is what RequestBuilder holds.
 */
package app.gallery.glide;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * The raw RequestBuilder base is why rawtypes and, on most overrides, unchecked are suppressed;
 * each cast depends on the base returning this builder or a clone of it, and Object-level cloning
 * keeps the ImageRequests class.
 */
@SuppressWarnings("rawtypes")
public class ImageRequests extends RequestBuilder implements Cloneable {
	/* package */
	ImageRequests(Glide glide, RequestManager requestManager, Class resourceClass, Context context) {
		// The constructor is package-private, so outside app.gallery.glide these builders come
		// only from ImageRequestManager.as, which passes its own Glide instance, itself and its
		// context.
		super(glide, requestManager, resourceClass, context);
	}

	/**
	 * addListener adds to the listeners already set, while listener further down replaces them;
	 * both return this builder type.
	 */
	@Override
	public ImageRequests addListener(RequestListener requestListener) {
		return (ImageRequests) super.addListener(requestListener);
	}

	/**
	 * Merges the given options into this builder; ImageRequestOptions and plain RequestOptions
	 * both fit, since the parameter is their shared base type.
	 */
	@Override
	public ImageRequests apply(BaseRequestOptions requestOptions) {
		return (ImageRequests) super.apply(requestOptions);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests centerCrop() {
		return (ImageRequests) super.centerCrop();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests centerInside() {
		return (ImageRequests) super.centerInside();
	}

	/**
	 * Returns a copy typed as ImageRequests, so a configured builder can be kept as a template and
	 * cloned before each further chain.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests clone() {
		return (ImageRequests) super.clone();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests decode(Class clazz) {
		return (ImageRequests) super.decode(clazz);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
		return (ImageRequests) super.diskCacheStrategy(diskCacheStrategy);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests dontAnimate() {
		return (ImageRequests) super.dontAnimate();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests dontTransform() {
		return (ImageRequests) super.dontTransform();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests downsample(DownsampleStrategy downsampleStrategy) {
		return (ImageRequests) super.downsample(downsampleStrategy);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests error(int resourceId) {
		return (ImageRequests) super.error(resourceId);
	}

	/**
	 * Takes a raw TransitionOptions, so its match with the builder's resource type is not checked
	 * at compile time.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests transition(TransitionOptions transitionOptions) {
		return (ImageRequests) super.transition(transitionOptions);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests format(DecodeFormat format) {
		return (ImageRequests) super.format(format);
	}

	@Override
	public ImageRequests listener(RequestListener requestListener) {
		return (ImageRequests) super.listener(requestListener);
	}

	/**
	 * The overload that runs depends on the argument's static type: a String path picks
	 * load(String) rather than load(Object).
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


	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests optionalCenterCrop() {
		return (ImageRequests) super.optionalCenterCrop();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests optionalCenterInside() {
		return (ImageRequests) super.optionalCenterInside();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests optionalCircleCrop() {
		return (ImageRequests) super.optionalCircleCrop();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests optionalFitCenter() {
		return (ImageRequests) super.optionalFitCenter();
	}

	/**
	 * A single size is applied as both width and height, so override(200) asks for the same size
	 * as override(200, 200).
	 */
	@Override
	public ImageRequests override(int size) {
		return (ImageRequests) super.override(size);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests override(int width, int height) {
		return (ImageRequests) super.override(width, height);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests placeholder(int resourceId) {
		return (ImageRequests) super.placeholder(resourceId);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests priority(Priority priority) {
		return (ImageRequests) super.priority(priority);
	}

	/**
	 * Stores an option value on this request; because Option is raw, the value's type is not
	 * checked against the option here.
	 */
	@SuppressWarnings({"unchecked", "CheckResult"})
	@Override
	public ImageRequests set(Option option, Object value) {
		return (ImageRequests) super.set(option, value);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests signature(Key key) {
		return (ImageRequests) super.signature(key);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests sizeMultiplier(float value) {
		return (ImageRequests) super.sizeMultiplier(value);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests skipMemoryCache(boolean skip) {
		return (ImageRequests) super.skipMemoryCache(skip);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests theme(Resources.Theme theme) {
		return (ImageRequests) super.theme(theme);
	}

	/**
	 * Raw Transformation, so its resource type is not checked against what this builder decodes.
	 */
	@SuppressWarnings({"unchecked"})
	@Override
	public ImageRequests transform(Transformation transformation) {
		return (ImageRequests) super.transform(transformation);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageRequests useAnimationPool(boolean flag) {
		return (ImageRequests) super.useAnimationPool(flag);
	}
}
