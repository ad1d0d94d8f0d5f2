/*
 * Bottom panel of the template editor that lists device albums and a four-column grid of their
 * photos, and feeds picked photos into the TemplateViewGroup. onDataChange loads all photos and
 * albums on the IO pool. Then, on the UI thread, it keeps or resets currentAlbum and calls
 * loadAlbumPhoto, which loads that album's photos the same way. A tap, camera result or gallery
 * result goes to add when the adapter's select mode is 2, and to replace otherwise. The album list
 * slides in and out by animating its bottom margin, and the album-name view's selected state
 * records whether the list is open.
 */
package com.prisario.photoeditor.ui.template;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.DataChangeListener;

import app.decoration.DividerDecoration;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.adapter.AlbumAdapter;
import com.prisario.photoeditor.adapter.CameraPhotoAdapter;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.ToastUtils;
import com.lb.library.SimpleAnimatorListener;
import com.lb.library.permission.PermissionUtils;
import com.welmerix.common.view.recycler.FastScrollView;

import java.util.List;

import app.editor.EditorUtils;
import app.editor.SettingsPrefs;
import app.editor.SpecialAlbumOpener;

import app.resources.ResourceIds;
import app.resources.ResourceStrings;
import app.resources.ResourceIdsPrimary;

import app.media.PhotoUtils;

import task.ThreadPools;

public class TemplateAddMenu extends MenuPanel implements DataChangeListener, View.OnClickListener {
    private TemplateActivity mActivity;
    private TemplateViewGroup mTemplateViewGroup;
    private RecyclerView rvAlbum;
    private AlbumAdapter albumAdapter;
    private CameraPhotoAdapter photoAdapter;
    private RecyclerView rvPhoto;
    /**
     * Every photo from the select manager. It is shown directly for the all-photos album and is
     * searched by path for gallery results.
     */
    private List<Photo> allPhotos;
    /**
     * Photos of the most recently loaded album other than the all-photos one.
     */
    private List<Photo> albumPhotos;
    private Album currentAlbum;
    private List<Album> allAlbums;
    private AppCompatTextView tvAlbumName;
    private ValueAnimator showAlbumAnimator;
    private ValueAnimator hideAlbumAnimator;
    private FrameLayout.LayoutParams layoutParams;
    private TextView tvLongPressTip;

    public TemplateAddMenu(TemplateActivity mActivity, TemplateViewGroup mTemplateViewGroup) {
        super(mActivity);
        this.mActivity = mActivity;
        this.mTemplateViewGroup = mTemplateViewGroup;
        initView();
    }

    /**
     * Counts how many of the activity's selected photos equal this one, e.g. a photo chosen twice
     * gives 2 and an unchosen one gives 0. The photo adapter uses this count as the photo's select
     * index.
     */
    private int getPhotoSize(Photo photo) {
        int size = 0;
        List<Photo> selectPhotos = mActivity.getSelectPhotos();
        for (Photo photo1 : selectPhotos) {
            if (photo1.equals(photo)) {
                size++;
            }
        }
        return size;
    }

    private void hideAlbum() {
        // Animates the album list's bottom margin from 0 up to the photo grid's height, pushing
        // the list down; the end listener then sets it GONE.
        hideAlbumAnimator.setIntValues(0, rvPhoto.getHeight());
        hideAlbumAnimator.start();
        tvAlbumName.setSelected(false);
    }

    private void loadAlbumPhoto() {
        // The album is captured now so the UI step can tell whether currentAlbum changed while the
        // load ran.
        final Album album = currentAlbum;
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // bucket id -100 is the album holding all photos
                final List<Photo> photos = (album != null && album.getBucketId() != -100L)
                        ? EditorLauncher.getConfig().getSelectManager().getAlbumPhotos(album) : null;
                // Results are applied on the UI thread, because adapters and views are touched
                // there.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This assumes the album is non-null; callers always set it before this
                        // runs. A load overtaken by another album's is dropped.
                        if (currentAlbum != album) {
                            return;
                        }
                        if (album.getBucketId() != -100L) {
                            // For the all-photos album, albumPhotos is left as it was and
                            // allPhotos is shown instead.
                            albumPhotos = photos;
                        }
                        tvAlbumName.setText(album.getBucketDisplayName());
                        photoAdapter.setPhotos(album.getBucketId() == -100L ? allPhotos : albumPhotos);
                    }
                });
            }
        });
    }

    private void showAlbum() {
        // The reverse of hideAlbum: the margin runs from the grid's height down to 0, and the
        // start listener makes the list VISIBLE first.
        showAlbumAnimator.setIntValues(rvPhoto.getHeight(), 0);
        showAlbumAnimator.start();
        tvAlbumName.setSelected(true);
    }

    public void add(Photo photo) {
        // validatePhoto decides whether the photo is accepted. When it fails, nothing is added and
        // the grid is not refreshed.
        if (EditorUtils.validatePhoto(mActivity, photo)) {
            mTemplateViewGroup.addPhoto(new TemplatePhoto(mActivity, photo));
            // Refreshes the grid so the select-index badges from getPhotoSize reflect the new
            // selection.
            photoAdapter.notifyCheckChanged();
        }
    }

    public void onCameraResult(Photo photo) {
        if (photoAdapter.getSelectMode() == 2) {
            add(photo);
        } else {
            replace(photo);
        }
    }

    public void onGoogleGalleryResult(String path) {
        // The path is matched only against allPhotos, so a file that is not yet in the loaded list
        // shows the not-found toast.
        Photo photo = PhotoUtils.findPhotoByPath(allPhotos, path);
        if (photo != null) {
            if (photoAdapter.getSelectMode() == 2) {
                add(photo);
            } else {
                replace(photo);
            }
        } else {
            ToastUtils.showShortToast(mActivity, ResourceStrings.photoNotFound);
        }
    }

    @Override
    public int getHeight() {
        // The panel height is 40% of the screen height, e.g. a 2000 px screen gives 800 px.
        return (int) (ScreenUtils.getScreenHeight(mActivity) * 0.40f);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsPrimary.layoutTemplateAddMenu;
    }

    public void initView() {
        view.findViewById(ResourceIds.albumSelectLayout).setOnClickListener(this);
        view.findViewById(ResourceIds.backButton).setOnClickListener(this);
        tvAlbumName = (AppCompatTextView) view.findViewById(ResourceIds.albumNameText);
        rvAlbum = (RecyclerView) view.findViewById(ResourceIds.albumRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        rvAlbum.setLayoutManager(layoutManager);
        rvAlbum.addItemDecoration(new DividerDecoration(DensityUtil.dp2px(mActivity, 1.0F), 0x33CCCCCC, false));
        // The count and cover callbacks read allPhotos, so they depend on onDataChange having
        // loaded it.
        albumAdapter = new AlbumAdapter(mActivity, new AlbumAdapter.AlbumCallback() {
            @Override
            public int getSelectedCount() {
                return allPhotos.size();
            }

            @Override
            public Photo getCoverPhoto() {
                return allPhotos.get(0);
            }

            @Override
            public void onAlbumClick(int position, Album album) {
                // bucket ids -101 and -102 are entries that open an external picker
                if (album.getBucketId() == -101L) {
                    SpecialAlbumOpener.openGoogleGallery(mActivity);
                    hideAlbum();
                } else if (album.getBucketId() == -102L) {
                    SpecialAlbumOpener.openCamera(mActivity);
                    hideAlbum();
                } else {
                    // Any other album is handed to showAlbum(Album) to become the current one.
                    showAlbum(album);
                }
            }
        });
        rvAlbum.setAdapter(albumAdapter);

        rvPhoto = (RecyclerView) view.findViewById(ResourceIds.photoRecyclerView);
        rvPhoto.setHasFixedSize(true);
        // With no item animator, badge refreshes from notifyCheckChanged are drawn without change
        // animations.
        rvPhoto.setItemAnimator(null);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4, RecyclerView.VERTICAL, false);
        rvPhoto.setLayoutManager(gridLayoutManager);
        photoAdapter = new CameraPhotoAdapter(mActivity, new CameraPhotoAdapter.OnCameraPhotoActionListener() {
            @Override
            public int getSelectIndex(Photo photo) {
                return getPhotoSize(photo);
            }

            @Override
            public void onItemSelect(int position, Photo photo) {

            }

            @Override
            public void onItemClick(int position, Photo photo) {
                // A null photo is ignored.
                if (photo != null) {
                    if (photoAdapter.getSelectMode() == 2) {
                        add(photo);
                    } else {
                        replace(photo);
                    }
                }
            }

            @Override
            public void onItemLongClick(Photo photo) {
                mActivity.showPhotoPreview(photo);
                showLongPressTip(false);
            }
        });
        rvPhoto.setAdapter(photoAdapter);

        ((FastScrollView) view.findViewById(ResourceIds.fastScrollView)).setRecyclerView(rvPhoto);

        // This same LayoutParams instance is changed by MarginUpdateListener on every animation
        // frame.
        layoutParams = ((FrameLayout.LayoutParams) rvAlbum.getLayoutParams());
        MarginUpdateListener marginUpdateListener = new MarginUpdateListener();
        // Both animators are created with no values; hideAlbum and showAlbum set the range each
        // time from the grid's current height. Both last 100 ms and share one margin listener.
        showAlbumAnimator = ValueAnimator.ofInt();
        showAlbumAnimator.setDuration(100);
        showAlbumAnimator.addUpdateListener(marginUpdateListener);
        showAlbumAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                rvAlbum.setVisibility(View.VISIBLE);
                // The long-press tip is hidden while the album list is open and shown again when
                // it closes.
                showLongPressTip(false);
            }
        });

        hideAlbumAnimator = ValueAnimator.ofInt();
        hideAlbumAnimator.setDuration(100);
        hideAlbumAnimator.addUpdateListener(marginUpdateListener);
        hideAlbumAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                rvAlbum.setVisibility(View.GONE);
                showLongPressTip(true);
            }
        });

        tvLongPressTip = (TextView) view.findViewById(ResourceIds.longPressTipText);
        showLongPressTip(true);
        // Sets the initial state: the camera tile according to the permission check, then the
        // first data load.
        onImagePermissionChanged();
        onDataChange();
    }

    public void onImagePermissionChanged() {
        // The camera tile is shown only when PermissionUtils.hasPermissions returns true for the
        // given code.
        photoAdapter.setShowCamera(PermissionUtils.hasPermissions(mActivity, 1));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.albumSelectLayout) {
            // showAlbum sets the name view's selected flag and hideAlbum clears it, so the flag
            // toggles the list.
            if (tvAlbumName.isSelected()) {
                hideAlbum();
            } else {
                showAlbum();
            }
        } else if (id == ResourceIds.backButton) {
            mActivity.onBackPressed();
        }
    }

    @Override
    public void onDataChange() {
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<Photo> photos = EditorLauncher.getConfig().getSelectManager().getPhotos();
                final List<Album> albums = EditorLauncher.getConfig().getSelectManager().getAlbums();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        allPhotos = photos;
                        allAlbums = albums;
                        // A current album that is missing from the new list, as checked by
                        // contains, is dropped, and then the first album is taken. A refresh
                        // therefore keeps the user's album while it still exists.
                        if (currentAlbum != null && !allAlbums.contains(currentAlbum)) {
                            currentAlbum = null;
                        }
                        if (currentAlbum == null && allAlbums.size() > 0) {
                            currentAlbum = allAlbums.get(0);
                        }
                        tvAlbumName.setText(currentAlbum == null ? "" : currentAlbum.getBucketDisplayName());
                        albumAdapter.setAlbums(allAlbums);
                        // With no albums at all, the grid is cleared and no photo load starts.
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

    public void replace(Photo photo) {
        if (EditorUtils.validatePhoto(mActivity, photo)) {
            // Uses the same validation and refresh as add, but replacePhoto swaps a photo instead
            // of adding one.
            mTemplateViewGroup.replacePhoto(new TemplatePhoto(mActivity, photo));
            photoAdapter.notifyCheckChanged();
        }
    }

    public void setOpenType(int openType) {
        photoAdapter.setSelectMode(openType);
    }

    @Override
    public void show() {
        photoAdapter.notifyCheckChanged();
        if (photoAdapter.getSelectMode() == 2) {
            // In select mode 2, the view group is told to target the current template view
            // whenever the panel shows.
            mTemplateViewGroup.setAddCurrentTemplateView();
        }
    }

    @Override
    public void hide() {

    }

    public void showAlbum(Album album) {
        // The list closes even when the same album is tapped again. Only a different album
        // instance, compared by reference, triggers a reload and a scroll to the top.
        hideAlbum();
        if (currentAlbum == album) return;
        currentAlbum = album;
        loadAlbumPhoto();
        rvPhoto.scrollToPosition(0);
    }

    private void showLongPressTip(boolean show) {
        // The tip stays GONE whenever the long-press-tips preference is off, whatever show is.
        if (!SettingsPrefs.getInstance().isShowLongPressPhotoTips()) {
            tvLongPressTip.setVisibility(View.GONE);
        } else {
            tvLongPressTip.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private class MarginUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Applies the animated int as the list's bottom margin; setting the params again
            // requests a new layout.
            layoutParams.bottomMargin = ((int) valueAnimator.getAnimatedValue());
            rvAlbum.setLayoutParams(layoutParams);
        }
    }

}
