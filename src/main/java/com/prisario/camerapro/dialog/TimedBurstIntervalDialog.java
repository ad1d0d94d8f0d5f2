package com.prisario.camerapro.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.camera.CameraPrefs;

import photo.hd.video.beauty.camera.R;

/**
 * Seconds between the shots of a timed burst; 0 shoots them one after another.
 */
public class TimedBurstIntervalDialog extends BottomAlertDialogBuilder {

    private static final int[] SECONDS = {0, 1, 2, 3, 5, 10};

    private TimedBurstIntervalDialog(Context context, SelectorListener listener) {
        super(context);
        this.selectorListener = listener;
        items = new CharSequence[SECONDS.length];
        int interval = CameraPrefs.getInstance().getTimeBurstInterval();
        for (int i = 0; i < SECONDS.length; i++) {
            items[i] = label(context, SECONDS[i]);
            if (SECONDS[i] == interval) {
                checkItem = i;
            }
        }
        setTitle(R.string.setting_timed_burst_interval).show();
    }

    private static CharSequence label(Context context, int seconds) {
        return seconds + context.getString(R.string.setting_time_lapse_sec);
    }

    public static CharSequence getSummaryText(Context context) {
        return label(context, CameraPrefs.getInstance().getTimeBurstInterval());
    }

    public static void show(Context context, final TextView summary) {
        new TimedBurstIntervalDialog(context, new SelectorListener() {
            @Override
            public void onSelected(CharSequence item) {
                summary.setText(item);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        CameraPrefs.getInstance().setTimeBurstInterval(SECONDS[id]);
        if (selectorListener != null) {
            selectorListener.onSelected(items[id]);
        }
        dialog.dismiss();
    }
}
