package com.lb.library;

/**
 * Screen sizes and orientation under the name this package's callers use; the measures are
 * DisplayUtil's.
 */
public class ScreenUtil extends DisplayUtil {
}
