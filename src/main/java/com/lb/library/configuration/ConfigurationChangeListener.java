package com.lb.library.configuration;

/**
 * A {@link ViewConfigurationListener} under the name some callers use.
 */
public interface ConfigurationChangeListener extends ViewConfigurationListener {
}
