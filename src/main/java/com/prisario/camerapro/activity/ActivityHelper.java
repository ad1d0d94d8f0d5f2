/*
 * Static helper class whose single init entry point has an empty body.
 */
package com.prisario.camerapro.activity;

public abstract class ActivityHelper {
    // No-op.
    public static void init() {
    }
}
