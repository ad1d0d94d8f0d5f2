package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lb.library.thread.ThreadPool;
import com.prisario.camerapro.activity.CameraHost;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadUrls;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.prisario.photoeditor.view.sticker.StickerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.filter.model.FilterCategory;

import photo.hd.video.beauty.camera.R;

/**
 * The shop shows one tab per shop category and opens on the page asked for, whose list comes from
 * the editor's server; a group opened in its details downloads from that server and is handed
 * back for use, and the more list opens a group's details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.prisario.photoeditor.model.download")
public class ShopActivityTest {

    /** The editor's server on this machine, in the sandbox of TemplateListActivityTest. */
    @BeforeClass
    public static void serveEditorFiles() throws IOException {
        TemplateListActivityTest.serveEditorFiles();
    }

    /** Each case reads the resource list its own server gives, not the one an earlier case kept. */
    @Before
    public void forgetResourceList() throws Exception {
        new TemplateListActivityTest().forgetTemplateList();
    }

    /** E33: the frame page asked for shows the frame list from the editor's server. */
    @Test
    public void shopShowsOneTabPerCategory() throws Exception {
        MosaicActivityTest.grantStorage();
        TemplateListActivityTest.served.put("editlib/camerapro/frame_editor.json", ("{\"types\":[{\"type\":\"ServedType\"}],\"frames\":"
                + "[{\"type\":\"ServedType\",\"preview\":\"s/a.png\",\"frame\":\"f/served.zip\"}]}").getBytes(StandardCharsets.UTF_8));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShopActivity.openActivity(caller, -1, ShopActivity.PAGER_FRAME, true, 3);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        TabLayout tabs = shop.findViewById(R.id.tab_layout);
        List<FilterCategory> categories = EditorLauncher.getConfig().getMenuConfig().getSmallItems();
        assertTrue(categories.size() > 1);
        assertEquals(categories.size(), tabs.getTabCount());
        // The page asked for is the one showing, with the served frame in its grid.
        assertEquals(ShopActivity.PAGER_FRAME, categories.get(tabs.getSelectedTabPosition()).getType());
        MosaicActivityTest.await(() -> CollageActivityTest.find(shop.getWindow().getDecorView(), "ServedType") != null
                && shop.findViewById(R.id.iv_preview) != null);
        // Other screens keep the built-in frames.
        TemplateListActivityTest.served.remove("editlib/camerapro/frame_editor.json");
        tapBackArrow(shop);
    }

    /**
     * E33: a background group's button in the shop's list shows its word and opens the group's
     * details, whose button, tapped, downloads the group; before the download each button reads as
     * one, apart from its Use, and the details' back arrow goes back. With two of its files not
     * served, the download fails once; tapped again once they are, it downloads the group.
     */
    @Test
    public void listButtonDownloadsGroup() throws Exception {
        MosaicActivityTest.grantStorage();
        TemplateListActivityTest.online();
        TemplateListActivityTest.served.put("s/a.png", TemplateListActivityTest.png(Color.RED));
        TemplateListActivityTest.served.put("s/b.png", TemplateListActivityTest.png(Color.GREEN));
        TemplateListActivityTest.served.put("s/c.png", TemplateListActivityTest.png(Color.BLUE));
        // The group's cover is a banner, as its details show it.
        ByteArrayOutputStream banner = new ByteArrayOutputStream();
        Bitmap.createBitmap(240, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, banner);
        TemplateListActivityTest.served.put("s/banner.png", banner.toByteArray());
        TemplateListActivityTest.served.put("editlib/camerapro/bg_editor.json", ("{\"backgrounds\":[{\"group_name\":"
                + "\"shop_bg_group\",\"group_bg_url\":\"s/c.png\",\"preview_bg_url\":\"s/banner.png\","
                + "\"dataList\":[{\"url\":\"s/a.png\"},{\"url\":\"s/b.png\"},{\"url\":\"s/d.png\"},{\"url\":\"s/e.png\"}]}]}").getBytes(StandardCharsets.UTF_8));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShopActivity.openActivity(caller, -1, ShopActivity.PAGER_BACKGROUND, true, 3);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        MosaicActivityTest.await(() -> CollageActivityTest.find(shop.getWindow().getDecorView(), "shop_bg_group") != null);
        View button = ((View) CollageActivityTest.find(shop.getWindow().getDecorView(), "shop_bg_group").getParent()).findViewById(R.id.download);
        assertEquals(shop.getString(R.string.download), ((TextView) button.findViewById(R.id.tv_progress)).getText().toString());
        readsAsButton(button);
        MosaicActivityTest.tap(button);
        ShopDetailsActivity details = Robolectric.buildActivity(ShopDetailsActivity.class,
                shadowOf(shop).getNextStartedActivityForResult().intent).setup().get();
        ButtonProgressView download = details.findViewById(R.id.download_button);
        int before = readsAsButton(download);
        assertTrue(download.getHeight() >= 48 * details.getResources().getDisplayMetrics().density);
        failsOnce(download);
        TemplateListActivityTest.served.put("s/d.png", TemplateListActivityTest.png(Color.CYAN));
        TemplateListActivityTest.served.put("s/e.png", TemplateListActivityTest.png(Color.YELLOW));
        // A part of d.png left by a broken download; the server sends the whole file anyway.
        Files.write(new File(DownloadConfig.saveRoot + "/Background/shop_bg_group/d.png.tmp").toPath(),
                Arrays.copyOf(TemplateListActivityTest.served.get("s/d.png"), 10));
        MosaicActivityTest.tap(download);
        MosaicActivityTest.await(() -> new File(DownloadConfig.saveRoot + "/Background/shop_bg_group/b.png").length() > 0
                && download.getState() == 2);
        assertArrayEquals(TemplateListActivityTest.served.get("s/d.png"),
                Files.readAllBytes(new File(DownloadConfig.saveRoot + "/Background/shop_bg_group/d.png").toPath()));
        assertNotEquals(before, fill(download));
        TemplateListActivityTest.served.remove("editlib/camerapro/bg_editor.json");
        tapBackArrow(details);
    }

    /** A row a scroll binds to another group does not show the first group's download as its own. */
    @Test
    public void reboundRowKeepsItsGroupsButton() throws Exception {
        MosaicActivityTest.grantStorage();
        TemplateListActivityTest.served.put("editlib/camerapro/bg_editor.json", ("{\"backgrounds\":[{\"group_name\":\"bg_one\",\"group_bg_url\":\"s/c.png\","
                + "\"dataList\":[{\"url\":\"s/n1.png\"}]},{\"group_name\":\"bg_two\",\"group_bg_url\":\"s/c.png\",\"dataList\":[{\"url\":\"s/n2.png\"}]}]}").getBytes(StandardCharsets.UTF_8));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShopActivity.openActivity(caller, -1, ShopActivity.PAGER_BACKGROUND, true, 3);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        MosaicActivityTest.await(() -> CollageActivityTest.find(shop.getWindow().getDecorView(), "bg_one") != null);
        View row = CollageActivityTest.find(shop.getWindow().getDecorView(), "bg_one");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        RecyclerView list = (RecyclerView) row.getParent();
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
        // The row is bound to the second group, while the first group's task still holds it.
        list.getAdapter().bindViewHolder(holder, 1);
        ((download.DownloadListener) holder).onDownloadEnd("bg_one", 0);
        assertEquals(ButtonProgressView.STATE_DEFAULT, ((ButtonProgressView) row.findViewById(R.id.download)).getState());
        TemplateListActivityTest.served.remove("editlib/camerapro/bg_editor.json");
    }

    /**
     * The details' button, tapped on a group two of whose files are not served, ends the download
     * once, whatever order its files end in: one Download failed toast, the button back at Download.
     */
    private static void failsOnce(View button) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        MosaicActivityTest.tap(button);
        ThreadPoolExecutor net = (ThreadPoolExecutor) ThreadPool.getDownloadExecutor();
        MosaicActivityTest.await(() -> ShadowToast.shownToastCount() > toasts && net.getActiveCount() == 0 && net.getQueue().isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(button.getContext().getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(button.getContext().getString(R.string.download), ((TextView) button.findViewById(R.id.tv_progress)).getText().toString());
    }

    /** Multi-fit opened from the gallery's collage picker on its two photos, laid out. */
    private static MultiFitActivity openMultiFit() throws Exception {
        CollageSelectActivity picker = MultiFitActivityTest.openPicker();
        picker.findViewById(R.id.btn_next).performClick();
        MultiFitActivity fit = Robolectric.buildActivity(MultiFitActivity.class,
                shadowOf(picker).getNextStartedActivityForResult().intent).setup().get();
        CollageActivityTest.settle(fit);
        return fit;
    }

    /**
     * E33: the more list opened from multi-fit's background strip, its list not to be had, stays
     * open on its error page; with the list served, a group tapped there opens its details, whose
     * download button is ready; two of the group's files not served, its download fails once.
     */
    @Test
    public void moreListOpensGroupDetails() throws Exception {
        MosaicActivityTest.grantStorage();
        TemplateListActivityTest.served.remove("version_4.json");
        MultiFitActivity fit = openMultiFit();
        View moreCell = ((RecyclerView) fit.findViewById(R.id.v_background_recycler)).getChildAt(0);
        MosaicActivityTest.tap(moreCell);
        MoreActivity offline = Robolectric.buildActivity(MoreActivity.class,
                shadowOf(fit).getNextStartedActivityForResult().intent).setup().get();
        MosaicActivityTest.await(() -> offline.findViewById(R.id.vs_more_network_wrong) == null);
        CameraHost.shows(CollageActivityTest.find(offline.getWindow().getDecorView(), offline.getString(R.string.network_error)));
        assertFalse(offline.isFinishing());
        TemplateListActivityTest.online();
        TemplateListActivityTest.served.put("s/a.png", TemplateListActivityTest.png(Color.RED));
        TemplateListActivityTest.served.put("version_4.json", "{\"code\":\"more_test\"}".getBytes(StandardCharsets.UTF_8));
        TemplateListActivityTest.served.put("list_4.json", ("{\"backgrounds\":[{\"group_name\":\"more_test_group\","
                + "\"totalSize\":\"1\",\"group_bg_url\":\"s/a.png\",\"preview_bg_url\":\"s/a.png\","
                + "\"dataList\":[{\"url\":\"s/a.png\"},{\"url\":\"s/x.png\"},{\"url\":\"s/y.png\"}]}],\"stickers\":[]}").getBytes(StandardCharsets.UTF_8));
        MosaicActivityTest.tap(moreCell);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class,
                shadowOf(fit).getNextStartedActivityForResult().intent).setup().get();
        MosaicActivityTest.await(() -> more.findViewById(R.id.tv_more_group_name) != null);
        ((View) more.findViewById(R.id.tv_more_group_name).getParent()).performClick();
        Intent intent = shadowOf(more).getNextStartedActivityForResult().intent;
        MoreDetailsActivity details = Robolectric.buildActivity(MoreDetailsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ImageView preview = details.findViewById(R.id.iv_more_details_show_preview);
        assertEquals(preview.getWidth() / 2.4f, preview.getLayoutParams().height, 1);
        assertEquals(0, ((ButtonProgressView) details.findViewById(R.id.download_more_details)).getState());
        failsOnce(details.findViewById(R.id.download_more_details));
        TemplateListActivityTest.served.remove("list_4.json");
    }

    /**
     * E33: a sticker of a pack not yet downloaded, tapped in the collage's sticker panel, opens the
     * pack's details, whose button fetches its files and hands the pack back for use; a sticker of
     * the pack then goes on the collage, and on the photo from the editor's sticker panel.
     */
    @Test
    public void groupDownloadsAndIsUsed() throws Exception {
        MosaicActivityTest.grantStorage();
        TemplateListActivityTest.online();
        TemplateListActivityTest.served.put("s/a.png", TemplateListActivityTest.png(Color.RED));
        TemplateListActivityTest.served.put("s/b.png", TemplateListActivityTest.png(Color.GREEN));
        // A cover of its own: a file the engine is fetching as a cover is not saved to the group too.
        TemplateListActivityTest.served.put("s/c.png", TemplateListActivityTest.png(Color.BLUE));
        String pack = "{\"group_name\":\"shop_test_group\",\"group_bg_url\":\"s/c.png\",\"preview_bg_url\":\"s/a.png\","
                + "\"dataList\":[{\"url\":\"s/a.png\"},{\"url\":\"s/b.png\"}]}";
        TemplateListActivityTest.served.put("editlib/camerapro/sticker_editor.json", ("{\"stickers\":[" + pack + "]}").getBytes(StandardCharsets.UTF_8));
        TemplateListActivityTest.served.put("version_4.json", "{\"code\":\"sticker_pack\"}".getBytes(StandardCharsets.UTF_8));
        TemplateListActivityTest.served.put("list_4.json", ("{\"backgrounds\":[],\"stickers\":[" + pack + "]}").getBytes(StandardCharsets.UTF_8));
        CollageActivity collage = CollageActivityTest.openRedAndBlue();
        collage.onBackPressed();
        CollageActivityTest.tapTool(collage.findViewById(R.id.navigation_bar), 5);
        RecyclerView tabs = (RecyclerView) ((ViewGroup) collage.findViewById(R.id.sticker_tab_layout)).getChildAt(0);
        View fresh = stickerPage(collage, tabs, View.VISIBLE);
        // Before the download the page's button reads as one, its word Download.
        View pageButton = fresh.findViewById(R.id.download_button);
        assertEquals(collage.getString(R.string.download), ((TextView) pageButton.findViewById(R.id.tv_progress)).getText().toString());
        readsAsButton(pageButton);
        wholeSquares(fresh.findViewById(R.id.sticker_recycler_view));
        MosaicActivityTest.tap(((RecyclerView) fresh.findViewById(R.id.sticker_recycler_view)).getChildAt(1));
        Intent intent = shadowOf(collage).getNextStartedActivityForResult().intent;
        ShopDetailsActivity details = Robolectric.buildActivity(ShopDetailsActivity.class, intent).setup().get();
        ButtonProgressView button = details.findViewById(R.id.download_button);
        assertEquals(0, button.getState());
        // The pack gives no preview ratio: its previews load at their own size, the button stays on screen.
        RecyclerView previews = details.findViewById(R.id.recycler_view);
        MosaicActivityTest.await(() -> ((ImageView) previews.getChildAt(1)).getDrawable() != null);
        MosaicActivityTest.tap(button);
        // The app's download dialog follows the download; its Close, the group's picture, title
        // and bar each stand apart in its window.
        DialogFragment dialog = (DialogFragment) details.getSupportFragmentManager().getFragments().get(0);
        View close = dialog.getDialog().findViewById(R.id.dialog_close);
        List<Rect> parts = new ArrayList<>();
        for (int id : new int[]{R.id.dialog_close, R.id.download_check_icon, R.id.download_title_text, R.id.download_progress}) {
            View part = dialog.getDialog().findViewById(id);
            CameraHost.shows(part);
            int[] at = new int[2];
            part.getLocationInWindow(at);
            Rect place = new Rect(at[0], at[1], at[0] + part.getWidth(), at[1] + part.getHeight());
            for (Rect other : parts) assertFalse(Rect.intersects(place, other));
            parts.add(place);
        }
        MosaicActivityTest.tap(close);
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
        MosaicActivityTest.await(() -> button.getState() == 2);
        // A saved group's button offers its use in words.
        assertEquals("Use", ((TextView) button.findViewById(R.id.tv_progress)).getText().toString());
        button.performClick();
        assertTrue(details.isFinishing());
        assertEquals("shop_test_group", shadowOf(details).getResultIntent().getStringExtra("key_use_group"));
        shadowOf(collage).receiveResult(intent, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        View page = stickerPage(collage, tabs, View.GONE);
        // The group's files are where the sticker panel reads them.
        assertTrue(new File(DownloadConfig.saveRoot + "/Sticker/shop_test_group/b.png").length() > 0);
        wholeSquares(page.findViewById(R.id.sticker_recycler_view));
        MosaicActivityTest.tap(((RecyclerView) page.findViewById(R.id.sticker_recycler_view)).getChildAt(1));
        StickerView stickers = collage.findViewById(R.id.sticker_view);
        MosaicActivityTest.await(() -> stickers.getStickerCount() == 1);
        // The editor's sticker panel offers the pack as downloaded.
        PhotoEditorActivity editor = openEditorStickers();
        View editorPage = stickerPage(editor, editor.findViewById(R.id.tab_recycler_view), View.GONE);
        wholeSquares(editorPage.findViewById(R.id.sticker_recycler_view));
        MosaicActivityTest.tap(((RecyclerView) editorPage.findViewById(R.id.sticker_recycler_view)).getChildAt(1));
        StickerView editorStickers = editor.findViewById(R.id.editor_sticker_view);
        MosaicActivityTest.await(() -> editorStickers.getStickerCount() == 1);
        TemplateListActivityTest.served.remove("editlib/camerapro/sticker_editor.json");
        TemplateListActivityTest.served.remove("list_4.json");
    }

    /**
     * E33: a pack bought from the sticker panel's shop shows on its own page when the panel comes
     * back, though the panel reads its packs again and puts the downloaded one first; on a phone's
     * screen its stickers stand whole, before the download and after.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void packUsedFromTheShopShowsItsPage() throws Exception {
        MosaicActivityTest.grantStorage();
        TemplateListActivityTest.online();
        TemplateListActivityTest.served.put("s/a.png", TemplateListActivityTest.png(Color.RED));
        TemplateListActivityTest.served.put("s/b.png", TemplateListActivityTest.png(Color.GREEN));
        TemplateListActivityTest.served.put("s/c.png", TemplateListActivityTest.png(Color.BLUE));
        String pack = "{\"group_name\":\"%s\",\"group_bg_url\":\"s/c.png\",\"preview_bg_url\":\"s/a.png\","
                + "\"dataList\":[{\"url\":\"s/a.png\"},{\"url\":\"s/b.png\"}]}";
        TemplateListActivityTest.served.put("editlib/camerapro/sticker_editor.json", ("{\"stickers\":[" + String.format(pack, "other_pack")
                + "," + String.format(pack, "used_pack") + "]}").getBytes(StandardCharsets.UTF_8));
        CollageActivity collage = CollageActivityTest.openRedAndBlue();
        collage.onBackPressed();
        CollageActivityTest.tapTool(collage.findViewById(R.id.navigation_bar), 5);
        ViewGroup tabLayout = collage.findViewById(R.id.sticker_tab_layout);
        RecyclerView tabs = (RecyclerView) tabLayout.getChildAt(0);
        // The pager under the tabs' row.
        ViewGroup panel = (ViewGroup) tabLayout.getParent().getParent();
        ViewPager2 pages = (ViewPager2) panel.getChildAt(1);
        MosaicActivityTest.await(() -> tabs.getAdapter().getItemCount() == 4);
        // The custom, default and two packs' tabs stand side by side between Shop and Close, each
        // icon's picture seen on the panel; the pack's tab tapped turns to its page.
        int[] at = new int[2];
        panel.findViewById(R.id.shop_button).getLocationInWindow(at);
        int left = at[0] + panel.findViewById(R.id.shop_button).getWidth();
        for (int i = 0; i < 4; i++) {
            ImageView icon = tabs.getChildAt(i).findViewById(R.id.tab_icon);
            MosaicActivityTest.await(() -> icon.getDrawable() instanceof BitmapDrawable);
            CameraHost.shows(icon);
            icon.getLocationInWindow(at);
            assertTrue(at[0] >= left);
            left = at[0] + icon.getWidth();
            // The built-in groups' icons stand out from the panel (a served cover's pixels are not decoded here).
            Bitmap picture = ((BitmapDrawable) icon.getDrawable()).getBitmap();
            assertTrue(i > 1 || ColorUtils.calculateContrast(picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2),
                    CollageActivityTest.colourBehind(icon)) >= 3);
        }
        panel.findViewById(R.id.close_button).getLocationInWindow(at);
        assertTrue(left <= at[0]);
        MosaicActivityTest.tap(tabs.getChildAt(3));
        assertEquals(3, pages.getCurrentItem());
        MosaicActivityTest.await(() -> ((RecyclerView) pages.getChildAt(0)).findViewHolderForAdapterPosition(3) != null);
        wholeSquares(((RecyclerView) pages.getChildAt(0)).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.sticker_recycler_view));
        MosaicActivityTest.tap(panel.findViewById(R.id.shop_button));
        Intent intent = shadowOf(collage).getNextStartedActivityForResult().intent;
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        RecyclerView shopList = shop.findViewById(R.id.recycler_view);
        MosaicActivityTest.await(() -> shopList.getAdapter().getItemCount() == 2);
        // A row is taller than the list: the list is scrolled to the pack's row.
        shopList.scrollToPosition(1);
        ShadowLooper.idleMainLooper();
        View row = CollageActivityTest.find(shopList, "used_pack");
        while (row.getParent() != shopList) row = (View) row.getParent();
        tapShown(row);
        Intent detailsIntent = shadowOf(shop).getNextStartedActivityForResult().intent;
        ShopDetailsActivity details = Robolectric.buildActivity(ShopDetailsActivity.class, detailsIntent).setup().get();
        ButtonProgressView button = details.findViewById(R.id.download_button);
        button.performClick();
        MosaicActivityTest.await(() -> button.getState() == 2);
        button.performClick();
        shadowOf(shop).receiveResult(detailsIntent, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        assertTrue(shop.isFinishing());
        shadowOf(collage).receiveResult(intent, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
        // Read again, the bought pack comes first, on page 2, and shows its stickers.
        RecyclerView pageList = (RecyclerView) pages.getChildAt(0);
        MosaicActivityTest.await(() -> pages.getCurrentItem() == 2 && pageList.findViewHolderForAdapterPosition(2) != null);
        View page = pageList.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.GONE, page.findViewById(R.id.download_button).getVisibility());
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.sticker_recycler_view)).getChildCount());
        wholeSquares(page.findViewById(R.id.sticker_recycler_view));
        TemplateListActivityTest.served.remove("editlib/camerapro/sticker_editor.json");
    }

    /** Taps the screen's back arrow, its toolbar's button, through the window: the screen goes back. */
    private static void tapBackArrow(Activity screen) {
        ViewGroup bar = screen.findViewById(R.id.toolbar);
        View arrow = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) arrow = bar.getChildAt(i);
        }
        assertNotNull("no back arrow", arrow);
        // it stands out from the screen behind it
        Bitmap icon = ((BitmapDrawable) ((ImageButton) arrow).getDrawable()).getBitmap();
        assertTrue(ColorUtils.calculateContrast(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2),
                CollageActivityTest.colourBehind(arrow)) >= 3);
        MosaicActivityTest.tap(arrow);
        assertTrue(screen.isFinishing());
    }

    /**
     * A download button before the download shows: a bar whose colour stands out from what lies
     * behind it, its word readable on it; gives that colour.
     */
    private static int readsAsButton(View button) {
        CameraHost.shows(button);
        int fill = fill(button);
        assertTrue(ColorUtils.calculateContrast(fill, CollageActivityTest.colourBehind((View) button.getParent())) >= 1.5);
        assertTrue(ColorUtils.calculateContrast(((TextView) button.findViewById(R.id.tv_progress)).getCurrentTextColor(), fill) >= 4.5);
        return fill;
    }

    /** The colour the download button fills behind its word. */
    private static int fill(View button) {
        int[] fill = new int[1];
        button.draw(new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                fill[0] = paint.getColor();
            }
        });
        return fill[0];
    }

    /** The sticker page's pictures stand four to a row, each a square lying whole in its list. */
    private static void wholeSquares(RecyclerView list) {
        int[] in = new int[2];
        list.getLocationInWindow(in);
        int[] first = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View thumb = list.getChildAt(i).findViewById(R.id.sticker_thumb);
            int[] at = new int[2];
            thumb.getLocationInWindow(at);
            assertTrue(thumb.getHeight() > 0);
            assertEquals(thumb.getWidth(), thumb.getHeight());
            assertTrue("sticker " + i + " is cut off", at[0] >= in[0] && at[1] >= in[1]
                    && at[0] + thumb.getWidth() <= in[0] + list.getWidth() && at[1] + thumb.getHeight() <= in[1] + list.getHeight());
            if (first == null) first = at;
            else assertEquals(i * list.getWidth() / 4f, at[0] - first[0], 1);
        }
    }

    /** A finger's tap through the window on the middle of the part of the view that shows. */
    private static void tapShown(View view) {
        ShadowLooper.idleMainLooper();
        Rect shown = new Rect();
        assertTrue(view.getGlobalVisibleRect(shown));
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.centerX(), shown.centerY(), 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, shown.centerX(), shown.centerY(), 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps the served pack's tab, after the custom and default ones, until the pack's page shows
     * its two stickers and its download button as given (the panel reads its packs in the
     * background).
     */
    private static View stickerPage(Activity activity, RecyclerView tabs, int download) throws Exception {
        for (int i = 0; i < 800; i++) {
            tabs.scrollToPosition(2);
            ShadowLooper.idleMainLooper();
            if (tabs.findViewHolderForAdapterPosition(2) != null) {
                tabs.findViewHolderForAdapterPosition(2).itemView.performClick();
                ShadowLooper.idleMainLooper();
            }
            View button = activity.findViewById(R.id.download_button);
            if (button != null && button.getVisibility() == download
                    && ((RecyclerView) activity.findViewById(R.id.sticker_recycler_view)).getChildCount() == 2) {
                return (View) button.getParent();
            }
            Thread.sleep(25);
        }
        throw new AssertionError("the pack's page does not show");
    }

    /**
     * E33: a background group tapped in the collage's background menu opens its details; once
     * downloaded and used, its row no longer offers the download, and a picture of the group
     * tapped there becomes the collage's background; the download screen opened from multi-fit
     * offers it for use, and multi-fit's background strip, which lists the group too, no longer
     * offers the download either and opens the group's pictures.
     */
    @Test
    public void boughtBackgroundBecomesCollageBackground() throws Exception {
        TemplateListActivityTest.online();
        TemplateListActivityTest.served.put("s/a.png", TemplateListActivityTest.png(Color.RED));
        TemplateListActivityTest.served.put("s/b.png", TemplateListActivityTest.png(Color.GREEN));
        // A cover of its own: a file the engine is fetching as a cover is not saved to the group too.
        TemplateListActivityTest.served.put("s/c.png", TemplateListActivityTest.png(Color.BLUE));
        String bgGroup = "{\"group_name\":\"bg_test_group\",\"group_bg_url\":\"s/c.png\",\"preview_bg_url\":\"s/a.png\","
                + "\"dataList\":[{\"url\":\"s/a.png\"},{\"url\":\"s/b.png\"}]}";
        TemplateListActivityTest.served.put("editlib/camerapro/bg_editor.json", ("{\"backgrounds\":[" + bgGroup + "]}").getBytes(StandardCharsets.UTF_8));
        CollageActivity collage = CollageActivityTest.openRedAndBlue();
        CollageActivityTest.tapTool(collage.findViewById(R.id.navigation_bar), 4);
        View menu = CollageActivityTest.menu(collage, "collageBgMenu");
        MosaicActivityTest.await(() -> CollageActivityTest.find(menu, "bg_test_group") != null);
        View group = CollageActivityTest.find(menu, "bg_test_group");
        while (!(group.getParent() instanceof RecyclerView)) group = (View) group.getParent();
        RecyclerView groups = (RecyclerView) group.getParent();
        group.performClick();
        Intent intent = shadowOf(collage).getNextStartedActivityForResult().intent;
        ShopDetailsActivity details = Robolectric.buildActivity(ShopDetailsActivity.class, intent).setup().get();
        ButtonProgressView button = details.findViewById(R.id.download_button);
        button.performClick();
        MosaicActivityTest.await(() -> button.getState() == 2);
        button.performClick();
        shadowOf(collage).receiveResult(intent, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        // The group's row no longer offers the download.
        MosaicActivityTest.await(() -> {
            View row = CollageActivityTest.find(groups, "bg_test_group");
            while (row.getParent() != groups) row = (View) row.getParent();
            return row.findViewById(R.id.download_progress).getVisibility() == View.GONE;
        });
        RecyclerView pictures = collage.findViewById(R.id.image_recycler_view);
        MosaicActivityTest.await(() -> pictures.getChildCount() == 2);
        CameraHost.shows(pictures.getChildAt(1));
        pictures.getChildAt(1).performClick();
        CollageParentView background = collage.findViewById(R.id.collage_parent_view);
        MosaicActivityTest.await(() -> background.getBgObject() instanceof Bitmap);
        // Multi-fit's strip, which lists the group too, offers it as bought: a tap opens its pictures.
        TemplateListActivityTest.served.put("version_4.json", "{\"code\":\"bought_bg\"}".getBytes(StandardCharsets.UTF_8));
        TemplateListActivityTest.served.put("list_4.json", ("{\"backgrounds\":[" + bgGroup + "],\"stickers\":[]}").getBytes(StandardCharsets.UTF_8));
        MultiFitActivity fit = openMultiFit();
        RecyclerView strip = fit.findViewById(R.id.v_background_recycler);
        // The download screen opened from the strip's first cell offers the bought group for use.
        MosaicActivityTest.tap(strip.getChildAt(0));
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, shadowOf(fit).getNextStartedActivityForResult().intent).setup().get();
        MosaicActivityTest.await(() -> CollageActivityTest.find(more.getWindow().getDecorView(), "bg_test_group") != null);
        assertEquals(more.getString(R.string.use), ((TextView) more.findViewById(R.id.tv_progress)).getText().toString());
        // The strip is scrolled to its end, where the group stands once the list is read.
        MosaicActivityTest.await(() -> {
            strip.scrollToPosition(strip.getAdapter().getItemCount() - 1);
            return CollageActivityTest.find(strip, "bg_test_group") != null;
        });
        View row = CollageActivityTest.find(strip, "bg_test_group");
        while (row.getParent() != strip) row = (View) row.getParent();
        assertEquals(View.GONE, row.findViewById(R.id.v_background_group_download).getVisibility());
        MosaicActivityTest.tap(row);
        RecyclerView fitPictures = fit.findViewById(R.id.group_recycler_view);
        MosaicActivityTest.await(() -> fitPictures.getAdapter().getItemCount() == 2 && fitPictures.isShown());
        CameraHost.shows(fitPictures.getChildAt(1));
        TemplateListActivityTest.served.remove("editlib/camerapro/bg_editor.json");
        TemplateListActivityTest.served.remove("list_4.json");
    }

    /**
     * E33: a background group downloaded in More details, opened from multi-fit's background
     * panel, is no longer marked for download there; used, it opens, and a picture of it tapped
     * becomes the background.
     */
    @Test
    public void moreDetailsDownloadIsSeenByMultiFit() throws Exception {
        MosaicActivityTest.grantStorage();
        serveMoreList("more_bg_group", false);
        MultiFitActivity fit = openMultiFit();
        RecyclerView groups = fit.findViewById(R.id.v_background_recycler);
        // Till it is downloaded, the group's row shows its download mark.
        MosaicActivityTest.await(() -> {
            groups.scrollToPosition(groups.getAdapter().getItemCount() - 1);
            return CollageActivityTest.find(groups, "more_bg_group") != null;
        });
        View listed = CollageActivityTest.find(groups, "more_bg_group");
        while (listed.getParent() != groups) listed = (View) listed.getParent();
        CameraHost.shows(listed.findViewById(R.id.v_background_group_download));
        groups.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        groups.getChildAt(0).performClick();
        useFromMoreList(fit, "more_bg_group", DownloadUrls.backgroundDir);
        // the group's row in the panel
        View group = CollageActivityTest.find(groups, "more_bg_group");
        while (group.getParent() != groups) group = (View) group.getParent();
        assertEquals(View.GONE, group.findViewById(R.id.v_background_group_download).getVisibility());
        // The used group opens: a picture of it tapped becomes the background.
        RecyclerView pictures = fit.findViewById(R.id.group_recycler_view);
        MosaicActivityTest.await(() -> pictures.getChildCount() == 2 && pictures.isShown());
        MosaicActivityTest.tap(pictures.getChildAt(1));
        View canvas = fit.findViewById(R.id.res_id_multi_fit_view);
        MosaicActivityTest.await(() -> ReflectionHelpers.getField(canvas, "background") instanceof Bitmap);
        TemplateListActivityTest.served.remove("list_4.json");
    }

    /**
     * E33: a sticker group downloaded on the download screen opened from the editor's sticker
     * panel shows its stickers on its page at once, and one tapped there goes on the photo.
     */
    @Test
    public void moreStickerGroupIsUsedInTheEditor() throws Exception {
        MosaicActivityTest.grantStorage();
        serveMoreList("more_sticker_group", true);
        PhotoEditorActivity editor = openEditorStickers();
        MosaicActivityTest.tap(editor.findViewById(R.id.sticker_more));
        useFromMoreList(editor, "more_sticker_group", DownloadUrls.stickerDir);
        placesFromItsPage(editor, editor.findViewById(R.id.editor_sticker_view));
        TemplateListActivityTest.served.remove("list_4.json");
    }

    /** The editor opened on the red and blue photo, its sticker panel open. */
    private static PhotoEditorActivity openEditorStickers() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditorLauncher.openEditor(host, 3, new EditorParams().setPhotoPath(CollageActivityTest.redAndBlue().get(0).getData()));
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        MosaicActivityTest.await(() -> editor.getCurrentBitmap() != null);
        editor.findViewById(R.id.btn_action_sticker).performClick();
        return editor;
    }

    /** The download screen's list, served: one group of a red and a green picture, of stickers or backgrounds. */
    static void serveMoreList(String name, boolean stickers) {
        TemplateListActivityTest.online();
        TemplateListActivityTest.served.put("s/a.png", TemplateListActivityTest.png(Color.RED));
        TemplateListActivityTest.served.put("s/b.png", TemplateListActivityTest.png(Color.GREEN));
        // A cover of its own: a file the engine is fetching as a cover is not saved to the group too.
        TemplateListActivityTest.served.put("s/c.png", TemplateListActivityTest.png(Color.BLUE));
        String group = "[{\"group_name\":\"" + name + "\",\"totalSize\":\"1\",\"group_bg_url\":\"s/c.png\","
                + "\"preview_bg_url\":\"s/a.png\",\"dataList\":[{\"url\":\"s/a.png\"},{\"url\":\"s/b.png\"}]}]";
        TemplateListActivityTest.served.put("version_4.json", ("{\"code\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8));
        TemplateListActivityTest.served.put("list_4.json", ("{\"backgrounds\":" + (stickers ? "[]" : group)
                + ",\"stickers\":" + (stickers ? group : "[]") + "}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * On the download screen caller opened, below its title bar, the served group's row shows its
     * name and size and its button says Download; tapped, it opens the group's details, whose
     * button fetches the group into its folder and then says Use, readable; tapped again, it
     * hands the group back through the list to caller.
     */
    static void useFromMoreList(Activity caller, String name, String folder) throws Exception {
        Intent moreIntent = shadowOf(caller).getNextStartedActivityForResult().intent;
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, moreIntent).setup().get();
        MosaicActivityTest.await(() -> CollageActivityTest.find(more.getWindow().getDecorView(), name) != null);
        CameraHost.shows(more.findViewById(R.id.tool_bar));
        CameraHost.shows(CollageActivityTest.find(more.getWindow().getDecorView(), name));
        CameraHost.shows(more.findViewById(R.id.tv_more_group_size));
        View download = more.findViewById(R.id.btn_more_group_download);
        assertEquals(more.getString(R.string.download), ((TextView) download.findViewById(R.id.tv_progress)).getText().toString());
        readsAsButton(download);
        MosaicActivityTest.tap(download);
        Intent detailsIntent = shadowOf(more).getNextStartedActivityForResult().intent;
        MoreDetailsActivity details = Robolectric.buildActivity(MoreDetailsActivity.class, detailsIntent).setup().get();
        ButtonProgressView button = details.findViewById(R.id.download_more_details);
        MosaicActivityTest.tap(button);
        // The group's files are read once its download has ended, each under its url's file name.
        MosaicActivityTest.await(() -> button.getState() == 2 && DownloadManager.getDownloadState(name, folder + name,
                Arrays.asList(DownloadConfig.baseUrl + "s/a.png", DownloadConfig.baseUrl + "s/b.png")) == 3);
        assertEquals(details.getString(R.string.use), ((TextView) button.findViewById(R.id.tv_progress)).getText().toString());
        readsAsButton(button);
        MosaicActivityTest.tap(button);
        shadowOf(more).receiveResult(detailsIntent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        shadowOf(caller).receiveResult(moreIntent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /**
     * The sticker panel shows the group handed back: its page has no download button, and a
     * sticker tapped there goes on the picture.
     */
    static void placesFromItsPage(Activity screen, StickerView stickers) throws Exception {
        View button = screen.findViewById(R.id.download_button);
        assertEquals(View.GONE, button.getVisibility());
        RecyclerView cells = ((View) button.getParent()).findViewById(R.id.sticker_recycler_view);
        int before = stickers.getStickerCount();
        MosaicActivityTest.await(() -> cells.getChildCount() == 2);
        tapShown(cells.getChildAt(1));
        MosaicActivityTest.await(() -> stickers.getStickerCount() == before + 1);
    }
}
