/*
 * Shutter button that draws a mode-specific ring over its image. Photo and video get a plain white
 * ring, short video a ring with a filling progress arc, time-lapse a ring of 72 ticks lit one by
 * one, and voice photo seven pulsing bars inside the ring. The caller starts and stops each
 * animation: a ValueAnimator for the arc, a self-rescheduling main-looper Handler message for the
 * ticks, and a repeating ValueAnimator for the bars. Each one writes a field that onDraw reads,
 * then invalidates. A single Paint is reconfigured before every shape, and the geometry comes from
 * onSizeChanged, so drawing relies on the view having been sized.
 */
package com.prisario.camerapro.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.prisario.camerapro.views.rotate.RotateImageView;
import com.mirezo.library.DensityUtil;

import java.util.Arrays;

import app.camera.CameraPrefs;

import photo.hd.video.beauty.camera.R;

public class ShutterButton extends RotateImageView {
    private ShutterMode mode;
    private int progressSweepAngle, centerX, mTimeLapseScaleWidth, timeLapseProgressBackgroundColor, timeLapseProgressColor, mTimeLapseScaleCount, mRadius;
    private final Paint mPaint;
    private final int themeColor, outerCircleWidth, voiceColumnWidth;
    private RectF outerCircleRect;
    /**
     * Each message advances the counter and flips the colour of tick counter mod 72. In the first
     * lap the ticks turn accent-coloured one by one; in the next lap they go back to grey, so the
     * ring keeps filling and emptying.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mCurrentTimeLapseProgress++;
            int index = mCurrentTimeLapseProgress % mTimeLapseScaleCount;
            if (lineColors[index] == timeLapseProgressBackgroundColor) {
                lineColors[index] = timeLapseProgressColor;
            } else {
                lineColors[index] = timeLapseProgressBackgroundColor;
            }
            invalidate();
            // Reschedules itself every 3000 / 72 = 41 ms (integer division), about 2.95 s per lap,
            // until message 1 is removed.
            mHandler.sendEmptyMessageDelayed(1, TIME_LAPSE_TOTAL_TIME / mTimeLapseScaleCount);
        }
    };

    private ValueAnimator voiceAnimator;
    private float animatedValue;
    /**
     * Resting bar heights, mirrored around the centre bar: 6, 12, 20, 12, 20, 12, 6 dp.
     */
    private final int[] voiceColumn = new int[7];
    private final ValueAnimator progressAnimator;
    private final int[] lineColors;
    private int mCurrentTimeLapseProgress = 0;
    private final int TIME_LAPSE_TOTAL_TIME = 3000;
    private boolean vibrationFeedback;

    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The array length fixes the tick count, 72 ticks 5 degrees apart, and also the size of
        // the colour table.
        lineColors = new int[72];
        themeColor = getResources().getColor(R.color.colorAccent);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(themeColor);
        voiceColumnWidth = DensityUtil.dp2px(context, 3.2f);
        mPaint.setStrokeWidth(voiceColumnWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        int voiceMinHeight = DensityUtil.dp2px(context, 6.0f);
        voiceColumn[6] = voiceMinHeight;
        voiceColumn[0] = voiceMinHeight;
        int voiceNormalHeight = DensityUtil.dp2px(context, 12.0f);
        voiceColumn[5] = voiceNormalHeight;
        voiceColumn[3] = voiceNormalHeight;
        voiceColumn[1] = voiceNormalHeight;
        int voiceMaxHeight = DensityUtil.dp2px(context, 20.0f);
        voiceColumn[4] = voiceMaxHeight;
        voiceColumn[2] = voiceMaxHeight;

        outerCircleWidth = DensityUtil.dp2px(context, 4.0f);
        // The sweep runs from 5 to 355 degrees over the clip length, so the arc never quite
        // closes.
        progressAnimator = ValueAnimator.ofInt(5, 355);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                progressSweepAngle = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        // 15 s default; updateShortVideoDuration replaces it with the stored length.
        progressAnimator.setDuration(15 * 1000);
        // Must come after lineColors and themeColor are set, because the reset fills the array
        // with colours.
        resetTimeLapse();
        vibrationFeedback = CameraPrefs.getInstance().isVibrationFeedback();
    }

    public void drawOuterCircle(Canvas canvas) {
        // The shadow is never cleared, so it stays on the shared paint for every shape drawn
        // afterwards.
        mPaint.setShadowLayer(1, 0, 0, Color.argb(144, 0, 0, 0));
        mPaint.setStrokeWidth(outerCircleWidth);
        mPaint.setColor(Color.WHITE);
        canvas.drawArc(outerCircleRect, 0, 360, false, mPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        if (mode == ShutterMode.VOICE_PHOTO) {
            drawOuterCircle(canvas);
            mPaint.setStrokeWidth(voiceColumnWidth);
            mPaint.setColor(themeColor);
            int unit = DensityUtil.dp2px(getContext(), 6f);
            for (int i = 0; i < voiceColumn.length; i++) {
                double v = Math.sin(animatedValue + Math.PI * i / 4);
                // Amplitude is a third of the base height, using integer division. A 60 px bar
                // swings by 20 px, from 40 to 80 px, and neighbouring bars are a quarter cycle
                // (pi/4) apart, so the wave appears to travel.
                double length = voiceColumn[i] + voiceColumn[i] / 3 * v;
                // Bar i sits (3 - i) units right of centre: index 0 is the rightmost bar and index
                // 6 the leftmost.
                float x = centerX - (i - voiceColumn.length / 2) * unit;
                canvas.drawLine(x, (float) ((height - length) / 2), x, (float) ((height + length) / 2), mPaint);
            }
        } else if (mode == ShutterMode.PHOTO || mode == ShutterMode.VIDEO) {
            drawOuterCircle(canvas);
        } else if (mode == ShutterMode.SHORT_VIDEO) {
            long duration = progressAnimator.getDuration();
            mPaint.setStrokeWidth(outerCircleWidth);
            // A length of Integer.MAX_VALUE means unlimited recording, and then only a plain white
            // ring is shown. Otherwise the ring turns grey once progress starts, and the accent
            // arc grows clockwise from the top.
            if (duration < Integer.MAX_VALUE) {
                mPaint.setColor(progressSweepAngle != 0 ? Color.LTGRAY : Color.WHITE);
                canvas.drawArc(outerCircleRect, 0, 360, false, mPaint);
                mPaint.setColor(themeColor);
                canvas.drawArc(outerCircleRect, -90, progressSweepAngle, false, mPaint);
            } else {
                mPaint.setColor(Color.WHITE);
                canvas.drawArc(outerCircleRect, 0, 360, false, mPaint);
            }
        } else if (mode == ShutterMode.TIME_LAPSE) {
            // Until the first handler tick the time-lapse mode looks the same as photo mode.
            if (mCurrentTimeLapseProgress == 0) {
                drawOuterCircle(canvas);
            } else {
                float deltaArc = (float) (2 * Math.PI / mTimeLapseScaleCount);
                float startRadius = mRadius;
                float endRadius = mRadius - mTimeLapseScaleWidth;
                mPaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 1f));
                for (int i = 0; i < mTimeLapseScaleCount; i++) {
                    // Tick i points at angle i * 5 degrees, measured clockwise from the top (x
                    // uses sin, y uses minus cos). Tick 18 lands on the right edge, and each tick
                    // runs from 5 dp inside the radius out to the radius.
                    float startX = centerX + (float) Math.sin(i * deltaArc) * endRadius;
                    float startY = height / 2 - (float) Math.cos(i * deltaArc) * endRadius;
                    float endX = centerX + (float) Math.sin(i * deltaArc) * startRadius;
                    float endY = height / 2 - (float) Math.cos(i * deltaArc) * startRadius;
                    mPaint.setColor(lineColors[i]);
                    canvas.drawLine(startX, startY, endX, endY, mPaint);
                }
                mPaint.setColor(Color.WHITE);
                mPaint.setStrokeWidth(outerCircleWidth);
                // The white ring sits 10 dp inside the edge, clear of the ticks.
                canvas.drawCircle(centerX, height / 2, mRadius - mTimeLapseScaleWidth * 2, mPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        // Insets the ring by half its stroke plus 1 px for the shadow, so the stroke is not
        // clipped. A 12 px stroke gives a 7 px inset.
        float offset = 1 + outerCircleWidth / 2f;
        outerCircleRect = new RectF(offset, offset, w - offset, h - offset);
        mRadius = Math.min(w, h) / 2;
        mTimeLapseScaleWidth = DensityUtil.dp2px(getContext(), 5f);
    }

    /**
     * Unlike stopTimeLapseAnim, this keeps the tick colours and the counter, so startTimeLapseAnim
     * resumes where it left off.
     */
    public void pauseTimeLapseAnim() {
        mHandler.removeMessages(1);
        invalidate();
    }

    @Override
    public boolean performClick() {
        // Vibrates only when the view is visible and the preference is on.
        // FLAG_IGNORE_GLOBAL_SETTING makes it fire even when system haptics are off.
        if (getVisibility() == VISIBLE && vibrationFeedback) {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        return super.performClick();
    }


    public void resetTimeLapse() {
        timeLapseProgressColor = themeColor;
        timeLapseProgressBackgroundColor = Color.LTGRAY;
        Arrays.fill(lineColors, timeLapseProgressBackgroundColor);
        mTimeLapseScaleCount = lineColors.length;
        mCurrentTimeLapseProgress = 0;
    }

    public void setMode(ShutterMode mode) {
        this.mode = mode;
        invalidate();
        if (mode == ShutterMode.SHORT_VIDEO) {
            // The short-video length is re-read from preferences each time that mode is entered.
            updateShortVideoDuration();
        }
    }

    public void setVibrationFeedback(boolean vibrationFeedback) {
        this.vibrationFeedback = vibrationFeedback;
    }

    public void startProgressAnimator() {
        // Repeated start calls while it is running do not restart the sweep.
        if (!progressAnimator.isStarted() && !progressAnimator.isRunning()) {
            progressAnimator.start();
        }
    }

    public void startTimeLapseAnim() {
        // Checking for a pending message keeps a second loop from running in parallel and doubling
        // the tick speed.
        if (!mHandler.hasMessages(1)) {
            mHandler.sendEmptyMessageDelayed(1, TIME_LAPSE_TOTAL_TIME / mTimeLapseScaleCount);
        }
    }

    public void startVoiceAnimator() {
        if (voiceAnimator == null) {
            // Created on first use. One full sine phase, 0 to 2 pi, takes 1 s at constant speed
            // and repeats indefinitely.
            voiceAnimator = ValueAnimator.ofFloat(0f, (float) (Math.PI * 2));
            voiceAnimator.setInterpolator(new LinearInterpolator());
            voiceAnimator.setDuration(1000);
            voiceAnimator.setRepeatCount(ValueAnimator.INFINITE);
            voiceAnimator.setRepeatMode(ValueAnimator.RESTART);
            voiceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    animatedValue = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        if (!voiceAnimator.isStarted() && !voiceAnimator.isRunning()) {
            voiceAnimator.start();
        }
    }

    public void stopProgressAnimator() {
        progressAnimator.cancel();
        // A zero sweep turns the ring white again; the next start begins from 5 degrees.
        progressSweepAngle = 0;
        invalidate();
    }

    public void stopTimeLapseAnim() {
        mHandler.removeMessages(1);
        resetTimeLapse();
        invalidate();
    }

    public void stopVoiceAnimator() {
        if (voiceAnimator != null) {
            voiceAnimator.cancel();
        }
    }

    public void updateShortVideoDuration() {
        int duration = CameraPrefs.getInstance().getShortVideoDuration();
        // Integer.MAX_VALUE is passed through as milliseconds, so multiplying by 1000 cannot
        // overflow. Any other value is in seconds: 30 becomes 30000 ms, and the arc covers 350
        // degrees in that time.
        if (duration == Integer.MAX_VALUE) {
            progressAnimator.setDuration(duration);
        } else {
            progressAnimator.setDuration(duration * 1000);
        }
    }

    public enum ShutterMode {
        PHOTO, TIME_LAPSE, VIDEO, SHORT_VIDEO, VOICE_PHOTO
    }
}
