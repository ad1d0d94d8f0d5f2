package app.dialog2;

/**
 * Adds a display name to the file access methods of MediaFile.
 */
public interface MediaItem extends MediaFile {
    String getName();
}
