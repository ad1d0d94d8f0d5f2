package app.model2;

/**
 * Posted on the event bus when the app comes back to the foreground (its first screen starts);
 * screens recheck what may have changed meanwhile, such as granted photo access.
 */
public class AppVisibleEvent {
}
