/*
 * Shows a seek preview with a frame thumbnail, a progress bar and a position label while the user
 * drags through a video. attachToWindow records the playback position at that moment, and
 * showSeekPosition labels each new position with its signed offset from it. setFrameBitmap
 * delivers thumbnails separately. Both update methods skip their work unless the root view
 * currently has a parent. detachFromWindow clears the start position and puts the loading
 * animation back for the next seek.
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

import photo.hd.video.beauty.camera.R;

import app.videoplayer.VideoPlayController;

import video.loader.TimeFormat;

public class FrameOverlay extends BaseOverlay {

    private ImageView frameImage;
    private TextView frameText;
    private ProgressBar progressBar;
    /**
     * Playback position read on attach; every offset shown in the label is measured from here.
     */
    private int startPosition;

    public FrameOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    /**
     * The progress bar's maximum is reset from the item's duration on each call. The label reads
     * "time[+offset]" or "time[-offset]". For example, a start of 60000 and a position of 45000
     * give formatDuration(45000) followed by "[-" and formatDuration(15000) and "]".
     */
    public void showSeekPosition(ImageEntity item, int position) {
        if (mRootView != null && mRootView.getParent() != null) {
        progressBar.setMax((int) item.getDuration());
        progressBar.setProgress(position);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(TimeFormat.formatDuration(position)).append("[");
        // Equal positions take this branch, so the offset at the start point is shown as "+".
        if (position >= startPosition) {
            stringBuilder.append("+").append(TimeFormat.formatDuration(position - startPosition));
        } else {
            stringBuilder.append("-").append(TimeFormat.formatDuration(startPosition - position));
        }
        stringBuilder.append("]");
        frameText.setText(stringBuilder.toString());
        }
    }

    @Override
    public void attachToWindow() {
        super.attachToWindow();
        startPosition = VideoPlayController.getInstance().getPlaybackState();
    }

    @Override
    protected int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Null bitmaps and bitmaps that arrive while the preview is detached are ignored, so the
     * current image stays.
     */
    public void setFrameBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (mRootView != null && mRootView.getParent() != null) {
            frameImage.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    protected View createRootView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.layout_video_overlay_seek, null);
        frameImage = view.findViewById(R.id.video_frame_image);
        frameText = view.findViewById(R.id.video_frame_text);
        progressBar = view.findViewById(R.id.video_frame_progress);
        return view;
    }

    @Override
    public void detachFromWindow() {
        super.detachFromWindow();
        startPosition = 0;
        // The null check covers a detach that happens before createRootView has run.
        if (frameImage != null) frameImage.setImageResource(R.drawable.anim_player_frame_loading);
    }
}
