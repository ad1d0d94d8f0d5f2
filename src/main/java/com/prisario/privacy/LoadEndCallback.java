package com.prisario.privacy;

/**
 * Told when a consent form has finished loading.
 */
public interface LoadEndCallback {
}
