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

    /** Marks the work cancelled: the same flag as markDone. */
    public void cancel() {
        markDone();
    }

    public boolean isCancelled() {
        return isDone();
    }
}
