package com.mirezo.library;

/**
 * Hands what a screen opened for a result gave back (a picked file's Uri, ...) to the code that
 * asked for it.
 */
public abstract class ActivityResultHelper {

    public interface Callback {
        void onResult(Object item);
    }
}
