/*
 * Pairs an int array of frame intervals in ms with a string array of labels, by index. Opening
 * checks the row whose interval equals the stored one, or row 0 when there is none. A tap stores
 * the interval of the tapped row.
 */
package com.prisario.camerapro.dialog;

import android.content.Context;

import com.prisario.camera.view.textview.SettingTextView;

import app.camera.CameraPrefs;

import photo.hd.video.beauty.camera.R;

/**
 * Time-lapse speed picker: the frame interval in ms, from the interval arrays.
 */
public class TimeLapseSpeedDialog extends SettingChoiceDialog {

    private final int[] intervals;

    private TimeLapseSpeedDialog(Context context, SelectorListener listener) {
        super(context, listener);
        // Both arrays must have the same length and order, because the index of a shown label is
        // used to read intervals when saving.
        intervals = context.getResources().getIntArray(R.array.pref_video_time_lapse_frame_interval_entryvalues);
        open(R.string.setting_time_lapse, context.getResources().getStringArray(R.array.pref_video_time_lapse_frame_interval_entries),
                indexOf(intervals, CameraPrefs.getInstance().getTimeLapseFrameInterval()));
    }

    public static void showDialog(Context context, final SettingTextView textView) {
        new TimeLapseSpeedDialog(context, toSummary(textView));
    }

    @Override
    protected void save(int index) {
        CameraPrefs.getInstance().setTimeLapseFrameInterval(intervals[index]);
    }
}
