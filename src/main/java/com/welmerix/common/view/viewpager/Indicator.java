/*
 * Contract for a view that shows how many pages exist and which page is current.
 */
package com.welmerix.common.view.viewpager;

public interface Indicator {

    void setCount(int itemCount);

    void setCurrentPosition(int position);
}
