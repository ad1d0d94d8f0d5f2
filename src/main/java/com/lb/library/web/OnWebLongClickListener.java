package com.lb.library.web;

/**
 * Marker type with no methods; setOnWebLongClickListener ignores instances of it.
 */
public interface OnWebLongClickListener {
}
