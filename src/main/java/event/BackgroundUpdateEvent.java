package event;

/**
 * Posted when the background groups change (a group downloaded or the stored list reloaded), so
 * open background pickers reload their groups.
 */
public class BackgroundUpdateEvent {
}
