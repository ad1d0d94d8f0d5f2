/*
 * Shows a full-screen black page with centred white tip text that keeps the screen on, and closes
 * with no exit animation on the first user interaction.
 */
package com.prisario.camerapro.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import photo.hd.video.beauty.camera.R;

public class SleepActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        // No layout resource is used; bindView builds the view in code and sets it with
        // setContentView.
        return 0;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        TextView textView = new TextView(this);
        textView.setText(R.string.sleep_tip_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.BLACK);
        textView.setKeepScreenOn(true);
        textView.setTextSize(18);
        setContentView(textView);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the exit transition that follows finish.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any touch or key press ends the screen.
        finish();
    }
}
