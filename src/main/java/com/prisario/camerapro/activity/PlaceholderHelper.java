/*
 * Offers a static method with an empty body; calling it has no effect.
 */
package com.prisario.camerapro.activity;

public abstract class PlaceholderHelper {
    public static void doNothing() {
    }

}
