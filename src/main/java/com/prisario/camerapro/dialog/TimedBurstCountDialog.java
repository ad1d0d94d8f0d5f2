/*
 * Lists six burst counts with labels built in code, in which Integer.MAX_VALUE shows as the
 * unlimited text. Opening checks the stored count, or the first row (2) when the count is not
 * listed. A tap stores the count of the tapped row.
 */
package com.prisario.camerapro.dialog;

import android.content.Context;
import android.widget.TextView;

import app.camera.CameraPrefs;

import photo.hd.video.beauty.camera.R;

/**
 * Number of shots of a timed burst; Integer.MAX_VALUE stands for an unlimited count.
 */
public class TimedBurstCountDialog extends SettingChoiceDialog {

    private static final int[] COUNTS = {2, 3, 5, 10, 20, Integer.MAX_VALUE};

    private TimedBurstCountDialog(Context context, SelectorListener listener) {
        super(context, listener);
        CharSequence[] labels = new CharSequence[COUNTS.length];
        for (int i = 0; i < COUNTS.length; i++) {
            labels[i] = label(context, COUNTS[i]);
        }
        open(R.string.setting_timed_burst_count, labels, indexOf(COUNTS, CameraPrefs.getInstance().getTimeBurstCount()));
    }

    private static CharSequence label(Context context, int count) {
        // For example, 10 gives "10", while Integer.MAX_VALUE gives the unlimited string.
        return count == Integer.MAX_VALUE ? context.getString(R.string.burst_number_unlimited) : String.valueOf(count);
    }

    public static CharSequence getSummaryText(Context context) {
        // The summary uses the same labelling on the stored count itself, so a stored 7 shows "7",
        // while the sheet would check the row for 2.
        return label(context, CameraPrefs.getInstance().getTimeBurstCount());
    }

    public static void show(Context context, final TextView summary) {
        new TimedBurstCountDialog(context, toText(summary));
    }

    @Override
    protected void save(int index) {
        CameraPrefs.getInstance().setTimeBurstCount(COUNTS[index]);
    }
}
