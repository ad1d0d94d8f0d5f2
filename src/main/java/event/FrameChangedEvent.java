package event;

/**
 * Posted when the frame shown over a photo, collage, freestyle or multi-fit canvas changes, so the
 * open frame pickers refresh which cell is selected.
 */
public class FrameChangedEvent {
}
