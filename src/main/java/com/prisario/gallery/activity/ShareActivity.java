/*
 * Lets the user share gallery images and videos to another app: a horizontal strip shows every
 * image with a selection check, and up to two rows below list the apps that accept the share. The
 * static launchers put the image list and the selection into ObjectStore, and initData reads them
 * back before any list is built. The app query runs on the IO pool through run(), splits the apps
 * into two rows, and returns to the UI thread to fill the adapters and center the last selected
 * image. Tapping an app builds media URIs on the pool and then fires an explicit SEND or
 * SEND_MULTIPLE intent. The activity finishes with RESULT_OK once that call returns, and switching
 * between one and several selected items re-runs the app query.
 */
package com.prisario.gallery.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.adapter.HeaderAdapter;
import com.prisario.gallery.adapter.HeaderAdapter.HeaderHolder;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ShareAppInfo;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.music.view.square.SquareFactory;
import com.prisario.music.view.square.SquareFrameLayout;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ThreadPool;
import com.mirezo.library.ObjectStore;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.ToastUtils;

import app.gallery.sync.DBManager;
import app.gallery.glide.ImageLoader;
import app.gallery.util.SelectionManager;
import task.ThreadPools;
import app.gallery.util2.AlbumUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class ShareActivity extends BaseActivity implements Runnable {
    private TextView mSelectCount;
    private RecyclerView mImageRecyclerView;
    private RecyclerView mLineOneRecyclerView;
    private RecyclerView mLineTwoRecyclerView;
    private SelectionManager mPictureSelector;
    /**
     * Request code for the share intent; onActivityResult does not compare against it.
     */
    private static final int REQUEST_CODE = 2018;
    /**
     * ObjectStore key for the full image list; share and shareInPreview write it and initData
     * reads it.
     */
    private static final String DATA = "share_data";
    private static final String PICTURE_SELECTOR = "share_selector";
    /**
     * Selection count captured when the app list was last queried; getShareApps, uriLoadFinish and
     * changeTitleSize branch on whether it equals one.
     */
    private int selectedSize;
    private AppAdapter mLineOneAdapter;
    private AppAdapter mLineTwoAdapter;
    private GridLayoutManager mLineOneLayoutManager;
    private GridLayoutManager mLineTwoLayoutManager;
    private ImageAdapter mShareImageAdapter;
    private List<ImageEntity> mAllImages;
    private LinearLayoutManager mImageLayoutManager;
    /**
     * Number of non-empty app rows last applied; dataLoadFinish rebinds the image strip only when
     * a new count differs from it.
     */
    private int mAppLine;

    /**
     * Starts the screen for a result with request code 6. A null selector is replaced by a new one
     * built from allImages through retainSelected. More than 150 selected items shows a toast and
     * opens nothing.
     */
    public static void share(BaseActivity activity, List<ImageEntity> allImages, SelectionManager pictureSelector) {
        if (pictureSelector == null) {
            pictureSelector = new SelectionManager();
            pictureSelector.retainSelected(allImages);
        }
        if (pictureSelector.getSelected().size() > 150) {
            ToastUtils.showShortToast(activity, R.string.share_max_count);
            return;
        }
        Intent intent = new Intent(activity, ShareActivity.class);
        ObjectStore.put(DATA, allImages);
        ObjectStore.put(PICTURE_SELECTOR, pictureSelector);
        activity.startActivityForResult(intent, 6);
    }

    /**
     * Variant used from a preview screen. When no selector is passed, it builds one and also marks
     * the previewed entity selected, then starts the activity without asking for a result.
     */
    public static void shareInPreview(BaseActivity activity, List<ImageEntity> allImages, SelectionManager pictureSelector, ImageEntity entity) {
        if (pictureSelector == null) {
            pictureSelector = new SelectionManager();
            pictureSelector.retainSelected(allImages);
            pictureSelector.setItemSelectedAndNotify(entity, true);
        }
        Intent intent = new Intent(activity, ShareActivity.class);
        ObjectStore.put(DATA, allImages);
        ObjectStore.put(PICTURE_SELECTOR, pictureSelector);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        mImageRecyclerView = findViewById(R.id.image_recyclerview);
        // Kept invisible until scrollToSelected has positioned the strip, so the user never sees
        // it jump.
        mImageRecyclerView.setVisibility(View.INVISIBLE);
        mImageLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mImageRecyclerView.setLayoutManager(mImageLayoutManager);
        mImageRecyclerView.addItemDecoration(new SpaceItemDecoration(4));
        mLineOneRecyclerView = findViewById(R.id.app_recyclerview1);
        mLineTwoRecyclerView = findViewById(R.id.app_recyclerview2);
        mSelectCount = findViewById(R.id.select_count);
        findViewById(R.id.back).setOnClickListener(new ShareClickListener(this));
    }

    /**
     * Static entry into onBackPressed for the click listener created in initView.
     */
    static void onBackClicked(ShareActivity activity, View view) {
        activity.onBackPressed();
    }

    private void initData() {
        mAllImages = (List<ImageEntity>) ObjectStore.get(DATA, false);
        mPictureSelector = (SelectionManager) ObjectStore.get(PICTURE_SELECTOR, false);
        // Both objects must have been placed by a launcher; otherwise AndroidUtil.end is called
        // before any adapter or background task is set up.
        if (mAllImages == null || mPictureSelector == null) {
            AndroidUtil.end(this);
            return;
        }
        selectedSize = mPictureSelector.getSelected().size();
        mSelectCount.setText(getString(R.string.selected_count, selectedSize));
        // Each row starts with one span; dataLoadFinish later sets the span count to the number of
        // apps in that row, so every app gets its own column.
        mLineOneLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        mLineTwoLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        mLineOneRecyclerView.setLayoutManager(mLineOneLayoutManager);
        mLineTwoRecyclerView.setLayoutManager(mLineTwoLayoutManager);
        mLineOneAdapter = new AppAdapter();
        mLineTwoAdapter = new AppAdapter();
        mLineOneRecyclerView.setAdapter(mLineOneAdapter);
        mLineTwoRecyclerView.setAdapter(mLineTwoAdapter);
        // The activity itself is the Runnable, so run() performs the package query off the UI
        // thread.
        ThreadPools.getIoExecutor().execute(this);
    }

    @Override
    public void run() {
        // Runs on the IO pool: the package query, the usage lookup and the row split all happen
        // here, and only the finished LoadResult is handed back to the UI thread.
        List<ShareAppInfo> shareApps = getShareApps();
        LoadResult lines = new LoadResult();
        allotAppData(shareApps, lines.lineOne, lines.lineTwo);
        runOnUiThread(new ShareRunnable(this, lines));
    }

    /**
     * Static entry into dataLoadFinish for the helper runnable posted from run().
     */
    static void dispatchDataLoadFinish(ShareActivity activity, LoadResult lines) {
        activity.dataLoadFinish(lines);
    }

    /**
     * Fills the two lists in place. Example with perLine 5 and 7 apps: lineTwoSize is 2, so
     * indexes 1 and 3 go to row two, and 0, 2, 4, 5 and 6 go to row one. With 10 or more apps the
     * split strictly alternates.
     */
    private void allotAppData(List<ShareAppInfo> shareApps, List<ShareAppInfo> lineOne, List<ShareAppInfo> lineTwo) {
        int appSize = shareApps == null ? 0 : shareApps.size();
        if (shareApps == null || shareApps.isEmpty()) {
            return;
        }
        // A single row is used on tablets, or when every icon at 80dp fits in the screen width.
        if (isOneSpan(appSize)) {
            lineOne.addAll(shareApps);
            return;
        }
        // Apps per row is the screen width divided by 80dp, truncated; for example 1080px at 2.75
        // density gives 1080 / 220 = 4.
        int perLine = ScreenUtils.getScreenWidth(this) / DensityUtil.dpToPx(this, 80);
        int lineTwoSize = shareApps.size() - perLine;
        // Odd positions go to the second row while it still has room; the rest fill the first row.
        for (int i = 0; i < appSize; i++) {
            if (i % 2 == 0 || appSize < perLine * 2 && i >= lineTwoSize * 2) {
                lineOne.add(shareApps.get(i));
            } else {
                lineTwo.add(shareApps.get(i));
            }
        }
    }

    private boolean isOneSpan(int appSize) {
        // True when the device is a tablet, or when the apps at 80dp each take less than the
        // screen width; for example 5 apps at 220px make 1100px, which is not below 1080px, so two
        // rows are used.
        return ScreenUtils.isTablet(this) || appSize * DensityUtil.dpToPx(this, 80) < ScreenUtils.getScreenWidth(this);
    }

    private void dataLoadFinish(LoadResult lines) {
        // Counts non-empty rows: row one adds one only if its adapter ends up with items, and row
        // two likewise.
        int appLine = 0;
        if (lines.lineOne != null) {
            appLine += 1;
            List list = lines.lineOne;
            mLineOneLayoutManager.setSpanCount(Math.max(list.size(), 1));
            mLineOneAdapter.setApps(lines.lineOne);
            if (mLineOneAdapter.getItemCount() <= 0) {
                appLine -= 1;
            }
        }
        if (lines.lineTwo != null) {
            mLineTwoLayoutManager.setSpanCount(Math.max(lines.lineTwo.size(), 1));
            mLineTwoAdapter.setApps(lines.lineTwo);
            if (mLineTwoAdapter.getItemCount() > 0) {
                appLine += 1;
            }
        }
        // On the first load the image adapter is created and the centering is posted. Later loads
        // come from changeTitleSize re-queries.
        if (mShareImageAdapter == null) {
            mShareImageAdapter = new ImageAdapter();
            mImageRecyclerView.setAdapter(mShareImageAdapter);
            // Center the last selected image once the list has been laid out.
            mImageRecyclerView.post(new ShareRefreshRunnable(this));
        } else if (appLine != mAppLine) {
            // Rebinds every image item when the number of app rows changed, then stores the new
            // row count.
            mShareImageAdapter.notifyItemRangeChanged(0, mAllImages.size());
            mAppLine = appLine;
        }
        if (ThreadPool.isRtl(this)) {
            // In right-to-left layouts the app rows are scrolled to their right end. The view
            // stays transparent until that posted scroll has run, so the jump is hidden.
            HorizontalScrollView scrollView = findViewById(R.id.app_scrollview);
            scrollView.setAlpha(0);
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_RIGHT);
                    scrollView.setAlpha(1);
                }
            });
        }
    }

    /**
     * Width-to-height ratio for an image cell, capped at 0.75. A null entity or a zero dimension
     * also gives 0.75. For example, 1080x1920 gives 0.5625, and 1920x1080 gives 1.78, which is
     * capped to 0.75.
     */
    private float getRatio(ImageEntity preViewEntity) {
        float ratio;
        if (preViewEntity == null) {
            ratio = 0.75f;
        } else if (preViewEntity.getHeight() != 0 && preViewEntity.getWidth() != 0) {
            ratio = (float) preViewEntity.getWidth() / preViewEntity.getHeight();
        } else {
            ratio = 0.75f;
        }
        ratio = Math.min(ratio, 0.75f);
        return ratio;
    }

    private List<ShareAppInfo> getShareApps() {
        List<ShareAppInfo> shareApps = new ArrayList<>();
        Intent intent = new Intent();
        if (selectedSize == 1) {
            intent.setAction(Intent.ACTION_SEND);
            ImageEntity entity = (ImageEntity) mPictureSelector.getSelected().get(0);
            if (entity.isImage()) {
                intent.setType("image/*");
            } else {
                intent.setType("video/*");
            }
        } else {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
        }
        intent.addCategory("android.intent.category.DEFAULT");
        List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(intent, 0);
        final PackageManager packageManager = getPackageManager();
        for (ResolveInfo info : resolveInfoList) {
            ShareAppInfo mimeData = new ShareAppInfo();
            // The setters are used as they stand: ClassName receives the visible label, and
            // AppName receives the activity class name that uriLoadFinish later passes to
            // ComponentName.
            mimeData.setClassName(info.loadLabel(packageManager).toString());
            mimeData.setPackageName(info.activityInfo.packageName);
            mimeData.setAppName(info.activityInfo.name);
            mimeData.setIcon(info.loadIcon(packageManager));
            // Only exported activities are offered, since only those can be started explicitly
            // from this app.
            if (info.activityInfo.exported) {
                shareApps.add(mimeData);
            }
        }
        List<ShareAppInfo> database = DBManager.getInstance().getAppUsages();
        // Usage data is matched by package name alone, so every share activity of one package gets
        // the same time and count. If several stored rows share a package, the last one matched
        // wins.
        for (ShareAppInfo shareAppInfo : shareApps) {
            for (ShareAppInfo appInfo : database) {
                if (shareAppInfo.getPackageName().equals(appInfo.getPackageName())) {
                    shareAppInfo.setLastUsedTime(appInfo.getLastUsedTime());
                    shareAppInfo.setUsageCount(appInfo.getUsageCount());
                }
            }
        }
        // Collections.sort is stable, so the second sort decides the final order and the first
        // sort only orders the entries the second treats as equal.
        Collections.sort(shareApps, new ShareEntityReverseComparator());
        Collections.sort(shareApps, new ShareEntityComparator());
        return shareApps;
    }

    /**
     * Orders by last-used time in descending order: a more recent o1 returns -1 and sorts first.
     */
    static int compareByWeight(ShareAppInfo o1, ShareAppInfo o2) {
        if (o1.getLastUsedTime() < o2.getLastUsedTime()) {
            return 1;
        } else if (o1.getLastUsedTime() > o2.getLastUsedTime()) {
            return -1;
        }
        return 0;
    }

    /**
     * Orders by usage count in descending order: a higher count sorts first, and equal counts
     * return 0.
     */
    static int compareByCount(ShareAppInfo o1, ShareAppInfo o2) {
        if (o1.getUsageCount() == o2.getUsageCount()) {
            return 0;
        }
        return o1.getUsageCount() < o2.getUsageCount() ? 1 : -1;
    }

    /**
     * Centers the last selected image once the list has been laid out.
     */
    static void scrollToSelected(ShareActivity activity) {
        ImageEntity preViewEntity = activity.mPictureSelector.getLastSelected();
        float ratio = activity.getRatio(preViewEntity);
        // The cell width is the ratio times the strip height, and padding is half the space left
        // over. For example, a ratio of 0.5625 and a height of 400 give 225, and on a 1080px
        // screen the offset is (1080 - 225) / 2 = 427.
        int imageSize = (int) (ratio * activity.mImageRecyclerView.getHeight());
        int padding = (ScreenUtils.getScreenWidth(activity) - imageSize) / 2;
        activity.mImageLayoutManager.scrollToPositionWithOffset(activity.mAllImages.indexOf(preViewEntity), padding);
        activity.mImageRecyclerView.setVisibility(View.VISIBLE);
    }

    private class AppAdapter extends RecyclerView.Adapter {
        /**
         * setApps replaces this reference with the row list from LoadResult rather than copying
         * it.
         */
        private List<ShareAppInfo> apps = new ArrayList<>();

        @Override
        public int getItemCount() {
            return apps != null ? apps.size() : 0;
        }

        public void bindApp(AppHolder holder, int position) {
            holder.bind(apps.get(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindApp((AppHolder) holder, position);
        }

        @Override
        public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppHolder(getLayoutInflater().inflate(R.layout.item_share_app, parent, false));
        }

        /**
         * Swaps the whole list and redraws every item; there is no diffing.
         */
        public void setApps(List<ShareAppInfo> apps) {
            this.apps = apps;
            notifyDataSetChanged();
        }
    }

    /**
     * Carries both app rows from the pool thread to the UI thread. The two lists start empty and
     * allotAppData fills them in place.
     */
    static class LoadResult {
        List<ShareAppInfo> lineOne = new ArrayList<>();
        List<ShareAppInfo> lineTwo = new ArrayList<>();
    }

    class AppHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView mImageView;
        private final TextView mTextView;
        private ShareAppInfo mShareApp;

        AppHolder(View view) {
            super(view);
            mImageView = view.findViewById(R.id.item_puzzle_popup_image);
            mTextView = view.findViewById(R.id.item_puzzle_popup_name);
            view.setOnClickListener(this);
        }

        void bind(ShareAppInfo entity) {
            mImageView.setImageDrawable(entity.getIcon());
            mTextView.setText(entity.getClassName());
            mShareApp = entity;
        }

        @Override
        public void onClick(View v) {
            // Rechecks the selection, because the user can deselect everything or pass 150 items
            // after the screen opens.
            if (mPictureSelector.getSelected().isEmpty()) {
                ToastUtils.showShortToast(ShareActivity.this, R.string.selected_picture);
                return;
            }
            if (mPictureSelector.getSelected().size() > 150) {
                ToastUtils.showShortToast(ShareActivity.this, R.string.share_max_count);
                return;
            }
            try {
                // Copies the selection first, so toggles made while the pool task runs do not
                // change the list being shared.
                List<ImageEntity> entities = new ArrayList<>(mPictureSelector.getSelected());
                ThreadPools.getIoExecutor().execute(new AppHolderListRunnable(this, entities));
            } catch (Exception e) {
            }
        }

        static void prepareUris(AppHolder holder, List<ImageEntity> entities) {
            holder.loadUris(entities);
        }

        /**
         * Runs on the IO pool: it records the tapped app's usage, converts the entities to media
         * URIs, and only then returns to the UI thread to start the target app.
         */
        private void loadUris(List<ImageEntity> entities) {
            DBManager.getInstance().updateAppUsage(mShareApp);
            ArrayList<Uri> uris = AlbumUtil.getMediaUris(ShareActivity.this, entities);
            runOnUiThread(new AppHolderCacheRunnable(this, uris));
        }

        static void finishUriLoad(AppHolder holder, ArrayList<Uri> uris) {
            holder.uriLoadFinish(uris);
        }


        private void uriLoadFinish(ArrayList<Uri> uris) {
            Intent intent = new Intent();
            // The explicit component sends the share straight to the tapped activity, without a
            // system chooser.
            intent.setComponent(new ComponentName(mShareApp.getPackageName(), mShareApp.getAppName()));
            if (selectedSize == 1) {
                intent.setAction(Intent.ACTION_SEND);
                // A single share sends only the first URI, matching the single entity read on the
                // next line.
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                ImageEntity entity = (ImageEntity) mPictureSelector.getSelected().get(0);
                if (entity.isImage()) {
                    intent.setType("image/*");
                } else {
                    intent.setType("video/*");
                }
            } else {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putExtra(Intent.EXTRA_STREAM, uris);
                String type = "image/*";
                for (Object selected : mPictureSelector.getSelected()) {
                    if (!((ImageEntity) selected).isImage()) {
                        type = "*/*";
                        break;
                    }
                }
                intent.setType(type);
            }
            // Lets the receiving app read the passed content URIs on Android N and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any return from the launched app, whatever its codes, ends this screen with RESULT_OK
        // for the caller that used request code 6.
        setResult(RESULT_OK);
        finish();
    }

    private class ImageAdapter extends HeaderAdapter {
        @Override
        protected int getContentCount() {
            // A null image list yields zero content items, so the strip stays empty.
            return mAllImages == null ? 0 : mAllImages.size();
        }

        @Override
        public void onBindContent(HeaderHolder holder, int position, List payloads) {
            ((ImageHolder) holder).bind(mAllImages.get(position));
        }

        @Override
        public HeaderHolder onCreateContentHolder(ViewGroup parent, int viewType) {
            return new ImageHolder(getLayoutInflater().inflate(R.layout.share_image_item, parent, false));
        }
    }

    class ImageHolder extends HeaderHolder implements View.OnClickListener {
        private final SquareFrameLayout mSquareLayout;
        private final ClickAnimImageView album;
        private final ColorImageView check;
        private final ImageView videoIcon;
        private ImageEntity imageEntity;

        ImageHolder(View view) {
            super(view);
            mSquareLayout = view.findViewById(R.id.square_layout);
            album = view.findViewById(R.id.item_image_view);
            check = view.findViewById(R.id.item_image_select);
            check.setBackgroundView(view.findViewById(R.id.item_image_select_bg));
            videoIcon = view.findViewById(R.id.video_icon);
            itemView.setOnClickListener(this);
        }

        void bind(ImageEntity item) {
            imageEntity = item;
            // The cell shape follows getRatio, so tall images keep their own ratio and wide or
            // unknown ones use 0.75.
            mSquareLayout.setSquare(SquareFactory.create(1, getRatio(item)));
            boolean isSelect = mPictureSelector.isSelected(imageEntity);
            check.setSelected(isSelect);
            check.setColorEnabled(isSelect);
            videoIcon.setVisibility(imageEntity.isImage() ? View.GONE : View.VISIBLE);
            ImageLoader.loadActivityImage(ShareActivity.this, imageEntity, album);
        }

        @Override
        public void onClick(View view) {
            album.startAlpha();
            // The new state is the inverse of the check view, which bind and onClick keep equal to
            // the selector.
            boolean isSelect = !check.isSelected();
            mPictureSelector.setItemSelectedAndNotify(imageEntity, isSelect);
            check.setSelected(isSelect);
            check.setColorEnabled(isSelect);
            changeTitleSize();
        }
    }

    private void changeTitleSize() {
        // A re-query is needed only when the count crosses the single-item boundary. For example,
        // 1 to 2 or 0 to 1 triggers it, while 2 to 3 does not.
        if (selectedSize != 1 && mPictureSelector.getSelected().size() == 1 ||
                selectedSize == 1 && mPictureSelector.getSelected().size() != 1) {
            // Updated before the pool task starts, because getShareApps reads selectedSize to
            // choose the intent action and type.
            selectedSize = mPictureSelector.getSelected().size();
            // Re-queries the matching apps on the pool, because the candidate apps depend on
            // whether one item (ACTION_SEND with image or video type) or several
            // (ACTION_SEND_MULTIPLE) are selected, and that just changed.
            ThreadPools.getIoExecutor().execute(this);
        }
        // Always refreshes the count and the title, whether or not a re-query was started.
        selectedSize = mPictureSelector.getSelected().size();
        mSelectCount.setText(getString(R.string.selected_count, selectedSize));
    }
}
