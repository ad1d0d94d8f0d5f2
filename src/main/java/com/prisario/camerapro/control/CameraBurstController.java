/*
 * Captures bursts of camera preview frames and saves each one as a JPEG, in two modes. In the
 * press or count burst, startBurst prepares the flip matrix, the counters and a file-name prefix,
 * then runs BurstCaptureTask on the burst executor. That task requests one frame per loop, posts a
 * counter update to the UI thread, and waits on shotSemaphore until that shot's ShotSaveTask
 * releases it or two seconds pass. The save whose index equals lastShotIndex calls
 * notifySavedShots, which registers every file in savedShots with the media store. In the
 * countdown burst, startTimedBurst takes one shot per interval, driven by main-looper messages
 * with what 1. Both modes stop through the shared idle flag.
 */
package com.prisario.camerapro.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.camera.watermark.WaterMarkLayout;
import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.entity.AutoLevelClipData;
import com.prisario.camerapro.module.photo.PhotoUI;
import com.prisario.camerapro.views.CameraOverlayView;
import com.prisario.camerapro.views.PhotoCameraView;
import com.mirezo.library.SdkVersion;
import com.mirezo.library.DensityUtil;

import app.camera.info.CameraManager;

import com.prisario.camerapro.exif.DataWriter;
import com.prisario.camerapro.exif.ExifTag;

import java.io.File;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import app.model3.TimedEntry;

import app.camera.CameraPrefs;
import app.camera.ExecutorHelper;
import app.camera.FileNameFormatter;
import app.camera.PictureSaver;
import app.camera.SoundPlayer;

import photo.hd.video.beauty.camera.R;

import storage.SdcardStorage;

/**
 * 专业相机连拍控制器。
 * 负责长按连拍、按设置张数连续拍摄，以及按间隔倒计时逐张拍摄的定时连拍。
 */
public class CameraBurstController {

    /** 核心变量：记录当前拍摄到的张数索引，使用 volatile 确保多线程可见性。 */
    volatile int shotIndex = 0;
    /** 记录最后一张照片的索引，最后一张保存完成后统一写入媒体库并刷新缩略图。 */
    int lastShotIndex = 0;
    /** 连拍总数。 */
    int burstTotal;
    /** 线程同步信号量：每张照片保存完成后释放，连拍线程等待它（最多 2 秒）再发起下一次拍摄。 */
    final Semaphore shotSemaphore = new Semaphore(0);
    /** 连拍是否已停止的标志。 */
    boolean idle = true;

    /** 是否开启了快门声。 */
    boolean shutterSound;
    /** 用于抓取当前预览画面的相机视图。 */
    final PhotoCameraView cameraView;
    /** 提供自动水平裁剪数据的叠加层视图。 */
    final CameraOverlayView overlayView;
    /** 抓拍图像的翻转变换。 */
    final Matrix shotMatrix;
    /** 保存照片时写入的 EXIF 信息（机型与厂商），首次使用时创建。 */
    DataWriter exifTagSet;
    /**
     * Holds a TimedEntry for each file written in the current press or count burst. startBurst
     * clears it, and a failed write removes its entry. notifySavedShots reads it under the class
     * lock.
     */
    final Set savedShots;

    /**
     * Supplies resources, the thumbnail refresh and the save context for every shot.
     */
    final CameraActivity activity;
    /**
     * Drawn onto a saved bitmap only when the overlay returns no auto-level clip data.
     */
    final WaterMarkLayout waterMarkLayout;
    /** 定时连拍的倒计时文字。 */
    private final TextView timeText;
    /** 连拍张数文字。 */
    final TextView countText;
    /** 定时连拍中距下一次拍摄剩余的秒数。 */
    private int countdownRemaining;
    /** 当前是否为按间隔倒计时的定时连拍。 */
    private boolean countdownBurst;
    /**
     * May be null, and every call site checks it first; onBurstEnd always arrives on the main
     * thread.
     */
    BurstListener listener;

    /**
     * Counts seconds down between countdown shots. With an interval of 3: the shot posts "3" and a
     * beep, then messages bring remaining to 2 (beep), 1 (beep) and 0 (text hidden, 500 ms wait).
     * The next message brings it to -1 and takes the next shot, so shots come about 3.7 s apart.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Any other message code, or idle having been set, ends the countdown here and
            // notifies the listener.
            if (message.what != 1 || idle) {
                idle = true;
                countText.setVisibility(View.INVISIBLE);
                timeText.setAlpha(0.0f);
                if (listener != null) {
                    listener.onBurstEnd();
                    return;
                }
                return;
            }
            countdownRemaining--;
            if (countdownRemaining < 0) {
                startCountdownShot();
                return;
            }
            if (countdownRemaining == 0) {
                timeText.setAlpha(0.0f);
                handler.sendEmptyMessageDelayed(1, 500);
                return;
            }
            SoundPlayer.getInstance().playBeep();
            handler.sendEmptyMessageDelayed(1, 1000);
            showCountdownTime(countdownRemaining);
        }
    };

    /**
     * 构造函数：初始化引用。
     * @param activity 相机页面。
     * @param ui       拍照页面 UI，从中取出计数文字、水印布局、叠加层与相机视图。
     */
    public CameraBurstController(CameraActivity activity, PhotoUI ui) {
        this.activity = activity;
        this.countText = ui.mBurstCountText;
        this.timeText = ui.mTimedBurstCountTimeView;
        this.waterMarkLayout = ui.getWaterMarkLayout();
        this.overlayView = ui.getOverlayView();
        this.cameraView = ui.getCameraView();
        // Rebuilt by startBurst and startTimedBurst before each burst, because the front-camera
        // mirror setting can change between bursts.
        this.shotMatrix = new Matrix();
        this.savedShots = new HashSet();
    }

    /**
     * 发起一次单张拍摄，用于“定时连拍”模式。
     * 点击后：立即拍摄 -> 更新计数 -> 倒计时结束后再次拍摄。
     */
    private void startCountdownShot() {
        // The interval preference is read again for every shot, and burstTotal counts the shots
        // still to take.
        countdownRemaining = CameraPrefs.getInstance().getTimeBurstInterval();
        burstTotal--;
        int timeBurstCount = CameraPrefs.getInstance().getTimeBurstCount();
        // With a count of 5, the first call leaves burstTotal at 4 and shows "1/5".
        showShotCount(timeBurstCount - burstTotal, timeBurstCount, true);
        
        // The frame is converted and saved on the burst executor. Each countdown shot is saved and
        // shown as a thumbnail on its own, and never enters savedShots.
        cameraView.takeShot(new PhotoCameraView.TakeShotListener() {
            @Override
            public void onShot(IntBuffer intBuffer, int width, int height) {
                ExecutorHelper.executeBurst(new Runnable() {
                    @Override
                    public void run() {
                        if (shutterSound) {
                            SoundPlayer.getInstance().playCameraClick();
                        }
                        ensureExifTags();
                        AutoLevelClipData autoLevelClipData = overlayView.getAutoLevelClipData(true);
                        Bitmap rawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        rawBitmap.copyPixelsFromBuffer(intBuffer);
                        Bitmap bitmap = Bitmap.createBitmap(
                            rawBitmap,
                            0,
                            0,
                            rawBitmap.getWidth(),
                            rawBitmap.getHeight(),
                            shotMatrix,
                            false
                        );
                        if (autoLevelClipData == null && waterMarkLayout.canDraw()) {
                            Canvas canvas = new Canvas(bitmap);
                            waterMarkLayout.drawCanvas(canvas);
                        }
                        String savedPath = PictureSaver.saveBitmap(
                            bitmap,
                            activity,
                            exifTagSet,
                            autoLevelClipData
                        );
                        activity.loadThumb(savedPath);
                    }
                });
            }
        });
        
        // When shots remain, the countdown restarts after 200 ms using the countdownRemaining
        // value just set. Otherwise the burst finishes after 150 ms: the counter is hidden and the
        // listener is told.
        if (burstTotal != 0) {
            countText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCountdownTime(countdownRemaining);
                    handler.sendEmptyMessageDelayed(1, 1000);
                    SoundPlayer.getInstance().playBeep();
                }
            }, 200);
        } else {
            countText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    idle = true;
                    countText.setVisibility(View.INVISIBLE);
                    if (listener != null) {
                        listener.onBurstEnd();
                    }
                    timeText.setAlpha(0.0f);
                }
            }, 150);
        }
    }

    /**
     * 延迟初始化 EXIF 信息。在首次拍摄（保存）照片前调用。
     */
    final synchronized void ensureExifTags() {
        // Synchronized so that the capture thread and concurrent save tasks create a single
        // DataWriter. A tag is set only when buildTag returns one.
        if (exifTagSet == null) {
            exifTagSet = new DataWriter();
            ExifTag modelTag = exifTagSet.buildTag(DataWriter.TAG_MODEL, Build.MODEL);
            ExifTag makeTag = exifTagSet.buildTag(DataWriter.TAG_MAKE, Build.MANUFACTURER);
            if (modelTag != null) {
                exifTagSet.setTag(modelTag);
            }
            if (makeTag != null) {
                exifTagSet.setTag(makeTag);
            }
        }
    }

    public void setListener(BurstListener burstListener) {
        this.listener = burstListener;
    }

    /**
     * 动态切换连拍计数文字的 UI 样式。
     * 定时模式下显示为大字，常规连拍模式下显示为背景卡片。
     */
    public void applyCountStyle(boolean isPlainTimed) {
        // Plain timed style: no background, 20 sp, wrapped size, and a bottom margin 40 dp less
        // than the module switcher height. The other style is a 32 dp square card whose bottom
        // margin comes from the view's tag, which must hold an Integer or the cast throws.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) countText.getLayoutParams();
        if (isPlainTimed) {
            countText.setBackground(null);
            countText.setTextSize(20.0f);
            layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.bottomMargin = activity.getSwitchModuleHeight() - DensityUtil.dp2px(activity, 40.0f);
        } else {
            countText.setBackgroundResource(R.drawable.short_video_duration_view_bg);
            countText.setTextSize(14.0f);
            layoutParams.height = layoutParams.width = DensityUtil.dp2px(activity, 32.0f);
            layoutParams.bottomMargin = (Integer) countText.getTag();
        }
        countText.setLayoutParams(layoutParams);
    }

    /**
     * 开始连续抓拍。
     * @param view          触发来源的触摸视图，非定时模式下手指抬起即停止。
     * @param isPlainTimed  为 true 时按设置的张数连续拍摄，否则长按连拍（最多 20 张）。
     */
    public void startBurst(View view, boolean isPlainTimed) {
        // onBurstStart is sent only in count mode, matching BurstFinishTask, which sends
        // onBurstEnd only when timed.
        if (isPlainTimed && listener != null) {
            listener.onBurstStart();
        }
        countdownBurst = false;
        applyCountStyle(isPlainTimed);
        // A press burst is capped at 20 frames and otherwise lasts while the view stays pressed.
        burstTotal = isPlainTimed ? CameraPrefs.getInstance().getTimeBurstCount() : 20;
        shotIndex = 0;
        shutterSound = CameraPrefs.getInstance().isShutterSound();
        savedShots.clear();
        // Preset to the final index for a burst that completes. The capture loop overwrites it
        // when it stops early.
        lastShotIndex = burstTotal - 1;
        shotMatrix.reset();
        // Scale (1, -1) flips the frame vertically. For the front camera with mirroring turned
        // off, the postScale also flips it horizontally.
        shotMatrix.setScale(1.0f, -1.0f);
        if (CameraManager.getInstance().isFrontCamera() && !CameraPrefs.getInstance().isFrontCameraMirror()) {
            shotMatrix.postScale(-1.0f, 1.0f);
        }
        idle = false;
        if (burstTotal != 0) {
            // Every shot of one burst shares this timestamp prefix and is saved in the storage
            // root as prefix_1.jpg, prefix_2.jpg and so on.
            String namePrefix = FileNameFormatter.formatName(FileNameFormatter.imageNameFormat, System.currentTimeMillis());
            String directory = SdcardStorage.getStorageRoot().concat(File.separator);
            ExecutorHelper.getBurstExecutor().execute(
                new BurstCaptureTask(this, namePrefix, directory, isPlainTimed, view)
            );
        }
    }

    public void startTimedBurst() {
        if (listener != null) {
            listener.onBurstStart();
        }
        timeText.setText("");
        timeText.setAlpha(1.0f);
        countdownBurst = true;
        applyCountStyle(true);
        idle = false;
        shutterSound = CameraPrefs.getInstance().isShutterSound();
        shotMatrix.reset();
        shotMatrix.setScale(1.0f, -1.0f);
        if (CameraManager.getInstance().isFrontCamera() && !CameraPrefs.getInstance().isFrontCameraMirror()) {
            shotMatrix.postScale(-1.0f, 1.0f);
        }
        // startCountdownShot takes the first shot at once, and the countdown only separates later
        // shots.
        burstTotal = CameraPrefs.getInstance().getTimeBurstCount();
        countText.setVisibility(View.VISIBLE);
        startCountdownShot();
    }

    /**
     * 停止连拍控制。
     */
    public void stopBurst() {
        // Releasing the semaphore wakes the capture loop at once instead of after up to 2 s. The
        // handler's what-1 messages are removed below, so the countdown never reaches its own
        // onBurstEnd, and the countdown branch sends it here.
        if (!idle && listener != null) {
            if (countdownBurst) {
                listener.onBurstEnd();
            }
            shotSemaphore.release();
        }
        idle = true;
        handler.removeMessages(1);
        countText.setVisibility(View.INVISIBLE);
        timeText.setAlpha(0.0f);
    }

    /**
     * 在 UI 上实时展示当前第几张拍摄。
     */
    public void showShotCount(int currentShot, int totalShot, boolean isTimed) {
        // Timed display shows "current/total", and Integer.MAX_VALUE as the total shows the
        // unlimited label. A press burst shows only the running count.
        if (isTimed) {
            if (totalShot == Integer.MAX_VALUE) {
                String unlimitedLabel =
                    activity.getResources().getString(R.string.burst_number_unlimited);
                countText.setText(currentShot + "/" + unlimitedLabel);
            } else {
                countText.setText(currentShot + "/" + totalShot);
            }
        } else {
            countText.setText("" + currentShot);
        }
    }

    /**
     * 连拍的最后一张保存后调用：写入媒体库、通知媒体扫描并刷新缩略图。
     */
    public void notifySavedShots() {
        // Locking on the class object keeps two calls from reading and inserting the set at the
        // same time.
        synchronized (CameraBurstController.class) {
            int size = savedShots.size();
            if (size > 0) {
                TimedEntry[] entries = new TimedEntry[size];
                savedShots.toArray(entries);
                // The entries are converted from the set in its iteration order. This array is
                // used for the media-store insert, the scan paths and the newest-name search
                // below.
                PictureSaver.insertImageEntities(activity, entries, 1);
                // Under scoped storage insertImageEntities has already handed the files to the media scanner.
                if (!SdkVersion.isAtLeastApi29()) {
                    // On older platforms the paths are also passed to the media scanner, each
                    // marked as image/jpeg.
                    String[] mimeTypes = new String[savedShots.size()];
                    Arrays.fill(mimeTypes, "image/jpeg");
                    String[] paths = new String[size];
                    for (int i = 0; i < size; i++) {
                        paths[i] = entries[i].getName();
                    }
                    MediaScannerConnection.scanFile(activity, paths, mimeTypes, null);
                }
                // The entry order comes from set iteration, so the newest shot is picked by its
                // "_N" suffix.
                String newest = entries[0].getName();
                for (TimedEntry entry : entries) {
                    String name = entry.getName();
                    // Comparing length first ranks "_10" above "_9". For x_9 and x_10 the longer
                    // name wins, and names of equal length compare as text.
                    if (name.length() > newest.length()
                            || (name.length() == newest.length() && name.compareTo(newest) > 0)) {
                        newest = name;
                    }
                }
                activity.loadThumb(newest);
            }
        }
    }

    public void showCountdownTime(int seconds) {
        timeText.setAlpha(1.0f);
        // With 3725 s: totalMinutes = 62, hours = 1, minutes = 2, secondsOfMinute = 5, which shows
        // "01:02:05". Values up to 59 are shown as plain seconds.
        if (seconds > 59) {
            long totalMinutes = seconds / 60;
            long hours = totalMinutes / 60;
            long minutes = totalMinutes - (hours * 60);
            long secondsOfMinute = seconds - (totalMinutes * 60);
            StringBuilder sb = new StringBuilder();
            if (hours < 10) {
                sb.append('0');
            }
            sb.append(hours);
            sb.append(':');
            if (minutes < 10) {
                sb.append('0');
            }
            sb.append(minutes);
            sb.append(':');
            if (secondsOfMinute < 10) {
                sb.append('0');
            }
            sb.append(secondsOfMinute);
            timeText.setText(sb.toString());
            return;
        }
        timeText.setText("" + seconds);
    }
    /**
     * The counter stays visible until the delayed finish task hides it, so this also covers that
     * short window after idle is set.
     */
    public boolean isBusy() {
        return countText.getVisibility() == View.VISIBLE || !idle;
    }
    /**
     * Start and end of a burst. onBurstStart is called on the thread that starts the burst, and
     * onBurstEnd on the main thread.
     */
    public interface BurstListener {
        void onBurstEnd();

        void onBurstStart();
    }

    /**
     * 真正的连续抓拍线程逻辑。
     * 非定时且有触摸视图时：手指抬起则停止；
     * 否则：拍满张数或被停止为止。
     */
    class BurstCaptureTask implements Runnable {
        final String namePrefix;
        final String directory;
        final boolean timed;
        final View pressView;
        final CameraBurstController controller;

        BurstCaptureTask(CameraBurstController controller, String namePrefix, String directory, boolean timed, View pressView) {
            this.controller = controller;
            this.namePrefix = namePrefix;
            this.directory = directory;
            this.timed = timed;
            this.pressView = pressView;
        }

        @Override
        public void run() {
            int i = 0;
            // The EXIF set must exist before any ShotSaveTask hands it to PictureSaver.
            controller.ensureExifTags();
            while (i < controller.burstTotal) {
                if (controller.shutterSound) {
                    SoundPlayer.getInstance().playCameraClick();
                }
                // File numbers start at 1, so loop index 0 becomes prefix_1.
                String fileName = namePrefix + "_" + (i + 1);
                // Set before BurstShotCallback is built, because its constructor copies shotIndex
                // as the shot's index.
                controller.shotIndex = i;
                controller.cameraView.takeShot(new BurstShotCallback(this, fileName));
                controller.activity.runOnUiThread(new BurstCountUpdater(this));

                // Press mode stops once the view is no longer pressed, and the shot just requested
                // is still saved. Setting lastShotIndex to i makes that shot's save run the
                // media-store notification.
                if (!timed && pressView != null) {
                    if (!pressView.isPressed()) {
                        controller.idle = true;
                        controller.lastShotIndex = i;
                        break;
                    }
                } else if (controller.idle) {
                    controller.lastShotIndex = i;
                    break;
                }
                try {
                    // The return value is ignored, so a save that takes longer than 2 s does not
                    // stop the next request.
                    controller.shotSemaphore.tryAcquire(2000L, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                i++;
            }
            // Runs on the UI thread 100 ms after the loop ends, by posting to the counter view.
            controller.countText.postDelayed(new BurstFinishTask(this), 100);
        }

        /**
         * 单张照片的保存回调。
         * 由于拍照过程需要合成水印，此类负责异步执行位图合成并使用 Semaphore 释放拍摄通道。
         */
        class BurstShotCallback implements PhotoCameraView.TakeShotListener {
            final String fileName;
            final BurstCaptureTask task;
            final int index;

            BurstShotCallback(BurstCaptureTask task, String fileName) {
                this.task = task;
                this.fileName = fileName;
                // Copies the index at creation, before the loop moves shotIndex on.
                this.index = task.controller.shotIndex;
            }

            @Override
            public void onShot(IntBuffer intBuffer, int width, int height) {
                // Leaves the camera callback thread at once. Conversion, watermarking and disk
                // writing run on the burst executor.
                ExecutorHelper.executeBurst(new ShotSaveTask(this, width, height, intBuffer));
            }

            class ShotSaveTask implements Runnable {
                final BurstShotCallback callback;
                final int width;
                final int height;
                final IntBuffer buffer;

                ShotSaveTask(BurstShotCallback burstShotCallback, int width, int height, IntBuffer intBuffer) {
                    this.callback = burstShotCallback;
                    this.width = width;
                    this.height = height;
                    this.buffer = intBuffer;
                }

                @Override
                public void run() {
                    CameraBurstController controller = callback.task.controller;
                    AutoLevelClipData autoLevelClipData = controller.overlayView.getAutoLevelClipData(true);
                    Bitmap rawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    rawBitmap.copyPixelsFromBuffer(buffer);
                    // Applies the flip built in startBurst. The raw bitmap holds the frame as read
                    // from the buffer.
                    Bitmap bitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmap.getWidth(), rawBitmap.getHeight(), controller.shotMatrix, false);
                    if (autoLevelClipData == null && controller.waterMarkLayout.canDraw()) {
                        Canvas canvas = new Canvas(bitmap);
                        controller.waterMarkLayout.drawCanvas(canvas);
                    }
                    // Gives the full path, for example root/prefix_3.jpg.
                    String path = callback.task.directory.concat(callback.fileName).concat(".jpg");
                    long currentTimeMillis = System.currentTimeMillis();
                    TimedEntry entry = new TimedEntry(path, currentTimeMillis);
                    // The file is written only when the set accepts the new entry.
                    if (controller.savedShots.add(entry)) {
                        int[] savedSize = PictureSaver.saveBitmapAndGetSize(bitmap, path, controller.exifTagSet, currentTimeMillis, autoLevelClipData);
                        // saveBitmapAndGetSize returns the width and height: the width becomes the
                        // state and the height the index, as PictureSaver reads them back. A shot
                        // whose file could not be written (null) is taken out of the set.
                        if (savedSize == null) {
                            controller.savedShots.remove(entry);
                        } else {
                            entry.setState(savedSize[0]);
                            entry.setIndex(savedSize[1]);
                            controller.activity.loadThumb(path);
                        }
                    }
                    // Only the save for the last planned shot publishes the whole set. Each save
                    // that runs before it has already added its entry.
                    if (controller.lastShotIndex == callback.index) {
                        controller.notifySavedShots();
                    }
                    // Released after any notification, so the capture loop's next request follows
                    // the save it waited for.
                    controller.shotSemaphore.release();
                }
            }
        }

        /** 更新 UI 计数的任务 */
        class BurstCountUpdater implements Runnable {
            final BurstCaptureTask task;
            BurstCountUpdater(BurstCaptureTask burstCaptureTask) {
                this.task = burstCaptureTask;
            }

            @Override
            public void run() {
                // Skipped once the burst is idle, so a late post cannot show the counter again
                // after it was hidden. shotIndex is read when this runs and may already have
                // advanced.
                if (!task.controller.idle) {
                    task.controller.countText.setVisibility(View.VISIBLE);
                    CameraBurstController controller = task.controller;
                    controller.showShotCount(controller.shotIndex + 1, task.controller.burstTotal, task.timed);
                }
            }
        }

        /** 任务收尾：恢复 UI 提示状态并回调监听器 */
        class BurstFinishTask implements Runnable {
            final BurstCaptureTask task;
            BurstFinishTask(BurstCaptureTask burstCaptureTask) {
                this.task = burstCaptureTask;
            }

            @Override
            public void run() {
                BurstCaptureTask capture = task;
                // Only a count-mode burst reports its end here, since press bursts never sent
                // onBurstStart.
                if (capture.timed && capture.controller.listener != null) {
                    task.controller.listener.onBurstEnd();
                }
                // Setting idle here ends a burst that finished by count. Together with hiding the
                // counter, this makes isBusy return false.
                task.controller.idle = true;
                task.controller.countText.setVisibility(View.INVISIBLE);
            }
        }
    }
}
