/*
 * Linear mixing helpers: lerp(10, 20, 0.25) is 12.5, and inverseLerp(10, 20, 12.5) gives back
 * 0.25.
 */
package com.lb.library.progress;

public abstract class Interpolations {

    public static float inverseLerp(float from, float to, float current) {
        return (current - from) / (to - from);
    }

    public static float lerp(float from, float to, float fraction) {
       return from + (to - from) * fraction;
    }
}
