package com.prisario.camerapro.dialog;

import android.content.Context;
import android.view.View;

import com.prisario.camera.view.textview.SettingTextView;

import app.camera.CameraPrefs;

import photo.hd.video.beauty.camera.R;

/**
 * Time-lapse speed picker: the frame interval in ms, from the interval arrays.
 */
public class TimeLapseSpeedDialog extends BottomAlertDialogBuilder {

    private final int[] intervals;

    private TimeLapseSpeedDialog(Context context, SelectorListener listener) {
        super(context);
        this.selectorListener = listener;
        intervals = context.getResources().getIntArray(R.array.pref_video_time_lapse_frame_interval_entryvalues);
        items = context.getResources().getStringArray(R.array.pref_video_time_lapse_frame_interval_entries);
        int interval = CameraPrefs.getInstance().getTimeLapseFrameInterval();
        for (int i = 0; i < intervals.length; i++) {
            if (intervals[i] == interval) {
                checkItem = i;
            }
        }
        setTitle(R.string.setting_time_lapse).show();
    }

    public static void showDialog(Context context, final SettingTextView textView) {
        new TimeLapseSpeedDialog(context, new SelectorListener() {
            @Override
            public void onSelected(CharSequence item) {
                textView.setSummaryText(item.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        CameraPrefs.getInstance().setTimeLapseFrameInterval(intervals[id]);
        if (selectorListener != null) {
            selectorListener.onSelected(items[id]);
        }
        dialog.dismiss();
    }
}
