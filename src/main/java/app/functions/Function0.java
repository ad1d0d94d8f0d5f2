package app.functions;

import app.base.BaseFunction;

/**
 * BaseFunction type whose invoke takes no arguments and returns an Object.
 */
public interface Function0 extends BaseFunction {
    Object invoke();
}
