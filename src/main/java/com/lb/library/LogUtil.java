package com.lb.library;

import com.mirezo.library.Logger;

/**
 * The app's log switches and output under the name this package's callers use; all are Logger's
 * but the ad overlay switch.
 */
public class LogUtil extends Logger {

    /** Native ads draw their test details over themselves. */
    public static boolean SHOW_TEST_INFO;
}
