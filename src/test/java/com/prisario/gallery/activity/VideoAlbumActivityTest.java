package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.mirezo.library.FileUtil;
import com.prisario.gallery.adapter.ImageTimelineAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import app.gallery.sync.SourceSyncManager;
import photo.hd.video.beauty.camera.R;

/**
 * The video album lists the device's videos, not its photos, on a timeline, and its select mode
 * shows the selection's title bar.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAlbumActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsVideosAndSelectsThem() throws Exception {
        MainActivityTest.resetGallery(app);
        TestMediaStore store = TestMediaStore.install();
        File camera = new File(FileUtil.getExternalStoragePath(), "DCIM/Camera");
        store.addImage(new File(camera, "IMG_1.jpg"), MainActivityTest.at(2024, Calendar.MARCH, 10));
        File video = new File(camera, "VID_1.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[16]);
        }
        ContentValues values = new ContentValues();
        values.put("_data", video.getAbsolutePath());
        values.put("_size", video.length());
        values.put("datetaken", MainActivityTest.at(2024, Calendar.MARCH, 11));
        values.put("date_modified", MainActivityTest.at(2024, Calendar.MARCH, 11) / 1000);
        values.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        values.put("bucket_id", camera.getAbsolutePath().toLowerCase().hashCode());
        values.put("bucket_display_name", camera.getName());
        values.put("duration", 10000);
        store.insert(MediaStore.Files.getContentUri("external"), values);

        ActivityController<VideoAlbumActivity> controller = Robolectric.buildActivity(VideoAlbumActivity.class,
                new Intent(app, VideoAlbumActivity.class)).setup();
        VideoAlbumActivity activity = controller.get();
        SourceSyncManager.getInstance().startSync();
        RecyclerView list = MainActivityTest.find(activity.getWindow().getDecorView(), ImageTimelineAdapter.class);
        // one day header and the video
        TrashActivityTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(activity.getString(R.string.brackets_format, 1), ((TextView) activity.findViewById(R.id.pic_count)).getText().toString());

        MainActivityTest.tapMenu(activity.findViewById(R.id.image_main_iv_function_pup), R.string.select);
        ViewFlipper title = activity.findViewById(R.id.title_switcher);
        assertEquals(1, title.getDisplayedChild());
        assertEquals(activity.getString(R.string.selected_count, 0),
                ((TextView) title.findViewById(R.id.select_count)).getText().toString());
        controller.pause().stop().destroy();
    }
}
