package event;

/**
 * Posted when the user starts a new piece of work from a finished one: the editing screens still
 * open close, and the photo picker drops the photos it had selected.
 */
public class CreateNewEvent {
}
