package event;

/**
 * Posted when photos switch between grouping by day and by month.
 */
public class DateViewChangeEvent {
}
