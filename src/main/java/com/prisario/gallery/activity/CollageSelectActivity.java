/*
 * Lets the user pick photos for one of four collage-style editors (collage, freestyle, stitch,
 * multi-fit) and then opens the chosen editor. Callers start it through a static open method,
 * which leaves the preselected list, and sometimes a full photo list, in ObjectStore; these are
 * read before layout and fed into a shared ImageSelection. Three grids (all photos, album photos,
 * preview add button) and the horizontal selected strip all change the same selector, and its size
 * callback redraws every view. A background task loads albums and, if none was passed in, the full
 * photo list. A static flag set by the editor's save listener makes this screen finish when the
 * editor returns.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.gallery.sync.DBManager;
import app.gallery.util.GalleryGroupUtils;
import app.gallery.util.ImageSelection;
import app.gallery.util2.AppConfig;
import app.gallery.util2.FileUtils;
import app.theme.ColorTheme;
import compat.DrawableUtils;
import theme.ThemeManager;
import task.ThreadPools;

import com.prisario.gallery.adapter.CollageAlbumAdapter;
import com.prisario.gallery.adapter.CollageImageAdapter;
import com.prisario.gallery.adapter.CollageSelectAdapter;
import com.prisario.gallery.adapter.ViewListPagerAdapter;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.ItemTouchCallback;
import com.prisario.gallery.view.recyclerview.ItemMoveListener;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;
import com.prisario.gallery.view.viewpager.PreviewPager;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.manager.IPhotoSaveListener;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.StitchParams;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ObjectStore;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class CollageSelectActivity extends BaseActivity implements View.OnClickListener, ImageSelection.ImageSelectionListener {
    /**
     * Intent extra key for the collage type; read back in interceptBeforeSetContentView with the
     * normal type as the default.
     */
    private static final String COLLAGE_TYPE = "type";
    /**
     * ObjectStore key for the photos that should start out selected.
     */
    private static final String KEY_SELECTED_IMAGES_DATA = "selected_images_data";
    /**
     * ObjectStore key for the full photo list; only openPicsew and openMultiFit store a value
     * under it.
     */
    private static final String KEY_ALL_IMAGES_DATA = "all_images_data";

    /**
     * The normal type allows 18 selections, and every other type allows 9. This limit is computed
     * again in each method that checks it.
     */
    private static final int COLLAGE_TYPE_NORMAL = 1; // 拼接
    private static final int COLLAGE_TYPE_FREESTYLE = 2; // freestyle
    private static final int COLLAGE_TYPE_PICSEW = 3; // picsew
    private static final int COLLAGE_TYPE_MULTIFIT = 4; // multifit

    private ImageSelection mCollageSelector;
    private CollageSelectAdapter mCollageSelectAdapter;

    private CustomToolbarLayout mCustomToolbarLayout;

    private RecyclerView mSelectPhotoRecyclerView;
    private CollageAlbumAdapter mAlbumAdapter;
    private CollageImageAdapter mAllPhotosAdapter;

    private GroupEntity mCurrentAlbum;
    private CollageImageAdapter mAlbumImageAdapter;
    private View mAlbumPhotoLayout;

    private PreviewPager mPreviewPager;
    private AppCompatImageView mBtnAdd;
    private TextView mSelectSize;
    private TextView mBtnNext;
    private List<ImageEntity> mAllImages;
    private List<ImageEntity> mSelectImages;
    private int mCollageType;
    /**
     * Static so the parcelable CollageListener, which holds no activity reference, can report a
     * save that onActivityResult then acts on; bindView resets it to false for each new screen.
     */
    private static boolean isSaved = false;

    /**
     * 选择图片，打开拼接页面
     * @param activity
     * @param images
     */
    public static void openPuzzle(Activity activity, List<ImageEntity> images) {
        // The list goes through ObjectStore and not the intent, and the screen is started with
        // request code 2, the same code the editors are later opened with.
        ObjectStore.put(KEY_SELECTED_IMAGES_DATA, images);
        Intent intent = new Intent(activity, CollageSelectActivity.class);
        intent.putExtra(COLLAGE_TYPE, COLLAGE_TYPE_NORMAL);
        activity.startActivityForResult(intent, 2);
    }

    /**
     * 选择图片，打开freestyle页面
     * @param activity
     * @param images
     */
    public static void openFreeStyle(Activity activity, List<ImageEntity> images) {
        ObjectStore.put(KEY_SELECTED_IMAGES_DATA, images);
        Intent intent = new Intent(activity, CollageSelectActivity.class);
        intent.putExtra(COLLAGE_TYPE, COLLAGE_TYPE_FREESTYLE);
        activity.startActivityForResult(intent, 2);
    }

    /**
     * 选择图片，打开picsew页面
     * @param activity
     * @param images
     */
    public static void openPicsew(Activity activity, List<ImageGroupEntity> allImages, List<ImageEntity> images) {
        // The full photo list is stored as well, so the screen can show it at once without waiting
        // for the database load in dataRun.
        ObjectStore.put(KEY_ALL_IMAGES_DATA, allImages);
        ObjectStore.put(KEY_SELECTED_IMAGES_DATA, images);
        Intent intent = new Intent(activity, CollageSelectActivity.class);
        intent.putExtra(COLLAGE_TYPE, COLLAGE_TYPE_PICSEW);
        activity.startActivityForResult(intent, 2);
    }

    /**
     * 选择图片，打开MultiFit页面
     * @param activity
     * @param images
     */
    public static void openMultiFit(Activity activity, List<ImageGroupEntity> allImages, List<ImageEntity> images) {
        ObjectStore.put(KEY_ALL_IMAGES_DATA, allImages);
        ObjectStore.put(KEY_SELECTED_IMAGES_DATA, images);
        Intent intent = new Intent(activity, CollageSelectActivity.class);
        intent.putExtra(COLLAGE_TYPE, COLLAGE_TYPE_MULTIFIT);
        activity.startActivityForResult(intent, 2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collage_select;
    }


    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // Runs before the layout is set, so bindView and addPhotoForExternal can rely on the type
        // and both lists already being read.
        mCollageType = getIntent().getIntExtra(COLLAGE_TYPE, COLLAGE_TYPE_NORMAL);
        mAllImages = (List<ImageEntity>) ObjectStore.get(KEY_ALL_IMAGES_DATA, false);
        mSelectImages = (List<ImageEntity>) ObjectStore.get(KEY_SELECTED_IMAGES_DATA, false);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
        // The flag is static and outlives earlier instances, so it must be cleared or a save from
        // a previous session would close this screen.
        isSaved = false;
        mCollageSelector = new ImageSelection();
        // Every adapter below gets this same selector, so a pick in any grid shows up in all of
        // them through onSelectSizeChanged.
        mCollageSelector.setListener(this);
        mCustomToolbarLayout = findViewById(R.id.custom_toolbar_layout);
        mCustomToolbarLayout.attachToActivity(this, R.string.select_photos);

        View addView = getLayoutInflater().inflate(R.layout.layout_collage_add, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        mCustomToolbarLayout.addViewToToolbar(addView, layoutParams);
        mBtnAdd = addView.findViewById(R.id.btn_add);
        mBtnAdd.setOnClickListener(this);
        // Both photo grids share this column count: 6 in landscape, 4 in portrait.
        int columnCount = ScreenUtils.isLandscape(this) ? 6 : 4;
        GalleryRecyclerView galleryRecyclerView = new GalleryRecyclerView(this);
        galleryRecyclerView.setAlwaysScrollToTop(true);
        galleryRecyclerView.setLayoutManager(new GridLayoutManager(this, columnCount, RecyclerView.VERTICAL, false));
        galleryRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this, 1)));
        mAllPhotosAdapter = new CollageImageAdapter(this, mCollageSelector);
        galleryRecyclerView.setAdapter(mAllPhotosAdapter);

        GalleryRecyclerView albumView = new GalleryRecyclerView(this);
        albumView.setAlwaysScrollToTop(true);
        albumView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAlbumAdapter = new CollageAlbumAdapter(this);
        albumView.setAdapter(mAlbumAdapter);

        // Page 0 of the pager is the all-photos grid and page 1 is the album list; the titles list
        // must keep the same order.
        ViewPager viewPager = findViewById(R.id.viewpager);
        List<View> views = new ArrayList<>();
        views.add(galleryRecyclerView);
        views.add(albumView);
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.p_photo_all));
        titles.add(getString(R.string.albums));
        viewPager.setAdapter(new ViewListPagerAdapter(views, titles));

        PagerSlidingTabStrip tabStrip = findViewById(R.id.main_tab_title);
        ColorTheme colorTheme = ((ColorTheme) ThemeManager.getInstance().getTheme());
        tabStrip.setTabTextColor(colorTheme.getToolbarColor(), colorTheme.getSecondaryTextColor());
        tabStrip.setIndicatorColor(colorTheme.getToolbarColor());
        tabStrip.setViewPager(viewPager);

        // Album photos appear in a separate layout over the pager, not as a third page;
        // onBackPressed hides it again.
        mAlbumPhotoLayout = findViewById(R.id.album_photo_layout);
        GalleryRecyclerView photoRecyclerView = findViewById(R.id.recyclerview_album_photo);
        photoRecyclerView.setAlwaysScrollToTop(true);
        photoRecyclerView.setLayoutManager(new GridLayoutManager(this, columnCount, RecyclerView.VERTICAL, false));
        photoRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this, 1)));
        mAlbumImageAdapter = new CollageImageAdapter(this, mCollageSelector);
        photoRecyclerView.setAdapter(mAlbumImageAdapter);

        mSelectPhotoRecyclerView = findViewById(R.id.recyclerview_select);
        mSelectPhotoRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mCollageSelectAdapter = new CollageSelectAdapter(this, mCollageSelector);
        mSelectPhotoRecyclerView.setAdapter(mCollageSelectAdapter);
        // Dragging an item in the selected strip reorders the selector itself, so the editor gets
        // photos in the dragged order.
        ItemMoveListener itemTouchCallback = (srcPosition, targetPosition) -> mCollageSelector.move(srcPosition, targetPosition);
        new ItemTouchHelper(new ItemTouchCallback(itemTouchCallback)).attachToRecyclerView(mSelectPhotoRecyclerView);

        mSelectSize = findViewById(R.id.collage_select_size);
        // Starts at zero selected; onSelectSizeChanged rewrites this text with the live count.
        mSelectSize.setText(String.format(getString(R.string.p_selected_amount), 0, mCollageType == COLLAGE_TYPE_NORMAL ? 18 : 9));
        mBtnNext = findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);
        mPreviewPager = new PreviewPager(this);
        // Must come after all adapters exist, because adding to the selector fires
        // onSelectSizeChanged, which refreshes them.
        addPhotoForExternal();
    }


    /**
     * 添加选中的图片
     */
    public void addPhotoForExternal() {
        int max = mCollageType == COLLAGE_TYPE_NORMAL ? 18 : 9;
        if (mSelectImages != null) {
            for (ImageEntity selectImage : mSelectImages) {
                // SVG files are skipped with a toast, and the loop goes on to the next image.
                if (FileUtils.isSvgPath(selectImage.getData())) {
                    ToastUtils.showShortToast(this, R.string.svg_refuse_collage);
                    continue;
                }
                // Stops at the limit. With the normal type and 20 non-SVG images passed in, the
                // first 18 are added; the 19th shows the limit toast and ends the loop, so the
                // 20th is never looked at.
                if (mCollageSelector.getSelected().size() < max) {
                    mCollageSelector.add(selectImage);
                } else {
                    ToastUtils.showShortToast(this, String.format(getString(R.string.p_photo_amount_tip), max));
                    break;
                }
            }
        }
        if (mAllImages != null) {
            mAllPhotosAdapter.setImages(mAllImages);
        }
        // Albums are always loaded in the background. The full photo list is loaded there only
        // when none was passed in.
        ThreadPools.getIoExecutor().execute(dataRun);
    }

    public void addPhoto(ImageEntity image) {
        int max = mCollageType == COLLAGE_TYPE_NORMAL ? 18 : 9;
        // The limit is checked before the SVG check, so a full selection shows the limit toast
        // even for an SVG file.
        if (mCollageSelector.getSelected().size() >= max) {
            ToastUtils.showShortToast(this, String.format(getString(R.string.p_photo_amount_tip), max));
            return;
        }
        if (FileUtils.isSvgPath(image.getData())) {
            ToastUtils.showShortToast(this, R.string.svg_refuse_collage);
            return;
        }
        mCollageSelector.add(image);
        // The new item is last, so scrolling to the item count brings the end of the strip into
        // view.
        mSelectPhotoRecyclerView.smoothScrollToPosition(mCollageSelectAdapter.getItemCount());
    }


    private final Runnable dataRun = new Runnable() {
        @Override
        public void run() {
            CollageDataHolder holder = new CollageDataHolder();
            // Runs on the IO executor; the result is handed to the UI thread in a holder and never
            // applied to views from here.
            holder.albums = GalleryGroupUtils.getVideoGroups(CollageSelectActivity.this);
            // The database query is skipped when a full list came in through ObjectStore.
            if (mAllImages == null || mAllImages.isEmpty()) {
                holder.allImages = DBManager.getInstance().getPhotosList();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLoadDataEnded(holder);
                }
            });
        }
    };

    private void onLoadDataEnded(CollageDataHolder holder) {
        if (holder != null) {
            mAlbumAdapter.setAlbums(holder.albums);
            // Checks the list again on the UI thread, so a list that is already non-empty is never
            // replaced by the database result.
            if (holder.allImages != null && (mAllImages == null || mAllImages.isEmpty())) {
                mAllImages = holder.allImages;
                mAllPhotosAdapter.setImages(mAllImages);
            }
        }
    }

    public void showAlbum(GroupEntity groupEntity) {
        if (groupEntity == null) {
            return;
        }
        final GroupEntity album = groupEntity;
        // Set before the task is queued. If album A is tapped and then B, A's result reaches the
        // UI thread while B is current and is dropped.
        mCurrentAlbum = groupEntity;
        // The IO task loads the album captured when it was queued. A result is applied only if its
        // album is still the current one when it reaches the UI thread.
        ThreadPools.getIoExecutor().execute(() -> {
            List<ImageEntity> images = GalleryGroupUtils.getSortedImages(album, AppConfig.modeNone);
            runOnUiThread(() -> {
                if (album == mCurrentAlbum) {
                    onLoadAlbumImageEnded(images);
                }
            });
        });
    }

    private void onLoadAlbumImageEnded(List<ImageEntity> images) {
        mAlbumImageAdapter.setImages(images);
        if (mAlbumPhotoLayout.getVisibility() != View.VISIBLE) {
            mAlbumPhotoLayout.setVisibility(View.VISIBLE);
        }
        // Uses mCurrentAlbum, which is the album whose images were just set.
        setToolbarTitle(mCurrentAlbum.getBucketName());
    }

    public void expandPhoto(List<ImageEntity> images, int position) {
        // The add button appears only while the preview is open. It adds the image the preview
        // shows, and onBackPressed hides it again.
        mPreviewPager.show(images, position);
        mBtnAdd.setVisibility(View.VISIBLE);
    }

    public void setToolbarTitle(String title) {
        // Posted to the toolbar's message queue, so the title is set on the UI thread after any
        // pending layout.
        mCustomToolbarLayout.post(new Runnable() {
            @Override
            public void run() {
                mCustomToolbarLayout.setTitle(title);
            }
        });
    }

    @Override
    public boolean needCheckAllFilePermission() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes one layer at a time: the preview first, then the album photo layout, and
        // only then the screen. After the preview closes, the title goes back to the album name if
        // the album layout is still shown.
        if (mPreviewPager.isShowing()) {
            mPreviewPager.hide();
            mBtnAdd.setVisibility(View.INVISIBLE);
            if (mAlbumPhotoLayout.isShown()) {
                setToolbarTitle(mCurrentAlbum.getBucketName());
            } else {
                setToolbarTitle(getString(R.string.select_photos));
            }
        } else if (mAlbumPhotoLayout.isShown()) {
            mAlbumPhotoLayout.setVisibility(View.GONE);
            setToolbarTitle(getString(R.string.select_photos));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is used for every editor launch in onClick. Returning from an editor
        // without a save leaves the flag false, so the user stays here to change the selection.
        if (CollageSelectActivity.isSaved && requestCode == 2) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_clear) {
            // Clearing only happens when something is selected.
            if (mCollageSelector.getSelected().size() > 0) {
                mCollageSelector.clear();
            }
        } else if (viewId == R.id.btn_next) {
            if (mCollageSelector.getSelected().size() > 0) {
                ArrayList photos = new ArrayList<>();
                for (ImageEntity next : mCollageSelector.getSelected()) {
                    // Only entries that report isImage are passed on; each is converted with
                    // GalleryGroupUtils.toPhoto. The order follows the selector, which the strip
                    // can reorder.
                    if (next.isImage()) {
                        photos.add(GalleryGroupUtils.toPhoto(next));
                    }
                }
                if (mCollageType == COLLAGE_TYPE_NORMAL) {
                    // Collage and freestyle get the collage path through setSavePath; stitch and
                    // multi-fit get the same path through setOutputName. Each gets a new
                    // CollageListener.
                    EditorLauncher.openCollage(this, 2, new CollageParams().setPhotos(photos).setSavePath(GalleryGroupUtils.collagePath).setSaveListener(new CollageListener()));
                } else if (mCollageType == COLLAGE_TYPE_FREESTYLE) {
                    EditorLauncher.openFreestyle(this, 2, new FreestyleParams().setPhotos(photos).setSavePath(GalleryGroupUtils.collagePath).setSaveListener(new CollageListener()));
                } else if (mCollageType == COLLAGE_TYPE_PICSEW) {
                    EditorLauncher.openStitch(this, 2, new StitchParams().setPhotos(photos).setOutputName(GalleryGroupUtils.collagePath).setSaveListener(new CollageListener()));
                } else if (mCollageType == COLLAGE_TYPE_MULTIFIT) {
                    EditorLauncher.openMultiFit(this, 2, new MultiFitParams().setPhotos(photos).setOutputName(GalleryGroupUtils.collagePath).setSaveListener(new CollageListener()));
                }
            }

        } else if (viewId == R.id.btn_add) {
            int max = mCollageType == COLLAGE_TYPE_NORMAL ? 18 : 9;
            // Same limit check as in addPhoto, made here before the preview's current image is
            // fetched.
            if (mCollageSelector.getSelected().size() >= max) {
                ToastUtils.showShortToast(this, String.format(getString(R.string.p_photo_amount_tip), max));
                return;
            }
            addPhoto(mPreviewPager.getCurrentImage());
        }
    }

    @Override
    public void onSelectSizeChanged(int currentSize) {
        // The count is taken from the selector, not from currentSize, and shown against the type's
        // limit of 18 or 9.
        mSelectSize.setText(String.format(getString(R.string.p_selected_amount), mCollageSelector.getSelected().size(), mCollageType == COLLAGE_TYPE_NORMAL ? 18 : 9));
        if (mCollageSelector.getSelected().size() == 0) {
            // With nothing selected, the next button gets its plain shape.
            mBtnNext.setBackground(DrawableUtils.getDrawable(this, R.drawable.shape_collage_select_next_none));
        } else {
            Drawable drawable = DrawableUtils.getDrawable(this, R.drawable.shape_collage_select_next);
            // LightingColorFilter multiplies each channel by the tint and adds 0x1, which raises
            // only the blue channel by one; a white pixel of the shape becomes the tint color,
            // with blue one higher up to 255.
            drawable.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getTheme().getTintColor(), 0x1));
            mBtnNext.setBackground(drawable);
        }
        // Both photo grids and the strip are refreshed on every change, so check marks and order
        // stay in step wherever the change came from.
        mAllPhotosAdapter.refreshAllChecks();
        mAlbumImageAdapter.refreshAllChecks();
        mCollageSelectAdapter.notifyDataSetChanged();
    }

    /**
     * Carries the album list and the optional photo list from the IO thread to onLoadDataEnded;
     * allImages stays null when a list was passed in.
     */
    static class CollageDataHolder {
        List albums;
        List allImages;
    }

    /**
     * Handed to the editors inside their params and able to be parcelled. It holds no state, so
     * writing to a parcel stores nothing and reading back builds an empty listener; any copy still
     * sets the same static flag.
     */
    public static class CollageListener implements IPhotoSaveListener {
        @Override
        public void onSaved(List output) {
            // Only sets the flag; the screen closes later, in onActivityResult, when the editor
            // returns with request code 2.
            isSaved = true;
        }

        public static final Creator<CollageListener> CREATOR = new Creator<CollageSelectActivity.CollageListener>() {

            @Override
            public CollageListener createFromParcel(Parcel source) {
                return new CollageListener(source);
            }

            @Override
            public CollageListener[] newArray(int size) {
                return new CollageListener[size];
            }
        };

        public CollageListener() {
        }

        protected CollageListener(Parcel in) {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }
    }
}
