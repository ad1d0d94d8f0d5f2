/*
 * Starts the player the way the preview's play button does: a one-video playlist is handed to
 * VideoPlayController, and VideoPlayActivity.open is called from a bare caller activity whose
 * started intent builds the player. The host's media player is given a 10-second, 320x180 video.
 * The tests drive the overlay controls and check what the controller, the player's settings and
 * the views report. Other tests cover the captured frame saved to DCIM/Screenshots, the floating
 * window and its tips window, and the volume keys. The two nested shadows supply a frame from the
 * texture and record the volumes asked of the audio service.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirezo.library.FileUtil;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.play.floating.FloatWindowPermissionChecker;
import com.prisario.gallery.module.video.play.floating.VideoFloatingView;
import com.prisario.gallery.module.video.play.view.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;

import app.videoplayer.PlayerPreferences;
import app.videoplayer.VideoPlayController;
import app.videoplayer.VolumeController;
import photo.hd.video.beauty.camera.R;

/**
 * The player opens on the video a gallery screen hands it and plays it; its controls pause, seek,
 * change speed, loop and ratio, lock the screen, capture a frame and float the video.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<VideoPlayActivity> controller;
    private VideoPlayActivity activity;

    @Before
    public void setUp() throws Exception {
        MainActivityTest.resetGallery(app);
        // The player and its settings hold the application they were made with.
        MainActivityTest.setStatic(VideoPlayController.class, "instance", null);
        MainActivityTest.setStatic(PlayerPreferences.class, "instance", null);
        // The float animator permission flag is static, so it is cleared before each test.
        MainActivityTest.setStatic(FloatWindowPermissionChecker.class, "sHasFloatAnimatorPermission", false);
        File file = new File(FileUtil.getExternalStoragePath(), "DCIM/Camera/VID_1.mp4");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        }
        // A duration of 10000 ms, which the seek bar's maximum is checked against below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // a 320x180 video
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // The listener runs for every media player the host creates, setting the shadow's
            // private size fields by reflection.
            ReflectionHelpers.setField(shadow, "videoWidth", 320);
            ReflectionHelpers.setField(shadow, "videoHeight", 180);
        });
        ImageEntity video = new ImageEntity();
        video.setPath(file.getAbsolutePath());
        // Media type 3 is MediaStore's value for videos.
        video.setMediaType(3);

        // as the preview's play button does
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A playlist of the one video, starting at that video and position 0.
        VideoPlayController.getInstance().setPlaylist(Collections.singletonList(video), video, 0);
        VideoPlayActivity.open(caller, true);
        // The caller's started intent is captured and built into the player by hand, as
        // Robolectric does not launch it.
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Closes any floating window before the player is destroyed, so the floating test leaves
        // none behind.
        VideoPlayController.getInstance().hideFloatingWindow();
        controller.pause().stop().destroy();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void playPauseAndSeek() {
        View play = view(R.id.video_overlay_play);
        // The play button is selected while the video plays, and playback starts asynchronously,
        // so the test waits for it.
        TrashActivityTest.waitFor(play::isSelected);
        // The title is the file name without its extension.
        assertEquals("VID_1", ((TextView) view(R.id.video_overlay_title)).getText().toString());

        play.performClick();
        TrashActivityTest.waitFor(() -> !play.isSelected());
        // Pausing does not hand the video to the floating window.
        assertFalse(VideoPlayController.getInstance().isFloatingShowing());

        // the thumb let go at 4 s
        SeekBar seek = activity.findViewById(R.id.video_overlay_seek);
        assertEquals(10000, seek.getMax());
        seek.setProgress(4000);
        // Lifting a finger commits the progress of 4000 as a seek to 4 s.
        seek.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        TrashActivityTest.waitFor(() -> VideoPlayController.getInstance().getPlaybackState() == 4000);
        // The seek runs on the player's queue and the host's player ends it on the main looper.
        Object player = ReflectionHelpers.getField(VideoPlayController.getInstance(), "player");
        // The player's task queue is reached by reflection on its private fields.
        ThreadPoolExecutor queue = ReflectionHelpers.getField(ReflectionHelpers.getField(player, "taskQueue"), "executor");
        TrashActivityTest.waitFor(() -> queue.getActiveCount() == 0 && queue.getQueue().isEmpty());
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        play.performClick();
        TrashActivityTest.waitFor(play::isSelected);
        // After resuming, the position must be within 100 ms of 4 s.
        assertEquals(4000, VideoPlayController.getInstance().getPlaybackState(), 100);
    }

    @Test
    public void speedLoopRatioAndLock() {
        TrashActivityTest.waitFor(view(R.id.video_overlay_play)::isSelected);
        view(R.id.video_overlay_speed).performClick();
        // The third speed option is the one labelled 2.0X.
        view(R.id.tv_speed3).performClick();
        TrashActivityTest.waitFor(() -> "2.0X".contentEquals(((TextView) view(R.id.video_overlay_speed)).getText()));
        assertEquals(2f, VideoPlayController.getInstance().getSpeed(), 0f);

        // none, then one video over and over
        view(R.id.video_overlay_loop).performClick();
        assertEquals(1, PlayerPreferences.getInstance().getLoopType());

        // best fit, then fill
        view(R.id.video_overlay_scale).performClick();
        assertEquals(1, activity.getScale());

        view(R.id.video_overlay_unlocked).performClick();
        // Locking shows the locked icon and hides the bottom controls.
        assertEquals(View.VISIBLE, view(R.id.video_overlay_locked).getVisibility());
        assertEquals(View.GONE, view(R.id.video_overlay_bottom).getVisibility());
        // Back, twice within two seconds, is ignored while locked.
        activity.onBackPressed();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(shadows = ShadowFrameTextureView.class)
    public void capturedFrameIsSavedToScreenshots() {
        TrashActivityTest.waitFor(view(R.id.video_overlay_play)::isSelected);
        view(R.id.video_overlay_capture).performClick();
        // Saving happens from the capture panel that the capture button opens.
        view(R.id.video_capture_save).performClick();
        // the frame closes once it is saved
        TrashActivityTest.waitFor(() -> view(R.id.video_capture_save) == null);
        // Exactly one file in DCIM/Screenshots, ending in .png and not empty.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Screenshots").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
    }

    @Test
    public void floatingWindowTakesOverThePlayer() {
        TrashActivityTest.waitFor(view(R.id.video_overlay_play)::isSelected);
        // Overlay permission is granted before the float button is pressed.
        ShadowSettings.setCanDrawOverlays(true);
        view(R.id.video_overlay_float).performClick();
        // Floating the video closes the player screen.
        TrashActivityTest.waitFor(activity::isFinishing);
        // the video plays on in a window over other apps
        assertEquals(2, VideoPlayController.getInstance().getPlayMode().getType());
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadowWindows = Shadow.extract(windows);
        View floating = null;
        for (View window : shadowWindows.getViews()) {
            // Keeps the last VideoFloatingView among the windows added to the window manager.
            floating = window instanceof VideoFloatingView ? window : floating;
        }
        assertTrue(floating != null);
        // a finger on it shows the drop-here-to-close tips over the screen until it lifts
        floating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(showsTips(shadowWindows));
        floating.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        assertFalse(showsTips(shadowWindows));
    }

    @Test
    @Config(shadows = ShadowAskedAudioManager.class)
    public void volumeKeysAskOnlyForVolumesTheStreamHas() throws Exception {
        // Cleared so the volume controller is made again in this test, while the audio shadow is
        // in place.
        MainActivityTest.setStatic(VolumeController.class, "instance", null);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Music volume at zero.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // At zero, volume down asks for 0 and not a negative index.
        assertEquals(0, ShadowAskedAudioManager.asked);
        // The music stream's maximum as the audio shadow reports it.
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // At the maximum, volume up asks for the maximum and not one more.
        assertEquals(max, ShadowAskedAudioManager.asked);
    }

    /**
     * True when any window added through the window manager holds the tips text view.
     */
    private static boolean showsTips(ShadowWindowManagerImpl windows) {
        boolean tips = false;
        for (View window : windows.getViews()) {
            tips |= window.findViewById(R.id.tv_main_show_window1) != null;
        }
        return tips;
    }

    /** The host's texture gives a frame of the size asked for. */
    @Implements(TextureView.class)
    public static class ShadowFrameTextureView extends ShadowView {
        @Implementation
        protected Bitmap getBitmap(int width, int height) {
            // A blank ARGB bitmap of the requested width and height.
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
    }

    /** Keeps the last volume the app asked the audio service for. */
    @Implements(AudioManager.class)
    public static class ShadowAskedAudioManager extends ShadowAudioManager {
        /**
         * Holds the index of the latest setStreamVolume call from any caller, the test's own
         * included. It is static, so it keeps its value between tests.
         */
        static int asked;

        @Override
        @Implementation
        protected void setStreamVolume(int streamType, int index, int flags) {
            asked = index;
            // Passes the call on, so the shadow still stores the new volume.
            super.setStreamVolume(streamType, index, flags);
        }
    }
}
