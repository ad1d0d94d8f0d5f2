/*
 * Shows a grid of photo frames for the host MultiFitActivity, with a leading "no frame" cell, and
 * lets the user pick one. The frame list comes from the arguments Bundle written by create.
 * Tapping a cell either applies its frame through the activity or, for a frame that is not built
 * in and not yet fetched, starts a download through DownloadManager. Each holder listens for its
 * frame's download, updates its progress view, and after unpacking applies the frame. A checked
 * foreground marks the cell that matches the activity's current frame. That mark is refreshed with
 * a "check" payload on resume and on each FrameChangedEvent.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogFrameDownload;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.model.download.DownloadTaskManager;
import com.prisario.photoeditor.utils.ImageLoader;
import app.animation.FileUtils;
import app.animation.FontFileUtils;
import com.prisario.photoeditor.view.editor.frame.FrameUtils;
import com.lb.library.DensityUtils;
import task.MainThreadHandler;
import com.lb.library.NetworkUtils;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.ToastUtils;

import app.decoration.UniformSpacingDecoration;

import download.DownloadListener;

import event.FrameChangedEvent;

import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.ToastStrings;

import java.util.ArrayList;
import java.util.List;

public class MultiFitFramePagerFragment extends BaseFragment {
    private static final String KEY_FRAME = "key_frame";
    private DialogFrameDownload dialogDownload;
    private FrameAdapter frameAdapter;
    private List<FrameBean.Frame> frames;
    private MultiFitActivity mActivity;

    /**
     * Stores the list under KEY_FRAME, where onBindView reads it back. A fragment built without
     * this factory has no arguments, and getArguments() returns null in onBindView.
     */
    public static MultiFitFramePagerFragment create(ArrayList<FrameBean.Frame> arrayList) {
        MultiFitFramePagerFragment multiFitFramePagerFragment = new MultiFitFramePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_FRAME, arrayList);
        multiFitFramePagerFragment.setArguments(bundle);
        return multiFitFramePagerFragment;
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutRes.fragment_multi_fit_frame_pager;
    }

    @Override
    protected boolean isRegisterAppBus() {
        // Returning true opts this fragment into the app bus, and onSetFrame below depends on
        // that.
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException if the host is not a MultiFitActivity.
        // onBindView, the adapter and every holder rely on mActivity, so it must be set here
        // before the view is bound.
        this.mActivity = (MultiFitActivity) context;
    }

    @Override
    protected void onBindView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        this.frames = getArguments().getParcelableArrayList(KEY_FRAME);
        RecyclerView recyclerView = view.findViewById(IdRes.rv_frame);
        // Column count: 4 in portrait and 6 in landscape, decided once when the view is bound.
        int i = 4;
        if (ScreenUtils.isLandscape(this.mActivity)) {
            i = 6;
        }
        // Converts 4dp to pixels for the current density, for example 8px at density 2.0, and uses
        // it as the gap between cells.
        int spacing = DensityUtils.dp2px(this.mActivity, 4.0f);
        recyclerView.addItemDecoration(new UniformSpacingDecoration(spacing));
        recyclerView.setLayoutManager(new GridLayoutManager(this.mActivity, i));
        FrameAdapter adapter = new FrameAdapter(this.mActivity);
        this.frameAdapter = adapter;
        recyclerView.setAdapter(adapter);
        // Set after the adapter is attached, so notifyDataSetChanged reaches the RecyclerView. A
        // null list leaves the grid empty because getItemCount returns 0.
        this.frameAdapter.setFrames(this.frames);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity's current frame may have changed while this page was away, so every cell
        // re-checks its highlight.
        this.frameAdapter.refreshChecks();
    }

    @Subscribe
    public void onSetFrame(FrameChangedEvent event) {
        this.frameAdapter.refreshChecks();
    }

    private class FrameAdapter extends RecyclerView.Adapter<FrameHolder> {
        /**
         * One drawable is shared by all cells and set as the foreground of whichever cell is
         * selected.
         */
        private Drawable checkedForeground;
        private List<FrameBean.Frame> frameList;
        private LayoutInflater inflater;

        public FrameAdapter(Activity activity) {
            this.inflater = activity.getLayoutInflater();
            this.checkedForeground = ContextCompat.getDrawable(MultiFitFramePagerFragment.this.mActivity, DrawableRes.frame_checked_foreground);
        }

        private void refreshChecks() {
            // Any non-empty payload sends each row through the three-argument onBindViewHolder,
            // which refreshes only the check state and download view, not the preview image.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            List<FrameBean.Frame> list = this.frameList;
            if (list == null) {
                return 0;
            }
            // the first item is the "no frame" entry
            return list.size() + 1;
        }

        @Override
        public void onBindViewHolder(FrameHolder frameHolder, int position) {
            // Position 0 binds null, the "no frame" entry. Position position binds frameList[position - 1], so
            // position 3 shows frames[2].
            frameHolder.bind(position == 0 ? null : this.frameList.get(position - 1));
        }

        @Override
        public void onBindViewHolder(FrameHolder frameHolder, int position, List<Object> list) {
            // An empty payload means a full bind, and super hands it to the two-argument
            // onBindViewHolder.
            if (list.isEmpty()) {
                super.onBindViewHolder(frameHolder, position, list);
            } else {
                frameHolder.refreshCheckState();
            }
        }

        @Override
        public FrameHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new FrameHolder(this.inflater.inflate(LayoutRes.item_multi_fit_frame, viewGroup, false));
        }

        public void setFrames(List<FrameBean.Frame> list) {
            this.frameList = list;
            notifyDataSetChanged();
        }
    }

    /**
     * frame is null for the "no frame" cell. The holder also acts as the download listener for its
     * own frame, so each callback below first checks the URL against the frame it currently shows.
     */
    private class FrameHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private FrameBean.Frame frame;
        private DownloadProgressView downloadProgressView;
        private ImageView ivPreview;
        private FrameLayout rootView;

        public FrameHolder(View view) {
            super(view);
            this.rootView = view.findViewById(IdRes.root_view);
            this.ivPreview = view.findViewById(IdRes.iv_preview);
            this.downloadProgressView = view.findViewById(IdRes.download_progress_view);
            view.setOnClickListener(this);
        }

        public void bind(FrameBean.Frame frame) {
            this.frame = frame;
            if (frame == null) {
                this.ivPreview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.clear(MultiFitFramePagerFragment.this.mActivity, this.ivPreview);
                this.ivPreview.setImageResource(DrawableRes.ic_frame_none);
            } else {
                this.ivPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The preview URL is DownloadConfig.baseUrl joined with the frame's relative
                // preview path.
                ImageLoader.loadImage(MultiFitFramePagerFragment.this.mActivity, DownloadConfig.baseUrl + frame.getPreview(), this.ivPreview);
                // downloaded but not yet unpacked
                if (!FrameUtils.isBuiltIn(frame) && DownloadManager.getDownloadState(frame.getDownloadPath(), frame.getSavePath()) == 3 && !FileUtils.pathExists(frame.getUnzipPath())) {
                    // Runs synchronously during binding, so a download that finished without being
                    // unpacked is unpacked before the cell can be tapped.
                    FontFileUtils.unzip(frame.getSavePath(), frame.getUnzipPath());
                }
            }
            refreshCheckState();
        }

        @Override
        public void onClick(View view) {
            // Tapping the null cell or a built-in frame goes straight to setFrame. A remote frame
            // is applied only when it is downloaded and unzipped.
            FrameBean.Frame current = this.frame;
            if (current != null && !FrameUtils.isBuiltIn(current)) {
                int state = DownloadManager.getDownloadState(this.frame.getDownloadPath(), this.frame.getSavePath());
                // States 1 and 2 make the tap do nothing, so a second tap cannot start a duplicate
                // download.
                if (state == 2 || state == 1) {
                    return;
                }
                if (state == 0) {
                    if (!NetworkUtils.isConnected(MultiFitFramePagerFragment.this.mActivity)) {
                        ToastUtils.show(MultiFitFramePagerFragment.this.mActivity, ToastStrings.network_unavailable, 500);
                        return;
                    }
                    // The progress view shows state 1 before the download call, so the cell shows
                    // activity at once.
                    this.downloadProgressView.setState(1);
                    DownloadManager.download(this.frame.getDownloadPath(), this.frame.getSavePath(), true, this);
                    if (EditorLauncher.enabled) {
                        // The dialog is kept in a field so the download callbacks below can
                        // forward progress to it.
                        MultiFitFramePagerFragment.this.dialogDownload = DialogFrameDownload.create(this.frame);
                        MultiFitFramePagerFragment.this.dialogDownload.show(MultiFitFramePagerFragment.this.mActivity.getSupportFragmentManager(), MultiFitFramePagerFragment.this.dialogDownload.getTag());
                    }
                    return;
                } else if (!FontFileUtils.isUnzipped(this.frame.getSavePath(), this.frame.getUnzipPath())) {
                    return;
                }
            }
            // Reached for the null cell, a built-in frame, or a remote frame whose files are
            // unzipped.
            MultiFitFramePagerFragment.this.mActivity.setFrame(this.frame);
        }

        @Override
        public void onDownloadEnd(String url, int result) {
            FrameBean.Frame current = this.frame;
            // Holders are recycled, so an event counts only if its URL matches the download path
            // of the frame this holder now shows.
            if (current != null && current.getDownloadPath() != null && this.frame.getDownloadPath().equals(url)) {
                // Result 2 resets the view and calls handleDownloadError. Result 0 marks the view
                // as state 3 and unzips in the background. Any other result only resets the view
                // to state 0.
                if (result == 2) {
                    this.downloadProgressView.setState(0);
                    DownloadManager.handleDownloadError(MultiFitFramePagerFragment.this.mActivity);
                } else {
                    if (result == 0) {
                        this.downloadProgressView.setState(3);
                        FontFileUtils.unzipAsync(this.frame.getSavePath(), this.frame.getUnzipPath(), new FontFileUtils.UnzipCallback() {
                            @Override
                            public void onUnzipped() {
                                // The frame is applied only if this fragment is still visible and
                                // DownloadTaskManager still has the URL pending. The setFrame call
                                // is posted through MainThreadHandler.
                                if (MultiFitFramePagerFragment.this.isVisible() && DownloadTaskManager.getInstance().isPending(url)) {
                                    MainThreadHandler.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // This applies the frame held when the download ended,
                                            // even if the holder has since been rebound to a
                                            // different frame.
                                            MultiFitFramePagerFragment.this.mActivity.setFrame(current);
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        this.downloadProgressView.setState(0);
                    }
                }
                // The dialog is told only while it is showing. A dismissed dialog left in the
                // field gets no further calls.
                if (MultiFitFramePagerFragment.this.dialogDownload != null && MultiFitFramePagerFragment.this.dialogDownload.isVisible()) {
                    MultiFitFramePagerFragment.this.dialogDownload.onDownloadEnd(url, result);
                }
            }
        }

        @Override
        public void onDownloadProgress(String url, long current, long total) {
            FrameBean.Frame frame = this.frame;
            if (frame != null && frame.getDownloadPath() != null && this.frame.getDownloadPath().equals(url)) {
                // State 2 is set on every progress event, so a cell rebound in the middle of a
                // download switches to the progress display.
                this.downloadProgressView.setState(2);
                // current/total gives a fraction from 0 to 1, so 512 of 2048 bytes gives 0.25; it
                // is shown only when the total is known.
                if (total > 0) {
                    this.downloadProgressView.setProgress(((float) current) / ((float) total));
                }
                if (MultiFitFramePagerFragment.this.dialogDownload != null && MultiFitFramePagerFragment.this.dialogDownload.isVisible()) {
                    MultiFitFramePagerFragment.this.dialogDownload.onDownloadProgress(url, current, total);
                }
            }
        }

        @Override
        public void onDownloadStart(String url) {
            FrameBean.Frame current = this.frame;
            if (current != null && current.getDownloadPath() != null && this.frame.getDownloadPath().equals(url)) {
                this.downloadProgressView.setState(2);
                this.downloadProgressView.setProgress(0.0f);
                if (MultiFitFramePagerFragment.this.dialogDownload != null && MultiFitFramePagerFragment.this.dialogDownload.isVisible()) {
                    MultiFitFramePagerFragment.this.dialogDownload.onDownloadStart(url);
                }
            }
        }

        /**
         * Recomputes two things for the bound frame: whether the progress view is visible, and
         * whether the cell carries the checked foreground. For remote frames it also registers
         * this holder as the listener for the frame's URL, so a recycled holder hears about the
         * frame it now shows.
         */
        public void refreshCheckState() {
            FrameLayout frameLayout;
            FrameBean.Frame current = this.frame;
            Drawable foreground = null;
            // The progress view stays hidden for built-in frames and for frames already
            // downloaded (state 3).
            int progressVisibility = View.GONE;
            if (current == null) {
                this.downloadProgressView.setVisibility(View.GONE);
                // The "no frame" cell is checked only when the activity has no current frame.
                if (MultiFitFramePagerFragment.this.mActivity.getCurrentFrame() != null) {
                    frameLayout = this.rootView;
                } else {
                    frameLayout = this.rootView;
                    foreground = MultiFitFramePagerFragment.this.frameAdapter.checkedForeground;
                }
            } else {
                if (!FrameUtils.isBuiltIn(current)) {
                    int state = DownloadManager.getDownloadState(this.frame.getDownloadPath(), this.frame.getSavePath());
                    this.downloadProgressView.setState(state);
                    DownloadManager.addListener(this.frame.getDownloadPath(), this);
                    if (state != 3) {
                        progressVisibility = View.VISIBLE;
                    }
                }
                this.downloadProgressView.setVisibility(progressVisibility);
                // A frame cell is checked when its frame equals the activity's current frame.
                if (!this.frame.equals(MultiFitFramePagerFragment.this.mActivity.getCurrentFrame())) {
                    frameLayout = this.rootView;
                } else {
                    frameLayout = this.rootView;
                    foreground = MultiFitFramePagerFragment.this.frameAdapter.checkedForeground;
                }
            }
            // A null foreground removes the highlight from a recycled cell that was checked
            // before.
            frameLayout.setForeground(foreground);
        }
    }
}
