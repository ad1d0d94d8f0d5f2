/*
 * Writes a short video file and gives the host's media player and media extractor its duration and
 * one track. Each test opens the cut screen, waits until Save is enabled, and confirms the save in
 * the dialog. The first test checks the file written, the result code and the media store row. The
 * second closes the screen on a long cut that is still running, waits for VideoCutter to report it
 * has stopped, and checks that the next cut is still saved.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaFormat;
import android.os.Environment;
import android.provider.MediaStore;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.cut.VideoCutter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import photo.hd.video.beauty.camera.R;

/**
 * Saving a cut copies the video's samples through the extractor and muxer into DCIM/Camera/Cut_*.mp4,
 * lists it in the media store and closes the screen with result 4. The host's extractor and muxer are
 * shadows: they hand the samples on as given, with no sample times and no MP4 container, so the time
 * range itself is not checked here.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCutActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same eight bytes are the file's content and the samples of the extractor's only track,
     * so a full cut reproduces them byte for byte.
     */
    private final byte[] samples = {1, 2, 3, 4, 5, 6, 7, 8};
    private File video;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.addExternalDir("storage/emulated/0");
        // The video sits in DCIM/Camera, and the cut is written into the same folder.
        video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/VID_1.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(samples);
        }
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        // A duration of 10000 ms for this path, matching the duration the test's entity carries.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(10000, 0));
        // A 16x16 video/avc track whose samples the shadow extractor hands back as given.
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 16, 16);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 64);
        ShadowMediaExtractor.addTrack(source, format, samples);
    }

    @Test
    public void savedCutLandsInCameraFolderAndMediaStore() throws Exception {
        // Installed before the screen opens, so the cut's media store row goes to this provider
        // and the query below reads it back.
        TestMediaStore.install();
        ImageEntity entity = new ImageEntity();
        entity.setPath(video.getAbsolutePath());
        entity.setDuration(10000);
        Intent intent = new Intent(app, VideoCutActivity.class).putExtra("video", entity);
        ActivityController<VideoCutActivity> controller = Robolectric.buildActivity(VideoCutActivity.class, intent).setup();
        VideoCutActivity activity = controller.get();
        // Save is enabled only once the screen has loaded the video, so clicking earlier would do
        // nothing.
        TrashActivityTest.waitFor(() -> activity.findViewById(R.id.title_save).isEnabled());

        activity.findViewById(R.id.title_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // The cut takes the source's name with "Cut_" in front and stays in the source's folder.
        File cut = new File(video.getParentFile(), "Cut_VID_1.mp4");
        TrashActivityTest.waitFor(activity::isFinishing);
        assertTrue(cut.exists());
        assertArrayEquals(samples, Files.readAllBytes(cut.toPath()));
        // The screen closes with result code 4 after a save.
        assertEquals(4, Shadows.shadowOf(activity).getResultCode());
        try (Cursor listed = app.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                "_data=?", new String[]{cut.getAbsolutePath()}, null)) {
            assertEquals(1, listed.getCount());
        }
    }

    @Test
    public void aCutLeftBeforeItEndsDoesNotBlockTheNextCut() throws Exception {
        TestMediaStore.install();
        // a longer video, whose cut is still running when its screen is closed
        File longer = new File(video.getParentFile(), "VID_2.mp4");
        // 1 << 18 is 262144 zero bytes.
        byte[] longSamples = new byte[1 << 18];
        Files.write(longer.toPath(), longSamples);
        DataSource source = DataSource.toDataSource(longer.getAbsolutePath());
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(10000, 0));
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 16, 16);
        // A one-byte max input size for this track.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1);
        ShadowMediaExtractor.addTrack(source, format, longSamples);
        ActivityController<VideoCutActivity> left = open(longer);
        left.get().findViewById(R.id.title_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // The screen is destroyed while its cut is still running.
        left.pause().stop().destroy();
        // VideoCutter.isCutting is static and outlives the screen, so the next cut starts only
        // after the left one has ended.
        TrashActivityTest.waitFor(() -> !VideoCutter.isCutting());

        // the next cut is saved
        VideoCutActivity activity = open(video).get();
        activity.findViewById(R.id.title_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        TrashActivityTest.waitFor(activity::isFinishing);
        // The second cut writes the short video's eight bytes, showing the left cut did not block
        // it.
        assertArrayEquals(samples, Files.readAllBytes(new File(video.getParentFile(), "Cut_VID_1.mp4").toPath()));
    }

    /** The cut screen on the video, once it can be saved. */
    private ActivityController<VideoCutActivity> open(File file) {
        ImageEntity entity = new ImageEntity();
        entity.setPath(file.getAbsolutePath());
        entity.setDuration(10000);
        Intent intent = new Intent(app, VideoCutActivity.class).putExtra("video", entity);
        ActivityController<VideoCutActivity> controller = Robolectric.buildActivity(VideoCutActivity.class, intent).setup();
        // Returns only once Save is enabled, so callers can click it at once.
        TrashActivityTest.waitFor(() -> controller.get().findViewById(R.id.title_save).isEnabled());
        return controller;
    }
}
