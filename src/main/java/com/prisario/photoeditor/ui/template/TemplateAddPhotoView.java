/*
 * Fills the sliding panel with a photo picker: a grid of device photos with a camera tile first,
 * and an album list that slides over the grid when the album name is tapped. Media queries run as
 * background tasks, and their results reach the two adapters on the UI thread, both after
 * construction and on every media change. In add mode (openType 0), a tapped photo is added to the
 * template and each grid cell shows how many times that photo is already used. In any other mode,
 * the tapped photo replaces the current one and no counts are shown.
 */
package com.prisario.photoeditor.ui.template;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.media.DataChangeListener;
import task.ThreadPools;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.utils.BitmapUtils;
import com.prisario.photoeditor.utils.ImageLoader;
import app.decoration.DividerDecoration;
import app.decoration.UniformSpacingDecoration;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.lb.library.DensityUtils;
import com.lb.library.DisplayUtil;
import com.lb.library.SimpleAnimatorListener;

import java.util.ArrayList;
import java.util.List;

public class TemplateAddPhotoView extends BaseFunctionView implements DataChangeListener, View.OnClickListener {
    private TemplateActivity mActivity;
    private TemplateViewGroup mTemplateViewGroup;

    private View mView;
    private RecyclerView rvAlbum;
    private RecyclerView rvPhoto;
    private AppCompatTextView mLayoutAlbumName;

    private AlbumAdapter albumAdapter;
    private PhotoAdapter photoAdapter;

    private ArrayList<Album> allAlbums;
    private ArrayList<Photo> allPhotos;
    private ArrayList<Photo> albumPhotos;
    private ArrayList<Photo> selectPhotos;

    private Album currentAlbum;
    private int openType;
    /**
     * Layout params of the album list, moved by AlbumLayoutListener. They are separate from the
     * params that BaseFunctionView animates for the whole panel.
     */
    private FrameLayout.LayoutParams layoutParams;
    private ValueAnimator showAlbumAnimator;
    private ValueAnimator hideAlbumAnimator;

    public TemplateAddPhotoView(TemplateActivity activity, TemplateViewGroup templateViewGroup) {
        // The panel height is 40% of the screen height.
        super(activity, (FrameLayout) activity.findViewById(IdRes.layout_add_photo_view), 0.4f);
        mActivity = activity;
        mTemplateViewGroup = templateViewGroup;
        mView = activity.getLayoutInflater().inflate(LayoutRes.layout_template_add_photo, null);
        mFunctionView.addView(mView);
        mLayoutAlbumName = mView.findViewById(IdRes.layout_album_name);
        mLayoutAlbumName.setOnClickListener(this);
        mView.findViewById(IdRes.add_photo_back).setOnClickListener(this);

        // The grid uses more columns in landscape, where it is wider.
        int photoSpanCount = DisplayUtil.isLandscape(activity) ? 6 : 4;
        int photoSpace = DensityUtils.dp2px(activity, 1f);

        // 相册列表
        rvAlbum = mView.findViewById(IdRes.rv_album);
        rvAlbum.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        rvAlbum.addItemDecoration(new DividerDecoration(DensityUtils.dp2px(activity, 1f), 0x33cccccc, false));
        albumAdapter = new AlbumAdapter(mActivity);
        rvAlbum.setAdapter(albumAdapter);

        // 照片列表
        rvPhoto = mView.findViewById(IdRes.rv_photo);
        rvPhoto.setLayoutManager(new GridLayoutManager(mActivity, photoSpanCount, RecyclerView.VERTICAL, false));
        rvPhoto.addItemDecoration(new UniformSpacingDecoration(photoSpace));
        photoAdapter = new PhotoAdapter(mActivity);
        rvPhoto.setAdapter(photoAdapter);

        // Captured once, so both album animators write their margins into this same object.
        layoutParams = (FrameLayout.LayoutParams) rvAlbum.getLayoutParams();
        AlbumLayoutListener albumLayoutListener = new AlbumLayoutListener();
        showAlbumAnimator = ObjectAnimator.ofInt();
        // Both album animators share one update listener and run for a quick 100 ms.
        showAlbumAnimator.setDuration(100);
        showAlbumAnimator.addUpdateListener(albumLayoutListener);
        showAlbumAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                rvAlbum.setVisibility(View.VISIBLE);
            }
        });
        hideAlbumAnimator = ObjectAnimator.ofInt();
        hideAlbumAnimator.setDuration(100);
        hideAlbumAnimator.addUpdateListener(albumLayoutListener);
        hideAlbumAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                rvAlbum.setVisibility(View.GONE);
            }
        });

        // Starts the first media load so the lists are filled before the panel is first shown.
        onDataChange();
    }

    /**
     * Counts the selection entries whose URI equals this photo's, so a photo placed in two
     * template slots yields 2. With no selection the count is 0.
     */
    private int getSelectSize(Photo photo) {
        int size = 0;
        if (selectPhotos != null && selectPhotos.size() > 0) {
            for (Photo item : selectPhotos) {
                if (item.getData().equals(photo.getData())) {
                    size++;
                }
            }
        }
        return size;
    }

    private void hideAlbum() {
        // Runs the album list's bottom margin from 0 to the grid's current height, and the list
        // becomes gone when the animation ends. The album name's selected state is what onClick
        // uses to choose between showing and hiding.
        hideAlbumAnimator.setIntValues(0, rvPhoto.getHeight());
        hideAlbumAnimator.start();
        mLayoutAlbumName.setSelected(false);
    }

    private void loadAlbumPhoto() {
        // Only the chosen album is queried again. With no album chosen, the background step does
        // nothing and the all-photos list cached by the last onDataChange() is shown.
        final Album album = currentAlbum;
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<Photo> loaded = null;
                if (album != null) {
                    loaded = new ArrayList<>(EditorLauncher.getConfig().getSelectManager().getAlbumPhotos(album));
                }
                final ArrayList<Photo> photos = loaded;

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (album != currentAlbum) {
                            return;
                        }
                        if (album != null) {
                            albumPhotos = photos;
                        }
                        mLayoutAlbumName.setText(currentAlbum == null ? mActivity.getString(StringRes.all_photos)
                                : currentAlbum.getBucketDisplayName());
                        albumAdapter.setAlbums(allAlbums);
                        photoAdapter.setPhotos(currentAlbum == null ? allPhotos : albumPhotos);
                    }
                });
            }
        });
    }

    private void showAlbum() {
        // The reverse of hideAlbum(): the list becomes visible at a margin equal to the grid
        // height and settles at 0.
        showAlbumAnimator.setIntValues(rvPhoto.getHeight(), 0);
        showAlbumAnimator.start();
        mLayoutAlbumName.setSelected(true);
    }

    public void addPhoto(Photo photo) {
        // A photo whose image fails the validity check is ignored without feedback. Otherwise the
        // selection is reread from the activity, so the grid's use counts include the new photo.
        if (BitmapUtils.isImageValid(mActivity, photo.getData())) {
            mTemplateViewGroup.addPhoto(new TemplatePhoto(mActivity, photo));
            refresh(mActivity.getSelectPhotos());
        }
    }

    @Override
    public void hide() {
        // Back presses also reach this override through BaseFunctionView.onBackPressed(), so the
        // action bar hidden in show() comes back whenever the panel slides away.
        super.hide();
        mActivity.showActionBar();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.layout_album_name) {
            if (mLayoutAlbumName.isSelected()) {
                hideAlbum();
            } else {
                showAlbum();
            }
        } else if (id == IdRes.add_photo_back) {
            // Routes the on-screen back arrow through the activity's own back handling, the same
            // path the system back key takes.
            mActivity.onBackPressed();
        }
    }

    @Override
    public void onDataChange() {
        // Queries all photos and albums off the UI thread, then updates the album title and both
        // adapters on the UI thread. The all-photos list is queried first, so it is already set
        // when the album list's first row reads it.
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                allPhotos = new ArrayList<>(EditorLauncher.getConfig().getSelectManager().getPhotos());
                allAlbums = new ArrayList<>(EditorLauncher.getConfig().getSelectManager().getAlbums());

                final Album album = currentAlbum;
                ArrayList<Photo> loaded = null;
                if (album != null) {
                    loaded = new ArrayList<>(EditorLauncher.getConfig().getSelectManager().getAlbumPhotos(album));
                }
                final ArrayList<Photo> photos = loaded;

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (album != null && album == currentAlbum) {
                            albumPhotos = photos;
                        }
                        mLayoutAlbumName.setText(currentAlbum == null ? mActivity.getString(StringRes.all_photos)
                                : currentAlbum.getBucketDisplayName());
                        albumAdapter.setAlbums(allAlbums);
                        // A null album means the all-photos entry is chosen.
                        photoAdapter.setPhotos(currentAlbum == null ? allPhotos : albumPhotos);
                    }
                });
            }
        });
    }


    public void refresh(ArrayList<Photo> selectPhoto) {
        // Keeps the caller's list itself and repaints only the check badges through the payload
        // path, so thumbnails are not reloaded.
        selectPhotos = selectPhoto;
        photoAdapter.refreshCheckStates();
    }

    public void replacePhoto(Photo photo) {
        if (BitmapUtils.isImageValid(mActivity, photo.getData())) {
            mTemplateViewGroup.replacePhoto(new TemplatePhoto(mActivity, photo));
            refresh(mActivity.getSelectPhotos());
        }
    }

    public void show(int openType, ArrayList<Photo> selectPhotos) {
        // The panel slides in and hides the action bar only when it is fully hidden. Calling this
        // again while open just switches the mode and selection without restarting the slide.
        if (isAllHide()) {
            super.show();
            mActivity.hideActionBar();
        }
        this.openType = openType;
        this.selectPhotos = selectPhotos;
        photoAdapter.refreshCheckStates();
        // Add mode also calls setAddCurrentTemplateView() on the template group before any photo
        // is tapped.
        if (openType == 0) {
            mTemplateViewGroup.setAddCurrentTemplateView();
        }
    }

    private class AlbumAdapter extends RecyclerView.Adapter<AlbumHolder> {

        private LayoutInflater inflater;
        private ArrayList<Album> albums;

        public AlbumAdapter(Activity activity) {
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            // Row 0 is the all-photos entry, so there is one more row than albums: 3 albums give 4
            // rows, and row 2 shows albums.get(1). Until the album list arrives there are no rows
            // at all.
            return albums == null ? 0 : albums.size() + 1;
        }

        @Override
        public void onBindViewHolder(AlbumHolder holder, int position) {
            holder.bind(position == 0 ? null : albums.get(position - 1));
        }

        @Override
        public void onBindViewHolder(AlbumHolder holder, int position, List<Object> payloads) {
            // An empty payload list means a full bind. Any payload only refreshes the check state.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheck();
            }
        }

        @Override
        public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AlbumHolder(inflater.inflate(LayoutRes.item_template_album, parent, false));
        }

        public void setAlbums(ArrayList<Album> albums) {
            this.albums = albums;
            notifyDataSetChanged();
        }
    }

    private class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Album album;
        private ImageView albumThumb;
        private TextView albumCount;
        private TextView albumName;
        private View viewSelect;

        public AlbumHolder(View itemView) {
            super(itemView);
            albumThumb = itemView.findViewById(IdRes.album_thumb);
            albumName = itemView.findViewById(IdRes.album_name);
            albumCount = itemView.findViewById(IdRes.album_count);
            viewSelect = itemView.findViewById(IdRes.view_select);// 没用
            itemView.setOnClickListener(this);
        }

        public void bind(Album album) {
            this.album = album;
            if (album == null) {
                // The first photo of the full list serves as the thumbnail. With no photos, the
                // recycled image view keeps whatever image it last had.
                if (!allPhotos.isEmpty()) {
                    ImageLoader.loadImage(mActivity, allPhotos.get(0).getData(), albumThumb);
                }
                albumName.setText(mActivity.getString(StringRes.all_photos));
                albumCount.setText(String.valueOf(allPhotos.size()));
            } else {
                ImageLoader.loadImage(mActivity, album.getBucketPath(), albumThumb);
                albumName.setText(album.getBucketDisplayName());
                albumCount.setText(String.valueOf(album.getCount()));
            }
        }

        @Override
        public void onClick(View v) {
            // The list always slides away, but photos reload and the grid scrolls to the top only
            // when a different album is picked. The test compares references, and null stands for
            // all photos.
            hideAlbum();
            if (currentAlbum != album) {
                currentAlbum = album;
                loadAlbumPhoto();// 加载数据
                rvPhoto.scrollToPosition(0);
            }
        }

        public void refreshCheck() {

        }
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoHolder> {
        private LayoutInflater inflater;
        private ArrayList<Photo> photos;

        public PhotoAdapter(Activity activity) {
            inflater = activity.getLayoutInflater();
        }

        private void refreshCheckStates() {
            // Rebinds every cell, including the camera tile, with the payload "check". That routes
            // to the payload overload, which only refreshes the badges.
            notifyItemRangeChanged(0, getItemCount(), "check");//此方法多了一个参数，用来获取当前notify的状态
        }

        @Override
        public int getItemCount() {
            // Position 0 is the camera tile, so 10 photos give 11 cells, and cell 3 shows
            // photos.get(2).
            return photos == null ? 0 : photos.size() + 1;
        }

        @Override
        public void onBindViewHolder(PhotoHolder holder, int position) {
            holder.bind(position == 0 ? null : photos.get(position - 1));
        }

        @Override
        public void onBindViewHolder(PhotoHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheck();
            }
        }

        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotoHolder(inflater.inflate(LayoutRes.item_template_photo, parent, false));
        }

        public void setPhotos(ArrayList<Photo> photos) {
            this.photos = photos;
            notifyDataSetChanged();
        }
    }

    private class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private FrameLayout selectLayout;
        private ImageView imageThumb;
        private ImageView ivDelete;
        private TextView tvSelectSize;
        private Photo photo;

        public PhotoHolder(View itemView) {
            super(itemView);
            imageThumb = itemView.findViewById(IdRes.image_thumb);
            selectLayout = itemView.findViewById(IdRes.select_layout);
            tvSelectSize = itemView.findViewById(IdRes.tv_select_size);
            ivDelete = itemView.findViewById(IdRes.iv_delete);
            ivDelete.setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        public void bind(Photo photo) {
            this.photo = photo;
            if (photo == null) {
                // The camera tile is a centred icon on white, while real photos are cropped to
                // fill with the background cleared. Both branches set every property because a
                // recycled holder may switch between the two.
                imageThumb.setBackground(new ColorDrawable(Color.WHITE));
                imageThumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageThumb.setImageResource(DrawableRes.ic_camera);
            } else {
                imageThumb.setBackground(null);
                imageThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.loadImage(mActivity, photo.getData(), imageThumb);
            }
            refreshCheck();
        }

        @Override
        public void onClick(View v) {
            // The first cell opens the camera. Other cells add or replace according to the
            // openType set by the last show().
            if (getAdapterPosition() == 0) {
                mActivity.openCamera();
            } else {
                if (openType == 0) {
                    addPhoto(photo);
                } else { // 替换
                    replacePhoto(photo);
                }
            }
        }

        public void refreshCheck() {
            if (photo == null) {
                selectLayout.setVisibility(View.GONE);
            } else {
                if (openType == 0) {
                    // A photo used twice shows a badge of 2, and an unused photo hides the badge.
                    int selectSize = getSelectSize(photo);
                    tvSelectSize.setText(String.valueOf(selectSize));
                    selectLayout.setVisibility(selectSize == 0 ? View.GONE : View.VISIBLE);
                } else {
                    selectLayout.setVisibility(View.GONE);
                }
            }
        }
    }


    private class AlbumLayoutListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            // Writes the animated value into the album list's params and reapplies them, so the
            // list moves on each frame.
            layoutParams.bottomMargin = (int) animator.getAnimatedValue();
            rvAlbum.setLayoutParams(layoutParams);
        }
    }
}
