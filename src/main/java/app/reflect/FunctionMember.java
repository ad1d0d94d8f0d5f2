package app.reflect;

import app.base.c_2;

public interface FunctionMember extends Callable, c_2 {
    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    boolean isExternal();

    /**
     * Same contract as Callable.isSuspend, restated here without change.
     */
    @Override
    boolean isSuspend();
}
