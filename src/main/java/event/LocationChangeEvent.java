package event;

/**
 * Posted when showing the places album is turned on or off.
 */
public class LocationChangeEvent {
    public static LocationChangeEvent create() {
        return new LocationChangeEvent();
    }
}
