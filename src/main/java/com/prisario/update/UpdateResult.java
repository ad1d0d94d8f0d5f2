/*
 * Carries one flag that tells a settings caller whether an update can be offered.
 */
package com.prisario.update;

public class UpdateResult {
    private boolean available;

    public boolean getAvailable() {
        return this.available;
    }

    public void setAvailable(boolean value) {
        this.available = value;
    }
}
