package event;

/**
 * Posted when a gallery screen comes back to the front.
 */
public class ResumeEvent {
    public static ResumeEvent create() {
        return new ResumeEvent();
    }
}
