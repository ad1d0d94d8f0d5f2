/*
 * Marker type extending BaseFunction, with no members of its own.
 */
package app.functions;

import app.base.BaseFunction;

public interface Dispatcher extends BaseFunction {
}
