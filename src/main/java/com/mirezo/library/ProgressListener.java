/*
 * Callback that receives each new integer progress value through onChanged.
 */
package com.mirezo.library;

public interface ProgressListener {
    void onChanged(int progress);
}
