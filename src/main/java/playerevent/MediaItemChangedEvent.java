package playerevent;

/**
 * Posted when the player moves to another video of the playlist.
 */
public class MediaItemChangedEvent {
}
