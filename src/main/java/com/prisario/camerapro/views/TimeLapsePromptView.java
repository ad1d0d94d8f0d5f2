/*
 * Shows a large value label above a smaller, centered prompt. Both public methods set the value
 * label and then call `setPrompt`, which reads an integer factor from the front of the interval
 * string. It picks one of five prompt texts by that factor. It also computes the final clip length
 * from the duration stored in `CameraPrefs`, as minutes × 60 / factor seconds, and shows it in
 * minutes or seconds. When that duration cannot be used, the prompt shows the unlimited-duration
 * text instead.
 */
package com.prisario.camerapro.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.camera.CameraPrefs;

import photo.hd.video.beauty.camera.R;

public class TimeLapsePromptView extends LinearLayout {
    private final TextView valueText;
    private final TextView promptText;

    public TimeLapsePromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        valueText = new TextView(context);
        valueText.setTextSize(24F);
        valueText.setTextColor(Color.WHITE);
        valueText.setShadowLayer(1, 0f, 0f, 0x90000000);
        addView(valueText, params);
        promptText = new TextView(context);
        promptText.setTextSize(14F);
        promptText.setTextColor(Color.WHITE);
        promptText.setGravity(Gravity.CENTER);
        promptText.setShadowLayer(1, 0f, 0f, 0x90000000);
        addView(promptText, params);
    }

    private void setPrompt(String captureInterval) {
        // Takes the digits before 'X', e.g. "30X" gives 30; without an 'X' the whole string is
        // parsed, and a NumberFormatException here is outside the try below, so it reaches the
        // caller.
        int index = captureInterval.indexOf('X');
        int factor = Integer.parseInt(index < 0 ? captureInterval : captureInterval.substring(0, index));
        String prompt;
        // Bands: up to 45, 46–90, 91–180, 181–720, and above 720.
        if(factor <= 45) {
            prompt = getResources().getString(R.string.setting_time_lapse_prompt1);
        } else if(factor <= 90) {
            prompt = getResources().getString(R.string.setting_time_lapse_prompt2);
        } else if(factor <= 180) {
            prompt = getResources().getString(R.string.setting_time_lapse_prompt3);
        } else if(factor <= 720) {
            prompt = getResources().getString(R.string.setting_time_lapse_prompt4);
        } else {
            prompt = getResources().getString(R.string.setting_time_lapse_prompt5);
        }
        String prefix = getResources().getString(R.string.time_lapse_final_duration).concat(" ");
        CameraPrefs cameraPrefs = CameraPrefs.getInstance();
        String durationStr = cameraPrefs.getTimeLapseDuration();
        // A duration that is not an integer, such as the infinity sign, or a factor of 0 throws
        // inside this block and lands in the catch.
        try {
            // Result in seconds, truncated: 10 minutes at factor 30 gives 10 × 60 / 30 = 20.
            int duration = Integer.parseInt(durationStr) * 60 / factor;
            if(duration > 60) {
                // Above 60 s the value becomes tenths of a minute, truncated: 1800 s → 300 → "30
                // mins"; 90 s → 15 → "1.5 mins".
                duration = duration * 10 / 60;
                float minutes = duration / 10F;
                int mod = duration % 10;
                // A zero remainder prints whole minutes; 10 tenths is exactly one minute and takes
                // the singular unit.
                if(mod == 0) {
                    promptText.setText(prompt.concat("\n")
                            .concat(prefix).concat(String.valueOf(duration / 10)).concat(" ")
                            .concat(getResources().getString(duration == 10 ? R.string.setting_time_lapse_min : R.string.setting_time_lapse_mins)));
                } else {
                    promptText.setText(prompt.concat("\n")
                            .concat(prefix).concat(minutes + "").concat(" ")
                            .concat(getResources().getString(duration == 1 ? R.string.setting_time_lapse_min : R.string.setting_time_lapse_mins)));
                }
            } else {
                // Results under one second are shown as 1, e.g. 1 minute at factor 100 gives 60 /
                // 100 = 0 → "1 sec".
                if(duration == 0)
                    duration = 1;
                promptText.setText(prompt.concat("\n")
                        .concat(prefix).concat(String.valueOf(duration)).concat(" ")
                        .concat(getResources().getString(duration == 1 ? R.string.setting_time_lapse_sec : R.string.setting_time_lapse_secs)));
            }
        } catch (Exception e) {
            promptText.setText(prompt + "\n" + getResources().getString(R.string.setting_time_lapse_unlimited_duration));
        }
    }

    public void onDurationChanged(String duration, String captureInterval) {
        if(duration.equals("\u221E")) {// \u221E 表示无限
            valueText.setText(R.string.setting_time_lapse_duration_unlimited);
        } else {
            // Any value other than the infinity sign is shown as a number of minutes.
            valueText.setText(duration.concat(" ").concat(getResources().getString(R.string.setting_time_lapse_mins)));
        }
        setPrompt(captureInterval);
    }

    public void onSpeedChanged(String speed) {

        // Only the text before the first space is shown, while `setPrompt` gets the full string
        // and parses the digits before 'X'.
        int index = speed.indexOf(' ');
        String speedLabel = index < 0 ? speed : speed.substring(0, index);
        valueText.setText(speedLabel);
        setPrompt(speed);
    }
}
