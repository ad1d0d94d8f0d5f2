package com.prisario.camerapro.views;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * The recording clock. It counts the recorded time, leaving paused spans out, and shows it as
 * mm:ss (h:mm:ss past an hour, with hundredths when asked). In time-lapse it shows the length of
 * the resulting video: the recorded time divided by the time-lapse factor. When the count reaches
 * the maximum time it stops and tells its listener.
 */
public class VideoTimeView extends AppCompatTextView {

    public interface CountListener {
        void onCount();
    }

    private int maxTime = Integer.MAX_VALUE;
    private int timeLapseSeconds = 1;
    private boolean displayCentiSeconds;
    private CountListener countListener;

    /** Recorded time before the current running span, in ms. */
    private long countedTime;
    /** Start of the current running span; 0 while not counting. */
    private long spanStart;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (spanStart == 0) {
                return;
            }
            long duration = getDuration();
            if (duration >= maxTime) {
                countedTime = maxTime;
                spanStart = 0;
                updateText(maxTime);
                if (countListener != null) {
                    countListener.onCount();
                }
                return;
            }
            updateText(duration);
            postDelayed(this, displayCentiSeconds ? 10 : 200);
        }
    };

    public VideoTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    /** True when the count has a maximum. */
    public boolean isMaxTime() {
        return maxTime != Integer.MAX_VALUE;
    }

    public void setOnCountListener(CountListener countListener) {
        this.countListener = countListener;
    }

    public void setDisplayCentiSeconds(boolean displayCentiSeconds) {
        this.displayCentiSeconds = displayCentiSeconds;
    }

    public void setTimeLapseSeconds(int timeLapseSeconds) {
        this.timeLapseSeconds = timeLapseSeconds;
    }

    public int getTimeLapseSeconds() {
        return timeLapseSeconds;
    }

    /** The recorded time in ms, paused spans left out. */
    public long getDuration() {
        return spanStart == 0 ? countedTime : countedTime + SystemClock.elapsedRealtime() - spanStart;
    }

    public void startCount() {
        removeCallbacks(ticker);
        countedTime = 0;
        spanStart = SystemClock.elapsedRealtime();
        updateText(0);
        post(ticker);
    }

    public void pauseCount() {
        if (spanStart != 0) {
            countedTime = getDuration();
            spanStart = 0;
            removeCallbacks(ticker);
            updateText(countedTime);
        }
    }

    public void continueCount() {
        if (spanStart == 0 && countedTime < maxTime) {
            spanStart = SystemClock.elapsedRealtime();
            post(ticker);
        }
    }

    /** Stops counting and clears the text; getDuration keeps the recorded time until the next start. */
    public void cancelCount() {
        removeCallbacks(ticker);
        countedTime = getDuration();
        spanStart = 0;
        updateText(0);
    }

    private void updateText(long recorded) {
        long shown = timeLapseSeconds > 1 ? recorded / timeLapseSeconds : recorded;
        long seconds = shown / 1000;
        String text;
        if (seconds >= 3600) {
            text = String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        } else {
            text = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        }
        if (displayCentiSeconds) {
            text += String.format(Locale.US, ".%02d", shown % 1000 / 10);
        }
        setText(text);
    }
}
