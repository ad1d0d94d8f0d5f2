package playerevent;

/**
 * Posted when the player starts loading a video (preparing) and when it is done.
 */
public class MediaPreparedEvent {
    private final boolean preparing;

    private MediaPreparedEvent(boolean preparing) {
        this.preparing = preparing;
    }

    public static MediaPreparedEvent create(boolean preparing) {
        return new MediaPreparedEvent(preparing);
    }

    public boolean isPreparing() {
        return preparing;
    }
}
