package event;

/**
 * Posted when all-files access has been granted.
 */
public class StorageAccessEvent {
    public static StorageAccessEvent create() {
        return new StorageAccessEvent();
    }
}
