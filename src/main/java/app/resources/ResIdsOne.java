/*
 * Holds one compile-time int constant in an abstract, not directly instantiable class.
 */
package app.resources;

public abstract class ResIdsOne {
    /**
     * Javac inlines this constant into callers, so changing it requires recompiling them.
     */
    public static final int resIdOne = 0x7f010023;
}
