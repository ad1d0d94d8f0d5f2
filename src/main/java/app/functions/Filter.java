/*
 * Marker interface that adds nothing beyond extending BaseFunction.
 */
package app.functions;

import app.base.BaseFunction;

public interface Filter extends BaseFunction {
}
