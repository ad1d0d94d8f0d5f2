package com.prisario.photoeditor.entity;

import android.content.Context;
import android.graphics.Bitmap;

import com.welmerix.crop.CropConfig;

import filter.AdjustFilter;
import filter.ImageFilter;

import photo.glide.transform.FilterTransformation;

/**
 * One photo in a collage cell with its filters, crop config and decoded bitmap.
 */
public class CollagePhoto {

	private FilterTransformation transformation;
	private String realPath;
	private Photo photo;
	private Bitmap bitmap;
	private CropConfig cropConfig;

	/**
	 * realPath starts as the photo's data path and can later be replaced independently of the
	 * photo.
	 */
	public CollagePhoto(Context context, Photo photo) {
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

	public void setRealPath(String realPath) {
		this.realPath = realPath;
	}

	public CropConfig getCropConfig() {
		return cropConfig;
	}

	public void setCropConfig(CropConfig cropConfig) {
		this.cropConfig = cropConfig;
	}

	public void hFlip(Context context) {
		transformation = transformation.copyWithOptions(context, 0, true, false);
	}

	public void vFlip(Context context) {
		transformation = transformation.copyWithOptions(context, 0, false, true);
	}

	public void rotate(Context context) {
		// Each call adds a 90-degree turn through a fresh copy.
		transformation = transformation.copyWithOptions(context, 90, false, false);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
