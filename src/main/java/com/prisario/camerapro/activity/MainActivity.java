/*
 * Home screen that opens settings, the gallery, several photo editing tools and the camera. It
 * also shows the newest media as a thumbnail on the gallery button. The thumbnail path is
 * requested through ExecutorHelper.loadCoverPath and arrives in onLoadEnd. It is reloaded on
 * DataChangeEvent and MediaChangeEvent, which arrive through MainThreadDispatcher between bindView
 * and onDestroy, and after a result whose settings report a format change. Every feature button
 * except settings and camera launches its target only from the features interstitial callback.
 */
package com.prisario.camerapro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prisario.camerapro.app.App;
import com.prisario.camerapro.entity.SettingChangedValues;
import com.prisario.camerapro.utils.PhotoSelectImp;
import com.prisario.camerapro.views.CircleImageView;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.PosterParams;
import com.prisario.update.UpdateManager;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.DensityUtil;

import org.greenrobot.eventbus.Subscribe;

import event.DataChangeEvent;
import event.MediaChangeEvent;

import app.camera.AdManager;
import app.camera.ExecutorHelper;
import app.camera.ThumbnailLoader;
import app.media2.FilePathUtils;
import app.dispatch.MainThreadDispatcher;
import storage.SdcardStorage;

import photo.hd.video.beauty.camera.R;

/**
 * 主页
 */
@Deprecated
public class MainActivity extends BaseActivity implements View.OnClickListener, ExecutorHelper.PathLoadListener {

    private CircleImageView mGalleryBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // The privacy policy and update check run only on a fresh start, not when the activity is
        // recreated from saved state.
        if (savedInstanceState == null) {
            AdManager.showPrivacyPolicy(this);
            UpdateManager.getInstance().checkUpdateOnLaunch(this, savedInstanceState);
        }
        findViewById(R.id.main_setting_btn).setOnClickListener(this);
        // The gallery button and the app wall sit on circles of the same radius: half the screen
        // width minus 62dp. At 1080 px and density 3, that is 540 − 186 = 354 px.
        int galleryRadius = App.displayWidth / 2 - DensityUtil.dp2px(this, 62f);
        mGalleryBtn = findViewById(R.id.main_gallery_btn);
        mGalleryBtn.setOnClickListener(this);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mGalleryBtn.getLayoutParams();
        lp.circleRadius = galleryRadius;
        mGalleryBtn.setLayoutParams(lp);
        ExecutorHelper.loadCoverPath(this);

        // Reuses the view parameter to hold the app wall view.
        view = findViewById(R.id.app_wall);
        lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        lp.circleRadius = galleryRadius;
        view.setLayoutParams(lp);

        findViewById(R.id.main_freestyle_btn).setOnClickListener(this);
        findViewById(R.id.main_multi_fit_btn).setOnClickListener(this);
        findViewById(R.id.main_stitch_btn).setOnClickListener(this);
        findViewById(R.id.main_editor_btn).setOnClickListener(this);
        findViewById(R.id.main_template_btn).setOnClickListener(this);
        findViewById(R.id.main_collage_btn).setOnClickListener(this);
        findViewById(R.id.main_camera_btn).setOnClickListener(this);
        changeNavigationBarColor(Color.WHITE, true);
        MainThreadDispatcher.getInstance().register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On request code 1 with RESULT_OK, if the returned SettingChangedValues has formatChanged
        // set, the gallery group id is recomputed from a hash of the storage root and the cover is
        // loaded again.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            SettingChangedValues settingChangedValues = data.getParcelableExtra("SETTING_CHANGED_VALUE");
            if (settingChangedValues != null && settingChangedValues.formatChanged) {
                ExecutorHelper.galleryGroupId = FilePathUtils.hashPath(SdcardStorage.getStorageRoot());
                ExecutorHelper.loadCoverPath(this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back shows the exit interstitial, and the activity ends only from its callback.
        AdManager.showExitInterstitial(this, new Runnable() {
            @Override
            public void run() {
                AndroidUtil.end(MainActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_setting_btn) {
            SettingActivity.open(this);
        } else if (id == R.id.main_gallery_btn) {
            // Each feature launches inside the interstitial callback and sets the pending ad flag
            // first. The mode and max count values go straight into PhotoSelectParams.
            AdManager.showFeaturesInterstitial(this, 1, new Runnable() {
                @Override
                public void run() {
                    AdManager.setPendingAdShow(true);
                    // 图库
                    AndroidUtil.start(MainActivity.this, com.prisario.gallery.activity.MainActivity.class);
                }
            });
        } else if (id == R.id.main_freestyle_btn) {
            AdManager.showFeaturesInterstitial(this, 1, new Runnable() {
                @Override
                public void run() {
                    AdManager.setPendingAdShow(true);
                    // 自由拼接
                    EditorLauncher.openPhotoSelect(MainActivity.this, 1, new PhotoSelectImp(), new PhotoSelectParams().setMode(2).setMaxCount(9));
                }
            });
        } else if (id == R.id.main_multi_fit_btn) {
            AdManager.showFeaturesInterstitial(this, 1, new Runnable() {
                @Override
                public void run() {
                    AdManager.setPendingAdShow(true);
                    // 自适应多图
                    EditorLauncher.openPhotoSelect(MainActivity.this, 1, new PhotoSelectImp(), new PhotoSelectParams().setMode(4).setMaxCount(9));
                }
            });
        } else if (id == R.id.main_stitch_btn) {
            AdManager.showFeaturesInterstitial(this, 1, new Runnable() {
                @Override
                public void run() {
                    AdManager.setPendingAdShow(true);
                    // 图片拼接
                    EditorLauncher.openPhotoSelect(MainActivity.this, 1, new PhotoSelectImp(), new PhotoSelectParams().setMode(3).setMaxCount(9));
                }
            });
        } else if (id == R.id.main_editor_btn) {
            AdManager.showFeaturesInterstitial(this, 1, new Runnable() {
                @Override
                public void run() {
                    AdManager.setPendingAdShow(true);
                    // 编辑器
                    EditorLauncher.openPhotoSelect(MainActivity.this, 1, new PhotoSelectImp(), new PhotoSelectParams().setMode(0).setMaxCount(1));
                }
            });
        } else if (id == R.id.main_template_btn) {
            AdManager.showFeaturesInterstitial(this, 1, new Runnable() {
                @Override
                public void run() {
                    AdManager.setPendingAdShow(true);
                    //模板
                    EditorLauncher.openPoster(MainActivity.this, 1, new PosterParams());
                }
            });
        } else if (id == R.id.main_collage_btn) {
            AdManager.showFeaturesInterstitial(this, 1, new Runnable() {
                @Override
                public void run() {
                    AdManager.setPendingAdShow(true);
                    // 拼图
                    EditorLauncher.openPhotoSelect(MainActivity.this, 1, new PhotoSelectImp(), new PhotoSelectParams().setMode(1).setMaxCount(18));
                }
            });
        } else if (id == R.id.main_camera_btn) {
            // The camera opens at once, without an interstitial.
            AdManager.setPendingAdShow(true);
            // 相机
            startActivity(new Intent(this, CameraActivity.class));
        }
    }

    /**
     * Data and media change events trigger the same cover reload. The two handlers share a name
     * and are told apart by their parameter type.
     */
    @Subscribe
    public void onDataChanged(DataChangeEvent event) {
        ExecutorHelper.loadCoverPath(this);
    }

    @Subscribe
    public void onDataChanged(MediaChangeEvent event) {
        ExecutorHelper.loadCoverPath(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering is wrapped so that any failure is only logged and does not stop
        // destruction.
        try {
            MainThreadDispatcher.getInstance().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadEnd(String path) {
        // A path that arrives after the activity is finishing or destroyed is dropped.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        mGalleryBtn.loadThumb(getApplicationContext(), path);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // On a new intent, the thumbnail is refreshed at once from ThumbnailLoader.imagePath when
        // it is set, without waiting for another load.
        if (!TextUtils.isEmpty(ThumbnailLoader.imagePath)) {
            mGalleryBtn.loadThumb(getApplicationContext(), ThumbnailLoader.imagePath);
        }
    }
}
