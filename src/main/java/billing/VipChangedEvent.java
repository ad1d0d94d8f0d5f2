package billing;

/**
 * Posted whenever the purchase state of a product has been read or changed.
 */
public class VipChangedEvent {
}
