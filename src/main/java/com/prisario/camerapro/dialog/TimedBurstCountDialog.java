package com.prisario.camerapro.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.camera.CameraPrefs;

import photo.hd.video.beauty.camera.R;

/**
 * Number of shots of a timed burst; Integer.MAX_VALUE stands for an unlimited count.
 */
public class TimedBurstCountDialog extends BottomAlertDialogBuilder {

    private static final int[] COUNTS = {2, 3, 5, 10, 20, Integer.MAX_VALUE};

    private TimedBurstCountDialog(Context context, SelectorListener listener) {
        super(context);
        this.selectorListener = listener;
        items = new CharSequence[COUNTS.length];
        int count = CameraPrefs.getInstance().getTimeBurstCount();
        for (int i = 0; i < COUNTS.length; i++) {
            items[i] = label(context, COUNTS[i]);
            if (COUNTS[i] == count) {
                checkItem = i;
            }
        }
        setTitle(R.string.setting_timed_burst_count).show();
    }

    private static CharSequence label(Context context, int count) {
        return count == Integer.MAX_VALUE ? context.getString(R.string.burst_number_unlimited) : String.valueOf(count);
    }

    public static CharSequence getSummaryText(Context context) {
        return label(context, CameraPrefs.getInstance().getTimeBurstCount());
    }

    public static void show(Context context, final TextView summary) {
        new TimedBurstCountDialog(context, new SelectorListener() {
            @Override
            public void onSelected(CharSequence item) {
                summary.setText(item);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        CameraPrefs.getInstance().setTimeBurstCount(COUNTS[id]);
        if (selectorListener != null) {
            selectorListener.onSelected(items[id]);
        }
        dialog.dismiss();
    }
}
