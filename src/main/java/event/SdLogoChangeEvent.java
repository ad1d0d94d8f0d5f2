package event;

/**
 * Posted when the SD card mark on albums is turned on or off.
 */
public class SdLogoChangeEvent {
    public static SdLogoChangeEvent create() {
        return new SdLogoChangeEvent();
    }
}
