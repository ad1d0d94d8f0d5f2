package playerevent;

/**
 * Posted when a video has played to its end and does not loop.
 */
public class PlayCompletedEvent {
}
