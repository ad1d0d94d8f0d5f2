/*
 * Feeds a RecyclerView picker whose first two tiles are a no-image choice and a user-supplied
 * custom image, followed by the entries of the shared ServerImageLoader list, each either a
 * divider or a downloadable image. Selection is held by the ServerImageListener: holders ask it
 * which tile is selected and report clicks to it. refreshCheckStates repaints only the selection
 * border and download badge through a "check" payload. A server image must be downloaded and
 * unzipped before its click is reported. The holder starts the download, follows it through
 * DownloadListener callbacks, and reports the click itself once the download finishes unpacking,
 * provided the task is still pending.
 */
package com.prisario.photoeditor.adapter;

import app.animation.FileUtils;
import app.animation.FontFileUtils;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.utils.ImageLoader;
import app.editor.ServerImageLoader;
import app.resources.ColorRes;
import app.resources.Layouts;
import app.resources.Strings;
import app.resources.ViewIds;
import com.prisario.photoeditor.entity.ServerImage;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.model.download.DownloadTaskManager;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.NetworkUtil;
import com.mirezo.library.TaskDispatcher;
import com.mirezo.library.ToastUtils;
import download.DownloadListener;
import download.Downloader;

import java.util.List;

public class ServerImageAdapter extends RecyclerView.Adapter {
    private AppCompatActivity activity;
    /**
     * Taken from the ServerImageLoader singleton at construction; adapter positions are offset by
     * two from indexes into this list.
     */
    private List images;
    /**
     * One rounded stroke border, 2dp wide with 8dp corners, shared by every holder and set as the
     * item's FrameLayout foreground to mark the selected tile; setting the foreground to null
     * removes it.
     */
    private GradientDrawable checkDrawable;
    private ServerImageListener listener;

    /**
     * Owner of the selection state. onImageClick receives null as the image for both fixed tiles,
     * so only the position (0 or 1) tells them apart.
     */
    public interface ServerImageListener {
        boolean isCustomSelected();

        boolean isNullSelected();

        void onImageClick(int position, ServerImage serverImage);

        String getCustomImagePath();

        ServerImage getSelectedImage();
    }

    public ServerImageAdapter(AppCompatActivity appCompatActivity, ServerImageListener serverImageListener) {
        this.activity = appCompatActivity;
        this.listener = serverImageListener;
        this.images = ServerImageLoader.getInstance().getImages();
        this.checkDrawable = new GradientDrawable();
        int radius = DensityUtil.dp2px(appCompatActivity, 8.0f);
        this.checkDrawable.setStroke(DensityUtil.dp2px(appCompatActivity, 2.0f), ContextCompat.getColor(appCompatActivity, ColorRes.checkBorder));
        this.checkDrawable.setCornerRadius((float) radius);
    }

    @Override
    public int getItemCount() {
        // Two fixed tiles precede the list, so an empty image list still yields 2 items.
        return this.images.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Types are 0 for the no-image tile, 1 for the custom tile, 2 for a divider and 3 for a
        // server image; for example, position 5 reads images.get(3) and returns 2 or 3 by its
        // isLine flag.
        if (position == 0) {
            return 0;
        }
        if (position == 1) {
            return 1;
        }
        return ((ServerImage) this.images.get(position - 2)).isLine() ? 2 : 3;
    }

    public void refreshCheckStates() {
        // The non-empty payload routes every row through the three-argument onBindViewHolder,
        // which refreshes check state without rebinding the image entry.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Divider rows (type 2) have nothing to bind, so they fall through without a call.
        if (getItemViewType(position) == 0) {
            ((NullHolder) holder).bind(position);
        } else if (getItemViewType(position) == 1) {
            ((CustomImageHolder) holder).bind(position);
        } else if (getItemViewType(position) != 2) {
            ((ServerImageHolder) holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            return new NullHolder(LayoutInflater.from(this.activity).inflate(Layouts.itemServerImageNull, viewGroup, false));
        }
        if (viewType == 1) {
            return new CustomImageHolder(LayoutInflater.from(this.activity).inflate(Layouts.itemServerImageCustom, viewGroup, false));
        }
        if (viewType == 2) {
            return new LineHolder(LayoutInflater.from(this.activity).inflate(Layouts.itemServerImageLine, viewGroup, false));
        }
        return new ServerImageHolder(LayoutInflater.from(this.activity).inflate(Layouts.itemServerImage, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List list) {
        // With no payload, the base implementation forwards to the two-argument onBindViewHolder
        // for a full bind; any payload, whatever its value, only refreshes selection and download
        // state.
        if (list.isEmpty()) {
            super.onBindViewHolder(holder, position, list);
            return;
        }
        if (getItemViewType(position) == 0) {
            ((NullHolder) holder).refreshCheckState();
        } else if (getItemViewType(position) == 1) {
            ((CustomImageHolder) holder).refreshCheckState();
        } else if (getItemViewType(position) != 2) {
            ((ServerImageHolder) holder).refreshCheckState();
        }
    }

    /**
     * Tile at position 0; its border follows listener.isNullSelected and its icon sits on a 5dp
     * rounded placeholder background.
     */
    class NullHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;

        public NullHolder(View view) {
            super(view);
            this.icon = view.findViewById(ViewIds.icon);
            view.setOnClickListener(this);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(ContextCompat.getColor(ServerImageAdapter.this.activity, ColorRes.thumbBackground));
            gradientDrawable.setCornerRadius((float) DensityUtil.dp2px(ServerImageAdapter.this.activity, 5.0f));
            this.icon.setBackground(gradientDrawable);
        }

        public void bind(int position) {
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            ServerImageAdapter.this.listener.onImageClick(adapterPosition, null);
        }

        public void refreshCheckState() {
            if (ServerImageAdapter.this.listener.isNullSelected()) {
                ((FrameLayout) this.itemView).setForeground(ServerImageAdapter.this.checkDrawable);
            } else {
                ((FrameLayout) this.itemView).setForeground(null);
            }
        }
    }

    /**
     * Tile at position 1; it shows the listener's custom image, if one is set, and its border
     * follows isCustomSelected.
     */
    class CustomImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private GradientDrawable maskDrawable;
        private ImageView thumb;

        public CustomImageHolder(View view) {
            super(view);
            this.thumb = view.findViewById(ViewIds.thumb);
            this.icon = view.findViewById(ViewIds.icon);
            view.setOnClickListener(this);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(ContextCompat.getColor(ServerImageAdapter.this.activity, ColorRes.thumbBackground));
            gradientDrawable.setCornerRadius((float) DensityUtil.dp2px(ServerImageAdapter.this.activity, 5.0f));
            this.thumb.setBackground(gradientDrawable);
            this.maskDrawable = new GradientDrawable();
            // Black at alpha 200 of 255 with 5dp corners, applied as the icon's background only
            // while a custom image path is set.
            this.maskDrawable.setColor(ColorUtils.setAlphaComponent(ViewCompat.MEASURED_STATE_MASK, 200));
            this.maskDrawable.setCornerRadius((float) DensityUtil.dp2px(ServerImageAdapter.this.activity, 5.0f));
        }

        public void bind(int position) {
            refreshCheckState();
        }

        @Override
        public void onClick(View view) {
            int adapterPosition = getAdapterPosition();
            ServerImageAdapter.this.listener.onImageClick(adapterPosition, null);
        }

        public void refreshCheckState() {
            // An empty or null path clears both the thumbnail and the mask; otherwise the image is
            // reloaded on every refresh, including payload refreshes.
            if (TextUtils.isEmpty(ServerImageAdapter.this.listener.getCustomImagePath())) {
                this.thumb.setImageDrawable(null);
                this.icon.setBackground(null);
            } else {
                ImageLoader.loadImage(ServerImageAdapter.this.activity, ServerImageAdapter.this.listener.getCustomImagePath(), this.thumb, 5);
                this.icon.setBackground(this.maskDrawable);
            }
            if (ServerImageAdapter.this.listener.isCustomSelected()) {
                ((FrameLayout) this.itemView).setForeground(ServerImageAdapter.this.checkDrawable);
            } else {
                ((FrameLayout) this.itemView).setForeground(null);
            }
        }
    }

    class LineHolder extends RecyclerView.ViewHolder {
        private View line;

        public LineHolder(View view) {
            super(view);
            this.line = view.findViewById(ViewIds.line);
            GradientDrawable gradientDrawable = new GradientDrawable();
            int radius = DensityUtil.dp2px(ServerImageAdapter.this.activity, 1.0f);
            // -1 is opaque white, so the divider is white at alpha 50 with 1dp rounded corners.
            gradientDrawable.setColor(ColorUtils.setAlphaComponent(-1, 50));
            gradientDrawable.setCornerRadius((float) radius);
            this.line.setBackground(gradientDrawable);
        }
    }

    class ServerImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private DownloadProgressView downloadProgressView;
        /**
         * Set by bind; onClick, refreshCheckState and the download callbacks all read it, so a
         * payload refresh must follow a full bind of the same holder.
         */
        private ServerImage serverImage;
        private ImageView thumb;

        public ServerImageHolder(View view) {
            super(view);
            this.thumb = view.findViewById(ViewIds.thumb);
            this.downloadProgressView = view.findViewById(ViewIds.downloadProgress);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            this.serverImage = (ServerImage) ServerImageAdapter.this.images.get(position - 2);
            // State 3 is the state the badge is given after a successful download (result 0). In
            // that state the unpacked folder's thumb file is shown if the unzip path exists.
            // Otherwise the remote thumbnail is shown and a background unzip is started with no
            // callback, so a later bind finds the local file.
            if (DownloadManager.getDownloadState(this.serverImage.getDownloadPath(), this.serverImage.getSavePath()) == 3) {
                if (FileUtils.pathExists(this.serverImage.getUnzipPath())) {
                    ImageLoader.loadImage(ServerImageAdapter.this.activity, this.serverImage.getUnzipPath().concat("/thumb"), this.thumb, 5);
                } else {
                    ImageLoader.loadImage(ServerImageAdapter.this.activity, this.serverImage.getThumb(), this.thumb, 5);
                    FontFileUtils.unzipAsync(this.serverImage.getSavePath(), this.serverImage.getUnzipPath(), null);
                }
            } else {
                ImageLoader.loadImage(ServerImageAdapter.this.activity, this.serverImage.getThumb(), this.thumb, 5);
            }
            refreshCheckState();
        }

        @Override
        public void onClick(View view) {
            boolean busy;
            int adapterPosition = getAdapterPosition();
            int state = DownloadManager.getDownloadState(this.serverImage.getDownloadPath(), this.serverImage.getSavePath());
            // States 1 and 2 count as busy and the click is ignored; state 0 starts a download,
            // and any other state tries to select the image.
            if (state == 2 || state == 1) {
                busy = true;
            } else {
                busy = false;
            }
            if (!busy) {
                if (state == 0) {
                    // With no connection a short toast is shown and neither the badge nor the
                    // download changes.
                    if (!NetworkUtil.isConnected(ServerImageAdapter.this.activity)) {
                        ToastUtils.show(ServerImageAdapter.this.activity, Strings.noNetwork, 500);
                        return;
                    }
                    // The badge moves to state 1 at once, before the downloader's first callback,
                    // and this holder is passed as the download's listener.
                    this.downloadProgressView.setState(1);
                    DownloadManager.download(this.serverImage.getDownloadPath(), this.serverImage.getSavePath(), true, this);
                } else if (FontFileUtils.isUnzipped(this.serverImage.getSavePath(), this.serverImage.getUnzipPath()) || FontFileUtils.unzip(this.serverImage.getSavePath(), this.serverImage.getUnzipPath())) {
                    ServerImageAdapter.this.listener.onImageClick(adapterPosition, this.serverImage);
                }
            }
        }

        @Override
        public void onDownloadEnd(final String url, int result) {
            // A recycled holder can be rebound to another image while a download it started still
            // reports to it, so callbacks for any other URL are ignored.
            if (this.serverImage != null && this.serverImage.getDownloadPath() != null && this.serverImage.getDownloadPath().equals(url)) {
                // Result 2 resets the badge to 0 and lets DownloadManager report the error; result
                // 0 marks it 3 and unpacks; any other result only resets the badge.
                if (result == 2) {
                    this.downloadProgressView.setState(0);
                    DownloadManager.handleDownloadError(ServerImageAdapter.this.activity);
                } else if (result == 0) {
                    this.downloadProgressView.setState(3);
                    // Image and position are copied into finals so the later selection targets the
                    // image that finished downloading, even if this holder is rebound meanwhile.
                    final ServerImage downloadedImage = this.serverImage;
                    final int position = getAdapterPosition();
                    FontFileUtils.unzipAsync(this.serverImage.getSavePath(), this.serverImage.getUnzipPath(), new FontFileUtils.UnzipCallback() {
                        @Override
                        public void onUnzipped() {
                            // The click is reported only while DownloadTaskManager still lists the
                            // URL as pending, and it is posted through TaskDispatcher rather than
                            // called from the unzip callback.
                            if (DownloadTaskManager.getInstance().isPending(url)) {
                                TaskDispatcher.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ServerImageAdapter.this.listener.onImageClick(position, downloadedImage);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    this.downloadProgressView.setState(0);
                }
            }
        }

        @Override
        public void onDownloadProgress(String url, long current, long total) {
            if (this.serverImage != null && this.serverImage.getDownloadPath() != null && this.serverImage.getDownloadPath().equals(url)) {
                this.downloadProgressView.setState(2);
                // Float division, so 512 of 2048 bytes gives 0.25; a total of 0 gives infinity or
                // NaN rather than an exception.
                this.downloadProgressView.setProgress(((float) current) / ((float) total));
            }
        }

        @Override
        public void onDownloadStart(String url) {
            if (this.serverImage != null && this.serverImage.getDownloadPath() != null && this.serverImage.getDownloadPath().equals(url)) {
                // A started download shows state 2 at zero progress.
                this.downloadProgressView.setState(2);
                this.downloadProgressView.setProgress(0.0f);
            }
        }

        public void refreshCheckState() {
            int state = DownloadManager.getDownloadState(this.serverImage.getDownloadPath(), this.serverImage.getSavePath());
            this.downloadProgressView.setState(state);
            // Runs on every refresh, so each rebind hands the downloader this holder for the URL
            // it now shows; the callbacks above filter by that URL.
            Downloader.enqueueWithListener(this.serverImage.getDownloadPath(), this);
            // The badge is hidden only in state 3; any other state keeps it visible.
            if (state != 3) {
                this.downloadProgressView.setVisibility(View.VISIBLE);
            } else {
                this.downloadProgressView.setVisibility(View.GONE);
            }
            // Selection is decided by ServerImage.equals against the listener's selected image.
            if (this.serverImage.equals(ServerImageAdapter.this.listener.getSelectedImage())) {
                ((FrameLayout) this.itemView).setForeground(ServerImageAdapter.this.checkDrawable);
            } else {
                ((FrameLayout) this.itemView).setForeground(null);
            }
        }
    }
}
