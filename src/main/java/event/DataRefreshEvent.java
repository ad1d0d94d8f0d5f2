package event;

/**
 * Posted when gallery data changes so that the lists receiving it load their data again.
 */
public class DataRefreshEvent {
}
