/*
 * An ordered list of selected images with a listener for size changes. add, removeAt and clear
 * report the new size; move only reorders, so it does not.
 */
package app.gallery.util;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageSelection {
    private final List<ImageEntity> selected = new ArrayList<>();
    private ImageSelectionListener listener;

    private void notifySizeChanged() {
        if (listener != null) {
            listener.onSelectSizeChanged(selected.size());
        }
    }

    /**
     * No duplicate check is made, so the same image can be added twice.
     */
    public void add(ImageEntity image) {
        selected.add(image);
        notifySizeChanged();
    }

    public void clear() {
        selected.clear();
        notifySizeChanged();
    }

    /**
     * Returns the live list; edits made through it do not notify the listener.
     */
    public List<ImageEntity> getSelected() {
        return selected;
    }

    /**
     * A position outside the list throws from ArrayList before the listener is told.
     */
    public void removeAt(int position) {
        selected.remove(position);
        notifySizeChanged();
    }

    public void setListener(ImageSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Moves one image by swapping it with each neighbour in turn. For move(1,3) on [A,B,C,D], B
     * moves right to give [A,C,D,B]. Equal positions swap nothing, so only the (0,0) case needs
     * the early return.
     */
    public void move(int fromPosition, int toPosition) {
        if (fromPosition == 0 && toPosition == 0) {
            return;
        }
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(selected, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(selected, i, i - 1);
            }
        }
    }

    public interface ImageSelectionListener {
        void onSelectSizeChanged(int size);
    }
}
