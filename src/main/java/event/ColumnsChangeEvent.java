package event;

/**
 * Posted when the number of grid columns changes; grids re-read it from the settings.
 */
public class ColumnsChangeEvent {
}
