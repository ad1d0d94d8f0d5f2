/*
 * Carries the editing state of one photo: its source path, the current bitmap, a crop
 * configuration and a FilterTransformation that the filter getters read from. The path starts as
 * the photo's data string and can be replaced with setPath. The bitmap and crop configuration stay
 * null until set.
 */
package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Bitmap;

import com.prisario.photoeditor.entity.Photo;
import com.welmerix.crop.CropConfig;
import filter.AdjustFilter;
import filter.ImageFilter;
import photo.glide.transform.FilterTransformation;

public class FreestylePhotoState {
    private FilterTransformation helper;
    protected String path;
    private Bitmap bitmap;
    private Photo photo;
    private CropConfig cropConfig;

    public FreestylePhotoState(Context context, Photo photo) {
        this.photo = photo;
        this.path = photo.getData();
        this.helper = new FilterTransformation(context);
    }

    public ImageFilter getDefaultState() {
        return this.helper.getGroupFilter();
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public CropConfig getCropConfig() {
        return this.cropConfig;
    }

    public ImageFilter getSavedState() {
        return this.helper.getPrimaryFilter();
    }

    public int getHelperIndex() {
        return this.helper.getOrientation();
    }

    public ImageFilter getUndoState() {
        return this.helper.getColorFilter();
    }

    public Photo getPhoto() {
        return this.photo;
    }

    public String getPath() {
        return this.path;
    }

    public FilterTransformation getHelper() {
        return this.helper;
    }

    /**
     * Replaces helper with whatever withFilterGroup returns; the filter getters and getHelperIndex
     * then read from that result.
     */
    public void rebuildHelper(Context context, AdjustFilter adjustFilter) {
        this.helper = this.helper.withFilterGroup(context, adjustFilter);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCropConfig(CropConfig cropConfig) {
        this.cropConfig = cropConfig;
    }

    /**
     * Same replacement through withPrimaryFilter, passing the index along.
     */
    public void rebuildHelperWithIndex(Context context, ImageFilter imageFilter, int i) {
        this.helper = this.helper.withPrimaryFilter(context, imageFilter, i);
    }

    /**
     * Same replacement through withColorFilter, after which getUndoState reads the new helper.
     */
    public void resetHelper(Context context, ImageFilter imageFilter) {
        this.helper = this.helper.withColorFilter(context, imageFilter);
    }

    public void setPath(String path) {
        this.path = path;
    }
}
