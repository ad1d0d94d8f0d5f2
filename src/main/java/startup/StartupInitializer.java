package startup;

import com.mirezo.library.Logger;

/**
 * Brings the library's log switches in line with {@link Logger#enabled}, which the app's start
 * sets first: while logging is off, no caller logs its steps.
 */
public abstract class StartupInitializer {

    public static void init() {
        boolean on = Logger.enabled;
        Logger.debug = Logger.DEBUG = Logger.isDebug = Logger.debugEnabled = on;
        Logger.verbose = Logger.VERBOSE = on;
    }
}
