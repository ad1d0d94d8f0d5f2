package app.functions;

import app.base.BaseFunction;

/**
 * BaseFunction type whose method is apply, not invoke; it takes three Objects.
 */
public interface Function3 extends BaseFunction {
    Object apply(Object obj, Object obj2, Object obj3);
}
