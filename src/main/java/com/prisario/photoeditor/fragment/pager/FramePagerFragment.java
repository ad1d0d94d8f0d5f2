/*
 * Shows one page of frames as a grid and lets the user pick, download and apply a frame. The
 * fragment reads its frame list from the arguments and, on attach, finds the editor fragment in
 * the activity's fragment_container. getCurrentFrame and setFrame are routed to that fragment,
 * whether it is a FrameFragment or a CollageFrameFragment. FrameAdapter puts a "no frame" cell
 * ahead of the list. Each FrameHolder loads a preview, starts a download on click and tracks its
 * progress as a DownloadListener. Highlighting is redrawn by a payload-only rebind on resume and
 * on each FrameChangedEvent, so the grid follows frame changes made anywhere in the editor.
 */
package com.prisario.photoeditor.fragment.pager;

import app.animation.FileUtils;
import app.animation.FontFileUtils;
import org.greenrobot.eventbus.Subscribe;
import app.decoration.UniformSpacingDecoration;
import com.prisario.photoeditor.utils.ImageLoader;
import event.FrameChangedEvent;
import photo.hd.video.beauty.camera.R;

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

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogFrameDownload;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.fragment.CollageFrameFragment;
import com.prisario.photoeditor.fragment.FrameFragment;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.model.download.DownloadTaskManager;
import com.prisario.photoeditor.view.editor.frame.FrameUtils;
import com.mirezo.library.NetworkUtil;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.ToastUtils;
import com.mirezo.library.TaskDispatcher;

import java.util.ArrayList;
import java.util.List;

import download.DownloadListener;
import download.Downloader;

public class FramePagerFragment extends BaseFragment {
    /**
     * Read from the arguments in onBindView; the adapter indexes it one behind the grid position
     * because of the leading "no frame" cell.
     */
    private List<FrameBean.Frame> frames;
    private static final String KEY_FRAME = "key_frame";
    private FrameAdapter frameAdapter;
    private BaseActivity mActivity;
    private DialogFrameDownload dialogDownload;
    /**
     * Editor fragment found in onAttach; getCurrentFrame and setFrame treat anything that is not a
     * FrameFragment as a CollageFrameFragment, so the container must hold one of the two.
     */
    private BaseFragment baseFragment;

    /**
     * Stores the list as a parcelable array list under KEY_FRAME, so it travels with the
     * fragment's arguments and onBindView can read it back.
     */
    public static FramePagerFragment create(ArrayList<FrameBean.Frame> frames) {
        FramePagerFragment imageFragment = new FramePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_FRAME, frames);
        imageFragment.setArguments(bundle);
        return imageFragment;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.frame_pager;
    }

    /**
     * refreshCheckState compares every cell with this result, and a null result is what highlights
     * the "no frame" cell.
     */
    public FrameBean.Frame getCurrentFrame() {
        if (baseFragment instanceof FrameFragment) {
            return ((FrameFragment) this.baseFragment).getCurrentFrame();
        } else {
            return ((CollageFrameFragment) this.baseFragment).getCurrentFrame();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; the editor fragment is looked up here, before any view
        // is bound, so holders can query it on their first bind.
        mActivity = (BaseActivity) context;
        baseFragment = (BaseFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        this.frames = getArguments().getParcelableArrayList(KEY_FRAME);
        RecyclerView recyclerView = view.findViewById(R.id.frame_recycler_view);
        // Six columns on tablets and four otherwise, with 4dp spacing converted to pixels for the
        // device density.
        int spanCount = ScreenUtils.isTablet(mActivity) ? 6 : 4;
        recyclerView.addItemDecoration(new UniformSpacingDecoration(DensityUtil.dp2px(mActivity, 4)));
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, spanCount));
        recyclerView.setAdapter(frameAdapter = new FrameAdapter(mActivity));
        // setFrames calls notifyDataSetChanged, so the grid fills as soon as the adapter is
        // attached.
        this.frameAdapter.setFrames(frames);
    }

    @Override
    protected boolean isRegisterAppBus() {
        // Opts this fragment into the app event bus, so the @Subscribe method below receives
        // FrameChangedEvent.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks highlight and download state on return, since the applied frame or a download
        // may have changed while the page was paused.
        frameAdapter.refreshChecks();
    }

    @Subscribe
    public void onSetFrame(FrameChangedEvent event) {
        frameAdapter.refreshChecks();
    }

    /**
     * Applies the frame, or no frame when passed null, through the editor fragment found in
     * onAttach.
     */
    public void setFrame(FrameBean.Frame frame) {
        if (baseFragment instanceof FrameFragment) {
            ((FrameFragment) this.baseFragment).setFrame(frame);
        } else {
            ((CollageFrameFragment) this.baseFragment).setFrame(frame);
        }
    }

    /**
     * Raw adapter that shows the "no frame" cell first and then one cell per frame.
     */
    private class FrameAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private List frames;
        private Drawable selectedForeground;

        public FrameAdapter(Activity activity) {
            inflater = activity.getLayoutInflater();
            selectedForeground = ContextCompat.getDrawable(mActivity, R.drawable.item_selected_foreground);
        }

        public void setFrames(List frames) {
            this.frames = frames;
            notifyDataSetChanged();
        }

        /**
         * Rebinds every cell, the "no frame" cell included, with the check payload, so
         * bindFrameWithPayloads only refreshes highlight and progress instead of reloading
         * previews.
         */
        private void refreshChecks() {
            notifyItemRangeChanged(0, getItemCount(), FrameHolder.PAYLOAD_CHECK);
        }

        @NonNull
        @Override
        public FrameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FrameHolder(inflater.inflate(R.layout.frame_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindFrame((FrameHolder) holder, position);
        }

        // Position 0 is the "no frame" item; frames follow it.
        public void bindFrame(FrameHolder holder, int position) {
            // For example, position 3 binds frames.get(2), while position 0 binds null for the "no
            // frame" cell.
            if (position == 0) {
                holder.bind(null);
            } else {
                holder.bind((FrameBean.Frame) frames.get(position - 1));
            }
        }

        public void bindFrameWithPayloads(FrameHolder holder, int position, List payloads) {
            // With no payload, the base adapter method falls back to the two-argument
            // onBindViewHolder, which does a full bind; any payload triggers only a highlight and
            // progress refresh.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState();
            }
        }

        @Override
        public int getItemCount() {
            // One extra cell for "no frame": five frames give six cells. A null list gives zero,
            // so not even the "no frame" cell appears before setFrames.
            return frames == null ? 0 : frames.size() + 1;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
            bindFrameWithPayloads((FrameHolder) holder, position, payloads);
        }
    }

    /**
     * Holds one grid cell; it is recycled across positions, so the frame field always tells which
     * item the cell currently shows.
     */
    private class FrameHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private ImageView ivPreview;
        private DownloadProgressView downloadProgressView;
        private FrameBean.Frame frame;
        private FrameLayout rootView;

        public FrameHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.ve_root_view);
            ivPreview = itemView.findViewById(R.id.ve_frame_preview);
            downloadProgressView = itemView.findViewById(R.id.download_progress_view);
            itemView.setOnClickListener(this);
        }

        public void bind(FrameBean.Frame frame) {
            this.frame = frame;
            // A null frame is the "no frame" cell: any pending preview load is cleared before the
            // placeholder drawable is set, so a recycled cell does not show an old preview.
            if (frame == null) {
                ivPreview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.clear(mActivity, ivPreview);
                ivPreview.setImageResource(R.drawable.frame_none);
            } else {
                ivPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.loadImage(mActivity, DownloadConfig.baseUrl + frame.getPreview(), ivPreview);
                // Download status: 0 not downloaded, 1 waiting, 2 downloading, 3 downloaded
                if (!(FrameUtils.isBuiltIn(frame)
                        || DownloadManager.getDownloadState(frame.getDownloadPath(), frame.getSavePath()) != 3)
                        && !FileUtils.pathExists(frame.getUnzipPath())) {
                    // Reached only when the frame is not built in, its download state is 3 and its
                    // unzip folder is missing, because the negated group fails for built-in or
                    // not-downloaded frames. The archive is then unzipped in the background with
                    // no callback.
                    FontFileUtils.unzipAsync(frame.getSavePath(), frame.getUnzipPath(), null);
                }
            }
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            // The "no frame" cell and built-in frames are applied directly without any download.
            if (frame == null || FrameUtils.isBuiltIn(frame)) {
                setFrame(frame);
                return;
            }
            // States 1 and 2 mean the download is already queued or running, so taps are ignored.
            // State 0 starts a download. Any other state applies the frame only once its archive
            // is unzipped, so a tap during unzipping does nothing.
            int status = DownloadManager.getDownloadState(frame.getDownloadPath(), frame.getSavePath());
            if (status == 2 || status == 1) {
                return;
            }
            if (status == 0) {
                if (!NetworkUtil.isNetworkConnected(mActivity)) {
                    // Stops before any dialog or state change, so the cell stays in the
                    // not-downloaded state.
                    ToastUtils.showToast(mActivity, R.string.network_error, 500);
                    return;
                }
                // The download dialog is shown only when EditorLauncher.enabled is set; the
                // download starts either way.
                if (EditorLauncher.enabled) {
                    dialogDownload = DialogFrameDownload.create(frame);
                    dialogDownload.show(mActivity.getSupportFragmentManager(), dialogDownload.getTag());
                }
                // Marks the cell as waiting right away, before the first download callback
                // arrives.
                downloadProgressView.setState(1);
                DownloadManager.download(frame.getDownloadPath(), frame.getSavePath(), true, this);
            } else if (FontFileUtils.isUnzipped(frame.getSavePath(), frame.getUnzipPath())) {
                setFrame(frame);
            }
        }

        @Override
        public void onDownloadStart(String downloadPath) {
            // Because holders are recycled, each callback checks the download path against the
            // frame this holder shows now and ignores events for any other frame.
            if (this.frame != null && this.frame.getDownloadPath() != null && this.frame.getDownloadPath().equals(downloadPath)) {
                downloadProgressView.setState(2);
                downloadProgressView.setProgress(0);
            }
        }

        @Override
        public void onDownloadProgress(String downloadPath, long bytesRead, long contentLength) {
            if (this.frame != null && this.frame.getDownloadPath() != null && this.frame.getDownloadPath().equals(downloadPath)) {
                downloadProgressView.setState(2);
                // Shows progress as a fraction, only when the expected size is known.
                if (contentLength > 0) {
                    downloadProgressView.setProgress((float) bytesRead / contentLength);
                }
            }
        }

        @Override
        public void onDownloadEnd(String downloadPath, int resultCode) {
            if (this.frame != null && frame.getDownloadPath() != null && this.frame.getDownloadPath().equals(downloadPath)) {
                // Result 2 is handled as an error and resets the cell to not downloaded; result 0
                // is success; any other result only resets the cell.
                if (resultCode == 2) {
                    downloadProgressView.setState(0);
                    DownloadManager.handleDownloadError(mActivity);
                } else if (resultCode == 0) {
                    downloadProgressView.setState(3);
                    // Keeps the frame that finished downloading, since the holder may be rebound
                    // to another frame before unzipping ends.
                    final FrameBean.Frame downloadedFrame = frame;
                    FontFileUtils.unzipAsync(frame.getSavePath(), frame.getUnzipPath(), new FontFileUtils.UnzipCallback() {
                        @Override
                        public void onUnzipped() {
                            // Applies the frame only if this fragment is still visible and
                            // DownloadTaskManager still reports the path as pending, and posts the
                            // call through TaskDispatcher instead of running it inside the unzip
                            // callback.
                            if (isVisible() && DownloadTaskManager.getInstance().isPending(downloadPath)) {
                                TaskDispatcher.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setFrame(downloadedFrame);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    downloadProgressView.setState(0);
                }
            }
        }

        /**
         * Payload that refreshChecks sends; any non-empty payload list takes the light refresh
         * path.
         */
        private static final String PAYLOAD_CHECK = "check";

        /**
         * Recomputes progress visibility and the selected foreground without reloading the
         * preview; both bind and payload rebinds end here.
         */
        public void refreshCheckState() {
            if (frame == null) {
                downloadProgressView.setVisibility(View.GONE);
                // The "no frame" cell is highlighted exactly when the editor has no frame applied.
                if (getCurrentFrame() == null) {
                    rootView.setForeground(frameAdapter.selectedForeground);
                } else {
                    rootView.setForeground(null);
                }
                return;
            }
            if (FrameUtils.isBuiltIn(frame)) {
                downloadProgressView.setVisibility(View.GONE);
            } else {
                // Built-in frames never show progress; downloadable ones mirror the
                // DownloadManager state and hide the progress view only at state 3.
                int status = DownloadManager.getDownloadState(frame.getDownloadPath(), frame.getSavePath());
                downloadProgressView.setState(status);
                // Passes this holder as the listener for the frame's download path, so a rebound
                // holder keeps receiving the callbacks above.
                Downloader.enqueueWithListener(frame.getDownloadPath(), this);
                if (status == 3) {
                    downloadProgressView.setVisibility(View.GONE);
                } else {
                    downloadProgressView.setVisibility(View.VISIBLE);
                }
            }
            // Highlights the cell whose frame equals the editor's current frame and clears the
            // foreground on all others.
            if (frame.equals(getCurrentFrame())) {
                rootView.setForeground(frameAdapter.selectedForeground);
            } else {
                rootView.setForeground(null);
            }
        }
    }


}
