/*
 * Keeps one picked photo and a FilterTransformation that holds its primary filter, adjust filter
 * and any flips or turns. Every change assigns back the transformation returned by a with- or
 * copy- call on the current one, so later getters read what the last change left.
 */
package com.prisario.photoeditor.entity;

import android.content.Context;

import filter.AdjustFilter;
import filter.ImageFilter;

import photo.glide.transform.FilterTransformation;

/**
 * One photo with its filters kept in a transformation, the base of the editor's photo types.
 */
public abstract class FilterPhoto {

	private FilterTransformation transformation;
	private String realPath;
	private Photo photo;

	protected FilterPhoto(Context context, Photo photo) {
		this.photo = photo;
		// Starts as the photo's data path; setRealPath can point it at another file while photo
		// keeps the original.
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

	protected void setTransformation(FilterTransformation transformation) {
		this.transformation = transformation;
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
	 * The position is stored as the transformation's orientation, so this returns the orientation
	 * last passed to setFilter.
	 */
	public int getFilterSetPosition() {
		return transformation.getOrientation();
	}

	public void setFilter(Context context, ImageFilter imageFilter, int orientation) {
		transformation = transformation.withPrimaryFilter(context, imageFilter, orientation);
	}

	/**
	 * Flips and turns for the types that offer them.
	 */
	protected void hFlip(Context context) {
		// An angle of 0 with only the horizontal flag set mirrors without turning.
		transformation = transformation.copyWithOptions(context, 0, true, false);
	}

	protected void vFlip(Context context) {
		transformation = transformation.copyWithOptions(context, 0, false, true);
	}

	protected void rotate(Context context) {
		// Each call adds a 90-degree turn through a fresh copy.
		transformation = transformation.copyWithOptions(context, 90, false, false);
	}
}
