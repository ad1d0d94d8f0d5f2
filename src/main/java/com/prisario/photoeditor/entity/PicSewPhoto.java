package com.prisario.photoeditor.entity;

import android.content.Context;

import filter.AdjustFilter;
import filter.ImageFilter;

import photo.glide.transform.FilterTransformation;

/**
 * One photo of a picsew, with its filters, its flips and the turn it has been given.
 */
public class PicSewPhoto {

	private FilterTransformation transformation;
	private String realPath;
	private Photo photo;
	private int rotationDegrees;

	/**
	 * realPath starts as the photo's data path and can later be replaced independently of the
	 * photo.
	 */
	public PicSewPhoto(Context context, Photo photo) {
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

	public void setRealPath(String realPath) {
		this.realPath = realPath;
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
		rotationDegrees = (rotationDegrees + 90) % 360;
	}

	/**
	 * The turn rotate has given the photo, 0, 90, 180 or 270.
	 */
	public int getRotationDegrees() {
		return rotationDegrees;
	}

	public void setRotationDegrees(int rotationDegrees) {
		this.rotationDegrees = rotationDegrees;
	}
}
