package event;

/**
 * Posted when hiding photos or videos is switched in the settings, so the lists reload.
 */
public class DataChangeEvent2 {
    public static DataChangeEvent2 create() {
        return new DataChangeEvent2();
    }
}
