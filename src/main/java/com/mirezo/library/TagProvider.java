package com.mirezo.library;

public abstract class TagProvider {

    /**
     * Never returns: throw null raises a NullPointerException on every call.
     */
    static String access$3400(TagProvider provider) {
        throw null;
    }
}
