package event;

/**
 * Posted when the photo list's order switches between newest and oldest first.
 */
public class SlideModeChangeEvent {
    public static SlideModeChangeEvent create() {
        return new SlideModeChangeEvent();
    }
}
