package event;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Carries images that were deleted or moved out, so screens showing them drop them.
 */
public class ImageListEvent {
    private final List<ImageEntity> images;

    private ImageListEvent(List<ImageEntity> images) {
        this.images = images;
    }

    public static ImageListEvent create(List<ImageEntity> images) {
        return new ImageListEvent(images);
    }

    public List<ImageEntity> getImages() {
        return images;
    }
}
