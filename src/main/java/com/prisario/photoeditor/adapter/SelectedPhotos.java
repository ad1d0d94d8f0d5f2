/*
 * Holds the ordered list of chosen photos, where the same photo may appear more than once, and
 * reports the list size to one listener after each add, replace, clear or removal.
 */
package com.prisario.photoeditor.adapter;

import com.prisario.photoeditor.entity.Photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectedPhotos {
    private final ArrayList<Photo> photos = new ArrayList<>();
    private SelectSizeListener listener;

    private void notifyChanged() {
        if (listener != null) {
            listener.onSelectSizeChanged(photos.size());
        }
    }

    public void add(Photo photo) {
        photos.add(photo);
        notifyChanged();
    }

    public void replaceAll(ArrayList<Photo> photos) {
        this.photos.clear();
        this.photos.addAll(photos);
        notifyChanged();
    }


    public void clear() {
        photos.clear();
        notifyChanged();
    }

    public ArrayList<Photo> getPhotos() {
        return photos;
    }

    /**
     * Matches by data path, not object identity, so a photo picked twice counts 2.
     */
    public int countOf(Photo photo) {
        int count = 0;
        for (Photo p : photos) {
            if (p.getData().equals(photo.getData())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Keeps the current order and takes the first matching object from select, so each selected
     * entry is kept once even if select holds its path twice.
     */
    public void retainSelected(List<Photo> select) {
        ArrayList<Photo> result = new ArrayList<>();
        for (Photo p : photos) {
            for (Photo photo : select) {
                if (p.getData().equals(photo.getData())) {
                    result.add(photo);
                    break;
                }
            }
        }
        replaceAll(result);
    }

    public void removeAt(int position) {
        photos.remove(position);
        notifyChanged();
    }

    public void setListener(SelectSizeListener listener) {
        this.listener = listener;
    }

    public interface SelectSizeListener {
        public void onSelectSizeChanged(int size);
    }

    public void move(int from, int to) {
        // A 0 to 0 move returns early; otherwise the item bubbles by neighbour swaps, so move(1,3)
        // on [A,B,C,D] gives [A,C,D,B]. The listener is not called, as the size is unchanged.
        if (from == 0 && to == 0) {
            return;
        }
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(photos, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(photos, i, i - 1);
            }
        }
    }
}
