/*
 * An abstract class with no members; it cannot be instantiated.
 */
package com.mirezo.library;

public abstract class Placeholder {
}
