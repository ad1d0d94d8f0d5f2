/*
 * Shows a full-screen share sheet with a horizontal strip of the media being shared and a list of
 * apps that accept it, then launches the chosen app with content URIs. create() puts the images,
 * selector and preview flag into an activity-scoped ShareViewModel, and onCreateView reads them
 * back, so a re-created dialog finds the same inputs. App discovery runs on the IO executor (run,
 * loadShareApps, getShareApps) and hands its result to the UI thread (onShareAppsLoaded,
 * dataLoadFinish), which first fills the app list and then reveals the image strip. Sharing
 * follows the same pattern: URIs are built off the main thread, the intent is started on it, and
 * the shareStarted flag lets onResume close the dialog once the user comes back.
 */
package com.prisario.gallery.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.base.activity.BDialog;
import com.prisario.gallery.adapter.HeaderAdapter;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.ShareResultHelper;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ShareAppInfo;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.module.theme.view.ColorTextView;
import com.prisario.gallery.view.recyclerview.ScrollToCenterLayoutManager;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.music.view.square.SquareFactory;
import com.prisario.music.view.square.SquareFrameLayout;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.ToastUtils;
import com.mirezo.library.StatusBarUtils;
import com.lb.library.view.ViewOutlineUtil;

import app.gallery.glide.ImageLoader;
import app.gallery.sync.DBManager;
import app.gallery.util.SelectionManager;
import app.gallery.util2.AlbumUtil;
import app.gallery.util2.TextFormatUtils;
import app.gallery.util2.ViewHelper;
import app.media2.MediaFiles;
import app.theme.ColorTheme;
import theme.Theme;
import theme.ThemeManager;
import task.ThreadPools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class ShareDialog extends BDialog<BaseActivity> {
    private SelectionManager mPictureSelector;
    private ColorTextView mSelectCount;
    private LinearLayoutManager mImageLayoutManager;
    private List<ImageEntity> mAllImages;
    private RecyclerView mAppRecyclerView;
    private AppAdapter mAppAdapter;
    private RecyclerView mImageRecyclerView;
    private ImageAdapter mShareImageAdapter;
    private int selectedSize;
    private boolean isBack;
    private View mAppBottomLayout;
    private View mImageLayout;
    private View mDialogLayout;
    private LottieAnimationView mAnimationView;
    private int horizontalPadding;
    private boolean isPreview;

    public static ShareDialog create(BaseActivity activity, List<ImageEntity> images, SelectionManager pictureSelector, boolean preview) {
        // The ViewModel is scoped to the activity's store, so these values outlive the dialog
        // instance; shareStarted is cleared so a flag left over from an earlier share cannot make
        // onResume dismiss this one at once.
        ShareViewModel shareViewModel = new ViewModelProvider(activity.getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication())).get(ShareViewModel.class);
        shareViewModel.setImages(images);
        shareViewModel.setPictureSelector(pictureSelector);
        shareViewModel.setPreview(preview);
        shareViewModel.setShareStarted(false);
        return new ShareDialog();
    }

    @Override
    protected void setSystemUiFlags(Dialog dialog, Window window) {
        window.getDecorView().
                setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Light bar icons are used only when the theme is light and the dialog is in preview mode;
        // in every other case the bars get the dark style.
        boolean isLight = ((ColorTheme) ThemeManager.getInstance().getCurrentTheme()).isLight() && isPreview;
        StatusBarUtils.applyBarStyle(window, isLight, getStatusBaColor(), true, isLight, getNavigationBarColor());
    }

    @Override
    public void requestRefreshSystemUI() {
        // Refreshes isPreview from the ViewModel before the base refresh runs, because
        // setSystemUiFlags reads this field and onCreateView may not have set it yet.
        isPreview = new ViewModelProvider(mActivity.getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(mActivity.getApplication())).get(ShareViewModel.class).isPreview();
        super.requestRefreshSystemUI();
    }

    @Override
    protected void resetWindowLayoutParams(WindowManager.LayoutParams params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On Android P and newer, lets the window extend into display-cutout areas on the
            // short edges, to go with the transparent, full-screen layout flags.
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        super.resetWindowLayoutParams(params);
    }

    @Override
    protected final int getWidth(Configuration newConfig) {
        // The window always fills the screen; the visible panel is sized inside it by
        // setLayoutManager, and taps on the rest of root_view are handled by dismissIfBack.
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected final int getHeight(Configuration newConfig) {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected boolean isTransparentSystemBarStyle() {
        return true;
    }

    private void changeTitleSize() {
        // Reloads the app list only when the count crosses the single-item boundary, because
        // getShareApps queries ACTION_SEND for exactly one item and ACTION_SEND_MULTIPLE
        // otherwise. For example, going from 2 to 1 or from 1 to 3 triggers run(), but going from
        // 3 to 4 does not.
        if ((selectedSize != 1 && mPictureSelector.getSelected().size() == 1) || (selectedSize == 1 && mPictureSelector.getSelected().size() != 1)) {
            selectedSize = mPictureSelector.getSelected().size();
            run();
        }
        // Always stored, so setSelectCount, which reads selectedSize and not the selector, shows
        // the new count.
        selectedSize = mPictureSelector.getSelected().size();
        setSelectCount();
    }

    private void dataLoadFinish(List<ShareAppInfo> list) {
        // A null list leaves the current app list in place.
        if (list != null) {
            mAppAdapter.setShareApps(list);
        }
        // The image adapter is created only on the first load; later reloads from changeTitleSize
        // only update the apps, so the image strip keeps its scroll position.
        if (mShareImageAdapter == null) {
            mShareImageAdapter = new ImageAdapter();
            mImageRecyclerView.setAdapter(mShareImageAdapter);
            mImageRecyclerView.post(new ShareDialogShowImagesRunnable(this));
        }
    }

    static void showImageList(ShareDialog dialog) {
        // The strip starts INVISIBLE in onCreateView, so it still takes up layout space; here it
        // is shown and the loading animation is stopped and hidden.
        dialog.mImageRecyclerView.setVisibility(View.VISIBLE);
        dialog.mAnimationView.pauseAnimation();
        dialog.mAnimationView.setVisibility(View.GONE);
        // Posted so the scroll runs after the newly visible list has laid out its items.
        dialog.mImageRecyclerView.post(new ShareDialogScrollRunnable(dialog));
    }

    static void scrollToSelected(ShareDialog dialog) {
        ImageEntity entity = dialog.mPictureSelector.getLastSelected();
        try {
            // indexOf gives -1 when the last selected entity is not in the list; any exception
            // from the lookup or the scroll is swallowed, so the strip just keeps its position.
            int index = dialog.mAllImages.indexOf(entity);
            dialog.mImageLayoutManager.scrollToPosition(index);
        } catch (Exception ignored) {
        }
    }

    private float getRatio(ImageEntity entity) {
        // Lower bound on the width/height ratio: 15% of the screen width divided by the strip's
        // height. With a 1080 px screen and a 600 px strip it is 162/600 = 0.27. If the strip has
        // no height yet, the float division gives Infinity and the result below becomes 1.
        float ratio = (ScreenUtils.getScreenWidth(mActivity) * 0.15f) / mImageRecyclerView.getHeight();
        float itemRatio = 0.75f;
        // Entities without a known size fall back to 0.75. Otherwise the aspect ratio is clamped
        // to [lower bound, 1]: with the bound 0.27, a 4000x3000 image gives 1, a 1000x3000 image
        // gives 0.333, and a 500x3000 image (0.167) gives 0.27.
        if (entity != null && entity.getHeight() != 0 && entity.getWidth() != 0) {
            float boundedRatio = Math.max(ratio, ((float) entity.getWidth() / entity.getHeight()));
            itemRatio = Math.min(boundedRatio, 1f);
        }
        return itemRatio;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads the inputs that create() stored; if either list or selector is missing, the dialog
        // closes itself and returns the inflated view without wiring it.
        ShareViewModel shareViewModel = new ViewModelProvider(mActivity.getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(mActivity.getApplication())).get(ShareViewModel.class);
        mAllImages = shareViewModel.getImages();
        mPictureSelector = shareViewModel.getPictureSelector();
        isPreview = shareViewModel.isPreview();
        isBack = true;
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_share, null);
        if (mAllImages == null || mPictureSelector == null) {
            dismiss();
            return contentView;
        }

        // A single image gets no side padding; for several images, 46 dp on each side lets the
        // neighbouring items show at the edges of the strip.
        horizontalPadding = mAllImages.size() == 1 ? 0 : DensityUtil.dpToPx(mActivity, 46f);
        // Taps on the full-screen root close the dialog through dismissIfBack. The listener on the
        // panel makes it clickable, so taps inside the panel are consumed and never reach the
        // root.
        contentView.findViewById(R.id.root_view).setOnClickListener(new ShareDialogClickListener(this));
        contentView.findViewById(R.id.linearLayout_view).setOnClickListener(new ShareDialogViewClickListener());
        mAppBottomLayout = contentView.findViewById(R.id.app_layout);
        mAnimationView = contentView.findViewById(R.id.load_anim_view);
        mDialogLayout = contentView.findViewById(R.id.linearLayout_view);
        mSelectCount = contentView.findViewById(R.id.select_count);
        View dividerView1 = contentView.findViewById(R.id.divider_top);
        View dividerView2 = contentView.findViewById(R.id.divider_bottom);
        ColorTheme theme = (ColorTheme) ThemeManager.getInstance().getCurrentTheme();
        mDialogLayout.setBackgroundResource(theme.isLight() ? R.drawable.dialog_share_day_bg : R.drawable.dialog_share_night_bg);
        if (isPreview) {
            // In preview mode an opaque background fills the screen behind the panel; otherwise
            // that view keeps its layout colour.
            int color = theme.isLight() ? 0xFFF6F9FB : 0xFF131416;
            contentView.findViewById(R.id.background_view).setBackgroundColor(color);
        }
        dividerView1.setBackgroundColor(theme.isDark() ? 0x1AFFFFFF : 0xFFF6F9FB);
        dividerView2.setBackgroundColor(theme.isDark() ? 0x1AFFFFFF : 0xFFF6F9FB);
        mImageLayout = contentView.findViewById(R.id.image_layout);
        mImageRecyclerView = contentView.findViewById(R.id.image_recyclerview);
        // Kept hidden while the loading animation plays; showImageList reveals it once the app
        // list has loaded.
        mImageRecyclerView.setVisibility(View.INVISIBLE);
        mImageRecyclerView.setNestedScrollingEnabled(false);
        mImageLayoutManager = new ScrollToCenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        mImageRecyclerView.setLayoutManager(mImageLayoutManager);
        mImageRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 6));
        mAppRecyclerView = contentView.findViewById(R.id.app_recyclerview);
        mAppRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dpToPx(mActivity, 4f), DensityUtil.dpToPx(mActivity, 2f)));
        // Must run after horizontalPadding and every layout field above are set, because it reads
        // them; onConfigurationChanged calls it again later.
        setLayoutManager();
        initData();
        return contentView;
    }

    private void initData() {
        mAnimationView.setVisibility(View.VISIBLE);
        mAnimationView.playAnimation();
        // selectedSize has to be set before setSelectCount, which reads this field.
        selectedSize = mPictureSelector.getSelected().size();
        setSelectCount(); //设置标题
        //设置适配器
        mAppAdapter = new AppAdapter();
        mAppRecyclerView.setAdapter(mAppAdapter);
        // Starts the background app query; its result arrives in dataLoadFinish on the UI thread.
        run();
    }

    private List<ShareAppInfo> getShareApps() {
        List<ShareAppInfo> mShareAppList = new ArrayList<>();
        Intent shareIntent = new Intent();
        if (mPictureSelector.getSelected().size() == 1) {
            shareIntent.setAction(Intent.ACTION_SEND);
            if (((ImageEntity) mPictureSelector.getSelected().get(0)).isImage())
                shareIntent.setType("image/*");
            else
                shareIntent.setType("video/*");
        } else {
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("image/*");
        }
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> resInfo = mActivity.getPackageManager().queryIntentActivities(shareIntent, 0);
        PackageManager pm = mActivity.getPackageManager();
        for (ResolveInfo info : resInfo) {
            ShareAppInfo shareAppInfo = new ShareAppInfo();
            // The visible label goes into className, and the activity's class name goes into
            // appName; uriLoadFinish later pairs appName with packageName to build the explicit
            // ComponentName.
            shareAppInfo.setClassName(info.loadLabel(pm).toString());
            shareAppInfo.setPackageName(info.activityInfo.packageName);
            shareAppInfo.setAppName(info.activityInfo.name);
            shareAppInfo.setIcon(info.loadIcon(pm));
            // Only exported activities are kept, since others cannot be started from this app.
            if (info.activityInfo.exported) {
                mShareAppList.add(shareAppInfo);
            }
        }
        // 获取应用的使用信息
        List<ShareAppInfo> usageInfoList = DBManager.getInstance().getAppUsages();
        // Copies the stored last-used time and usage count onto each found app whose package name
        // matches. This is a nested scan costing apps × records, and if a package has several
        // records the last one wins.
        for (ShareAppInfo appInfo : mShareAppList) {
            for (ShareAppInfo usageInfo : usageInfoList) {
                if (appInfo.getPackageName().equals(usageInfo.getPackageName())) {
                    appInfo.setLastUsedTime(usageInfo.getLastUsedTime());
                    appInfo.setUsageCount(usageInfo.getUsageCount());
                }
            }
        }
        // Collections.sort is stable, so after the second sort the order is usage count
        // descending, with ties kept in recency order from the first sort. For example, counts 5,
        // 5, 2 with times 10 and 20 on the two fives put the time-20 app first.
        Collections.sort(mShareAppList, new ShareDialogPriorityComparator());
        Collections.sort(mShareAppList, new ShareDialogUsageComparator());
        return mShareAppList;
    }

    static int compareByPriority(ShareAppInfo app1, ShareAppInfo app2) {
        // Orders by lastUsedTime descending, so the most recently used app comes first; equal
        // times compare as 0.
        if (app1.getLastUsedTime() < app2.getLastUsedTime())
            return 1;
        else if (app1.getLastUsedTime() > app2.getLastUsedTime())
            return -1;
        return 0;
    }

    static int compareByUsage(ShareAppInfo app1, ShareAppInfo app2) {
        // Arguments are swapped, which sorts by usage count descending.
        return Integer.compare(app2.getUsageCount(), app1.getUsageCount());
    }

    static void dismissIfBack(ShareDialog dialog, View view) {
        // isBack is false for about 500 ms after the More cell opens ShareMoreAppDialog, so a tap
        // on the root during that window does not close this dialog.
        if (dialog.isBack) {
            dialog.dismiss();
        }
    }

    /**
     * Does nothing.
     */
    static void onEmptyClick(View view) {
    }

    /**
     * Public entry point that queues the app query; it is also called from changeTitleSize when
     * the intent type has to change.
     */
    public void run() {
        ThreadPools.getIoExecutor().execute(new ShareDialogLoadAppsRunnable(this));
    }

    static void loadShareApps(ShareDialog dialog) {
        // Runs on the IO executor; the package manager query and the database read happen here,
        // and only the result is posted to the UI thread.
        List<ShareAppInfo> shareAppInfoList = dialog.getShareApps();
        dialog.mActivity.runOnUiThread(new ShareDialogAppsLoadedRunnable(dialog, shareAppInfoList));
    }

    static void onShareAppsLoaded(ShareDialog dialog, List<ShareAppInfo> list) {
        dialog.dataLoadFinish(list);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        // Rotation changes which layout branch applies, so the sizes and the app layout manager
        // are rebuilt.
        setLayoutManager();
    }

    public void setLayoutManager() {
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) mImageLayout.getLayoutParams();
        LinearLayout.LayoutParams appBottomParams = (LinearLayout.LayoutParams) mAppBottomLayout.getLayoutParams();
        LinearLayout.LayoutParams dialogParams = (LinearLayout.LayoutParams) mDialogLayout.getLayoutParams();
        // In landscape the panel is 5/6 of the screen width, the app area is a single 110 dp
        // horizontal row, and the image area wraps its content. In portrait the image area is a
        // square of the screen width minus 10 dp, the app area is 220 dp, and apps sit in a
        // 5-column grid, so the capped 10 cells form two rows.
        if (ScreenUtils.isLandscape(mActivity)) {
            imageParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            imageParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            appBottomParams.height = DensityUtil.dpToPx(mActivity, 110f);
            dialogParams.width = ScreenUtils.getScreenWidth(mActivity) * 5 / 6;
            mImageRecyclerView.setPadding(horizontalPadding, DensityUtil.dpToPx(mActivity, 20f), horizontalPadding, DensityUtil.dpToPx(mActivity, 30f));
            mAppRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        } else {
            imageParams.width = ScreenUtils.getScreenWidth(mActivity) - DensityUtil.dpToPx(mActivity, 10f);
            imageParams.height = ScreenUtils.getScreenWidth(mActivity) - DensityUtil.dpToPx(mActivity, 10f);
            appBottomParams.height = DensityUtil.dpToPx(mActivity, 220f);
            dialogParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mImageRecyclerView.setPadding(horizontalPadding, 0, horizontalPadding, DensityUtil.dpToPx(mActivity, 30f));
            mAppRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 5, RecyclerView.VERTICAL, false));
        }
        // Rebinding makes the holders recompute their item sizes for the new orientation.
        if (mShareImageAdapter != null) mShareImageAdapter.notifyDataSetChanged();
        if (mShareImageAdapter != null) mAppAdapter.notifyDataSetChanged();
    }

    private ShareViewModel getShareViewModel() {
        return new ViewModelProvider(mActivity.getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(mActivity.getApplication())).get(ShareViewModel.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against running before the dialog is attached to its activity.
        if (mActivity == null || !isAdded()) {
            return;
        }
        ShareViewModel shareViewModel = getShareViewModel();
        // shareStarted was set just before startActivity in uriLoadFinish, so coming back here
        // means the target app was opened. The flag is cleared first so a later resume does not
        // repeat this, and the share result is reported only outside preview mode.
        if (shareViewModel.isShareStarted()) {
            shareViewModel.setShareStarted(false);
            dismissAllowingStateLoss();
            if (!isPreview) ShareResultHelper.sendShareResult(mActivity);
        }
    }

    public void setSelectCount() {  //设置标题
        // Both flags start true and each entity clears one. An empty selection therefore leaves
        // both true, but the selectedSize != 0 checks send it to the select_item text; a mix of
        // photos and videos ends up with select_items.
        boolean isAllImage = true;
        boolean isAllVideo = true;
        for (ImageEntity entity : (List<ImageEntity>) mPictureSelector.getSelected()) {
            if (entity.isImage()) {
                isAllVideo = false;
            } else {
                isAllImage = false;
            }
        }
        // Uses the cached selectedSize and not the selector's current size, so callers must update
        // selectedSize first.
        if (isAllImage && selectedSize != 0) {
            if (selectedSize > 1) {
                mSelectCount.setText(mActivity.getString(R.string.photos_format, TextFormatUtils.formatCount(selectedSize)));
            } else {
                mSelectCount.setText(mActivity.getString(R.string.photo_format, TextFormatUtils.formatCount(selectedSize)));
            }
        } else if (isAllVideo && selectedSize != 0) {
            if (selectedSize > 1) {
                mSelectCount.setText(mActivity.getString(R.string.videos_format, TextFormatUtils.formatCount(selectedSize)));
            } else {
                mSelectCount.setText(mActivity.getString(R.string.video_format, TextFormatUtils.formatCount(selectedSize)));
            }
        } else {
            if (selectedSize == 0) {
                mSelectCount.setText(mActivity.getString(R.string.select_item, selectedSize));
            } else {
                mSelectCount.setText(mActivity.getString(R.string.select_items, selectedSize));
            }
        }
    }

    @Override
    protected Drawable createBackgroundDrawable() {
        // The window background uses the navigation bar colour.
        return new ColorDrawable(getNavigationBarColor());
    }

    class AppHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView mImageView;
        private final ColorTextView mTextView;
        /**
         * True only for the tenth cell when there are more than ten apps; that cell opens the full
         * list instead of sharing.
         */
        private boolean isMore;
        private ShareAppInfo mShareApp;
        /**
         * The full sorted list, not only the ten shown, so ShareMoreAppDialog can list every app.
         */
        private List<ShareAppInfo> mShareAppList;

        AppHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.item_puzzle_popup_image);
            mTextView = itemView.findViewById(R.id.item_puzzle_popup_name);
            itemView.setOnClickListener(this);
        }

        void bind(ShareAppInfo appInfo, List<ShareAppInfo> shareApps, boolean isMore) {
            this.isMore = isMore;
            this.mShareAppList = shareApps;
            this.mShareApp = appInfo;
            Theme theme = ThemeManager.getInstance().getCurrentTheme();
            if (isMore) {
                mImageView.setImageResource(theme.isDark() ? R.drawable.icon_share_more_night_app : R.drawable.icon_share_more_app);
                mTextView.setText(getString(R.string.p_more));
            } else {
                mImageView.setImageDrawable(appInfo.getIcon());
                mTextView.setText(appInfo.getClassName());
            }
        }

        @Override
        public void onClick(View v) {
            // Fast repeated taps are ignored. Sharing is refused when nothing is selected or when
            // more than 150 items are selected.
            if (!ViewHelper.isFastClick()) {
                if (mPictureSelector.getSelected().isEmpty()) {
                    ToastUtils.showShortToast(mActivity, R.string.selected_picture);
                    return;
                }
                if (mPictureSelector.getSelected().size() > 150) {
                    ToastUtils.showShortToast(mActivity, R.string.share_max_count);
                    return;
                }
                if (isMore) {
                    // Blocks root-tap dismissal while the More dialog opens; setBackEnabled,
                    // reached through enableBack, sets the flag back, and a runnable is posted 500
                    // ms later for that.
                    isBack = false;
                    itemView.postDelayed(new AppHolderEnableBackRunnable(this), 500L);
                    ShareMoreAppDialog.create(mActivity, mPictureSelector.getSelected(), mShareAppList, isPreview)
                            .show(mActivity.getSupportFragmentManager(), ShareMoreAppDialog.class.getName());
                } else {
                    try {
                        // Copies the selection so later changes in the image strip do not alter
                        // the list being shared while the background work runs.
                        List<ImageEntity> selectedImages = new ArrayList<>(mPictureSelector.getSelected());
                        ThreadPools.getIoExecutor().execute(new AppHolderShareRunnable(this, selectedImages));

                    } catch (Exception ignored) {
                    }
                }
            }
        }

        static void enableBack(AppHolder holder) {
            holder.setBackEnabled();
        }

        private void setBackEnabled() {
            isBack = true;
        }

        static void prepareAndShare(AppHolder holder, List<ImageEntity> selectedImages) {
            holder.loadUrisAndShare(selectedImages);
        }

        private void loadUrisAndShare(List<ImageEntity> selectedImages) {
            // Runs on the IO executor: records this app's usage first, which feeds the next
            // getShareApps sort, then builds one URI per item.
            DBManager.getInstance().recordAppUsage(mShareApp);
            ArrayList<Uri> uris = new ArrayList<>();
            // On Android R and newer without all-files access, each URI is built from the item's
            // file path one at a time; otherwise the batch helper builds them all at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !MediaFiles.hasAllFilesAccess()) {
                for (ImageEntity entity : selectedImages) {
                    uris.add(AlbumUtil.getFileUriForPath(mActivity, entity.getData()));
                }
            } else {
                uris.addAll(AlbumUtil.getFileUris(mActivity, selectedImages));
            }

            // Starting the target activity and touching the ViewModel happen back on the UI
            // thread.
            mActivity.runOnUiThread(new AppHolderUrisLoadedRunnable(this, uris));
        }

        static void onUrisLoaded(AppHolder holder, ArrayList<Uri> uris) {
            holder.uriLoadFinish(uris);
        }

        private void uriLoadFinish(ArrayList<Uri> uris) {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(mShareApp.getPackageName(), mShareApp.getAppName());
            intent.setComponent(componentName);
            if (selectedSize == 1) {
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                if (((ImageEntity) mPictureSelector.getSelected().get(0)).isImage())
                    intent.setType("image/*");
                else
                    intent.setType("video/*");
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
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
                // On Android N and newer, the receiving app is given read and write permission on
                // the content URIs in the intent.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            ShareViewModel shareViewModel = getShareViewModel();
            // Set before startActivity so that onResume, when the user returns, knows a share
            // happened; it is cleared again if launching throws, so the dialog stays open.
            shareViewModel.setShareStarted(true);
            try {
                mActivity.startActivity(intent);
            } catch (Exception e) {
                shareViewModel.setShareStarted(false);
            }
        }
    }

    private class AppAdapter extends RecyclerView.Adapter<AppHolder> {
        private List<ShareAppInfo> shareApps;

        private AppAdapter() {
            this.shareApps = new ArrayList<>();
        }

        @NonNull
        @Override
        public AppHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AppHolder(getLayoutInflater().inflate(R.layout.item_new_share_app, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AppHolder holder, int position) {
            // Only the cell at position 9 can be the More cell, and only when there are more than
            // ten apps. With 14 apps, ten cells show and the last is More; with exactly 10 apps,
            // all ten are real apps.
            holder.bind(shareApps.get(position), shareApps, shareApps.size() > 10 && position == 9);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            if (ScreenUtils.isLandscape(mActivity)) {
                // Each cell is a fifth of the width minus 20 dp. In landscape the screen height is
                // used instead, which keeps the cells about the same size as in portrait.
                params.width = (ScreenUtils.getScreenHeight(mActivity) - DensityUtil.dpToPx(mActivity, 20f)) / 5;
            } else {
                params.width = (ScreenUtils.getScreenWidth(mActivity) - DensityUtil.dpToPx(mActivity, 20f)) / 5;
            }
        }

        @Override
        public int getItemCount() {
            if (shareApps != null) {
                // At most ten cells are shown; the rest are reached through the More cell.
                return Math.min(shareApps.size(), 10);
            }
            return 0;
        }

        public void setShareApps(List<ShareAppInfo> shareAppInfoList) {
            this.shareApps = shareAppInfoList;
            notifyDataSetChanged();
        }
    }

    class ImageHolder extends HeaderAdapter.HeaderHolder implements View.OnClickListener {
        private final SquareFrameLayout mSquareLayout;
        private final ImageView album;
        private final ColorImageView check;
        private final ImageView videoIcon;
        private ImageEntity imageEntity;
        /**
         * Only the first bind defers the ratio, because the strip may not have a height yet and
         * getRatio divides by it.
         */
        private boolean isFirst = true;

        static void updateSquareRatio(ImageHolder holder) {
            holder.applySquareRatio();
        }

        private void applySquareRatio() {
            // getRatio reads the holder's current entity, so a deferred run uses whatever entity
            // was bound last.
            mSquareLayout.setSquare(SquareFactory.create(1, getRatio(this.imageEntity)));
        }

        ImageHolder(@NonNull View itemView) {

            super(itemView);
            mSquareLayout = itemView.findViewById(R.id.square_layout);
            album = itemView.findViewById(R.id.item_image_view);
            check = itemView.findViewById(R.id.item_image_select);
            check.setBackgroundView(itemView.findViewById(R.id.item_image_select_bg));
            videoIcon = itemView.findViewById(R.id.video_icon);
            itemView.setOnClickListener(this);
            ViewOutlineUtil.clipToRoundRect(album, DensityUtil.dpToPx(mActivity, 6f));
        }

        void bind(ImageEntity imageEntity) {
            this.imageEntity = imageEntity;
            if (isFirst) {
                itemView.post(new ImageHolderSquareRatioRunnable(this));
                isFirst = false;
            } else {
                mSquareLayout.setSquare(SquareFactory.create(1, getRatio(imageEntity)));
            }
            // Landscape-shaped or square items are loaded by width and portrait items by height.
            if (this.imageEntity.getWidth() >= this.imageEntity.getHeight()) {
                ImageLoader.loadImageByWidth(mActivity, this.imageEntity, album);
            } else {
                ImageLoader.loadImageByHeight(mActivity, this.imageEntity, album);
            }
            boolean isSelected = mPictureSelector.isSelected(this.imageEntity);
            check.setSelected(isSelected);
            videoIcon.setVisibility(this.imageEntity.isImage() ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Toggles the selection, updates the check mark at once, then refreshes the title and,
            // if the count crossed one, the app list.
            boolean isSelected = !check.isSelected();
            mPictureSelector.setItemSelectedAndNotify(this.imageEntity, isSelected);
            check.setSelected(isSelected);
            changeTitleSize();
        }
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {

        @NonNull
        @Override
        public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ImageHolder(getLayoutInflater().inflate(R.layout.share_image_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
            holder.bind(mAllImages.get(position));
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.mSquareLayout.getLayoutParams();
            if (ScreenUtils.isLandscape(mActivity)) {
                // In landscape every item is a square of 40% of the screen height. In portrait the
                // height is 75% of the screen width and the width is that times the clamped ratio:
                // with a 1080 px screen and a ratio of 0.333, that is 810 px high and 269 px wide.
                params.width = (int) (ScreenUtils.getScreenHeight(mActivity) * 0.4f);
                params.height = (int) (ScreenUtils.getScreenHeight(mActivity) * 0.4f);
            } else {
                params.width = (int) ((int) (ScreenUtils.getScreenWidth(mActivity) * 0.75f) * getRatio(mAllImages.get(position)));
                params.height = (int) (ScreenUtils.getScreenWidth(mActivity) * 0.75f);
            }
        }

        @Override
        public int getItemCount() {
            return mAllImages == null ? 0 : mAllImages.size();
        }


        @Override
        public void onViewRecycled(@NonNull ImageHolder holder) {
            // Clears the image load for the recycled view so it does not keep the previous item's
            // picture.
            releaseImage(holder);
        }

        public void releaseImage(ImageHolder holder) {
            ImageLoader.clear(mActivity, holder.album);
        }
    }


    /**
     * Activity-scoped holder for the dialog's inputs and the shareStarted flag. create() writes
     * it, and onCreateView, requestRefreshSystemUI, onResume and uriLoadFinish read it, so the
     * values outlive any one dialog instance.
     */
    public static class ShareViewModel extends ViewModel {

        private List images;
        private SelectionManager pictureSelector;
        private boolean preview;
        /**
         * True from the moment an app launch is attempted until onResume consumes it, or until the
         * launch fails.
         */
        private boolean shareStarted;

        public List getImages() {
            return images;
        }

        public SelectionManager getPictureSelector() {
            return pictureSelector;
        }

        public boolean isPreview() {
            return preview;
        }

        public boolean isShareStarted() {
            return shareStarted;
        }

        public void setImages(List images) {
            this.images = images;
        }

        public void setPictureSelector(SelectionManager pictureSelector) {
            this.pictureSelector = pictureSelector;
        }

        public void setPreview(boolean preview) {
            this.preview = preview;
        }

        public void setShareStarted(boolean shareStarted) {
            this.shareStarted = shareStarted;
        }
    }
}
