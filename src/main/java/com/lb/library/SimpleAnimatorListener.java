package com.lb.library;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose callbacks do nothing until overridden; subclasses override only the
 * events they need.
 */
public abstract class SimpleAnimatorListener extends AnimatorListenerAdapter {
}
