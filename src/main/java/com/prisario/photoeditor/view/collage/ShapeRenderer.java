/*
 * A shape drawn on a canvas from a path rebuilt over its bounds.
 */
package com.prisario.photoeditor.view.collage;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface ShapeRenderer {
    void updatePath();

    RectF getBounds();

    void draw(Canvas canvas);

    void setBorderWidth(float width);
}
