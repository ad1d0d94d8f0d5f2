/*
 * Extends the platform video view so that every start or pause request is reported to one optional
 * listener after the view has handled it. The playback controller registers itself here to hear
 * those calls.
 */
package com.prisario.camerapro.gallery.module.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {

    private PlayPauseListener mListener;

    public interface PlayPauseListener {
        void onStart();
        void onPause();
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        mListener = listener;
    }

    /**
     * The listener fires after super.start(), whether or not playback actually begins. A null
     * listener is skipped.
     */
    @Override
    public void start() {
        super.start();
        if (mListener != null) {
            mListener.onStart();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mListener != null) {
            mListener.onPause();
        }
    }

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
