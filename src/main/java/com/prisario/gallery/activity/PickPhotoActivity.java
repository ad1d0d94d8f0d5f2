/*
 * Hosts a two-tab picker: a picture page and an albums page in a ViewPager driven by a tab strip.
 * On start it requests storage permission if any is missing, or starts a media sync when all are
 * held; a refused request closes the screen. An OK result under request code 5, the code
 * PickImageActivity.openAlbumForPick uses, is passed straight back to this activity's caller.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.gallery.adapter.ModulePagerAdapter;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.module.home.BaseHomePagerItem;
import com.prisario.gallery.module.home.PickAlbumPagerItem;
import com.prisario.gallery.module.home.PickPagerItem;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;
import com.mirezo.library.AndroidUtil;
import com.lb.library.permission.PermissionBuilders;
import com.lb.library.permission.PermissionUtil;

import app.gallery.sync.SourceSyncManager;
import app.permission2.PermissionGuideDialogProvider;
import app.theme.ColorTheme;

import java.util.ArrayList;
import java.util.List;

import theme.Theme;
import theme.ThemeManager;

import photo.hd.video.beauty.camera.R;

public class PickPhotoActivity extends BaseActivity {

    private PagerSlidingTabStrip mMainTabTitle;
    private MyViewPager mMainViewPager;
    /**
     * Filled in initData and walked in onDestroy to detach each page.
     */
    private List<BaseHomePagerItem> mViews;

    private void initData() {
        PickPagerItem pictureItem = new PickPagerItem(this);
        PickAlbumPagerItem albumItem = new PickAlbumPagerItem(this);
        mViews = new ArrayList<>(2);
        mViews.add(pictureItem);
        mViews.add(albumItem);
        // Titles are matched to mViews by index, so both lists must keep the same order.
        List<String> titles = new ArrayList<>(2);
        titles.add(getString(R.string.picture));
        titles.add(getString(R.string.albums));
        ModulePagerAdapter adapter = new ModulePagerAdapter(mViews, titles);
        // A limit of 2 keeps both pages alive while the other is shown.
        mMainViewPager.setOffscreenPageLimit(2);
        mMainViewPager.setAdapter(adapter);
        mMainTabTitle.setViewPager(mMainViewPager);
        if (!PermissionUtil.hasPermissions(this, STORAGE_PERMISSIONS)) {
            // onActivityResult checks for 2000 to recheck permissions after the request.
            int requestCode = 2000;
            PermissionUtil.request(new PermissionBuilders.PermissionRequestBuilder(this, requestCode,
                    STORAGE_PERMISSIONS).setGuideProvider(new PermissionGuideDialogProvider(2, true)).build());
        } else {
            // With permissions already held, a full sync starts; the onActivityResult path starts
            // only startRecentSync.
            SourceSyncManager.getInstance().startSync();
        }
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).attachToActivity(this, R.string.select_photo);
        mMainTabTitle = findViewById(R.id.main_tab_title);
        mMainViewPager = findViewById(R.id.main_viewpager);
        initData();
        // Applies the current theme once the tab strip exists; later changes arrive through
        // onThemeChanged.
        onThemeChanged(ThemeManager.getInstance().getTheme());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5 && resultCode == RESULT_OK) {
            // Hands the picked result, unchanged, to whoever started this activity.
            setResult(RESULT_OK, data);
            AndroidUtil.end(this);
        } else if (requestCode == 2000) {
            if(PermissionUtil.hasPermissions(this, STORAGE_PERMISSIONS)) {
                SourceSyncManager.getInstance().startRecentSync();
            }else {
                // Closes the picker when permission is still missing after the request.
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        for (BaseHomePagerItem item : mViews) {
            item.detachFromParent();
        }
        super.onDestroy();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Re-checks the whole STORAGE_PERMISSIONS set rather than relying on perms; if any is
        // still missing, the denial handler runs.
        if (PermissionUtil.hasPermissions(this, STORAGE_PERMISSIONS)) {
            SourceSyncManager.getInstance().startSync();
        } else {
            onPermissionsDenied(requestCode, perms);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pick;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // The cast assumes every theme from ThemeManager is a ColorTheme; the toolbar color tints
        // both the selected tab text and the indicator.
        ColorTheme colorTheme = (ColorTheme) theme;
        mMainTabTitle.setTabTextColor(colorTheme.getToolbarColor(), colorTheme.getTextColor());
        mMainTabTitle.setIndicatorColor(colorTheme.getToolbarColor());
    }

}
