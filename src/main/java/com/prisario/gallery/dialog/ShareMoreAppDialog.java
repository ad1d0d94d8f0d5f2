/*
 * Shows a full-screen grid of apps to share a set of images and videos with, and sends the media
 * to the app the user taps. create stores the media list, the app list and the preview flag in a
 * ViewModel scoped to the activity. onCreateView, onResume and requestRefreshSystemUI read these
 * values back from that ViewModel, so they outlive recreation of the fragment. A tap checks the
 * item count, builds URIs on the IO executor, then returns to the UI thread to start an explicit
 * ACTION_SEND or ACTION_SEND_MULTIPLE intent. A launching flag in the ViewModel marks a started
 * share; the next onResume uses it to close this dialog and the ShareDialog and to report the
 * result.
 */
package com.prisario.gallery.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.base.activity.BDialog;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.ShareResultHelper;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ShareAppInfo;
import com.prisario.gallery.module.theme.view.ColorTextView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.ToastUtil;
import com.mirezo.library.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import theme.ThemeManager;

import app.theme.ColorTheme;

import app.gallery.sync.DBManager;

import app.media2.MediaFiles;

import task.ThreadPools;

import photo.hd.video.beauty.camera.R;

import app.gallery.util2.AlbumUtil;

public class ShareMoreAppDialog extends BDialog<BaseActivity> {

    private RecyclerView mAppRecyclerView;
    private GridLayoutManager mLayoutManager;
    private View mDialogLayout;
    /**
     * Set in onCreateView from the ViewModel; they stay null until then and may be null if the
     * ViewModel holds null.
     */
    private List<ImageEntity> images;
    private List<ShareAppInfo> mApplist;
    /**
     * In preview mode the bar icon colour changes, an extra backdrop colour is applied, and no
     * share result is reported.
     */
    private boolean isPreview;

    /**
     * Activity-scoped store for the dialog's inputs. launching is true from the moment a share
     * intent is started until onResume consumes it or the start fails.
     */
    public static class ShareMoreAppViewModel extends ViewModel {
        private boolean launching;
        private boolean preview;
        private List<ShareAppInfo> shareApps;
        private List<ImageEntity> images;

        public List<ShareAppInfo> getShareApps() {
            return shareApps;
        }

        public List<ImageEntity> getImages() {
            return images;
        }

        public boolean isPreview() {
            return preview;
        }

        public boolean isLaunching() {
            return launching;
        }

        public void setShareApps(List<ShareAppInfo> shareApps) {
            this.shareApps = shareApps;
        }

        public void setImages(List<ImageEntity> images) {
            this.images = images;
        }

        public void setPreview(boolean preview) {
            this.preview = preview;
        }

        public void setLaunching(boolean launching) {
            this.launching = launching;
        }
    }

    /**
     * The arguments are not kept on the returned instance but written to the activity's ViewModel,
     * so a later create call replaces the data of any dialog already showing. launching is reset
     * so that a flag left from an earlier share cannot dismiss the new dialog on its first
     * onResume.
     */
    public static ShareMoreAppDialog create(BaseActivity activity, List<ImageEntity> images, List<ShareAppInfo> mApplist, boolean isPreview) {
        ViewModelProvider.AndroidViewModelFactory viewModelProvider = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication());
        ShareMoreAppViewModel shareMoreAppViewModel = new ViewModelProvider(activity.getViewModelStore(), viewModelProvider).get(ShareMoreAppViewModel.class);
        shareMoreAppViewModel.setShareApps(mApplist);
        shareMoreAppViewModel.setImages(images);
        shareMoreAppViewModel.setPreview(isPreview);
        shareMoreAppViewModel.setLaunching(false);
        ShareMoreAppDialog dialog = new ShareMoreAppDialog();
        return dialog;
    }

    /**
     * Returns the same instance create wrote to, because both use the activity's ViewModelStore
     * and the same class key; mActivity must already be set.
     */
    private ShareMoreAppViewModel getShareMoreAppViewModel() {
        ViewModelProvider.AndroidViewModelFactory viewModelProvider = ViewModelProvider.AndroidViewModelFactory.getInstance(this.mActivity.getApplication());
        ShareMoreAppViewModel shareMoreAppViewModel = new ViewModelProvider(this.mActivity.getViewModelStore(), viewModelProvider).get(ShareMoreAppViewModel.class);
        return shareMoreAppViewModel;
    }

    @Override
    protected Drawable createBackgroundDrawable() {
        return new ColorDrawable(getNavigationBarColor());
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the panel width and the column count after a rotation or resize.
        setLayoutManager();
    }

    /**
     * Grid cell for one app. bind must run before a click, since the share path reads mShareApp
     * for the database record and the target component.
     */
    class AppHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView mImageView;
        private final ColorTextView mTextView;
        private ShareAppInfo mShareApp;

        AppHolder(View view) {
            super(view);
            mImageView = view.findViewById(R.id.item_puzzle_popup_image);
            mTextView = view.findViewById(R.id.item_puzzle_popup_name);
            view.setOnClickListener(this);
        }

        void bind(ShareAppInfo shareApp) {
            mImageView.setImageDrawable(shareApp.getIcon());
            mTextView.setText(shareApp.getClassName());
            this.mShareApp = shareApp;
        }

        @Override
        public void onClick(View view) {
            // The checks use the outer dialog's images field. An empty list or more than 150 items
            // shows a toast and shares nothing; for example 151 items are rejected and 150 pass.
            if (images.isEmpty()) {
                ToastUtil.showShortToast(mActivity, R.string.selected_picture);
                return;
            }
            if (images.size() > 150) {
                ToastUtil.showShortToast(mActivity, R.string.share_max_count);
                return;
            }
            try {
                // The list is copied before it goes to the IO executor, so the background work
                // sees a fixed snapshot; an exception while submitting is swallowed.
                List<ImageEntity> imageEntities = new ArrayList<>(images);
                ThreadPools.getIoExecutor().execute(new ShareMoreAppShareRunnable(this, imageEntities));
            } catch (Exception e) {

            }

        }

        /**
         * Static bridge that lets helper runnables reach the private loadUris.
         */
        static void prepareUrisAndShare(AppHolder holder, List<ImageEntity> imageEntities) {
            holder.loadUris(imageEntities);
        }

        /**
         * Runs off the UI thread. It records the chosen app in the database first, then builds the
         * URIs. On API 30 and later without all-files access, each path becomes a media content
         * URI one at a time; otherwise AlbumUtil.getMediaUris converts the whole list. The result
         * is posted back to the UI thread for the launch.
         */
        private void loadUris(List<ImageEntity> imageEntities) {
            DBManager.getInstance().recordShareApp(mShareApp);
            ArrayList<Uri> uris = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !MediaFiles.hasAllFilesAccess()) {
                for (ImageEntity entity : imageEntities) {
                    uris.add(AlbumUtil.getImageUriForPath(mActivity, entity.getData()));
                }
            } else {
                List<Uri> uriList = AlbumUtil.getMediaUris(mActivity, imageEntities);
                uris.addAll(uriList);
            }
            mActivity.runOnUiThread(new AppHolderTask(this, uris));
        }

        static void shareWithUris(AppHolder holder, ArrayList<Uri> uriList) {
            holder.uriLoadFinish(uriList);
        }

        private void uriLoadFinish(ArrayList<Uri> uriList) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(mShareApp.getPackageName(), mShareApp.getAppName()));
            if (images.size() == 1) {
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uriList.get(0));
                if (images.get(0).isImage()) {
                    intent.setType("image/*");
                } else {
                    intent.setType("video/*");
                }
            } else {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putExtra(Intent.EXTRA_STREAM, uriList);
                String type = "image/*";
                for (ImageEntity entity : images) {
                    if (!entity.isImage()) {
                        type = "*/*";
                        break;
                    }
                }
                intent.setType(type);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // launching is set before startActivity, so the onResume that follows the return from
            // the target app can detect the share; it is cleared again if the launch throws.
            ShareMoreAppViewModel viewModel = getShareMoreAppViewModel();
            viewModel.setLaunching(true);
            try {
                mActivity.startActivity(intent);
            } catch (Exception e) {
                viewModel.setLaunching(false);
            }
        }

    }

    /**
     * Width and height both return -1, the value of ViewGroup.LayoutParams.MATCH_PARENT, for every
     * configuration.
     */
    @Override
    protected final int getWidth(Configuration configuration) {
        return -1;
    }

    @Override
    protected final int getHeight(Configuration configuration) {
        return -1;
    }

    /**
     * isPreview is reloaded from the ViewModel before the base refresh, because setSystemUiFlags
     * reads this field.
     */
    @Override
    public void requestRefreshSystemUI() {
        ViewModelProvider.AndroidViewModelFactory viewModelProvider = ViewModelProvider.AndroidViewModelFactory.getInstance(this.mActivity.getApplication());
        ShareMoreAppViewModel shareMoreAppViewModel = new ViewModelProvider(this.mActivity.getViewModelStore(), viewModelProvider).get(ShareMoreAppViewModel.class);
        isPreview = shareMoreAppViewModel.isPreview();
        super.requestRefreshSystemUI();
    }

    @Override
    protected void setSystemUiFlags(Dialog dialog, Window window) {
        super.setSystemUiFlags(dialog, window);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        boolean isDarkIcon = ThemeManager.getInstance().getTheme().isDayTheme() && isPreview;
        StatusBarUtils.applyBarStyle(window, isDarkIcon, getStatusBaColor(), true, isDarkIcon, getNavigationBarColor());
    }

    @Override
    protected boolean isTransparentSystemBarStyle() {
        return true;
    }

    @Override
    protected void resetWindowLayoutParams(WindowManager.LayoutParams layoutParams) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            com.google.android.gms.ads.internal.overlay.a_2.a(layoutParams, 1);
        }
        super.resetWindowLayoutParams(layoutParams);
    }

    /**
     * Adapter over the app list. It starts empty, and getItemCount returns 0 if setApps received
     * null, as the ViewModel list may be.
     */
    class AppListAdapter extends RecyclerView.Adapter {

        private List<ShareAppInfo> apps = new ArrayList<>();

        @Override
        public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppHolder(getLayoutInflater().inflate(R.layout.item_new_share_app, parent, false));
        }

        public void bindApp(AppHolder holder, int position) {
            holder.bind(apps.get(position));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindApp((AppHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return apps != null ? apps.size() : 0;
        }

        public void setApps(List<ShareAppInfo> apps) {
            this.apps = apps;
            // Each new list triggers a full refresh of the grid.
            notifyDataSetChanged();
        }
    }

    /**
     * After a restore from saved state, a dialog already added under this class's tag is
     * dismissed, allowing state loss. The data then comes from the activity ViewModel. The panel
     * background follows the day or night theme, and preview mode also paints an opaque backdrop
     * colour chosen by theme.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            ShareMoreAppDialog dialog = ((ShareMoreAppDialog) this.mActivity.getSupportFragmentManager().findFragmentByTag(ShareMoreAppDialog.class.getName()));
            if (dialog != null && dialog.isAdded()) {
                dialog.dismissAllowingStateLoss();
            }
        }
        ViewModelProvider.AndroidViewModelFactory viewModelProvider = ViewModelProvider.AndroidViewModelFactory.getInstance(mActivity.getApplication());
        ShareMoreAppViewModel shareMoreAppViewModel = new ViewModelProvider(mActivity.getViewModelStore(), viewModelProvider).get(ShareMoreAppViewModel.class);
        images = shareMoreAppViewModel.getImages();
        mApplist = shareMoreAppViewModel.getShareApps();
        isPreview = shareMoreAppViewModel.isPreview();
        View rootView = LayoutInflater.from(this.mActivity).inflate(R.layout.dialog_share_more_app, null);
        mDialogLayout = rootView.findViewById(R.id.linearLayout_view);
        ColorTheme mCurrentTheme = (ColorTheme) ThemeManager.getInstance().getTheme();
        int drawableId = mCurrentTheme.isDayTheme() ? R.drawable.dialog_share_day_bg : R.drawable.dialog_share_night_bg;
        mDialogLayout.setBackgroundResource(drawableId);
        if (isPreview) {
            int args = mCurrentTheme.isDayTheme() ? 0xFFF6F9FB : 0xFF131416;
            View v_background = rootView.findViewById(R.id.background_view);
            v_background.setBackgroundColor(args);
        }
        mAppRecyclerView = rootView.findViewById(R.id.app_recyclerview);
        // Starts with 4 columns; setLayoutManager below may replace the manager with a count for
        // tablets.
        mLayoutManager = new GridLayoutManager(mActivity, 4);
        mAppRecyclerView.setLayoutManager(mLayoutManager);
        mAppRecyclerView.addItemDecoration(new SpaceItemDecoration(0, DensityUtil.dpToPx(mActivity, 8)));
        AppListAdapter adapter = new AppListAdapter();
        mAppRecyclerView.setAdapter(adapter);
        // The app list reaches the adapter in a runnable posted to the RecyclerView, so the grid
        // is filled on a later pass of the UI thread, not while the view is being created.
        mAppRecyclerView.post(new ShareMoreAppBindRunnable(this, adapter));
        rootView.findViewById(R.id.root_view).setOnClickListener(new ShareMoreAppCloseClickListener(this));
        // Giving the panel its own listener makes it clickable, so a tap inside it is consumed
        // there and does not reach root_view's close listener.
        rootView.findViewById(R.id.linearLayout_view).setOnClickListener(new ShareMoreAppEmptyClickListener());
        rootView.findViewById(R.id.back).setOnClickListener(new ShareMoreAppCancelClickListener(this));
        setLayoutManager();
        return rootView;
    }

    /**
     * Static bridges used by helper listener and runnable classes to reach the dialog's state and
     * dismiss it.
     */
    static void bindAppList(ShareMoreAppDialog dialog, AppListAdapter adapter) {
        adapter.setApps(dialog.mApplist);
    }

    static void onCloseClicked(ShareMoreAppDialog dialog, View view) {
        dialog.dismiss();
    }

    static void onCancelClicked(ShareMoreAppDialog dialog, View view) {
        dialog.dismiss();
    }

    static void doNothing(View view) {
    }


    /**
     * On tablets the panel is 5/6 of the screen width, and the column count is that width divided
     * by 100dp using integer division. For example, a 1600px screen at 2x density gives 8000 / 6 =
     * 1333px and 1333 / 200 = 6 columns. On phones the panel matches its parent and keeps 4
     * columns. mDialogLayout must already exist, and the grid manager is replaced only once both
     * the manager and the RecyclerView exist.
     */
    public void setLayoutManager() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDialogLayout.getLayoutParams();
        int count = 4;
        if (ScreenUtils.isTablet(mActivity)) {
            layoutParams.width = 5 * ScreenUtils.getScreenWidth(mActivity) / 6;
            count = 5 * ScreenUtils.getScreenWidth(mActivity) / 6 / DensityUtil.dpToPx(mActivity, 100);
        } else {
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        if (mLayoutManager != null && mAppRecyclerView != null) {
            mLayoutManager = new GridLayoutManager(mActivity, count);
            mAppRecyclerView.setLayoutManager(mLayoutManager);
        }
    }

    /**
     * A set launching flag means a share intent was started and the user has come back. The flag
     * is cleared first so this runs once. Then this dialog and any ShareDialog found under its
     * class-name tag are dismissed, and outside preview mode the share result is reported.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.mActivity == null || !isAdded()) {
            return;
        }
        ShareMoreAppViewModel shareMoreAppViewModel = getShareMoreAppViewModel();
        if (shareMoreAppViewModel.isLaunching()) {
            shareMoreAppViewModel.setLaunching(false);
            this.dismissAllowingStateLoss();
            Fragment fragment = mActivity.getSupportFragmentManager().findFragmentByTag(ShareDialog.class.getName());
            if (fragment instanceof ShareDialog) {
                ((ShareDialog) fragment).dismissAllowingStateLoss();
            }
            if (!isPreview) {
                ShareResultHelper.sendShareResult(mActivity);
            }
        }
    }
}
