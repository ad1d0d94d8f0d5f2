/*
 * Provides the overlay menu for picking photos to add to, replace in, or remove from a freestyle
 * canvas. Album and photo lists are loaded on the IO executor and applied on the UI thread. The
 * photo grid's taps are routed to add, replace or delete depending on the adapter's select mode.
 * The album list slides over the photo grid by animating its bottom margin. Each change to the
 * canvas goes through the FreeStyleView and is followed by a refresh of the grid's check marks.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.AlbumAdapter;
import com.prisario.photoeditor.adapter.CameraPhotoAdapter;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestylePhotoState;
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
import photo.hd.video.beauty.camera.R;
import task.ThreadPools;

/**
 * Besides showing the menu, the panel receives media data changes and handles clicks on its own
 * header views.
 */
public class FreestyleAddMenu extends MenuPanel implements DataChangeListener, View.OnClickListener {

    private FreestyleActivity mActivity;

    /**
     * Cached layout params of the album list; both animators mutate this object's bottom margin
     * rather than creating new params.
     */
    private FrameLayout.LayoutParams layoutParams;
    private ValueAnimator showAlbumAnimator;
    private ValueAnimator hideAlbumAnimator;

    private FreeStyleView freeStyleView;

    public FreestyleAddMenu(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.mActivity = activity;
        this.freeStyleView = freeStyleView;
        initView();
    }

    private TextView tvLongPressTip;

    private AppCompatTextView tvAlbumName;
    private RecyclerView rvAlbum;
    private RecyclerView rvPhoto;
    private AlbumAdapter albumAdapter;
    private CameraPhotoAdapter photoAdapter;
    /**
     * The full photo list; set by onDataChange, then used for the bucket -100 album and for path
     * lookups from gallery results.
     */
    private List<Album> allAlbums;
    private List<Photo> allPhotos;
    /**
     * Photos of the last loaded album. This is not updated when bucket -100 is shown, so it can
     * still hold an earlier album's list.
     */
    private List<Photo> albumPhotos;
    /**
     * Album whose photos the grid shows. It is kept across data reloads while the new album list
     * still contains it.
     */
    private Album currentAlbum;

    /**
     * Wires both lists and both animators, then triggers the first asynchronous data load. The
     * layout params and the animators must exist before any showAlbum or hideAlbum call.
     */
    public void initView() {
        view.findViewById(R.id.layout_album_name).setOnClickListener(this);
        view.findViewById(R.id.ib_back).setOnClickListener(this);
        tvAlbumName = view.findViewById(R.id.tv_album_name);
        rvAlbum = view.findViewById(R.id.rv_album);
        LinearLayoutManager albumLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        rvAlbum.setLayoutManager(albumLayoutManager);
        rvAlbum.addItemDecoration(new DividerDecoration(DensityUtil.dp2px(mActivity, 1.0f), 0x33cccccc, false));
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
                // Bucket ids -101 and -102 act as action entries rather than real albums. Each
                // performs its action and then collapses the list without changing currentAlbum.
                if (album.getBucketId() == -101L) {
                    mActivity.openCamera();
                    hideAlbum();
                    return;
                }
                if (album.getBucketId() == -102L) {
                    ActivityNavigator.pickImage(mActivity, 53);
                    hideAlbum();
                    return;
                }
                showAlbum(album);
            }
        });
        rvAlbum.setAdapter(albumAdapter);
        rvPhoto = view.findViewById(R.id.rv_photo);
        rvPhoto.setHasFixedSize(true);
        rvPhoto.setItemAnimator(null);
        GridLayoutManager photoLayoutManager = new GridLayoutManager(mActivity, 4, GridLayoutManager.VERTICAL, false);
        rvPhoto.setLayoutManager(photoLayoutManager);
        photoAdapter = new CameraPhotoAdapter(mActivity, new CameraPhotoAdapter.OnCameraPhotoActionListener() {
            @Override
            public int getSelectIndex(Photo photo) {
                // The index reported for a photo is the number of times it appears in the
                // activity's selected list, so the same photo added twice reports 2 and an
                // unselected one reports 0.
                return getPhotoSize(photo);
            }

            @Override
            public void onItemClick(int position, Photo item) {
                if (item != null) {
                    // Select mode 0 appends the tapped photo; any other mode makes it replace a
                    // photo on the canvas.
                    if (photoAdapter.getSelectMode() == 0) {
                        add(item);
                    } else {
                        replace(item);
                    }
                }
            }

            @Override
            public void onItemSelect(int position, Photo item) {
                delete(item);
            }

            @Override
            public void onItemLongClick(Photo item) {
                mActivity.showPhotoPreview(item);
                showLongPressTip(false);
            }
        });
        rvPhoto.setAdapter(photoAdapter);
        FastScrollView fastScrollView = view.findViewById(R.id.fast_scroll_view);
        fastScrollView.setRecyclerView(rvPhoto);

        // The album list sits over the photo grid. A bottom margin equal to the grid height pushes
        // it out of view, and a margin of 0 lets it cover the grid.
        layoutParams = (FrameLayout.LayoutParams) rvAlbum.getLayoutParams();
        LayoutMarginUpdater marginUpdater = new LayoutMarginUpdater();
        // 相册弹出动画
        showAlbumAnimator = ValueAnimator.ofInt();
        showAlbumAnimator.setDuration(100);
        showAlbumAnimator.addUpdateListener(marginUpdater);
        showAlbumAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The list is made visible as the animation starts so the slide is seen. The hide
                // animator sets GONE only at its end.
                rvAlbum.setVisibility(View.VISIBLE);
                showLongPressTip(false);
            }
        });

        // 相册收起动画
        hideAlbumAnimator = ValueAnimator.ofInt();
        hideAlbumAnimator.setDuration(100);
        hideAlbumAnimator.addUpdateListener(marginUpdater);
        hideAlbumAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rvAlbum.setVisibility(View.GONE);
                showLongPressTip(true);
            }
        });

        tvLongPressTip = view.findViewById(R.id.tv_photo_tips);
        showLongPressTip(true);
        // The camera entry depends on the permission state, and the data load that follows is
        // asynchronous, so the lists start empty.
        onImagePermissionChanged();
        onDataChange();
    }

    @Override
    public void show() {
        photoAdapter.notifyCheckChanged();
    }

    @Override
    public void hide() {

    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.freestyle_camera;
    }

    @Override
    public int getHeight() {
        // Panel height is 40% of the screen height, truncated; a 2000 px tall screen gives 800.
        return (int) (ScreenUtils.getScreenHeight(mActivity) * 0.4f);
    }

    @Override
    public void onDataChange() {
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Both lists are read off the UI thread. All fields and adapters are touched only
                // inside the runOnUiThread block below.
                final List<Photo> photos = EditorLauncher.getConfig().getSelectManager().getPhotos();
                final List<Album> albums = EditorLauncher.getConfig().getSelectManager().getAlbums();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        allPhotos = photos;
                        allAlbums = albums;
                        // If the previous album is no longer among the albums, the selection falls
                        // back to the first album. An empty album list leaves it null and clears
                        // the grid.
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

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ib_back) {
            mActivity.hideMenu();
        } else if (i == R.id.layout_album_name) {
            // The album-name view's selected state records whether the album list is open, so a
            // tap toggles it.
            if (tvAlbumName.isSelected()) {
                hideAlbum();
            } else {
                showAlbum();
            }
        }
    }

    public void onCameraResult(Photo photo) {
        if (photoAdapter.getSelectMode() == 0) {
            add(photo);
        } else {
            replace(photo);
        }
    }

    public void onGoogleGalleryResult(String path) {
        // The returned path is matched against allPhotos. A photo that is not in the loaded list
        // produces a failure toast instead of a canvas change.
        Photo photo = PhotoUtils.findPhotoByPath(allPhotos, path);
        if (photo != null) {
            if (photoAdapter.getSelectMode() == 0) {
                add(photo);
            } else {
                replace(photo);
            }
        } else {
            ToastUtils.showShortToast(mActivity, R.string.str_load_photo_failed);
        }
    }

    public void onImagePermissionChanged() {
        photoAdapter.setShowCamera(PermissionUtils.hasPermissions(mActivity, 1));
    }

    public void setOpenType(int openType) {
        photoAdapter.setSelectMode(openType);
    }

    /**
     * 显示相册
     */
    public void showAlbum(Album album) {
        // The list is collapsed even when the same album is picked again. In that case the method
        // returns without reloading.
        hideAlbum();
        if (currentAlbum == album) {
            return;
        }
        currentAlbum = album;
        loadAlbumPhoto();
        // The scroll runs right away, while the new photos arrive later from the IO thread.
        rvPhoto.scrollToPosition(0);
    }

    /**
     * 加载相册的图片
     */
    private void loadAlbumPhoto() {
        // Capturing the album lets the UI callback detect that another album was chosen meanwhile
        // and drop the stale result.
        final Album album = currentAlbum;
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Bucket -100 is not queried. It displays allPhotos, which is already loaded.
                final List<Photo> photos = (album != null && album.getBucketId() != -100L)
                        ? EditorLauncher.getConfig().getSelectManager().getAlbumPhotos(album) : null;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This assumes the album is non-null. Callers always set it before
                        // calling here.
                        if (currentAlbum != album) {
                            return;
                        }
                        if (album.getBucketId() != -100L) {
                            albumPhotos = photos;
                        }
                        tvAlbumName.setText(album.getBucketDisplayName());
                        photoAdapter.setPhotos(album.getBucketId() == -100L ? allPhotos : albumPhotos);
                    }
                });
            }
        });
    }

    /**
     * 隐藏相册
     */
    private void hideAlbum() {
        // Animates the margin from 0 up to the grid height, sliding the list out. At the end the
        // list becomes GONE and the tip may reappear.
        hideAlbumAnimator.setIntValues(0, rvPhoto.getHeight());
        hideAlbumAnimator.start();
        tvAlbumName.setSelected(false);
    }

    /**
     * 显示相册
     */
    private void showAlbum() {
        // Animates the margin from the grid height down to 0, sliding the list in over the photo
        // grid.
        showAlbumAnimator.setIntValues(rvPhoto.getHeight(), 0);
        showAlbumAnimator.start();
        tvAlbumName.setSelected(true);
    }

    public void add(Photo photo) {
        // Edits are ignored while the canvas is still loading a photo, so requests cannot pile up
        // on a pending load.
        if (freeStyleView.isLoadingPhoto()) {
            return;
        }
        // At most 9 photos may be on the canvas. With 9 already selected, the tenth is refused
        // with a toast that shows the limit.
        if (mActivity.getSelectPhotos().size() >= 9) {
            ToastUtils.showShortToast(mActivity, String.format(mActivity.getString(R.string.str_freestyle_most_photo), 9));
            return;
        }
        if (EditorUtils.validatePhoto(mActivity, photo)) {
            freeStyleView.addPhoto(new FreestylePhotoState(mActivity, photo));
            photoAdapter.notifyCheckChanged();
        }
    }

    public void replace(Photo photo) {
        if (freeStyleView.isLoadingPhoto()) {
            return;
        }
        if (EditorUtils.validatePhoto(mActivity, photo)) {
            freeStyleView.replacePhoto(new FreestylePhotoState(mActivity, photo));
            photoAdapter.notifyCheckChanged();
        }
    }

    public void delete(Photo photo) {
        if (freeStyleView.isLoadingPhoto()) {
            return;
        }
        // The canvas must keep at least one photo, so deleting the last remaining one is refused.
        if (mActivity.getSelectPhotos().size() == 1) {
            ToastUtils.showShortToast(mActivity, R.string.str_freestyle_least_photo);
            return;
        }
        // The photo is passed wrapped in a new state object, so the view must locate it by
        // comparison rather than by identity.
        freeStyleView.deletePhoto(new FreestylePhotoState(mActivity, photo));
        photoAdapter.notifyCheckChanged();
    }

    private int getPhotoSize(Photo photo) {
        int size = 0;
        for (Photo selectedPhoto : mActivity.getSelectPhotos()) {
            if (selectedPhoto.equals(photo)) {
                size++;
            }
        }
        return size;
    }

    private void showLongPressTip(boolean show) {
        // When the setting disables the tip, it stays hidden whatever the caller asked for.
        if (!SettingsPrefs.getInstance().isShowLongPressPhotoTips()) {
            tvLongPressTip.setVisibility(View.GONE);
            return;
        }
        tvLongPressTip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private class LayoutMarginUpdater implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animated int is applied directly as the bottom margin, in pixels. Re-setting the
            // params triggers the relayout.
            layoutParams.bottomMargin = (Integer) animation.getAnimatedValue();
            rvAlbum.setLayoutParams(layoutParams);
        }
    }

}
