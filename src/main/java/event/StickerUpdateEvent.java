package event;

/**
 * Posted when the sticker groups change (the stored list reloaded from the server or a group
 * downloaded), so open sticker pickers and shop pages reload their groups.
 */
public class StickerUpdateEvent {
}
