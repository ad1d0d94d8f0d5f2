package app.functions;

import app.base.BaseFunction;

/**
 * Marker interface extending BaseFunction; it declares no methods of its own.
 */
public interface Listener extends BaseFunction {
}
