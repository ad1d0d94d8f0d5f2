/*
 * Callback with one no-argument, void method, onFinish.
 */
package com.prisario.photoeditor.manager;

public interface OnFinishListener {
    void onFinish();
}
