package com.welmerix.draw;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import brush.ArrowPen;
import brush.BitmapPen;
import brush.Brush;
import brush.DashedPen;
import brush.GlowPen;
import brush.LinePen;
import brush.OvalPen;
import brush.RoundRectPen;
import brush.SmoothPen;

/**
 * The doodle panels' pens, one for each thumbnail of the pen list and in its order: the free-hand
 * pens, the stamp pen (its bitmaps come from the chosen style) and the shape pens. The first is a
 * colour pen, so a panel can start with it before any style is loaded.
 */
public final class DrawPenFactory {

    private DrawPenFactory() {
    }

    public static List<Brush> createPens(Context context) {
        List<Brush> pens = new ArrayList<>(8);
        pens.add(new SmoothPen(context));
        pens.add(new GlowPen(context));
        pens.add(new DashedPen(context));
        pens.add(new BitmapPen(context));
        pens.add(new LinePen(context));
        pens.add(new ArrowPen(context));
        pens.add(new RoundRectPen(context));
        pens.add(new OvalPen(context));
        return pens;
    }
}
