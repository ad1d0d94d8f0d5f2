/*
 * Offers a playback speed panel that can be set with a seek bar, five preset labels, plus and
 * minus steps and a reset. Speed is held in mSpeed as a whole percentage, from 25 to 400, and seek
 * bar progress is that value minus 25. Clicks go through mSpeedChanged, which pushes the speed to
 * VideoPlayController and then moves the bar and the label. Drags are applied in
 * onProgressChanged. Touches are intercepted, and a tap on the outside area detaches the panel.
 * The bottom panel's margins are recomputed on creation and on every configuration change.
 */
package com.prisario.gallery.module.video.play.overlay;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.play.view.SeekBar;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ScreenUtils;

import photo.hd.video.beauty.camera.R;

import app.videoplayer.ScreenSizeHelper;
import app.videoplayer.VideoPlayController;

public class SpeedOverlay extends BaseOverlay implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Speed as a percentage: 100 means 1x. It is refreshed from the controller whenever the root
     * view is created.
     */
    private int mSpeed = 100;
    private TextView mTextViewSpeed;
    private SeekBar mSeekbar;
    private LinearLayout bottomLayout;
    private ImageView bar1, bar2, bar3;

    public SpeedOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    protected boolean interceptTouchEvent() {
        return true;
    }

    @Override
    protected View createRootView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.layout_video_overlay_speed, null);
        mSeekbar = view.findViewById(R.id.speed_seekbar);
        bar1 = view.findViewById(R.id.image_bar1);
        bar2 = view.findViewById(R.id.image_bar2);
        bar3 = view.findViewById(R.id.image_bar3);
        mSeekbar.setOnSeekBarChangeListener(this);
        // Converts the controller's factor to percent, so a speed of 1.5 becomes 150, and
        // positions the bar at progress 125.
        mSpeed = (int) (VideoPlayController.getInstance().getSpeed() * 100);
        mSeekbar.setProgress(getSeekbarProgressBySpeed(mSpeed));

        mTextViewSpeed = view.findViewById(R.id.tv_curr_sp);
        mTextViewSpeed.setText(getSpeedText(mSpeed));
        view.findViewById(R.id.tv_speed1).setOnClickListener(this);
        view.findViewById(R.id.tv_speed2).setOnClickListener(this);
        view.findViewById(R.id.tv_speed3).setOnClickListener(this);
        view.findViewById(R.id.tv_speed4).setOnClickListener(this);
        view.findViewById(R.id.tv_speed5).setOnClickListener(this);

        view.findViewById(R.id.image_speed_add).setOnClickListener(this);
        view.findViewById(R.id.image_speed_sub).setOnClickListener(this);
        view.findViewById(R.id.image_speed_reset).setOnClickListener(this);

        bottomLayout = view.findViewById(R.id.layout_speed_overlay);
        view.findViewById(R.id.speed_overlay_outside).setOnClickListener(this);
        setBottomLayout(bottomLayout);
        return view;
    }

    /**
     * Divides by 100 as a float, so 150 becomes " 1.5" and 25 becomes " 0.25", each with a leading
     * space.
     */
    public String getSpeedText(int speed) {

        return " " + (float)speed / 100;
    }

    /**
     * The controller is updated before the views, so the bar and the label always show the speed
     * that was just applied.
     */
    public void mSpeedChanged(int mSpeed) {
        this.mSpeed = mSpeed;
        VideoPlayController.getInstance().setSpeed(mSpeed / 100f);
        mSeekbar.setProgress(getSeekbarProgressBySpeed(this.mSpeed));
        mTextViewSpeed.setText(getSpeedText(this.mSpeed));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_speed_add) {
            // Steps of 5 are capped at 400 and floored at 25. For example, from 398 the plus
            // button gives 400, and from 27 the minus button gives 25.
            mSpeed = Math.min(mSpeed + 5, 400);
            mSpeedChanged(mSpeed);
        } else if (id == R.id.image_speed_sub) {
            mSpeed = Math.max(mSpeed - 5, 25);
            mSpeedChanged(mSpeed);
        } else if (id == R.id.tv_speed1) {
            mSpeedChanged(25);
        } else if (id == R.id.image_speed_reset || id == R.id.tv_speed2) {
            mSpeedChanged(100);
        } else if (id == R.id.tv_speed3) {
            mSpeedChanged(200);
        } else if (id == R.id.tv_speed4) {
            mSpeedChanged(300);
        } else if (id == R.id.tv_speed5) {
            mSpeedChanged(400);
        } else if (id == R.id.speed_overlay_outside) {
            detachFromWindow();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (bottomLayout != null) {
            setBottomLayout(bottomLayout);
        }
    }

    /**
     * Progress is the speed in percent minus 25. The marker images are hidden
     * while the speed is close to 1x, 2x or 3x.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change the speed here. Changes that do not come from the user fall
        // through and only refresh the markers.
        if (fromUser) {
            mSpeed = progress + 25;
            VideoPlayController.getInstance().setSpeed(mSpeed / 100f);
            mTextViewSpeed.setText(getSpeedText(this.mSpeed));
        }
        // Shifts progress back to percent, so the marker windows below are written in speed terms:
        // each marker is hidden while the speed lies just around its value. For example, progress
        // 75 becomes 100 and hides bar1.
        progress += 25;
        if (progress > 190 && progress < 215) {
            bar2.setImageAlpha(0);
        } else {
            bar2.setImageAlpha(255);
        }
        if (progress > 286 && progress < 310) {
            bar3.setImageAlpha(0);
        } else {
            bar3.setImageAlpha(255);
        }
        if (progress > 90 && progress < 115) {
            bar1.setImageAlpha(0);
        } else {
            bar1.setImageAlpha(255);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * In portrait the panel sits above a gap the height of the status bar, with 10dp side margins.
     * In landscape it keeps an 8dp bottom gap and side margins of a sixth of the screen width
     * each, which leaves the middle two thirds for the panel. The cast requires the layout's
     * parent to be a LinearLayout.
     */
    public void setBottomLayout(LinearLayout linearLayout) {
        boolean portrait = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        layoutParams.bottomMargin = portrait ? ScreenSizeHelper.getStatusBarHeight(mActivity) : DensityUtil.dp2px(mActivity, 8);
        layoutParams.leftMargin = portrait ? DensityUtil.dp2px(mActivity, 10) : ScreenUtils.getScreenWidth(mActivity) / 6;
        layoutParams.rightMargin = portrait ? DensityUtil.dp2px(mActivity, 10) : ScreenUtils.getScreenWidth(mActivity) / 6;
        linearLayout.setLayoutParams(layoutParams);
    }

    /**
     * Inverse of the +25 used in onProgressChanged, so speeds 25..400 map to progress 0..375.
     */
    public int getSeekbarProgressBySpeed(int speed){
        return speed - 25;
    }
}
