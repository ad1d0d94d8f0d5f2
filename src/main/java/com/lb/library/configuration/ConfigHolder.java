/*
 * Declares ConfigHolder, an interface with no members, so implementing it adds no behaviour.
 */
package com.lb.library.configuration;

public interface ConfigHolder {
}
