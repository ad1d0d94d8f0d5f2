package com.lb.library;

import com.mirezo.library.ObjectStore;

/**
 * Hands objects from one screen to the next under a key; the store is ObjectStore's.
 */
public abstract class ObjectCache extends ObjectStore {
}
