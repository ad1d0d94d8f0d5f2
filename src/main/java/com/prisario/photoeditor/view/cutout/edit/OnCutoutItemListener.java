package com.prisario.photoeditor.view.cutout.edit;

/**
 * Called with the item that a tap selected.
 */
public interface OnCutoutItemListener {
    void onItemSelected(CutoutItem item);
}
