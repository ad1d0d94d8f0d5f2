package com.prisario.photoeditor.entity;

import android.content.Context;

import photo.glide.transform.FilterTransformation;

/**
 * One photo of a multi-fit, each fitted and saved on its own.
 */
public class MultiFitPhoto {

	private FilterTransformation transformation;
	private String realPath;
	private Photo photo;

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
}
