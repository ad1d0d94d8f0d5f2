/*
 * Bottom menu panel for the collage screen that lists device albums and a four-column photo grid
 * for adding, replacing or removing collage photos. onDataChange() loads all photos and albums on
 * an IO thread and applies them on the UI thread; loadAlbumPhoto() then fills the grid for the
 * current album the same way, dropping results for an album that is no longer current. Grid taps
 * go to add() or replace() depending on the adapter's select mode, and each of these changes the
 * CollageView and refreshes the grid's selection marks. The album list slides over the grid by
 * animating its bottom margin, and the panel's show() and hide() turn collage swapping off and on.
 */
package com.prisario.photoeditor.ui.collage;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.AlbumAdapter;
import com.prisario.photoeditor.adapter.CameraPhotoAdapter;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.collage.CollageView;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ScreenUtils;
import com.lb.library.SimpleAnimatorListener;
import com.mirezo.library.ToastUtils;
import com.lb.library.permission.PermissionUtils;
import com.welmerix.common.view.recycler.FastScrollView;

import java.util.List;

import app.decoration.DividerDecoration;
import app.editor.EditorUtils;
import app.editor.SettingsPrefs;
import com.prisario.photoeditor.utils.ActivityNavigator;
import app.media.DataChangeListener;
import app.media.PhotoUtils;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;
import task.ThreadPools;

public class CollageAddMenu extends MenuPanel implements DataChangeListener, View.OnClickListener {

    private AppCompatTextView tvAlbumName;
    private CollageActivity mActivity;
    private List<Photo> allPhotos, albumPhotos;
    private List<Album> allAlbums;
    private Album currentAlbum;
    private RecyclerView rvAlbum, rvPhoto;
    private CameraPhotoAdapter photoAdapter;
    private AlbumAdapter albumAdapter;
    private ValueAnimator showAlbumAnimator, hideAlbumAnimator;
    private FrameLayout.LayoutParams layoutParams;
    private TextView tvLongPressTip;
    private CollageView collageView;

    /**
     * initView() runs only after mActivity is set, because it builds adapters and dividers from
     * it. The view it searches was already inflated by the super constructor.
     */
    public CollageAddMenu(CollageActivity activity, CollageView collageView) {
        super(activity);
        mActivity = activity;
        this.collageView = collageView;
        initView();
    }

    /**
     * Counts how many entries in the activity's selection equal this photo, since the same photo
     * can appear in the collage more than once. A photo picked twice reports 2 and an unpicked one
     * reports 0; the grid adapter receives this as its select index.
     */
    private int getPhotoSize(Photo photo) {
        int size = 0;
        for (Photo p : mActivity.getSelectPhotos()) {
            if (p.equals(photo))
                size++;
        }
        return size;
    }

    /**
     * Slides the album list down from margin 0 to the grid's height, for example from 0 to 900 px.
     * It also clears the name's selected state, which onClick() reads as "list closed".
     */
    private void hideAlbum() {
        hideAlbumAnimator.setIntValues(0, rvPhoto.getHeight());
        hideAlbumAnimator.start();
        tvAlbumName.setSelected(false);
    }


    private void loadAlbumPhoto() {
        // The album is captured now so the result can be checked against currentAlbum once it
        // comes back on the UI thread.
        final Album album = currentAlbum;
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // bucket id -100 is the album holding all photos
                final List<Photo> photos = (album != null && album.getBucketId() != -100L)
                        ? EditorLauncher.getConfig().getSelectManager().getAlbumPhotos(album) : null;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result is applied only if its album is still the current one.
                        if (album == null || album != currentAlbum) {
                            return;
                        }
                        if (photos != null) {
                            albumPhotos = photos;
                        }
                        tvAlbumName.setText(album.getBucketDisplayName());
                        photoAdapter.setPhotos(album.getBucketId() == -100L ? allPhotos : albumPhotos);
                    }
                });
            }
        });

    }

    private void showLongPressTip(boolean show) {
        // The tip shows only when the settings flag allows it; otherwise it stays gone whatever
        // the caller asks.
        if (!SettingsPrefs.getInstance().isShowLongPressPhotoTips()) {
            tvLongPressTip.setVisibility(View.GONE);
        } else {
            tvLongPressTip.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Ignored while the collage view is still loading a photo. At 18 selected photos it shows the
     * limit toast instead of adding, and a photo that fails validation is skipped without a
     * message.
     */
    public void add(Photo photo) {
        if (collageView.isLoadingPhoto())
            return;
        if (mActivity.getSelectPhotos().size() >= 18) {
            ToastUtils.showShortToast(mActivity, String.format(mActivity.getString(ResourceIds2.max_photo_count_format), 18));
            return;
        }
        if (EditorUtils.validatePhoto(mActivity, photo)) {
            collageView.addPhoto(new CollagePhoto(mActivity, photo));
            photoAdapter.notifyCheckChanged();
        }
    }

    /**
     * Ignored while a photo is loading. The last remaining photo cannot be removed, so a one-photo
     * selection shows a tip instead.
     */
    public void delete(Photo photo) {
        if (collageView.isLoadingPhoto())
            return;
        if (mActivity.getSelectPhotos().size() == 1) {
            ToastUtils.showShortToast(mActivity, mActivity.getString(ResourceIds2.keep_one_photo_tip));
            return;
        }
        if (EditorUtils.validatePhoto(mActivity, photo)) {
            collageView.deletePhoto(new CollagePhoto(mActivity, photo));
            photoAdapter.notifyCheckChanged();
        }
    }

    @Override
    public int getHeight() {
        // The panel takes 40% of the screen height, for example 800 px on a 2000 px screen;
        // MenuController uses this as the slide distance.
        return (int) (ScreenUtils.getScreenHeight(mActivity) * 0.4f);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsPrimary.layout_collage_add_menu;
    }

    @Override
    public void hide() {
        // Photo swapping in the collage is turned back on when the menu goes away, mirroring
        // show().
        collageView.setSwapEnabled(true);
        collageView.invalidate();
    }

    public void initView() {
        view.findViewById(ResourceIds.album_name_layout).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_close_menu).setOnClickListener(this);
        tvAlbumName = view.findViewById(ResourceIds.tv_album_name);
        rvAlbum = view.findViewById(ResourceIds.rv_album);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        rvAlbum.setLayoutManager(layoutManager);
        rvAlbum.addItemDecoration(new DividerDecoration(DensityUtil.dp2px(mActivity, 1.0f), 0x33CCCCCC, false));
        albumAdapter = new AlbumAdapter(mActivity, new AlbumAdapter.AlbumCallback() {
            @Override
            public int getSelectedCount() {
                // The all-photos entry shows the full photo count, with the first photo as its
                // cover, both taken from the latest onDataChange() result.
                return allPhotos.size();
            }

            @Override
            public Photo getCoverPhoto() {
                return allPhotos.get(0);
            }

            @Override
            public void onAlbumClick(int position, Album album) {
                // bucket ids -101 and -102 are entries that open an external source
                if (album.getBucketId() == -101L) {
                    // The camera and external picker entries close the album list rather than
                    // switching albums; the picker is started with request code 53.
                    mActivity.openCamera();
                    hideAlbum();
                } else if (album.getBucketId() == -102L) {
                    ActivityNavigator.pickImage(mActivity, 53);
                    hideAlbum();
                } else {
                    showAlbum(album);
                }
            }
        });
        rvAlbum.setAdapter(albumAdapter);
        rvPhoto = view.findViewById(ResourceIds.rv_photo);
        rvPhoto.setHasFixedSize(true);
        // With no item animator, selection refreshes redraw grid cells without change animations.
        rvPhoto.setItemAnimator(null);
        GridLayoutManager photoManager = new GridLayoutManager(mActivity, 4, RecyclerView.VERTICAL, false);
        rvPhoto.setLayoutManager(photoManager);
        photoAdapter = new CameraPhotoAdapter(mActivity, new CameraPhotoAdapter.OnCameraPhotoActionListener() {
            @Override
            public int getSelectIndex(Photo photo) {
                return getPhotoSize(photo);
            }

            @Override
            public void onItemClick(int position, Photo photo) {
                if (photo != null) {
                    // Select mode 0 adds the tapped photo and any other mode passes it to
                    // replace(). onCameraResult() and onGoogleGalleryResult() use the same split.
                    if (photoAdapter.getSelectMode() == 0) {
                        add(photo);
                    } else {
                        replace(photo);
                    }
                }
            }

            @Override
            public void onItemSelect(int position, Photo photo) {
                // Selecting an already-picked cell removes that photo from the collage through
                // delete().
                delete(photo);
            }

            @Override
            public void onItemLongClick(Photo photo) {
                mActivity.showPhotoPreview(photo);
                // Once the user has long-pressed a photo, the tip is hidden.
                showLongPressTip(false);
            }
        });
        rvPhoto.setAdapter(photoAdapter);
        FastScrollView fastScrollView = view.findViewById(ResourceIds.fast_scroll_view);
        fastScrollView.setRecyclerView(rvPhoto);
        // The album list's params object is kept and mutated on every animation frame rather than
        // re-read.
        layoutParams = (FrameLayout.LayoutParams) rvAlbum.getLayoutParams();
        AlbumAnimationUpdater animationUpdater = new AlbumAnimationUpdater();
        showAlbumAnimator = ValueAnimator.ofInt();
        // Both album animators share one updater and run for 100 ms.
        showAlbumAnimator.setDuration(100);
        showAlbumAnimator.addUpdateListener(animationUpdater);
        showAlbumAnimator.addListener(new SimpleAnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The album list becomes visible as its slide-in starts and goes gone only after
                // the slide-out ends, and the long-press tip is hidden while the list is up.
                rvAlbum.setVisibility(View.VISIBLE);
                showLongPressTip(false);
            }
        });
        hideAlbumAnimator = ValueAnimator.ofInt();
        hideAlbumAnimator.setDuration(100);
        hideAlbumAnimator.addUpdateListener(animationUpdater);
        hideAlbumAnimator.addListener(new SimpleAnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                rvAlbum.setVisibility(View.GONE);
                showLongPressTip(true);
            }
        });
        // tvLongPressTip must be found before showLongPressTip() is called. The last two calls set
        // the camera tile and start the first data load, and they come last because both adapters
        // must already exist.
        tvLongPressTip = view.findViewById(ResourceIds.tv_long_press_tip);
        showLongPressTip(true);
        onImagePermissionChanged();
        onDataChange();
    }


    public void onCameraResult(Photo photo) {
        if (photoAdapter.getSelectMode() == 0) {
            add(photo);
        } else {
            replace(photo);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.album_name_layout) {
            if (tvAlbumName.isSelected()) {
                hideAlbum();
            } else {
                showAlbum();
            }
        } else if (id == ResourceIds.btn_close_menu) {
            mActivity.hideMenu();
        }
    }

    @Override
    public void onDataChange() {
        ThreadPools.getIoExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // Both lists are fetched off the UI thread, and the fields are written back only
                // on the UI thread.
                final List<Photo> photos = EditorLauncher.getConfig().getSelectManager().getPhotos();
                final List<Album> albums = EditorLauncher.getConfig().getSelectManager().getAlbums();
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        allPhotos = photos;
                        allAlbums = albums;
                        // An album that vanished from the refreshed list is dropped, and the first
                        // album becomes current when none is set. With no albums at all, the name
                        // is blank and the grid is empty.
                        if (currentAlbum != null && !allAlbums.contains(currentAlbum)) {
                            currentAlbum = null;
                        }
                        if (currentAlbum == null && allAlbums.size() > 0) {
                            currentAlbum = allAlbums.get(0);
                        }
                        tvAlbumName.setText(currentAlbum == null ? "" : currentAlbum.getBucketDisplayName());
                        albumAdapter.setAlbums(allAlbums);
                        if (currentAlbum == null) {
                            photoAdapter.setPhotos(null);
                        } else {
                            loadAlbumPhoto();
                        }
                    }
                });
            }
        });
    }

    public void onGoogleGalleryResult(String path) {
        // The returned path is looked up among all loaded photos; a path not found there gives a
        // toast rather than adding anything.
        Photo photo = PhotoUtils.findPhotoByPath(allPhotos, path);
        if (photo != null) {
            if (photoAdapter.getSelectMode() == 0) {
                add(photo);
            } else {
                replace(photo);
            }
        } else {
            ToastUtils.showShortToast(mActivity, ResourceIds2.photo_not_found);
        }
    }

    public void onImagePermissionChanged() {
        // The camera tile in the grid is shown only while the permission check passes, so this
        // must be called again after permissions change.
        photoAdapter.setShowCamera(PermissionUtils.hasPermissions(mActivity, 1));
    }


    /**
     * Ignored while a photo is loading; otherwise a valid photo is handed to the collage view as a
     * replacement and the grid's marks refresh.
     */
    public void replace(Photo photo) {
        if (collageView.isLoadingPhoto())
            return;
        if (collageView.getCurrentLayout() == null) {
            ToastUtils.showShortToast(mActivity, ResourceIds2.no_layout_selected);
        }
        if (EditorUtils.validatePhoto(mActivity, photo)) {
            collageView.replacePhoto(new CollagePhoto(mActivity, photo));
            photoAdapter.notifyCheckChanged();
        }
    }

    /**
     * The open type becomes the adapter's select mode, which decides add versus replace for every
     * later pick.
     */
    public void setOpenType(int openType) {
        photoAdapter.setSelectMode(openType);
    }

    @Override
    public void show() {
        // While the menu is open, swapping photos in the collage is off; in add mode the collage
        // also gets setAddCurrentLayout().
        collageView.setSwapEnabled(false);
        collageView.invalidate();
        photoAdapter.notifyCheckChanged();
        if (photoAdapter.getSelectMode() == 0) {
            collageView.setAddCurrentLayout();
        }
    }

    /**
     * Always closes the album list. Picking the album that is already current leaves the grid as
     * it is; otherwise the new album is loaded and the grid scrolls to the top.
     */
    public void showAlbum(Album album) {
        hideAlbum();
        if (currentAlbum == album) {
            return;
        }
        currentAlbum = album;
        loadAlbumPhoto();
        rvPhoto.scrollToPosition(0);
    }

    private void showAlbum() {
        // The margin runs from the grid's height down to 0, for example from 900 to 0 px, so the
        // list rises over the grid.
        showAlbumAnimator.setIntValues(rvPhoto.getHeight(), 0);
        showAlbumAnimator.start();
        tvAlbumName.setSelected(true);
    }

    private class AlbumAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each frame writes the animated value into the bottom margin and reapplies the params
            // so the layout updates.
            layoutParams.bottomMargin = (Integer) animation.getAnimatedValue();
            rvAlbum.setLayoutParams(layoutParams);
        }
    }
}
