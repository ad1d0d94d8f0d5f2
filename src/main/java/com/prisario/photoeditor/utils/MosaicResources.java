/*
 * Drawable sets shared by the editor's brush and background panels: the gradient backgrounds
 * offered by the gradient pickers, and the thumbnails of the doodle pen types.
 */
package com.prisario.photoeditor.utils;

import core.app.editor.gpu.filter.ShadowFilter;
import core.app.editor.gpu.filter.TintFilter;
import effect.ColorTempAdjust;
import filter.BrightnessTool;
import filter.ContrastTool;
import filter.ImageFilter;
import filter.SaturationTool;
import filter.StickerTool;
import photo.hd.video.beauty.camera.R;

import java.util.ArrayList;

public class MosaicResources {

    /**
     * Gradient backgrounds, in the order the gradient pickers list them.
     */
    public static final int[] gradients = {
            R.drawable.graduient_background0, R.drawable.graduient_background1, R.drawable.graduient_background2,
            R.drawable.graduient_background3, R.drawable.graduient_background4, R.drawable.graduient_background5,
            R.drawable.graduient_background6, R.drawable.graduient_background7, R.drawable.graduient_background8,
            R.drawable.graduient_background9, R.drawable.graduient_background10, R.drawable.graduient_background11,
            R.drawable.graduient_background12, R.drawable.graduient_background13};

    /**
     * One thumbnail per pen type, in the order the doodle panels map positions to styles:
     * pen, dash, blur, line, rectangle, oval, arrow. A new array on each call.
     */
    public static int[] getDoodleTypeThumbs() {
        return new int[]{R.drawable.doodle_type_pen, R.drawable.doodle_type_dash, R.drawable.doodle_type_blur,
                R.drawable.doodle_type_line, R.drawable.doodle_type_rect, R.drawable.doodle_type_oval,
                R.drawable.doodle_type_arrow};
    }

    /**
     * A new set of the picsew edit menu's adjustments at their neutral values, in the order of its
     * buttons: brightness, contrast, saturation, warmth, tint, shadow, sharpen.
     */
    public static ArrayList<ImageFilter> getDefaultAdjustFilters() {
        ArrayList<ImageFilter> filters = new ArrayList<>();
        filters.add(new BrightnessTool());
        filters.add(new ContrastTool());
        filters.add(new SaturationTool());
        filters.add(new ColorTempAdjust());
        filters.add(new TintFilter());
        filters.add(new ShadowFilter());
        filters.add(new StickerTool());
        return filters;
    }
}
