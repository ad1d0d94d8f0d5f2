/*
 * Puts three photos from three different days into a fresh media store, opens the home screen and
 * waits for the sync to fill the photo grid. It then starts the slide show from the menu and
 * builds the preview from the intent the home screen started. The test checks that the slide view
 * is up and the top bar hidden, and that moving the main looper's clock on by the slide interval
 * turns the pager one page at a time. A touch on the slide view then ends the show.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mirezo.library.FileUtil;
import com.prisario.gallery.adapter.ImageTimelineAdapter;
import com.prisario.gallery.view.viewpager.MyViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.gallery.sync.SourceSyncManager;
import app.gallery.util2.AppConfig;
import gallery.menu.PopupMenuItem;
import photo.hd.video.beauty.camera.R;

/**
 * The photos tab's slide show opens the preview in slide mode, which pages on by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideshowPhotoPreviewTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() throws Exception {
        MainActivityTest.resetGallery(app);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        TestMediaStore store = TestMediaStore.install();
        for (int i = 1; i <= 3; i++) {
            // MainActivityTest.at gives photo i a time on day i, so each photo falls on its own
            // day.
            store.addImage(new File(FileUtil.getExternalStoragePath(), "DCIM/Camera/IMG_" + i + ".jpg"), MainActivityTest.at(2024, 2, i));
        }
    }

    @After
    public void tearDown() {
        // Takes down the controller the test built through pause, stop and destroy, in the order
        // the activity lifecycle needs.
        home.pause().stop().destroy();
    }

    @Test
    public void slideShowFromThePhotosMenuPagesOnByItself() {
        home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity activity = home.get();
        // The photos reach the grid only through this sync of the media store into the gallery.
        SourceSyncManager.getInstance().startSync();
        RecyclerView grid = MainActivityTest.find(activity.getWindow().getDecorView(), ImageTimelineAdapter.class);
        // Each of the three photos sits under its own day header, so a full grid holds six items,
        // counted as the video album test counts one header and one video as two.
        TrashActivityTest.waitFor(() -> grid.getAdapter().getItemCount() == 6);
        activity.onMenuItemClick(PopupMenuItem.ofTitleRes(R.string.play_slide_show), null);
        // Robolectric records the started intent instead of launching it, so the preview is built
        // from that intent by hand.
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        MyViewPager slides = preview.findViewById(R.id.preview_slide_pager);
        View slideView = preview.findViewById(R.id.preview_slide_view);
        // Slide mode shows the slide view and hides the preview's top bar.
        assertEquals(View.VISIBLE, slideView.getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.preview_top_layout).getVisibility());
        int first = slides.getCurrentItem();
        // The slide interval is AppConfig.spanCount seconds, so running the paused clock forward
        // by that much lets the first timed page turn fire.
        ShadowLooper.idleMainLooper(AppConfig.spanCount, TimeUnit.SECONDS);
        assertEquals(first + 1, slides.getCurrentItem());
        // A further interval, with one second to spare, lets the second turn fire and brings the
        // pager to two past where it started.
        ShadowLooper.idleMainLooper(AppConfig.spanCount + 1, TimeUnit.SECONDS);
        assertEquals(first + 2, slides.getCurrentItem());

        // A touch stops the show and brings the preview's bars back.
        slideView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // One second of clock lets the work posted by the touch run before the views are checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, slideView.getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.preview_top_layout).getVisibility());
    }
}
