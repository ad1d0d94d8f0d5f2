package com.prisario.photoeditor.view.cutout.edit;

/**
 * Called with the item whose state changed.
 */
public interface OnCutoutItemListener {
    void onItemChanged(CutoutItem item);
}
