/*
 * Hosts a two-page picker, a picture list and an album list, in a view pager with a tab strip, and
 * gets storage permission before asking MediaScanner to scan. Permission handling runs through
 * request code 2000: the first request, the denied dialog and the return from that dialog each
 * lead either to a scan or, on a final refusal, to finishing. A pick that comes back under request
 * code 5 is passed on to this activity's caller through setResult before the activity ends.
 */
package com.prisario.camerapro.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import theme.ThemeManager;

import com.prisario.camerapro.media.core.data.MediaScanner;
import com.prisario.camerapro.gallery.adapter.MainPagerAdapter;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.camerapro.gallery.dialog.MaterialDialogFactory;
import com.prisario.camerapro.gallery.module.home.AlbumListFragment;
import com.prisario.gallery.module.home.BaseHomePagerItem;
import com.prisario.camerapro.gallery.module.home.PictureListFragment;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.camerapro.gallery.view.PagerSlidingTabStrip;
import com.mirezo.library.AndroidUtil;
import com.lb.library.permission.PermissionUtil;
import com.lb.library.permission.dialog.PermissionDeniedDialogBuilder;
import com.lb.library.permission.request.PermissionRequestBuilder;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class PickPhotoActivity extends BaseActivity {
    private PagerSlidingTabStrip mMainTabTitle;
    private MyViewPager mMainViewPager;

    private void initData() {
        PictureListFragment pictureListFragment = new PictureListFragment(this);
        AlbumListFragment offerFragment = new AlbumListFragment(this);
        // The page list and the title list must stay in the same order: index 0 is pictures and
        // index 1 is albums.
        ArrayList<BaseHomePagerItem> arrayList = new ArrayList<BaseHomePagerItem>(2);
        arrayList.add(pictureListFragment);
        arrayList.add(offerFragment);
        ArrayList<String> arrayList2 = new ArrayList<String>(2);
        arrayList2.add(getString(R.string.picture));
        arrayList2.add(getString(R.string.albums));
        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(arrayList, arrayList2);
        // With exactly two pages, a limit of 2 keeps the page that is not shown alive while the
        // other one is visible.
        mMainViewPager.setOffscreenPageLimit(2);
        mMainViewPager.setAdapter(mainPagerAdapter);
        mMainTabTitle.setViewPager(mMainViewPager);
        // When the permissions are already held, the scan starts at once. Otherwise it waits for
        // onPermissionsGranted or for the return from the code 2000 dialog.
        if (!PermissionUtil.hasPermissions(this, STORAGE_PERMISSIONS)) {
            PermissionRequestBuilder requestBuilder = new PermissionRequestBuilder(
                    this, 2000, STORAGE_PERMISSIONS);
            requestBuilder.setDialogParams(MaterialDialogFactory.createStyledBuilder(this));
            PermissionUtil.requestPermissions(requestBuilder.build());
        } else {
            MediaScanner.getInstance().scan();
        }
    }

    @Override
    protected void bindView(View view, Bundle bundle) {
        super.bindView(view, bundle);
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).attachToActivity(this, R.string.select_photo);

        mMainTabTitle = findViewById(R.id.main_tab_title);
        mMainTabTitle.setTabTextColor(ThemeManager.getInstance().getTheme().getThemeColor(), -6710887);
        mMainTabTitle.setIndicatorColor(ThemeManager.getInstance().getTheme().getThemeColor());
        mMainViewPager = findViewById(R.id.main_viewpager);
        // initData needs both views found above, and the theme is applied only after the pages
        // have been attached.
        initData();
        onThemeChanged(ThemeManager.getInstance().getTheme());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pick;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick is forwarded; a cancelled code 5 result leaves this activity
        // open.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            AndroidUtil.end(this);
        } else if (requestCode == 2000) {
            if (PermissionUtil.hasPermissions(this, STORAGE_PERMISSIONS)) {
                MediaScanner.getInstance().scan();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        // The dialog is given request code 2000 so that the return from it is handled by
        // onActivityResult above.
        PermissionDeniedDialogBuilder builder = new PermissionDeniedDialogBuilder(this);
        builder.setDialogParams(MaterialDialogFactory.createStyledBuilder(this));
        builder.setRequestCode(2000);
        builder.build().show();
    }

    @Override
    public void onPermissionsGranted(int i, List<String> list) {
        // Re-checks the whole STORAGE_PERMISSIONS set before scanning; if any of it is still
        // missing, this is handled as a denial.
        if (PermissionUtil.hasPermissions(this, STORAGE_PERMISSIONS)) {
            MediaScanner.getInstance().scan();
        } else {
            onPermissionsDenied(i, list);
        }
    }
}
