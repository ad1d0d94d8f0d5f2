package app.functions;

import app.base.BaseFunction;

/**
 * BaseFunction type whose invoke takes one Object and returns an Object.
 */
public interface Function1 extends BaseFunction {
    Object invoke(Object obj);
}
