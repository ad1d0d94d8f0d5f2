/*
 * Builds one label per interval, hands them with the stored interval's position to the inherited
 * choice dialog, and on save writes the chosen entry's seconds back to CameraPrefs; getSummaryText
 * formats the stored value the same way.
 */
package com.prisario.camerapro.dialog;

import android.content.Context;
import android.widget.TextView;

import app.camera.CameraPrefs;

import photo.hd.video.beauty.camera.R;

/**
 * Seconds between the shots of a timed burst; 0 shoots them one after another.
 */
public class TimedBurstIntervalDialog extends SettingChoiceDialog {

    /**
     * Labels, the preselected position and save all index this array, so entries map one to one to
     * list positions, e.g. picking index 4 stores 5.
     */
    private static final int[] SECONDS = {0, 1, 2, 3, 5, 10};

    private TimedBurstIntervalDialog(Context context, SelectorListener listener) {
        super(context, listener);
        CharSequence[] labels = new CharSequence[SECONDS.length];
        for (int i = 0; i < SECONDS.length; i++) {
            labels[i] = label(context, SECONDS[i]);
        }
        open(R.string.setting_timed_burst_interval, labels, indexOf(SECONDS, CameraPrefs.getInstance().getTimeBurstInterval()));
    }

    private static CharSequence label(Context context, int seconds) {
        // The number comes first and the unit string after it, so 10 gives "10" followed by that
        // string.
        return seconds + context.getString(R.string.setting_time_lapse_sec);
    }

    public static CharSequence getSummaryText(Context context) {
        return label(context, CameraPrefs.getInstance().getTimeBurstInterval());
    }

    public static void show(Context context, final TextView summary) {
        // The instance is not kept: the constructor opens the dialog, with toText(summary) as its
        // listener.
        new TimedBurstIntervalDialog(context, toText(summary));
    }

    @Override
    protected void save(int index) {
        CameraPrefs.getInstance().setTimeBurstInterval(SECONDS[index]);
    }
}
