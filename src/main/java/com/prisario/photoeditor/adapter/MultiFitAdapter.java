/*
 * Binds each MultiFitPhoto to a MultiFitView cell, loading the photo through Glide with the
 * photo's own transformation and, when the shared MultiFitParams are not enabled, a blurred copy
 * of it as the cell background. The activity changes the shared params and then calls one of the
 * notify methods, which sends a named payload over every item. bindItemPartial maps that payload
 * to a single holder method, so only that aspect is reloaded or redrawn. A full bind (empty
 * payloads) attaches the params and runs both loads.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.animation.BlurUtils;
import app.drawable.LoadingDrawable;
import com.prisario.photoeditor.utils.ImageLoader;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.entity.MultiFitPhoto;
import com.prisario.photoeditor.view.multifit.MultiFitParams;
import com.prisario.photoeditor.view.multifit.MultiFitView;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

/**
 * Shows each photo of the multi-fit collage as a square cell that is frameSize wide, drawn by
 * MultiFitView using the shared params.
 */
public class MultiFitAdapter extends RecyclerView.Adapter {
    private List photos;
    private MultiFitActivity activity;
    private MultiFitParams params;
    /**
     * Pixel width and height of every cell, applied in onCreateViewHolder, and the width passed to
     * Glide's override when the bitmap is requested.
     */
    private int frameSize;

    public MultiFitAdapter(MultiFitActivity activity, MultiFitParams params, int frameSize) {
        this.activity = activity;
        this.params = params;
        this.frameSize = frameSize;
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    /**
     * Each notify method sends its own payload over the full range; with a null list getItemCount
     * is 0 and nothing is notified.
     */
    public void notifyBackgroundChanged() {
        notifyItemRangeChanged(0, getItemCount(), "background");
    }

    public void notifyBitmapChanged() {
        notifyItemRangeChanged(0, getItemCount(), "bitmap");
    }

    public void notifyBorderChanged() {
        notifyItemRangeChanged(0, getItemCount(), "border");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MultiFitHolder) holder, position);
    }

    public void notifyFrameChanged() {
        notifyItemRangeChanged(0, getItemCount(), "frame");
    }

    public void notifyScaleChanged() {
        notifyItemRangeChanged(0, getItemCount(), "scale");
    }

    public void notifyShadowChanged() {
        notifyItemRangeChanged(0, getItemCount(), "shadow");
    }

    public void bindItem(MultiFitHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * Handles one payload per bind, tested in the order bitmap, background, scale, border, shadow,
     * frame; if RecyclerView merges several payloads, e.g. ["scale", "bitmap"], only loadBitmap
     * runs. Empty payloads go to the base class, which calls the two-argument onBindViewHolder and
     * so bind.
     */
    public void bindItemPartial(MultiFitHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else if (payloads.contains("bitmap")) {
            holder.loadBitmap();
        } else if (payloads.contains("background")) {
            holder.loadBackground();
        } else if (payloads.contains("scale")) {
            holder.refreshScale();
        } else if (payloads.contains("border")) {
            holder.refreshBorder();
        } else if (payloads.contains("shadow")) {
            holder.refreshShadow();
        } else if (payloads.contains("frame")) {
            holder.refreshFrame();
        }
    }

    @Override
    public MultiFitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent, then given fixed frameSize layout params, which replace the
        // inflated ones.
        FrameLayout view = (FrameLayout) LayoutInflater.from(activity).inflate(ResourceIdsPrimary.layoutMultiFitItem, parent, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(frameSize, frameSize));
        return new MultiFitHolder(view);
    }

    public void setPhotos(List photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemPartial((MultiFitHolder) holder, position, payloads);
    }

    /**
     * Keeps the current photo and the pending Glide target; both are replaced when the holder is
     * rebound.
     */
    class MultiFitHolder extends RecyclerView.ViewHolder {
        public MultiFitHolder(View itemView) {
            super(itemView);
            fitView = itemView.findViewById(ResourceIds.resIdMultiFitView);
            loadingDrawable = new LoadingDrawable();
            itemView.findViewById(ResourceIds.resIdLoading).setBackground(loadingDrawable);
        }

        private MultiFitView fitView;
        private LoadingDrawable loadingDrawable;
        private MultiFitPhoto photo;
        private Target bitmapTarget;

        public void bind(int position) {
            // photo must be set before loadBitmap and loadBackground, which both read its real
            // path.
            photo = (MultiFitPhoto) photos.get(position);
            // Each bind reattaches the shared params, so a recycled view reflects the current
            // settings.
            fitView.setMultiFitParams(params);
            loadBitmap();
            loadBackground();
        }

        /**
         * The loaded bitmap is not kept, so each call blurs a fresh copy with the size the params
         * hold when the load arrives.
         */
        public void loadBackground() {
            // With a shared background (params enabled) each cell's own background is cleared;
            // otherwise a blurred copy of the cell's own photo is used.
            if (!params.isEnabled()) {
                ImageLoader.loadBitmap(activity, photo.getRealPath(), new CustomTarget() {
                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        applyBackground((Bitmap) resource, transition);
                    }

                    public void applyBackground(Bitmap resource, Transition transition) {
                        // The params' size is the blur slider's value, passed on as the radius.
                        fitView.setBgBitmap(BlurUtils.blurScaled(resource, params.getSize()));
                        fitView.refreshView();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
            } else {
                fitView.setBgBitmap(null);
                fitView.refreshView();
            }
        }

        public void loadBitmap() {
            // Starts the spinner and blanks the image first, so the earlier photo is not shown
            // while the new one loads.
            loadingDrawable.start();
            fitView.setImageBitmap(null);
            // Clearing the previous target cancels its request, so a late result for an earlier
            // photo cannot land in this recycled cell.
            if (bitmapTarget != null) {
                Glide.with(activity).clear(bitmapTarget);
            }
            // Keeps the returned target so the next call can clear it; the spinner stops only when
            // a bitmap arrives.
            bitmapTarget = Glide.with(activity)
                    .asBitmap()
                    .load(photo.getRealPath())
                    .override(frameSize, 1)
                    .transform(photo.getTransformation())
                    .into(new CustomTarget() {
                        @Override
                        public void onResourceReady(Object resource, Transition transition) {
                            applyBitmap((Bitmap) resource, transition);
                        }

                        public void applyBitmap(Bitmap resource, Transition transition) {
                            loadingDrawable.stop();
                            fitView.setImageBitmap(resource);
                            fitView.refreshView();
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }

        /**
         * Border, frame, scale and shadow changes reload nothing; each of them only calls
         * refreshView on the cell.
         */
        public void refreshBorder() {
            fitView.refreshView();
        }

        public void refreshFrame() {
            fitView.refreshView();
        }

        public void refreshScale() {
            fitView.refreshView();
        }

        public void refreshShadow() {
            fitView.refreshView();
        }
    }
}
