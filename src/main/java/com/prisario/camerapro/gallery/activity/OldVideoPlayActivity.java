/*
 * Full-screen player for a single video passed in as an ImageEntity extra.
 * interceptBeforeSetContentView checks the extra and applies an optional requested orientation.
 * bindView then creates a VideoPlaybackController on the item's path and ties the title bar's
 * visibility to the controller's hide and show events. The lifecycle callbacks pause and resume
 * playback, and the controller's onFinish closes the activity.
 */
package com.prisario.camerapro.gallery.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.camerapro.gallery.module.video.MyController;
import com.prisario.camerapro.gallery.module.video.VideoPlaybackController;
import com.mirezo.library.FileUtil;

import photo.hd.video.beauty.camera.R;

public class OldVideoPlayActivity extends BaseActivity implements View.OnClickListener, MyController.HideOrShowListener {
    /**
     * Extra key for the Parcelable ImageEntity; openVideo and interceptBeforeSetContentView must
     * use the same key.
     */
    public static String IMAGE = "imageEntity";
    private VideoPlaybackController mVideoController;
    private LinearLayout mTitleLayout;
    private ImageEntity mImageEntity;

    public static void openVideo(BaseActivity baseActivity, ImageEntity imageEntity) {
        Intent intent = new Intent(baseActivity, OldVideoPlayActivity.class);
        intent.putExtra(IMAGE, imageEntity);
        baseActivity.startActivity(intent);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
        View rootView = findViewById(R.id.root_layout);
        TextView titleView = findViewById(R.id.title_play);
        // mImageEntity is non-null here because interceptBeforeSetContentView finishes the
        // activity otherwise.
        titleView.setText(FileUtil.getFileName(mImageEntity.getPath()));
        findViewById(R.id.surface_layout).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        // The path is parsed as a Uri for playback, and the activity closes when the controller
        // calls onFinish.
        mVideoController = new VideoPlaybackController(rootView, this, Uri.parse(mImageEntity.getPath())) {

            @Override
            public void onPlaybackCompleted() {
                finish();
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return super.onError(mp, what, extra);
            }
        };
        mVideoController.getController().setHideOrShowListener(this);
        mTitleLayout = findViewById(R.id.title_layout);
        // Starts hidden; the controller's show and hide callbacks toggle it together with its own
        // controls.
        mTitleLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play_old;
    }

    @Override
    protected boolean isTranslucentStatusStyle() {
        return false;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Without an intent or an entity there is nothing to play, so the activity finishes and
        // returning true stops content setup.
        if (intent == null) {
            finish();
            return true;
        }
        mImageEntity = intent.getParcelableExtra(IMAGE);
        if (mImageEntity == null) {
            finish();
            return true;
        }

        // A caller may request an orientation through MediaStore.EXTRA_SCREEN_ORIENTATION. It is
        // applied only when it differs from the current request, with -1 as the fallback value.
        if (intent.hasExtra(MediaStore.EXTRA_SCREEN_ORIENTATION)) {
            int orientation = intent.getIntExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, -1);
            if (orientation != getRequestedOrientation()) {
                setRequestedOrientation(orientation);
            }
        }

        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onResume() {
        // mVideoController is created in bindView, and these lifecycle calls rely on that having
        // run.
        mVideoController.resumePlayback();
        super.onResume();
    }

    @Override
    public void onPause() {
        mVideoController.pausePlayback();
        super.onPause();
    }

    @Override
    public void hide() {
        mTitleLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void show() {
        mTitleLayout.setVisibility(View.VISIBLE);
    }
}
