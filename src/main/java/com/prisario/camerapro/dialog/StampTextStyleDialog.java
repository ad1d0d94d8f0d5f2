package com.prisario.camerapro.dialog;

import android.content.Context;
import android.view.View;

import com.prisario.camera.view.textview.SettingTextView;

import app.camera.CameraPrefs;

import photo.hd.video.beauty.camera.R;

/**
 * Stamp text style picker; the style is stored by name ("plain", "bold", "italic",
 * "bold_italic").
 */
public class StampTextStyleDialog extends BottomAlertDialogBuilder {

    public static final String[] STYLES = {"plain", "bold", "italic", "bold_italic"};
    private static final int[] NAMES = {R.string.stamp_style_plain, R.string.stamp_style_bold,
            R.string.stamp_style_italic, R.string.stamp_style_bold_italic};

    private StampTextStyleDialog(Context context, SelectorListener listener) {
        super(context);
        this.selectorListener = listener;
        items = new CharSequence[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            items[i] = context.getString(NAMES[i]);
        }
        checkItem = indexOfCurrent();
        setTitle(R.string.setting_stamp_text_style_primary_text).show();
    }

    private static int indexOfCurrent() {
        String style = CameraPrefs.getInstance().getStampFontStyle();
        for (int i = 0; i < STYLES.length; i++) {
            if (STYLES[i].equals(style)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Name of the stored style, for the settings summary.
     */
    public static int getEntryText() {
        return NAMES[indexOfCurrent()];
    }

    public static void show(Context context, final SettingTextView textView) {
        new StampTextStyleDialog(context, new SelectorListener() {
            @Override
            public void onSelected(CharSequence item) {
                textView.setSummaryText(item.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        CameraPrefs.getInstance().setStampFontStyle(STYLES[id]);
        if (selectorListener != null) {
            selectorListener.onSelected(items[id]);
        }
        dialog.dismiss();
    }
}
