/*
 * Shows one category of frames in a grid and lets the user download, unzip and apply them. create
 * stores the frame list in the arguments, and onBindView reads it back into FrameAdapter. Each
 * FrameHolder is bound to one frame and is also the download listener for it. Built-in frames are
 * applied at once. Other frames move through not downloaded, waiting, downloading and downloaded
 * states read from DownloadManager, and a downloaded archive must be unzipped before a click
 * passes the frame to ShopActivity.useFrame.
 */
package com.prisario.photoeditor.fragment.pager;

import app.animation.FileUtils;
import app.animation.FontFileUtils;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.UniformSpacingDecoration;

import com.prisario.photoeditor.utils.ImageLoader;

import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceStrings;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogFrameDownload;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.view.editor.frame.FrameUtils;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.NetworkUtil;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.ToastUtils;

import download.DownloadListener;
import download.Downloader;

import java.util.ArrayList;
import java.util.List;

public class ShopFramePagerFragment extends BaseFragment {

    private static final String KEY_FRAME = "key_frame";
    private List<FrameBean.Frame> frames;
    private RecyclerView recyclerView;
    private FrameAdapter frameAdapter;
    private DialogFrameDownload dialogDownload;

    /**
     * The list is kept as a parcelable list in the arguments, so the page can be re-created from
     * its arguments alone.
     */
    public static ShopFramePagerFragment create(ArrayList<FrameBean.Frame> frames) {
        ShopFramePagerFragment fragment = new ShopFramePagerFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_FRAME, frames);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getViewLayoutId() {
        return ResourceIdsPrimary.fragmentShopFramePager;
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Only pages built through create have this argument; without it getArguments is null and
        // this line throws.
        frames = getArguments().getParcelableArrayList(KEY_FRAME);
        recyclerView = rootView.findViewById(ResourceIds.recyclerView);

        // Three columns on tablets, two on other screens.
        int numColumns = ScreenUtils.isTablet(mActivity) ? 3 : 2;
        int spacing = DensityUtil.dp2px(mActivity, 8.0f);

        recyclerView.addItemDecoration(new UniformSpacingDecoration(spacing));
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, numColumns);
        recyclerView.setLayoutManager(layoutManager);
        frameAdapter = new FrameAdapter(mActivity);
        recyclerView.setAdapter(frameAdapter);
        frameAdapter.setFrames(frames);
    }


    /**
     * Holds a raw List; entries are cast to FrameBean.Frame when bound, so only frames may be
     * stored.
     */
    private class FrameAdapter extends RecyclerView.Adapter<FrameHolder> {

        private List frames;
        private LayoutInflater inflater;

        public FrameAdapter(Activity activity) {
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            // A list not yet set shows as zero items.
            return frames == null ? 0 : frames.size();
        }

        public void bindItem(FrameHolder holder, int position) {
            holder.bind((FrameBean.Frame) frames.get(position));
        }

        /**
         * Empty payloads fall through to RecyclerView's default, which calls the two-argument
         * onBindViewHolder for a full bind; any payload only refreshes the download badge and
         * keeps the preview image.
         */
        public void bindItemWithPayloads(FrameHolder holder, int position, List payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
                return;
            }

            holder.refreshCheckState();
        }

        @Override
        public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FrameHolder(inflater.inflate(ResourceIdsPrimary.itemShopFrame, parent, false));
        }

        @Override
        public void onBindViewHolder(final FrameHolder holder, final int position) {
            bindItem(holder, position);
        }

        @Override
        public void onBindViewHolder(FrameHolder holder, int position, List payloads) {
            bindItemWithPayloads(holder, position, payloads);
        }

        /**
         * Keeps the given list by reference and redraws every row.
         */
        public void setFrames(List frames) {
            this.frames = frames;
            notifyDataSetChanged();
        }
    }

    /**
     * Holders are recycled, so each download callback compares its URL with the frame currently
     * bound before touching the views.
     */
    private class FrameHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private FrameBean.Frame frame;
        private DownloadProgressView downloadProgressView;
        private ImageView ivPreview;
        private FrameLayout rootView;

        public FrameHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(ResourceIds.rootView);
            ivPreview = itemView.findViewById(ResourceIds.ivPreview);
            downloadProgressView = itemView.findViewById(ResourceIds.downloadProgress);
            itemView.setOnClickListener(this);
        }

        /**
         * Built-in frames never show progress. For others the badge follows DownloadManager's
         * state, and the holder registers for the frame's URL again so later callbacks reach the
         * holder showing that frame.
         */
        public void refreshCheckState() {
            if (FrameUtils.isBuiltIn(frame)) {
                downloadProgressView.setVisibility(View.GONE);
                return;
            }
            int state = DownloadManager.getDownloadState(frame.getDownloadPath(), frame.getSavePath());
            downloadProgressView.setState(state);
            Downloader.enqueueWithListener(frame.getDownloadPath(), this);
            // 3: already downloaded
            if (state == 3) {
                downloadProgressView.setVisibility(View.GONE);
            } else {
                downloadProgressView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Preview URLs are DownloadConfig.baseUrl plus the frame's preview path. A downloaded
         * frame whose unzip folder is missing starts unzipping here, so an archive that was never
         * extracted is extracted when shown.
         */
        public void bind(FrameBean.Frame frame) {
            this.frame = frame;
            ImageLoader.loadImage(mActivity, DownloadConfig.baseUrl+frame.getPreview(), ivPreview);
            if (!FrameUtils.isBuiltIn(frame)) {
                if (DownloadManager.getDownloadState(frame.getDownloadPath(), frame.getSavePath()) == 3) {
                    if (!FileUtils.pathExists(frame.getUnzipPath()))
                        FontFileUtils.unzipAsync(frame.getSavePath(), frame.getUnzipPath(), null);
                }
            }
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            // Built-in frames skip every download check and go straight to useFrame.
            if (!FrameUtils.isBuiltIn(frame)) {
                // 0: not downloaded, 1: waiting, 2: downloading, otherwise downloaded
                int state = DownloadManager.getDownloadState(frame.getDownloadPath(), frame.getSavePath());
                if (state == 2 || state == 1) {
                    return;
                } else if (state == 0) {
                    // The network is checked before anything changes, so without it the state
                    // stays 0 and only a toast appears.
                    if (!NetworkUtil.isNetworkAvailable(mActivity)) {
                        ToastUtils.showToast(mActivity, ResourceStrings.networkUnavailable, 500);
                        return;
                    }
                    // The dialog is shown only when EditorLauncher.enabled is set; the download
                    // starts either way.
                    if (EditorLauncher.enabled) {
                        dialogDownload = DialogFrameDownload.create(frame);
                        dialogDownload.show(((BaseActivity) mActivity).getSupportFragmentManager(), dialogDownload.getTag());
                    }
                    // Shows the waiting state at once, before any callback arrives.
                    downloadProgressView.setState(1);
                    DownloadManager.download(frame.getDownloadPath(), frame.getSavePath(), true, this);
                    return;
                } else {
                    // Downloaded but not yet unzipped: the click does nothing until extraction has
                    // finished.
                    if (!FontFileUtils.isUnzipped(frame.getSavePath(), frame.getUnzipPath())) {
                        return;
                    }
                }
            }
            ((ShopActivity) mActivity).useFrame(frame);
        }

        @Override
        public void onDownloadStart(String url) {
            // Callbacks can arrive before bind has run or for another frame's URL; both are
            // ignored.
            if (frame == null) return;
            if (frame.getDownloadPath() == null) return;
            if (frame.getDownloadPath().equals(url)) {
                downloadProgressView.setState(2);
                downloadProgressView.setProgress(0.0f);
            }
        }

        @Override
        public void onDownloadProgress(String url, long progress, long total) {
            if (frame == null) return;
            if (frame.getDownloadPath() == null) return;
            if (frame.getDownloadPath().equals(url)) {
                // Set on every progress event, so the badge shows downloading even if the start
                // callback was missed.
                downloadProgressView.setState(2);
                // Fraction in 0..1, for example 512 of 2048 bytes gives 0.25; it is shown only when
                // the total is known.
                if (total > 0) {
                    downloadProgressView.setProgress(progress / (float) total);
                }
            }
        }

        @Override
        public void onDownloadEnd(String url, int state) {
            if (frame == null) return;
            if (frame.getDownloadPath() == null) return;
            if (frame.getDownloadPath().equals(url)) {
                // 2: failed, 0: succeeded
                if (state == 2) {
                    // A failure returns the badge to state 0 so another click retries, and the
                    // error is handed to DownloadManager.
                    downloadProgressView.setState(0);
                    DownloadManager.handleDownloadError(mActivity);
                } else if (state == 0) {
                    // Success marks the frame downloaded and starts the unzip; until it finishes,
                    // onClick still returns early.
                    downloadProgressView.setState(3);
                    FontFileUtils.unzipAsync(frame.getSavePath(), frame.getUnzipPath(), null);
                } else {
                    // Any other end state also returns the badge to not downloaded.
                    downloadProgressView.setState(0);
                }
            }
        }
    }
}
