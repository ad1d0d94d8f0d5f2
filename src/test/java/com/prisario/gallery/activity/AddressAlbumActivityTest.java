/*
 * Tests the places screen and the address lookup behind it, both starting from
 * SearchActivityTest's setup and its storePhoto helper. The first test stores one Paris and two
 * Rome photos and checks the list's order, titles and date. It opens the Paris album to check its
 * contents, then starts a slideshow from the menu. The second runs AddressResolver with a stubbed
 * geocoder over two photos, one with an out-of-range latitude.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.gallery.sync.DBManager;
import app.gallery.util.AddressResolver;
import app.gallery.util2.DateRanges;
import photo.hd.video.beauty.camera.R;

/**
 * The places screen lists one album a place, dated by its newest photo, and a place album holds that
 * place's photos only.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressAlbumActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs the other class's setup on a new instance of it, so both classes start from the
        // same gallery state.
        new SearchActivityTest().setUp();
    }

    @Test
    public void eachPlaceIsAnAlbumOfItsOwnPhotosAndTheyPlayAsASlideshow() throws Exception {
        ImageEntity paris = SearchActivityTest.storePhoto("IMG_1.jpg", "Paris");
        SearchActivityTest.storePhoto("IMG_2.jpg", "Rome");
        SearchActivityTest.storePhoto("IMG_3.jpg", "Rome");
        AddressAlbumActivity activity = Robolectric.buildActivity(AddressAlbumActivity.class,
                new Intent(app, AddressAlbumActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Measuring inside the poll lays the list out again after each data change, so the count
        // reflects rows bound from the latest data.
        TrashActivityTest.waitFor(() -> {
            // Both albums laid out, whatever the window size left by earlier screens.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            return list.getChildCount() == 2;
        });
        // The place with more photos comes first.
        assertEquals("Rome", ((TextView) list.getChildAt(0).findViewById(R.id.address_item_title)).getText().toString());
        assertEquals("Paris", ((TextView) list.getChildAt(1).findViewById(R.id.address_item_title)).getText().toString());
        // dated by its newest photo
        assertEquals(DateRanges.formatYmd(paris.getDateTaken()), ((TextView) list.getChildAt(1).findViewById(R.id.address_item_extra)).getText().toString());

        list.getChildAt(1).performClick();
        // A second of looper time lets the click's handling reach the activity start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumImageActivity.class.getName(), opened.getComponent().getClassName());
        GroupEntity album = opened.getParcelableExtra("group_entity");
        // The album from the intent is queried back from the database, which checks that it
        // selects just the Paris photo.
        List<ImageEntity> images = DBManager.getInstance().getGroupImagesDefault(album);
        assertEquals(1, images.size());
        assertEquals(paris.getData(), images.get(0).getData());

        // the places' menu plays the located photos as a slideshow
        MainActivityTest.tapMenu(activity.findViewById(R.id.image_main_iv_function_pup), R.string.play_slide_show);
        assertEquals(PhotoPreviewActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPhotoWhoseCoordinatesTheGeocoderRejectsLeavesTheNextPhotoItsPlace() throws Exception {
        ImageEntity corrupt = SearchActivityTest.storePhoto("IMG_1.jpg", null);
        ImageEntity located = SearchActivityTest.storePhoto("IMG_2.jpg", null);
        // A latitude of 95 lies outside -90 to 90, so the geocoder rejects the lookup for this
        // photo.
        corrupt.setLatitude(95);
        corrupt.setLongitude(2);
        located.setLatitude(48.85);
        located.setLongitude(2.35);
        AddressResolver resolver = new AddressResolver(app);
        // The resolver's Geocoder sits in a declared field; reflection reaches it so its shadow
        // can be given a canned result.
        Field geocoder = AddressResolver.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        Address paris = new Address(Locale.FRANCE);
        paris.setLocality("Paris");
        // With this set, the shadow answers an in-range lookup with this Paris address.
        Shadows.shadowOf((Geocoder) geocoder.get(resolver)).setFromLocation(Collections.singletonList(paris));
        // The rejected photo comes first in the batch, so the second photo gets its place only if
        // the resolver carries on past the failure.
        resolver.resolveAddressesAsync(Arrays.asList(corrupt, located));
        TrashActivityTest.waitFor(() -> DBManager.getInstance().getImagesWithAddress().size() == 1);
        assertEquals(located.getData(), DBManager.getInstance().getImagesWithAddress().get(0).getData());
    }
}
