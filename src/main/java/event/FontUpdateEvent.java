package event;

/**
 * Posted when the stored set of fonts changes (a font downloaded or deleted), so that font lists
 * reload.
 */
public class FontUpdateEvent {
}
