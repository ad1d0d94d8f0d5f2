/*
 * Tracks which groups are selected and whether select mode is on, and tells an optional listener
 * about size and mode changes. Every change to the list except leaving select mode reports the new
 * size; leaving select mode reports only the mode.
 */
package app.gallery.util;

import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

public class GroupSelection {
    private boolean selectMode;
    private final List<GroupEntity> selected = new ArrayList<>();
    private GroupSelectionListener listener;

    private void notifySizeChanged() {
        if (listener != null) {
            listener.onSelectSizeChanged(selected.size());
        }
    }

    /**
     * Removing before adding means this path never leaves two copies, and a reselected item moves
     * to the end. The listener hears about it even when nothing changed.
     */
    public void updateSelection(GroupEntity item, boolean selected) {
        this.selected.remove(item);
        if (selected) {
            this.selected.add(item);
        }
        notifySizeChanged();
    }

    public void clearSelection() {
        selected.clear();
        notifySizeChanged();
    }

    /**
     * Returns the live list, so changes made through it skip the listener.
     */
    public List<GroupEntity> getSelected() {
        return selected;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public boolean isSelected(GroupEntity item) {
        if (item == null) {
            return false;
        }
        return selected.contains(item);
    }

    /**
     * Keeps the selected groups that still appear in items, judged by equals, in their selection
     * order. For example, selected [A, C] with items [C, D] leaves [C].
     */
    public void retainSelected(List<GroupEntity> items) {
        List<GroupEntity> retainedList = new ArrayList<>();
        for (GroupEntity item : selected) {
            if (items.indexOf(item) != -1) {
                retainedList.add(item);
            }
        }
        replaceSelection(retainedList);
    }

    public void replaceSelection(List<GroupEntity> selection) {
        selected.clear();
        selected.addAll(selection);
        notifySizeChanged();
    }

    /**
     * Leaving select mode empties the selection but fires only onSelectStateChanged, never
     * onSelectSizeChanged.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (!selectMode) {
            selected.clear();
        }
        if (listener != null) {
            listener.onSelectStateChanged(selectMode);
        }
    }

    public void setListener(GroupSelectionListener listener) {
        this.listener = listener;
    }

    public interface GroupSelectionListener {
        void onSelectStateChanged(boolean selectMode);

        void onSelectSizeChanged(int size);
    }
}
