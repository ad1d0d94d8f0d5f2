/*
 * Property read without a receiver, through get or as a no-argument function.
 */
package app.reflect;

import app.functions.Function0;

public interface ValueProperty extends PropertyMember, Function0 {
    Object get();
}
