package app.dialog2;

/**
 * Adds a display name to the file access methods of FileProvider2.
 */
public interface MediaItem extends FileProvider2 {
    String getName();
}
