package playerevent;

import imageplayer.DisplayTarget;

/**
 * Posted when the player's video output moves to another target (screen, floating window, none).
 */
public class MediaDisplayEvent {
    private final DisplayTarget target;

    private MediaDisplayEvent(DisplayTarget target) {
        this.target = target;
    }

    public static MediaDisplayEvent create(DisplayTarget target) {
        return new MediaDisplayEvent(target);
    }

    public DisplayTarget getTarget() {
        return target;
    }
}
