package com.lb.library.web;

/**
 * Marker type with no methods; setOnStackChangedListener ignores instances of it.
 */
public interface OnStackChangedListener {
}
