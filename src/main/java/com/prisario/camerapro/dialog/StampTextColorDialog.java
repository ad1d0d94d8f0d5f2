package com.prisario.camerapro.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.prisario.camera.view.textview.SettingTextView;

import app.camera.CameraPrefs;

import photo.hd.video.beauty.camera.R;

/**
 * Stamp text colour picker; the colour is stored as an ARGB int.
 */
public class StampTextColorDialog extends BottomAlertDialogBuilder {

    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE};
    private static final int[] NAMES = {R.string.stamp_color_white, R.string.stamp_color_black, R.string.stamp_color_red,
            R.string.stamp_color_yellow, R.string.stamp_color_green, R.string.stamp_color_blue};

    private StampTextColorDialog(Context context, SelectorListener listener) {
        super(context);
        this.selectorListener = listener;
        items = new CharSequence[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            items[i] = context.getString(NAMES[i]);
        }
        checkItem = indexOfCurrent();
        setTitle(R.string.setting_stamp_text_color_primary_text).show();
    }

    private static int indexOfCurrent() {
        int color = CameraPrefs.getInstance().getStampTextColor();
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Name of the stored colour, for the settings summary.
     */
    public static int getStampFontColorString() {
        return NAMES[indexOfCurrent()];
    }

    public static void show(Context context, final SettingTextView textView) {
        new StampTextColorDialog(context, new SelectorListener() {
            @Override
            public void onSelected(CharSequence item) {
                textView.setSummaryText(item.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        CameraPrefs.getInstance().setStampTextColor(COLORS[id]);
        if (selectorListener != null) {
            selectorListener.onSelected(items[id]);
        }
        dialog.dismiss();
    }
}
