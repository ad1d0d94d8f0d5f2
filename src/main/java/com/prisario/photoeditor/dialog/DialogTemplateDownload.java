/*
 * Shows the download progress of one template, with the same flow as the resource dialog. The
 * template arrives through the fragment arguments, and its preview is loaded as the image. Only
 * Downloader events whose group equals the template's download path are handled. Start resets the
 * text and the bar, and progress scales the bar. Success fills the bar and closes the dialog 4
 * seconds later, while a failure status closes it at once. The listener and the pending dismiss
 * are cleared in onDestroyView.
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
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.PatternHelper;

import download.DownloadListener;
import download.Downloader;

public class DialogTemplateDownload extends BaseDialog implements View.OnClickListener, DownloadListener {
    /**
     * Delayed close posted on the progress bar after success; cancelled in onDestroyView so it
     * never runs against a destroyed view.
     */
    private final Runnable mAutoDismissTask = new Runnable() {

        @Override
        public void run() {
            dismissAllowingStateLoss();
        }

    };

    private static final String KEY_TEMPLATE = "KEY_TEMPLATE";
    private TemplateBean.Template template;
    private TextView tvDownloadText;
    private ProgressBar mProgressBar;

    /**
     * Stores the template as a Serializable argument so it is restored when the fragment is
     * recreated.
     */
    public static DialogTemplateDownload create(TemplateBean.Template template) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_TEMPLATE, template);
        DialogTemplateDownload dialog = new DialogTemplateDownload();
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
            // Restores the template from the arguments set by create; the preview URL below reads
            // it.
            template = (TemplateBean.Template) getArguments().getSerializable(KEY_TEMPLATE);
        }

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_resource_download, null);
        rootView.findViewById(R.id.dialog_close).setOnClickListener(this);
        ImageView imageView = rootView.findViewById(R.id.download_check_icon);

        ImageLoader.loadImage(mActivity, DownloadConfig.baseUrl + template.getPreview(), imageView, 8);

        tvDownloadText = rootView.findViewById(R.id.download_title_text);
        mProgressBar = rootView.findViewById(R.id.download_progress);
        // Registered only after the views are looked up, because download callbacks write to them;
        // unregistered in onDestroyView.
        Downloader.addListener(this);

        NativeAdsContainer adsContainerView = rootView.findViewById(R.id.id_ad_container);
        if (adsContainerView != null) {
            adsContainerView.setAdLabel("native_download_dialog");
            adsContainerView.setGroupName(EditorLauncher.getConfig().getResultHolder().getAdUnit("native_download_dialog"));
            adsContainerView.setOnViewSizeChangeListener(new ViewSizeChangeListener() {
                @Override
                public void onViewSizeChanged(int adWidth, int adHeight) {
                    // Zero ad height hides the bottom spacer; any other height shows it.
                    rootView.findViewById(R.id.download_bottom_margin).setVisibility(adHeight == 0 ? View.GONE : View.VISIBLE);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Order matters: drop the queued auto-dismiss, then unsubscribe, then let the base class
        // tear down the view.
        mProgressBar.removeCallbacks(mAutoDismissTask);
        Downloader.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDownloadEnd(String group, int status) {
        // The download path serves as the group key here, so events for other downloads are
        // ignored.
        if (template != null && PatternHelper.isEqual(group, template.getDownloadPath())) {
            // Only status 0 counts as success; every other status dismisses without showing a
            // result.
            if (status == 0) {
                tvDownloadText.setText(R.string.download_success);
                mProgressBar.setProgress(100);
                // Clearing first means a second success event restarts the 4000 ms timer instead
                // of queuing another task.
                mProgressBar.removeCallbacks(mAutoDismissTask);
                mProgressBar.postDelayed(mAutoDismissTask, 4000);
            } else {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDownloadProgress(String group, long progress, long total) {
        if (template != null && PatternHelper.isEqual(group, template.getDownloadPath())) {
            // The bar position is the downloaded fraction times the bar's max. For example, 300 of
            // 1200 with max 100 gives 25.
            mProgressBar.setProgress((int) (progress / (float) total * mProgressBar.getMax()));
        }
    }

    @Override
    public void onDownloadStart(String group) {
        if (template != null && PatternHelper.isEqual(group, template.getDownloadPath())) {
            tvDownloadText.setText(R.string.download_start_to_download);
            mProgressBar.setProgress(0);
        }
    }

    @Override
    protected void resetWindowLayoutParams(WindowManager.LayoutParams layoutParams) {
        super.resetWindowLayoutParams(layoutParams);
        // Applies the base params and then offsets y by minus 32 dp in pixels.
        layoutParams.y = -DensityUtil.dp2px(mActivity, 32);
    }

}
