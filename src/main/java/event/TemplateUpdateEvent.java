package event;

/**
 * Posted when the template groups change (the stored list reloaded from the server or a group
 * downloaded), so open template lists reload their groups.
 */
public class TemplateUpdateEvent {
}
