package com.prisario.photoeditor.entity;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * One photo of a multi-fit, each fitted and saved on its own.
 */
public class MultiFitPhoto extends FilterPhoto {

	/**
	 * The photo decoded through its transformation for the preview row.
	 */
	private Bitmap transformBitmap;

	public MultiFitPhoto(Context context, Photo photo) {
		super(context, photo);
	}

	public void setTransformBitmap(Bitmap transformBitmap) {
		this.transformBitmap = transformBitmap;
	}
}
