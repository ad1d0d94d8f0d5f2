/*
 * Keeps an ordered list of selected photos and reports the new size to one optional listener after
 * each change made through its own add, replace, clear or remove-by-index methods. Queries match
 * photos either by equality or by the string from getData. retainSameData rebuilds the selection
 * through setPhotos, so it also notifies. movePhoto reorders in place by adjacent swaps and sends
 * no notification, because the size stays the same.
 */
package com.prisario.photoeditor.adapter;

import com.prisario.photoeditor.entity.Photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PhotoSelection {

    public interface SelectSizeListener {
        void onSelectSizeChanged(int size);
    }

    private SelectSizeListener listener;
    /**
     * Raw list of Photo objects. getPhotos returns this same instance, so any change made through
     * it skips the size notification.
     */
    private final ArrayList photos = new ArrayList();

    private void notifySelectSizeChanged() {
        if (listener != null) {
            listener.onSelectSizeChanged(photos.size());
        }
    }

    public void addPhoto(Photo photo) {
        photos.add(photo);
        notifySelectSizeChanged();
    }

    public void setPhotos(ArrayList newPhotos) {
        photos.clear();
        photos.addAll(newPhotos);
        notifySelectSizeChanged();
    }

    public void clearPhotos() {
        photos.clear();
        notifySelectSizeChanged();
    }

    public boolean containsPhoto(Photo photo) {
        return photos.contains(photo);
    }

    public ArrayList getPhotos() {
        return photos;
    }

    public int countSameData(Photo photo) {
        int count = 0;
        Iterator it = photos.iterator();
        while (it.hasNext()) {
            if (((Photo) it.next()).getData().equals(photo.getData())) {
                count++;
            }
        }
        return count;
    }

    /**
     * For each selected photo in order, every entry of list with equal data is added. One selected
     * photo can therefore pull in several entries, and the collected list then replaces the
     * selection.
     */
    public void retainSameData(List list) {
        ArrayList matches = new ArrayList();
        Iterator it = photos.iterator();
        while (it.hasNext()) {
            Photo photo = (Photo) it.next();
            Iterator listIt = list.iterator();
            while (listIt.hasNext()) {
                Photo candidate = (Photo) listIt.next();
                if (photo.getData().equals(candidate.getData())) {
                    matches.add(candidate);
                }
            }
        }
        setPhotos(matches);
    }

    public void removePhoto(int index) {
        photos.remove(index);
        notifySelectSizeChanged();
    }

    public void setListener(SelectSizeListener selectSizeListener) {
        this.listener = selectSizeListener;
    }

    public void movePhoto(int from, int to) {
        // A move from 0 to 0 returns at once, and other equal pairs pass through both loops
        // unchanged. Example: (1, 3) swaps 1 with 2, then 2 with 3, so the item at 1 ends at 3 and
        // the two items after it shift back one place.
        if (from != 0 || to != 0) {
            if (from < to) {
                while (from < to) {
                    Collections.swap(photos, from, from + 1);
                    from++;
                }
                return;
            }
            while (from > to) {
                Collections.swap(photos, from, from - 1);
                from--;
            }
        }
    }
}
