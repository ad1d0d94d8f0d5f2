/*
 * Empty abstract class with no fields or methods to call.
 */
package com.mirezo.library;

public abstract class PlaceholderUtil2
{
}
