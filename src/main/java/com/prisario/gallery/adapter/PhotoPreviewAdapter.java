/*
 * Feeds a ViewPager2 of full-screen previews, one page per entity in the list passed to the
 * constructor. A full bind loads the media into a ScaleImageView. Two string payloads allow
 * cheaper redraws: refreshRotation posts "ROTATE" to reload a page whose orientation no longer
 * matches, and resetZoom posts "RESET" to restore the page's scale. Tapping a page's video icon
 * hands the list's non-image entities to VideoPlayController. Tapping the image asks the hosting
 * activity to toggle its controls.
 */
package com.prisario.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.activity.PhotoPreviewIntentActivity;
import com.prisario.gallery.activity.PhotoPreviewTrashActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.subscaleview.ScaleImageView;

import app.gallery.glide.ImageLoader;
import app.gallery.util2.FileUtils;
import app.videoplayer.VideoPlayController;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class PhotoPreviewAdapter extends RecyclerView.Adapter {

    private final BaseGalleryActivity activity;
    /**
     * The caller's list is stored as given, not copied, and every position used here indexes into
     * it, so the adapter must be notified after the caller changes it.
     */
    private final List entities;

    public PhotoPreviewAdapter(BaseGalleryActivity activity, List entities) {
        this.activity = activity;
        this.entities = entities;
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    /**
     * Walks the list in order and keeps only entries whose isImage() is false. A new list is built
     * on each call, and it is empty when every entry is an image.
     */
    public List getNonHiddenEntities() {
        List nonHidden = new ArrayList<>();
        for (ImageEntity entity : (List<ImageEntity>) entities) {
            if (!entity.isImage()) {
                nonHidden.add(entity);
            }
        }
        return nonHidden;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((PreviewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List payloads) {
        bindHolderWithPayload((PreviewHolder) holder, position, payloads);
    }

    public void bindHolder(PreviewHolder holder, int position) {
        holder.loadImage((ImageEntity) this.entities.get(position));
    }

    public void bindHolderWithPayload(PreviewHolder holder, int position, List payloads) {
        // Only the first payload is checked. "ROTATE" reloads just the picture through rotateImage
        // and leaves the video icon and zoom flag from the last full bind.
        if (!payloads.isEmpty() && "ROTATE".equals(payloads.get(0))) {
            holder.rotateImage((ImageEntity) this.entities.get(position));
            return;
        }
        // A "RESET" payload does nothing while the view has no image ready, because there is no
        // scale to restore yet.
        if (!payloads.isEmpty() && "RESET".equals(payloads.get(0))) {
            if (holder.mImageView.isReady()) {
                holder.mImageView.resetScaleAndCenter();
            }
        } else {
            // Any other payload list, including an empty one, goes to the base method, which falls
            // back to onBindViewHolder(holder, position) and so to a full bindHolder.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @NonNull
    @Override
    public PreviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PreviewHolder(activity.getLayoutInflater().inflate(R.layout.item_photo_preview, parent, false));
    }

    public class PreviewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ScaleImageView mImageView;
        ImageView mVideoIcon;
        public ImageEntity imageEntity;

        PreviewHolder(View view) {
            super(view);
            mVideoIcon = view.findViewById(R.id.preview_video_icon);
            mVideoIcon.setOnClickListener(this);
            mImageView = view.findViewById(R.id.preview_image_view);
            mImageView.setOnClickListener(this);
        }

        void loadImage(ImageEntity imageEntity) {
            this.imageEntity = imageEntity;
            // The play icon shows only for entries that are not images, and for those entries zoom
            // is switched off below.
            mVideoIcon.setVisibility(imageEntity.isImage() ? View.GONE : View.VISIBLE);
            // GIF and SVG files go through the plain loader, and all other files go through
            // loadScaleImage, the same path rotateImage uses.
            if (FileUtils.isGif(imageEntity) || FileUtils.isSvg(imageEntity)) {
                ImageLoader.loadImage(activity, imageEntity, mImageView);
            } else {
                ImageLoader.loadScaleImage(activity, imageEntity, mImageView);
            }
            mImageView.setZoomEnabled(imageEntity.isImage());
        }

        /**
         * Always uses loadScaleImage, whatever the file type, and leaves icon visibility and zoom
         * untouched.
         */
        void rotateImage(ImageEntity imageEntity) {
            this.imageEntity = imageEntity;
            ImageLoader.loadScaleImage(activity, imageEntity, mImageView);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.preview_video_icon) {
                // In play mode type 2 the playlist is only updated, with 1 as the last argument,
                // and this screen stays open. Any other type passes 0 and opens VideoPlayActivity.
                if (VideoPlayController.getInstance().getPlayMode().getType() != 2) {
                    VideoPlayController.getInstance().setPlaylist(getNonHiddenEntities(), imageEntity, 0);
                    VideoPlayActivity.open(activity, true);
                } else {
                    VideoPlayController.getInstance().setPlaylist(getNonHiddenEntities(), imageEntity, 1);
                }
                return;
            }
            // Any other tap, which here can only be the image view, asks the host to toggle its
            // UI. Hosts of other classes ignore the tap.
            if (activity instanceof PhotoPreviewActivity) {
                ((PhotoPreviewActivity) activity).changeViewShowHide();
            } else if (activity instanceof PhotoPreviewIntentActivity) {
                ((PhotoPreviewIntentActivity) activity).changeViewShowHide();
            } else if (activity instanceof PhotoPreviewTrashActivity) {
                ((PhotoPreviewTrashActivity) activity).changeViewShowHide();
            }
        }
    }

    public void refreshRotation(ViewPager2 pager, int position) {
        // A null list or an out-of-range position returns without notifying anything.
        if (entities == null || position < 0 || position >= entities.size()) {
            return;
        }
        ImageEntity entity = (ImageEntity) entities.get(position);
        if (pager != null && pager.getChildCount() > 0) {
            // ViewPager2's first child is its internal RecyclerView, which is used here to reach
            // the holder currently bound at this position.
            RecyclerView rv = (RecyclerView) pager.getChildAt(0);
            RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(position);
            if (vh instanceof PreviewHolder) {
                ScaleImageView iv = ((PreviewHolder) vh).mImageView;
                // There is no reload when the view already carries a rotation from this session,
                // or when its orientation equals the entity's.
                if (iv.hasSessionRotation() || iv.getOrientation() == entity.getOrientation()) {
                    return;
                }
            }
        }
        // Also reached when no holder is found, for example when the pager has no children or the
        // page is not bound.
        notifyItemChanged(position, "ROTATE");
    }

    public void resetZoom(int position) {
        // Skipped for lists of zero or one entry. Any exception from the notify call is swallowed
        // so that a reset never fails the caller.
        if (entities != null && entities.size() > 1) {
            try {
                notifyItemChanged(position, "RESET");
            } catch (Exception ignored) {
            }
        }
    }
}
