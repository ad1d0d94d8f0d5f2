package event;

/**
 * Posted when the frame groups change (the stored list reloaded from the server or a group
 * downloaded), so open frame pickers and shop pages reload their groups.
 */
public class FrameUpdateEvent {
}
