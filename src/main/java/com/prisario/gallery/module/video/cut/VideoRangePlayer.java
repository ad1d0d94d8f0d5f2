/*
 * Plays a video with MediaPlayer while keeping playback inside a millisecond range from rangeStart
 * to rangeEnd. Player calls are queued as prioritized tasks on a PriorityThreadPool and run off
 * the calling thread, while every listener callback is moved to the main thread. After a play, a
 * main-thread handler polls the position every 500 ms and reports it. Once the position reaches
 * rangeEnd, the handler seeks back to rangeStart and pauses. prepare must succeed before play and
 * seek do anything, because both check the prepared flag; a player exception releases the player
 * and reports a stopped state.
 */
package com.prisario.gallery.module.video.cut;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.prisario.gallery.entity.ImageEntity;
import com.mirezo.library.Logger;
import com.mirezo.library.TaskDispatcher;
import task.PriorityThreadPool;

public class VideoRangePlayer implements MediaPlayer.OnCompletionListener {

    /**
     * Range bounds in player milliseconds; rangeEnd is overwritten with the full duration when
     * preparation completes.
     */
    private int rangeStart, rangeEnd;
    private MediaPlayer player;
    private boolean prepared;
    private PlayerListener listener;

    /**
     * Runs while playing; the message code is not checked. Example: with rangeEnd 8000, a poll at
     * 7800 schedules another, and the next poll at about 8300 reports 8000 and queues a seek to
     * rangeStart with play off, so playback stops there. Because of the 500 ms interval, the
     * position can pass rangeEnd by up to about that much.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (isPlaying()) {
                int currentPosition = getCurrentPosition();
                if (currentPosition >= rangeEnd) {
                    currentPosition = rangeEnd;
                    seekAndPlay(rangeStart, false);
                } else {
                    sendEmptyMessageDelayed(0, 500);
                }
                notifyProgress(currentPosition);
            }
        }
    };
    private final PriorityThreadPool executor = new PriorityThreadPool();

    public VideoRangePlayer() {
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
    }

    /**
     * Releases the player, drops the reference and reports a stopped state; prepared is left
     * unchanged.
     */
    private void resetPlayer() {
        if (player != null) {
            player.release();
        }
        player = null;
        notifyState(false);
    }

    /**
     * Each notify method re-posts itself to the main thread when called from another thread, so
     * listeners and the handler are only touched there.
     */
    private void notifyPrepared(ImageEntity videoItem) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Resets the range end to the full duration, overriding any setRangeEnd made before
            // preparation finished.
            rangeEnd = (int) videoItem.getDuration();
            if (listener != null) {
                listener.onPlayerPrepared(videoItem);
            }
        } else {
            TaskDispatcher.getInstance().runOnMain(new Runnable() {
                @Override
                public void run() {
                    notifyPrepared(videoItem);
                }
            });
        }
    }

    private void notifyProgress(int currentPosition) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (listener != null) {
                listener.onPlayerProgressChanged(currentPosition);
            }
        } else {
            TaskDispatcher.getInstance().runOnMain(new Runnable() {
                @Override
                public void run() {
                    notifyProgress(currentPosition);
                }
            });
        }
    }

    private void notifyState(boolean isPlaying) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Any pending poll is dropped first, so a play restarts polling at once and a pause
            // stops it.
            handler.removeMessages(0);
            if (isPlaying) {
                handler.sendEmptyMessage(0);
            }
            if (listener != null) {
                listener.onPlayerStateChanged(isPlaying);
            }
        } else {
            TaskDispatcher.getInstance().runOnMain(new Runnable() {
                @Override
                public void run() {
                    notifyState(isPlaying);
                }
            });
        }
    }

    public void setRangeEnd(int rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    /**
     * Also seeks there and reports the start as progress right away, so the listener shows the new
     * start before any playback.
     */
    public void setRangeStart(int rangeStart) {
        this.rangeStart = rangeStart;
        seekTo(rangeStart);
        notifyProgress(rangeStart);
    }

    public int getCurrentPosition() {
        try {
            // Returns 0 until prepare has succeeded; a player error releases the player and also
            // yields 0.
            return isPrepared() ? player.getCurrentPosition() : 0;
        } catch (Exception e) {
            Logger.logError("VideoRangePlayer", e);
            resetPlayer();
        }
        return 0;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public boolean isPlaying() {
        try {
            return isPrepared() && player.isPlaying();
        } catch (Exception e) {
            Logger.logError("VideoRangePlayer", e);
            resetPlayer();
        }
        return false;
    }

    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        pause();
        seekTo(rangeStart);
    }

    public void pause() {
        // Queued with priority 2, the same as play. isPlaying is checked first, so pausing a
        // stopped player only reports the stopped state.
        executor.execute(new PriorityThreadPool.PriorityTask(2, new Runnable() {
            @Override
            public void run() {
                try {
                    if (isPlaying()) {
                        player.pause();
                    }
                    notifyState(false);
                } catch (Exception e) {
                    Logger.logError("VideoRangePlayer", e);
                    resetPlayer();
                }
            }
        }));
    }

    public void play() {
        executor.execute(new PriorityThreadPool.PriorityTask(2, new Runnable() {
            @Override
            public void run() {
                try {
                    if (isPrepared()) {
                        player.start();
                        notifyState(true);
                    }
                } catch (Exception e) {
                    Logger.logError("VideoRangePlayer", e);
                    resetPlayer();
                }
            }
        }));
    }

    public void togglePlayPause() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    public void release() {
        // Cleared before the task is queued, so queued play and seek tasks that check isPrepared
        // do nothing from now on.
        prepared = false;
        executor.execute(new PriorityThreadPool.PriorityTask(3, new Runnable() {
            @Override
            public void run() {
                try {
                    pause();
                    player.release();
                } catch (Exception e) {
                    Logger.logError("VideoRangePlayer", e);
                }
            }
        }));
    }

    /**
     * Pauses first, so a plain seek always leaves playback stopped at the new position.
     */
    public void seekTo(final int position) {
        pause();
        executor.execute(new PriorityThreadPool.PriorityTask(1, new Runnable() {
            @Override
            public void run() {
                try {
                    if (isPrepared()) {
                        player.seekTo(position);
                    }
                } catch (Exception e) {
                    Logger.logError("VideoRangePlayer", e);
                    resetPlayer();
                }
            }
        }));
    }

    /**
     * Unlike seekTo, this pauses, seeks and optionally restarts within one task, then reports play
     * as the new state.
     */
    public void seekAndPlay(final int position, final boolean play) {
        executor.execute(new PriorityThreadPool.PriorityTask(1, new Runnable() {
            @Override
            public void run() {
                try {
                    if (isPrepared()) {
                        if (isPlaying()) {
                            player.pause();
                        }
                        player.seekTo(position);
                        if (play) {
                            player.start();
                        }
                        notifyState(play);
                    }
                } catch (Exception e) {
                    Logger.logError("VideoRangePlayer", e);
                    resetPlayer();
                }
            }
        }));
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Preparation runs synchronously on a pool thread. On success, the item's duration, width and
     * height are filled from the player before prepared is set and listeners are told.
     */
    public void prepare(ImageEntity videoItem) {
        executor.execute(new PriorityThreadPool.PriorityTask(3, new Runnable() {
            @Override
            public void run() {
                try {
                    player.setDataSource(videoItem.getData());
                    player.prepare();
                    videoItem.setDuration(player.getDuration());
                    videoItem.setWidth(player.getVideoWidth());
                    videoItem.setHeight(player.getVideoHeight());
                    prepared = true;
                    notifyPrepared(videoItem);
                } catch (Exception e) {
                    Logger.logError("VideoRangePlayer", e);
                    resetPlayer();
                }
            }
        }));
    }

    public void setDisplay(final SurfaceHolder holder) {
        // Uses -1, the smallest priority value used here; a failure releases the player without
        // logging.
        executor.execute(new PriorityThreadPool.PriorityTask(-1, new Runnable() {
            @Override
            public void run() {
                try {
                    player.setDisplay(holder);
                } catch (Exception e) {
                    resetPlayer();
                }
            }
        }));
    }

    /**
     * All three callbacks arrive on the main thread.
     */
    public interface PlayerListener {
        void onPlayerProgressChanged(int currentPosition);

        void onPlayerStateChanged(boolean isPlaying);

        void onPlayerPrepared(ImageEntity videoItem);
    }
}
