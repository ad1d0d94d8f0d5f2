package event;

/**
 * Posted when watermarks are added to or removed from the camera's watermark layout, so the more
 * popup can mark its watermark button.
 */
public class WatermarkChangedEvent {
}
