/*
 * Shows a preview popup while the user drags to seek: a thumbnail, a progress bar over the video's
 * duration, and a time label with the offset from where the drag started. attachToWindow records
 * the player position as the starting point. updateSeekProgress and setThumbnail change the popup
 * only while its root view has a parent. detachFromWindow clears the start point and restores the
 * loading animation for the next use.
 */
package com.prisario.gallery.module.video.play.overlay;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;

import np.NPFog;

import app.videoplayer.VideoPlayController;

import photo.hd.video.beauty.camera.R;

import video.loader.TimeFormat;

public class SeekPreviewOverlay extends BaseOverlay {
    /**
     * Player position captured on attach; the sign in the label is measured against it.
     */
    private int initialProgress;

    private ImageView thumbnail;
    private ProgressBar progressBar;
    private TextView timeText;

    public SeekPreviewOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    protected View createRootView() {
        View view = mActivity.getLayoutInflater().inflate(NPFog.d(2128275203), null);
        thumbnail = view.findViewById(NPFog.d(2128601396));
        timeText = view.findViewById(NPFog.d(2128601398));
        progressBar = view.findViewById(NPFog.d(2128601397));
        return view;
    }

    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void updateSeekProgress(ImageEntity imageEntity, int seekTo) {
        // Ignores calls before the view exists or after it has been removed from its parent.
        if (mRootView == null || mRootView.getParent() == null) {
            return;
        }
        // The max is set on every call, so switching to another entity picks up its duration.
        progressBar.setMax((int) imageEntity.getDuration());
        progressBar.setProgress(seekTo);
        StringBuilder builder = new StringBuilder();
        builder.append(TimeFormat.formatDuration(seekTo));
        builder.append("[");
        // For example, seekTo 90000 with a start of 60000 gives format(90000) + "[+" +
        // format(30000) + "]"; earlier positions get "-" and the reversed difference.
        if (seekTo >= initialProgress) {
            builder.append("+");
            builder.append(TimeFormat.formatDuration(seekTo - initialProgress));
        } else {
            builder.append("-");
            builder.append(TimeFormat.formatDuration(initialProgress - seekTo));
        }
        builder.append("]");
        timeText.setText(builder.toString());
    }

    @Override
    public void attachToWindow() {
        super.attachToWindow();
        initialProgress = VideoPlayController.getInstance().getPlaybackState();
    }

    @Override
    public void detachFromWindow() {
        super.detachFromWindow();
        initialProgress = 0;
        // Restores the loading animation so the last frame of a previous seek is not shown next
        // time.
        if (thumbnail != null)
            thumbnail.setImageResource(R.drawable.anim_player_frame_loading);
    }

    public void setThumbnail(Bitmap bitmap) {
        // A null bitmap is ignored, so the current thumbnail stays.
        if (null != bitmap && mRootView != null && mRootView.getParent() != null)
            thumbnail.setImageBitmap(bitmap);
    }
}
