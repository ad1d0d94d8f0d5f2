/*
 * A singleton that owns the ImageController engine and the current playlist. Callers set a
 * playlist and move through it with playNext, playPrevious and playCurrent, while currentIndex
 * tracks the selected item and getCurrentItem clamps it before use. The controller is also the
 * engine's listener and forwards its callbacks as events through MainThreadDispatcher. The end of
 * playback is handled by the loop type stored in PlayerPreferences.
 */
package app.videoplayer;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.FileUtil;
import com.mirezo.library.TaskDispatcher;
import com.mirezo.library.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import app.dispatch.MainThreadDispatcher;
import imageplayer.ImageController;
import imageplayer.ErrorState;
import imageplayer.DisplayTarget;
import imageplayer.SurfaceDisplay;
import imageplayer.PlayerListener;
import photo.hd.video.beauty.camera.R;
import playerevent.MediaDisplayEvent;
import playerevent.MediaEvent;
import playerevent.MediaItemChangedEvent;
import playerevent.MediaPreparedEvent;
import playerevent.MusicProgressEvent;
import playerevent.PlayCompletedEvent;
import playerevent.PlayStateEvent;
import playerevent.SpeedChangedEvent;

public class VideoPlayController implements PlayerListener {
    private static VideoPlayController instance;

    private final ImageController player;
    private final List playlist;
    private final Context context;

    private int currentIndex;
    private com.prisario.gallery.module.video.play.floating.VideoFloatingController floatingWindow;

    /**
     * Kept as a single instance so that cancelPendingPlay can remove it from TaskDispatcher.
     */
    private final Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            playCurrent();
        }
    };

    public static VideoPlayController getInstance() {
        if (instance == null) {
            synchronized (VideoPlayController.class) {
                if (instance == null) {
                    instance = new VideoPlayController();
                }
            }
        }
        return instance;
    }

    private VideoPlayController() {
        playlist = new ArrayList<>();
        player = new ImageController();
        player.setListener(this);
        context = AppContextHolder.getInstance().getContext();
    }

    public void setMode(DisplayTarget playMode) {
        player.setResolver(playMode);
        MainThreadDispatcher.getInstance().post(MediaDisplayEvent.create(playMode));
    }

    /**
     * The value is handed to the player's setVolume and read back by getSpeed, and listeners
     * receive a SpeedChangedEvent.
     */
    public void setSpeed(float speed) {
        player.setVolume(speed);
        MainThreadDispatcher.getInstance().post(SpeedChangedEvent.create(speed));
    }

    /**
     * The window is created once and then reused; hideFloatingWindow releases it but keeps the
     * reference.
     */
    public void showFloatingWindow() {
        if (floatingWindow == null) {
            floatingWindow = new com.prisario.gallery.module.video.play.floating.VideoFloatingController();
        }
        floatingWindow.show();
    }

    public void stopPlayer() {
        player.stopWithCallback(false, new Runnable() {
            @Override
            public void run() {}
        });
    }

    /**
     * current is found by equals in the new list. If it is absent, currentIndex becomes -1, which
     * getCurrentItem turns into 0. Off the main thread the method calls itself again through
     * TaskDispatcher, so the copy and the index lookup run a second time.
     */
    public void setPlaylist(final List list, final ImageEntity current, final int playType) {
        playlist.clear();
        playlist.addAll(list);
        currentIndex = list.indexOf(current);

        // Opening the player has to happen on the main thread
        if (!isMainThread()) {
            TaskDispatcher.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    setPlaylist(list, current, playType);
                }
            });
            return;
        }

        if (!list.isEmpty() && getInstance().getPlayMode().getType() == 4) {
            setMode(SurfaceDisplay.createEmpty());
        }
        player.open(getCurrentItem(), playType);
        postPlayUpdate();
    }

    @Override
    public void onSourceLoaded(MediaEvent event) {
        MainThreadDispatcher.getInstance().post(event);
    }

    @Override
    public void onPlaybackChanged(boolean playing) {
        MainThreadDispatcher.getInstance().post(PlayStateEvent.create(playing));
    }

    @Override
    public void onMediaChanged(MusicProgressEvent progress) {
        MainThreadDispatcher.getInstance().post(progress);
    }

    /**
     * Every error shows a toast with the current file name. For what 1, extras -19 and -38 return
     * without stopping the player, and Integer.MIN_VALUE sets player.loading, which isFailed
     * reports, before the stop.
     */
    @Override
    public void onError(ErrorState error) {
        ImageEntity current = getCurrentItem();
        ToastUtils.showShortToast(context, context.getString(
                R.string.invalid_file,
                FileUtil.getFileName(current.getData())
        ));

        if (error.getWhat() == 1) {
            if (error.getExtra() == -19 || error.getExtra() == -38) {
                return;
            }
            if (error.getExtra() == Integer.MIN_VALUE) {
                player.loading = true;
            }
        }
        player.stop();
    }

    /**
     * Loop type 0 reopens the current item, seeks to 0 and posts PlayCompletedEvent. With any
     * other loop type, and only when the play mode type is not 0, type 2 advances and wraps while
     * other values reopen the same item. The increment sits after &&, so it runs only for type 2;
     * index 4 of 5 wraps to 0.
     */
    @Override
    public void onCompleted() {
        int loopMode = PlayerPreferences.getInstance().getLoopType();
        if (loopMode == 0) {
            player.open(getCurrentItem(), 0);
            player.seek(0);
            MainThreadDispatcher.getInstance().post(new PlayCompletedEvent());
            return;
        }

        if (getPlayMode().getType() != 0) {
            if (loopMode == 2 && ++currentIndex >= playlist.size()) {
                currentIndex = 0;
            }
            player.open(getCurrentItem(), 1);
        }
    }

    @Override
    public void onPreparedChanged(boolean preparing) {
        MainThreadDispatcher.getInstance().post(MediaPreparedEvent.create(preparing));
    }

    public void hideFloatingWindow() {
        if (floatingWindow != null) {
            floatingWindow.release();
        }
    }

    public int getPlaybackState() {
        return player.getCurrentPosition();
    }

    /**
     * Never returns null: an out-of-range index is reset to 0, and an empty list yields a new
     * ImageEntity with an empty path.
     */
    public ImageEntity getCurrentItem() {
        if (playlist != null && playlist.size() != 0) {
            if (currentIndex < 0 || currentIndex >= playlist.size()) {
                currentIndex = 0;
            }
            return (ImageEntity) playlist.get(currentIndex);
        }

        ImageEntity entity = new ImageEntity();
        entity.setPath("");
        return entity;
    }

    public DisplayTarget getPlayMode() {
        DisplayTarget resolver = player.getResolver();
        return resolver == null ? SurfaceDisplay.createEmpty() : resolver;
    }

    public boolean isFailed() {
        return player.loading;
    }

    public int getPlaylistSize() {
        return playlist.size();
    }

    /**
     * A negative value from the player is reported as speed 1.0.
     */
    public float getSpeed() {
        float volume = player.getVolume();
        return volume < 0.0F ? 1.0F : volume;
    }

    /**
     * Height and width come from the player's getMaxPosition and getMinPosition. A 0 in either
     * makes PlayerLayoutHelper.getVideoSize return {0, 0}.
     */
    public int getVideoHeight() {
        return player.getMaxPosition();
    }

    public int getVideoWidth() {
        return player.getMinPosition();
    }

    public boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public boolean isFloatingShowing() {
        return player.isPlaying();
    }

    public boolean isPlaying() {
        return player.isBuffering();
    }

    /**
     * Wraps from the last item to the first, and playPrevious wraps the other way. Both post
     * MediaItemChangedEvent after opening.
     */
    public void playNext() {
        currentIndex++;
        if (currentIndex >= playlist.size()) {
            currentIndex = 0;
        }
        player.open(getCurrentItem(), 1);
        postPlayUpdate();
    }

    public void postPlayUpdate() {
        MainThreadDispatcher.getInstance().post(new MediaItemChangedEvent());
    }

    public void cancelPendingPlay() {
        TaskDispatcher.getInstance().remove(playRunnable);
        player.playNext();
    }

    /**
     * An item with empty data only shows a toast. If the player already holds this item, the
     * player's playPrevious is called instead of open.
     */
    public void playCurrent() {
        ImageEntity current = getCurrentItem();
        if (TextUtils.isEmpty(current.getData())) {
            ToastUtils.showShortToast(context, R.string.invalid_file);
            return;
        }

        if (player.hasImage() && current.equals(player.getCurrentImage())) {
            player.playPrevious();
        } else {
            player.open(current, 1);
        }
    }

    /**
     * isFloatingShowing returns the player's isPlaying: true leads to cancelPendingPlay and false
     * to playCurrent.
     */
    public void togglePlay() {
        if (isFloatingShowing()) {
            cancelPendingPlay();
        } else {
            playCurrent();
        }
    }

    public void playPrevious() {
        currentIndex--;
        if (currentIndex < 0) {
            currentIndex = playlist.size() - 1;
        }
        player.open(getCurrentItem(), 1);
        postPlayUpdate();
    }

    public void setProgress(int position) {
        player.seek(position);
    }
}
