package event;

/**
 * Progress of a running file task: items done out of the total, for the progress dialog.
 */
public class ProgressEvent {
    private final int progress;
    private final int total;

    public ProgressEvent(int progress, int total) {
        this.progress = progress;
        this.total = total;
    }

    public int getProgress() {
        return progress;
    }

    public int getTotal() {
        return total;
    }
}
