/*
 * Listener type with no methods, taken by SeekBar.setOnStartVerticalDragListener.
 */
package com.welmerix.common.view.seekbar;

public interface OnStartVerticalDragListener {

}
