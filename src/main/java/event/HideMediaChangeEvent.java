package event;

/**
 * Posted when hiding photos or videos is switched in the settings, so the lists reload.
 */
public class HideMediaChangeEvent {
    public static HideMediaChangeEvent create() {
        return new HideMediaChangeEvent();
    }
}
