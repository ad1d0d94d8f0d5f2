package app.functions;

import app.base.BaseFunction;

/**
 * Marker interface that adds nothing beyond extending BaseFunction.
 */
public interface Resolver extends BaseFunction {
}
