package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirezo.library.FileUtil;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.gallery.sync.DBManager;
import app.gallery.sync.SourceSyncManager;
import photo.hd.video.beauty.camera.R;

/**
 * The search screen's default page lists the photos' dates and places as albums; a date album opens
 * its photos; a typed keyword finds the photos it names.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static TestMediaStore store;

    @Before
    public void setUp() throws Exception {
        // Each run is a new process: the gallery database and sync are this run's.
        MainActivityTest.resetGallery(app);
        store = TestMediaStore.install();
    }

    static ImageEntity storePhoto(String name, String address) throws Exception {
        File photo = new File(FileUtil.getExternalStoragePath(), "DCIM/Camera/" + name);
        ImageEntity entity = new ImageEntity();
        entity.setDateTaken(System.currentTimeMillis());
        // The device lists the photo, so the gallery's sync keeps it; its place was found before.
        entity.setMediaId(store.addImage(photo, entity.getDateTaken()));
        entity.setPath(photo.getAbsolutePath());
        entity.setMediaType(1);
        entity.setBucketId(photo.getParent().hashCode());
        entity.setBucketName("Camera");
        DBManager.getInstance().insertImage(entity);
        entity.setAddress(address);
        DBManager.getInstance().updateAddress(entity);
        return entity;
    }

    @Test
    public void dateAndPlaceRowsShowAlbumsAndTypedKeywordsFindPhotos() throws Exception {
        ImageEntity photo = storePhoto("IMG_1.jpg", "Paris");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class)).setup().get();
        RecyclerView dates = activity.findViewById(R.id.time_recyclerview);
        RecyclerView places = activity.findViewById(R.id.place_recyclerview);
        TrashActivityTest.waitFor(() -> dates.getChildCount() == 1 && places.getChildCount() == 1);
        // the search box and both rows of albums take room on screen
        MainActivityTest.assertOnScreen(activity.findViewById(R.id.search_edittext));
        MainActivityTest.assertOnScreen(dates);
        MainActivityTest.assertOnScreen(places);
        assertTrue(dates.getChildAt(0).getHeight() > 0 && places.getChildAt(0).getHeight() > 0);

        TextView dateTitle = dates.getChildAt(0).findViewById(R.id.album_item_title);
        assertFalse(dateTitle.getText().toString().isEmpty());
        TextView placeTitle = places.getChildAt(0).findViewById(R.id.album_item_title);
        assertEquals("Paris", placeTitle.getText().toString());

        dates.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumImageActivity.class.getName(), opened.getComponent().getClassName());
        GroupEntity album = opened.getParcelableExtra("group_entity");
        List<ImageEntity> images = DBManager.getInstance().getGroupImagesDefault(album);
        assertEquals(1, images.size());
        assertEquals(photo.getData(), images.get(0).getData());

        // a photo with no place, listed by the device and synced into the gallery
        File unlocated = new File(FileUtil.getExternalStoragePath(), "DCIM/Camera/IMG_2.jpg");
        store.addImage(unlocated, System.currentTimeMillis());
        SourceSyncManager.getInstance().startSync();
        TrashActivityTest.waitFor(() -> DBManager.getInstance().getAllImages().size() == 2);
        // each keyword typed runs its search, over located and unlocated photos
        EditText keyword = activity.findViewById(R.id.search_edittext);
        keyword.setText("IMG");
        TrashActivityTest.waitFor(() -> activity.mSearchAdapter.getPhotos().size() == 2);
        keyword.setText("IMG_2");
        TrashActivityTest.waitFor(() -> activity.mSearchAdapter.getPhotos().size() == 1);
        assertEquals(unlocated.getAbsolutePath(), ((ImageEntity) activity.mSearchAdapter.getPhotos().get(0)).getData());
        // a folder of the storage path names no photo
        keyword.setText("DCIM");
        TrashActivityTest.waitFor(() -> activity.mSearchAdapter.getPhotos().isEmpty());
    }
}
