/*
 * Keeps four layout resource ids as fixed int constants for use in code.
 */
package com.mirezo.library;

public abstract class LayoutIds {

    public static final int resIdFirst = 2131492992;
    public static final int resIdSecond = 2131492993;

    public static final int resIdThird = 2131492996;
    public static final int resIdFourth = 2131492998;

}
