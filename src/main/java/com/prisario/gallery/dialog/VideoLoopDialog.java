/*
 * Lets the user choose a video loop mode, 0, 1 or 2, matching the none, single and all rows. The
 * constructor reads the saved mode from PlayerPreferences, and row clicks change type and redraw
 * the checks. Confirm saves type and hands the listener the mode's label from
 * VideoOverlayView.loopString. Cancel closes without saving.
 */
package com.prisario.gallery.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.videoplayer.PlayerPreferences;

import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.module.video.play.view.VideoOverlayView;

import photo.hd.video.beauty.camera.R;

public class VideoLoopDialog extends BaseDialog implements View.OnClickListener {
    private final OnLoopSelectedListener mListener;

    private ColorImageView mLoopNoneCheck;
    private ColorImageView mLoopSingleCheck;
    private ColorImageView mLoopAllCheck;

    /**
     * The loop mode, which also serves as the index into VideoOverlayView.loopString on confirm.
     */
    private int type;

    public VideoLoopDialog(Context context, OnLoopSelectedListener listener) {
        super(context);
        mListener = listener;
        // Read at construction, so each new dialog opens on the saved mode, while changes stay
        // local until confirm.
        type = PlayerPreferences.getInstance().getLoopType();
    }

    @Override
    protected View getContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_video_loop, null);
        view.findViewById(R.id.loop_none_layout).setOnClickListener(this);
        view.findViewById(R.id.loop_single_layout).setOnClickListener(this);
        view.findViewById(R.id.loop_all_layout).setOnClickListener(this);
        view.findViewById(R.id.dialog_confirm).setOnClickListener(this);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);

        mLoopNoneCheck = view.findViewById(R.id.loop_none_checked);
        mLoopSingleCheck = view.findViewById(R.id.loop_single_checked);
        mLoopAllCheck = view.findViewById(R.id.loop_all_checked);

        initCheck();
        return view;
    }

    private void initCheck() {
        resetCheck();
        // The switch has no default, so a value outside 0 to 2 leaves every row unchecked.
        switch (type) {
            case 0:
                mLoopNoneCheck.setSelected(true);
                mLoopNoneCheck.setColorEnabled(true);
                break;
            case 1:
                mLoopSingleCheck.setSelected(true);
                mLoopSingleCheck.setColorEnabled(true);
                break;
            case 2:
                mLoopAllCheck.setSelected(true);
                mLoopAllCheck.setColorEnabled(true);
                break;
        }
    }

    private void resetCheck() {
        mLoopNoneCheck.setSelected(false);
        mLoopSingleCheck.setSelected(false);
        mLoopAllCheck.setSelected(false);
        mLoopNoneCheck.setColorEnabled(false);
        mLoopSingleCheck.setColorEnabled(false);
        mLoopAllCheck.setColorEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.loop_none_layout) {
            type = 0;
            initCheck();
        } else if (id == R.id.loop_single_layout) {
            type = 1;
            initCheck();
        } else if (id == R.id.loop_all_layout) {
            type = 2;
            initCheck();
        } else if (id == R.id.dialog_confirm) {
            // The mode is saved before the listener is called, so the new preference is already
            // stored when the listener runs.
            PlayerPreferences.getInstance().setLoopType(type);
            if (mListener != null) {
                mListener.onLoopSelected(mContext.getString(VideoOverlayView.loopString[type]));
            }
            dismiss();
        } else if (id == R.id.dialog_cancel) {
            dismiss();
        }
    }

    public interface OnLoopSelectedListener {
        void onLoopSelected(String loop);
    }
}
