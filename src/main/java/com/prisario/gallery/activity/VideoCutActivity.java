/*
 * Lets the user trim a video passed in as an ImageEntity and save the chosen span as a new file. A
 * VideoRangePlayer previews the video on the SurfaceView, and a VideoBitmapLoader feeds frame
 * bitmaps into the VideoCutRangeView. The range view and the player report to each other only
 * through this activity, which converts between fractions of the duration and milliseconds.
 * Controls stay disabled until the player reports it is prepared. Saving runs through a name
 * dialog and then a VideoCutter, whose progress and completion callbacks drive a progress dialog
 * and close the screen.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.cut.DialogCutProgress;
import com.prisario.gallery.module.video.cut.DialogVideoCut;
import com.prisario.gallery.module.video.cut.VideoCutListener;
import com.prisario.gallery.module.video.cut.VideoCutRangeView;
import com.prisario.gallery.module.video.cut.VideoCutter;
import com.prisario.gallery.module.video.cut.VideoRangePlayer;
import com.mirezo.library.ActivityStyleUtil;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.StatusBarUtils;
import com.mirezo.library.ToastUtils;

import video.loader.TimeFormat;
import video.loader.VideoBitmapLoader;

import photo.hd.video.beauty.camera.R;

public class VideoCutActivity extends BaseActivity implements SurfaceHolder.Callback, VideoCutRangeView.OnViewRangeChangedListener, VideoRangePlayer.PlayerListener,
        View.OnClickListener, VideoBitmapLoader.OnVideoBitmapLoadedListener, VideoCutListener
{
    private TextView mStartTimeView;
    private TextView mEndTimeView;
    private TextView mSelectTimeView;
    /**
     * Reports the selection and playhead as fractions in 0..1 of the video duration, so each value
     * crossing to the player is multiplied or divided by getDuration().
     */
    private VideoCutRangeView mVideoCutRangeView;
    private VideoBitmapLoader mVideoBitmapLoader;
    private ImageEntity mImageEntity;
    private View mSurfaceParentView;
    private SurfaceView mSurfaceView;
    private ImageView mPlayView;
    private ImageView mSaveView;
    /**
     * Created in bindView, so it stays null when the activity finishes early for a missing video.
     */
    private VideoRangePlayer mVideoRangePlayer;
    /**
     * Holds only the most recent cut so onDestroy can cancel it; null until the first save.
     */
    private VideoCutter mVideoCutter;
    /**
     * Created in the save dialog's confirm handler before the cut starts, so progress and
     * completion callbacks have a dialog to update.
     */
    private DialogCutProgress dialogCutProgress;

    /**
     * The entity travels as the "video" extra and is read back with getParcelableExtra in
     * bindView; the caller later gets this screen's result under requestCode.
     */
    public static void open(Activity activity, ImageEntity imageEntity, int requestCode) {
        Intent intent = new Intent(activity, VideoCutActivity.class);
        intent.putExtra("video", imageEntity);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ActivityStyleUtil.applyNotchMode(this);
        StatusBarUtils.applyStatusBarStyle(this, false);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public boolean needChangeNavigationBarColor() {
        return false;
    }

    @Override
    protected boolean isTranslucentStatusStyle() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_cut;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);
        // Without a video there is nothing to trim, so the activity finishes before any listener,
        // player or loader is created.
        mImageEntity = (ImageEntity) getIntent().getParcelableExtra("video");
        if (mImageEntity == null) {
            finish();
            return;
        }
        findViewById(R.id.title_back).setOnClickListener(this);
        mSaveView = findViewById(R.id.title_save);
        mSaveView.setOnClickListener(this);
        mPlayView = findViewById(R.id.video_cut_play);
        mPlayView.setOnClickListener(this);
        mSurfaceParentView = findViewById(R.id.video_cut_container);
        mSurfaceParentView.setOnClickListener(this);
        mSurfaceView = findViewById(R.id.surfaceView);
        mSurfaceView.getHolder().addCallback(this);
        mVideoCutRangeView = findViewById(R.id.video_cut_range_view);
        mVideoCutRangeView.setOnViewRangeChangedListener(this);
        mStartTimeView = findViewById(R.id.start_time);
        mEndTimeView = findViewById(R.id.end_time);
        mSelectTimeView = findViewById(R.id.select_time);

        // Preparation is asynchronous: onPlayerPrepared later starts the UI, so all controls are
        // disabled right after prepare is requested.
        mVideoRangePlayer = new VideoRangePlayer();
        mVideoRangePlayer.setListener(this);
        mVideoRangePlayer.prepare(this.mImageEntity);
        this.setViewEnable(false);

        mVideoBitmapLoader = new VideoBitmapLoader();
        mVideoBitmapLoader.setListener(this);
        // Each loaded frame comes back through onVideoBitmapLoaded and is painted into the range
        // view.
        mVideoBitmapLoader.loadBitmap(mVideoCutRangeView, mImageEntity);
        changeNavigationBarColor(0xFF000000, false);
    }

    /**
     * Toggles every user control as one group, covering play, save, range dragging and
     * tap-to-toggle on the video area.
     */
    private void setViewEnable(boolean enable) {
        mPlayView.setEnabled(enable);
        mSaveView.setEnabled(enable);
        mVideoCutRangeView.setEnabled(enable);
        mSurfaceParentView.setEnabled(enable);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.title_back) {
            this.onBackPressed();
        } else if (viewId == R.id.video_cut_play) {
            // The play button only starts playback, while a tap on the video container toggles
            // between play and pause.
            mVideoRangePlayer.play();
        } else if (viewId == R.id.video_cut_container) {
            mVideoRangePlayer.togglePlayPause();
        } else if (viewId == R.id.title_save) {
            showSaveDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover the early finish in bindView, where the player and loader were
        // never created.
        if (mVideoRangePlayer != null) {
            mVideoRangePlayer.release();
        }
        if (mVideoBitmapLoader != null) {
            this.mVideoBitmapLoader.release();
        }
        // Cancels a cut that is still running when the screen goes away.
        if (mVideoCutter != null) {
            mVideoCutter.cancel();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Hands the new surface to the player so preview frames have somewhere to draw.
        mVideoRangePlayer.setDisplay(surfaceHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void onViewRangeChanged(VideoCutRangeView view, boolean confirm, float minValue, float maxValue) {
        // Slider fractions become milliseconds, for example 0.25 of a 60000 ms video gives 15000.
        int minRangeValue = (int) (minValue * mImageEntity.getDuration());
        int maxRangeValue = (int) (maxValue * mImageEntity.getDuration());
        // While a thumb is still moving, only the time labels change; the player range is updated
        // once the drag is confirmed, and only for an edge that actually changed.
        if (confirm) {
            if (mVideoRangePlayer.getRangeStart() != minRangeValue) {
                mVideoRangePlayer.setRangeStart(minRangeValue);
            }
            if (mVideoRangePlayer.getRangeEnd() != maxRangeValue) {
                mVideoRangePlayer.setRangeEnd(maxRangeValue);
            }
        }
        mStartTimeView.setText(TimeFormat.formatDuration(minRangeValue));
        mEndTimeView.setText(TimeFormat.formatDuration(maxRangeValue));
        // The selected length is shown as end minus start, for example 45000 - 15000 = 30000 ms
        // formatted.
        mSelectTimeView.setText(getString(R.string.cut_video_select_time, TimeFormat.formatDuration(maxRangeValue - minRangeValue)));
    }

    @Override
    public void onViewProgressChanged(VideoCutRangeView view, boolean confirm, float currentValue) {
        // Seeking happens only on a confirmed position, not on every intermediate drag value.
        if (confirm) {
            int progress = (int) (currentValue * mImageEntity.getDuration());
            mVideoRangePlayer.seekAndPlay(progress, false);
        }
    }

    @Override
    public void onPlayerProgressChanged(int progress) {
        // Casting progress to float first keeps the division fractional, for example 30000 / 60000
        // gives 0.5 instead of 0.
        float value = (float) progress / mImageEntity.getDuration();
        mVideoCutRangeView.setProgress(value, false);
    }

    @Override
    public void onPlayerPrepared(ImageEntity imageEntity) {
        mVideoRangePlayer.play();
        // Feeding the full 0..1 range with confirm false fills the labels with the whole duration
        // without touching the player range.
        onViewRangeChanged(mVideoCutRangeView, false, 0, 1f);
        setViewEnable(true);
        // Sets the minimum selectable span to one second as a fraction of the duration, for
        // example 1000 / 60000 is about 0.0167.
        mVideoCutRangeView.setMinRange(1000f / imageEntity.getDuration());
        // The resize is posted so it runs after this method returns and the parent has a measured
        // size.
        mSurfaceView.post(new Runnable() {
            @Override
            public void run() {
                // Fit the surface inside its parent while keeping the video's aspect ratio
                View view = (View) mSurfaceView.getParent();
                int targetWidth;
                int targetHeight;
                int videoWidth = imageEntity.getWidth();
                int videoHeight = imageEntity.getHeight();
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();
                // Comparing cross products avoids dividing aspect ratios: if viewWidth/viewHeight
                // exceeds videoWidth/videoHeight the parent is wider than the video, so height is
                // the limit.
                int widthProduct = viewWidth * videoHeight;
                int heightProduct = viewHeight * videoWidth;
                // Example: parent 1080x1920 with video 1920x1080 gives 1166400 versus 3686400, so
                // the else branch keeps width 1080 and sets height 1166400 / 1920 = 607.
                if (widthProduct > heightProduct) {
                    targetHeight = viewHeight;
                    targetWidth = (int) ((float) heightProduct / (float) videoHeight);
                } else {
                    targetWidth = viewWidth;
                    targetHeight = (int) ((float) widthProduct / (float) videoWidth);
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
                layoutParams.width = targetWidth;
                layoutParams.height = targetHeight;
                mSurfaceView.setLayoutParams(layoutParams);
            }
        });
        // Playback is started and then paused in the same call, leaving the player paused until
        // the user presses play.
        mVideoRangePlayer.pause();
    }

    @Override
    public void onPlayerStateChanged(boolean play) {
        // The play button is shown only while playback is stopped or paused.
        mPlayView.setVisibility(play ? View.GONE : View.VISIBLE);

    }

    @Override
    public void onVideoBitmapLoaded(int index, ImageEntity imageEntity, Bitmap bitmap) {
        // The frame index is not used; every bitmap goes to the same scroll paint of the range
        // view.
        mVideoCutRangeView.setScrollPaintBitmap(bitmap);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoRangePlayer.pause();
    }

    /**
     * Only one cut may run at a time across instances; a second save request returns without
     * starting anything.
     */
    private void doSaveOperation(String saveVideoPath) {
        if (VideoCutter.isCutting()) {
            return;
        }
        // Cut bounds come from the range view's current thumbs, not from the player range, for
        // example 0.1 and 0.6 of 60000 ms give 6000 to 36000.
        long startTime = (long) (mVideoCutRangeView.getLeftRange() * mImageEntity.getDuration());
        long endTime = (long) (mVideoCutRangeView.getRightRange() * mImageEntity.getDuration());

        mVideoCutter = new VideoCutter();
        mVideoCutter.startCut(mImageEntity, saveVideoPath, startTime, endTime, this);
        mVideoRangePlayer.pause();
    }

    @Override
    public void onVideoCutProgress(float progress) {
        // Progress arrives as a fraction and is shown as a percentage, for example 0.37 becomes
        // 37; a value of zero is not shown.
        if (dialogCutProgress != null && progress > 0) {
            dialogCutProgress.setProgress((int) (progress * 100f));
        }
    }

    @Override
    public void onVideoCutComplete(String path) {
        // A null path means the cut failed.
        if (path != null) {
            // The success toast, result and finish happen only when a progress dialog exists.
            if (dialogCutProgress != null) {
                dialogCutProgress.dismiss();
                ToastUtils.showShortToast(this, path);
                // The result code tells the caller of open that a new file was written.
                setResult(4);
                finish();
            }
        } else {
            if (dialogCutProgress != null) {
                dialogCutProgress.dismiss();
            }
            ToastUtils.showShortToast(this, R.string.video_cut_error);
            AndroidUtil.end(this);
        }
    }


    private void showSaveDialog() {
        DialogVideoCut dvc = new DialogVideoCut(this, mImageEntity, new DialogVideoCut.CutConfirmListener() {
            @Override
            public void onConfirm(String name) {
                // The trimmed file goes to the Camera folder under the public DCIM directory,
                // using the name entered in the dialog.
                String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera";
                String filePath = dir + "/" + name;
                // The progress dialog must exist before the cut starts so the first progress
                // callback can update it.
                dialogCutProgress = new DialogCutProgress(VideoCutActivity.this);
                dialogCutProgress.show();
                doSaveOperation(filePath);
            }
        });
        dvc.show();
    }
}
