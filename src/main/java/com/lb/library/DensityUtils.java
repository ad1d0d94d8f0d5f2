package com.lb.library;

import com.mirezo.library.DensityUtil;

/**
 * The library's dp/sp conversions under the name this package's callers use; all of them are
 * DensityUtil's.
 */
public class DensityUtils extends DensityUtil {
}
