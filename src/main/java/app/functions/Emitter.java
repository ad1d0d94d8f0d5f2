/*
 * Interface with no methods that only extends BaseFunction.
 */
package app.functions;

import app.base.BaseFunction;

public interface Emitter extends BaseFunction {
}
