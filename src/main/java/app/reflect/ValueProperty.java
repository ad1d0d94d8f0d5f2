package app.reflect;

import app.functions.a_2;

public interface ValueProperty extends PropertyMember, a_2 {
    /**
     * Reads the value with no receiver, unlike DelegatedProperty.get(Object).
     */
    Object get();
}
