package com.prisario.photoeditor.entity;

import android.content.Context;

/**
 * One photo of a picsew, with its filters, its flips and the turn it has been given.
 */
public class PicSewPhoto extends FilterPhoto {

	private int rotationDegrees;

	public PicSewPhoto(Context context, Photo photo) {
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
