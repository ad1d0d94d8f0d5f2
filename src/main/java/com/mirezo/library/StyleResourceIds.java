/*
 * Keeps four style resource ids as fixed int constants for use in code.
 */
package com.mirezo.library;

public abstract class StyleResourceIds {

    public static final int styleIdFirst = 2131886368;
    public static final int styleIdSecond = 2131886389;

    public static final int styleIdThird = 2131886390;
    public static final int styleIdFourth = 2131886394;

}
