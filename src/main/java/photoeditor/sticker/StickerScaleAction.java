/*
 * Resizes a text sticker while the finger drags, and ignores other sticker types. onDown records
 * the touch position, the sticker's eight point coordinates and its center. Each onMove measures
 * how far the line through points at indexes 2–3 and 6–7 lies from the center, before and after
 * shifting that line by the finger's movement. It then applies the ratio of the two distances.
 */
package photoeditor.sticker;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.TextSticker;

import app.animation.GeometryUtils;
import com.prisario.photoeditor.view.sticker.Sticker;
import com.prisario.photoeditor.view.sticker.StickerTouchListener;

public class StickerScaleAction implements StickerTouchListener {

    private float[] savedPoints = new float[8];
    private PointF savedCenter = new PointF();
    private float lastX, lastY, deltaX, deltaY;

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onMove(StickerView stickerView, MotionEvent event) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker instanceof TextSticker) {
            // The distance before this step, measured from the saved center to the line through
            // the saved second and fourth points.
            float oldDist = GeometryUtils.pointToLineDistance(savedCenter.x, savedCenter.y,
                    savedPoints[2], savedPoints[3], savedPoints[6], savedPoints[7]);
            deltaX = event.getX() - lastX;
            deltaY = event.getY() - lastY;
            // The same distance with both points shifted by the finger delta. For example, 50
            // before and 60 after gives setScale(1.2).
            float newDist = GeometryUtils.pointToLineDistance(savedCenter.x, savedCenter.y,
                    savedPoints[2] + deltaX, savedPoints[3] + deltaY,
                    savedPoints[6] + deltaX, savedPoints[7] + deltaY);
            lastX = event.getX();
            lastY = event.getY();
            // Points and center are read again after setScale runs, so the next move measures
            // from the sticker as this step's scale left it.
            ((TextSticker) currentSticker).setScale(newDist / oldDist);
            currentSticker.savePoints(savedPoints);
            currentSticker.saveCenter(savedCenter);
            stickerView.invalidate();
        }
    }

    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker instanceof TextSticker) {
            lastX = event.getX();
            lastY = event.getY();
            currentSticker.savePoints(savedPoints);
            currentSticker.saveCenter(savedCenter);
        }
    }
}
