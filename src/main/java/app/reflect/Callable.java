package app.reflect;

import java.util.List;
import java.util.Map;

public interface Callable extends Annotated {
    /**
     * Returns a list of all parameters of this callable.
     */
    List getParameters();

    /**
     * Returns a type descriptor of the return type
     * of this callable.
     */
    TypeDescriptor getReturnType();

    /**
     * Returns a list of all formal type parameters
     * of this callable.
     */
    List getTypeParameters();

    /**
     * Returns the visibility of this callable.
     */
    Visibility getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();

    boolean isSuspend();

    /**
     * Arguments are passed in parameter order.
     */
    Object call(Object... args);

    /**
     * Takes its arguments as a raw map instead of by position, so the map's keys decide which
     * values are passed.
     */
    Object callBy(Map args);
}
