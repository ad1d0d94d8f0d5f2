package app.functions;

import app.base.BaseFunction;

/**
 * BaseFunction type whose invoke takes two Objects and returns an Object.
 */
public interface Function2 extends BaseFunction {
    Object invoke(Object obj, Object obj2);
}
