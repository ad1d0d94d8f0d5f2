/*
 * Declares a package-private static getTag that takes a provider instance.
 */
package com.mirezo.library;

public abstract class TagProvider {

    static String getTag(TagProvider provider) {
        throw null;
    }
}
