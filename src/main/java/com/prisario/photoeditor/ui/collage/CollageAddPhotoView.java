/*
 * Shows a full-screen picker of device albums and photos inside the collage editor, used to add,
 * remove or replace collage images. Media queries run on a background thread through TaskExecutor,
 * and their results reach the two adapters on the UI thread. The album list slides over the photo
 * grid by animating its bottom margin. show must run before photos are tapped, because it sets
 * openType and the selectPhotos list that the holders read. After each add or delete, the
 * selection is fetched again from the activity and only the check overlays are rebound.
 */
package com.prisario.photoeditor.ui.collage;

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

import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.editor.function.BaseFunctionBar;
import app.photo.media.ChangeListener;
import app.photo.media.MediaQuery;
import app.executor.TaskExecutor;

import com.prisario.photoeditor.activity.GridCollageActivity;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.utils.BitmapUtils;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.view.collage.widget.JigsawModelLayout;
import com.prisario.photoeditor.view.recycler.decoration.DividerItemDecoration;
import app.decoration.UniformSpacingDecoration;
import com.prisario.photoeditor.view.template.factory.TemplateFactory;
import com.prisario.photoeditor.view.template.model.CollageTemplate;
import com.prisario.photoeditor.view.template.model.TemplateEntity;
import com.lb.library.DensityUtils;
import com.lb.library.DisplayUtil;
import com.lb.library.SimpleAnimatorListener;
import com.mirezo.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CollageAddPhotoView extends BaseFunctionBar implements ChangeListener, View.OnClickListener {
    private GridCollageActivity mActivity;
    private View mView;
    private RecyclerView rvAlbum;
    private RecyclerView rvPhoto;
    private AppCompatTextView mLayoutAlbumName;
    private JigsawModelLayout mCollageView;

    private ArrayList<Photo> allPhotos;
    private ArrayList<Photo> albumPhotos;
    private ArrayList<Album> allAlbums;

    /**
     * Null stands for the all-photos entry shown at row 0 of the album list.
     */
    private Album currentAlbum;
    /**
     * 0 means add/remove mode with counts and delete buttons; any other value means a tap replaces
     * the selected collage cell.
     */
    private int openType;

    /**
     * The same photo may appear several times, since a tap on a selected photo adds it again;
     * getSelectSize counts such repeats.
     */
    private ArrayList<Photo> selectPhotos;
    private AlbumAdapter2 albumAdapter;
    private PhotoAdapter2 photoAdapter;

    /**
     * rvAlbum's own params object, captured once and changed in place by AnimatorUpdater.
     */
    private FrameLayout.LayoutParams layoutParams;

    private ValueAnimator showAlbumAnimator;
    private ValueAnimator hideAlbumAnimator;

    public CollageAddPhotoView(GridCollageActivity activity, JigsawModelLayout collageView) {
        super(activity);
        mActivity = activity;
        mCollageView = collageView;
        mView = mActivity.getLayoutInflater().inflate(LayoutRes.collageAddPhotoView, null);
        // The view goes into the base bar's container, so the inherited show and hide control
        // whether it is visible.
        mFunctionViewGroup.addView(mView);
        // Consuming touches keeps taps from falling through to the collage editor underneath.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mLayoutAlbumName = mView.findViewById(IdRes.albumNameView);
        mLayoutAlbumName.setOnClickListener(this);
        mView.findViewById(IdRes.backButton).setOnClickListener(this);

        // The grid has 4 columns, or 6 on tablets, with 1dp gaps between cells.
        int spanCount = 4;
        if (DisplayUtil.isTablet(mActivity)) {
            spanCount = 6;
        }
        int spaceSize = DensityUtils.dp2px(mActivity, 1.0f);

        rvAlbum = mView.findViewById(IdRes.albumList);
        rvAlbum.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rvAlbum.addItemDecoration(new DividerItemDecoration(DensityUtils.dp2px(mActivity, 1.0f), 0x33cccccc, false));
        albumAdapter = new AlbumAdapter2(mActivity);
        rvAlbum.setAdapter(albumAdapter);

        rvPhoto = mView.findViewById(IdRes.photoList);
        rvPhoto.setLayoutManager(new GridLayoutManager(mActivity, spanCount, GridLayoutManager.VERTICAL, false));
        rvPhoto.addItemDecoration(new UniformSpacingDecoration(spaceSize));
        photoAdapter = new PhotoAdapter2(mActivity);
        rvPhoto.setAdapter(photoAdapter);

        // The cast needs rvAlbum's parent to be a FrameLayout.
        layoutParams = (FrameLayout.LayoutParams) rvAlbum.getLayoutParams();
        // 动画
        AnimatorUpdater animatorUpdater = new AnimatorUpdater();
        // Created without values; showAlbum and hideAlbum set them on each start, because the
        // photo grid's height may change between runs.
        showAlbumAnimator = ObjectAnimator.ofInt();
        showAlbumAnimator.setDuration(100);
        showAlbumAnimator.addUpdateListener(animatorUpdater);
        showAlbumAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The list is made visible when the animation starts so the slide-in can be seen.
                rvAlbum.setVisibility(View.VISIBLE);
            }
        });

        hideAlbumAnimator = ObjectAnimator.ofInt();
        hideAlbumAnimator.setDuration(100);
        hideAlbumAnimator.addUpdateListener(animatorUpdater);
        hideAlbumAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding the list only after the slide ends lets the animation play out; GONE then
                // keeps the closed list from taking touches.
                rvAlbum.setVisibility(View.GONE);
            }
        });

        // This is the first load of photos and albums; later reloads come through the
        // ChangeListener callback.
        onDataChange();
    }

    /**
     * Re-queries only the chosen album and reuses the allPhotos and allAlbums that onDataChange
     * loaded. With currentAlbum null, no query runs and the grid shows allPhotos.
     */
    private void loadAlbumPhoto() {
        final Album album = currentAlbum;
        TaskExecutor.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // 找出相册中的照片
                if (album != null) {
                    albumPhotos = MediaQuery.queryAlbumPhotos(mActivity, album);
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLayoutAlbumName.setText(currentAlbum == null ? mActivity.getString(StringRes.allPhotos) : currentAlbum.getBucketDisplayName());
                        albumAdapter.setAlbums(allAlbums);
                        photoAdapter.setPhotos(currentAlbum == null ? allPhotos : albumPhotos);
                    }
                });
            }
        });
    }

    private class AnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // setLayoutParams is needed so that the changed margin triggers a new layout pass on
            // each frame.
            layoutParams.bottomMargin = (Integer) animation.getAnimatedValue();
            rvAlbum.setLayoutParams(layoutParams);
        }
    }

    private void hideAlbum() {
        // The bottom margin runs from 0 to the photo grid's height, for example 0 to 1200 for a
        // 1200px grid, and the end listener then hides the list.
        hideAlbumAnimator.setIntValues(0, rvPhoto.getHeight());
        hideAlbumAnimator.start();
        // The selected state of the album name doubles as the open flag that onClick reads.
        mLayoutAlbumName.setSelected(false);
    }

    private void showAlbum() {
        // This is the reverse of hideAlbum: the margin shrinks from the grid's height to 0 after
        // the start listener has made the list visible.
        showAlbumAnimator.setIntValues(rvPhoto.getHeight(), 0);
        showAlbumAnimator.start();
        mLayoutAlbumName.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The album name toggles the list, based on its own selected state.
        if (id == IdRes.albumNameView) {
            if (mLayoutAlbumName.isSelected()) {
                hideAlbum();
            } else {
                showAlbum();
            }
        } else if (id == IdRes.backButton) {
            mActivity.onBackPressed();
        }
    }

    @Override
    public void onDataChange() {
        TaskExecutor.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // 所有照片
                allPhotos = MediaQuery.queryAllPhotos(mActivity);
                // 所有相册
                allAlbums = MediaQuery.queryAlbums(mActivity);
                // 找出相册中的照片
                if (currentAlbum != null) {
                    albumPhotos = MediaQuery.queryAlbumPhotos(mActivity, currentAlbum);
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLayoutAlbumName.setText(currentAlbum == null ? mActivity.getString(StringRes.allPhotos) : currentAlbum.getBucketDisplayName());
                        albumAdapter.setAlbums(allAlbums);
                        photoAdapter.setPhotos(currentAlbum == null ? allPhotos : albumPhotos);
                    }
                });
            }
        });
    }

    @Override
    public void hide() {
        super.hide();
        mActivity.showActionBar();
    }

    /**
     * Stores the mode and selection, then rebinds only the check overlays of the rows on screen
     * and leaves the thumbnails as they are.
     */
    public void show(int openType, ArrayList<Photo> selectPhotos) {
        super.show();
        mActivity.hideActionBar();
        this.openType = openType;
        this.selectPhotos = selectPhotos;
        photoAdapter.notifySelectionChanged();
    }

    /**
     * Called after each add or delete with the selection fetched again from the activity.
     */
    public void refresh(ArrayList<Photo> selectPhotos) {
        this.selectPhotos = selectPhotos;
        photoAdapter.notifySelectionChanged();
    }

    public void addPhoto(Photo photo) {
        // Photos whose image fails the validity check are silently ignored.
        if (BitmapUtils.isImageValid(mActivity, photo.getPath())) {
            // The new photo goes onto the layout's photo list. A template is then built for the
            // new count, always taking index 0: adding a fourth photo to three resets the collage
            // to the first four-photo template.
            List<CollagePhoto> collagePhotos = mCollageView.getImagePaths();
            collagePhotos.add(new CollagePhoto(mActivity, photo));
            CollageTemplate template = TemplateFactory.createTemplate(collagePhotos.size());
            TemplateEntity templateEntity = TemplateFactory.toEntity(mActivity, template, 0);
            mCollageView.setTemplateEntity(templateEntity);
            int width = mCollageView.getWidth();
            int height = mCollageView.getHeight();
            // If the collage has not been laid out yet, a square as wide as the screen is used,
            // for example 1080 by 1080.
            if (width == 0 || height == 0) {
                width = DisplayUtil.getScreenWidth(mActivity);
                height = width;
            }
            mActivity.reDrawModelArea(width, height, true);
            refresh(mActivity.getSelectPhotos());
        }
    }


    /**
     * Matches by Photo.equals and keeps the last match, so when a photo was added twice, its last
     * copy in the list is removed. Nothing happens if no collage photo matches.
     */
    public void deletePhoto(Photo photo) {
        CollagePhoto collagePhoto = null;
        List<CollagePhoto> collagePhotos = mCollageView.getImagePaths();
        for (CollagePhoto collagePhoto1 : collagePhotos) {
            if (collagePhoto1.getPhoto().equals(photo)) {
                collagePhoto = collagePhoto1;
            }
        }
        if (collagePhoto != null) {
            mCollageView.deleteSelectedBitmap(collagePhoto);
            refresh(mActivity.getSelectPhotos());
        }
    }

    /**
     * Replaces whichever cell the layout currently has selected; an image that fails the check is
     * ignored.
     */
    public void replacePhoto(Photo photo) {
        if (BitmapUtils.isImageValid(mActivity, photo.getPath())) {
            CollagePhoto collagePhoto = new CollagePhoto(mActivity, photo);
            mCollageView.replaceSelectedBitmap(collagePhoto);
        }
    }

    private class AlbumAdapter2 extends RecyclerView.Adapter<AlbumHolder> {
        private LayoutInflater inflater;
        private ArrayList<Album> albums;

        public AlbumAdapter2(Activity activity) {
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            // Adds one row for the all-photos entry, so 5 albums give 6 rows. A null list gives 0
            // rows until the first load finishes.
            return albums == null ? 0 : albums.size() + 1;
        }

        @Override
        public void onBindViewHolder(AlbumHolder holder, int position) {
            // Row 0 binds null, meaning all photos; row n binds album n-1.
            holder.bind(position == 0 ? null : albums.get(position - 1));
        }

        @Override
        public void onBindViewHolder(AlbumHolder holder, int position, List<Object> payloads) {
            // With no payload, the base method forwards to the two-argument bind, which does a
            // full bind.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheck();
            }
        }

        @Override
        public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AlbumHolder(inflater.inflate(LayoutRes.albumItem, parent, false));
        }

        public void setAlbums(ArrayList<Album> albums) {
            this.albums = albums;
            notifyDataSetChanged();
        }
    }

    private class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Album album;

        private ImageView albumThumb;
        private TextView albumName;
        private TextView albumCount;
        private View viewSelect;

        public AlbumHolder(View view) {
            super(view);
            albumThumb = view.findViewById(IdRes.albumThumb);
            albumName = view.findViewById(IdRes.albumNameText);
            albumCount = view.findViewById(IdRes.albumCountText);
            viewSelect = view.findViewById(IdRes.albumSelect);
            view.setOnClickListener(this);
        }

        public void bind(Album album) {
            this.album = album;
            if (album == null) {
                // The all-photos row uses the first photo as its cover and the total photo count
                // as its number.
                if (allPhotos.isEmpty()) {
                    albumThumb.setImageDrawable(null);
                } else {
                    ImageLoader.loadPhoto(mActivity, allPhotos.get(0), albumThumb);
                }
                albumName.setText(mActivity.getString(StringRes.allPhotos));
                albumCount.setText(String.valueOf(allPhotos.size()));
            } else {
                ImageLoader.loadAlbum(mActivity, album, albumThumb);
                albumName.setText(album.getBucketDisplayName());
                albumCount.setText(String.valueOf(album.getCount()));
            }
        }

        public void refreshCheck() {

        }

        @Override
        public void onClick(View v) {
            // The list closes even when the tapped album is already the current one.
            hideAlbum();
            // The check compares by reference, so once onDataChange has rebuilt the album objects,
            // tapping the same album loads it again.
            if (currentAlbum == album) {
                return;
            }
            currentAlbum = album;
            loadAlbumPhoto();
            // The scroll runs before the background load delivers the new photos, so the grid
            // returns to the top in the same step.
            rvPhoto.scrollToPosition(0);
        }
    }

    private class PhotoAdapter2 extends RecyclerView.Adapter<PhotoHolder> {
        private LayoutInflater inflater;
        private ArrayList<Photo> photos;

        public PhotoAdapter2(Activity activity) {
            this.inflater = activity.getLayoutInflater();
        }

        private void notifySelectionChanged() {
            // The "check" payload sends each row through the three-argument bind to refreshCheck,
            // so thumbnails are not loaded again.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }


        @Override
        public int getItemCount() {
            return photos == null ? 0 : photos.size();
        }

        @Override
        public void onBindViewHolder(PhotoHolder holder, int position) {
            // A full bind loads the thumbnail and then sets the check overlay.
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
            return new PhotoHolder(inflater.inflate(LayoutRes.photoItem, parent, false));
        }

        public void setPhotos(ArrayList<Photo> photos) {
            this.photos = photos;
            notifyDataSetChanged();
        }
    }

    private class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Photo photo;

        private ImageView imageThumb;
        private FrameLayout selectLayout;
        private TextView tvSelectSize;
        private ImageView ivDelete;

        public PhotoHolder(View view) {
            super(view);
            imageThumb = view.findViewById(IdRes.photoThumb);
            selectLayout = view.findViewById(IdRes.selectLayout);
            tvSelectSize = view.findViewById(IdRes.selectSizeText);
            ivDelete = view.findViewById(IdRes.deleteButton);

            // This is the same view as ivDelete, so a tap on it reaches onClick with the
            // deleteButton id.
            view.findViewById(IdRes.deleteButton).setOnClickListener(this);
            view.setOnClickListener(this);
        }

        public void bind(Photo photo) {
            this.photo = photo;
            ImageLoader.loadPhoto(mActivity, photo, imageThumb);
            refreshCheck();
        }

        /**
         * In add mode, a photo picked twice shows "2" together with the delete button, while an
         * unpicked one shows neither. In replace mode both stay hidden.
         */
        public void refreshCheck() {
            if (openType == 0) {
                int size = getSelectSize(photo);
                tvSelectSize.setText(String.valueOf(size));
                selectLayout.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
                ivDelete.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
            } else {
                selectLayout.setVisibility(View.GONE);
                ivDelete.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes.deleteButton) {
                // A delete is refused when the selection has one photo left, so the collage keeps
                // at least one image.
                if (selectPhotos.size() == 1) {
                    ToastUtil.show(mActivity, StringRes.selectOnePhotoTip);
                } else {
                    deletePhoto(photo);
                }
            } else {
                if (openType == 0) {
                    // Adding stops at 18 photos, and the same number goes into the warning text.
                    // Below the cap, a tap adds another copy even when the photo is already
                    // selected.
                    if (selectPhotos.size() >= 18) {
                        ToastUtil.show(mActivity, String.format(mActivity.getString(StringRes.maxPhotosTip), 18));
                        return;
                    }
                    addPhoto(photo);
                } else {
                    replacePhoto(photo);
                }
            }
        }
    }


    /**
     * Counts by Uri, so a selection of [A, B, A] gives 2 for A. A null or empty selection gives 0.
     */
    private int getSelectSize(Photo photo) {
        int result = 0;
        if (null != selectPhotos && selectPhotos.size() > 0) {
            for (Photo selectedPhoto : selectPhotos) {
                if (selectedPhoto.getUri().equals(photo.getUri())) {
                    result++;
                }
            }
        }
        return result;
    }
}
