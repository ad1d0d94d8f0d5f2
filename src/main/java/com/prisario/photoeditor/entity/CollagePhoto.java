package com.prisario.photoeditor.entity;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * One photo in a collage cell with its filters, crop config and decoded bitmap.
 */
public class CollagePhoto extends CropFilterPhoto {

	private Bitmap bitmap;

	public CollagePhoto(Context context, Photo photo) {
		super(context, photo);
	}

	@Override
	public void hFlip(Context context) {
		super.hFlip(context);
	}

	@Override
	public void vFlip(Context context) {
		super.vFlip(context);
	}

	@Override
	public void rotate(Context context) {
		super.rotate(context);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
