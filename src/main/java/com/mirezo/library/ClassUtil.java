package com.mirezo.library;

/**
 * Class lookups by name.
 */
public abstract class ClassUtil {

    /** The named class is the base class or extends it; false for a class that can't be loaded. */
    public static boolean isSubclass(String className, Class<?> base) {
        try {
            return base.isAssignableFrom(Class.forName(className, false, base.getClassLoader()));
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
