package event;

/**
 * Posted when the albums page switches between list and grid.
 */
public class ViewAsChangeEvent {
}
