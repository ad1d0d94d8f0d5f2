/*
 * Shows a captured video frame as an overlay with close, share and save buttons. setBitmap
 * attaches the overlay and shows the bitmap, and a null bitmap only shows an error toast.
 * Attaching cancels pending playback when the floating window is showing, and detaching calls
 * playCurrent in that case. Saving writes a PNG on the IO pool, asks the media scanner to index it
 * and then detaches the overlay; sharing inserts the image into MediaStore and opens a chooser.
 * The bottom button bar's margin is recomputed on rotation.
 */
package com.prisario.gallery.module.video.play.overlay;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.FileUtil;
import com.mirezo.library.ToastUtils;
import com.mirezo.library.DateUtils;
import com.mirezo.library.IOUtil;
import com.mirezo.library.TaskDispatcher;

import java.io.File;
import java.io.FileOutputStream;

import photo.hd.video.beauty.camera.R;

import task.ThreadPools;

import app.videoplayer.ScreenSizeHelper;
import app.videoplayer.VideoPlayController;

public class CaptureOverlay extends BaseOverlay implements View.OnClickListener {
    private LinearLayout mBottomLayout;
    private ImageView mImageView;
    /**
     * Whether the floating window was showing when the overlay attached; detachFromWindow resumes
     * playback only when it is true.
     */
    private boolean mPlayingWhenShow;
    /**
     * The frame being shown; detach clears it, and the save and share tasks keep their own
     * reference.
     */
    private Bitmap mBitmap;

    public CaptureOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    protected View createRootView() {
        View rootView = mActivity.getLayoutInflater().inflate(R.layout.layout_video_overlay_capture, null);
        mImageView = rootView.findViewById(R.id.video_capture_image);
        mBottomLayout = rootView.findViewById(R.id.layout_capture_bottom);
        rootView.findViewById(R.id.video_capture_close).setOnClickListener(this);
        rootView.findViewById(R.id.video_capture_share).setOnClickListener(this);
        rootView.findViewById(R.id.video_capture_save).setOnClickListener(this);
        // Sets the margin at creation; later rotations go through onConfigurationChanged.
        setBottomLayout(mBottomLayout);
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mBottomLayout != null) {
            setBottomLayout(mBottomLayout);
        }
    }

    /**
     * In portrait the bottom margin is the status bar height plus 24dp, otherwise 24dp alone; e.g.
     * status bar 72px at density 3 gives 72 + 72 = 144px in portrait and 72px in landscape.
     */
    public void setBottomLayout(LinearLayout bottomLayout) {
        boolean portrait = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
        layoutParams.bottomMargin = portrait
                ? ScreenSizeHelper.getStatusBarHeight(mActivity) + DensityUtil.dp2px(mActivity, 24)
                : DensityUtil.dp2px(mActivity, 24);
        bottomLayout.setLayoutParams(layoutParams);
    }

    @Override
    protected boolean interceptTouchEvent() {
        return true;
    }

    @Override
    public void attachToWindow() {
        super.attachToWindow();
        // Records whether the video was playing, so detachFromWindow resumes playback only in that
        // case.
        mPlayingWhenShow = VideoPlayController.getInstance().isFloatingShowing();
        if (mPlayingWhenShow) {
            VideoPlayController.getInstance().cancelPendingPlay();
        }
    }

    @Override
    public void detachFromWindow() {
        super.detachFromWindow();
        mBitmap = null;
        if (mImageView != null) {
            mImageView.setImageDrawable(null);
        }
        if (mPlayingWhenShow) {
            VideoPlayController.getInstance().playCurrent();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_capture_close) {
            detachFromWindow();
        } else if (id == R.id.video_capture_share) {
            shareBitmap(mBitmap);
        } else if (id == R.id.video_capture_save) {
            saveBitmap(mBitmap);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        // A null capture only shows a toast, and the overlay is not attached.
        if (bitmap == null) {
            ToastUtils.showShortToast(mActivity, R.string.video_cut_error);
            return;
        }
        // Attaching first runs createRootView, which sets mImageView before it is used below.
        attachToWindow();
        mBitmap = bitmap;
        mImageView.setImageBitmap(mBitmap);
    }

    /**
     * Writes the PNG under DCIM/Screenshots in external storage, named by the current time in
     * yyyy-MM-dd_HH-mm-ss format plus .png. Any exception shows screenshot_failed, and the overlay
     * stays attached.
     */
    private void saveBitmap(final Bitmap bitmap) {
        final String saveText = mActivity.getString(R.string.video_save_to);
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String savePath = null;
                FileOutputStream stream = null;
                try {
                    String date = DateUtils.formatDate(System.currentTimeMillis(),
                            "yyyy-MM-dd_HH-mm-ss");
                    date = date + ".png";
                    String path = Environment.getExternalStorageDirectory()
                            .getAbsolutePath();
                    savePath = path + "/DCIM/Screenshots/" + date;
                    FileUtil.createFile(savePath, true);
                    stream = new FileOutputStream(savePath);
                    // PNG is lossless, so the quality argument 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                    // Asks the media scanner to index the new file so gallery apps can see it.
                    Intent scannerIntent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scannerIntent.setData(Uri.fromFile(new File(savePath)));
                    mActivity.sendBroadcast(scannerIntent);

                    String msg = saveText + savePath;
                    ToastUtils.showShortToast(mActivity, msg);
                    // The detach is posted through TaskDispatcher rather than run on this IO
                    // thread, because it removes views.
                    TaskDispatcher.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            detachFromWindow();
                        }
                    });
                } catch (Exception e) {
                    ToastUtils.showShortToast(mActivity, R.string.screenshot_failed);
                } finally {
                    // Runs after both success and failure, and closes the stream when one was
                    // opened.
                    IOUtil.closeQuietly(stream);
                }
            }
        });
    }

    /**
     * Inserts the bitmap into MediaStore to get a URI for ACTION_SEND. Any exception ends the
     * share and shows screenshot_failed.
     */
    private void shareBitmap(final Bitmap bitmap) {
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // If insertImage returns null, Uri.parse throws and the catch block shows
                    // screenshot_failed; sharing never detaches the overlay.
                    Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(mActivity
                            .getContentResolver(), bitmap, null, null));
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);//设置分享行为
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);//添加分享内容
                    shareIntent = Intent.createChooser(shareIntent, mActivity
                            .getString(R.string.share));
                    mActivity.startActivity(shareIntent);
                } catch (Exception e) {
                    ToastUtils.showShortToast(mActivity, R.string.screenshot_failed);
                }
            }
        });

    }
}
