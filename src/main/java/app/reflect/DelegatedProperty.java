/*
 * Property read through a delegate; get and getDelegate take the owning object.
 */
package app.reflect;

import app.functions.Function1;

public interface DelegatedProperty extends PropertyMember, Function1 {
    Object get(Object obj);

    Object getDelegate(Object obj);

    DelegateAccessor getGetter();

    public interface DelegateAccessor extends PropertyMember.PropertyFunction, Function1 {
    }
}
