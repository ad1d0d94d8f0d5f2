/*
 * Glide bitmap transformation that runs up to three optional GPU filters (primary, color, group)
 * as one combined AdjustFilter, then applies a matrix for rotation and flips. The with... methods
 * build a new instance that replaces or merges one filter slot through ItemFactory and shares the
 * other slots and the same matrix object. copyWithOptions instead copies the matrix values before
 * adding rotation and flips. updateDiskCacheKey folds the filters' string forms, their strengths
 * and the matrix into the key, so changing any of these gives a separate cache entry.
 */
package photo.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.adjust.ItemFactory;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import effect.ProgressFilter;
import filter.AdjustFilter;
import filter.ImageFilter;
import filter.ShaderValueFilter;
import filter.ValueFilter;
import render.GPUImage;
import photo.editor.matrix.SafeMatrix;

import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * 滤镜 Transform
 */
public class FilterTransformation extends BitmapTransformation {
    private GPUImage gpuFilter;
    /**
     * Reused container: transform clears and refills its list on each call, in the order primary,
     * color, group.
     */
    private AdjustFilter filterGroup = new AdjustFilter(new ArrayList<ImageFilter>());
    /**
     * Starts as identity. Only rotate, the flips, setMatrix and copyWithOptions change it, and
     * while it stays identity transform skips the extra bitmap copy.
     */
    private Matrix matrix;
    private ImageFilter primaryFilter;
    private ImageFilter colorFilter;
    private ImageFilter groupFilter;
    /**
     * Only stored and passed between instances here; transform never reads it.
     */
    private int orientation;

    public FilterTransformation(Context context) {
        this.gpuFilter = new GPUImage(context.getApplicationContext());
        this.matrix = new SafeMatrix();
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        // Cleared first so that filters from an earlier call, or from a slot set to null since
        // then, do not stay in the chain.
        filterGroup.getFilters().clear();
        Bitmap resultBitmap = bitmap;
        if (primaryFilter != null) {
            filterGroup.getFilters().add(primaryFilter);
        }
        if (colorFilter != null) {
            filterGroup.getFilters().add(colorFilter);
        }
        if (groupFilter != null) {
            filterGroup.getFilters().add(groupFilter);
        }
        // With all three slots null the GPU pass is skipped and the input bitmap goes on
        // unchanged.
        if (filterGroup.getFilters().size() > 0) {
            gpuFilter.setImage(resultBitmap);
            gpuFilter.setFilter(filterGroup);
            resultBitmap = gpuFilter.getBitmapWithFilterApplied();
        }


        // An identity matrix returns the filtered bitmap as it is. Otherwise createBitmap copies
        // it through the matrix with filtering; for example, rotate(90) on a 400x300 bitmap gives
        // a 300x400 result.
        if (matrix.isIdentity()) {
            return resultBitmap;
        }
        return Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), matrix, true);

    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key starts with a fixed prefix followed by the three filters' string forms; a null
        // slot appends "null".
        StringBuilder sb = new StringBuilder("model.glide.FilterTransformation");
        sb.append(primaryFilter);
        sb.append(colorFilter);
        sb.append(groupFilter);
        if (primaryFilter != null) {
            sb.append(primaryFilter.getIntensity());
        }
        if (colorFilter != null) {
            // A ProgressFilter color filter adds its progress to the key instead of its intensity.
            if (colorFilter instanceof ProgressFilter) {
                sb.append(((ProgressFilter) colorFilter).getProgress());
            } else {
                sb.append(colorFilter.getIntensity());
            }
        }
        if (groupFilter != null) {
            // The group slot is cast to AdjustFilter here, so setGroupFilter must receive only an
            // AdjustFilter or null. Only ValueFilter and ShaderValueFilter members add their
            // values to the key.
            for (ImageFilter f : ((AdjustFilter) groupFilter).getFilters()) {
                if (f instanceof ValueFilter) {
                    sb.append(((ValueFilter) f).getValue());
                } else if (f instanceof ShaderValueFilter) {
                    sb.append(((ShaderValueFilter) f).getValue());
                }
            }
        }
        // The matrix string adds rotation and flips to the key, so rotated or mirrored variants
        // are cached separately.
        sb.append(matrix.toString());
        messageDigest.update(sb.toString().getBytes(Key.CHARSET));
    }


    /**
     * The source matrix values are copied, so rotate and flip calls change only the copy.
     */
    public FilterTransformation copyWithOptions(Context context, int rotation, boolean horizontal, boolean vertical) {
        // Unlike the with... methods, this does not carry the orientation over to the copy.
        FilterTransformation filterTransformation = new FilterTransformation(context);
        filterTransformation.setPrimaryFilter(primaryFilter);
        filterTransformation.setColorFilter(colorFilter);
        filterTransformation.setGroupFilter(groupFilter);
        filterTransformation.matrix.set(matrix);

        // Rotation is post-applied before the flips, so the flips act on the image after it has
        // been rotated.
        if (rotation != 0) {
            filterTransformation.rotate(rotation);
        }
        if (horizontal) {
            filterTransformation.flipHorizontal();
        }
        if (vertical) {
            filterTransformation.flipVertical();
        }
        return filterTransformation;
    }

    public FilterTransformation withFilterGroup(Context context, AdjustFilter filterGroup) {
        FilterTransformation filterTransformation = new FilterTransformation(context);
        filterTransformation.setOrientation(orientation);
        // The new group filters are merged with the current group through ItemFactory rather than
        // replacing it.
        ImageFilter mergedGroup = ItemFactory.mergeLists((AdjustFilter) groupFilter, filterGroup, context);
        filterTransformation.setPrimaryFilter(primaryFilter);
        filterTransformation.setColorFilter(colorFilter);
        filterTransformation.setGroupFilter(mergedGroup);
        // The same matrix object is passed on, not a copy, so a later rotate or flip on either
        // instance changes both.
        filterTransformation.setMatrix(matrix);
        return filterTransformation;
    }

    public FilterTransformation withPrimaryFilter(Context context, ImageFilter primaryFilter, int orientation) {
        FilterTransformation filterTransformation = new FilterTransformation(context);
        filterTransformation.setOrientation(orientation);

        // ItemFactory gets both the current primary filter and the requested one, and its result
        // fills the new instance's primary slot. The orientation argument replaces this instance's
        // orientation.
        primaryFilter = ItemFactory.reuseOrCreate(this.primaryFilter, primaryFilter, context);
        filterTransformation.setPrimaryFilter(primaryFilter);
        filterTransformation.setColorFilter(colorFilter);
        filterTransformation.setGroupFilter(groupFilter);
        filterTransformation.setMatrix(matrix);
        return filterTransformation;
    }

    public FilterTransformation withColorFilter(Context context, ImageFilter colorFilter) {
        FilterTransformation filterTransformation = new FilterTransformation(context);
        filterTransformation.setOrientation(orientation);

        // Same pattern as withPrimaryFilter but for the color slot, and this instance's own
        // orientation is kept.
        colorFilter = ItemFactory.reuseOrCreateMaterial(this.colorFilter, colorFilter, context);
        filterTransformation.setPrimaryFilter(primaryFilter);
        filterTransformation.setColorFilter(colorFilter);
        filterTransformation.setGroupFilter(groupFilter);
        filterTransformation.setMatrix(matrix);
        return filterTransformation;
    }

    public ImageFilter getGroupFilter() {
        return groupFilter;
    }

    public void setGroupFilter(ImageFilter groupFilter) {
        this.groupFilter = groupFilter;
    }

    public ImageFilter getPrimaryFilter() {
        return primaryFilter;
    }

    public void setPrimaryFilter(ImageFilter primaryFilter) {
        this.primaryFilter = primaryFilter;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void flipHorizontal() {
        // Scaling by -1 mirrors around the origin; createBitmap in transform places the result
        // back into positive coordinates, so no translate is added.
        this.matrix.postScale(-1.0f, 1.0f);
    }

    public void flipVertical() {
        this.matrix.postScale(1.0f, -1.0f);
    }

    public ImageFilter getColorFilter() {
        return colorFilter;
    }

    public void setColorFilter(ImageFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    /**
     * Stores the given object without copying it, so later changes by the caller also affect this
     * transformation.
     */
    public void setMatrix(Matrix mtx) {
        this.matrix = mtx;
    }


    public void rotate(int degrees) {
        // Post-concatenated, so successive calls add up; for example, rotate(90) called twice
        // turns the image by 180 degrees.
        this.matrix.postRotate((float) degrees);
    }
}
