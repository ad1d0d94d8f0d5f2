/*
 * Offers four stamp text styles in a SettingChoiceDialog sheet. Opening checks the row whose name
 * equals the stored style, and a tap stores the style name at that row's index. The same lookup
 * names the style in the settings summary.
 */
package com.prisario.camerapro.dialog;

import android.content.Context;

import com.prisario.camera.view.textview.SettingTextView;

import app.camera.CameraPrefs;

import photo.hd.video.beauty.camera.R;

/**
 * Stamp text style picker; the style is stored by name ("plain", "bold", "italic",
 * "bold_italic").
 */
public class StampTextStyleDialog extends SettingChoiceDialog {

    /**
     * STYLES and NAMES are parallel arrays; the stored value is the plain name from STYLES, never
     * the shown label.
     */
    public static final String[] STYLES = {"plain", "bold", "italic", "bold_italic"};
    private static final int[] NAMES = {R.string.stamp_style_plain, R.string.stamp_style_bold,
            R.string.stamp_style_italic, R.string.stamp_style_bold_italic};

    private StampTextStyleDialog(Context context, SelectorListener listener) {
        super(context, listener);
        open(R.string.setting_stamp_text_style_primary_text, texts(context, NAMES), indexOfCurrent());
    }

    private static int indexOfCurrent() {
        // The Object lookup calls equals on the STYLES entries, so a null or unknown stored style
        // matches nothing and gives index 0, "plain".
        return indexOf(STYLES, CameraPrefs.getInstance().getStampFontStyle());
    }

    /**
     * Name of the stored style, for the settings summary.
     */
    public static int getEntryText() {
        // Returns a string resource id for the summary, not the text itself.
        return NAMES[indexOfCurrent()];
    }

    public static void show(Context context, final SettingTextView textView) {
        new StampTextStyleDialog(context, toSummary(textView));
    }

    @Override
    protected void save(int index) {
        CameraPrefs.getInstance().setStampFontStyle(STYLES[index]);
    }
}
