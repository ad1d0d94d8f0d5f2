package app.functions;

import app.base.BaseFunction;

/**
 * Marker type extending BaseFunction, with no members of its own.
 */
public interface Mapper extends BaseFunction {
}
