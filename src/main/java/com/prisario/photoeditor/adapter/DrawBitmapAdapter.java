/*
 * Lists bitmap brush styles. Some are bundled under the asset prefix; others are online and must
 * be downloaded and unzipped before use. Each holder loads a thumbnail from the assets, the
 * unzipped icon or a remote preview, and drives a DownloadProgressView from DownloadManager's
 * state and from the DownloadListener callbacks it receives for its style's download path. A click
 * on an online style either starts a download, is ignored, or, once the archive is unzipped, hands
 * the style to OnBitmapStyleSelectListener. After a selection, notifyCheckStateChanged redraws
 * every outline against getSelectedStyle().
 */
package com.prisario.photoeditor.adapter;

import app.animation.FileUtils;
import app.animation.FontFileUtils;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.utils.ImageLoader;
import app.editor.StoragePaths;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import app.resources.StringRes;
import brush.BitmapPenStyle;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.welmerix.common.view.square.SquareFrameLayout;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.NetworkUtil;
import com.mirezo.library.ToastUtils;
import download.DownloadListener;
import download.Downloader;

import java.util.List;

public class DrawBitmapAdapter extends RecyclerView.Adapter<DrawBitmapAdapter.BitmapHolder> {
    /**
     * Holds BitmapPenStyle items. The adapter keeps the caller's list reference, so the item count
     * follows that list's size.
     */
    private List styles;
    /**
     * A 2dp border with 4dp corners, shared as the foreground of the selected row.
     */
    private GradientDrawable selectedDrawable;
    private AppCompatActivity activity;
    private OnBitmapStyleSelectListener listener;

    public DrawBitmapAdapter(AppCompatActivity activity, List styles, OnBitmapStyleSelectListener listener) {
        this.activity = activity;
        this.styles = styles;
        this.listener = listener;
        selectedDrawable = new GradientDrawable();
        selectedDrawable.setStroke(DensityUtil.dpToPx(activity, 2.0f), ContextCompat.getColor(activity, ColorRes.border));
        selectedDrawable.setCornerRadius(DensityUtil.dpToPx(activity, 4.0f));
    }

    /**
     * The "check" payload routes every row to refreshCheckState. That method also re-reads
     * download state and registers the holder with Downloader again.
     */
    public void notifyCheckStateChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public int getItemCount() {
        return styles.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BitmapHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public BitmapHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BitmapHolder(LayoutInflater.from(activity).inflate(ResourceIdsPrimary.itemDrawBitmap, parent, false));
    }

    /**
     * Empty payloads mean a full bind through super; any payload only runs refreshCheckState.
     */
    @Override
    public void onBindViewHolder(@NonNull BitmapHolder holder, int position, @NonNull List payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheckState(position);
        }
    }

    public interface OnBitmapStyleSelectListener {
        BitmapPenStyle getSelectedStyle();

        void onStyleSelected(BitmapPenStyle bitmapPenStyle);
    }

    class BitmapHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        /**
         * The style most recently bound. The download callbacks compare its download path with the
         * callback URL because a reused holder may have received a listener registration for an
         * earlier style.
         */
        private BitmapPenStyle bitmapPenStyle;
        private DownloadProgressView downloadProgressView;
        private ImageView thumb;
        private SquareFrameLayout frameLayout;

        public BitmapHolder(View itemView) {
            super(itemView);
            frameLayout = itemView.findViewById(ResourceIds.frame);
            thumb = itemView.findViewById(ResourceIds.thumb);
            downloadProgressView = itemView.findViewById(ResourceIds.progressView);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            bitmapPenStyle = (BitmapPenStyle) styles.get(position);
            if (bitmapPenStyle.isOnline()) {
                // For an online style, state 3 from DownloadManager sends thumbnail loading to the
                // unzip folder when that folder exists.
                if (DownloadManager.getDownloadState(bitmapPenStyle.getDownloadPath(), bitmapPenStyle.getSavePath()) == 3) {
                    if (FileUtils.pathExists(bitmapPenStyle.getUnzipPath())) {
                        ImageLoader.loadImage(activity, bitmapPenStyle.getUnzipPath().concat("/icon"), thumb, 5);
                    } else {
                        // Downloaded but not yet extracted: show the preview and extract
                        ImageLoader.loadImage(activity, DownloadConfig.remoteRoot + bitmapPenStyle.getPreview(), thumb, 5);
                        // Starts unpacking from bind, so the icon path can be used on a later
                        // bind.
                        FontFileUtils.unzip(bitmapPenStyle.getSavePath(), bitmapPenStyle.getUnzipPath());
                    }
                } else {
                    // For any other download state, the remote preview is shown, built as
                    // DownloadConfig.remoteRoot followed by the style's preview path.
                    ImageLoader.loadImage(activity, DownloadConfig.remoteRoot + bitmapPenStyle.getPreview(), thumb, 5);
                }
            } else {
                // Bundled styles load their icon from the asset prefix, followed by the unzip path
                // and then "/icon".
                ImageLoader.loadImage(activity, StoragePaths.assetPrefix.concat(bitmapPenStyle.getUnzipPath()).concat("/icon"), thumb, 5);
            }
            refreshCheckState(position);
        }

        @Override
        public void onClick(View v) {
            // Online styles go through the download-state checks; bundled styles go straight to
            // the listener.
            if (bitmapPenStyle.isOnline()) {
                int state = DownloadManager.getDownloadState(bitmapPenStyle.getDownloadPath(), bitmapPenStyle.getSavePath());
                // States 1 and 2 ignore the tap, so tapping again does not start a second
                // download.
                if (state == 2 || state == 1) {
                    return;
                }
                // State 0 starts a download, or shows the no-network toast when offline, and
                // returns without selecting anything; the style can be picked with a later tap.
                if (state == 0) {
                    if (!NetworkUtil.isNetworkConnected(activity)) {
                        ToastUtils.showToast(activity, StringRes.noNetwork, 500);
                        return;
                    } else {
                        // Sets the progress view to state 1 before download begins, so the row
                        // changes at once. This holder is passed as the listener for the
                        // download's callbacks.
                        downloadProgressView.setState(1);
                        DownloadManager.download(bitmapPenStyle.getDownloadPath(), bitmapPenStyle.getSavePath(), true, this);
                        return;
                    }
                }
                // Any other state selects the style only once FontFileUtils reports the archive as
                // unzipped.
                if (!FontFileUtils.isUnzipped(bitmapPenStyle.getSavePath(), bitmapPenStyle.getUnzipPath())) {
                    return;
                }
            }
            listener.onStyleSelected(bitmapPenStyle);
            // Refreshes every row so the previously selected style loses its outline.
            notifyCheckStateChanged();
        }

        @Override
        public void onDownloadStart(String url) {
            // Acts only when the callback URL matches this holder's current style, because holders
            // are reused across rows.
            if (bitmapPenStyle != null && bitmapPenStyle.getDownloadPath() != null &&
                    bitmapPenStyle.getDownloadPath().equals(url)) {
                downloadProgressView.setState(2);
                downloadProgressView.setProgress(0);
            }
        }

        @Override
        public void onDownloadEnd(String url, int statusCode) {
            if (bitmapPenStyle != null && bitmapPenStyle.getDownloadPath() != null &&
                    bitmapPenStyle.getDownloadPath().equals(url)) {
                // Status 2 resets the view and hands the error to DownloadManager. Status 0 marks
                // the row as state 3 and unzips the archive. Any other status just resets the view
                // to state 0.
                if (statusCode == 2) {
                    downloadProgressView.setState(0);
                    DownloadManager.handleDownloadError(activity);
                } else {
                    if (statusCode == 0) {
                        downloadProgressView.setState(3);
                        FontFileUtils.unzip(bitmapPenStyle.getSavePath(), bitmapPenStyle.getUnzipPath());
                    } else {
                        downloadProgressView.setState(0);
                    }
                }
            }
        }

        @Override
        public void onDownloadProgress(String url, long currentLength, long length) {
            if (bitmapPenStyle != null && bitmapPenStyle.getDownloadPath() != null &&
                    bitmapPenStyle.getDownloadPath().equals(url)) {
                downloadProgressView.setState(2);
                // The progress is the downloaded fraction: 512 of 2048 bytes gives 0.25. A length
                // of 0 gives NaN or Infinity under float division.
                downloadProgressView.setProgress((float) currentLength / (float) length);
            }
        }

        /**
         * Applies the current download state to the progress view, hiding it at state 3 and for
         * bundled styles. It also registers this holder with Downloader for its style's path, so a
         * rebound holder gets callbacks for the style it now shows.
         */
        public void refreshCheckState(int position) {
            if (bitmapPenStyle.isOnline()) {
                int state = DownloadManager.getDownloadState(bitmapPenStyle.getDownloadPath(), bitmapPenStyle.getSavePath());
                downloadProgressView.setState(state);
                Downloader.enqueueWithListener(bitmapPenStyle.getDownloadPath(), this);
                downloadProgressView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
            } else {
                downloadProgressView.setVisibility(View.GONE);
            }
            // With a null selection, equals returns false and no row is outlined.
            if (bitmapPenStyle.equals(listener.getSelectedStyle())) {
                frameLayout.setForeground(selectedDrawable);
            } else {
                frameLayout.setForeground(null);
            }
        }
    }


}
