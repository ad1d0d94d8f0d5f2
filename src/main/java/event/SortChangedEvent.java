package event;

/**
 * Posted when the sort order of photos or albums changes.
 */
public class SortChangedEvent {
    public static SortChangedEvent create() {
        return new SortChangedEvent();
    }
}
