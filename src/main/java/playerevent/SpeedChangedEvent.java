/*
 * Carries the new playback speed as a float. create is the only way to build one, and the value is
 * fixed once set.
 */
package playerevent;

/**
 * Posted when the playback speed changes.
 */
public class SpeedChangedEvent {
    private final float speed;

    private SpeedChangedEvent(float speed) {
        this.speed = speed;
    }

    public static SpeedChangedEvent create(float speed) {
        return new SpeedChangedEvent(speed);
    }

    public float getSpeed() {
        return speed;
    }
}
