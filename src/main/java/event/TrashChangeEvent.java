package event;

/**
 * Posted when the trash is turned on or off in the settings.
 */
public class TrashChangeEvent {
    public static TrashChangeEvent create() {
        return new TrashChangeEvent();
    }
}
