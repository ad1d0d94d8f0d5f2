package event;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Posted when gallery data changes. The type tells the receivers what changed (for example 3,
 * 8 and 10 are handled apart by some lists); 0 is a general change. An event for one image also
 * carries that image.
 */
public class DataChangeEvent {
    public int type;
    public ImageEntity image;

    public DataChangeEvent() {
    }

    public static DataChangeEvent create(int type) {
        DataChangeEvent event = new DataChangeEvent();
        event.type = type;
        return event;
    }

    public static DataChangeEvent createForImage(int type, ImageEntity image) {
        DataChangeEvent event = create(type);
        event.image = image;
        return event;
    }
}
