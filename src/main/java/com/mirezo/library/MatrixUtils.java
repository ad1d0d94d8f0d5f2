/*
 * Sets a matrix that maps the base rectangle onto the rectangle RectUtils.fit derives from it,
 * leaving the identity when that result is empty.
 */
package com.mirezo.library;

import android.graphics.Matrix;
import android.graphics.RectF;

public abstract class MatrixUtils {
    public static void fitMatrix(Matrix matrix, RectF base, RectF fit, RectUtils.FitMode fitMode) {
        RectF result = RectUtils.fit(base, fit, fitMode);

        matrix.reset();

        if (!result.isEmpty()) {
            // Example: base 100×100 and result 200×200 at the origin translate by 50,50, then
            // scale by 2 about 100,100.
            matrix.setTranslate(result.centerX() - base.centerX(), result.centerY() - base.centerY());
            matrix.postScale(result.width() / base.width(), result.height() / base.height(), result.centerX(), result.centerY());
        }
    }
}
