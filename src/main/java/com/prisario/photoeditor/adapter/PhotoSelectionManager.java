/*
 * Keeps the ordered list of photos the user has picked and reports its size to one optional
 * listener after each add, replace, clear or removal. Entries are not deduplicated, so the same
 * photo can appear more than once, and countSameData counts such repeats by their data value.
 * keepMatching rebuilds the selection against a fresh photo list, while movePhoto reorders it in
 * place without notifying.
 */
package com.prisario.photoeditor.adapter;

import com.prisario.photoeditor.entity.Photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoSelectionManager {
    public interface OnSelectSizeChangedListener {
        void onSelectSizeChanged(int size);
    }

    /**
     * This is the selection order, and removePhotoAt and movePhoto work on its indices.
     */
    private final ArrayList<Photo> selectedPhotos = new ArrayList<>();
    private OnSelectSizeChangedListener listener;

    public void setListener(OnSelectSizeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The field is read once into a local, so the null check and the call use the same listener.
     */
    private void notifySelectionChanged() {
        OnSelectSizeChangedListener listener = this.listener;
        if (listener != null) {
            listener.onSelectSizeChanged(selectedPhotos.size());
        }
    }

    public void addPhoto(Photo entity) {
        selectedPhotos.add(entity);
        notifySelectionChanged();
    }

    public void setPhotos(ArrayList<Photo> list) {
        selectedPhotos.clear();
        selectedPhotos.addAll(list);
        notifySelectionChanged();
    }

    public void clear() {
        selectedPhotos.clear();
        notifySelectionChanged();
    }

    /**
     * Relies on Photo.equals, whereas countSameData and keepMatching compare getData values.
     */
    public boolean isSelected(Photo entity) {
        return selectedPhotos.contains(entity);
    }

    /**
     * Returns the backing list itself, and changes made through it do not reach the listener.
     */
    public ArrayList<Photo> getSelectedPhotos() {
        return selectedPhotos;
    }

    public int countSameData(Photo entity) {
        int count = 0;
        for (Photo photo : selectedPhotos) {
            if (photo.getData().equals(entity.getData())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Rebuilds the selection from the given photos, keeping selection order and replacing each
     * entry with the first matching candidate object. A selected entry that matches two candidates
     * is still kept once; one with no match is dropped.
     */
    public void keepMatching(List<Photo> photos) {
        ArrayList<Photo> nextSelection = new ArrayList<>();
        for (Photo selectedPhoto : selectedPhotos) {
            for (Photo candidate : photos) {
                if (selectedPhoto.getData().equals(candidate.getData())) {
                    nextSelection.add(candidate);
                    break;
                }
            }
        }
        // setPhotos copies the new entries into the same backing list and notifies once with the
        // final size.
        setPhotos(nextSelection);
    }

    public void removePhotoAt(int index) {
        selectedPhotos.remove(index);
        notifySelectionChanged();
    }

    /**
     * Moves one entry by swapping it with each neighbour in turn, so the entries in between shift
     * by one place. For example, moving [A,B,C,D] from 0 to 2 gives B,A,C,D and then B,C,A,D. No
     * listener call is made, and the size is unchanged.
     */
    public void movePhoto(int fromPosition, int toPosition) {
        if (fromPosition != 0 || toPosition != 0) {
            if (fromPosition < toPosition) {
                while (fromPosition < toPosition) {
                    Collections.swap(this.selectedPhotos, fromPosition, fromPosition + 1);
                    fromPosition++;
                }
                return;
            }
            while (fromPosition > toPosition) {
                Collections.swap(this.selectedPhotos, fromPosition, fromPosition - 1);
                fromPosition--;
            }
        }
    }
}
