/*
 * Callback told which id a CheckableGroup has just checked.
 */
package com.welmerix.common.view.radio;

public interface OnCheckedChangeListener {
    void onCheckedChanged(CheckableGroup group, int checkedId);
}
