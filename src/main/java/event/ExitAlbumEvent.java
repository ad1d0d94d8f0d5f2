package event;

/**
 * Posted when the album on screen has no items left, so the album screen closes.
 */
public class ExitAlbumEvent {
}
