/*
 * Shows a grid of frame previews for the freestyle screen, whose leading cell applies no frame,
 * and lets the user pick one. create puts the frame list into the fragment arguments, onBindView
 * reads it back and gives it to the adapter. The adapter maps grid position 0 to null and each
 * later position p to list entry p - 1. Clicking applies the frame to the activity's
 * freestyleFrameView, or for a frame that is not built in, downloads it first and applies it once
 * unzipped. Cell highlights and download badges are recomputed from freestyleFrameView's current
 * frame and DownloadManager's state on resume and on every FrameChangedEvent.
 */
package com.prisario.photoeditor.fragment.pager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogFrameDownload;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadTaskManager;
import com.prisario.photoeditor.utils.ImageLoader;
import app.animation.FontFileUtils;
import app.animation.FileUtils;
import com.prisario.photoeditor.view.editor.frame.FrameUtils;
import com.mirezo.library.NetworkUtil;
import com.lb.library.DisplayUtils;
import com.lb.library.DensityUtils;
import com.mirezo.library.ToastUtils;
import task.MainThreadHandler;

import app.decoration.UniformSpacingDecoration;

import download.DownloadListener;

import event.FrameChangedEvent;

import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.ToastStrings;

import java.util.ArrayList;
import java.util.List;

public class FreestyleFramePagerFragment extends BaseFragment {

    /**
     * arguments key of the frame list
     */
    private static final String KEY_FRAME = "key_frame";

    /**
     * Set in onAttach; the cast throws ClassCastException unless the host is a FreestyleActivity.
     */
    private FreestyleActivity mActivity;
    /**
     * Built in onBindView; onResume and onSetFrame refresh through it, and holders read its
     * selectedForeground.
     */
    private FreestyleFrameAdapter frameAdapter;

    private List<FrameBean.Frame> frames;

    /**
     * create FreestyleFramePagerFragment
     */
    public static FreestyleFramePagerFragment create(ArrayList<FrameBean.Frame> frames) {
        FreestyleFramePagerFragment frameFragment = new FreestyleFramePagerFragment();
        Bundle bundle = new Bundle();
        // The list goes in as parcelables, so onBindView can read it back even after the system
        // recreates the fragment.
        bundle.putParcelableArrayList(KEY_FRAME, frames);
        frameFragment.setArguments(bundle);
        return frameFragment;
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutRes.activity_frame_list;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (FreestyleActivity) context;
    }

    @Override
    protected boolean isRegisterAppBus() {
        // Opting into the app bus lets the @Subscribe method onSetFrame receive FrameChangedEvent.
        return true;
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        frames = getArguments().getParcelableArrayList(KEY_FRAME);

        RecyclerView rvFrame = rootView.findViewById(IdRes.recycler_view);
        // 6 columns on large screens and 4 elsewhere; the 4dp gap becomes pixels for the density,
        // e.g. 12px at density 3.
        int columnCount = DisplayUtils.isLargeScreen(mActivity) ? 6 : 4;
        int space = DensityUtils.dp2px(mActivity, 4);
        rvFrame.addItemDecoration(new UniformSpacingDecoration(space));
        rvFrame.setLayoutManager(new GridLayoutManager(mActivity, columnCount));
        // Assigned inline so frameAdapter is set before setItems triggers the first full bind.
        rvFrame.setAdapter(frameAdapter = new FreestyleFrameAdapter(mActivity));
        frameAdapter.setItems(frames);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The applied frame may have changed while the fragment was paused, so all cells get the
        // "check" payload and only their highlight and badge are updated.
        frameAdapter.refreshCheckStates();
    }

    @Subscribe
    public void onSetFrame(FrameChangedEvent event) {
        // Refreshing every cell moves the highlight from the old selection to the new one.
        frameAdapter.refreshCheckStates();
    }

    /**
     * One dialog reference for all holders: the last one onClick created, updated by a holder only
     * for its own URL while visible.
     */
    private DialogFrameDownload dialogDownload;

    private class FreestyleFrameAdapter extends RecyclerView.Adapter<FrameHolder> {
        private List<FrameBean.Frame> items;
        private LayoutInflater inflater;
        /**
         * Loaded once and used as the foreground of the cell matching the applied frame.
         */
        private Drawable selectedForeground;

        public FreestyleFrameAdapter(Activity activity) {
            inflater = activity.getLayoutInflater();
            selectedForeground = ContextCompat.getDrawable(mActivity, DrawableRes.frame_selected_foreground);
        }

        @Override
        public int getItemCount() {
            // the first item carries no frame
            return items == null ? 0 : items.size() + 1;
        }

        @Override
        public void onBindViewHolder(@NonNull FrameHolder holder, int position) {
            // Position 0 binds null; position 2 binds items.get(1).
            holder.bind(position == 0 ? null : items.get(position - 1));
        }

        @Override
        public void onBindViewHolder(@NonNull FrameHolder holder, int position, @NonNull List<Object> payloads) {
            // Without a payload the base class calls the two-argument overload for a full bind;
            // with one, such as "check", only the check state is refreshed and the preview stays
            // loaded.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState();
            }
        }

        @NonNull
        @Override
        public FrameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FrameHolder(inflater.inflate(LayoutRes.item_frame, parent, false));
        }

        public void setItems(List<FrameBean.Frame> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        private void refreshCheckStates() {
            // The range starts at 0 so the no-frame cell is included.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }

    /**
     * Holders are reused, so frame changes with each bind and every download callback checks the
     * URL against the frame bound now.
     */
    private class FrameHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private ImageView ivPreview;
        private DownloadProgressView downloadProgressView;
        private FrameBean.Frame frame;
        private FrameLayout rootView;

        public FrameHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(IdRes.item_view);
            ivPreview = itemView.findViewById(IdRes.preview);
            downloadProgressView = itemView.findViewById(IdRes.item_download);

            itemView.setOnClickListener(this);
        }

        public void bind(FrameBean.Frame frame) {
            this.frame = frame;
            if (frame == null) {
                ivPreview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // For the no-frame cell the loader is cleared on ivPreview before the local
                // drawable is shown.
                ImageLoader.clear(mActivity, ivPreview);
                ivPreview.setImageResource(DrawableRes.frame_none);
            } else {
                ivPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The preview URL is baseUrl with the frame's preview path appended.
                ImageLoader.loadImage(mActivity, DownloadConfig.baseUrl + frame.getPreview(), ivPreview);
                // In download state 3 a missing unzip folder is filled by unzipping the saved
                // archive synchronously here, during binding.
                if (!FrameUtils.isBuiltIn(frame) && DownloadManager.getDownloadState(frame.getDownloadPath(), frame.getSavePath()) == 3) {
                    if (!FileUtils.pathExists(frame.getUnzipPath())) {
                        FontFileUtils.unzip(frame.getSavePath(), frame.getUnzipPath());
                    }
                }
            }
            // Binding ends by recomputing highlight and badge for the new frame.
            refreshCheckState();
        }

        @Override
        public void onClick(View view) {
            // Built-in frames and the no-frame cell bypass the download checks and are applied at
            // once.
            if (frame != null && !FrameUtils.isBuiltIn(frame)) {
                int status = DownloadManager.getDownloadState(frame.getDownloadPath(), frame.getSavePath());
                // States 1 and 2 make the tap do nothing, so no second download starts.
                if (status == 2 || status == 1) {
                    return;
                }
                if (status == 0) {
                    if (NetworkUtil.isNetworkAvailable(mActivity)) {
                        // The badge enters state 1 before the download starts, with this holder as
                        // listener.
                        downloadProgressView.setState(1);
                        DownloadManager.download(frame.getDownloadPath(), frame.getSavePath(), true, this);
                        // The dialog is shown only when EditorLauncher.enabled is set, and kept in
                        // dialogDownload so callbacks can update it.
                        if (EditorLauncher.enabled) {
                            dialogDownload = DialogFrameDownload.create(frame);
                            dialogDownload.show(mActivity.getSupportFragmentManager(), dialogDownload.getTag());
                        }
                    } else {
                        ToastUtils.show(mActivity, ToastStrings.download_unavailable, 500);
                    }
                    return;
                }
                // Other states apply the frame only after its archive is unzipped.
                if (!FontFileUtils.isUnzipped(frame.getSavePath(), frame.getUnzipPath())) {
                    return;
                }
            }
            // The no-frame cell passes null here.
            mActivity.freestyleFrameView.setFrame(frame);
        }

        @Override
        public void onDownloadStart(String url) {
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(url)) {
                downloadProgressView.setState(2);
                downloadProgressView.setProgress(0);
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadStart(url);
                }
            }
        }

        @Override
        public void onDownloadProgress(String url, long progress, long max) {
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(url)) {
                downloadProgressView.setState(2);
                // Progress is shown only when the expected size is known.
                if (max > 0) {
                    // Example: 300 of 1200 gives 0.25.
                    downloadProgressView.setProgress(1.0f * progress / max);
                }
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadProgress(url, progress, max);
                }
            }
        }

        @Override
        public void onDownloadEnd(String url, int status) {
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(url)) {
                // Status 2 resets the badge to state 0 and calls handleDownloadError; status 0
                // sets state 3 and starts unzipping; other statuses just reset to state 0.
                if (status == 2) {
                    downloadProgressView.setState(0);
                    DownloadManager.handleDownloadError(mActivity);
                } else if (status == 0) {
                    downloadProgressView.setState(3);
                    // Captured so a rebind during unzipping cannot change which frame the lambda
                    // applies.
                    final FrameBean.Frame downloadedFrame = frame;
                    FontFileUtils.unzipAsync(frame.getSavePath(), frame.getUnzipPath(), new FontFileUtils.UnzipCallback() {
                        @Override
                        public void onUnzipped() {
                            // The frame is applied only while the fragment is visible and the URL
                            // is still pending; posting moves setFrame onto the main thread
                            // whatever thread runs onUnzipped.
                            if (isVisible() && DownloadTaskManager.getInstance().isPending(url)) {
                                MainThreadHandler.getInstance().post(() -> mActivity.freestyleFrameView.setFrame(downloadedFrame));
                            }
                        }
                    });
                } else {
                    downloadProgressView.setState(0);
                }
                // After the badge update, the dialog gets the end notice for any status.
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadEnd(url, status);
                }

            }
        }

        public void refreshCheckState() {
            FrameLayout target;
            int visibility = View.GONE;
            Drawable foreground = null;
            // The no-frame cell has no badge and is highlighted exactly when freestyleFrameView
            // holds no frame.
            if (frame == null) {
                downloadProgressView.setVisibility(visibility);
                if (mActivity.freestyleFrameView.getFrame() != null) {
                    target = rootView;
                } else {
                    foreground = frameAdapter.selectedForeground;
                    target = rootView;
                }
            } else {
                if (!FrameUtils.isBuiltIn(frame)) {
                    int status = DownloadManager.getDownloadState(frame.getDownloadPath(), frame.getSavePath());
                    downloadProgressView.setState(status);
                    // Re-registering on each refresh ties this holder to its download path, so it
                    // receives callbacks even for downloads it did not start.
                    DownloadManager.addListener(frame.getDownloadPath(), this);
                    // Only state 3 hides the badge.
                    if (status == 3) {
                        downloadProgressView.setVisibility(visibility);
                    } else {
                        visibility = View.VISIBLE;
                        downloadProgressView.setVisibility(visibility);
                    }
                } else {
                    downloadProgressView.setVisibility(visibility);
                }

                if (!frame.equals(mActivity.freestyleFrameView.getFrame())) {
                    target = rootView;
                } else {
                    foreground = frameAdapter.selectedForeground;
                    target = rootView;
                }
            }
            // Setting null removes a highlight left from the holder's previous binding.
            target.setForeground(foreground);
        }

    }

}
