package com.lb.library;

import com.mirezo.library.NetworkUtil;

/**
 * Whether the device is online, under the name this package's callers use; the checks are
 * NetworkUtil's.
 */
public class NetworkUtils extends NetworkUtil {
}
