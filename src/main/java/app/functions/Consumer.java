/*
 * Empty interface whose only content is its BaseFunction supertype.
 */
package app.functions;

import app.base.BaseFunction;

public interface Consumer extends BaseFunction {
}
