/*
 * Marker type a group uses to find the children it may check or uncheck.
 */
package com.welmerix.common.view.radio;

import android.widget.Checkable;

public interface RadioCheckable extends Checkable {

}
