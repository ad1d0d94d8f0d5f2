/*
 * Runs on the UI thread after a non-final frame, passing the number of frames collected so far to
 * the overlay.
 */
package com.prisario.camerapro.control;

class ProgressRunnable implements Runnable {
    final FrameProcessor frameProcessor;

    ProgressRunnable(FrameProcessor frameProcessor) {
        this.frameProcessor = frameProcessor;
    }

    @Override
    public void run() {
        frameProcessor.callback.capture.overlayView.setWhich(frameProcessor.callback.capture.bitmaps.size());
    }
}
