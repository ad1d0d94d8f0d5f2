package event;

/**
 * Asks the photo preview to rotate the image it shows by the given degrees.
 */
public class RotateImageEvent {
    public final int degrees;

    public RotateImageEvent(int degrees) {
        this.degrees = degrees;
    }
}
