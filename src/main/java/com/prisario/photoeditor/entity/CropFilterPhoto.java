/*
 * Adds to a filtered photo a glitch filter, kept as the transformation's colour filter, and a crop
 * config held beside the transformation.
 */
package com.prisario.photoeditor.entity;

import android.content.Context;

import com.welmerix.crop.CropConfig;

import filter.ImageFilter;

/**
 * A filtered photo that also has a glitch filter and a crop config.
 */
public abstract class CropFilterPhoto extends FilterPhoto {

	/**
	 * Stored apart from the transformation; null until setCropConfig is called.
	 */
	private CropConfig cropConfig;

	protected CropFilterPhoto(Context context, Photo photo) {
		super(context, photo);
	}

	public ImageFilter getGlitchFilter() {
		return getTransformation().getColorFilter();
	}

	public void setGlitchFilter(Context context, ImageFilter imageFilter) {
		// The transformation returned by withColorFilter takes the place of the current one.
		setTransformation(getTransformation().withColorFilter(context, imageFilter));
	}

	public CropConfig getCropConfig() {
		return cropConfig;
	}

	public void setCropConfig(CropConfig cropConfig) {
		this.cropConfig = cropConfig;
	}
}
