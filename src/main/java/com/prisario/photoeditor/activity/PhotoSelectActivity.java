/*
 * Lets the user pick photos from the device's albums into an ordered selection and hands the
 * result to a parcelable IPhotoSelectCallback carried in the launching Intent. bindView reads the
 * callback and PhotoSelectParams, then wires three lists: the photo grid, the album panel and the
 * strip of selected photos. It also restores or preselects photos and starts loading from
 * the editor configuration's data source. onDataChange reloads photos and albums on an executor thread, then
 * posts the grid, album and selection updates back to the UI thread. Every change to the selection
 * goes through PhotoSelectionManager, which calls onSelectSizeChanged to refresh the counter, the next
 * button and both adapters. The fields allPhotos, albumPhotos and currentAlbum are written on
 * executor threads and read on the UI thread.
 */
package com.prisario.photoeditor.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.DataChangeListener;
import app.media.PhotoLoader;
import app.media.PhotoUtils;

import app.decoration.DividerDecoration;

import drag.DragSortCallback;
import drag.DragSortListener;

import com.bumptech.glide.Glide;
import photo.hd.video.beauty.camera.R;
import com.prisario.photoeditor.adapter.AlbumAdapter;
import com.prisario.photoeditor.adapter.PhotoGridAdapter;
import com.prisario.photoeditor.adapter.PhotoSelectAdapter;
import com.prisario.photoeditor.adapter.PhotoSelectionManager;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.dialog.PermissionRationaleDialog;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.IPhotoSelectCallback;
import com.prisario.photoeditor.manager.DefaultPhotoDataSource;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.manager.LoadingIndicator;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.ui.PreviewPager;
import com.mirezo.library.DensityUtil;
import com.lb.library.SimpleAnimatorListener;
import com.mirezo.library.ToastUtil;
import com.mirezo.library.ClickUtil;
import com.lb.library.permission.PermissionUtils;
import task.MainThreadHandler;
import com.welmerix.common.view.recycler.EmptyRecyclerView;
import com.welmerix.common.view.recycler.FastScrollView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import event.CreateNewEvent;
import event.ImagePermissionEvent;

import task.ThreadPools;

import app.editor.EditorUtils;
import app.editor.PermissionHelper;
import com.prisario.photoeditor.utils.ActivityNavigator;
import com.prisario.photoeditor.utils.ConfigManager;

import app.animation.JsonUtils;
import com.mirezo.library.CollectionUtil;

/**
 * 照片选择控制器
 */
public class PhotoSelectActivity extends BaseActivity implements DataChangeListener, View.OnClickListener, PhotoSelectionManager.OnSelectSizeChangedListener {

    /**
     * Intent extra key for the parcelable callback; openActivity writes it and bindView reads it
     * back.
     */
    private static final String KEY_CALLBACK = "key_callback";

    /**
     * Saved-state key for currentAlbum, written in onSaveInstanceState and read in bindView only
     * when a saved Bundle exists.
     */
    private static final String KEY_CURRENT_ALBUM = "key_current_album";

    /**
     * Saved-state key for the selected photo list, restored in bindView through the same add rules
     * as live taps.
     */
    private static final String KEY_SELECT_PHOTOS = "key_select_photos";

    /**
     * Ordered selection shared by the grid badges, the selected strip and the callback; this
     * activity is its size listener, so every change triggers onSelectSizeChanged.
     */
    private PhotoSelectionManager photoSelector;

    private EmptyRecyclerView rvPhoto;

    private RecyclerView rvAlbum;

    private View layoutSelect, emptyView;

    private TextView tvAlbumName;

    private TextView tvSelectSize;

    private ConstraintLayout.LayoutParams layoutParams;

    /**
     * Every photo from the data source, replaced on each onDataChange; it is shown when the
     * current album's bucket id is -100, and gallery results are matched against it.
     */
    private List<Photo> allPhotos;

    /**
     * Photos of currentAlbum when its bucket id is not -100, queried on an executor thread by
     * loadAlbumPhoto or onDataChange.
     */
    private List<Photo> albumPhotos;

    private List<Album> allAlbums;

    /**
     * Album the grid shows. It comes from saved state or the JSON in ConfigManager, or falls back
     * to the first album after a data load.
     */
    private Album currentAlbum;

    private AlbumAdapter albumAdapter;

    private PhotoGridAdapter photoAdapter;

    private ImageView btnNext;

    private IPhotoSelectCallback photoSelectCallback;

    private PhotoSelectParams photoSelectParams;

    private RecyclerView rvSelectPhoto;
    private PhotoSelectAdapter mPhotoSelectAdapter;

    private PreviewPager previewPager;

    @Override
    public int navigationBarColor() {
        return ContextCompat.getColor(this, R.color.navigation_bar_color);
    }

    /**
     * Starts the picker for a result from an Activity; the callback must be parcelable, because it
     * travels as an Intent extra.
     */
    public static void openActivity(Activity activity, int requestCode, IPhotoSelectCallback callback, PhotoSelectParams photoSelectParams) {
        Intent intent = new Intent(activity, PhotoSelectActivity.class);
        intent.putExtra(KEY_CALLBACK, callback);
        intent.putExtra(PhotoSelectParams.KEY_PARAMS, photoSelectParams);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Picks photos to use a downloaded resource group with (mode -1): one photo for resource type
     * 2, up to 18 for the others.
     */
    public static void openActivity(Activity activity, int requestCode, int resourceType, String resourceGroup) {
        openActivity(activity, requestCode, EditorLauncher.getConfig().getSelectCallback(), new PhotoSelectParams()
                .setMode(-1)
                .setMaxCount(resourceType == 2 ? 1 : 18)
                .setResourceType(resourceType)
                .setResourceGroup(resourceGroup));
    }

    /**
     * Same as the Activity overload, but the result is delivered to the given Fragment.
     */
    public static void openActivity(Fragment fragment, int requestCode, IPhotoSelectCallback callback, PhotoSelectParams photoSelectParams) {
        Intent intent = new Intent(fragment.getActivity(), PhotoSelectActivity.class);
        intent.putExtra(KEY_CALLBACK, callback);
        intent.putExtra(PhotoSelectParams.KEY_PARAMS, photoSelectParams);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Permission banner whose visibility follows the permission check done in bindView and
     * onEventImagePermissionChanged.
     */
    private LinearLayout layoutImagePermissionTips;


    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_select;
    }

    /**
     * The order of setup matters: photoSelector must exist before the adapters query it, and the
     * animators must exist before any album click calls hideAlbum. Loading starts last, so every
     * view it updates is already bound.
     */
    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        photoSelectCallback = getIntent().getParcelableExtra(KEY_CALLBACK);
        photoSelectParams = getIntent().getParcelableExtra(PhotoSelectParams.KEY_PARAMS);
        // A max count of 0 is treated like missing parameters.
        if (photoSelectCallback == null || photoSelectParams == null || photoSelectParams.getMaxCount() == 0) {
            finish();
        }
        layoutImagePermissionTips = findViewById(R.id.layoutImagePermissionTips);
        EditorLauncher.getConfig().getMenuConfig().bindSelectHint(this, layoutImagePermissionTips);
        photoSelector = new PhotoSelectionManager();
        photoSelector.setListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.layoutAlbum).setOnClickListener(this);
        tvAlbumName = findViewById(R.id.tvAlbumName);
        findViewById(R.id.ivCamera).setOnClickListener(this);
        rvPhoto = findViewById(R.id.rvPhoto);
        rvPhoto.setHasFixedSize(true);
        // With no item animator, refreshSelection redraws badges in place instead of running
        // change animations on every tap.
        rvPhoto.setItemAnimator(null);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        rvPhoto.setLayoutManager(layoutManager);
        photoAdapter = new PhotoGridAdapter(this, photoSelectParams.isMultiple(), new PhotoGridAdapter.OnPhotoActionListener() {

            @Override
            public int getSelectIndex(Photo photo) {
                // The adapter receives how many equal entries the selection holds, not a position;
                // in multiple mode the same photo can appear more than once.
                return photoSelector.countSameData(photo);
            }

            @Override
            public void onItemClick(int position, Photo photo) {
                // A null photo from the adapter is ignored.
                if (photo != null)
                    addPhoto(photo);
            }

            @Override
            public void onItemLongClick(int position, List photos) {
                expandPhoto(photos, position);
            }

        });
        rvPhoto.setAdapter(photoAdapter);

        FastScrollView fastScrollView = findViewById(R.id.fastScrollView);
        fastScrollView.setRecyclerView(rvPhoto);
        fastScrollView.setOnFastScrollListener(fastScrollListener);

        emptyView = findViewById(R.id.layoutEmpty);
        rvAlbum = findViewById(R.id.rvAlbum);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvAlbum.setLayoutManager(linearLayoutManager);
        rvAlbum.addItemDecoration(new DividerDecoration(DensityUtil.dp2px(this, 1.0f), 0x33CCCCCC, false));

        albumAdapter = new AlbumAdapter(this, new AlbumAdapter.AlbumCallback() {
            // Both album callbacks read the allPhotos list most recently assigned by onDataChange.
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
                // Bucket id -101 is not a real folder: it opens the camera, single or multi
                // depending on whether max count is 1, and closes the panel.
                if (album.getBucketId() == -101L) {
                    if (photoSelectParams.getMaxCount() == 1) {
                        ActivityNavigator.pickGooglePhotos(PhotoSelectActivity.this, 53, false);
                    } else {
                        ActivityNavigator.pickGooglePhotos(PhotoSelectActivity.this, 53, true);
                    }
                    hideAlbum();
                } else if (album.getBucketId() == -102L) {
                    if (photoSelectParams.getMaxCount() == 1) {
                        ActivityNavigator.pickImages(PhotoSelectActivity.this, 53, false);
                    } else {
                        ActivityNavigator.pickImages(PhotoSelectActivity.this, 53, true);
                    }
                    hideAlbum();
                } else {
                    showAlbum(album);
                }
            }
        });
        rvAlbum.setAdapter(albumAdapter);
        layoutSelect = findViewById(R.id.layoutSelect);
        // Returning true consumes every touch on the selection bar, so taps on its empty area
        // never reach the grid beneath it.
        layoutSelect.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        findViewById(R.id.tvClear).setOnClickListener(this);
        tvSelectSize = findViewById(R.id.tvSelectSize);
        // The counter starts at zero selected out of the maximum and is rewritten by
        // onSelectSizeChanged afterwards.
        tvSelectSize.setText(String.format(getString(R.string.primary_select_size_format), 0, photoSelectParams.getMaxCount()));
        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);

        rvSelectPhoto = findViewById(R.id.rvSelectPhoto);
        rvSelectPhoto.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mPhotoSelectAdapter = new PhotoSelectAdapter(this, photoSelector);
        rvSelectPhoto.setAdapter(mPhotoSelectAdapter);
        // Dragging in the strip reorders photoSelector directly; every item is draggable and every
        // move is accepted.
        new ItemTouchHelper(new DragSortCallback(new DragSortListener() {
            @Override
            public boolean onItemMove(int srcPosition, int targetPosition) {
                photoSelector.movePhoto(srcPosition, targetPosition);
                return true;
            }

            @Override
            public boolean isDraggable(int position) {
                return true;
            }
        })).attachToRecyclerView(rvSelectPhoto);

        // With a max count of 1, addPhoto never stores a selection, so the strip is hidden.
        if (photoSelectParams.getMaxCount() == 1) {
            layoutSelect.setVisibility(View.GONE);
        }
        // This LayoutParams object is cached once and mutated by AlbumHeightUpdater on every
        // animation frame.
        layoutParams = (ConstraintLayout.LayoutParams) rvAlbum.getLayoutParams();
        AlbumHeightUpdater albumHeightAnimatorUpdateListener = new AlbumHeightUpdater();
        // Created without values; showAlbum and hideAlbum call setIntValues just before start,
        // because rvAlbum's height is only known after layout.
        showAlbumAnimator = ValueAnimator.ofInt();
        showAlbumAnimator.setDuration(100);
        showAlbumAnimator.addUpdateListener(albumHeightAnimatorUpdateListener);
        showAlbumAnimator.addListener(new SimpleAnimatorListener() {
            // The list is made visible at the start of the show animation so that the margin slide
            // is seen.
            @Override
            public void onAnimationStart(Animator animation) {
                rvAlbum.setVisibility(View.VISIBLE);
            }
        });
        hideAlbumAnimator = ValueAnimator.ofInt();
        hideAlbumAnimator.setDuration(100);
        hideAlbumAnimator.addUpdateListener(albumHeightAnimatorUpdateListener);
        hideAlbumAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rvAlbum.setVisibility(View.GONE);
            }
        });
        // 预览控制器
        previewPager = new PreviewPager(this);
        previewPager.setMaxPhotoCount(photoSelectParams.getMaxCount());

        // On recreation, multiple mode re-adds every saved entry, duplicates included, while other
        // modes skip repeats. External photos and the last album are not reapplied, because the
        // Bundle already holds them.
        if (savedInstanceState != null) {
            currentAlbum = savedInstanceState.getParcelable(KEY_CURRENT_ALBUM);
            ArrayList<Photo> photos = savedInstanceState.getParcelableArrayList(KEY_SELECT_PHOTOS);
            if (!CollectionUtil.isEmpty(photos)) {
                for (Photo photo : photos) {
                    if (photoSelectParams.isMultiple()) {
                        photoSelector.addPhoto(photo);
                    } else {
                        if (!photoSelector.isSelected(photo)) {
                            photoSelector.addPhoto(photo);
                        }
                    }
                }
            }
        } else {
            // External photos go through addPhoto, so they pass the same file check and max-count
            // limit as taps.
            addPhotoForExternal();
            restoreLastOpenAlbum();
        }
        // Registration is undone in onDestroy.
        PhotoLoader.getInstance().addChangeListener(this);
        // Without storage access, a request with code 144 is made and no loading starts from here.
        if (!PermissionHelper.hasStoragePermission(this)) {
            PermissionHelper.requestPermission(this, 144);
            return;
        }
        // The permission set passed is 3 when getMediaType reports true for READ_MEDIA_VIDEO, and
        // 1 otherwise; onClick and the permission event use the same choice.
        int permission = PermissionHelper.isDeclaredInManifest(this, Manifest.permission.READ_MEDIA_VIDEO) ? 3 : 1;
        if (PermissionUtils.needsVisualUserSelection(this, permission)) {
            layoutImagePermissionTips.setVisibility(View.VISIBLE);
            photoAdapter.setShowCamera(true);
        } else {
            layoutImagePermissionTips.setVisibility(View.GONE);
            photoAdapter.setShowCamera(false);
        }
        // The loading overlay blocks touches until onDataChange calls processing(false).
        processing(true);
        // onDataChange runs once right away with whatever the source already holds, and load() is
        // started only if the source has not loaded yet.
        onDataChange();
        if (!EditorLauncher.getConfig().getSelectManager().isReady()) {
            EditorLauncher.getConfig().getSelectManager().reload();
        }
    }

    /**
     * 外部传递的照片进行预选操作
     */
    public void addPhotoForExternal() {
        // A null list preselects nothing. When max count is 1, each photo reaches addPhoto's
        // direct-delivery branch instead of being stored.
        List<Photo> photos = photoSelectParams.getExternalPhotos();
        if (photos != null) {
            for (Photo photo : photos) {
                addPhoto(photo);
            }
        }
    }

    /**
     * 恢复上次打开的文件夹
     */
    private void restoreLastOpenAlbum() {
        // An empty string means no album was saved; a parse failure leaves no album.
        String json = ConfigManager.getInstance().getLastAlbumJson();
        if (!json.equals("")) {
            currentAlbum = (Album) JsonUtils.fromJson(json, Album.class);
            if (currentAlbum != null && currentAlbum.getBucketId() == -100L) {
                // The stored name for bucket -100 is replaced with the current localized
                // all-photos string.
                currentAlbum.setBucketDisplayName(getString(R.string.primary_all_photos));
            }
        }
    }

    /**
     * 缓存打开的相册信息
     */
    private void saveLastOpenAlbum() {
        // A null album is stored as an empty string, which restoreLastOpenAlbum skips.
        if (currentAlbum != null) {
            ConfigManager.getInstance().setLastAlbumJson(JsonUtils.toJson(currentAlbum));
        } else {
            ConfigManager.getInstance().setLastAlbumJson("");
        }
    }

    /**
     * 加载相册里的照片
     */
    private void loadAlbumPhoto() {
        // The album query runs off the UI thread; for bucket -100 no query is made and the grid is
        // given allPhotos.
        final Album album = currentAlbum;
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<Photo> photos = (album != null && album.getBucketId() != -100L)
                        ? EditorLauncher.getConfig().getSelectManager().getAlbumPhotos(album) : null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A load overtaken by another album's is dropped.
                        if (album != currentAlbum) {
                            return;
                        }
                        if (photos != null) {
                            albumPhotos = photos;
                        }
                        tvAlbumName.setText(album == null ? "" : album.getBucketDisplayName());
                        photoAdapter.setPhotos(album == null ? null : album.getBucketId() == -100L ? allPhotos : albumPhotos);
                    }
                });
            }
        });
    }

    @Override
    public boolean hideStatusBar() {
        return true;
    }

    /**
     * Glide requests pause while fast scrolling. Each start re-posts the resume runnable, so
     * loading resumes 150 ms after the last start; starts at 0 and 100 ms resume at 250 ms.
     */
    private final FastScrollView.OnFastScrollListener fastScrollListener = new FastScrollView.OnFastScrollListener() {
        @Override
        public void onFastScroll() {
            Glide.with(PhotoSelectActivity.this).pauseRequests();
            MainThreadHandler.getInstance().removeCallbacks(autoLoadImageRunnable);
            MainThreadHandler.getInstance().postDelayed(autoLoadImageRunnable, 150);
        }
    };
    private final Runnable autoLoadImageRunnable = new Runnable() {
        @Override
        public void run() {
            Glide.with(PhotoSelectActivity.this).resumeRequests();
        }
    };

    /**
     * Opens the preview over the given list, starting at position.
     */
    public void expandPhoto(List<Photo> photos, int position) {
        previewPager.show(photos, position);
    }

    /**
     * Non-asset photos must pass PhotoFileChecker first; a failed check returns without changing
     * the selection.
     */
    public void addPhoto(Photo photo) {
        if (!photo.isAssetsPhoto()) {
            if (!EditorUtils.validatePhoto(this, photo)) {
                return;
            }
        }
        if (photoSelectParams.getMaxCount() != 1) {
            // In multiple mode every tap appends, so with max 3, tapping A, A, B gives [A, A, B]
            // and a fourth tap only shows the limit toast.
            if (photoSelectParams.isMultiple()) {
                if (photoSelector.getSelectedPhotos().size() >= photoSelectParams.getMaxCount()) {
                    ToastUtil.showText(this, String.format(getString(R.string.primary_select_max_tip), photoSelectParams.getMaxCount()));
                    return;
                }
                photoSelector.addPhoto(photo);
            } else {
                // Otherwise a tap toggles: a selected photo is removed at the index of its first
                // match, and a new one is added while under the limit.
                if (photoSelector.isSelected(photo)) {
                    photoSelector.removePhotoAt(photoSelector.getSelectedPhotos().indexOf(photo));
                } else {
                    if (photoSelector.getSelectedPhotos().size() >= photoSelectParams.getMaxCount()) {
                        ToastUtil.showText(this, String.format(getString(R.string.primary_select_max_tip), photoSelectParams.getMaxCount()));
                        return;
                    }
                    photoSelector.addPhoto(photo);
                }
            }
            // Scrolls the strip toward its end so the latest change is visible.
            rvSelectPhoto.smoothScrollToPosition(mPhotoSelectAdapter.getItemCount());
        } else {
            // With max count 1 nothing is stored; the tapped photo goes straight to the callback
            // as a one-item list, but only when ClickUtil.canClick() returns true.
            if (ClickUtil.canClick()) {
                List<Photo> photos = new ArrayList<>();
                photos.add(photo);
                photoSelectCallback.onPhotosSelected(PhotoSelectActivity.this, photos, photoSelectParams);
            }
        }
    }

    /**
     * Applies the animated value as rvAlbum's bottom margin. For a 600 px list, showing runs the
     * margin from 600 to 0 and hiding runs it from 0 to 600, each over 100 ms.
     */
    private class AlbumHeightUpdater implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int height = (Integer) animation.getAnimatedValue();
            layoutParams.bottomMargin = height;
            rvAlbum.setLayoutParams(layoutParams);
        }
    }

    private ValueAnimator showAlbumAnimator;

    private ValueAnimator hideAlbumAnimator;

    /**
     * Always closes the panel first. Picking the same album instance (reference comparison)
     * returns without reloading; otherwise the album's photos load, the grid scrolls to the top
     * and the choice is saved.
     */
    public void showAlbum(Album album) {
        hideAlbum();
        if (currentAlbum == album) {
            return;
        }
        currentAlbum = album;
        loadAlbumPhoto();
        rvPhoto.scrollToPosition(0);
        saveLastOpenAlbum();
    }

    private void hideAlbum() {
        hideAlbumAnimator.setIntValues(0, rvAlbum.getHeight());
        hideAlbumAnimator.start();
        // tvAlbumName's selected state records whether the panel is open; onBackPressed and
        // onClick read it.
        tvAlbumName.setSelected(false);
    }

    private void showAlbum() {
        showAlbumAnimator.setIntValues(rvAlbum.getHeight(), 0);
        showAlbumAnimator.start();
        tvAlbumName.setSelected(true);
    }

    /**
     * The overlay and FLAG_NOT_TOUCHABLE are set and cleared together, so the window ignores
     * touches exactly while loading shows; mContentView is cast to ConstraintLayout here.
     */
    @Override
    public void processing(boolean is) {
        LoadingIndicator controller = EditorLauncher.getConfig().getShareManager();
        if (is) {
            controller.showLoading(this, (ConstraintLayout) mContentView);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            controller.hideLoading(this, (ConstraintLayout) mContentView);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request codes 17 to 21 the preview is closed whatever the result code.
        if (requestCode == 17
                || requestCode == 18
                || requestCode == 19
                || requestCode == 20
                || requestCode == 21) { // 关闭预览
            previewPager.hide();
        }

        // For code 53, each returned URI is turned into a path and matched against allPhotos. The
        // limit is checked before each item, so with max 5, 3 selected and 4 picked, two are
        // processed and the loop then stops with the toast.
        if (requestCode == 53) {
            if (resultCode == Activity.RESULT_OK) {
                ClipData multipleClipData = data.getClipData();
                if (multipleClipData != null) {
                    for (int i = 0; i < multipleClipData.getItemCount(); i++) {
                        if (photoSelector.getSelectedPhotos().size() >= photoSelectParams.getMaxCount()) {
                            ToastUtil.showText(this, String.format(getString(R.string.primary_select_max_tip), photoSelectParams.getMaxCount()));
                            break;
                        } else {
                            Uri uri = multipleClipData.getItemAt(i).getUri();
                            String path = PhotoUtils.getRealPath(this, uri);
                            Photo photo = PhotoUtils.findPhotoByPath(allPhotos, path);
                            if (photo == null) {
                                ToastUtil.showResource(this, R.string.primary_photo_not_found);
                            } else {
                                addPhoto(photo);
                            }
                        }
                    }
                } else if (data.getData() != null) {
                    if (photoSelector.getSelectedPhotos().size() >= photoSelectParams.getMaxCount()) {
                        ToastUtil.showText(this, String.format(getString(R.string.primary_select_max_tip), photoSelectParams.getMaxCount()));
                    } else {
                        String path = PhotoUtils.getRealPath(this, data.getData());
                        Photo photo = PhotoUtils.findPhotoByPath(allPhotos, path);
                        if (photo == null) {
                            ToastUtil.showResource(this, R.string.primary_photo_not_found);
                        } else {
                            addPhoto(photo);
                        }
                    }
                }
            }
        } else if (requestCode == 18 && resultCode == RESULT_OK) {
            // A successful code 18 clears the output fields of the params, marks them with request
            // code 18, shows the strip and replaces the selection with the returned list.
            photoSelectParams.setCropPath(null);
            photoSelectParams.setEditPath(null);
            photoSelectParams.setTargetUri(null);
            photoSelectParams.setResultIndex(-1);
            photoSelectParams.setExtraData(null);
            photoSelectParams.setRequestCode(18);
            previewPager.setMaxPhotoCount(photoSelectParams.getMaxCount());
            if (!layoutSelect.isShown()) {
                layoutSelect.setVisibility(View.VISIBLE);
            }
            setResultPhotos(data.getParcelableArrayListExtra("key_selected_photo"));
        } else if ((requestCode == 19 ||
                requestCode == 20 ||
                requestCode == 21) &&
                resultCode == RESULT_OK) {
            // Codes 19 to 21 only replace the selection with the returned list.
            setResultPhotos(data.getParcelableArrayListExtra("key_selected_photo"));
        }
    }

    /**
     * Replaces the whole selection; the size listener then refreshes the counter and both
     * adapters.
     */
    private void setResultPhotos(ArrayList<Photo> photos) {
        photoSelector.setPhotos(photos);
        rvSelectPhoto.smoothScrollToPosition(mPhotoSelectAdapter.getItemCount());
    }

    /**
     * Back closes the open layer in order: first the preview, then the album panel, and only then
     * the activity.
     */
    @Override
    public void onBackPressed() {
        if (previewPager.isPreviewPagerShown()) {
            previewPager.hide();
        } else if (tvAlbumName.isSelected()) {
            hideAlbum();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCameraResult(Photo photo) {
        // A camera photo goes through the same checks as a grid tap.
        addPhoto(photo);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
            onBackPressed();
        } else if (id == R.id.layoutAlbum) {
            if (tvAlbumName.isSelected()) {
                hideAlbum();
            } else {
                showAlbum();
            }
        } else if (id == R.id.layoutImagePermissionTips) {
            PermissionUtils.requestVisualMediaPermissions(this, 144,
                    PermissionHelper.isDeclaredInManifest(this, Manifest.permission.READ_MEDIA_VIDEO) ? 3 : 1, new PermissionRationaleDialog());
        } else if (id == R.id.select_hint_action) {
            // The hint's action view, whose click bindSelectHint hands here, closes the banner.
            layoutImagePermissionTips.setVisibility(View.GONE);
        } else if (id == R.id.ivCamera) {
            openCamera();
        } else if (id == R.id.btnNext) {
            // Next does nothing on an empty selection; it passes photoSelector's own list to the
            // callback.
            if (ClickUtil.canClick() && photoSelector.getSelectedPhotos().size() > 0) {
                photoSelectCallback.onPhotosSelected(PhotoSelectActivity.this, photoSelector.getSelectedPhotos(), photoSelectParams);
            }
        } else if (id == R.id.tvClear) {
            if (photoSelector.getSelectedPhotos().size() > 0) {
                // Clearing is skipped when nothing is selected.
                photoSelector.clear();
            }
        }
    }

    /**
     * The count argument is not used; the counter is rebuilt from getPhotos(), and the next button
     * is hidden at zero.
     */
    @Override
    public void onSelectSizeChanged(int count) {
        tvSelectSize.setText(String.format(getString(R.string.primary_select_size_format), photoSelector.getSelectedPhotos().size(), photoSelectParams.getMaxCount()));
        if (photoSelector.getSelectedPhotos().size() == 0) {
            btnNext.setVisibility(View.GONE);
        } else {
            btnNext.setVisibility(View.VISIBLE);
        }
        photoAdapter.notifyCheckChanged();
        mPhotoSelectAdapter.notifyDataSetChanged();
    }

    /**
     * Closes the preview, since its list may be stale, then reloads everything on the executor.
     * currentAlbum is kept only if allAlbums still contains it; otherwise it becomes the first
     * album, or stays null when there are none.
     */
    @Override
    public void onDataChange() {
        previewPager.hide();
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                allPhotos = EditorLauncher.getConfig().getSelectManager().getPhotos();
                allAlbums = EditorLauncher.getConfig().getSelectManager().getAlbums();
                if (currentAlbum != null) {
                    if (!allAlbums.contains(currentAlbum)) {
                        currentAlbum = null;
                    }
                }
                if (currentAlbum == null) {
                    if (allAlbums.size() > 0)
                        currentAlbum = allAlbums.get(0);
                }
                if (currentAlbum != null && currentAlbum.getBucketId() != -100L) {
                    albumPhotos = EditorLauncher.getConfig().getSelectManager().getAlbumPhotos(currentAlbum);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null album shows an empty name and gives the grid null data.
                        tvAlbumName.setText(currentAlbum == null ? "" : currentAlbum.getBucketDisplayName());
                        albumAdapter.setAlbums(allAlbums);
                        photoAdapter.setPhotos(currentAlbum == null ? null : currentAlbum.getBucketId() == -100L ? allPhotos : albumPhotos);
                        // Drops selected photos that are no longer present in allPhotos.
                        photoSelector.keepMatching(allPhotos);
                        // For a DefaultPhotoDataSource with no photos, the overlay stays until
                        // isReady() is true, so an early empty pass does not show the empty view.
                        // Every other case ends loading at once.
                        if (allPhotos.isEmpty()) {
                            if (EditorLauncher.getConfig().getSelectManager() instanceof DefaultPhotoDataSource) {
                                if (EditorLauncher.getConfig().getSelectManager().isReady()) {
                                    processing(false);
                                    rvPhoto.setEmptyView(emptyView);
                                }
                            } else {
                                processing(false);
                                rvPhoto.setEmptyView(emptyView);
                            }
                        } else {
                            processing(false);
                            rvPhoto.setEmptyView(emptyView);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Balances the registration made in bindView.
        PhotoLoader.getInstance().removeChangeListener(this);
        super.onDestroy();
    }

    @Subscribe
    public void onCreateNew(CreateNewEvent event) {
        if (photoSelector.getSelectedPhotos().size() > 0) {
            photoSelector.clear();
        }
    }

    @Subscribe
    public void onEventImagePermissionChanged(ImagePermissionEvent event) {
        int permission = PermissionHelper.isDeclaredInManifest(this, Manifest.permission.READ_MEDIA_VIDEO) ? 3 : 1;
        if (PermissionUtils.needsVisualUserSelection(this, permission)) {
            layoutImagePermissionTips.setVisibility(View.VISIBLE);
            photoAdapter.setShowCamera(true);
        } else {
            layoutImagePermissionTips.setVisibility(View.GONE);
            photoAdapter.setShowCamera(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_CURRENT_ALBUM, currentAlbum);
        outState.putParcelableArrayList(KEY_SELECT_PHOTOS, photoSelector.getSelectedPhotos());
    }
}
