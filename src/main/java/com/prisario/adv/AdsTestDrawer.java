package com.prisario.adv;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws the group name and size of an ad container over it, for checking the ad slots on screen.
 */
public class AdsTestDrawer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AdsTestDrawer() {
        paint.setTextSize(28f);
    }

    public void draw(Canvas canvas, int width, int height, String groupName) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, width, height, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, width, paint.getTextSize() + 8, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(groupName + " " + width + "x" + height, 4, paint.getTextSize(), paint);
    }
}
