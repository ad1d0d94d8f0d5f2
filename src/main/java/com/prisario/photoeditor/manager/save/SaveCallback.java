/*
 * Receives a save task's progress percentage and then its end notice.
 */
package com.prisario.photoeditor.manager.save;

public interface SaveCallback {

    void onProgressChanged(int progress);

    void onSaveTaskEnd();
}
