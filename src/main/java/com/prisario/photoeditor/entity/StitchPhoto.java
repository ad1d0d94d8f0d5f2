/*
 * Wraps a Photo for stitching with the state needed to edit and show it. That state is a
 * FilterTransformation holding the filters and orientation edits, a loaded Bitmap, two display
 * rectangles, four clip values, a crop config and size limits. Every filter, rotate or flip method
 * assigns the transformation field the result of a with... or copyWithOptions call on the current
 * one, so the field may point to a new object after each edit. realPath starts as the photo's data
 * and can be changed separately, while photo stays the one given.
 */
package com.prisario.photoeditor.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.welmerix.crop.CropConfig;

import filter.AdjustFilter;

import filter.ImageFilter;

import photo.glide.transform.FilterTransformation;

public class StitchPhoto {

	private FilterTransformation transformation;
	private Bitmap bitmap;
	/**
	 * Both rectangles start empty and are returned by reference with no setter, so callers fill
	 * them in place.
	 */
	private Rect showRect = new Rect();
	private RectF previewShowRect = new RectF();
	private String realPath;
	private Photo photo;
	private int clipTop;
	private int clipLeft;
	private int clipRight;
	private int clipBottom;
	private CropConfig cropConfig;
	private int maxWidth, maxHeight;

	public StitchPhoto(Context context, Photo photo) {
		this.photo = photo;
		this.realPath = photo.getData();
		// Created here because the filter getters below read from transformation without a null
		// check.
		transformation = new FilterTransformation(context);
	}

	public ImageFilter getAdjustFilter() {
		return transformation.getGroupFilter();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getClipBottom() {
		return clipBottom;
	}

	public int getClipLeft() {
		return clipLeft;
	}

	public int getClipRight() {
		return clipRight;
	}

	public int getClipTop() {
		return clipTop;
	}

	public CropConfig getCropConfig() {
		return cropConfig;
	}

	public ImageFilter getFilter() {
		return transformation.getPrimaryFilter();
	}

	public int getFilterSetPosition() {
		return transformation.getOrientation();
	}

	public ImageFilter getGlitchFilter() {
		return transformation.getColorFilter();
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public Photo getPhoto() {
		return photo;
	}

	public RectF getPreviewShowRect() {
		return previewShowRect;
	}

	public String getRealPath() {
		return realPath;
	}

	public Rect getShowRect() {
		return showRect;
	}

	public FilterTransformation getTransformation() {
		return transformation;
	}

	public void hFlip(Context context) {
		// hFlip, rotate and vFlip differ only in the options passed to copyWithOptions: (0, true,
		// false) here, (90, false, false) for rotate, and (0, false, true) for vFlip.
		transformation = transformation.copyWithOptions(context, 0, true, false);
	}

	public void rotate(Context context) {
		transformation = transformation.copyWithOptions(context, 90, false, false);
	}

	/**
	 * Replaces the field with the returned transformation, so a reference obtained earlier through
	 * getTransformation may no longer reflect later edits.
	 */
	public void setAdjustFilter(Context context, AdjustFilter groupFilter) {
		transformation = transformation.withFilterGroup(context, groupFilter);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setClipBottom(int clipBottom) {
		this.clipBottom = clipBottom;
	}

	public void setClipLeft(int clipLeft) {
		this.clipLeft = clipLeft;
	}

	public void setClipRight(int clipRight) {
		this.clipRight = clipRight;
	}

	public void setClipTop(int clipTop) {
		this.clipTop = clipTop;
	}

	public void setCropConfig(CropConfig cropConfig) {
		this.cropConfig = cropConfig;
	}

	/**
	 * The orientation passed here goes to withPrimaryFilter together with the filter; getFilter
	 * then reads the primary filter back from the resulting transformation.
	 */
	public void setFilter(Context context, ImageFilter imageFilter, int orientation) {
		transformation = transformation.withPrimaryFilter(context, imageFilter, orientation);
	}

	public void setGlitchFilter(Context context, ImageFilter imageFilter) {
		transformation = transformation.withColorFilter(context, imageFilter);
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void setRealPath(String realPath) {
		this.realPath = realPath;
	}

	public void vFlip(Context context) {
		transformation = transformation.copyWithOptions(context, 0, false, true);
	}
}
