/*
 * Runs the similar-photo scan behind a radar animation, then hands the result to
 * SimilarPhotoActivity. bindView starts the radar and runs run() on the IO executor, which gives
 * the images to SimilarImageFinder with this activity as its progress listener. The listener
 * callbacks post their UI work through runOnUiThread. finish(List) opens the result screen and
 * ends this one, and finish() and onDestroy cancel the finder and stop the radar.
 */
package com.prisario.gallery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.dialog.ConfirmDialog;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.entity.SimilarImageEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.RadarView;
import com.mirezo.library.AndroidUtil;

import app.gallery.sync.DBManager;
import app.gallery.util2.AppConfig;
import app.gallery.util2.SimilarImageFinder;

import task.ThreadPools;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class SimilarPhotoScanActivity extends BaseActivity implements Runnable, SimilarImageFinder.ProgressListener {

    private TextView mCaptionView;
    private TextView mInfoView;
    private TextView mScanCount;
    private RadarView mRadarView;
    private SimilarImageFinder mSimilarPhotoScaner;
    private ConfirmDialog mExitDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_similar_photo;
    }


    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
        mSimilarPhotoScaner = new SimilarImageFinder();
        CustomToolbarLayout mCustomToolbarLayout = findViewById(R.id.custom_toolbar_layout);
        mCustomToolbarLayout.attachToActivity(this, R.string.setting_similar_pic);
        mCaptionView = findViewById(R.id.scanning);
        mInfoView = findViewById(R.id.scanning_info);
        mScanCount = findViewById(R.id.similarphoto_message);
        // The counter shows "0" until the first progress callback.
        mScanCount.setText("0");
        mRadarView = findViewById(R.id.similarphoto_radarview);
        mRadarView.startScan();
        ThreadPools.getIoExecutor().execute(this);
    }


    @Override
    public void compareSchedule(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mScanCount.setText(getString(R.string.fromat_precent, progress));
            }
        });
    }

    @Override
    public void completeNum(final int num, final int total) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback can arrive after the activity is destroyed, so the views are
                // updated only while it is alive.
                if (!isDestroyed()) {
                    mScanCount.setText(String.valueOf(num));
                    if (total == num) {
                        mCaptionView.setText(R.string.scanning_processing);
                        mInfoView.setText(R.string.scanning_processing_info);
                    }
                }
            }
        });
    }

    @Override
    public void finish(final List array) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    SimilarPhotoActivity.openSimilarPhoto(SimilarPhotoScanActivity.this, array);
                    AndroidUtil.end(SimilarPhotoScanActivity.this);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Built once and reused; confirming calls finish(), which cancels the scan.
        if (mExitDialog == null) {
            mExitDialog = new ConfirmDialog(this, getString(R.string.exit), getString(R.string.exit_similar), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        mExitDialog.show();
    }

    @Override
    protected void onDestroy() {
        // The scan is cancelled here as well as in finish(), so it stops whichever way the
        // activity ends.
        mSimilarPhotoScaner.cancel();
        mRadarView.stopScan();
        super.onDestroy();
    }

    @Override
    public void run() {
        // Runs on the IO executor: loads the images for AppConfig.modeNone and hands them to the
        // finder with this as progress listener.
        // The finder keeps its scores and hash on SimilarImageEntity.
        final List<SimilarImageEntity> imageEntityList = new ArrayList<>();
        for (ImageEntity image : DBManager.getInstance().getImagesByMediaFilter(AppConfig.modeNone)) {
            imageEntityList.add(new SimilarImageEntity(image));
        }
        mSimilarPhotoScaner.findSimilar(this, imageEntityList, this);


    }


    /**
     * Cancels the finder and stops the radar before the activity itself finishes.
     */
    @Override
    public void finish() {
        mSimilarPhotoScaner.cancel();
        mRadarView.stopScan();
        super.finish();
    }
}
