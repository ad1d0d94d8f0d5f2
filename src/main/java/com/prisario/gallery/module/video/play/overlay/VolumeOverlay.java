/*
 * Shows a volume tip that steps the media volume up or down in fifteen display levels and hides
 * itself shortly after the last change. adjustVolume attaches the tip, cancels any pending hide,
 * changes the volume through VolumeController, shows the result and posts a VolumeChangedEvent on
 * the main thread dispatcher. showVolume schedules the hide task 700 ms later on the bar's
 * handler, so a quick series of presses keeps the tip on screen. The maximum volume is fetched
 * once and cached.
 */
package com.prisario.gallery.module.video.play.overlay;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.play.view.SeekBarNoThumb;

import photo.hd.video.beauty.camera.R;

import playerevent.VolumeChangedEvent;

import app.dispatch.MainThreadDispatcher;

import app.videoplayer.VolumeController;

import app.gallery.util2.ViewHelper;

import app.animation.MathUtils;

public class VolumeOverlay extends BaseOverlay {
    private ImageView volumeIcon;
    private TextView volumeText;
    private SeekBarNoThumb volumeBar;
    /**
     * Cached device maximum volume; 0 means it has not been fetched yet.
     */
    private int maxVolume = 0;
    /**
     * Kept as one instance so that removeCallbacks can cancel the exact task that showVolume
     * posted.
     */
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            detachFromWindow();
        }
    };

    public VolumeOverlay(VideoPlayActivity context) {
        super(context);
    }

    public void adjustVolume(boolean volUp) {
        attachToWindow();
        volumeBar.removeCallbacks(hideTask);
        int currentVolume = VolumeController.getInstance().getVolume();
        if (maxVolume == 0) {
            maxVolume = VolumeController.getInstance().getMaxVolume();
        }
        // One step is a fifteenth of the maximum, but never less than 1. For example, a maximum of
        // 15 gives a step of 1, and a maximum of 7 gives 0 from the division, raised to 1.
        int amount = Math.max(1, maxVolume / 15);
        currentVolume = volUp ? (currentVolume + amount) : (currentVolume - amount);
        // The volume is clamped before being passed to the controller, so the level set, the shown
        // value and the event always lie within 0 and maxVolume.
        currentVolume = MathUtils.clamp(currentVolume, 0, maxVolume);
        VolumeController.getInstance().setVolume(currentVolume);
        // Scales the real level to the 0..15 display range with integer division. For example, a
        // level of 5 out of a maximum of 7 shows 75 / 7, which is 10.
        int volume = currentVolume * 15 / maxVolume;
        showVolume(volume);
        MainThreadDispatcher.getInstance().dispatch(VolumeChangedEvent.create(currentVolume));
    }

    /**
     * volume is expected in the 0..15 display scale. Level 0 uses the muted icon, and every level
     * above 0 uses the other icon.
     */
    public void showVolume(int volume) {
        String textContent = mActivity.getString(R.string.cl_volume) + ":" + volume;
        volumeText.setText(textContent);
        volumeBar.setProgress(volume);
        int iconRes = volume > 0 ? R.drawable.video_ic_player_volume_dialog_2 : R.drawable.video_ic_player_volume_dialog_1;
        volumeIcon.setImageResource(iconRes);
        // Each call queues another hide. Any earlier one must already have been removed, as
        // adjustVolume does, or it can hide the tip early.
        volumeBar.postDelayed(hideTask, 700);
    }

    @Override
    protected int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void addRootViewToParent() {
        super.addRootViewToParent();
        // The bar's range is fixed at 15 to match the display scale used by adjustVolume.
        volumeBar.setMax(15);
        volumeBar.setProgress(VolumeController.getInstance().getVolume());
    }

    @Override
    public void attachToWindow() {
        super.attachToWindow();
    }

    @Override
    protected View createRootView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.layout_video_player_volume_tip, null);
        volumeIcon = view.findViewById(R.id.video_play_tip_image);
        volumeText = view.findViewById(R.id.video_play_tip_text);
        volumeBar = view.findViewById(R.id.video_play_tip_progress);
        volumeBar.setProgressDrawable(ViewHelper.createVerticalProgressDrawable(mActivity));
        view.setBackgroundColor(Color.RED);
        return view;
    }

    @Override
    public void detachFromWindow() {
        super.detachFromWindow();
    }
}
