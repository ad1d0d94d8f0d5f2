/*
 * Callbacks telling the host what a selection change produced.
 */
package com.prisario.photoeditor.view.template;

public interface OnOperationListener
{
    void onFilledViewClick();

    void onEmptyViewClick();

    void onSelectionCleared();
}
