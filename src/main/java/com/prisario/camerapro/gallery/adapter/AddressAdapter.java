/*
 * Shows a list of location-based album groups and lets the user open one or mark several for batch
 * actions. The host sets data with setGroups, and each row binds one GroupEntity by position.
 * Selection state lives in a GroupSelection owned by this adapter; the click handlers and
 * the select or clear calls change it and then repaint every row with the "check" payload. That
 * payload makes onBindHolder refresh only the check mark instead of reloading the cover image and
 * text.
 */
package com.prisario.camerapro.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.adapter.HeaderAdapter;
import app.gallery.util.GroupSelection;
import app.gallery.glide.ImageLoader;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.camerapro.gallery.module.theme.view.ColorImageView;
import app.gallery.util2.DateRanges;

import java.util.List;

import photo.hd.video.beauty.camera.R;

public class AddressAdapter extends HeaderAdapter {
    private final BaseGalleryActivity activity;
    private List<GroupEntity> groups;
    private final GroupSelection selection;

    public AddressAdapter(BaseGalleryActivity activity) {
        this.activity = activity;
        this.selection = new GroupSelection();
    }

    /**
     * Passes a non-empty payload, so onBindHolder takes its refreshCheckState branch for every row
     * and skips a full rebind.
     */
    private void notifyCheckChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it names a slot rather than a particular group.
        return position;
    }

    @Override
    public int getContentCount() {
        // A null list (before setGroups is called) counts as zero rows rather than failing.
        return this.groups != null ? this.groups.size() : 0;
    }

    @Override
    public void onBindContent(HeaderAdapter.HeaderHolder galleryViewHolder, int position, List payloads) {
        AlbumHolder albumHolder = (AlbumHolder) galleryViewHolder;
        // A payload-free bind is a full bind; any payload means only selection changed.
        if (payloads == null || payloads.isEmpty()) {
            albumHolder.bind(this.groups.get(position));
        } else {
            albumHolder.refreshCheckState();
        }
    }

    @Override
    public HeaderAdapter.HeaderHolder onCreateContentHolder(ViewGroup viewGroup, int viewType) {
        return new AlbumHolder(this.activity.getLayoutInflater().inflate(R.layout.item_address_album, viewGroup, false));
    }

    /** Enters selection mode, then selects all groups or clears the selection. */
    public void setSelectionMode(boolean selectAll) {
        if (!this.selection.isSelectMode()) {
            this.selection.setSelectMode(true);
        }
        if (!selectAll) {
            this.selection.clearSelection();
        } else {
            this.selection.replaceSelection(getGroups());
        }
        notifyCheckChanged();
    }

    public List<GroupEntity> getGroups() {
        return this.groups;
    }

    public GroupSelection getSelection() {
        return this.selection;
    }

    public void setGroups(List<GroupEntity> list) {
        this.groups = list;
        // In selection mode the new list is handed to the selection manager so it can match the
        // current selection against the replaced groups.
        if (this.selection.isSelectMode()) {
            this.selection.retainSelected(getGroups());
        }
        notifyDataSetChanged();
    }

    public void enterSelectionMode() {
        this.selection.setSelectMode(true);
        notifyCheckChanged();
    }

    public void exitSelectionMode() {
        this.selection.setSelectMode(false);
        notifyCheckChanged();
    }

    /**
     * Row view for one group; it holds the bound group so the click handlers can act on it.
     */
    private class AlbumHolder extends HeaderAdapter.HeaderHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView album;
        ColorImageView checked;
        TextView count;
        GroupEntity groupEntity;
        TextView title;
        TextView date;

        AlbumHolder(View view) {
            super(view);
            this.album = view.findViewById(R.id.album_item_image);
            this.checked = view.findViewById(R.id.album_item_checked);
            this.checked.setBackgroundView(view.findViewById(R.id.album_item_checked_bg));
            this.title = view.findViewById(R.id.address_item_title);
            this.count = view.findViewById(R.id.address_item_count);
            this.date = view.findViewById(R.id.address_item_extra);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        public void bind(GroupEntity group) {
            ImageLoader.loadGroupCover(AddressAdapter.this.activity, group, this.album);
            this.count.setText(AddressAdapter.this.activity.getString(R.string.brackets_format, group.getCount()));
            this.title.setText(group.getBucketName());
            this.date.setText(DateRanges.formatYmd(group.getLastModify()));
            this.groupEntity = group;
            // The check state is refreshed last, after groupEntity is assigned, because it looks
            // up this holder's group.
            refreshCheckState();
        }

        @Override
        public void onClick(View view) {
            if (!AddressAdapter.this.selection.isSelectMode()) {
                AlbumImageActivity.openAlbum(AddressAdapter.this.activity, this.groupEntity);
                return;
            }
            // The new state is the inverse of what the check mark currently shows, so each click
            // toggles the group.
            boolean selected = !this.checked.isSelected();
            AddressAdapter.this.selection.updateSelection(this.groupEntity, selected);
            AddressAdapter.this.notifyCheckChanged();
        }

        @Override
        public boolean onLongClick(View view) {
            // A long press outside selection mode starts it with the pressed group already
            // selected; inside selection mode it does nothing. Returning true in both cases
            // consumes the press, so no click follows it.
            if (!AddressAdapter.this.selection.isSelectMode()) {
                AddressAdapter.this.selection.setSelectMode(true);
                AddressAdapter.this.selection.updateSelection(this.groupEntity, true);
                AddressAdapter.this.notifyCheckChanged();
            }
            return true;
        }

        /**
         * The check mark is hidden outside selection mode; inside it, the mark reflects the
         * manager's record for this holder's group.
         */
        void refreshCheckState() {
            if (AddressAdapter.this.selection.isSelectMode()) {
                this.checked.setVisibility(View.VISIBLE);
                this.checked.setSelected(AddressAdapter.this.selection.isSelected(this.groupEntity));
                return;
            }
            this.checked.setVisibility(View.GONE);
        }
    }
}
