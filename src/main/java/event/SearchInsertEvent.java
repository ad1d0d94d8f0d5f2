package event;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Carries images that match the search shown in the preview, so the preview adds them.
 */
public class SearchInsertEvent {
    private final List<ImageEntity> images;

    private SearchInsertEvent(List<ImageEntity> images) {
        this.images = images;
    }

    public static SearchInsertEvent create(List<ImageEntity> images) {
        return new SearchInsertEvent(images);
    }

    public List<ImageEntity> getImages() {
        return images;
    }
}
