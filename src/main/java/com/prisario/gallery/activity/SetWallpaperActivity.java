/*
 * Shows one image full screen for cropping and applies the crop as the device wallpaper. Callers
 * go through setScreen, or one of the three helpers that set the home and lock flags, which passes
 * the image's file Uri and orientation in the intent. interceptBeforeSetContentView reads these
 * before the layout exists and ends the activity when no Uri is present. bindView then labels the
 * apply button and loads the image into the MaxImageView. cropImage sends the cropped bitmap to
 * setAsWallpaper, which gives it to WallpaperManager on the IO executor and then finishes the
 * activity.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.crop.CropResultListener;
import com.prisario.gallery.module.crop.ImageLoadListener;
import com.prisario.gallery.module.crop.MaxImageView;
import com.mirezo.library.ActivityStyleUtil;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.ToastUtil;
import app.videoplayer.SystemUiHelper;
import task.ThreadPools;

import java.io.File;

import photo.hd.video.beauty.camera.R;

public class SetWallpaperActivity extends BaseActivity {
    private Uri mData;
    /**
     * Both flags default to true when their extras are missing.
     */
    private boolean setHomeScreen;
    private boolean setLockScreen;
    private static final String SET_HOME_SCREEN = "home_screen";
    private static final String SET_LOCK_SCREEN = "lock_screen";
    public final static String IMAGE_ORIENTATION = "image_orientation";
    /**
     * Set on the UI thread and cleared on the IO thread, so it is volatile to keep both threads
     * seeing the current value.
     */
    private volatile boolean isRunningSetWallpaper;
    private int mOrientation;
    private MaxImageView mMaxImageView;
    private View mCompleteView;
    private View mLoadingView;

    public static void setBothScreen(Activity activity, ImageEntity entity) {
        Intent intent = new Intent();
        intent.putExtra(SET_HOME_SCREEN, true);
        intent.putExtra(SET_LOCK_SCREEN, true);
        setScreen(activity, entity, intent);
    }

    public static void setHomeScreen(Activity activity, ImageEntity entity) {
        Intent intent = new Intent();
        intent.putExtra(SET_HOME_SCREEN, true);
        intent.putExtra(SET_LOCK_SCREEN, false);
        setScreen(activity, entity, intent);
    }

    public static void setLockScreen(Activity activity, ImageEntity entity) {
        Intent intent = new Intent();
        intent.putExtra(SET_HOME_SCREEN, false);
        intent.putExtra(SET_LOCK_SCREEN, true);
        setScreen(activity, entity, intent);
    }

    public static void setScreen(Activity activity, ImageEntity entity, Intent intent) {

        // A null intent carries neither flag. The defaults in interceptBeforeSetContentView then
        // target both screens.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setComponent(new ComponentName(activity, SetWallpaperActivity.class));
        // getData is used as a filesystem path, so the activity receives a file Uri.
        intent.setData(Uri.fromFile(new File(entity.getData())));
        intent.putExtra(IMAGE_ORIENTATION, entity.getOrientation());
        activity.startActivity(intent);
    }

    static void onBackClick(SetWallpaperActivity activity, View view) {
        activity.onBackPressed();
    }

    static void onCropClick(SetWallpaperActivity activity, View view) {
        activity.cropImage();
    }

    @Override
    protected void bindView(View rootView, Bundle bundle) {

        super.bindView(rootView, bundle);

        findViewById(R.id.crop_back).setOnClickListener(new SetWallpaperClickListener(this));

        mCompleteView = findViewById(R.id.crop_complete);
        mCompleteView.setOnClickListener(new SetWallpaperApplyClickListener(this));

        TextView cropCompleteText = findViewById(R.id.crop_complete_text);
        // The label follows the same choice setAsWallpaper makes. Before N it always shows the
        // home-screen text, whatever the flags say.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // For example, setLockScreen passes home=false and lock=true, which gives the
            // lock-screen label. When both flags are false, the label falls through to the
            // home-screen text.
            if (setHomeScreen && setLockScreen) {
                cropCompleteText.setText(R.string.set_both_screen);
            } else if (setLockScreen) {
                cropCompleteText.setText(R.string.set_lock_screen);
            } else {
                cropCompleteText.setText(R.string.set_home_screen);
            }
        } else {
            cropCompleteText.setText(R.string.set_home_screen);
        }
        mLoadingView = findViewById(R.id.load_anim_view);

        mMaxImageView = findViewById(R.id.crop_view);

        // The apply view is made visible and the loading view hidden only after a successful load.
        // A failed load shows a toast and closes the screen.
        mMaxImageView.setImageUri(this, mData, mOrientation, new ImageLoadListener() {

            @Override
            public void onLoadSuccess() {
                mLoadingView.setVisibility(View.GONE);
                mCompleteView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFailed() {
                ToastUtil.showShortToast(SetWallpaperActivity.this, R.string.wallpaper_set_failed);
                finish();
            }

        });

    }

    protected void cropImage() {
        // The loading view stays up through the crop. It is hidden again only if setAsWallpaper
        // rejects the bitmap, and every other outcome finishes the activity.
        mLoadingView.setVisibility(View.VISIBLE);
        mMaxImageView.cropImage(new CropResultListener() {
            @Override
            public void onFailed() {
                ToastUtil.showShortToast(SetWallpaperActivity.this, R.string.wallpaper_set_failed);
                finish();
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                setAsWallpaper(bitmap);
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_wallpaper;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mData = intent.getData();
        // Without a Uri there is nothing to display, so the activity is ended and true is returned
        // instead of going on to the super call.
        if (mData == null) {
            ToastUtil.showShortToast(this, R.string.wallpaper_set_failed);
            AndroidUtil.end(this);
            return true;
        }
        setHomeScreen = intent.getBooleanExtra(SET_HOME_SCREEN, true);
        setLockScreen = intent.getBooleanExtra(SET_LOCK_SCREEN, true);
        mOrientation = intent.getIntExtra(IMAGE_ORIENTATION, 0);
        // Notch mode, fullscreen, hidden navigation and sticky immersion are all set here, before
        // the content view is created.
        ActivityStyleUtil.applyNotchMode(this);
        SystemUiHelper.setFullscreen(this, true);
        SystemUiHelper.setHideNavigation(this, true);
        SystemUiHelper.setImmersiveSticky(this, true);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    public void setAsWallpaper(final Bitmap bitmap) {
        // A second request while one is running, or a null crop result, is refused. The loading
        // view is hidden and the activity stays open, so the user can try again.
        if (isRunningSetWallpaper || bitmap == null) {
            ToastUtil.showShortToast(this, R.string.wallpaper_set_failed);
            mLoadingView.setVisibility(View.GONE);
            return;
        }
        final WallpaperManager wallpaperManager = (WallpaperManager) getSystemService(WALLPAPER_SERVICE);

        // The flag is set on the UI thread before the task is queued, so a second request is
        // rejected by the check above.
        isRunningSetWallpaper = true;
        ThreadPools.getIoExecutor().execute(() -> {
            try {
                // Choosing the home or lock screen target needs API 24.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The flags map to targets this way: home only gives FLAG_SYSTEM, both give
                    // FLAG_LOCK|FLAG_SYSTEM, and lock only gives FLAG_LOCK. When both are false,
                    // FLAG_SYSTEM remains.
                    int which = WallpaperManager.FLAG_SYSTEM;
                    if (setHomeScreen && setLockScreen) {
                        which = WallpaperManager.FLAG_LOCK | WallpaperManager.FLAG_SYSTEM;
                    } else if (setLockScreen) {
                        which = WallpaperManager.FLAG_LOCK;
                    }
                    // A null crop hint uses the whole bitmap, and true allows the wallpaper to be
                    // backed up.
                    wallpaperManager.setBitmap(bitmap, null, true, which);
                } else {
                    wallpaperManager.setBitmap(bitmap);
                }
                ToastUtil.showShortToast(AppContextHolder.getInstance().getContext(), R.string.wallpaper_set_successfully);
            } catch (Exception e) {
                // Any exception from the set call, an IOException included, leads to the failure
                // toast.
                ToastUtil.showShortToast(AppContextHolder.getInstance().getContext(), R.string.wallpaper_set_failed);
            } finally {
                // The bitmap is recycled whether the set succeeds or fails, so nothing may use it
                // once this task has started. The isRecycled check avoids recycling it twice.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                // The flag is cleared before the finish is posted, and the activity closes after
                // both success and failure.
                isRunningSetWallpaper = false;
                runOnUiThread(() -> finish());
            }
        });
    }
}
