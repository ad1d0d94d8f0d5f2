package event;

/**
 * Posted when the photo permission may have changed (granted, refused or given for a selection of
 * photos only): the photo picker shows or hides its banner about partial access.
 */
public class ImagePermissionEvent {
}
