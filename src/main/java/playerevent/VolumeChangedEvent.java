package playerevent;

/**
 * Posted when the media volume changes; 0 is muted.
 */
public class VolumeChangedEvent {
    private final int volume;

    private VolumeChangedEvent(int volume) {
        this.volume = volume;
    }

    public static VolumeChangedEvent create(int volume) {
        return new VolumeChangedEvent(volume);
    }

    public int getVolume() {
        return volume;
    }
}
