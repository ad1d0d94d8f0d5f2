/*
 * Plays one video whose path comes from an ImageEntity passed as a parcelable extra, and closes
 * when the Intent or the extra is missing. An optional screen-orientation extra is applied before
 * the content view is set. bindView creates a VideoPlayerBase on the root layout, and this
 * activity becomes its controller visibility listener, so the title bar shows and hides with the
 * playback controls. Playback is suspended in onPause, restored in onResume, and the screen closes
 * once playback completes.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.MyController;
import com.prisario.gallery.module.video.VideoPlayerBase;
import com.mirezo.library.FileUtil;

import photo.hd.video.beauty.camera.R;

public class OldVideoPlayActivity extends BaseActivity implements View.OnClickListener,
        MyController.ControllerVisibilityListener {

    public static String IMAGE = "imageEntity";

    private ImageEntity mImageEntity;

    private LinearLayout mTitleLayout;

    private VideoPlayerBase mVideoController;

    /**
     * Passes the entity as an extra under IMAGE, so ImageEntity must be Parcelable for the read in
     * interceptBeforeSetContentView.
     */
    public static void openVideo(BaseActivity baseActivity,
                                 ImageEntity imageEntity) {
        Intent intent = new Intent(baseActivity, OldVideoPlayActivity.class);
        intent.putExtra(IMAGE, imageEntity);
        baseActivity.startActivity(intent);
    }

    @Override
    protected boolean isTranslucentStatusStyle() {
        return false;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) {
            this.finish();
            return true;
        }

        mImageEntity = (ImageEntity) intent.getParcelableExtra(IMAGE);
        if (mImageEntity == null) {
            this.finish();
            return true;
        }
        // The requested orientation is changed only when the extra differs from the current one.
        // An extra without an int value reads as -1.
        if (intent.hasExtra("android.intent.extra.screenOrientation")) {
            int requestedOrientation = intent.getIntExtra("android.intent.extra.screenOrientation", -1);
            if (requestedOrientation != this.getRequestedOrientation()) {
                this.setRequestedOrientation(requestedOrientation);
            }
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected void bindView(View rootView, Bundle save) {
        super.bindView(rootView, save);
        View mMediaView = findViewById(R.id.root_layout);
        TextView title = findViewById(R.id.title_play);
        title.setText(FileUtil.getFileName(mImageEntity.getData()));
        findViewById(R.id.surface_layout).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        // The stored data path is parsed as a Uri for the player. The anonymous subclass closes
        // the screen when playback finishes.
        mVideoController = new VideoPlayerBase(mMediaView, this,
                Uri.parse(mImageEntity.getData())) {
            @Override
            public void onPlaybackCompleted() {
                OldVideoPlayActivity.this.finish();
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return super.onError(mp, what, extra);
            }
        };
        mVideoController.getController().setHideOrShowListener(this);
        mTitleLayout = findViewById(R.id.title_layout);
        // The title starts hidden and becomes visible only through show(), when the controller
        // appears. INVISIBLE keeps its layout space.
        mTitleLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        // Relies on bindView having created mVideoController before onResume runs.
        mVideoController.restorePlayback();
        super.onResume();
    }

    @Override
    public void onPause() {
        mVideoController.suspendPlayback();
        super.onPause();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play_old;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            this.finish();
        }
    }

    @Override
    public void show() {
        mTitleLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        mTitleLayout.setVisibility(View.INVISIBLE);
    }
}
