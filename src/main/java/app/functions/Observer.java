package app.functions;

import app.base.BaseFunction;

/**
 * Marker interface that adds nothing beyond extending BaseFunction.
 */
public interface Observer extends BaseFunction {
}
