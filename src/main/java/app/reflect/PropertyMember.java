/*
 * Callable property member with const and lateinit flags; its accessors are function members.
 */
package app.reflect;

public interface PropertyMember extends Callable {
    public interface PropertyFunction extends FunctionMember {
    }

    boolean isConst();

    boolean isLateinit();
}
