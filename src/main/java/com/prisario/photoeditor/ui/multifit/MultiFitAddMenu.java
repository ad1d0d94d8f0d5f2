/*
 * Bottom menu for MultiFitActivity that lets the user pick up to nine photos from device albums,
 * toggling them in and out of the activity's selection. onDataChange reads the photo and album
 * lists on the IO pool and hands them to the UI thread, which picks the current album;
 * loadAlbumPhoto then fetches that album's photos the same way. The selection lives in the
 * activity; this menu only calls addPhoto or deletePhoto and refreshes the grid's check marks. The
 * album dropdown slides in and out by animating its bottom margin, and the long-press tip shows
 * while the dropdown is closed and the setting allows it.
 */
package com.prisario.photoeditor.ui.multifit;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.AlbumAdapter;
import com.prisario.photoeditor.adapter.CameraPhotoAdapter;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.lb.library.SimpleAnimatorListener;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.ToastUtils;
import com.lb.library.permission.PermissionUtils;
import com.welmerix.common.view.recycler.FastScrollView;

import app.decoration.DividerDecoration;
import app.editor.EditorUtils;
import app.editor.SettingsPrefs;
import app.editor.SpecialAlbumOpener;
import app.media.DataChangeListener;
import app.media.PhotoUtils;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import app.resources.StringIds;
import task.ThreadPools;

import java.util.List;

public class MultiFitAddMenu extends MenuPanel implements DataChangeListener, View.OnClickListener {
    /**
     * Every photo from the select manager. It fills the grid for the -100 bucket and is searched
     * by path for gallery results.
     */
    private List<Photo> allPhotos;
    /**
     * Photos of the last real album loaded. The -100 bucket leaves it unchanged.
     */
    private List<Photo> albumPhotos;
    private List<Album> allAlbums;
    private CameraPhotoAdapter photoAdapter;
    /**
     * loadAlbumPhoto checks this by reference to drop results for an album that is no longer
     * current.
     */
    private Album currentAlbum;
    private AppCompatTextView tvAlbumName;
    private RecyclerView rvPhoto;

    private AlbumAdapter albumAdapter;
    private RecyclerView rvAlbum;
    private ValueAnimator showAlbumAnimator;
    private ValueAnimator hideAlbumAnimator;
    /**
     * Shared by both animators through MarginUpdateListener; only its bottom margin is changed.
     */
    private FrameLayout.LayoutParams layoutParams;
    private MultiFitActivity mActivity;
    private TextView tvLongPressTip;

    public MultiFitAddMenu(MultiFitActivity mainActivity) {
        super(mainActivity);
        this.mActivity = mainActivity;
        initView();
    }

    /**
     * Counts the selected entries equal to photo and returns that count as the adapter's select
     * index. It is 0 when the photo is not selected.
     */
    private int getPhotoSize(Photo photo) {
        int count = 0;
        for (Photo photo1 : mActivity.getSelectPhotos()) {
            if (photo1.equals(photo)) {
                count++;
            }
        }
        return count;
    }

    private void hideAlbum() {
        // The bottom margin grows from 0 to the grid's height, and the end listener then sets the
        // list to GONE.
        hideAlbumAnimator.setIntValues(0, rvPhoto.getHeight());
        hideAlbumAnimator.start();
        // The label's selected state doubles as the dropdown-open flag that onClick reads.
        tvAlbumName.setSelected(false);
    }

    private void loadAlbumPhoto() {
        // Captured so the UI-thread step can tell whether this album is still current.
        final Album album = currentAlbum;
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The -100 bucket is not queried; the UI step shows allPhotos for it instead. A
                // null album yields null.
                final List<Photo> photos = (album != null && album.getBucketId() != -100)
                        ? EditorLauncher.getConfig().getSelectManager().getAlbumPhotos(album) : null;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread; the album is assumed non-null here. A load
                        // overtaken by another album's is dropped.
                        if (currentAlbum != album) {
                            return;
                        }
                        if (album.getBucketId() != -100) {
                            albumPhotos = photos;
                        }
                        tvAlbumName.setText(album.getBucketDisplayName());
                        photoAdapter.setPhotos(album.getBucketId() == -100 ? allPhotos : albumPhotos);
                    }
                });
            }
        });
    }

    /**
     * 显示长按提示
     *
     * @param show 是否显示
     */
    private void showLongPressTip(boolean show) {
        // With the setting off, the tip stays hidden whatever show is.
        if (!SettingsPrefs.getInstance().isShowLongPressPhotoTips()) {
            tvLongPressTip.setVisibility(View.GONE);
            return;
        }
        tvLongPressTip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void add(Photo photo) {
        // Adding a photo that is already selected toggles it off instead.
        if (mActivity.getSelectPhotos().contains(photo)) {
            delete(photo);
            return;
        }
        // The limit is nine photos, and the same 9 is formatted into the toast text.
        if (mActivity.getSelectPhotos().size() >= 9) {
            ToastUtils.showShortToast(mActivity, String.format(mActivity.getString(StringIds.selectLimitTip), 9));
            return;
        }
        // Only photos that pass validatePhoto reach the activity.
        if (EditorUtils.validatePhoto(mActivity, photo)) {
            mActivity.addPhoto(photo);
            photoAdapter.notifyCheckChanged();
        }
    }

    public void delete(Photo photo) {
        // While exactly one photo is selected, every delete is refused, so the selection never
        // becomes empty.
        if (mActivity.getSelectPhotos().size() == 1) {
            ToastUtils.showShortToast(mActivity, StringIds.atLeastOnePhotoTip);
            return;
        }
        if (EditorUtils.validatePhoto(mActivity, photo)) {
            mActivity.deletePhoto(photo);
            photoAdapter.notifyCheckChanged();
        }
    }

    @Override
    public int getHeight() {
        // 40% of the screen height; for example, 2000px gives 800.
        return (int) (ScreenUtils.getScreenHeight(mActivity) * 0.4f);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsPrimary.multiFitAddMenuLayout;
    }

    public void initView() {
        view.findViewById(ResourceIds.albumSelectButton).setOnClickListener(this);
        view.findViewById(ResourceIds.closeButton).setOnClickListener(this);
        tvAlbumName = view.findViewById(ResourceIds.albumNameText);
        rvAlbum = view.findViewById(ResourceIds.albumList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        rvAlbum.setLayoutManager(layoutManager);
        rvAlbum.addItemDecoration(new DividerDecoration(DensityUtil.dp2px(mActivity, 1.0F), 0x33CCCCCC, false));
        albumAdapter = new AlbumAdapter(mActivity, new AlbumAdapter.AlbumCallback() {
            @Override
            public int getSelectedCount() {
                // The all-photos entry takes its count and cover from allPhotos.
                return allPhotos.size();
            }

            @Override
            public Photo getCoverPhoto() {
                return allPhotos.get(0);
            }

            @Override
            public void onAlbumClick(int position, Album album) {
                // Buckets -101 and -102 are entries that open outside pickers rather than load
                // photos. The dropdown closes in both cases.
                if (album.getBucketId() == -101) {
                    SpecialAlbumOpener.openCameraAlbum(mActivity);
                    hideAlbum();
                } else if (album.getBucketId() == -102) {
                    SpecialAlbumOpener.openGoogleGallery(mActivity);
                    hideAlbum();
                } else {
                    showAlbum(album);
                }
            }
        });
        rvAlbum.setAdapter(albumAdapter);

        rvPhoto = view.findViewById(ResourceIds.photoList);
        rvPhoto.setHasFixedSize(true);
        // Without an item animator, check-mark refreshes redraw without change animations.
        rvPhoto.setItemAnimator(null);
        GridLayoutManager gridLayout = new GridLayoutManager(mActivity, 4, GridLayoutManager.VERTICAL, false);
        rvPhoto.setLayoutManager(gridLayout);
        photoAdapter = new CameraPhotoAdapter(mActivity, false, new CameraPhotoAdapter.OnCameraPhotoActionListener() {
            @Override
            public int getSelectIndex(Photo photo) {
                return getPhotoSize(photo);
            }

            @Override
            public void onItemClick(int position, Photo photo) {
                if (photo != null) {
                    add(photo);
                }
            }

            @Override
            public void onItemSelect(int position, Photo photo) {
                // Selecting an already-checked item removes it through delete, including the
                // one-photo rule.
                delete(photo);
            }

            @Override
            public void onItemLongClick(Photo photo) {
                mActivity.showPhotoPreview(photo);
                // The tip is hidden after a long press and comes back the next time the dropdown
                // closes.
                showLongPressTip(false);
            }
        });
        rvPhoto.setAdapter(photoAdapter);

        FastScrollView fsv = view.findViewById(ResourceIds.fastScrollView);
        fsv.setRecyclerView(rvPhoto);

        layoutParams = (FrameLayout.LayoutParams) rvAlbum.getLayoutParams();
        MarginUpdateListener marginListener = new MarginUpdateListener();
        // Created with no values; showAlbum() and hideAlbum() set the range from the grid's
        // current height before each start.
        showAlbumAnimator = ValueAnimator.ofInt();
        showAlbumAnimator.setDuration(100L);
        showAlbumAnimator.addUpdateListener(marginListener);
        showAlbumAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at the start so the list is seen while it slides in.
                rvAlbum.setVisibility(View.VISIBLE);

                showLongPressTip(false);
            }
        });
        hideAlbumAnimator = ValueAnimator.ofInt();
        hideAlbumAnimator.setDuration(100L);
        hideAlbumAnimator.addUpdateListener(marginListener);
        hideAlbumAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rvAlbum.setVisibility(View.GONE);

                // The tip returns only once the dropdown is fully closed.
                showLongPressTip(true);
            }
        });

        // 长按提示
        tvLongPressTip = view.findViewById(ResourceIds.longPressTipText);
        showLongPressTip(true);

        // Sets the camera tile from the current permission, then runs the first data load.
        onImagePermissionChanged();
        onDataChange();
    }

    public void onCameraResult(Photo photo) {
        add(photo);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.albumSelectButton) {
            // A selected label means the dropdown is open, so the tap closes it.
            if (tvAlbumName.isSelected()) {
                hideAlbum();
            } else {
                showAlbum();
            }
        } else if (id == ResourceIds.closeButton) {
            mActivity.hideMenu();
        }
    }

    @Override
    public void onDataChange() {
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The lists are read off the UI thread and handed over on it. A current album that
                // has disappeared is dropped and replaced with the first album; with no albums, the
                // grid gets null.
                final List<Photo> photos = EditorLauncher.getConfig().getSelectManager().getPhotos();
                final List<Album> albums = EditorLauncher.getConfig().getSelectManager().getAlbums();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        allPhotos = photos;
                        allAlbums = albums;
                        // contains uses equals, so a current album is kept if an equal album is
                        // still in the new list.
                        if (currentAlbum != null && !allAlbums.contains(currentAlbum)) {
                            currentAlbum = null;
                        }
                        if (currentAlbum == null && allAlbums.size() > 0) {
                            currentAlbum = allAlbums.get(0);
                        }
                        // The label is empty when there are no albums.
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
        // Gallery results are matched by path against allPhotos only. A path not in that list
        // shows a toast.
        Photo gPhoto = PhotoUtils.findPhotoByPath(allPhotos, path);
        if (gPhoto != null) {
            add(gPhoto);
        } else {
            ToastUtils.showShortToast(mActivity, StringIds.galleryNotFoundTip);
        }
    }

    public void onImagePermissionChanged() {
        // The camera tile is shown only when the permission check passes.
        photoAdapter.setShowCamera(PermissionUtils.hasPermissions(mActivity, 1));
    }

    @Override
    public void hide() {
    }

    @Override
    public void show() {
        // Showing the menu refreshes the check marks, since the selection may have changed while
        // it was hidden.
        photoAdapter.notifyCheckChanged();
    }

    public void showAlbum(Album album) {
        // The dropdown closes even when the same album is picked again. Re-picking the current
        // album then loads nothing.
        hideAlbum();
        if (currentAlbum == album) {
            return;
        }
        currentAlbum = album;
        loadAlbumPhoto();
        // The grid scrolls to the top right away. The new photos arrive later from loadAlbumPhoto.
        rvPhoto.scrollToPosition(0);
    }

    private void showAlbum() {
        showAlbumAnimator.setIntValues(rvPhoto.getHeight(), 0);
        showAlbumAnimator.start();
        tvAlbumName.setSelected(true);
    }

    private class MarginUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private MarginUpdateListener() {
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // The animated value becomes the bottom margin, and setting the params again makes the
            // list lay out with it.
            layoutParams.bottomMargin = (Integer) valueAnimator.getAnimatedValue();
            rvAlbum.setLayoutParams(layoutParams);
        }
    }

}
