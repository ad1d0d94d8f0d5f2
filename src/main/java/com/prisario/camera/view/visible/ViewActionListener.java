/*
 * Single-method callback that hands the implementer a View an action concerns.
 */
package com.prisario.camera.view.visible;

import android.view.View;

public interface ViewActionListener {
    void onViewAction(View view);
}
