package com.mirezo.library;

import android.graphics.RectF;

public abstract class RectUtils {

    public enum FitMode {
        /** Keeps the aspect ratio and covers the whole target, overflowing on one side. */
        CENTER_CROP
    }

    /**
     * The base rect scaled as the mode says and centred on the target. An empty base or target
     * gives an empty rect.
     */
    public static RectF fit(RectF base, RectF target, FitMode fitMode) {
        if (base.isEmpty() || target.isEmpty()) {
            return new RectF();
        }
        float scale = Math.max(target.width() / base.width(), target.height() / base.height());
        float halfWidth = base.width() * scale / 2f;
        float halfHeight = base.height() * scale / 2f;
        return new RectF(target.centerX() - halfWidth, target.centerY() - halfHeight,
                target.centerX() + halfWidth, target.centerY() + halfHeight);
    }
}
