package listener;

import android.view.View;

/**
 * Told which item of a list was clicked: the item, the view clicked inside its cell and the
 * cell's adapter position.
 */
public interface ItemClickListener {
    void onItemClick(Object item, View v, int position);
}
