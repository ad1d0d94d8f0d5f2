/*
 * Contract for a container that checks one child by its view id.
 */
package com.welmerix.common.view.radio;

public interface CheckableGroup {
    void check(int id);
}
