/*
 * Each overridden mutator cleans its arguments before passing them to android.graphics.Matrix.
 * Angles, skews, pivots and translations that are NaN or infinite become 0. Scale factors go
 * through clampScale. set and setValues check whole matrices instead of single arguments. set
 * falls back to identity when the source is null or holds any bad entry, while setValues repairs
 * entries one at a time. invert refuses to work from a non-finite matrix and resets an output that
 * comes out non-finite.
 */
package photo.editor.matrix;

import android.graphics.Matrix;
import android.util.Log;

/** Matrix that replaces NaN or infinite arguments so it never holds non-finite values. */
public class SafeMatrix extends Matrix {
    /**
     * Copies all nine entries into a fresh array and fails on the first NaN or infinity. It is
     * used both on this matrix and on matrices passed in.
     */
    private static boolean isValidMatrix(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        for (int i = 0; i < 9; i++) {
            float value = values[i];
            if (Float.isNaN(value) || Float.isInfinite(value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Finite values pass through; NaN and both infinities become the default. For example,
     * finiteOrDefault(Float.NaN, 0) gives 0 and finiteOrDefault(2.5f, 0) gives 2.5.
     */
    private static float finiteOrDefault(float value, float defaultValue) {
        return Float.isNaN(value) || Float.isInfinite(value) ? defaultValue : value;
    }

    // Non-finite or zero scales become 1; others are kept within [0.001, 10000] in magnitude.
    private static float clampScale(float scale) {
        // Zero maps to 1 instead of to the 0.001 floor, so a zero scale leaves that axis unchanged
        // rather than collapsing it.
        if (Float.isNaN(scale) || Float.isInfinite(scale) || scale == 0.0f) {
            return 1.0f;
        }
        // The sign is kept: -0.0005 becomes -0.001, and 20000 becomes 10000.
        if (Math.abs(scale) < 0.001f) {
            return scale > 0.0f ? 0.001f : -0.001f;
        } else if (Math.abs(scale) > 10000.0f) {
            return scale > 0.0f ? 10000.0f : -10000.0f;
        } else {
            return scale;
        }
    }

    @Override // android.graphics.Matrix
    public boolean invert(Matrix matrix) {
        // If this matrix already holds non-finite values, failure is reported and the output
        // matrix is left untouched.
        if (!isValidMatrix(this)) {
            return false;
        }
        boolean invert = super.invert(matrix);
        // If the platform inverts successfully but the result holds NaN or infinity, the output is
        // reset to identity and false is returned. A null output skips this check.
        if (invert && matrix != null && !isValidMatrix(matrix)) {
            matrix.reset();
            return false;
        }
        return invert;
    }

    @Override // android.graphics.Matrix
    public boolean postRotate(float degrees, float px, float py) {
        // Pivots fall back to 0, so a NaN pivot rotates about the origin instead of the intended
        // point.
        return super.postRotate(finiteOrDefault(degrees, 0.0f), finiteOrDefault(px, 0.0f), finiteOrDefault(py, 0.0f));
    }

    @Override // android.graphics.Matrix
    public boolean postScale(float sx, float sy, float px, float py) {
        // For example, postScale(0, 2, px, py) applies (1, 2): x is left as is and y doubles.
        return super.postScale(clampScale(sx), clampScale(sy), finiteOrDefault(px, 0.0f), finiteOrDefault(py, 0.0f));
    }

    @Override // android.graphics.Matrix
    public boolean postSkew(float kx, float ky, float px, float py) {
        return super.postSkew(finiteOrDefault(kx, 0.0f), finiteOrDefault(ky, 0.0f), finiteOrDefault(px, 0.0f), finiteOrDefault(py, 0.0f));
    }

    @Override // android.graphics.Matrix
    public boolean postTranslate(float dx, float dy) {
        return super.postTranslate(finiteOrDefault(dx, 0.0f), finiteOrDefault(dy, 0.0f));
    }

    @Override // android.graphics.Matrix
    public boolean preRotate(float degrees, float px, float py) {
        return super.preRotate(finiteOrDefault(degrees, 0.0f), finiteOrDefault(px, 0.0f), finiteOrDefault(py, 0.0f));
    }

    @Override // android.graphics.Matrix
    public boolean preScale(float sx, float sy, float px, float py) {
        return super.preScale(clampScale(sx), clampScale(sy), finiteOrDefault(px, 0.0f), finiteOrDefault(py, 0.0f));
    }

    @Override // android.graphics.Matrix
    public boolean preSkew(float kx, float ky, float px, float py) {
        return super.preSkew(finiteOrDefault(kx, 0.0f), finiteOrDefault(ky, 0.0f), finiteOrDefault(px, 0.0f), finiteOrDefault(py, 0.0f));
    }

    @Override // android.graphics.Matrix
    public boolean preTranslate(float dx, float dy) {
        return super.preTranslate(finiteOrDefault(dx, 0.0f), finiteOrDefault(dy, 0.0f));
    }

    @Override // android.graphics.Matrix
    public void set(Matrix src) {
        // A null source gives identity instead of throwing. An invalid source is logged and also
        // gives identity, dropping every entry, even the finite ones.
        if (src == null) {
            super.reset();
        } else if (isValidMatrix(src)) {
            super.set(src);
        } else {
            Log.e("SafeMatrix", "Attempted to set an invalid Matrix. Resetting to identity.");
            super.reset();
        }
    }

    @Override // android.graphics.Matrix
    public void setRotate(float degrees, float px, float py) {
        super.setRotate(finiteOrDefault(degrees, 0.0f), finiteOrDefault(px, 0.0f), finiteOrDefault(py, 0.0f));
    }

    @Override // android.graphics.Matrix
    public void setScale(float sx, float sy, float px, float py) {
        super.setScale(clampScale(sx), clampScale(sy), finiteOrDefault(px, 0.0f), finiteOrDefault(py, 0.0f));
    }

    @Override // android.graphics.Matrix
    public void setSkew(float kx, float ky, float px, float py) {
        super.setSkew(finiteOrDefault(kx, 0.0f), finiteOrDefault(ky, 0.0f), finiteOrDefault(px, 0.0f), finiteOrDefault(py, 0.0f));
    }

    @Override // android.graphics.Matrix
    public void setTranslate(float dx, float dy) {
        super.setTranslate(finiteOrDefault(dx, 0.0f), finiteOrDefault(dy, 0.0f));
    }

    @Override // android.graphics.Matrix
    public void setValues(float[] values) {
        // Null or fewer than nine entries resets to identity. A longer array has only its first
        // nine entries read.
        if (values == null || values.length < 9) {
            super.reset();
            return;
        }
        // The new array leaves the caller's values untouched. For example, {NaN,0,0, 0,1,0,
        // 0,0,Inf} becomes identity, because indices 0, 4 and 8 default to 1.
        float[] safeValues = new float[9];
        int i = 0;
        while (i < 9) {
            // non-finite entries fall back to the identity matrix value
            safeValues[i] = finiteOrDefault(values[i], (i == 0 || i == 4 || i == 8) ? 1.0f : 0.0f);
            i++;
        }
        super.setValues(safeValues);
    }

    /**
     * The single-argument overloads clean their arguments the same way and pass no pivot.
     */
    @Override // android.graphics.Matrix
    public boolean postRotate(float degrees) {
        return super.postRotate(finiteOrDefault(degrees, 0.0f));
    }

    @Override // android.graphics.Matrix
    public boolean postScale(float sx, float sy) {
        return super.postScale(clampScale(sx), clampScale(sy));
    }

    @Override // android.graphics.Matrix
    public boolean postSkew(float kx, float ky) {
        return super.postSkew(finiteOrDefault(kx, 0.0f), finiteOrDefault(ky, 0.0f));
    }

    @Override // android.graphics.Matrix
    public boolean preRotate(float degrees) {
        return super.preRotate(finiteOrDefault(degrees, 0.0f));
    }

    @Override // android.graphics.Matrix
    public boolean preScale(float sx, float sy) {
        return super.preScale(clampScale(sx), clampScale(sy));
    }

    @Override // android.graphics.Matrix
    public boolean preSkew(float kx, float ky) {
        return super.preSkew(finiteOrDefault(kx, 0.0f), finiteOrDefault(ky, 0.0f));
    }

    @Override // android.graphics.Matrix
    public void setRotate(float degrees) {
        super.setRotate(finiteOrDefault(degrees, 0.0f));
    }

    @Override // android.graphics.Matrix
    public void setScale(float sx, float sy) {
        super.setScale(clampScale(sx), clampScale(sy));
    }

    @Override // android.graphics.Matrix
    public void setSkew(float kx, float ky) {
        super.setSkew(finiteOrDefault(kx, 0.0f), finiteOrDefault(ky, 0.0f));
    }
}
