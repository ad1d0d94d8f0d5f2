/*
 * Feeds a list of full-screen previews, one ScaleImageView per ImageEntity in the shared images
 * list. A plain bind loads the picture, and uses the rotated loader whenever the entity has a
 * non-zero orientation. The "ROTATE" and "RESET" payloads let the host reload just the rotation,
 * or reset zoom, without a full rebind. Taps on the picture are passed back to whichever preview
 * screen hosts the adapter.
 */
package com.prisario.camerapro.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camerapro.activity.GalleryActivity;
import app.gallery.glide.ImageLoader;
import com.prisario.camerapro.gallery.activity.OldVideoPlayActivity;
import com.prisario.camerapro.gallery.activity.PhotoPreviewActivity;
import com.prisario.camerapro.gallery.activity.PhotoPreviewIntentActivity;
import com.prisario.camerapro.gallery.activity.PhotoPreviewTrashActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.subscaleview.ScaleImageView;

import java.util.List;

import photo.hd.video.beauty.camera.R;

public class PhotoPreviewAdapter extends RecyclerView.Adapter<PhotoPreviewAdapter.PreviewHolder> {

    /**
     * Held by reference, not copied, so the owner must notify this adapter after changing it.
     */
    private final List<ImageEntity> images;
    private final BaseGalleryActivity activity;

    public PhotoPreviewAdapter(BaseGalleryActivity activity, List<ImageEntity> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(PreviewHolder holder, int position) {
        holder.loadImage(images.get(position));
    }

    @Override
    public void onBindViewHolder(PreviewHolder holder, int position, List<Object> payloads) {
        // Only the first payload is checked. Empty or unknown payloads fall through to super,
        // which performs the full two-argument bind.
        if (!payloads.isEmpty()) {
            Object action = payloads.get(0);
            if ("ROTATE".equals(action)) {
                holder.rotateImage(images.get(position));
                return;
            } else if ("RESET".equals(action)) {
                // Resets only when the view reports it is ready; otherwise the payload does
                // nothing.
                if (holder.mImageView.isReady()) {
                    holder.mImageView.resetScaleAndCenter();
                }
                return;
            }
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public PreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PreviewHolder(activity.getLayoutInflater().inflate(R.layout.item_photo_preview, parent, false));
    }

    class PreviewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

         ImageView mVideoIcon;
         ScaleImageView mImageView;
         public ImageEntity imageEntity;

        PreviewHolder(View itemView) {
            super(itemView);
            mVideoIcon = itemView.findViewById(R.id.preview_video_icon);
            mVideoIcon.setOnClickListener(this);
            mImageView = itemView.findViewById(R.id.preview_image_view);
            mImageView.setOnClickListener(this);
            // Zoom is capped at six times.
            mImageView.setMaxScale(6f);
        }

        void loadImage(ImageEntity imageEntity) {
            this.imageEntity = imageEntity;
            // Videos show a play icon and cannot be zoomed; images hide the icon. Both are reset
            // on each bind because holders are reused.
            mVideoIcon.setVisibility(imageEntity.isImage() ? View.GONE : View.VISIBLE);
            if (imageEntity.getOrientation() == 0) {
                ImageLoader.loadThumbnail(activity, imageEntity, mImageView);
            } else {
                ImageLoader.loadRotatedPreview(activity, imageEntity, mImageView);
            }
            mImageView.setZoomEnabled(imageEntity.isImage());
        }

        @Override
        public void onClick(View v) {
            // The play icon opens the video player. A tap on the picture toggles the host screen's
            // controls, with each known preview activity checked in turn and any other host
            // ignored.
            if (v.getId() == R.id.preview_video_icon) {
                OldVideoPlayActivity.openVideo(activity, imageEntity);
            } else {
                if (activity instanceof PhotoPreviewActivity) {
                    ((PhotoPreviewActivity) activity).changeViewShowHide();
                } else if (activity instanceof PhotoPreviewIntentActivity) {
                    ((PhotoPreviewIntentActivity) activity).changeViewShowHide();
                } else if (activity instanceof PhotoPreviewTrashActivity) {
                    ((PhotoPreviewTrashActivity) activity).changeViewShowHide();
                } else if (activity instanceof GalleryActivity) {
                    ((GalleryActivity) activity).changeViewShowHide();
                }
            }
        }

        /**
         * Only the picture is reloaded, always through the rotated loader. The video icon and the
         * zoom setting stay as the last full bind left them.
         */
        void rotateImage(ImageEntity imageEntity) {
            this.imageEntity = imageEntity;
            ImageLoader.loadRotatedPreview(activity, imageEntity, mImageView);
        }
    }
}
