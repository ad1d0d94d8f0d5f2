package com.lb.library.configuration;

/**
 * A {@link ViewConfigurationListener} under the name some callers use.
 */
public interface OnConfigurationChangeListener extends ViewConfigurationListener {
}
