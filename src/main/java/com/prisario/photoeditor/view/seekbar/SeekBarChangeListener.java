package com.prisario.photoeditor.view.seekbar;

/**
 * Listener for {@link SeekBar} drags and progress changes.
 */
public interface SeekBarChangeListener {
    /**
     * Called when a drag or tap begins to move the value.
     */
    void onStartTrackingTouch(SeekBar seekBar);

    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    void onStopTrackingTouch(SeekBar seekBar);
}
