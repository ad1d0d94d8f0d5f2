/*
 * Shows album covers with titles in cells whose width is computed from the screen width, and opens
 * an album's image screen when its cell is tapped. setAlbums stores the caller's list and reloads
 * everything. bindItem resizes the cell on every bind but loads the cover and title only on full
 * binds.
 */
package com.prisario.camerapro.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.adapter.HeaderAdapter;
import app.gallery.glide.ImageLoader;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import app.gallery.util2.AppSettings;
import com.lb.library.ScreenUtil;

import java.util.List;

import photo.hd.video.beauty.camera.R;

public class SearchDefaultAlbumAdapter extends HeaderAdapter {

    private final BaseGalleryActivity activity;
    /**
     * Held by reference, not copied; null means zero items.
     */
    private List<GroupEntity> albums;

    public SearchDefaultAlbumAdapter(BaseGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getContentCount() {
        return albums != null ? albums.size() : 0;
    }

    @Override
    public void onBindContent(HeaderAdapter.HeaderHolder a, int position, List payloads) {
        AlbumHolder holder = (AlbumHolder) a;
        RecyclerView.MarginLayoutParams params = (RecyclerView.LayoutParams) holder.mConstraintLayout.getLayoutParams();
        // The width is the screen width divided by the album column count plus one half in
        // portrait or one and a half in landscape. Example: a 1080 px screen with 3 columns in
        // portrait gives 1080 / 3.5, truncated to 308 px.
        float cosCount = AppSettings.getInstance().getAlbumViewSize() + (ScreenUtil.isLandscape(activity) ? 1.5f : 0.5f);
        params.width = (int) (ScreenUtil.getScreenWidth(activity) / cosCount);

        // The width is set on every bind, payload or not, while the content loads only on full
        // binds.
        if (payloads == null || payloads.isEmpty()) {
            holder.bind(albums.get(position));
        }
    }

    @Override
    public HeaderAdapter.HeaderHolder onCreateContentHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.item_search_default, parent, false);
        return new AlbumHolder(view);
    }


    private class AlbumHolder extends HeaderAdapter.HeaderHolder implements View.OnClickListener {
        TextView title;
        ImageView album;
        GroupEntity groupEntity;
        ConstraintLayout mConstraintLayout;

        AlbumHolder(View itemView) {
            super(itemView);
            mConstraintLayout = itemView.findViewById(R.id.rootView);
            album = itemView.findViewById(R.id.album_item_image);
            title = itemView.findViewById(R.id.album_item_title);
            itemView.setOnClickListener(this);
        }

        public void bind(GroupEntity groupEntity) {
            ImageLoader.loadGroupCover(activity, groupEntity, album);
            title.setText(groupEntity.getBucketName());
            this.groupEntity = groupEntity;
        }


        @Override
        public void onClick(View v) {
            AlbumImageActivity.openAlbum(activity, groupEntity);
        }
    }

    /**
     * The list is kept by reference, so later changes to it show only after another setAlbums or
     * notify call.
     */
    public void setAlbums(List<GroupEntity> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }
}
