/*
 * Keeps an insertion-ordered list of selected ImageEntity items and a select-mode flag, and
 * reports changes to one optional listener. Every mutator edits or rebuilds the list and then
 * reports the new size. Only setItemSelectedAndNotify also fires onSelectItemChange, and only
 * setSelectMode fires onSelectStateChanged and enables or disables the sliding layout's selector.
 * Because items are appended, getLastSelected returns the most recently added entity.
 */
package app.gallery.util;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class SelectionManager {

    private List selected = new ArrayList<>();
    private boolean selectMode;
    private SelectionListener listener;
    private SlidingSelectLayout slidingLayout;

    public interface SelectionListener {
        void onSelectSizeChanged(int count);
        void onSelectItemChange();
        void onSelectStateChanged(boolean selectMode);
    }

    private void notifyItemChange() {
        if (listener != null) {
            listener.onSelectItemChange();
        }
    }

    private void notifySizeChanged() {
        if (listener != null) {
            listener.onSelectSizeChanged(selected.size());
        }
    }

    /**
     * Builds a new LinkedList holding the source items not found in exclude, in source order. The
     * HashSet makes each lookup constant time instead of a scan of exclude.
     */
    private List subtractList(List source, List exclude) {
        List result = new LinkedList<>();
        Set excludeSet = new HashSet(exclude);
        for (ImageEntity item : (List<ImageEntity>) source) {
            if (!excludeSet.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Removing first means that selecting an entity again moves it to the end of the list instead
     * of adding a second copy.
     */
    public void setItemSelected(ImageEntity entity, boolean selected) {
        this.selected.remove(entity);
        if (selected) {
            this.selected.add(entity);
        }
        notifySizeChanged();
    }

    public void setItemsSelected(List items, boolean selected) {
        // After this call the field holds the LinkedList returned by subtractList. For example,
        // with [a,b] and items [b,c], true gives [a,b,c] and false gives [a].
        this.selected = subtractList(this.selected, items);
        if (selected) {
            this.selected.addAll(items);
        }
        notifySizeChanged();
    }

    public void setItemSelectedAndNotify(ImageEntity entity, boolean selected) {
        this.selected.remove(entity);
        if (selected) {
            this.selected.add(entity);
        }
        notifySizeChanged();
        notifyItemChange();
    }

    public void clearSelection() {
        selected.clear();
        notifySizeChanged();
    }

    public ImageEntity getLastSelected() {
        // Returns null when nothing is selected.
        return selected.size() > 0 ? (ImageEntity) selected.get(selected.size() - 1) : null;
    }

    /**
     * Returns the live list, so a caller who changes it alters the selection without any listener
     * call.
     */
    public List getSelected() {
        return selected;
    }

    /**
     * Returns true for an empty selection. Otherwise it is true only if every selected entity
     * reports isCollected.
     */
    public boolean isAllSelected() {
        for (ImageEntity entity : (List<ImageEntity>) selected) {
            if (!entity.isCollected()) {
                return false;
            }
        }
        return true;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public boolean isSelected(ImageEntity entity) {
        if (entity == null) return false;
        return selected.contains(entity);
    }

    /**
     * A null argument gives false. An empty list gives true, since containsAll holds for no items.
     */
    public boolean containsAllItems(List items) {
        if (items == null) return false;
        Set selectedSet = new HashSet(selected);
        return selectedSet.containsAll(items);
    }

    /**
     * Keeps the selected entities that appear in items, in their current selection order, and then
     * notifies through replaceSelected.
     */
    public void retainSelected(List items) {
        List retained = new ArrayList<>();
        for (ImageEntity entity : (List<ImageEntity>) selected) {
            if (items.indexOf(entity) != -1) {
                retained.add(entity);
            }
        }
        replaceSelected(retained);
    }

    public void setSlidingLayout(SlidingSelectLayout layout) {
        slidingLayout = layout;
    }

    public void replaceSelected(List items) {
        selected.clear();
        selected.addAll(items);
        notifySizeChanged();
    }

    /**
     * Turning the mode off clears the list but fires only onSelectStateChanged, not
     * onSelectSizeChanged.
     */
    public void setSelectMode(boolean mode) {
        selectMode = mode;
        if (slidingLayout != null) {
            slidingLayout.setSelectorEnable(mode);
        }
        if (!selectMode) {
            selected.clear();
        }
        if (listener != null) {
            listener.onSelectStateChanged(selectMode);
        }
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }
}
