/*
 * Controls one media player for the current image entity. Open, seek, volume, surface and queued
 * stop requests run as prioritized tasks, while play, pause and stop run at once on the calling
 * thread, and every player call is made under a shared lock. Values callers set ahead of the
 * player (the image, the resolver, a pending seek position and the value setVolume stores) live in
 * an ImageState shared with the player wrapper. Results go out as messages to a handler on the
 * main looper, which turns them into PlayerListener calls and runs a one-second progress timer
 * while playback is on.
 */
package imageplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;
import com.mirezo.library.TaskDispatcher;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import playerevent.MusicProgressEvent;
import playerevent.MediaEvent;
import video.loader.PriorityExecutor;

/**
 * Runs player work on a priority queue, guarded by one lock, and posts state changes to the
 * main-thread handler. Message codes: 1 playing changed, 3 progress, 5/6 error, 7 loading,
 * 2 status, 4 stopped.
 */
public class ImageController {

    private final ImageState state = new ImageState();
    private final ControllerHandler handler;
    private final MediaPlayerWrapper player;
    public boolean loading = false;
    /**
     * Replaced, together with the lock, when open switches to a different image.
     */
    private PriorityExecutor taskQueue;
    private Lock lock;

    public ImageController() {
        taskQueue = new PriorityExecutor();
        lock = new ReentrantLock();
        handler = new ControllerHandler(this);
        // The wrapper gets the same handler and state object as the controller.
        player = new MediaPlayerWrapper(handler, state);
    }

    private void pauseAsync() {
        TaskDispatcher.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                pause();
            }
        });
    }

    private void playAsync() {
        TaskDispatcher.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                play();
            }
        });
    }

    public void resetStatus() {
        // A status above zero is a seek target still waiting in the queue; setting -1 makes
        // getCurrentPosition read the player again, while a status of 0 is left as it is.
        if (state.getStatus() != 0) { // 这里复位当前播放进度
            state.setStatus(-1);
        }
    }

    public void setListener(PlayerListener listener) {
        handler.setCallback(listener);
    }

    public void setVolume(float volume) {
        // Stored in the state's progress field, which getVolume returns; the queued task then
        // calls applySpeed and reports the playing state.
        state.setProgress(volume);
        taskQueue.execute(new PriorityExecutor.PriorityRunnable(-1) {
            @Override
            public void onExecute() {
                final Lock lock = ImageController.this.lock;
                try {
                    lock.lock();
                    player.applySpeed();
                    handler.sendEmptyMessage(1);
                } catch (Exception ignore) {
                    handler.sendEmptyMessage(1);
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    public void stopWithCallback(boolean goToStart, Runnable runnable) {
        resetStatus();
        // Pauses if playing, seeks to 0 when asked and posts runnable to the main thread, all only
        // when the player is ready; otherwise runnable is never run.
        taskQueue.execute(new PriorityExecutor.PriorityRunnable(48) {
            @Override
            public void onExecute() {
                final Lock lock = ImageController.this.lock;
                try {
                    lock.lock();
                    if (player.isReady()) {
                        if (player.isPlaying()) {
                            player.pause();
                            handler.sendEmptyMessage(1);
                        }
                        if (goToStart) {
                            player.seekTo(0);
                        }
                        if (runnable != null) {
                            handler.post(runnable);
                        }
                    }
                } catch (Exception ignore) {
                    handler.sendEmptyMessage(1);
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    /**
     * 立即执行
     */
    public void pause() {
        // Runs on the caller's thread and waits for the lock, so it blocks while a queued task
        // holds it.
        resetStatus();
        Lock lock = this.lock;
        try {
            lock.lock();
            if (player.isReady() && isPlaying()) {
                player.pause();
                handler.sendEmptyMessage(1);
            }
        } catch (Exception ignore) {
            handler.sendEmptyMessage(1);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 立即执行
     */
    public void play() {
        resetStatus();
        Lock lock = this.lock;
        try {
            lock.lock();
            if (player.isReady() && !isPlaying()) {
                // Volume is set to full and applied before every start.
                state.setVolume(1.0F);
                player.applyVolume();
                player.play();
                handler.sendEmptyMessage(1);
            }
        } catch (Exception ignore) {
            handler.sendEmptyMessage(1);
        } finally {
            lock.unlock();
        }
    }

    public int getCurrentPosition() {
        if (!player.isReady()) {
            return 0;
        }
        // Order matters: an unready player gives 0, a pending seek gives its target, otherwise the
        // player position with negatives clamped to 0. Example: after seek(5000) and before its
        // task runs, this returns 5000.
        if (state.getStatus() > 0) {
            return state.getStatus();
        }
        return Math.max(0, player.getPosition());
    }

    public ImageEntity getCurrentImage() {
        return state.getImage();
    }

    public DisplayTarget getResolver() {
        return state.getResolver();
    }

    public float getVolume() {
        return state.getProgress();
    }

    public int getMaxPosition() {
        return player.getVideoHeight();
    }

    public int getMinPosition() {
        return player.getVideoWidth();
    }

    public boolean hasImage() {
        return state.getImage() != null && player.isReady();
    }

    public boolean isPlaying() {
        if (!player.isReady()) {
            return false;
        }
        return player.isPlaying();
    }

    public boolean isBuffering() {
        return player.isPreparing();
    }

    public void playNext() {
        resetStatus();
        taskQueue.execute(new PriorityExecutor.PriorityRunnable(32) {
            @Override
            public void onExecute() {
                pauseAsync();
            }
        });
    }

    public void playPrevious() {
        resetStatus();
        taskQueue.execute(new PriorityExecutor.PriorityRunnable(32) {
            @Override
            public void onExecute() {
                playAsync();
            }
        });
    }

    public void stop() {
        resetStatus();
        Lock lock = this.lock;
        try {
            lock.lock();
            if (player.isReady()) {
                player.stop();
            }
            // The playing-state message goes out whether or not the player was ready.
            handler.sendEmptyMessage(1);
        } catch (Exception ignore) {
            handler.sendEmptyMessage(1);
        } finally {
            lock.unlock();
        }
    }

    public void seek(final int position) {
        // Recorded before queueing, so position reads show the target straight away.
        state.setStatus(position);
        taskQueue.execute(new PriorityExecutor.PriorityRunnable(16) {
            @Override
            public void onExecute() {
                final Lock lock = ImageController.this.lock;
                try {
                    lock.lock();
                    if (ImageController.this.player.isReady()) {
                        ImageController.this.player.seekTo(position);
                    }
                    // The pending target is cleared after seeking, so the progress message carries
                    // the player's own position.
                    resetStatus();
                    ImageController.this.handler.obtainMessage(3, MusicProgressEvent.of(ImageController.this.getCurrentPosition())).sendToTarget();
                } catch (Exception ignore) {
                    ImageController.this.handler.sendEmptyMessage(1);
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    public void open(ImageEntity audio, int playState) {
        // A null image, or one with empty data, stops playback and seeks to the start instead of
        // opening.
        if (audio == null || TextUtils.isEmpty(audio.getData())) { // 空对象停止播放
            stopWithCallback(true, null);
            return;
        }
        resetStatus();
        // Fixed now and read inside the task: a ready player with the same image is toggled or
        // started rather than reloaded.
        boolean equal = audio.equals(state.getImage());
        if (!equal && state.getImage() != null) { // 如果不相等，释放当前播放器
            // Switching images releases the player on the caller's thread; later tasks go to a
            // fresh executor and take a fresh lock.
            player.releasePlayer();
            taskQueue = new PriorityExecutor(); // 清空任务队列
            lock = new ReentrantLock(); // 释放锁
        }
        state.setImage(audio); // 记录
        loading = false;
        // Priority 64 is the highest value used in this class.
        taskQueue.execute(new PriorityExecutor.PriorityRunnable(64) {
            @Override
            public void onExecute() {
                final Lock lock = ImageController.this.lock;
                try {
                    // Sent before the lock is taken, with arg1 1 for the same image and 0 for a
                    // new one.
                    handler.obtainMessage(8, equal ? 1 : 0, 0, audio).sendToTarget();
                    lock.lock();
                    if (player.isReady() && equal) {
                        // playState 2 toggles play and pause, 1 starts playback when stopped, and
                        // any other value leaves playback as it is.
                        if (playState == 2) { // 点击事件，切换状态
                            if (isPlaying()) {
                                pauseAsync();
                            } else {
                                playAsync();
                            }
                        } else if (playState == 1 && !isPlaying()) { // 需要被播放，且当前不播放
                            playAsync();
                            handler.obtainMessage(7, 1, 0, audio).sendToTarget();
                        }
                        // If the task was cancelled meanwhile, the player is stopped after the
                        // state change.
                        if (isCancelled()) {
                            player.stop();
                        }
                    } else {
                        // Reload path: message 7 with arg1 0 marks loading and with arg1 1 marks
                        // its end, sent around load whatever its result.
                        player.stop();
                        handler.obtainMessage(7, 0, 0, audio).sendToTarget();
                        boolean result = player.load(audio);
                        handler.obtainMessage(7, 1, 0, audio).sendToTarget();
                        // A failed load reports error message 5, flagged as playing when playback
                        // was asked for; a cancelled task stops the player instead; a good load
                        // starts playback for playState 1 or 2.
                        if (!result && !isCancelled()) {
                            handler.obtainMessage(5, ErrorState.create(playState == 1 || playState == 2, 1, 1)).sendToTarget();
                        } else if (isCancelled()) {
                            player.stop();
                        } else {
                            if (playState == 1 || playState == 2) {
                                playAsync();
                            }
                            if (isCancelled()) {
                                player.stop();
                            }
                        }
                    }
                } catch (Exception ignored) {
                    // An exception also ends the loading state and reports the same error unless
                    // the task was cancelled.
                    handler.obtainMessage(7, 1, 0, audio).sendToTarget();
                    if (!isCancelled()) {
                        handler.obtainMessage(5, ErrorState.create(playState == 1 || playState == 2, 1, 1)).sendToTarget();
                    }
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    public void setResolver(DisplayTarget imageResolver) {
        // Stored at once, and applied to the player by a task queued with priority -1.
        state.setResolver(imageResolver);
        taskQueue.execute(new PriorityExecutor.PriorityRunnable(-1) {
            @Override
            public void onExecute() {
                final Lock lock = ImageController.this.lock;
                try {
                    lock.lock();
                    player.applySurface();
                } catch (Exception ignore) {
                    handler.sendEmptyMessage(1);
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    /**
     * 控制器状态信息处理
     */
    static class ControllerHandler extends Handler {
        ImageController controller;
        PlayerListener callback;
        private Timer timer;
        /**
         * Last playing state reported; message 6 builds its error from it.
         */
        private boolean playing;

        ControllerHandler(ImageController controller) {
            super(Looper.getMainLooper());
            this.controller = controller;
        }


        private void startTimer() {
            // At most one timer runs; it sends a progress message every second from the timer's
            // own thread, and the handler delivers it on the main thread.
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        obtainMessage(3, MusicProgressEvent.of(controller.getCurrentPosition())).sendToTarget();
                    }
                }, 0, 1000L);
            }
        }

        private void stopTimer() {
            if (timer != null) {
                // Dropped after cancelling so the next start builds a new Timer, since a cancelled
                // Timer cannot schedule again.
                timer.cancel();
                timer = null;
            }
        }

        public void setCallback(PlayerListener listener) {
            this.callback = listener;
        }

        @Override
        public void handleMessage(Message message) {
            final int it = message.what;
            if (it == 3) {
                if (callback != null) {
                    callback.onMediaChanged((MusicProgressEvent) message.obj);
                }
            } else if (it == 1) {
                // A Boolean payload sets the state directly; an empty message reads it from the
                // controller, which is how every sendEmptyMessage(1) in this class reports.
                if (message.obj instanceof Boolean) {
                    playing = (boolean) message.obj;
                } else {
                    playing = controller.isPlaying();
                }
                if (playing) {
                    startTimer();
                } else {
                    stopTimer();
                }
                if (callback != null) {
                    callback.onPlaybackChanged(playing);
                }
            } else if (it == 4) {
                // Message 1 is only queued here, so the listener gets onCompleted before the
                // playing state is refreshed.
                sendEmptyMessage(1);
                if (callback != null) {
                    callback.onCompleted();
                }
            } else if (it == 5) {
                if (callback != null) {
                    // Errors also send the current position, then queue a playing-state refresh.
                    callback.onError((ErrorState) message.obj);
                    callback.onMediaChanged(MusicProgressEvent.of(controller.getCurrentPosition()));
                }
                sendEmptyMessage(1);
            } else if (it == 6) {
                if (callback != null) {
                    // Builds the error from arg1, arg2 and the last playing state.
                    callback.onError(ErrorState.create(playing, message.arg1, message.arg2));
                    callback.onMediaChanged(MusicProgressEvent.of(controller.getCurrentPosition()));
                }
                sendEmptyMessage(1);
            } else if (it == 7) {
                // arg1 0 means loading started, so onPreparedChanged(true); any other value ends
                // it and also sends the current position.
                boolean cb = message.arg1 == 0;
                if (callback != null) {
                    callback.onPreparedChanged(cb);
                    if (!cb) {
                        callback.onMediaChanged(MusicProgressEvent.of(controller.getCurrentPosition()));
                    }
                }
            } else if (it == 2) {
                if (callback != null) {
                    callback.onSourceLoaded(MediaEvent.of(message.arg1));
                }
            }
        }
    }

}
