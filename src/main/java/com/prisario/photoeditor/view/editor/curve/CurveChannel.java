/*
 * Holds one colour channel's curve: a list of control dots in level units and a 256-entry table
 * mapping each input level to an output level. CurveView edits the list returned by getDots in
 * place and then calls updateLevels. updateLevels copies the dots into a CurveSpline and samples
 * it at every level.
 */
package com.prisario.photoeditor.view.editor.curve;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/******************************************************
 *类描述：每个颜色的管理类——包括RGB和单颜色，存储要参与计算的点以及由点转为0-255之间的每个的控制点
 ******************************************************/
public class CurveChannel {

    private List<AdjustDot> dots;
    private float[] levels;
    private int color;
    private CurveSpline spline;

    public CurveChannel(ChannelType type) {
        levels = new float[256];
        dots = new ArrayList<>();

        switch (type) {
            case RGB:
                color = 0xFFEBE9E5;
                break;
            case R:
                color = Color.RED;
                break;
            case G:
                color = Color.GREEN;
                break;
            case B:
                color = Color.BLUE;
                break;
            default:
                break;
        }

        spline = new CurveSpline();

        // Starts as the identity curve, so levels begin as 0 to 255 in order.
        reset();
        updateLevels();
    }

    public List<AdjustDot> getDots() {
        return dots;
    }

    public int getColor() {
        return color;
    }

    public float[] getLevels() {
        return levels;
    }

    public boolean isDefault() {

        // Only the exact two-dot identity counts as default; extra dots lying on the diagonal make
        // it false.
        return dots.size() == 2 && dots.get(0).getX() == 0 && dots.get(0).getY() == 0
                && dots.get(1).getX() == 255 && dots.get(1).getY() == 255;
    }

    public void reset() {
        dots.clear();
        dots.add(new AdjustDot(0, 0));
        dots.add(new AdjustDot(255, 255));
    }

    public void updateLevels() {

        spline.count = 0;
        for (AdjustDot curveDot : dots) {
            // Rows beyond the current dot count keep values from earlier calls but are ignored,
            // because count is reset first.
            spline.points[spline.count][0] = curveDot.getX();
            spline.points[spline.count][1] = curveDot.getY();
            spline.count++;
        }

        for (int i = 0; i < levels.length; i++) {
            // The end levels take the first and last dots' y directly, since interpolate returns x
            // itself at 0 and 255.
            if (i == 0) {
                levels[i] = dots.get(0).getY();
            } else if (i == 255) {
                levels[i] = dots.get(dots.size() - 1).getY();
            } else {

                // Spline values can overshoot between dots, so they are clamped to 0..255, and
                // values in range are truncated to whole levels.
                if (spline.interpolate(i) < 0) {
                    levels[i] = 0;
                } else if (spline.interpolate(i) > 255) {
                    levels[i] = 255;
                } else {
                    levels[i] = (int) spline.interpolate(i);
                }
            }
        }
    }
}
