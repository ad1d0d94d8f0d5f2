package event;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Carries images the search screen has already listed, so insert events skip them.
 */
public class IgnoreInsertEvent {
    private final List<ImageEntity> images;

    private IgnoreInsertEvent(List<ImageEntity> images) {
        this.images = images;
    }

    public static IgnoreInsertEvent create(List<ImageEntity> images) {
        return new IgnoreInsertEvent(images);
    }

    public List<ImageEntity> getImages() {
        return images;
    }
}
