/*
 * Runs on the UI thread after the final frame, resetting the capture for the next sequence.
 */
package com.prisario.camerapro.control;

class ResetRunnable implements Runnable {
    final FrameProcessor frameProcessor;

    ResetRunnable(FrameProcessor frameProcessor) {
        this.frameProcessor = frameProcessor;
    }

    @Override
    public void run() {
        frameProcessor.callback.capture.reset();
    }
}
