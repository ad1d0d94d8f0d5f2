package app.reflect;

import app.functions.l_2;

public interface DelegatedProperty extends PropertyMember, l_2 {
    /**
     * Both get and getDelegate take the object the property belongs to.
     */
    Object get(Object obj);

    Object getDelegate(Object obj);

    DelegateAccessor getGetter();

    public interface DelegateAccessor extends PropertyMember.PropertyFunction, l_2 {
    }
}
