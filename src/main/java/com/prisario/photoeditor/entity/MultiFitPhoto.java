package com.prisario.photoeditor.entity;

import android.content.Context;
import android.graphics.Bitmap;

import filter.AdjustFilter;
import filter.ImageFilter;

import photo.glide.transform.FilterTransformation;

/**
 * One photo of a multi-fit, each fitted and saved on its own.
 */
public class MultiFitPhoto {

	private FilterTransformation transformation;
	private String realPath;
	private Photo photo;
	/**
	 * The photo decoded through its transformation for the preview row.
	 */
	private Bitmap transformBitmap;

	/**
	 * realPath starts as the photo's data path and can later be replaced independently of the
	 * photo.
	 */
	public MultiFitPhoto(Context context, Photo photo) {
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

	public void setAdjustFilter(Context context, AdjustFilter groupFilter) {
		transformation = transformation.withFilterGroup(context, groupFilter);
	}

	/**
	 * position is the filter's place in its list, kept as the transformation's orientation value.
	 */
	public void setFilter(Context context, ImageFilter imageFilter, int position) {
		transformation = transformation.withPrimaryFilter(context, imageFilter, position);
	}

	public void setTransformBitmap(Bitmap transformBitmap) {
		this.transformBitmap = transformBitmap;
	}
}
