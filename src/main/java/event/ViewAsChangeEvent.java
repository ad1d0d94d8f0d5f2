package event;

/**
 * Posted when the albums page switches between list and grid.
 */
public class ViewAsChangeEvent {
    private boolean viewAsList;

    public static ViewAsChangeEvent of(boolean viewAsList) {
        ViewAsChangeEvent event = new ViewAsChangeEvent();
        event.viewAsList = viewAsList;
        return event;
    }

    public boolean isViewAsList() {
        return viewAsList;
    }
}
