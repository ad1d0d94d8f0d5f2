package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.filter.model.FilterCategory;

import photo.hd.video.beauty.camera.R;

/**
 * The shop shows one tab per shop category and opens on the page asked for; a group opened in its
 * details downloads from the editor's server and is handed back for use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.prisario.photoeditor.model.download")
public class ShopActivityTest {

    /** The editor's server on this machine, in the sandbox of TemplateListActivityTest. */
    @BeforeClass
    public static void serveEditorFiles() throws IOException {
        TemplateListActivityTest.serveEditorFiles();
    }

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

    /** E33: a group's download button fetches its files, then hands the group back for use. */
    @Test
    public void groupDownloadsAndIsUsed() throws Exception {
        MosaicActivityTest.grantStorage();
        TemplateListActivityTest.online();
        TemplateListActivityTest.served.put("s/a.png", TemplateListActivityTest.png(Color.RED));
        TemplateListActivityTest.served.put("s/b.png", TemplateListActivityTest.png(Color.GREEN));
        ResourceBean.GroupBean group = new Gson().fromJson("{\"group_name\":\"shop_test_group\","
                + "\"preview_bg_url\":\"s/a.png\",\"dataList\":[{\"url\":\"s/a.png\"},{\"url\":\"s/b.png\"}]}",
                ResourceBean.GroupBean.class);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        ShopDetailsActivity.openActivity(shop, 1, group, 37);
        Intent intent = shadowOf(shop).getNextStartedActivityForResult().intent;
        ShopDetailsActivity details = Robolectric.buildActivity(ShopDetailsActivity.class, intent).setup().get();
        ButtonProgressView button = details.findViewById(R.id.download_button);
        assertEquals(0, button.getState());
        button.performClick();
        MosaicActivityTest.await(() -> button.getState() == 2);
        // The group's files are where the sticker panel reads them.
        assertTrue(new File(DownloadConfig.saveRoot + "/Sticker/shop_test_group/b.png").length() > 0);
        button.performClick();
        assertTrue(details.isFinishing());
        assertEquals("shop_test_group", shadowOf(details).getResultIntent().getStringExtra("key_use_group"));
    }
}
