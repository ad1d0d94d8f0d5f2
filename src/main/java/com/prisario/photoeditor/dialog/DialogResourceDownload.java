/*
 * Shows the download progress of one resource group, which is passed in through the fragment
 * arguments. While its view exists, the dialog is registered with Downloader. Downloader callbacks
 * for other groups are filtered out by comparing group names. Start resets the text and the bar,
 * and progress scales the bar. Success shows a message, fills the bar and schedules a dismiss 4
 * seconds later, while any other end status closes the dialog at once. onDestroyView unregisters
 * the listener and cancels the pending dismiss, so no callback reaches a destroyed view.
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

import com.prisario.photoeditor.utils.ImageLoader;
import photo.hd.video.beauty.camera.R;
import listener.ViewSizeChangeListener;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.photoeditor.base.BaseDialog;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.PatternHelper;

import download.DownloadListener;
import download.Downloader;

public class DialogResourceDownload extends BaseDialog implements View.OnClickListener, DownloadListener {
    /**
     * Posted on mProgressBar only after a successful download and removed in onDestroyView. The
     * state-loss variant lets it close the dialog even if the host state was already saved.
     */
    private final Runnable mAutoDismissTask = new Runnable() {

        @Override
        public void run() {
            dismissAllowingStateLoss();
        }

    };

    private static final String KEY_GROUP_BEAN = "KEY_GROUP_BEAN";
    private ResourceBean.GroupBean resource;
    private TextView tvDownloadText;
    private ProgressBar mProgressBar;

    /**
     * The group travels as a Serializable in the arguments Bundle, so onCreateView can read it
     * back after the fragment is recreated.
     */
    public static DialogResourceDownload create(ResourceBean.GroupBean groupBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_GROUP_BEAN, groupBean);
        DialogResourceDownload dialog = new DialogResourceDownload();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Reads back the group written by create; the image load below dereferences it.
            resource = (ResourceBean.GroupBean) getArguments().getSerializable(KEY_GROUP_BEAN);
        }

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_resource_download, null);
        rootView.findViewById(R.id.dialog_close).setOnClickListener(this);
        ImageView imageView = rootView.findViewById(R.id.download_check_icon);

        ImageLoader.loadImage(mActivity, DownloadConfig.baseUrl + resource.getGroup_bg_url(), imageView, 8);

        tvDownloadText = rootView.findViewById(R.id.download_title_text);
        mProgressBar = rootView.findViewById(R.id.download_progress);
        // Runs after the text and bar fields are assigned, so the download callbacks find them
        // set; the matching removeListener call is in onDestroyView.
        Downloader.addListener(this);

        NativeAdsContainer adsContainerView = rootView.findViewById(R.id.id_ad_container);
        if (adsContainerView != null) {
            adsContainerView.setAdLabel("native_download_dialog");
            adsContainerView.setGroupName(EditorLauncher.getConfig().getResultHolder().getAdUnit("native_download_dialog"));
            adsContainerView.setOnViewSizeChangeListener(new ViewSizeChangeListener() {
                @Override
                public void onViewSizeChanged(int adWidth, int adHeight) {
                    // The spacer under the content is hidden while the ad has zero height and
                    // shown once it has any height.
                    rootView.findViewById(R.id.download_bottom_margin).setVisibility(adHeight == 0 ? View.GONE : View.VISIBLE);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending auto-dismiss before the view goes away, then stops receiving download
        // events.
        mProgressBar.removeCallbacks(mAutoDismissTask);
        Downloader.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDownloadEnd(String group, int status) {
        // Downloader reports every group to every listener, so only events whose group equals this
        // group's name are handled.
        if (resource != null && PatternHelper.isEqual(group, resource.getGroup_name())) {
            // Status 0 means success; any other value closes the dialog immediately without a
            // message.
            if (status == 0) {
                tvDownloadText.setText(R.string.download_success);
                mProgressBar.setProgress(100);
                // Removing before posting keeps repeated success events from stacking dismiss
                // tasks; the dialog closes 4000 ms after the last one.
                mProgressBar.removeCallbacks(mAutoDismissTask);
                mProgressBar.postDelayed(mAutoDismissTask, 4000);
            } else {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDownloadProgress(String group, long progress, long total) {
        if (resource != null && PatternHelper.isEqual(group, resource.getGroup_name())) {
            // The float cast avoids integer division. For example, progress 512 of total 2048 with
            // max 100 gives 0.25 * 100 = 25.
            mProgressBar.setProgress((int) (progress / (float) total * mProgressBar.getMax()));
        }
    }

    @Override
    public void onDownloadStart(String group) {
        if (resource != null && PatternHelper.isEqual(group, resource.getGroup_name())) {
            tvDownloadText.setText(R.string.download_start_to_download);
            mProgressBar.setProgress(0);
        }
    }

    @Override
    protected void resetWindowLayoutParams(WindowManager.LayoutParams layoutParams) {
        super.resetWindowLayoutParams(layoutParams);
        // Keeps the base layout params and then sets the vertical offset to minus 32 dp, converted
        // to pixels for this screen.
        layoutParams.y = -DensityUtil.dp2px(mActivity, 32);
    }

}
