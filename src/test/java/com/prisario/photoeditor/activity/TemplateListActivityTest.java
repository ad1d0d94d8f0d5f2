package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lb.library.dialog.CommenMaterialDialog;
import com.prisario.camerapro.activity.CameraHost;
import com.prisario.gallery.activity.MainActivityTest;
import com.prisario.gallery.activity.TestMediaStore;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.manager.params.PosterParams;
import com.prisario.photoeditor.model.download.DownloadHelper;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.model.download.DownloadUrls;
import com.prisario.photoeditor.utils.ConfigManager;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.gallery.sync.DBManager;
import app.gallery.sync.SourceSyncManager;
import photo.hd.video.beauty.camera.R;
import version.VersionChecker;

/**
 * The template list comes from the editor's server; a tapped template downloads and unzips, a
 * second tap opens the template editor, a gallery photo fills it and the filled template is saved;
 * a failed download on an older app version asks for the update.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.prisario.photoeditor.model.download")
public class TemplateListActivityTest {

    /** Files the editor's server on this machine answers, by path; any other path is not found. */
    public static final Map<String, byte[]> served = new ConcurrentHashMap<>();
    private static HttpServer server;

    /**
     * DownloadUrls reads where the editor's server is once, when it loads. The config above gives
     * these tests a sandbox of their own, and this runs in it before the first application starts.
     */
    @BeforeClass
    public static void serveEditorFiles() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = served.get(exchange.getRequestURI().getPath().substring(1));
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(DownloadUrls.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** The template list's check time and version are kept by a settings singleton of the app. */
    @Before
    public void forgetTemplateList() throws Exception {
        Field instance = ConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The device is online. */
    static void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** One template type "Love" with one template whose single photo slot is the left half. */
    static void serveTemplate(String zip) throws IOException {
        served.put("template_version.json", ("{\"code\":\"" + zip + "\"}").getBytes(StandardCharsets.UTF_8));
        served.put("template_list.json", ("{\"types\":[{\"type\":\"Love\"}],\"templates\":[{\"type\":\"Love\","
                + "\"preview\":\"template/p.png\",\"width\":60,\"height\":80,\"template\":\"template/" + zip + "\","
                + "\"location\":[{\"left\":0,\"top\":0,\"right\":30,\"bottom\":80}]}]}").getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("background"));
            out.write(png(Color.BLUE));
        }
        served.put("template/" + zip, bytes.toByteArray());
        served.put("template/p.png", png(Color.GRAY));
    }

    /** A red photo synced into the gallery and the Love template served, the network up. */
    private static File oneRedPhotoAndTheLoveTemplate(String name) throws Exception {
        MainActivityTest.resetGallery(RuntimeEnvironment.getApplication());
        File red = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name);
        red.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(red)) {
            out.write(png(Color.RED));
        }
        TestMediaStore.install().addImage(red, System.currentTimeMillis());
        SourceSyncManager.getInstance().startSync();
        MosaicActivityTest.await(() -> !DBManager.getInstance().getPhotosList().isEmpty());
        serveTemplate("love.zip");
        online();
        return red;
    }

    /** The list screen as the editor's launcher opens it, with its first page's cards laid out. */
    static TemplateListActivity openList() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EditorLauncher.openPoster(caller, 1, new PosterParams());
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        TemplateListActivity list = Robolectric.buildActivity(TemplateListActivity.class, intent).setup().get();
        ViewPager pager = list.findViewById(R.id.viewPager);
        MosaicActivityTest.await(() -> pager.getChildCount() == 1
                && ((RecyclerView) pager.getChildAt(0)).getChildCount() == 1);
        return list;
    }

    @Test
    public void downloadedTemplateIsFilledAndSaved() throws Exception {
        File red = oneRedPhotoAndTheLoveTemplate("t.png");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);

        TemplateListActivity list = openList();
        RecyclerView cards = (RecyclerView) ((ViewPager) list.findViewById(R.id.viewPager)).getChildAt(0);
        View card = cards.getChildAt(0);
        card.performClick();
        View progress = card.findViewById(R.id.download_progress_view);
        // Unzipped, the card drops its download mark.
        MosaicActivityTest.await(() -> progress.getVisibility() == View.GONE);
        card.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(TemplateActivity.class.getName(), opened.getComponent().getClassName());

        TemplateActivity template = Robolectric.buildActivity(TemplateActivity.class, opened).setup().get();
        // The add-photo panel opens by itself; its first cell is the camera, then the gallery.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView grid = template.findViewById(R.id.rv_photo);
        MosaicActivityTest.await(() -> grid.getChildCount() == 2);
        grid.getChildAt(1).performClick();
        CollageActivityTest.settle(template);
        assertEquals(red.getAbsolutePath(), template.getSelectPhotos().get(0).getData());
        // Back closes the add-photo panel; Sticker opens the sticker panel, and a built-in sticker
        // tapped there lands on the template.
        template.onBackPressed();
        MosaicActivityTest.tap(template.findViewById(R.id.stickerItem));
        CameraHost.shows(template.findViewById(R.id.sticker_viewPager));
        RecyclerView defaults = template.findViewById(R.id.default_sticker_recycler);
        MosaicActivityTest.await(() -> defaults.getChildCount() > 1);
        MosaicActivityTest.tap(defaults.getChildAt(1));
        StickerView stickers = template.findViewById(R.id.sticker_view);
        MosaicActivityTest.await(() -> stickers.getStickerCount() == 1);
        // The panel is a bar below the template: the sticker that landed shows above it.
        int[] at = new int[2], panel = new int[2];
        stickers.getLocationInWindow(at);
        template.findViewById(R.id.function_view_group).getLocationInWindow(panel);
        assertTrue(at[1] + stickers.getStickers().get(0).getMappedCenterPoint().y < panel[1]);
        // The panel's download button opens the download screen: a sticker group downloaded there
        // shows on the panel's page at once, and a sticker of it tapped there lands too.
        ShopActivityTest.serveMoreList("more_template_group", true);
        MosaicActivityTest.tap(((View) template.findViewById(R.id.sticker_viewPager).getParent()).findViewById(R.id.bottom_bar_download));
        ShopActivityTest.useFromMoreList(template, "more_template_group", DownloadUrls.stickerDir);
        ShopActivityTest.placesFromItsPage(template, stickers);
        served.remove("list_4.json");
        // Closed, the panel gives the strip back; typed text lands, and a tap on it opens the text
        // panel as a bar below the template too, the text above it.
        MosaicActivityTest.tap(((View) template.findViewById(R.id.sticker_viewPager).getParent()).findViewById(R.id.bottom_bar_close));
        MosaicActivityTest.tap(template.findViewById(R.id.textItem));
        CollageActivityTest.collageKeyboard(template, true);
        ((TextView) template.findViewById(R.id.edit_input)).setText("Hi");
        CollageActivityTest.collageKeyboard(template, false);
        MosaicActivityTest.await(() -> stickers.getStickerCount() == 3);
        PointF text = stickers.getCurrentSticker().getMappedCenterPoint();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            template.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + text.x, at[1] + text.y, 0));
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        CameraHost.shows(template.findViewById(R.id.image_text_sticker_style));
        template.findViewById(R.id.function_view_group).getLocationInWindow(panel);
        assertTrue(at[1] + text.y < panel[1]);
        // A swatch for the colour page's Shadow turns the style page's shadow slider on.
        MosaicActivityTest.tap(template.findViewById(R.id.image_text_sticker_color));
        MosaicActivityTest.tap(template.findViewById(R.id.rb_bubble_text_shadow));
        CollageActivityTest.tapSwatch(template.findViewById(R.id.function_view_group), Color.WHITE);
        MosaicActivityTest.tap(template.findViewById(R.id.image_text_sticker_style));
        assertTrue(template.findViewById(R.id.shadow_seek_bar).isEnabled());

        CollageActivityTest.clickSave(template, R.id.method_save);
        Intent share = null;
        for (int i = 0; i < 400 && share == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            Intent next = shadowOf(template).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(ShareActivity.class.getName())) {
                share = next;
            }
        }
        assertNotNull(share);
        // The host's canvas keeps no pixels that views draw: the saved picture is checked for its
        // size, the output width at the template's 3:4.
        BitmapFactory.Options out = new BitmapFactory.Options();
        out.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(share.getStringArrayListExtra("paths").get(0), out);
        assertEquals(ConfigManager.getInstance().getMaxBitmapSize(), out.outWidth);
        assertEquals(out.outWidth * 4 / 3f, out.outHeight, out.outHeight / 100f);
    }

    /**
     * The filter tool of a filled template opens with its intensity label reading what its bar
     * shows, not the value of the adjustment chosen on the panel's other page.
     */
    @Test
    public void filterToolOpensWithItsIntensityOnTheLabel() throws Exception {
        oneRedPhotoAndTheLoveTemplate("f.png");
        TemplateListActivity list = openList();
        View card = ((RecyclerView) ((ViewPager) list.findViewById(R.id.viewPager)).getChildAt(0)).getChildAt(0);
        card.performClick();
        MosaicActivityTest.await(() -> card.findViewById(R.id.download_progress_view).getVisibility() == View.GONE);
        card.performClick();
        TemplateActivity template = Robolectric.buildActivity(TemplateActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView grid = template.findViewById(R.id.rv_photo);
        MosaicActivityTest.await(() -> grid.getChildCount() == 2);
        grid.getChildAt(1).performClick();
        CollageActivityTest.settle(template);
        template.onBackPressed();

        MosaicActivityTest.tap(template.findViewById(R.id.filterItem));
        SeekBar intensity = template.findViewById(R.id.filter_seekBar);
        assertEquals(String.valueOf(intensity.getProgress()), ((TextView) template.findViewById(R.id.tv_progress)).getText().toString());
    }

    /**
     * A10: a template whose download fails asks the update XML; an installed version below its
     * app_version gets the update dialog. The gate's answer is kept for the process, so it is
     * cleared after.
     */
    @Test
    public void failedDownloadOnAnOlderVersionAsksForUpdate() throws Exception {
        serveTemplate("gone.zip");
        served.remove("template/gone.zip");
        served.put("app_update.xml", "<update><item app_version=\"216\"/></update>".getBytes(StandardCharsets.UTF_8));
        DownloadHelper.setUpdateConfig(215, DownloadUrls.editlibresBaseUrl + "app_update.xml");
        online();
        try {
            TemplateListActivity list = openList();
            View card = ((RecyclerView) ((ViewPager) list.findViewById(R.id.viewPager)).getChildAt(0)).getChildAt(0);
            card.performClick();
            MosaicActivityTest.await(() -> ShadowDialog.getLatestDialog() instanceof CommenMaterialDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            assertEquals(0, ((DownloadProgressView) card.findViewById(R.id.download_progress_view)).getState());
        } finally {
            served.remove("app_update.xml");
            Field status = VersionChecker.class.getDeclaredField("status");
            status.setAccessible(true);
            status.set(null, 0);
        }
    }
}
