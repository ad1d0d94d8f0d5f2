/*
 * Abstract base that adds nothing to Transition.TransitionListener.
 */
package com.prisario.gallery.module.sharedElements;

import android.transition.Transition;

public abstract class SharedElementTransitionListener implements Transition.TransitionListener {
}
