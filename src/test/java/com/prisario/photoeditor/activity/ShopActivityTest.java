package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.manager.EditorLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.filter.model.FilterCategory;

import photo.hd.video.beauty.camera.R;

/**
 * The shop shows one tab per shop category and opens on the page asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    @Test
    public void shopShowsOneTabPerCategory() {
        MosaicActivityTest.grantStorage();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShopActivity.openActivity(caller, -1, ShopActivity.PAGER_STICKER, true, 3);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        TabLayout tabs = shop.findViewById(R.id.tab_layout);
        List<FilterCategory> categories = EditorLauncher.getConfig().getMenuConfig().getSmallItems();
        assertTrue(categories.size() > 1);
        assertEquals(categories.size(), tabs.getTabCount());
        // The page asked for is the one showing.
        assertEquals(ShopActivity.PAGER_STICKER, categories.get(tabs.getSelectedTabPosition()).getType());
    }
}
