/*
 * Callbacks SeekBar sends when tracking starts, when progress changes (isFromUser true from
 * touch), and when tracking stops.
 */
package com.welmerix.common.view.seekbar;

/**
 * 滑动接口
 */
public interface OnSeekBarChangeListener {
	void onStartTrackingTouch(SeekBar seekBar);

	void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser);

	void onStopTrackingTouch(SeekBar seekBar);
}
