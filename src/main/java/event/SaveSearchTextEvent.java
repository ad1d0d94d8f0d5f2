package event;

/**
 * Asks the search screen to keep the text typed so far in its history.
 */
public class SaveSearchTextEvent {
}
