/*
 * Drives MenuController on a Robolectric AppCompatActivity whose content holds two FrameLayouts
 * with the bottom-menu and overlay-menu ids. A small MenuPanel subclass picks its container
 * through isOverlay and switches its slide animation on or off. A listener records show and hide
 * calls in order. The first test switches a menu between the two containers and handles back; the
 * second reopens a sliding menu while it is still sliding away.
 */
package com.prisario.photoeditor.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.resources.ResourceIds;
import photo.hd.video.beauty.camera.R;

/**
 * The stitch screen's menus: one menu at a time in the bottom or the overlay container, and back
 * closes the one that is open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MenuControllerTest {

    /**
     * Panel that reuses an existing layout for its view and reports a fixed height of 120; the
     * constructor argument decides whether it goes in the overlay container.
     */
    static class Panel extends MenuPanel {
        private final boolean overlay;

        Panel(AppCompatActivity activity, boolean overlay) {
            super(activity);
            this.overlay = overlay;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_text_style;
        }

        @Override
        public int getHeight() {
            return 120;
        }

        @Override
        public boolean isOverlay() {
            return overlay;
        }

        /**
         * False makes showing and hiding take effect at once, so the first test needs no looper
         * idling; the second test overrides this.
         */
        @Override
        public boolean isAnimation() {
            return false;
        }
    }

    @Test
    public void showsOneMenuAtATimeAndBackClosesIt() {
        // setup takes the activity through create, start and resume.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        FrameLayout bottom = new FrameLayout(activity);
        bottom.setId(ResourceIds.menu_layout);
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setId(ResourceIds.overlay_menu_layout);
        root.addView(bottom);
        root.addView(overlay);
        activity.setContentView(root);

        final List<String> events = new ArrayList<>();
        MenuController controller = new MenuController(activity, new MenuListener() {
            @Override
            public void onMenuShown(MenuPanel menu) {
                events.add("shown");
            }

            @Override
            public void onMenuHidden(MenuPanel menu) {
                events.add("hidden");
            }
        });
        Panel border = new Panel(activity, false);
        Panel filter = new Panel(activity, true);

        controller.showMenu(border);
        assertTrue(controller.isShown(border));
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertSame(border.getView(), bottom.getChildAt(0));
        // A zero bottom margin shows the panel at its resting place, with no slide offset left.
        assertEquals(0, ((FrameLayout.LayoutParams) border.getView().getLayoutParams()).bottomMargin);

        // Opening an overlay menu while a bottom menu is open takes the bottom one out: its
        // container ends empty and GONE.
        controller.showMenu(filter);
        assertFalse(controller.isShown(border));
        assertEquals(0, bottom.getChildCount());
        assertEquals(View.GONE, bottom.getVisibility());
        assertSame(filter.getView(), overlay.getChildAt(0));

        // Back closes the open menu and returns true; the next call finds no menu open and returns
        // false.
        assertTrue(controller.onBackPressed());
        assertFalse(controller.isMenuShown());
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(controller.onBackPressed());
        // Only three events: the switch reports the overlay menu as shown but sends no hidden call
        // for the bottom menu it replaced, and the single hidden comes from back.
        assertEquals(List.of("shown", "shown", "hidden"), events);
    }

    /** A sliding menu opened again right after it was closed, while it still slides away, is shown once the slides are over. */
    @Test
    public void menuOpenedAgainWhileSlidingAwayStaysShown() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        FrameLayout bottom = new FrameLayout(activity);
        bottom.setId(ResourceIds.menu_layout);
        root.addView(bottom);
        activity.setContentView(root);
        MenuController controller = new MenuController(activity, new MenuListener() {
            @Override
            public void onMenuShown(MenuPanel menu) {
            }

            @Override
            public void onMenuHidden(MenuPanel menu) {
            }
        });
        // Same panel with the slide animation on, so showing and hiding run over time and need the
        // main looper advanced.
        Panel border = new Panel(activity, false) {
            @Override
            public boolean isAnimation() {
                return true;
            }
        };

        controller.showMenu(border);
        // One second of idling lets the opening slide finish before the hide starts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        controller.hideMenu();
        // Shown again straight after hideMenu, before the slide away has run; after the next idle
        // the menu must be shown, not removed when that hide finishes.
        controller.showMenu(border);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(controller.isShown(border));
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(0, ((FrameLayout.LayoutParams) border.getView().getLayoutParams()).bottomMargin);
    }
}
