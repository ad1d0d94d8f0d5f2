/*
 * Marker interface extending BaseFunction; it declares no methods of its own.
 */
package app.functions;

import app.base.BaseFunction;

public interface Callback extends BaseFunction {
}
