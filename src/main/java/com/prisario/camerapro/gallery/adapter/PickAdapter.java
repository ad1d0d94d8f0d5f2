/*
 * Shows images grouped into titled sections so that one can be picked. The SectionAdapter base
 * reads getSectionCount and getItemCountInSection, and calls onBindHeader or onBindChild with a
 * section index and a position inside that section. Tapping an image saves it as an album cover
 * when the host is SetCoverActivity; otherwise it is handed back through
 * OperationUtils.returnPickedImage. setGroups replaces the data and calls refreshSections.
 */
package com.prisario.camerapro.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.adapter.SectionAdapter;
import app.gallery.glide.ImageLoader;
import com.prisario.gallery.activity.SetCoverActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import app.gallery.util2.ImageOperations;
import app.gallery.util2.DateRanges;
import com.prisario.gallery.view.recyclerview.SectionCallback;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class PickAdapter extends SectionAdapter implements SectionCallback {
    private final BaseActivity activity;
    /**
     * Starts empty, so every count is zero before setGroups.
     */
    private List<ImageGroupEntity> imageGroups = new ArrayList<>();

    public PickAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getSectionTitle(int position) {
        // resolvePosition maps an adapter position to an array whose first element is read as the
        // section index. An empty result, or an index past the last group, gives an empty title.
        // It is called up to three times per lookup.
        return getSectionPosition(position).length > 0 && getSectionPosition(position)[0] < imageGroups.size() ? imageGroups.get(getSectionPosition(position)[0]).getName() : "";
    }

    @Override
    public int getSectionItemCount(int section) {
        // No bounds check; section must be below getSectionCount().
        return imageGroups.get(section).getImages().size();
    }

    @Override
    public int getSectionCount() {
        return imageGroups.size();
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int pos, List payloads) {
        ItemHolder h = (ItemHolder) holder;
        // The group's images are read as ImageEntity. Payloads are ignored, so every call rebinds
        // the thumbnail.
        ImageEntity imageEntity = (ImageEntity) imageGroups.get(section).getImages().get(pos);
        h.bind(imageEntity);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section, List payloads) {
        HeaderHolder h = (HeaderHolder) holder;
        // Headers are rebound only on a full bind; payload updates leave the title as it is.
        if (payloads == null || payloads.isEmpty()) {
            h.bind(imageGroups.get(section), section);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(activity.getLayoutInflater().inflate(R.layout.item_pick_image_layout, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HeaderHolder(activity.getLayoutInflater().inflate(R.layout.item_pick_image_header_layout, parent, false));
    }

    public void setGroups(List<ImageGroupEntity> imageGroups) {
        // The caller's list is kept by reference.
        this.imageGroups = imageGroups;
        clearCache();
    }

    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
         ImageView album;
         LinearLayout videoMark;
         TextView videoTime;
         ImageEntity imageEntity;

        ItemHolder(View itemView) {
            super(itemView);
            album = itemView.findViewById(R.id.item_image_view);
            videoMark = itemView.findViewById(R.id.item_image_mark_view);
            videoTime = itemView.findViewById(R.id.item_image_mark_time);
            itemView.setOnClickListener(this);
        }

        void bind(ImageEntity imageEntity) {
            this.imageEntity = imageEntity;
            ImageLoader.loadThumbnail(activity, imageEntity, album);
            // Videos show a mark with their duration formatted by DateRanges. Images hide it,
            // which must be done explicitly because holders are reused.
            if (!imageEntity.isImage()) {
                videoMark.setVisibility(View.VISIBLE);
                videoTime.setText(DateRanges.formatDuration(imageEntity.getDuration()));
            } else {
                videoMark.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // In SetCoverActivity the tap sets an album cover; in any other host the image is
            // returned as the pick result.
            if (activity instanceof SetCoverActivity) {
                ((SetCoverActivity) activity).saveAlbumCover(imageEntity);
            } else {
                ImageOperations.setResultImage(activity, imageEntity);
            }
        }
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageGroupEntity imageGroup;

        HeaderHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_header_title);
        }


        void bind(ImageGroupEntity imageGroup, int section) {
            this.imageGroup = imageGroup;
            title.setText(imageGroup.getName());
        }
    }
}
