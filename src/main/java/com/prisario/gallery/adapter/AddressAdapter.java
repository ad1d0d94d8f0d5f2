/*
 * Binds album groups as the content rows of a HeaderAdapter and lets the user pick several of them
 * through its own GroupSelection. setGroups supplies the list. onBindContent either fully binds an
 * AlbumHolder or, when called with the "check" payload, only refreshes its check mark. Select mode
 * starts from a long press, enterSelectMode or selectAll, and ends with exitSelectMode. Each mode
 * or selection change goes through notifyCheckChanged, so rows redraw only their check state.
 * Tapping a row opens that album outside select mode and toggles it inside.
 */
package com.prisario.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.gallery.glide.ImageLoader;
import app.gallery.util.GroupSelection;
import app.gallery.util2.DateRanges;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;

import java.util.List;

import photo.hd.video.beauty.camera.R;

public class AddressAdapter extends HeaderAdapter
{

    /**
     * Raw list whose items are cast to GroupEntity; it is null until the first setGroups, and
     * getContentCount then reports zero.
     */
    private List groups;
    private final BaseGalleryActivity activity;
    private final GroupSelection selector;

    public AddressAdapter(BaseGalleryActivity activity)
    {
        this.activity = activity;
        this.selector = new GroupSelection();
    }

    private void notifyCheckChanged()
    {
        // Sends the "check" payload over every item, so onBindContent takes the partial path and
        // only refreshCheckState runs, leaving covers and texts untouched.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public int getContentCount()
    {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public void onBindContent(HeaderHolder holder, int position, List payloads)
    {
        AlbumHolder albumHolder = (AlbumHolder) holder;
        if (payloads == null || payloads.isEmpty())
        {
            albumHolder.bind((GroupEntity) groups.get(position));
        } else
        {
            albumHolder.refreshCheckState();
        }
    }

    @Override
    public HeaderHolder onCreateContentHolder(ViewGroup parent, int viewType)
    {
        return new AlbumHolder(activity.getLayoutInflater().inflate(R.layout.item_address_album, parent, false));
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Always leaves the adapter in select mode. False empties the selection and true replaces it
     * with every current group; then all rows redraw their check marks.
     */
    public void selectAll(boolean isSelectAll)
    {
        if (!this.selector.isSelectMode())
        {
            this.selector.setSelectMode(true);
        }
        if (!isSelectAll)
        {
            this.selector.clearSelection();
        } else
        {
            selector.replaceSelection(getGroups());
        }
        notifyCheckChanged();
    }

    public List getGroups()
    {
        return groups;
    }

    public GroupSelection getSelector()
    {
        return selector;
    }

    public void setGroups(List groups)
    {
        this.groups = groups;
        // The selection is narrowed to the new list only in select mode; outside it the selector
        // is left as it was.
        if (this.selector.isSelectMode())
        {
            this.selector.retainSelected(getGroups());
        }
        notifyDataSetChanged();
    }

    public void enterSelectMode()
    {
        selector.setSelectMode(true);
        notifyCheckChanged();
    }

    public void exitSelectMode()
    {
        selector.setSelectMode(false);
        this.notifyCheckChanged();
    }

    private class AlbumHolder extends HeaderAdapter.HeaderHolder implements View.OnLongClickListener, View.OnClickListener
    {
        ClickAnimImageView album;
        ColorImageView checked;
        GroupEntity groupEntity;
        TextView title;
        TextView count;
        TextView date;

        AlbumHolder(View itemView)
        {
            super(itemView);
            album = itemView.findViewById(R.id.album_item_image);
            checked = itemView.findViewById(R.id.album_item_checked);
            checked.setBackgroundView(itemView.findViewById(R.id.album_item_checked_bg));
            title = itemView.findViewById(R.id.address_item_title);
            this.count = itemView.findViewById(R.id.address_item_count);
            this.date = itemView.findViewById(R.id.address_item_extra);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        public void bind(GroupEntity gallery)
        {
            ImageLoader.loadGroupCover(activity, gallery, album);
            this.count.setText(activity.getString(R.string.brackets_format, gallery.getCount()));
            this.title.setText(gallery.getBucketName());
            this.date.setText(DateRanges.formatYmd(gallery.getLastModify()));
            // Stored before refreshCheckState because that method looks this entity up in the
            // selector.
            groupEntity = gallery;
            this.refreshCheckState();
        }

        @Override
        public void onClick(View view)
        {
            album.startAlpha();
            if (!selector.isSelectMode())
            {
                AlbumImageActivity.openAlbum(activity, groupEntity);
            } else
            {
                // The new state is the opposite of what the check view shows, so the view's
                // selected flag serves as the row's current state, kept in step by
                // refreshCheckState.
                boolean isChecked = !checked.isSelected();
                selector.updateSelection(groupEntity, isChecked);
                AddressAdapter.this.notifyCheckChanged();
            }

        }

        @Override
        public boolean onLongClick(View view)
        {
            album.startAlpha();
            // A long press only starts select mode and selects this row; while already in select
            // mode it just plays the press animation. Returning true consumes the event so no
            // click follows.
            if (!selector.isSelectMode())
            {
                selector.setSelectMode(true);
                selector.updateSelection(groupEntity, true);
                AddressAdapter.this.notifyCheckChanged();
            }
            return true;
        }


        void refreshCheckState()
        {
            // The check mark is shown and reflects selector membership only in select mode;
            // otherwise GONE removes it from layout.
            if (selector.isSelectMode())
            {
                this.checked.setVisibility(View.VISIBLE);
                this.checked.setSelected(selector.isSelected(groupEntity));
            } else
            {
                this.checked.setVisibility(View.GONE);
            }
        }
    }
}
