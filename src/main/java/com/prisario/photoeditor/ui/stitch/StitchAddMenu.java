/*
 * Shows the stitch photos as a horizontal strip whose first tile is an add button and whose other
 * tiles are the photos, offset by one. show() pulls the photo list from the StitchView into the
 * adapter, and each PhotoHolder either styles itself as the add tile or loads a thumbnail.
 * Dragging a tile reorders the adapter's list and then calls StitchView.swapPhoto(). The add tile
 * opens the photo picker, and a tile's delete icon removes that photo from the StitchView. The
 * adapter's list is null until show() first runs, so the strip then holds only the add tile.
 */
package com.prisario.photoeditor.ui.stitch;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import drag.DragSortCallback;
import drag.DragSortListener;
import drag.ItemDragListener;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ToastUtils;

import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResIdsTable;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.prisario.photoeditor.utils.ImageLoader;

import java.util.Collections;
import java.util.List;

public class StitchAddMenu extends MenuPanel {
    private StitchActivity activity;
    private RecyclerView recyclerView;
    private StitchView stitchView;
    private Adapter adapter;

    public StitchAddMenu(StitchActivity activity, StitchView stitchView) {
        super(activity);
        this.activity = activity;
        this.stitchView = stitchView;
        initView();
    }

    @Override
    public int getHeight() {
        // Fixed panel height of 152dp, converted to pixels for the current screen density.
        return DensityUtil.dp2px(activity, 152.0f);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.photo_editor_stitch_add_menu;
    }

    @Override
    public void hide() {

    }

    /**
     * Runs from the constructor after super(activity), so the inherited view is expected to be
     * inflated from getLayoutId() by then.
     */
    public void initView() {
        view.findViewById(ResourceIds.stitch_add_menu_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.hideMenu();
            }
        });
        recyclerView = view.findViewById(ResourceIds.stitch_add_menu_recycle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new Adapter(activity);
        recyclerView.setAdapter(adapter);


        // Adapter positions include the add tile, so each list index is the position minus one.
        // Example: moving from 1 to 3 swaps indices (0,1) and then (1,2), so the first photo ends
        // at index 2, which is position 3. Moving from 3 to 1 swaps (2,1) and then (1,0).
        DragSortCallback callback = new DragSortCallback(new DragSortListener() {
            @Override
            public boolean onItemMove(int fromPosition, int toPosition) {
                // Position 0 is the add button, so photo indices are shifted by one
                if (fromPosition == 0 || toPosition == 0) {
                    return false;
                }
                if (fromPosition < toPosition) {
                    for (int i = fromPosition - 1; i < toPosition - 1; i++) {
                        Collections.swap(adapter.photos, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition - 1; i > toPosition - 1; i--) {
                        Collections.swap(adapter.photos, i, i - 1);
                    }
                }
                // Runs after the list order has changed so the StitchView can follow the new
                // order.
                stitchView.swapPhoto();
                return true;
            }

            @Override
            public boolean isDraggable(int position) {
                // Blocks drag for the add tile; onItemMove also blocks drops onto position 0.
                return position != 0;
            }
        });

        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);

    }

    @Override
    public void show() {
        adapter.setPhotos(stitchView.getPhotos());
    }

    /**
     * Raw adapter type; the bind overrides cast each holder to PhotoHolder, which
     * onCreateViewHolder always returns.
     */
    private class Adapter extends RecyclerView.Adapter {
        private List<StitchPhoto> photos;
        private LayoutInflater inflater;

        public Adapter(Activity activity) {
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            // One extra slot for the add tile, e.g. 3 photos give 4 items; with no list yet only
            // the add tile shows.
            if (photos == null) return 1;
            return photos.size() + 1;
        }


        /**
         * A null photo tells the holder to draw the add tile.
         */
        public void bindItem(PhotoHolder viewHolder, int position) {
            if (position == 0) {
                viewHolder.bind(null);
            } else {
                viewHolder.bind(photos.get(position - 1));
            }
        }

        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new PhotoHolder(inflater.inflate(LayoutIds.photo_editor_stitch_photo_item, viewGroup, false));
        }

        public void setPhotos(List<StitchPhoto> photos) {
            this.photos = photos;
            notifyDataSetChanged();
        }

        /**
         * With no payload, the base RecyclerView.Adapter method falls through to the two-argument
         * onBindViewHolder and so to a full bindItem. With any payload only the delete icon's
         * visibility is refreshed and the thumbnail is left as it is.
         */
        public void bindPayload(PhotoHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
                return;
            }
            holder.refreshCheck();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((PhotoHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindPayload((PhotoHolder) holder, position, payloads);
        }
    }

    /**
     * Stores the bound photo so the delete click knows which one to remove. As an ItemDragListener
     * it changes the tile's look while it is dragged.
     */
    class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemDragListener {
        private ImageView imageThumb, ivDelete;
        private StitchPhoto photo;

        public PhotoHolder(View itemView) {
            super(itemView);
            imageThumb = itemView.findViewById(ResourceIds.stitch_photo_item_image_thumb);
            ivDelete = itemView.findViewById(ResourceIds.stitch_photo_item_delete);
            // The delete icon and the whole tile share one handler, which tells them apart by
            // position and view id.
            ivDelete.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void bind(StitchPhoto photo) {
            this.photo = photo;
            // Holders are recycled between the add tile and photo tiles, so each branch resets the
            // padding, scale type and background that the other branch sets.
            if (photo == null) {
                int padding = DensityUtil.dp2px(activity, 13f);
                imageThumb.setPadding(padding, padding, padding, padding);
                imageThumb.setScaleType(ImageView.ScaleType.FIT_XY);
                imageThumb.setBackgroundColor(activity.getResources().getColor(ColorRes.stitch_add_background));
                ImageLoader.clear(activity, imageThumb);
                imageThumb.setImageResource(ResIdsTable.ic_stitch_add);
            } else {
                imageThumb.setPadding(0, 0, 0, 0);
                imageThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageThumb.setBackground(null);
                ImageLoader.loadImage(activity, photo.getPhoto().getData(), imageThumb);
            }
            refreshCheck();
        }

        @Override
        public void onItemDragEnd() {
            // clearAnimation drops the kept scale and fade from the drag start, and the delete
            // icon comes back.
            ivDelete.setVisibility(View.VISIBLE);
            itemView.clearAnimation();
        }

        @Override
        public void onItemDragStart() {
            ivDelete.setVisibility(View.GONE);
            // Grows the tile to 110% around its centre and fades it to 0.8 alpha over 200 ms.
            // Fill-after keeps that look until onItemDragEnd clears it.
            AnimationSet set = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.8f);
            set.addAnimation(scaleAnimation);
            set.addAnimation(alphaAnimation);
            set.setDuration(200);
            set.setFillAfter(true);
            itemView.startAnimation(set);
        }

        @Override
        public void onClick(View v) {
            // Any tap on the add tile opens the picker. The picker is not opened once the activity
            // already has 16 selected photos.
            if (getAdapterPosition() == 0) {
                if (activity.getSelectPhotos().size() >= 16) {
                    ToastUtils.showShortToast(activity, String.format(activity.getString(StringIds.select_photo_max_tip), 16));
                    return;
                }
                // Asks for one photo per pick.
                PhotoSelectActivity.openActivity(activity, 49, new PhotoSelectCallback(), new PhotoSelectParams()
                        .setMaxCount(1)
                        .setMode(6));
            } else if (v.getId() == ResourceIds.stitch_photo_item_delete) {
                // Refuses to delete the last photo, so at least one photo always stays.
                if (adapter.photos.size() == 1) {
                    ToastUtils.showShortToast(activity, StringIds.stitch_keep_one_photo_tip);
                    return;
                }
                stitchView.deletePhoto(photo);
                // A full refresh, because removing a photo moves every later tile back one
                // position.
                adapter.notifyDataSetChanged();
            }
        }

        public void refreshCheck() {
            // Depends on getAdapterPosition(), so it gives the right result only once the holder
            // has a position.
            ivDelete.setVisibility(getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
