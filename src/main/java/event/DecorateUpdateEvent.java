package event;

/**
 * Posted when the decoration groups change (the stored list reloaded from the server or a group
 * downloaded), so open decoration pickers and shop pages reload their groups.
 */
public class DecorateUpdateEvent {
}
