/*
 * Holds one integer style identifier as a compile-time constant.
 */
package com.prisario.adv;

public final class AdvStyleIds {
    public static final int styleId = 2130772025;
}
