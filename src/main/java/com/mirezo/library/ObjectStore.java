/*
 * Holds objects in one static HashMap keyed by string. Calling get with remove set reads the entry
 * and drops it in the same step.
 */
package com.mirezo.library;

import java.util.HashMap;
import java.util.Map;

public abstract class ObjectStore
{

	private static final Map cache = new HashMap();

	public static void put(String key, Object value)
	{
		cache.put(key, value);
	}

	public static void remove(String key)
	{
		cache.remove(key);
	}

	public static Object get(String key, boolean remove)
	{
		if (remove)
		{
			return cache.remove(key);
		}
		return cache.get(key);
	}

}
