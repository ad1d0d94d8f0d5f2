/*
 * Tests the location editor with Robolectric. A typed address chosen from the first list row
 * becomes the stamp's address in CameraPrefs, finishes the screen and is written once into the
 * location table. Stored addresses are narrowed by the typed text. Each test starts from fresh
 * CameraPrefs, and the list is pumped and laid out by hand before its rows are clicked.
 */
package com.prisario.camerapro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.watermark.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.camera.CameraPrefs;
import photo.hd.video.beauty.camera.R;

/**
 * The location stamp's address: typed and chosen, or picked from the history the screen keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class EditLocationActivityTest {

    @Before
    public void freshSettings() throws Exception {
        SplashActivityTest.freshCameraPrefs();
    }

    /**
     * Runs 20 turns of a 20 ms sleep plus 50 ms of main looper time, about 0.4 s of real time, so
     * results posted from other threads reach the list. It then measures and lays the list out at
     * 1080x1920, because without layout getChildAt has no rows to click.
     */
    private static RecyclerView laidOut(EditLocationActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.location_recycler_view);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Counts the location rows whose address equals where exactly, through a new DatabaseHelper;
     * try-with-resources closes the cursor.
     */
    private static int rows(String where) {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT address FROM location WHERE address = ?", new String[]{where})) {
            return cursor.getCount();
        }
    }

    @Test
    public void typedAddressIsChosenAndKept() throws Exception {
        EditLocationActivity activity = Robolectric.buildActivity(EditLocationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.location_edit_view)).setText("Harbour Street 5");
        RecyclerView list = laidOut(activity);
        // Row 0 shows the typed text as an entry; clicking its enter layout chooses it.
        list.getChildAt(0).findViewById(R.id.enter_location_layout).performClick();
        assertEquals("Harbour Street 5", CameraPrefs.getInstance().getEditLocation());
        assertTrue(activity.isFinishing());
        // The row may be written after the click returns, so this polls up to 50 times at 20 ms,
        // about 1 s. Exactly one row then shows the address was stored once.
        for (int i = 0; i < 50 && rows("Harbour Street 5") == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, rows("Harbour Street 5"));
    }

    @Test
    public void historyIsFilteredByTheTypedText() throws Exception {
        // Seeds three addresses straight into the table and closes the database before the screen
        // opens it.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (String address : new String[]{"Paris, Rue A", "Sparta", "Berlin"}) {
            ContentValues values = new ContentValues();
            values.put("time", System.currentTimeMillis());
            values.put("address", address);
            db.insert("location", null, values);
        }
        db.close();
        EditLocationActivity activity = Robolectric.buildActivity(EditLocationActivity.class).setup().get();
        RecyclerView list = laidOut(activity);
        // Three stored addresses give four items, so the adapter has one item beyond the stored
        // ones.
        assertEquals(4, list.getAdapter().getItemCount());
        ((EditText) activity.findViewById(R.id.location_edit_view)).setText("PAR");
        list = laidOut(activity);
        // PAR matches Paris, Rue A and Sparta in any case but not Berlin, so two stored rows plus
        // the extra item make 3.
        assertEquals(3, list.getAdapter().getItemCount());
        // Position 2 is a stored address; its shown text must become the chosen location and
        // contain par.
        list.getChildAt(2).performClick();
        String chosen = ((TextView) list.getChildAt(2).findViewById(R.id.location_text_view)).getText().toString();
        assertEquals(chosen, CameraPrefs.getInstance().getEditLocation());
        assertTrue(chosen.toLowerCase().contains("par"));
    }
}
