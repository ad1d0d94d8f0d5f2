package app.functions;

import app.base.BaseFunction;

/**
 * Empty interface whose only content is its BaseFunction supertype.
 */
public interface Selector extends BaseFunction {
}
