package playerevent;

/**
 * How much of the media the player has buffered, in percent.
 */
public class MediaEvent {
    private final int percent;

    private MediaEvent(int percent) {
        this.percent = percent;
    }

    public static MediaEvent of(int percent) {
        return new MediaEvent(percent);
    }

    public int getPercent() {
        return percent;
    }
}
