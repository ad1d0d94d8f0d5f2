/*
 * Applies a Pixel4Filter to a bundled test image in a GPUImageView and lets a seek bar change the
 * filter's progress while it renders live. onBindView decodes the image, sets the view's
 * background color, aspect ratio, image and filter, and sets the seek bar and its label to the
 * filter's starting progress. Seek bar changes made by the user update the filter and request a
 * redraw. Save renders the filtered image on an IO thread, scales it to a 150x150 thumbnail and
 * writes it as a JPEG into the editor cache directory.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.view.GPUImageView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import app.animation.BitmapUtils;
import app.editor.StoragePaths;
import effect.Pixel4Filter;
import effect.ProgressFilter;
import task.ThreadPools;

import java.io.File;

import app.resources.ColorRes;
import app.resources.ResIdsTable;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class TestFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener, OnSeekBarChangeListener {
    private GPUImageView mGpuImage;
    /**
     * Kept as a ProgressFilter so the seek bar can read and set its progress without knowing the
     * concrete filter.
     */
    private ProgressFilter mCurrentFilter;
    private PhotoEditorActivity mActivity;
    /**
     * Decoded from a bundled resource, not taken from the activity's current bitmap.
     */
    private Bitmap mCurrentBitmap;
    private CustomSeekBar mBlurSeekBar;
    private TextView mBlurValueTxt;
    private int themeColor;
    private FrameLayout layoutParent;

    @Override
    protected int getViewLayoutId() {
        return ResourceIdsPrimary.fragmentTest;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        rootView.setOnTouchListener(this);
        mCurrentBitmap = BitmapFactory.decodeResource(mActivity.getResources(), ResIdsTable.testImage);
        themeColor = mActivity.getResources().getColor(ColorRes.themeColor);
        layoutParent = rootView.findViewById(ResourceIds.layoutParent);

        mGpuImage = rootView.findViewById(ResourceIds.gpuImage);
        int backgroundColor = mActivity.getResources().getColor(ColorRes.backgroundColor);
        // GPUImageView takes channels as floats from 0 to 1, so each 0-255 channel is divided by
        // 255: a red of 128 becomes about 0.502.
        float backgroundRed = Color.red(backgroundColor) / 255.0f;
        float backgroundGreen = Color.green(backgroundColor) / 255.0f;
        float backgroundBlue = Color.blue(backgroundColor) / 255.0f;
        mGpuImage.setBackgroundColor(backgroundRed, backgroundGreen, backgroundBlue);
        // The ratio is width over height, so a 1200x800 image gives 1.5 for the view to size
        // itself to.
        float ratio = (float) mCurrentBitmap.getWidth() / mCurrentBitmap.getHeight();
        mGpuImage.setRatio(ratio);
        mGpuImage.setImage(mCurrentBitmap);
        mCurrentFilter = new Pixel4Filter(mActivity, ResIdsTable.filterTexture);
        mGpuImage.setFilter(mCurrentFilter);
        mGpuImage.setOnTouchListener(this);
        mBlurSeekBar = rootView.findViewById(ResourceIds.seekBar);
        // Seek bar and label start at the filter's own progress so the UI matches what is
        // rendered.
        mBlurSeekBar.setProgress(mCurrentFilter.getProgress());
        mBlurSeekBar.setOnSeekBarChangeListener(this);
        mBlurValueTxt = rootView.findViewById(ResourceIds.seekBarValue);
        mBlurValueTxt.setText("" + mCurrentFilter.getProgress());

        rootView.findViewById(ResourceIds.btnBack).setOnClickListener(this);
        rootView.findViewById(ResourceIds.btnSave).setOnClickListener(this);
        rootView.findViewById(ResourceIds.btnOption).setOnClickListener(this);

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == ResourceIds.btnBack) {
            onBackPressed();
        } else if (id == ResourceIds.btnSave) {
            // Hiding the GPU view happens before the background capture, and it is made visible
            // again once the thumbnail has been written.
            mGpuImage.setVisibility(View.GONE);
            ThreadPools.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap filterBitmap = mGpuImage.getGPUImage().getBitmapWithFilterApplied();
                    // Scaled down to a 150x150 thumbnail before saving; the full filtered bitmap
                    // is not written.
                    Bitmap thumbBitmap = BitmapUtils.fitBitmap(filterBitmap, 150, 150);
                    BitmapUtils.saveBitmap(thumbBitmap, new File(StoragePaths.getEditorCacheDir(), "filter_thumb_glitch_12.jpg").getAbsolutePath(), Bitmap.CompressFormat.JPEG, false);
                    // The view is shown again through post, so the visibility change runs on the
                    // UI thread.
                    mGpuImage.post(new Runnable() {
                        @Override
                        public void run() {
                            mGpuImage.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the filter; the initial programmatic setProgress in onBindView is
        // ignored.
        if (fromUser) {
            // Locks on the fragment while the label, filter progress and render request are
            // updated together.
            synchronized (this) {
                mBlurValueTxt.setText(progress + "");
                mCurrentFilter.setProgress(progress);
                mGpuImage.requestRender();
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
