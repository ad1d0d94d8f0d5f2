/*
 * Shows a bottom panel for picking device photos to add to, or swap into, the free-style canvas,
 * with a slide-up album list for choosing which album fills the photo grid. The constructor builds
 * both lists and starts onDataChange, which loads photos and albums on a background thread and
 * posts them to the two adapters on the UI thread. The caller must call show with an open type and
 * a selection list before any grid cell is tapped, because the tap handlers and badge counts read
 * that list. In open type 0, taps add stickers and the grid shows how many times each photo is
 * already used; in any other type, taps replace a sticker and the badges are hidden.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import photo.hd.video.beauty.camera.R;
import app.photo.media.ChangeListener;
import app.photo.media.MediaQuery;
import app.executor.TaskExecutor;
import app.editor.function.BaseFunctionBar;

import com.prisario.photoeditor.activity.FreeStyleActivity;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.utils.BitmapUtils;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.PhotoSticker;
import com.prisario.photoeditor.view.recycler.decoration.LineDividerDecoration;
import com.prisario.photoeditor.view.recycler.decoration.SpaceItemDecoration;
import com.lb.library.DensityUtils;
import com.lb.library.DisplayUtil;
import com.lb.library.SimpleAnimatorListener;
import com.mirezo.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FreestyleAddPhotoView extends BaseFunctionBar implements ChangeListener, View.OnClickListener {
    private FreeStyleActivity mActivity;
    private FreeStyleView freeStyleView;
    private int openType;
    /**
     * Selection list supplied by show or refresh; addPhoto appends to it in place, and
     * getSelectSize counts entries in it.
     */
    private ArrayList<Photo> selectPhotos;
    private AppCompatTextView mLayoutAlbumName;
    private ArrayList<Photo> allPhotos;
    private ArrayList<Album> allAlbums;
    /**
     * Photos of currentAlbum, written on a background thread and read on the UI thread; not used
     * while currentAlbum is null.
     */
    private ArrayList<Photo> albumPhotos;
    /**
     * Null means the "all photos" entry is active, so the grid shows allPhotos.
     */
    private Album currentAlbum;
    private PhotoAdapter photoAdapter;
    private AlbumAdapter albumAdapter;
    private RecyclerView rvAlbum;
    private RecyclerView rvPhoto;
    /**
     * Layout params of the album list, fetched once and mutated by AlbumSlideListener; the slide
     * works by changing their bottomMargin.
     */
    private FrameLayout.LayoutParams layoutParams;
    private ValueAnimator showAlbumAnimator;
    private ValueAnimator hideAlbumAnimator;

    private View mView;

    public FreestyleAddPhotoView(FreeStyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        mActivity = activity;
        this.freeStyleView = freeStyleView;
        mView = mActivity.getLayoutInflater().inflate(R.layout.layout_free_style_add_photo, null);
        mFunctionViewGroup.addView(mView);
        // Swallow touches so they don't reach the views below
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mLayoutAlbumName = mView.findViewById(R.id.text_album_name);
        mLayoutAlbumName.setOnClickListener(this);
        mView.findViewById(R.id.icon_close).setOnClickListener(this);
        // Large screens get a 6-column photo grid, others 4.
        int spanCount = DisplayUtil.isLargeScreen(mActivity) ? 6 : 4;
        int spaceDecoration = DensityUtils.dp2px(mActivity, 1f);
        rvAlbum = mView.findViewById(R.id.recycler_view_download);
        rvAlbum.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        rvAlbum.addItemDecoration(new LineDividerDecoration(DensityUtils.dp2px(mActivity, 1f), 0x33CCCCCC, false));
        albumAdapter = new AlbumAdapter(mActivity);
        rvAlbum.setAdapter(albumAdapter);
        rvPhoto = mView.findViewById(R.id.recycler_view_image);
        rvPhoto.setLayoutManager(new GridLayoutManager(mActivity, spanCount, RecyclerView.VERTICAL, false));
        rvPhoto.addItemDecoration(new SpaceItemDecoration(spaceDecoration));
        photoAdapter = new PhotoAdapter(mActivity);
        rvPhoto.setAdapter(photoAdapter);

        // The album list is assumed to sit in a FrameLayout, so its params can be cast here and
        // reused by both animators.
        layoutParams = (FrameLayout.LayoutParams) rvAlbum.getLayoutParams();
        AlbumSlideListener albumSlideListener = new AlbumSlideListener();
        // Both animators start with no values; showAlbum and hideAlbum set the range right before
        // each start, because rvPhoto's height is only known after layout.
        showAlbumAnimator = ObjectAnimator.ofInt();
        showAlbumAnimator.setDuration(100);
        showAlbumAnimator.addUpdateListener(albumSlideListener);
        showAlbumAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The list becomes visible at the start of the slide so the whole upward motion
                // can be seen.
                rvAlbum.setVisibility(View.VISIBLE);
            }
        });

        hideAlbumAnimator = ObjectAnimator.ofInt();
        hideAlbumAnimator.setDuration(100);
        hideAlbumAnimator.addUpdateListener(albumSlideListener);
        hideAlbumAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The list is hidden only after it has slid fully down, so it no longer takes
                // touches.
                rvAlbum.setVisibility(View.GONE);
            }
        });

        // The first load runs from the constructor, so the grid fills without waiting for a media
        // change callback.
        onDataChange();
    }

    /**
     * Counts matches by URI rather than by object identity, so a photo added twice shows 2;
     * returns 0 before any selection list has been set.
     */
    private int getSelectSize(Photo photo) {
        int selectNum = 0;
        if (selectPhotos != null && selectPhotos.size() > 0) {
            for (Photo item : selectPhotos) {
                if (item.getUri().equals(photo.getUri())) {
                    selectNum++;
                }
            }
        }
        return selectNum;
    }

    /**
     * Animates the album list's bottom margin from 0 up to the grid height, pushing it down out of
     * view; for a 1200 px grid, the margin goes 0 → 1200 over 100 ms.
     */
    private void hideAlbum() {
        hideAlbumAnimator.setIntValues(0, rvPhoto.getHeight());
        hideAlbumAnimator.start();
        // The album-name label's selected state is the only record of whether the album list is
        // open; onClick toggles on it.
        mLayoutAlbumName.setSelected(false);
    }

    /**
     * Queries only the current album's photos, reusing the cached allPhotos and allAlbums, then
     * rebinds the label and both adapters on the UI thread.
     */
    private void loadAlbumPhoto() {
        final Album album = currentAlbum;
        TaskExecutor.runOnBackground(new Runnable() {
            @Override
            public void run() {
                if (album != null) {
                    albumPhotos = MediaQuery.queryAlbumPhotos(mActivity, album);
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLayoutAlbumName.setText(currentAlbum == null ? mActivity.getString(R.string.all_photo) : currentAlbum.getBucketDisplayName());
                        albumAdapter.setAlbums(allAlbums);
                        photoAdapter.setPhotos(currentAlbum == null ? allPhotos : albumPhotos);
                    }
                });
            }
        });
    }

    /**
     * Reverse of hideAlbum: margin goes from the grid height down to 0, so the list slides up into
     * place.
     */
    private void showAlbum() {
        showAlbumAnimator.setIntValues(rvPhoto.getHeight(), 0);
        showAlbumAnimator.start();
        mLayoutAlbumName.setSelected(true);
    }

    @Override
    public void hide() {
        super.hide();
        // Restores the action bar that show hid.
        mActivity.showActionBar();
    }

    /**
     * Photos whose image fails the validity check are silently ignored. A valid photo gets a new
     * sticker every time, even if it is already on the canvas, and the badges are refreshed
     * without reloading thumbnails.
     */
    public void addPhoto(final Photo photo) {
        if (BitmapUtils.isImageValid(mActivity, photo.getPath())) {
            ImageLoader.addPhotoSticker(mActivity, freeStyleView, photo);

            selectPhotos.add(photo);
            photoAdapter.refreshAllChecks();
        }
    }

    /**
     * Finds the sticker whose photo equals the given one; if several match, the last one in the
     * list is removed. The selection is then re-read from the activity rather than edited here.
     */
    public void deletePhoto(Photo photo) {
        PhotoSticker deleteSticker = null;
        for (PhotoSticker item : freeStyleView.getStickers()) {
            if (item.getPhoto().equals(photo)) {
                deleteSticker = item;
            }
        }
        if (deleteSticker != null) {
            freeStyleView.remove(deleteSticker);
            refresh(mActivity.getSelectPhotos());
        }
    }

    /**
     * Hands the photo to ImageLoader, which swaps it into the canvas sticker; invalid images are
     * ignored.
     */
    public void replacePhoto(Photo photo) {
        if (BitmapUtils.isImageValid(mActivity, photo.getPath())) {
            ImageLoader.replacePhotoSticker(mActivity, photo, photo.getPath(), freeStyleView, false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_album_name) {
            if (mLayoutAlbumName.isSelected()) {
                hideAlbum();
            } else {
                showAlbum();
            }
        } else if (id == R.id.icon_close) {
            // Close goes through the activity's back handling rather than hiding the panel
            // directly.
            mActivity.onBackPressed();
        }
    }

    /**
     * Called on media store changes and once from the constructor; reloads everything, and also
     * refreshes albumPhotos when an album is selected, so the grid stays in step with the label.
     */
    @Override
    public void onDataChange() {
        TaskExecutor.runOnBackground(new Runnable() {
            @Override
            public void run() {
                allPhotos = MediaQuery.queryAllPhotos(mActivity);
                allAlbums = MediaQuery.queryAlbums(mActivity);
                if (currentAlbum != null) {
                    albumPhotos = MediaQuery.queryAlbumPhotos(mActivity, currentAlbum);
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLayoutAlbumName.setText(currentAlbum == null ? mActivity.getString(R.string.all_photo) : currentAlbum.getBucketDisplayName());
                        albumAdapter.setAlbums(allAlbums);
                        photoAdapter.setPhotos(currentAlbum == null ? allPhotos : albumPhotos);
                    }
                });
            }
        });
    }

    /**
     * Replaces the selection list and repaints only the count badges.
     */
    public void refresh(ArrayList<Photo> selectPhotos) {
        this.selectPhotos = selectPhotos;
        photoAdapter.refreshAllChecks();
    }

    /**
     * Hides the action bar while the panel is open; openType and the list must be stored before
     * refreshAllChecks, since refreshCheck reads both.
     */
    public void show(int openType, ArrayList<Photo> selectPhotos) {
        super.show();
        mActivity.hideActionBar();
        this.openType = openType;
        this.selectPhotos = selectPhotos;
        photoAdapter.refreshAllChecks();
    }

    private class AlbumAdapter extends RecyclerView.Adapter<AlbumHolder> {
        private ArrayList<Album> albums;
        private LayoutInflater inflater;

        public AlbumAdapter(Activity activity) {
            inflater = activity.getLayoutInflater();
        }

        // The first item is the "all photos" entry
        @Override
        public int getItemCount() {
            // Returns 0 while albums is null, so the "all photos" entry appears only after the
            // first setAlbums; with 3 albums there are 4 rows, and row 2 binds albums.get(1).
            return albums == null ? 0 : albums.size() + 1;
        }

        @Override
        public void onBindViewHolder(AlbumHolder holder, int position) {
            holder.bind(position == 0 ? null : albums.get(position - 1));
        }

        @Override
        public void onBindViewHolder(AlbumHolder holder, int position, List<Object> payloads) {
            // An empty payload list means a full bind through the two-argument method; any payload
            // only runs the holder's refreshCheck.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheck();
            }
        }

        @Override
        public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AlbumHolder(inflater.inflate(R.layout.layout_album_item_holder, parent, false));
        }

        public void setAlbums(ArrayList<Album> albums) {
            this.albums = albums;
            notifyDataSetChanged();
        }
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoHolder> {
        private ArrayList<Photo> photos;
        private LayoutInflater inflater;

        public PhotoAdapter(Activity activity) {
            inflater = activity.getLayoutInflater();
        }

        /**
         * The "check" payload makes PhotoAdapter call refreshCheck alone, so badges update without
         * reloading thumbnails.
         */
        private void refreshAllChecks() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return photos == null ? 0 : photos.size();
        }

        @Override
        public void onBindViewHolder(PhotoHolder holder, int position) {
            holder.bind(photos.get(position));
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
            return new PhotoHolder(inflater.inflate(R.layout.layout_bottom_media_select, parent, false));
        }

        public void setPhotos(ArrayList<Photo> photos) {
            this.photos = photos;
            notifyDataSetChanged();
        }
    }

    private class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageThumb;
        private FrameLayout selectLayout;
        private TextView tvSelectSize;
        private ImageView ivDelete;
        private Photo photo;

        public PhotoHolder(View itemView) {
            super(itemView);
            imageThumb = itemView.findViewById(R.id.image_media_item);
            selectLayout = itemView.findViewById(R.id.layout_select);
            tvSelectSize = itemView.findViewById(R.id.text_select);
            ivDelete = itemView.findViewById(R.id.icon_delete);
            itemView.findViewById(R.id.icon_delete).setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * The photo is stored before refreshCheck, which counts by this photo.
         */
        public void bind(Photo photo) {
            this.photo = photo;
            ImageLoader.loadPhoto(mActivity, photo, imageThumb);
            refreshCheck();
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.icon_delete) {
                // Deleting is refused when it would leave the selection empty.
                if (selectPhotos.size() == 1) {
                    ToastUtil.show(mActivity, R.string.blend_cannot_empty);
                    return;
                }
                deletePhoto(photo);
            } else {
                if (openType == 0) {
                    // Adding is capped at 9 photos, and the message gets the limit as its
                    // argument.
                    if (selectPhotos.size() >= 9) {
                        ToastUtil.showMessage(mActivity, String.format(mActivity.getString(R.string.emoji_pic_num), 9));
                        return;
                    }
                    addPhoto(photo);
                } else {
                    replacePhoto(photo);
                }
            }
        }

        public void refreshCheck() {
            if (openType == 0) {
                int selectSize = getSelectSize(photo);
                tvSelectSize.setText(String.valueOf(selectSize));
                // Badge and delete icon show only for photos used at least once.
                selectLayout.setVisibility(selectSize == 0 ? View.GONE : View.VISIBLE);
                ivDelete.setVisibility(selectSize == 0 ? View.GONE : View.VISIBLE);
            } else {
                selectLayout.setVisibility(View.GONE);
                ivDelete.setVisibility(View.GONE);
            }
        }
    }

    private class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView albumThumb;
        private TextView albumName;
        private TextView albumCount;
        private View viewSelect;
        private Album album;

        public AlbumHolder(View itemView) {
            super(itemView);
            albumThumb = itemView.findViewById(R.id.image_album_thumb);
            albumName = itemView.findViewById(R.id.album_name);
            albumCount = itemView.findViewById(R.id.album_count);
            viewSelect = itemView.findViewById(R.id.view_select);
            itemView.setOnClickListener(this);
        }

        /**
         * A null album is the "all photos" row: its thumbnail is the first of allPhotos and its
         * count is allPhotos' size, while a real album uses its own cover and stored count.
         */
        public void bind(Album album) {
            this.album = album;
            if (album == null) {
                if (allPhotos.isEmpty()) {
                    albumThumb.setImageDrawable(null);
                } else {
                    ImageLoader.loadPhoto(mActivity, allPhotos.get(0), albumThumb);
                }
                albumName.setText(mActivity.getString(R.string.all_photo));
                albumCount.setText(String.valueOf(allPhotos.size()));
            } else {
                ImageLoader.loadAlbum(mActivity, album, albumThumb);
                albumName.setText(album.getBucketDisplayName());
                albumCount.setText(String.valueOf(album.getCount()));
            }
        }

        @Override
        public void onClick(View v) {
            // The list closes on every tap; choosing the album already shown does nothing more.
            hideAlbum();
            if (currentAlbum == album) {
                return;
            }
            currentAlbum = album;
            loadAlbumPhoto();
            // The grid jumps to the top right away, while the new photos arrive later from
            // loadAlbumPhoto.
            rvPhoto.scrollToPosition(0);
        }

        public void refreshCheck() {
        }
    }

    private class AlbumSlideListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animated value is the new bottom margin in pixels; setLayoutParams is needed for
            // the new margin to be laid out again.
            layoutParams.bottomMargin = (Integer) animation.getAnimatedValue();
            rvAlbum.setLayoutParams(layoutParams);
        }
    }
}
