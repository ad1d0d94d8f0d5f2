/*
 * A VideoView that calls one optional listener after each start or pause call, letting an owner
 * follow playback toggles.
 */
package com.prisario.gallery.module.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {

    private PlayPauseListener mListener;

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomVideoView(Context context) {
        super(context);
    }

    @Override
    public void start() {
        super.start();
        // The callback runs after the superclass call; with no listener set nothing is reported.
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

    public void setPlayPauseListener(PlayPauseListener listener) {
        // Replaces any earlier listener; null turns the callbacks off.
        mListener = listener;
    }

    public interface PlayPauseListener {
        void onPause();

        void onStart();
    }

}
