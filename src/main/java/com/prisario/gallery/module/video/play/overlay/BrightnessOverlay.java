/*
 * Shows a small brightness tip over the video player and turns gesture deltas into a window
 * brightness override. adjustBrightness attaches the tip, moves its thumbless seek bar by the
 * delta, labels the level and hands it to applyBrightness, which by default calls the static
 * setScreenBrightness; that method sets the window attribute and also stores the value in
 * PlayerPreferences. Each time the root view is added, the bar is seeded from
 * getCurrentBrightness, so a gesture starts from the brightness actually in effect.
 */
package com.prisario.gallery.module.video.play.overlay;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.play.view.SeekBarNoThumb;
import com.mirezo.library.Logger;

import photo.hd.video.beauty.camera.R;

import app.videoplayer.PlayerPreferences;

import app.gallery.util2.ViewHelper;

import app.animation.MathUtils;

public class BrightnessOverlay extends BaseOverlay {
    private ImageView icon;
    private TextView text;
    private SeekBarNoThumb seekbar;

    public BrightnessOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    /**
     * alpha is a signed fraction of the full range added to the bar's current ratio, and the sum
     * is clamped to 0..1. Example: progress 50 of max 100 with alpha 0.2 gives 0.7, so the bar
     * moves to 70 and the text reads "70%".
     */
    public void adjustBrightness(float alpha) {
        attachToWindow();
        float brightness = seekbar.getProgress() / (float) seekbar.getMax() + alpha;
        brightness = MathUtils.clamp(brightness, 0f, 1.0f);
        seekbar.setProgress((int) (seekbar.getMax() * brightness));
        int percent = (int) (100 * brightness);
        String textContent;
        // A level that truncates to 0 percent is labelled with the "off" string instead of "0%".
        if (percent == 0) {
            textContent = mActivity.getString(R.string.cl_brightness) + ":" + mActivity.getString(R.string.off);
        } else {
            textContent = mActivity.getString(R.string.cl_brightness) + ":" + percent + "%";
        }
        // Receives both the raw delta and the clamped level, so a subclass can apply either one.
        applyBrightness(alpha, brightness);
        text.setText(textContent);
        int iconRes = getIconResource(brightness);
        // The base icons are never 0, so the icon is hidden only when a subclass returns 0 to opt
        // out.
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    protected void applyBrightness(float alpha, float brightness) {
        setScreenBrightness(mActivity, brightness);
    }

    /**
     * Levels below half use the low icon; 0.5 and above use the high icon.
     */
    protected int getIconResource(float brightness) {
        if (brightness < 0.5f) {
            return R.drawable.video_ic_player_brightness_low;
        }
        return R.drawable.video_ic_player_brightness_high;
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
    protected boolean needBackground() {
        return false;
    }

    /**
     * Syncs the bar with the live brightness each time the view is added, so a brightness changed
     * elsewhere is not overwritten by a stale bar position.
     */
    @Override
    protected void addRootViewToParent() {
        super.addRootViewToParent();
        seekbar.setProgress((int) (getCurrentBrightness() * seekbar.getMax()));
    }

    /**
     * -1 stands for "follow the system". The level in effect is resolved through
     * getScreenBrightness and written as an explicit override, so the window keeps its current
     * look but stops tracking the system setting.
     */
    public void setBrightnessOrAuto(Activity activity, float brightness) {
        if (brightness == -1f) {
            setScreenBrightness(activity, getScreenBrightness(activity));
        } else {
            setScreenBrightness(activity, brightness);
        }
    }

    /**
     * Returns a 0..1 level. The window override comes first; -1, the platform's "no override"
     * value, falls back to the system setting of 0..255 scaled down (128 gives about 0.502). If
     * there is no window or the read fails, the result is 0.
     */
    public static float getScreenBrightness(Activity activity) {
        float brightness = -1f;
        Window window = activity.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                brightness = layoutParams.screenBrightness;
            }
        }
        if (brightness == -1f) {
            try {
                brightness = Settings.System.getInt(activity.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, 1) / 255f;
            } catch (Exception ex) {
                if (Logger.DEBUG) {
                    ex.printStackTrace();
                }
            }
        }
        if (brightness == -1f) {
            brightness = 0f;
        }
        return brightness;
    }

    /**
     * Changes nothing when the window or its attributes are null; the preference is written only
     * after the window has been updated.
     */
    public static void setScreenBrightness(Activity activity, float brightness) {
        Window window = activity.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                layoutParams.screenBrightness = brightness;
                window.setAttributes(layoutParams);
                PlayerPreferences.getInstance().setBrightness(brightness);
            }
        }
    }

    /**
     * Works in the 0..255 scale and divides by 255 at the end. For example, a window value of 0.4
     * becomes 102 and is returned as 0.4 again. With no window, the initial -1 is mapped to 0
     * below.
     */
    protected float getCurrentBrightness() {
        float brightness = -1;
        Window window = mActivity.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                brightness = layoutParams.screenBrightness * 255.0F;
            }
        }
        // a window brightness of -1 (system default) scales to -255
        if (brightness == -255f) {
            try {
                brightness = Settings.System.getInt(mActivity.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, 1);
            } catch (Exception ex) {
                if (Logger.DEBUG) ex.printStackTrace();
            }
        }
        if (brightness == -1) {
            brightness = 0F;
        }
        return brightness / 255f;
    }

    /**
     * The view is inflated without a parent; the base class attaches it. The progress drawable is
     * replaced with a vertical one so that the bar fills upwards.
     */
    @Override
    protected View createRootView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.layout_video_player_brightness_tip, null);
        icon = view.findViewById(R.id.video_play_tip_image);
        text = view.findViewById(R.id.video_play_tip_text);
        seekbar = view.findViewById(R.id.video_play_tip_progress);
        seekbar.setProgressDrawable(ViewHelper.createVerticalProgressDrawable(mActivity));
        return view;
    }

    @Override
    public void attachToWindow() {
        super.attachToWindow();
    }

    @Override
    public void detachFromWindow() {
        super.detachFromWindow();
    }
}
