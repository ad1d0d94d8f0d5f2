/*
 * Lets the user trim the video passed in the "video" extra. A VideoRangePlayer plays it on the
 * SurfaceView, and a VideoCutRangeView shows thumbnails from VideoBitmapLoader with draggable left
 * and right handles and a progress marker. The start, end and selected-length labels follow the
 * handles. Range values travel as fractions in 0..1 and are multiplied by the video's duration to
 * get positions. Controls stay disabled until the player reports it is prepared. Saving asks for a
 * file name, then runs a VideoCutter while a progress dialog shows, and a finished cut closes the
 * activity.
 */
package com.prisario.camerapro.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.camerapro.gallery.module.video.loader.TimeFormatter;
import com.prisario.camerapro.gallery.module.video.loader.VideoBitmapLoader;
import com.prisario.gallery.module.video.cut.VideoCutListener;
import com.prisario.gallery.module.video.cut.DialogCutProgress;
import com.prisario.gallery.module.video.cut.DialogVideoCut;
import com.prisario.gallery.module.video.cut.VideoCutRangeView;
import com.prisario.gallery.module.video.cut.VideoCutter;
import com.prisario.gallery.module.video.cut.VideoRangePlayer;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.StatusBarUtils;
import com.mirezo.library.ToastUtil;

import photo.hd.video.beauty.camera.R;

public class VideoCutActivity extends BaseGalleryActivity implements SurfaceHolder.Callback, VideoCutRangeView.OnViewRangeChangedListener, VideoRangePlayer.PlayerListener, View.OnClickListener, VideoBitmapLoader.BitmapLoadCallback, VideoCutListener {

    private SurfaceView mSurfaceView;

    private ImageEntity mImageEntity;

    private VideoBitmapLoader mVideoBitmapLoader;

    private VideoRangePlayer mVideoRangePlayer;

    private VideoCutter mVideoCutter;

    private View mSurfaceParentView;
    private ImageView mPlayView;
    private ImageView mSaveView;

    private VideoCutRangeView mVideoCutRangeView;

    private TextView mStartTimeView;

    private TextView mEndTimeView;

    private TextView mSelectTimeView;

    /**
     * Created only when a save is confirmed, so it is null before the first save; the cut
     * callbacks check for null before touching it.
     */
    private DialogCutProgress dialogCutProgress;

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // Keeps the display awake while the preview plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the layout draw behind the status bar; status_bar_space is then sized by
            // StatusBarUtil in bindView.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_cut;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);
        mImageEntity = getIntent().getParcelableExtra("video");
        // Without a video nothing below can work, so the activity closes before any view is wired;
        // finish() does not stop this method, hence the explicit return.
        if (mImageEntity == null) {
            finish();
            return;
        }
        StatusBarUtils.setViewStatusBarHeight(this.findViewById(R.id.status_bar_space));

        this.findViewById(R.id.title_back).setOnClickListener(this);

        mSaveView = this.findViewById(R.id.title_save);
        mSaveView.setOnClickListener(this);

        mPlayView = this.findViewById(R.id.video_cut_play);
        mPlayView.setOnClickListener(this);

        mSurfaceParentView = this.findViewById(R.id.video_cut_container);
        mSurfaceParentView.setOnClickListener(this);

        mSurfaceView = this.findViewById(R.id.surfaceView);
        mSurfaceView.getHolder().addCallback(this);

        mVideoCutRangeView = this.findViewById(R.id.video_cut_range_view);
        mVideoCutRangeView.setOnViewRangeChangedListener(this);

        mStartTimeView = this.findViewById(R.id.start_time);
        mEndTimeView = this.findViewById(R.id.end_time);
        mSelectTimeView = this.findViewById(R.id.select_time);

        // The player gets its video here but has nothing to draw on until surfaceCreated hands it
        // the holder.
        mVideoRangePlayer = new VideoRangePlayer();
        mVideoRangePlayer.setListener(this);
        mVideoRangePlayer.prepare(this.mImageEntity);

        // Disabled until onPlayerPrepared re-enables them, so no play, save or drag reaches the
        // player before the duration-based setup is done.
        setViewEnable(false);
        mVideoBitmapLoader = new VideoBitmapLoader();
        mVideoBitmapLoader.setCallback(this);
        // Thumbnails come back one by one through onVideoBitmapLoaded.
        mVideoBitmapLoader.loadBitmap(mVideoCutRangeView, this.mImageEntity);
    }

    /**
     * Switches play, save, range dragging and tap-to-toggle on the preview together.
     */
    private void setViewEnable(boolean enabled) {
        mPlayView.setEnabled(enabled);
        mSaveView.setEnabled(enabled);
        mVideoCutRangeView.setEnabled(enabled);
        mSurfaceParentView.setEnabled(enabled);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only creation is forwarded; surfaceDestroyed does not detach the holder from the player.
        this.mVideoRangePlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Started for a result; a successful cut answers with result code 4 from onVideoCutComplete.
     */
    public static void open(Activity activity, ImageEntity video, int requestCode) {
        Intent intent = new Intent(activity, VideoCutActivity.class);
        intent.putExtra("video", video);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_back) {
            onBackPressed();
        } else if (id == R.id.video_cut_play) {
            // The play button only starts playback, while tapping the preview area toggles between
            // play and pause.
            this.mVideoRangePlayer.play();
        } else if (id == R.id.video_cut_container) {
            this.mVideoRangePlayer.togglePlayPause();
        } else if (id == R.id.title_save) {
            showSaveDialog();
        }
    }

    private void showSaveDialog() {
        DialogVideoCut dialog = new DialogVideoCut(this, mImageEntity, new DialogVideoCut.CutConfirmListener() {
            @Override
            public void onConfirm(String fileName) {
                // The chosen name is appended to the Camera folder under the public DCIM
                // directory, so "clip.mp4" becomes DCIM/Camera/clip.mp4.
                String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera" + "/" + fileName;
                // The progress dialog exists before the cut starts, so progress and completion
                // callbacks find it non-null.
                dialogCutProgress = new DialogCutProgress(VideoCutActivity.this);
                dialogCutProgress.show();
                doSaveOperation(savePath);

            }
        });
        dialog.show();
    }

    @Override
    public void onViewRangeChanged(VideoCutRangeView view, boolean fromUser, float leftRange, float rightRange) {
        // Fractions are scaled by the duration and truncated. With duration 40000, left 0.25 and
        // right 0.8 give 10000 and 32000, and the selected-length label shows the 22000
        // difference.
        int startPosition = (int) (leftRange * this.mImageEntity.getDuration());
        int endPosition = (int) (rightRange * this.mImageEntity.getDuration());
        // Only user drags move the player's bounds, and each bound is set only when it changed;
        // calls with fromUser false, like the one from onPlayerPrepared, just refresh the labels.
        if (fromUser) {
            if (this.mVideoRangePlayer.getRangeStart() != startPosition) {
                this.mVideoRangePlayer.setRangeStart(startPosition);
            }
            if (this.mVideoRangePlayer.getRangeEnd() != endPosition) {
                this.mVideoRangePlayer.setRangeEnd(endPosition);
            }
        }
        this.mStartTimeView.setText(TimeFormatter.formatDuration(startPosition));
        this.mEndTimeView.setText(TimeFormatter.formatDuration(endPosition));
        mSelectTimeView.setText(getString(R.string.cut_video_select_time, TimeFormatter.formatDuration(endPosition - startPosition)));
    }

    @Override
    public void onViewProgressChanged(VideoCutRangeView view, boolean fromUser, float progress) {
        // Only user drags seek. Programmatic updates from onPlayerProgressChanged pass false, so
        // player progress does not loop back into seeks.
        if (fromUser) {
            int handling = (int) (((float) this.mImageEntity.getDuration()) * progress);
            this.mVideoRangePlayer.seekAndPlay(handling, false);
        }
    }

    @Override
    protected void onDestroy() {
        // Each helper is null-checked because bindView returns early, before creating any of them,
        // when the intent carries no video.
        super.onDestroy();
        if (this.mVideoRangePlayer != null) {
            this.mVideoRangePlayer.release();
        }
        if (this.mVideoBitmapLoader != null) {
            this.mVideoBitmapLoader.release();
        }
        if (this.mVideoCutter != null) {
            this.mVideoCutter.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mVideoRangePlayer.pause();
    }

    @Override
    public void onPlayerPrepared(final ImageEntity imageEntity) {
        // Playback starts and is paused again before this method returns, leaving the player
        // paused; the posted resize runs later from the view's message queue.
        this.mVideoRangePlayer.play();
        // Initialises the labels to the full range; fromUser false keeps the player's bounds
        // untouched.
        onViewRangeChanged(this.mVideoCutRangeView, false, 0.0f, 1.0f);
        setViewEnable(true);
        // Limits the selection to at least 1000 duration units: a duration of 20000 gives 0.05 of
        // the bar.
        final float minRange = 1000.0f / ((float) imageEntity.getDuration());
        this.mVideoCutRangeView.setMinRange(minRange);
        // Fit the surface to the video's aspect ratio inside its parent
        mSurfaceView.post(new Runnable() {
            @Override
            public void run() {
                View surfaceParent = (View) mSurfaceView.getParent();
                int surfaceParentWidth = surfaceParent.getWidth();
                int surfaceParentHeight = surfaceParent.getHeight();
                int width = imageEntity.getWidth();
                int height = imageEntity.getHeight();
                // Cross-multiplied sizes compare the aspect ratios without dividing.
                int viewAreaProduct = surfaceParentWidth * height;
                int videoAreaProduct = surfaceParentHeight * width;
                int newWidth;
                int newHeight;
                // A video taller than the parent keeps the parent height and narrows the width.
                // Parent 1080x1920 with video 1080x2400 gives 1080*2400 > 1920*1080, so width =
                // 2073600/2400 = 864 and height = 1920. Otherwise the width is kept: a 1920x1080
                // video gets height 1080*1080/1920 = 607.
                if (viewAreaProduct > videoAreaProduct) {
                    newWidth = (int) (videoAreaProduct / ((float) height));
                    newHeight = surfaceParentHeight;
                } else {
                    newWidth = surfaceParentWidth;
                    newHeight = (int) (viewAreaProduct / ((float) width));
                }
                // The cast requires the SurfaceView's parent to be a FrameLayout.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
                layoutParams.width = newWidth;
                layoutParams.height = newHeight;
                mSurfaceView.setLayoutParams(layoutParams);
            }
        });
        this.mVideoRangePlayer.pause();

    }

    @Override
    public void onPlayerProgressChanged(int position) {
        // Converts the player position to a bar fraction: 5000 of a 20000 duration gives 0.25.
        // fromUser false keeps onViewProgressChanged from seeking back.
        float progress = ((float) position) / ((float) this.mImageEntity.getDuration());
        this.mVideoCutRangeView.setProgress(progress, false);
    }

    @Override
    public void onPlayerStateChanged(boolean playing) {
        // The play button shows only while paused.
        this.mPlayView.setVisibility(playing ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onVideoBitmapLoaded(int index, ImageEntity imageEntity, Bitmap bitmap) {
        // Every thumbnail goes to the range view whatever its index.
        this.mVideoCutRangeView.setScrollPaintBitmap(bitmap);
    }

    private void doSaveOperation(String filePath) {
        // Returns without cutting while VideoCutter reports a cut already running.
        if (VideoCutter.isCutting()) {
            return;
        }
        // Bounds are read fresh from the view at save time and scaled by the duration, as in
        // onViewRangeChanged.
        long startPosition = (long) (this.mVideoCutRangeView.getLeftRange() * ((float) this.mImageEntity.getDuration()));
        long endPosition = (long) (this.mVideoCutRangeView.getRightRange() * ((float) this.mImageEntity.getDuration()));
        this.mVideoCutter = new VideoCutter();
        this.mVideoCutter.startCut(this.mImageEntity, filePath, startPosition, endPosition, this);
        // The preview is paused so it does not play during the cut.
        this.mVideoRangePlayer.pause();
    }

    @Override
    public void onVideoCutComplete(String filePath) {
        // A non-null path means success, which is acted on only while the progress dialog exists.
        // A null path shows the error toast and ends the activity through AndroidUtil.end.
        if (filePath != null) {
            if (dialogCutProgress != null) {
                dialogCutProgress.dismiss();
                ToastUtil.showToast(this,filePath);
                setResult(4);
                finish();
            }

        } else {
            if (dialogCutProgress != null) {
                dialogCutProgress.dismiss();
            }
            ToastUtil.showToastRes(this, R.string.video_cut_error);
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onVideoCutProgress(float fraction) {
        // Turns the fraction into a percentage, so 0.37 becomes 37; zero and negative values are
        // ignored.
        if (dialogCutProgress != null && fraction > 0) {
            dialogCutProgress.setProgress((int) (fraction * 100));
        }
    }
}
