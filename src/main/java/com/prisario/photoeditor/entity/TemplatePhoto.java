package com.prisario.photoeditor.entity;

import android.content.Context;

/**
 * One photo placed in a template with its filters and crop config.
 */
public class TemplatePhoto extends CropFilterPhoto {

	public TemplatePhoto(Context context, Photo photo) {
		super(context, photo);
	}
}
