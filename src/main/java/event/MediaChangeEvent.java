package event;

/**
 * Posted when media files change, so lists that show them reload.
 */
public class MediaChangeEvent {
}
