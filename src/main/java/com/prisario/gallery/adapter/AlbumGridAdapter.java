/*
 * Drives the main album grid: a leading block of albums, a divider row that folds the remaining
 * albums away, and an optional trash tile at the end. setAlbums splits the incoming list into
 * displayed, the rows actually shown with the divider included, and hiddenAlbums. Tapping the
 * divider runs toggleHiddenAlbums, which adds or removes the hidden tail. onItemMove reorders
 * displayed during a drag, persists the order and divider index, then rebuilds albums and
 * hiddenAlbums from displayed. getItemViewType gives 4 for trash, 2 for the divider, 3 for pinned
 * albums and 1 otherwise. Selection comes from the GroupSelection passed in, and check-mark
 * changes go out as the "check" payload.
 */
package com.prisario.gallery.adapter;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.glide.ImageLoader;
import app.gallery.sync.DBManager;
import app.gallery.util.GalleryGroupUtils;
import app.gallery.util.GroupSelection;
import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import app.media2.MediaFiles;

import com.prisario.gallery.activity.AddressAlbumActivity;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.TrashActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.ItemMoveListener;
import com.mirezo.library.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class AlbumGridAdapter extends HeaderAdapter implements ItemMoveListener
{


    /**
     * List passed to setAlbums, held by reference: syncAlbumsFromDisplay clears and refills this
     * same list after each drag, so getAlbums callers see the new order.
     */
    private List albums;
    /**
     * Index of the divider row inside displayed, which is also the number of albums shown before
     * it; rows after it form the foldable tail.
     */
    private int dividerIndex;
    /**
     * Rows in screen order: leading albums, the divider entry, then the hidden albums when
     * expanded. The trash tile is not in this list; it takes the position just past its end.
     */
    private final List displayed = new ArrayList<>();
    /**
     * Albums after the divider, kept while collapsed so they can be re-added and counted on the
     * divider row.
     */
    private final List hiddenAlbums = new ArrayList<>();
    private boolean expanded = true;
    private int trashCount;
    private final BaseActivity activity;
    private final GroupSelection selector;
    private final ItemTouchHelper itemTouchHelper;
    private final RecyclerView recyclerView;

    public AlbumGridAdapter(BaseActivity activity, ItemTouchHelper itemTouchHelper, RecyclerView recyclerView, GroupSelection selector)
    {
        this.activity = activity;
        this.selector = selector;
        this.itemTouchHelper = itemTouchHelper;
        this.recyclerView = recyclerView;
    }

    private boolean isValidPosition(int position)
    {
        // Bounds come from getItemCount rather than displayed.size(), so the trash slot also
        // passes.
        return position < getItemCount() && position > -1;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Rebuilds albums and hiddenAlbums from the dragged order. While collapsed the hidden albums
     * are not in displayed, so they are appended to keep them. Index dividerIndex is the divider
     * entry and is skipped; each later entry goes to both hiddenAlbums and albums. Example:
     * expanded displayed [a, b, D, c] with dividerIndex 2 gives albums [a, b, c] and hiddenAlbums
     * [c].
     */
    private void syncAlbumsFromDisplay()
    {
        List syncedAlbums = new ArrayList<>(displayed);
        if (!expanded)
        {
            syncedAlbums.addAll(hiddenAlbums);
        }
        albums.clear();
        hiddenAlbums.clear();
        int syncSize = syncedAlbums.size();
        for (int i = 0; i < syncSize; i++)
        {
            if (i == dividerIndex)
            {
                continue;
            }
            if (i > dividerIndex)
            {
                this.hiddenAlbums.add((GroupEntity) syncedAlbums.get(i));
            }
            this.albums.add((GroupEntity) syncedAlbums.get(i));
        }
    }

    /**
     * Runs after expanded has been flipped. The hidden albums form the tail of displayed, so they
     * are inserted or removed starting right after the divider, at dividerIndex + 1.
     */
    private void toggleHiddenAlbums()
    {
        if (expanded)
        {
            displayed.addAll(hiddenAlbums);
            notifyItemRangeInserted(dividerIndex + 1, hiddenAlbums.size());
        } else
        {
            displayed.removeAll(hiddenAlbums);
            notifyItemRangeRemoved(dividerIndex + 1, hiddenAlbums.size());
        }
    }

    /**
     * Takes the first dividerIndex albums as the leading block and the rest as hiddenAlbums, by
     * position alone. Example: five albums with dividerIndex 2 give displayed [a0, a1, D, a2, a3,
     * a4] when expanded and [a0, a1, D] when collapsed.
     */
    private void splitDisplayList()
    {
        displayed.clear();
        hiddenAlbums.clear();
        for (int i = 0; i < albums.size(); i++)
        {
            if (i < dividerIndex)
            {
                this.displayed.add((GroupEntity) albums.get(i));
            } else
            {
                this.hiddenAlbums.add((GroupEntity) albums.get(i));
            }
        }
        // With no albums and the trash hidden, displayed stays empty and no divider row appears.
        if (albums.isEmpty() && AppConfig.hideTrash)
        {
            return;
        }
        // divider entry between the leading albums and the foldable rest
        GroupEntity foldEntity = new GroupEntity(10, null);
        this.displayed.add(foldEntity);
        if (expanded)
        {
            this.displayed.addAll(hiddenAlbums);
        }
    }

    public List getAlbums()
    {
        return albums;
    }

    /**
     * Counts albums minus any entries whose id is DIVIDE_ID.
     */
    public int getAlbumCount()
    {
        int exclude = 0;
        for (GroupEntity entity : (List<GroupEntity>) albums)
        {
            if (entity.getId() == GroupEntity.DIVIDE_ID)
            {
                exclude++;
            }
        }
        return albums.size() - exclude;
    }

    public boolean isFixedPosition(int position)
    {
        // True for positions outside displayed, including the trash slot just past its end. Also
        // true for pinned albums, any entry with TRASH_ID, and an entry with DIVIDE_ID only while
        // collapsed.
        if (position >= this.displayed.size() || position < 0)
        {
            return true;
        }
        GroupEntity entity = (GroupEntity) this.displayed.get(position);
        return entity.isPin() || !expanded && entity.getId() == GroupEntity.DIVIDE_ID || entity.getId() == GroupEntity.TRASH_ID;
    }

    public void notifyCheckChanged()
    {
        this.notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void setAlbums(List albums, int trashCount)
    {
        this.albums = albums;
        // The selector is optional here; when present it is narrowed to the new list with
        // retainSelected.
        if (selector != null)
        {
            this.selector.retainSelected(this.albums);
        }
        // dividerIndex becomes the number of albums whose type is 2; for example, types [2, 2, 1,
        // 1] put the divider at index 2.
        this.dividerIndex = 0;
        for (GroupEntity album : (List<GroupEntity>) this.albums)
        {
            if (album.getAlbumType() == 2)
            {
                ++this.dividerIndex;
            }
        }
        // splitDisplayList reads dividerIndex, so it must run after the count above.
        splitDisplayList();
        this.trashCount = trashCount;
        notifyDataSetChanged();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition)
    {
        if (this.isValidPosition(fromPosition) && this.isValidPosition(toPosition))
        {
            int i;
            // Recorded before the adjustments below, which may change dividerIndex.
            boolean dividerMoved = this.dividerIndex == fromPosition;
            if (fromPosition < toPosition)
            {
                // Moving an item down past the divider shifts the divider up one slot. Example:
                // dividerIndex 3, move from 1 to 4; the divider lies in (1, 4] and becomes 2,
                // matching [a0, a2, D, a3, a1] after the swaps.
                if (this.dividerIndex > fromPosition && this.dividerIndex <= toPosition)
                {
                    --this.dividerIndex;
                }

                // Adjacent swaps carry the item one step at a time, so the relative order of the
                // other rows is kept.
                for (i = fromPosition; i < toPosition; ++i)
                {
                    Collections.swap(this.displayed, i, i + 1);
                }
            } else if (fromPosition > toPosition)
            {
                // Moving an item up past the divider shifts the divider down one slot, mirroring
                // the case above.
                if (this.dividerIndex < fromPosition && this.dividerIndex >= toPosition)
                {
                    ++this.dividerIndex;
                }

                for (i = fromPosition; i > toPosition; --i)
                {
                    Collections.swap(this.displayed, i, i - 1);
                }
            }
            // When the divider itself is dragged, it lands at toPosition.
            if (dividerMoved)
            {
                this.dividerIndex = toPosition;
            }
            // persist the new order and switch to the custom sort
            AppSettings.getInstance().setAlbumListDivide(this.dividerIndex);
            // With the main sort reversed, the order is saved from a reversed copy, so the stored
            // order runs opposite to the screen while displayed stays as is.
            if (AppSettings.getInstance().isMainAlbumSortReverse())
            {
                ArrayList tempList = new ArrayList(this.displayed);
                Collections.reverse(tempList);
                DBManager.getInstance().saveAlbumOrder(tempList);
            } else
            {
                DBManager.getInstance().saveAlbumOrder(this.displayed);
            }
            AppSettings.getInstance().setAlbumSortType(4);
            // Must follow the divider update so albums and hiddenAlbums split at the new index.
            syncAlbumsFromDisplay();
            this.notifyCheckChanged();
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // The slot one past displayed is the trash tile unless trash is hidden; with hideTrash,
        // getContentCount never reaches this position.
        if (position == this.displayed.size())
        {
            if (!AppConfig.hideTrash)
            {
                return 4;
            }
        } else if (position == this.dividerIndex)
        {
            // The divider is recognised by its index, not by its entity.
            return 2;
        }

        return ((GroupEntity) this.displayed.get(position)).isPin() ? 3 : 1;
    }

    @Override
    public int getContentCount()
    {
        return AppConfig.hideTrash ? this.displayed.size() : this.displayed.size() + 1;
    }

    @Override
    public void onBindContent(HeaderHolder holder, int position, List payloads)
    {
        // Rows of type 0 get no binding here.
        if (holder.getItemViewType() == 0)
        {
            return;
        }
        if (holder instanceof DivideHolder)
        {
            DivideHolder divideHolder = (DivideHolder) holder;
            divideHolder.changeExpandState();
        } else if (holder.getItemViewType() == 4)
        {
            TrashHolder trashHolder = (TrashHolder) holder;
            trashHolder.trashCount.setText(activity.getString(R.string.brackets_format, trashCount));
            // In select mode the trash tile is dimmed to 0.4 alpha and disabled so it cannot be
            // opened.
            if (this.selector.isSelectMode())
            {
                trashHolder.itemView.setAlpha(0.4f);
                trashHolder.itemView.setEnabled(false);
            } else
            {
                trashHolder.itemView.setAlpha(1.0f);
                trashHolder.itemView.setEnabled(true);
            }
        } else
        {
            AlbumHolder albumHolder = (AlbumHolder) holder;
            // A "check" payload only refreshes the pin, SD-card and check marks; a full bind also
            // reloads the cover and texts.
            if (payloads != null && !payloads.isEmpty())
            {
                albumHolder.refreshCheckState();
            } else
            {
                albumHolder.bind((GroupEntity) displayed.get(position));
            }
        }
    }

    @Override
    public HeaderHolder onCreateContentHolder(ViewGroup parent, int viewType)
    {
        if (viewType == 4)
        {
            return new TrashHolder(activity.getLayoutInflater().inflate(R.layout.item_album_grid_trash, null));
        } else if (viewType == 2)
        {
            return new DivideHolder(activity.getLayoutInflater().inflate(R.layout.item_album_divide, null));
        }

        // Types 1 and 3 share the album layout; AlbumHolder shows the pin badge itself.
        return new AlbumHolder(activity.getLayoutInflater().inflate(R.layout.item_album_grid, null));
    }

    class AlbumHolder extends HeaderAdapter.HeaderHolder implements View.OnLongClickListener, View.OnClickListener
    {
        ImageView pin;
        ColorImageView pinBg;
        ClickAnimImageView album;
        ColorImageView checked;
        ImageView sdCard;
        TextView title;
        TextView count;
        GroupEntity groupEntity;

        AlbumHolder(View itemView)
        {
            super(itemView);
            album = itemView.findViewById(R.id.album_item_image);
            pin = itemView.findViewById(R.id.album_item_pin);
            pinBg = itemView.findViewById(R.id.album_item_pin_bg);
            checked = itemView.findViewById(R.id.album_item_checked);
            checked.setBackgroundView(itemView.findViewById(R.id.album_item_checked_bg));
            sdCard = itemView.findViewById(R.id.album_item_sdcard);
            title = itemView.findViewById(R.id.album_item_title);
            count = itemView.findViewById(R.id.album_item_count);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        public void bind(GroupEntity entity)
        {
            ImageLoader.loadGroupCover(activity, entity, album);
            this.count.setText(activity.getString(R.string.brackets_format, entity.getCount()));
            this.title.setText(entity.getBucketName());
            this.groupEntity = entity;
            this.refreshCheckState();
        }

        @Override
        public void onClick(View view)
        {
            this.album.startAlpha();
            if (!selector.isSelectMode())
            {
                // VIDEO_ID and LOCATION_ID entries open their own screens; every other group opens
                // its album.
                if (groupEntity.getId() == GroupEntity.VIDEO_ID)
                {
                    VideoAlbumActivity.openVideoAlbum(activity);
                } else if (groupEntity.getId() == GroupEntity.LOCATION_ID)
                {
                    AddressAlbumActivity.openAddress(activity);
                } else
                {
                    AlbumImageActivity.openAlbum(activity, this.groupEntity);
                }
            } else
            {
                // getAdapterPosition is -1 when the holder has no bound position, and the scroll
                // is skipped then.
                int adapterPosition = this.getAdapterPosition();
                if (recyclerView != null && adapterPosition >= 0)
                {
                    recyclerView.smoothScrollToPosition(adapterPosition);
                }
                // The new state is the opposite of what the check view shows, which
                // refreshCheckState keeps equal to selector membership.
                boolean isChecked = !this.checked.isSelected();
                selector.updateSelection(this.groupEntity, isChecked);
                AlbumGridAdapter.this.notifyCheckChanged();
            }

        }

        @Override
        public boolean onLongClick(View view)
        {
            album.startAlpha();
            // A drag starts only when no item animation is running; the long press still enters
            // select mode either way.
            if (!recyclerView.getItemAnimator().isRunning())
            {
                itemTouchHelper.startDrag(this);
            }
            if (!selector.isSelectMode())
            {
                selector.setSelectMode(true);
                selector.updateSelection(this.groupEntity, true);
                AlbumGridAdapter.this.notifyCheckChanged();
                // The position is captured now for the runnable, which scrolls to it 500 ms after
                // the check refresh was requested.
                final int adapterPosition = this.getAdapterPosition();
                if (adapterPosition >= 0)
                {
                    recyclerView.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            outerAdapter().recyclerView.smoothScrollToPosition(adapterPosition);
                        }
                    }, 500L);
                }
            }
            return true;
        }

        void refreshCheckState()
        {
            this.pin.setVisibility(this.groupEntity.isPin() ? View.VISIBLE : View.GONE);
            this.pinBg.setVisibility(this.groupEntity.isPin() ? View.VISIBLE : View.GONE);
            // The SD-card badge needs the showSdLogo flag, a non-system group, a non-empty path,
            // and FileUtil reporting that path outside external storage.
            boolean isSdCard = AppConfig.showSdLogo && !GalleryGroupUtils.isSystemGroup(this.groupEntity) && !TextUtils.isEmpty(this.groupEntity.getPath()) && FileUtil.isNotInExternalStorage(activity, this.groupEntity.getPath());
            this.sdCard.setVisibility(isSdCard ? View.VISIBLE : View.GONE);

            if (selector.isSelectMode())
            {
                this.checked.setVisibility(View.VISIBLE);
                boolean selected = selector.isSelected(this.groupEntity);
                this.checked.setSelected(selected);
            } else
            {
                this.checked.setVisibility(View.GONE);
            }
        }

        private AlbumGridAdapter outerAdapter()
        {
            return AlbumGridAdapter.this;
        }
    }

    private class TrashHolder extends HeaderHolder implements View.OnLongClickListener, View.OnClickListener
    {
        private final TextView trashCount;

        TrashHolder(View itemView)
        {
            super(itemView);
            trashCount = itemView.findViewById(R.id.album_item_count);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }


        @Override
        public void onClick(View v)
        {
            // On Android 11 (R) and later the trash opens only with all-files access; without it
            // the tap does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                if (!MediaFiles.hasAllFilesAccess())
                {
                    return;
                }
            }
            TrashActivity.openTrash(activity);
        }

        @Override
        public boolean onLongClick(View view)
        {
            // Only turns select mode on; no album is selected and no rows are refreshed here.
            selector.setSelectMode(true);
            return true;
        }
    }

    private class DivideHolder extends HeaderAdapter.HeaderHolder implements View.OnClickListener
    {

        ImageView mExpandIcon;
        TextView mHideAlbumCount;

        public DivideHolder(View itemView)
        {
            super(itemView);
            mExpandIcon = itemView.findViewById(R.id.divide_expand_icon);
            // The icon's selected state mirrors expanded and is the value onClick reads back.
            mExpandIcon.setSelected(expanded);
            itemView.setOnClickListener(this);
            mHideAlbumCount = itemView.findViewById(R.id.hide_album_count);

        }

        void changeExpandState()
        {
            mExpandIcon.setSelected(expanded);
            // Shows how many albums sit behind the divider, whether or not they are currently
            // displayed.
            mHideAlbumCount.setText(activity.getString(R.string.brackets_format, hiddenAlbums.size()));
        }

        @Override
        public void onClick(View v)
        {
            // The new state is taken from the icon, then set on both icon and field before
            // toggleHiddenAlbums reads expanded.
            expanded = !mExpandIcon.isSelected();
            mExpandIcon.setSelected(expanded);
            toggleHiddenAlbums();
        }
    }
}
