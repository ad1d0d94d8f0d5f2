package playerevent;

/**
 * The playing position, in milliseconds, posted every second while a video plays.
 */
public class MusicProgressEvent {
    private final int progress;

    private MusicProgressEvent(int progress) {
        this.progress = progress;
    }

    public static MusicProgressEvent of(int progress) {
        return new MusicProgressEvent(progress);
    }

    public int getProgress() {
        return progress;
    }
}
