/*
 * Shows a horizontal row of album cards for the search screen, each with a cover and a name.
 * setAlbums swaps in a new list and rebinds everything; each card's width is recomputed from the
 * screen width on every bind, and tapping a card opens that album. A null list shows no items.
 */
package com.prisario.gallery.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.glide.ImageLoader;
import app.gallery.util2.AppConfig;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.ClickAnimImageView;
import com.mirezo.library.ScreenUtils;

import java.util.List;

import photo.hd.video.beauty.camera.R;

public class SearchDefaultAlbumAdapter extends HeaderAdapter {
    private final BaseGalleryActivity activity;
    /**
     * Kept by reference from setAlbums, not copied; null until the first call.
     */
    private List albums;

    public SearchDefaultAlbumAdapter(BaseGalleryActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public int getContentCount() {
        return this.albums != null ? this.albums.size() : 0;
    }

    @Override
    public void onBindContent(HeaderHolder headerHolder, int position, List payloads) {
        AlbumHolder albumHolder = (AlbumHolder) headerHolder;
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) albumHolder.mConstraintLayout.getLayoutParams();
        // Width is the screen width divided by pageLimit plus a fraction; e.g. pageLimit 4 on a
        // 1080 px phone gives 1080 / 4.5 = 240 px, so four full cards and half of a fifth are
        // visible.
        float extraItems = ScreenUtils.isPad(this.activity) ? 1.5f : 0.5f;
        int screenWidth = ScreenUtils.getScreenWidth(this.activity);
        params.width = (int) ((float) screenWidth / ((float) AppConfig.pageLimit + extraItems));
        // With a payload only the width is updated; the cover and title are left as they are.
        if (payloads == null || payloads.isEmpty()) {
            albumHolder.bind((GroupEntity) this.albums.get(position));
        }
    }

    @Override
    public HeaderHolder onCreateContentHolder(ViewGroup viewGroup, int viewType) {
        return new AlbumHolder(this.activity.getLayoutInflater().inflate(R.layout.item_search_default, viewGroup, false));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setAlbums(List list) {
        this.albums = list;
        notifyDataSetChanged();
    }

    private class AlbumHolder extends HeaderHolder implements View.OnClickListener {
        ClickAnimImageView album;
        ConstraintLayout mConstraintLayout;
        /**
         * Set in bind and read by onClick to open the album.
         */
        GroupEntity groupEntity;
        TextView title;

        AlbumHolder(View view) {
            super(view);
            this.mConstraintLayout = view.findViewById(R.id.rootView);
            this.album = view.findViewById(R.id.album_item_image);
            this.title = view.findViewById(R.id.album_item_title);
            itemView.setOnClickListener(this);
        }

        public void bind(GroupEntity groupEntity) {
            ImageLoader.loadGroupCover(activity, groupEntity, this.album);
            this.title.setText(groupEntity.getBucketName());
            this.groupEntity = groupEntity;
        }

        @Override
        public void onClick(View v) {
            this.album.startAlpha();
            AlbumImageActivity.openAlbum(activity, this.groupEntity);
        }
    }
}
