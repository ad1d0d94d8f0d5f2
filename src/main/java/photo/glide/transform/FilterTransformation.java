package photo.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.adjust.ItemFactory;
import effect.ProgressFilter;
import photo.editor.matrix.SafeMatrix;

import java.security.MessageDigest;
import java.util.List;

/**
 * 滤镜 Transform
 */
public class FilterTransformation extends p2.h_2 {
    /**
     * The GPU filter is built from the application context so the transformation does not hold an
     * activity.
     */
    private f7.f_2 gpuFilter;
    private g7.b_2 filterGroup = new g7.b_2(null);
    private Matrix matrix;
    private g7.a_2 primaryFilter;
    private g7.a_2 colorFilter;
    private g7.a_2 groupFilter;
    private int orientation;

    public FilterTransformation(Context context) {
        this.gpuFilter = new f7.f_2(context.getApplicationContext());
        this.matrix = new SafeMatrix();
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        // The group is emptied first so filters from an earlier call are not applied twice.
        filterGroup.G();
        Bitmap resultBitmap = bitmap;
        if (primaryFilter != null) {
            filterGroup.F(primaryFilter);
        }
        if (colorFilter != null) {
            filterGroup.F(colorFilter);
        }
        if (groupFilter != null) {
            filterGroup.F(groupFilter);
        }
        // With no filters set the GPU pass is skipped and the input bitmap is passed through
        // unchanged.
        if (filterGroup.I() > 0) {
            gpuFilter.q(resultBitmap);
            gpuFilter.o(filterGroup);
            resultBitmap = gpuFilter.h();
        }


        // An identity matrix returns the filtered bitmap without making another copy.
        if (matrix.isIdentity()) {
            return resultBitmap;
        }
        return Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), matrix, true);

    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The cache key covers each filter's settings and the matrix, so any change in filter
        // values or rotation gives a different cached result.
        StringBuilder sb = new StringBuilder("model.glide.FilterTransformation");
        sb.append(primaryFilter);
        sb.append(colorFilter);
        sb.append(groupFilter);
        if (primaryFilter != null) {
            sb.append(primaryFilter.g());
        }
        if (colorFilter != null) {
            // Progress filters contribute their progress value, so the same filter at another
            // strength is cached separately.
            if (colorFilter instanceof ProgressFilter) {
                sb.append(((ProgressFilter) colorFilter).getProgress());
            } else {
                sb.append(colorFilter.g());
            }
        }
        if (groupFilter != null) {
            for (g7.a_2 f : (List<g7.a_2>) ((g7.b_2) groupFilter).J()) {
                if (f instanceof f7.a_2) {
                    sb.append(((f7.a_2) f).F());
                } else if (f instanceof f7.d_2) {
                    sb.append(((f7.d_2) f).G());
                }
            }
        }
        sb.append(matrix.toString());
        messageDigest.update(sb.toString().getBytes(Key.CHARSET));
    }


    /**
     * The source matrix object is shared, so rotate and flip calls mutate it for both this and the
     * copy.
     */
    public FilterTransformation copyWithOptions(Context context, int rotation, boolean horizontal, boolean vertical) {
        FilterTransformation filterTransformation = new FilterTransformation(context);
        filterTransformation.setPrimaryFilter(primaryFilter);
        filterTransformation.setColorFilter(colorFilter);
        filterTransformation.setGroupFilter(groupFilter);
        filterTransformation.setMatrix(matrix);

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

    public FilterTransformation withFilterGroup(Context context, g7.b_2 filterGroup) {
        FilterTransformation filterTransformation = new FilterTransformation(context);
        filterTransformation.setOrientation(orientation);
        // The existing group and the given group are merged into one group for the new
        // transformation.
        g7.a_2 mergedGroup = ItemFactory.mergeLists((g7.b_2) groupFilter, filterGroup, context);
        filterTransformation.setPrimaryFilter(primaryFilter);
        filterTransformation.setColorFilter(colorFilter);
        filterTransformation.setGroupFilter(mergedGroup);
        filterTransformation.setMatrix(matrix);
        return filterTransformation;
    }

    public FilterTransformation withPrimaryFilter(Context context, g7.a_2 primaryFilter, int orientation) {
        FilterTransformation filterTransformation = new FilterTransformation(context);
        filterTransformation.setOrientation(orientation);

        // The existing primary filter is passed along with the new one to produce the filter that
        // is used.
        primaryFilter = ItemFactory.reuseOrCreate(this.primaryFilter, primaryFilter, context);
        filterTransformation.setPrimaryFilter(primaryFilter);
        filterTransformation.setColorFilter(colorFilter);
        filterTransformation.setGroupFilter(groupFilter);
        filterTransformation.setMatrix(matrix);
        return filterTransformation;
    }

    public FilterTransformation withColorFilter(Context context, g7.a_2 colorFilter) {
        FilterTransformation filterTransformation = new FilterTransformation(context);
        filterTransformation.setOrientation(orientation);

        colorFilter = ItemFactory.reuseOrCreateMaterial(this.colorFilter, colorFilter, context);
        filterTransformation.setPrimaryFilter(primaryFilter);
        filterTransformation.setColorFilter(colorFilter);
        filterTransformation.setGroupFilter(groupFilter);
        filterTransformation.setMatrix(matrix);
        return filterTransformation;
    }

    public g7.a_2 getGroupFilter() {
        return groupFilter;
    }

    public void setGroupFilter(g7.a_2 groupFilter) {
        this.groupFilter = groupFilter;
    }

    public g7.a_2 getPrimaryFilter() {
        return primaryFilter;
    }

    public void setPrimaryFilter(g7.a_2 primaryFilter) {
        this.primaryFilter = primaryFilter;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Post-concatenated, so flips and rotations apply in the order they are called.
     */
    public void flipHorizontal() {
        this.matrix.postScale(-1.0f, 1.0f);
    }

    public void flipVertical() {
        this.matrix.postScale(1.0f, -1.0f);
    }

    public g7.a_2 getColorFilter() {
        return colorFilter;
    }

    public void setColorFilter(g7.a_2 colorFilter) {
        this.colorFilter = colorFilter;
    }

    public void setMatrix(Matrix mtx) {
        this.matrix = mtx;
    }


    public void rotate(int degrees) {
        this.matrix.postRotate((float) degrees);
    }
}
