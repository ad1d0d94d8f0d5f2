package app.model2;

/**
 * Posted when the poster screen applies another template, so the open template pages refresh
 * which cell is selected.
 */
public class PosterChangedEvent {
}
