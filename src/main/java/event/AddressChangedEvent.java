package event;

/**
 * Posted when the chosen address or the list of saved addresses changes, so the location screen
 * and the watermarks showing an address refresh.
 */
public class AddressChangedEvent {
}
