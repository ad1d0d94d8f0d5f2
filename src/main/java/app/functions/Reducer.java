package app.functions;

import app.base.BaseFunction;

/**
 * Marker type extending BaseFunction, with no members of its own.
 */
public interface Reducer extends BaseFunction {
}
