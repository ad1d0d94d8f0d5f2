/*
 * Receives the availability result of an update check started from settings.
 */
package com.prisario.update;

public interface UpdateCallback {
    void onUpdateChecked(UpdateResult updateResult);
}
