/*
 * Offers six stamp colours in a SettingChoiceDialog sheet. Opening checks the row whose colour
 * equals the stored one, and a tap stores the colour at that row's index. The same index lookup
 * gives the summary text.
 */
package com.prisario.camerapro.dialog;

import android.content.Context;
import android.graphics.Color;

import com.prisario.camera.view.textview.SettingTextView;

import app.camera.CameraPrefs;

import photo.hd.video.beauty.camera.R;

/**
 * Stamp text colour picker; the colour is stored as an ARGB int.
 */
public class StampTextColorDialog extends SettingChoiceDialog {

    /**
     * COLORS and NAMES are parallel arrays: the same index gives a colour and its name, so any
     * colour added needs an entry in both.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE};
    private static final int[] NAMES = {R.string.stamp_color_white, R.string.stamp_color_black, R.string.stamp_color_red,
            R.string.stamp_color_yellow, R.string.stamp_color_green, R.string.stamp_color_blue};

    private StampTextColorDialog(Context context, SelectorListener listener) {
        super(context, listener);
        // The sheet is opened from the constructor, so building the object is all that show needs
        // to do.
        open(R.string.setting_stamp_text_color_primary_text, texts(context, NAMES), indexOfCurrent());
    }

    private static int indexOfCurrent() {
        // A stored colour that is not in the list, such as a custom ARGB value, yields index 0, so
        // white is checked and named.
        return indexOf(COLORS, CameraPrefs.getInstance().getStampTextColor());
    }

    /**
     * Name of the stored colour, for the settings summary.
     */
    public static int getStampFontColorString() {
        // Returns a string resource id, not the text itself.
        return NAMES[indexOfCurrent()];
    }

    public static void show(Context context, final SettingTextView textView) {
        new StampTextColorDialog(context, toSummary(textView));
    }

    @Override
    protected void save(int index) {
        CameraPrefs.getInstance().setStampTextColor(COLORS[index]);
    }
}
