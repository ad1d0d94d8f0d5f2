/*
 * Function member that adds infix, inline, operator and external flags.
 */
package app.reflect;

import app.base.BaseFunction;

public interface FunctionMember extends Callable, BaseFunction {
    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    boolean isExternal();

    @Override
    boolean isSuspend();
}
