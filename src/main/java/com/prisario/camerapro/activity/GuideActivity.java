/*
 * Shows the first-run guide as pages in a ViewPager2 and marks the guide as seen in CameraPrefs as
 * soon as it opens. The adapter's next callback and the back key both go through onBackPressed. On
 * any page but the last, it advances one page. On the last page, it shows the main ad, then opens
 * CameraActivity with ENTER_FROM_GUIDE set and ends this activity.
 */
package com.prisario.camerapro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.prisario.camerapro.adapter.GuideAdapter;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.StatusBarUtils;

import app.camera.AdManager;
import app.camera.CameraPrefs;

import photo.hd.video.beauty.camera.R;

/**
 * 新手导航
 */
public class GuideActivity extends BaseActivity {

    private GuideAdapter guideAdapter;
    private ViewPager2 viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        CameraPrefs.getInstance().setGuideShow(true);
        viewPager = findViewById(R.id.guide_pager);
        // Keeps up to four pages on each side alive, so the guide pages are built ahead of time.
        viewPager.setOffscreenPageLimit(4);
        guideAdapter = new GuideAdapter(this, new GuideAdapter.OnGuideNextListener() {
            @Override
            public void onGuideNext() {
                GuideActivity.this.onBackPressed();
            }
        });
        viewPager.setAdapter(guideAdapter);
    }

    @Override
    public void onBackPressed() {
        int newIndex = viewPager.getCurrentItem() + 1;
        // Back never leaves the guide early. It only moves forward, and on the last page it starts
        // the app instead.
        if (newIndex == guideAdapter.getItemCount()) {
            startApp();
        } else {
            viewPager.setCurrentItem(newIndex);
        }
    }

    private void startApp() {
        AdManager.showMainAdWithOption(this, true, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(GuideActivity.this, CameraActivity.class);
                intent.putExtra("ENTER_FROM_GUIDE", true);
                startActivity(intent);
                AndroidUtil.end(GuideActivity.this);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode is set again each time the window regains focus, in addition to the setup
        // in setSystemUiFlags.
        if (hasFocus) {
            StatusBarUtils.enableImmersiveMode(this);
        }
    }

    @Override
    protected void setSystemUiFlags(Bundle savedInstanceState) {
        super.setSystemUiFlags(savedInstanceState);
        StatusBarUtils.enableImmersiveMode(this);
    }
}
