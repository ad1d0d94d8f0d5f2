/*
 * Shows download progress for one frame, passed in through the fragment arguments, beside its
 * preview image and an optional native ad. While its view exists, the dialog listens to Downloader
 * and handles only events whose path matches the frame's download path. A start resets the bar and
 * progress maps bytes onto the bar. A successful end shows the success text and closes the dialog
 * after 4 seconds; any other end state closes it immediately. onDestroyView cancels a pending
 * close and unregisters the listener, so later events do not touch removed views.
 */
package com.prisario.photoeditor.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.photoeditor.base.BaseDialog;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.PatternHelper;

import download.DownloadListener;
import download.Downloader;

import com.prisario.photoeditor.utils.ImageLoader;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;
import listener.ViewSizeChangeListener;

public class DialogFrameDownload extends BaseDialog implements View.OnClickListener, DownloadListener {
    private static final String KEY_FRAME = "KEY_FRAME";

    /**
     * The frame is kept in the argument bundle so onCreateView finds it again when the system
     * re-creates the fragment.
     */
    public static DialogFrameDownload create(FrameBean.Frame frame) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_FRAME, frame);
        DialogFrameDownload fragment = new DialogFrameDownload();
        fragment.setArguments(bundle);
        return fragment;
    }

    private FrameBean.Frame frame;
    private TextView tvDownloadText;
    private ProgressBar mProgressBar;

    @Override
    public void onClick(View v) {
        // This listener is set only on the close button.
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            frame = getArguments().getParcelable(KEY_FRAME);
        }
        View view = LayoutInflater.from(getContext()).inflate(ResourceIdsPrimary.dialog_download, null);
        view.findViewById(ResourceIds.btn_close).setOnClickListener(this);
        ImageView ivThumb = view.findViewById(ResourceIds.iv_thumb);
        ImageLoader.loadImage(mActivity, DownloadConfig.baseUrl + frame.getPreview(), ivThumb, 8);
        tvDownloadText = view.findViewById(ResourceIds.tv_download_text);
        mProgressBar = view.findViewById(ResourceIds.download_progress);
        // Paired with the removal in onDestroyView, so events arrive only while the views they
        // update exist.
        Downloader.addListener(this);

        NativeAdsContainer adContainer = view.findViewById(ResourceIds.native_ad_container);
        if (adContainer != null) {

            adContainer.setAdLabel("native_download_dialog");
            adContainer.setGroupName(EditorLauncher.getConfig().getResultHolder().getAdUnit("native_download_dialog"));
            adContainer.setOnViewSizeChangeListener(new ViewSizeChangeListener() {
                @Override
                public void onViewSizeChanged(int width, int height) {
                    // The ad layout is shown only while the ad container has a non-zero height.
                    view.findViewById(ResourceIds.native_ad_layout).setVisibility(height == 0 ? View.GONE : View.VISIBLE);
                }
            });
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending auto-close before the view goes away.
        mProgressBar.removeCallbacks(mAutoDismissTask);
        Downloader.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDownloadEnd(final String path, int state) {
        if (frame != null && PatternHelper.isEqual(path, frame.getDownloadPath())) {
            // State 0 is success; removing the task first means a repeated end event still leaves
            // only one close pending.
            if (state == 0) {
                tvDownloadText.setText(ResourceIds2.download_success);
                mProgressBar.setProgress(100);
                mProgressBar.removeCallbacks(mAutoDismissTask);
                mProgressBar.postDelayed(mAutoDismissTask, 4000);
            } else {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDownloadProgress(String path, long currentSize, long totalSize) {
        if (frame != null && PatternHelper.isEqual(path, frame.getDownloadPath())) {
            // Progress is the downloaded fraction times the bar's maximum: 300 of 1200 bytes with
            // a maximum of 100 gives 25.
            mProgressBar.setProgress((int) (currentSize / (float) totalSize * mProgressBar.getMax()));
        }
    }

    @Override
    public void onDownloadStart(String path) {
        if (frame != null && PatternHelper.isEqual(path, frame.getDownloadPath())) {
            tvDownloadText.setText(ResourceIds2.downloading);
            mProgressBar.setProgress(0);
        }
    }

    /**
     * Runs on the progress bar's queue, where removeCallbacks can cancel it, and closes even after
     * the fragment's state has been saved.
     */
    private final Runnable mAutoDismissTask = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    };

    @Override
    protected void resetWindowLayoutParams(WindowManager.LayoutParams attributes) {
        super.resetWindowLayoutParams(attributes);
        // Shifts the window's y position by minus 32 dp, converted to pixels.
        attributes.y = -DensityUtil.dp2px(mActivity, 32);
    }
}
