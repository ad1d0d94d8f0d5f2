/*
 * Builds a real RecyclerView with a horizontal LinearLayoutManager over a four-item list whose
 * first entry is "add", and lays it out so holders exist for every position. DragSortCallback's
 * ItemTouchHelper methods are then called directly rather than through touch events. The
 * DragSortListener handed to the callback applies the add-tile rule: it refuses any move that
 * touches position 0 and swaps list entries otherwise. Holder records the drag start and end
 * notifications it receives.
 */
package drag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Dragging a tile of a horizontal strip, as the stitch screen's add menu does: tile 0 is the add
 * button, which is never dragged and never a drop target; the other tiles move one step at a time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DragSortCallbackTest {

    /**
     * JUnit creates a new instance for each test method, so each test starts from the same order:
     * add, a, b, c.
     */
    private final List<String> items = new ArrayList<>(Arrays.asList("add", "a", "b", "c"));
    private RecyclerView recyclerView;
    private DragSortCallback callback;

    static class Holder extends RecyclerView.ViewHolder implements ItemDragListener {
        boolean lifted;

        Holder(View view) {
            super(view);
        }

        @Override
        public void onItemDragStart() {
            lifted = true;
        }

        @Override
        public void onItemDragEnd() {
            lifted = false;
        }
    }

    @Before
    public void setUp() {
        recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(new RecyclerView.Adapter<Holder>() {
            @Override
            public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                // Four 50-pixel tiles take 200 of the 400 pixels laid out below, so every position
                // gets a holder and holder(n) never returns null here.
                view.setLayoutParams(new RecyclerView.LayoutParams(50, 50));
                return new Holder(view);
            }

            @Override
            public void onBindViewHolder(Holder holder, int position) {
                ((TextView) holder.itemView).setText(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        callback = new DragSortCallback(new DragSortListener() {
            @Override
            public boolean onItemMove(int fromPosition, int toPosition) {
                if (fromPosition == 0 || toPosition == 0) {
                    return false;
                }
                // For neighbouring positions a swap is the same as moving one tile a single step.
                // The adapter is not notified, so each holder keeps its adapter position.
                Collections.swap(items, fromPosition, toPosition);
                return true;
            }

            @Override
            public boolean isDraggable(int position) {
                return position != 0;
            }
        });
        // findViewHolderForAdapterPosition only finds holders that exist after measure and layout,
        // so these two calls must run before any test.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 400, 50);
    }

    private Holder holder(int position) {
        return (Holder) recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void movesTilesAlongTheStripButNeverTheAddTile() {
        // Zero means the add tile can be neither dragged nor swiped.
        assertEquals(0, callback.getMovementFlags(recyclerView, holder(0)));
        // ItemTouchHelper packs drag directions from bit 16 upward and swipe directions below
        // that. The shift leaves just the drag bits, which must be exactly LEFT and RIGHT.
        int dragFlags = callback.getMovementFlags(recyclerView, holder(1)) >> 16;
        assertEquals(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, dragFlags);

        // The callback passes the holders' positions 1 and 2 to the listener, which swaps a and b.
        assertTrue(callback.onMove(recyclerView, holder(1), holder(2)));
        assertEquals(Arrays.asList("add", "b", "a", "c"), items);

        // Dropping onto position 0 is refused by the listener, so the list keeps its previous
        // order.
        assertFalse(callback.onMove(recyclerView, holder(2), holder(0)));
        assertEquals(Arrays.asList("add", "b", "a", "c"), items);
    }

    @Test
    public void liftedTileIsToldWhenItIsDropped() {
        Holder tile = holder(2);
        // Because Holder implements ItemDragListener, the start of a drag reaches it through
        // onSelectedChanged, and clearView delivers the drop.
        callback.onSelectedChanged(tile, ItemTouchHelper.ACTION_STATE_DRAG);
        assertTrue(tile.lifted);
        callback.clearView(recyclerView, tile);
        assertFalse(tile.lifted);
    }
}
