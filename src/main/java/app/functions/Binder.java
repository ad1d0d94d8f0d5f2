/*
 * Marker interface that adds nothing beyond what BaseFunction declares.
 */
package app.functions;

import app.base.BaseFunction;

public interface Binder extends BaseFunction {
}
