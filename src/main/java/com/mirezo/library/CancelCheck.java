package com.mirezo.library;

/**
 * One-way flag that never resets once marked done. Access is synchronized for reads across
 * threads.
 */
public class CancelCheck {
    private boolean done = false;

    synchronized public void markDone() {
        done = true;
    }

    synchronized public boolean isDone() {
        return done;
    }
}
