/*
 * Sets up the photo editor library once at application start. It sets the enabled flag and passes
 * EditorLauncher.init a PhotoEditorManager built by chaining setters. The manager carries the ad
 * unit mapping, selection options, a finish callback, the gallery data source, the UI config, the
 * lazy filter list provider and the config paths under "camerapro". The finish callback then
 * starts the camera, ad and sync setup.
 */
package com.android.camera.helper;

import android.app.Application;

import androidx.core.util.Consumer;

import app.camera.AdManager;
import app.filter.model.AdUnitMap;
import app.filter.model.PhotoEditorManager;
import app.filter.model.SelectOptions;
import app.gallery.sync.SourceSyncManager;

import com.prisario.camerapro.app.App;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.manager.OnFinishListener;
import com.mirezo.library.DensityUtil;
import com.lb.library.ScreenUtil;

import app.config.PhotoSelectMenuProvider;

public abstract class PhotoEditorInitializer {

    public static void init(final Application application){
                // Set before init, and read again by each SelectOptions method on every call.
                EditorLauncher.enabled = true;
                com.prisario.photoeditor.manager.EditorLauncher.init(
                        application, new PhotoEditorManager()
                                .setAdUnitCallback(new Consumer<AdUnitMap>() {
                                    @Override
                                    public void accept(AdUnitMap adUnits) {
                                        // Two editor placement keys both map to the same ad unit
                                        // name; putAdUnit returns the map, which allows the
                                        // chained call.
                                        adUnits.putAdUnit("native_download_dialog", "ADMOB_NATIVE_FEATURE")
                                                .putAdUnit("native_share", "ADMOB_NATIVE_FEATURE");
                                    }
                                })

                              .setSelectOptions(new SelectOptions() {
                                    @Override
                                    public boolean isMultiSelect() {
                                        // Multi-select, video and camera entries all follow the
                                        // single EditorLauncher.enabled flag, read on each call rather
                                        // than captured once.
                                        return EditorLauncher.enabled;
                                    }
                                    @Override
                                    public boolean isShowVideo() {
                                        return EditorLauncher.enabled;
                                    }
                                    @Override
                                    public boolean isShowCamera() {
                                        return EditorLauncher.enabled;
                                    }
                                }).setOnFinishListener(new OnFinishListener() {
                            @Override
                            public void onFinish()
                            {
                                // The display width is replaced only on large screens, using the
                                // current configuration's width in dp converted to pixels.
                                if (ScreenUtil.isLargeScreen(application))
                                {
                                    App.displayWidth = DensityUtil.dp2px(application, application.getResources().getConfiguration().screenWidthDp);
                                }
                                // These run only when the editor library calls onFinish, in this
                                // order: camera manager, ads, then a full gallery sync.
                                app.camera.info.CameraManager.getInstance().init(application);
                                AdManager.initAds(application);
                                SourceSyncManager.getInstance().startSync();
                            }
                        }).setPhotoDataSource(new GalleryPhotoProvider(application)).setUIConfig(new PhotoSelectMenuProvider())
                                        .setPhotoListProvider(new LazyEditorProvider(application)).setConfigPaths(new EditorResourcePaths("camerapro")));

    }
}
