package event;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Carries images that were added or changed, so screens showing their album merge them.
 */
public class ImagesUpdatedEvent {
    private final List<ImageEntity> images;

    private ImagesUpdatedEvent(List<ImageEntity> images) {
        this.images = images;
    }

    public static ImagesUpdatedEvent create(List<ImageEntity> images) {
        return new ImagesUpdatedEvent(images);
    }

    public List<ImageEntity> getImages() {
        return images;
    }
}
