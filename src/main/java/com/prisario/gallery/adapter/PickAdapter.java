/*
 * Shows groups of images as a sectioned grid for picking. Each ImageGroupEntity in items is one
 * section, with a header showing the group's name and one cell per image. The section index handed
 * to the bind hooks indexes items directly, and the item index indexes that group's image list.
 * Tapping a cell saves the image as an album cover when the host is SetCoverActivity; otherwise it
 * returns the image as the picked result through ImageOperations.
 */
package com.prisario.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.SetCoverActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SectionCallback;

import app.gallery.glide.ImageLoader;
import app.gallery.util2.AppConfig;
import app.gallery.util2.DateRanges;
import app.gallery.util2.ImageOperations;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class PickAdapter extends SectionAdapter implements SectionCallback {

    private final BaseActivity activity;
    /**
     * Starts empty so that the section count is zero before setItems is called. After that it
     * holds the caller's list by reference.
     */
    private List items = new ArrayList<>();

    public PickAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getSectionTitle(int position) {
        // Falls back to an empty title when getSectionPosition returns an empty array or a group
        // index past the end of items.
        String title = "";
        if (getSectionPosition(position).length > 0) {
            // The first element of the returned array is taken as the group index.
            int group = getSectionPosition(position)[0];
            if (group < items.size())
                title = ((ImageGroupEntity) items.get(group)).getName();
        }
        return title;
    }

    @Override
    public int getSectionItemCount(int section) {
        // There is no bounds check, so a section outside items throws from List.get.
        return ((ImageGroupEntity) this.items.get(section)).getImages().size();
    }

    @Override
    public int getSectionCount() {
        return this.items.size();
    }

    /**
     * Payloads are ignored, so every item bind reloads the thumbnail and resets the badge.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position, List payloads) {
        ((ItemHolder) holder).bind((ImageEntity) ((ImageGroupEntity) this.items.get(section)).getImages().get(position));

    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        HeaderHolder headerHolder = (HeaderHolder) holder;
        // A non-empty payload leaves the header text as it is; only full binds set it.
        if (payloads != null && !payloads.isEmpty())
            return;
        headerHolder.bind((ImageGroupEntity) this.items.get(position), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(activity.getLayoutInflater().inflate(R.layout.item_pick_image_layout, parent, false));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PickAdapter.HeaderHolder(activity.getLayoutInflater().inflate(R.layout.item_pick_image_header_layout, parent, false));
    }

    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageEntity imageEntity;

        ClickAnimImageView album;
        TextView videoTime;
        ImageView videoMarkIcon;
        LinearLayout videoMark;

        ItemHolder(View view) {
            super(view);
            album = view.findViewById(R.id.item_image_view);
            videoMark = view.findViewById(R.id.item_image_mark_view);
            videoMarkIcon = view.findViewById(R.id.item_image_mark);
            videoTime = view.findViewById(R.id.item_image_mark_time);
            itemView.setOnClickListener(this);
        }

        void bind(ImageEntity entity) {
            imageEntity = entity;
            ImageLoader.loadActivityImage(activity, entity, album);
            if (entity.isImage()) {
                // Hiding the badge matters because holders are recycled, and a cell last used for
                // a video would otherwise keep its duration badge.
                videoMark.setVisibility(View.GONE);
            } else {
                videoTime.setText(DateRanges.formatDuration(entity.getDuration()));
                // The badge's icon shows only while AppConfig.maxCount is below 5, whereas the
                // duration text and the badge itself show for every non-image.
                videoMarkIcon.setVisibility(AppConfig.maxCount < 5 ? View.VISIBLE : View.GONE);
                videoMark.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onClick(View view) {
            // The alpha animation starts before the action, so it runs on both paths.
            album.startAlpha();
            if (activity instanceof SetCoverActivity) {
                ((SetCoverActivity) activity).saveAlbumCover(imageEntity);
            } else {
                ImageOperations.setResultImage(activity, imageEntity);
            }
        }
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {

        ImageGroupEntity group;
        TextView titleView;
        int position;

        HeaderHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.item_header_title);
        }

        void bind(ImageGroupEntity group, int position) {
            this.group = group;
            this.position = position;
            titleView.setText(group.getName());

        }
    }

    /**
     * The caller's list is kept by reference, and clearCache is called right after the swap,
     * before the next count or bind reads items.
     */
    public void setItems(List items) {
        this.items = items;
        clearCache();
    }


}
