package com.prisario.photoeditor.entity;

import android.content.Context;

import com.welmerix.crop.CropConfig;

import filter.AdjustFilter;
import filter.ImageFilter;

import photo.glide.transform.FilterTransformation;

/**
 * One photo placed in a template with its filters and crop config.
 */
public class TemplatePhoto {

	private FilterTransformation transformation;
	private String realPath;
	private Photo photo;
	private CropConfig cropConfig;

	/**
	 * realPath starts as the photo's data path and can later be replaced independently of the
	 * photo.
	 */
	public TemplatePhoto(Context context, Photo photo) {
		this.photo = photo;
		this.realPath = photo.getData();
		transformation = new FilterTransformation(context);
	}

	public Photo getPhoto() {
		return photo;
	}

	public String getRealPath() {
		return realPath;
	}

	public void setRealPath(String realPath) {
		this.realPath = realPath;
	}

	public FilterTransformation getTransformation() {
		return transformation;
	}

	public ImageFilter getAdjustFilter() {
		return transformation.getGroupFilter();
	}

	public void setAdjustFilter(Context context, AdjustFilter groupFilter) {
		transformation = transformation.withFilterGroup(context, groupFilter);
	}

	public ImageFilter getFilter() {
		return transformation.getPrimaryFilter();
	}

	/**
	 * Returns the transformation's orientation value, the one passed to setFilter.
	 */
	public int getFilterSetPosition() {
		return transformation.getOrientation();
	}

	public void setFilter(Context context, ImageFilter imageFilter, int orientation) {
		transformation = transformation.withPrimaryFilter(context, imageFilter, orientation);
	}

	public ImageFilter getGlitchFilter() {
		return transformation.getColorFilter();
	}

	public void setGlitchFilter(Context context, ImageFilter imageFilter) {
		transformation = transformation.withColorFilter(context, imageFilter);
	}

	public CropConfig getCropConfig() {
		return cropConfig;
	}

	public void setCropConfig(CropConfig cropConfig) {
		this.cropConfig = cropConfig;
	}
}
