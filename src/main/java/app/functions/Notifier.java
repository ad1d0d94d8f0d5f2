package app.functions;

import app.base.BaseFunction;

/**
 * Interface with no methods that only extends BaseFunction.
 */
public interface Notifier extends BaseFunction {
}
