package com.prisario.photoeditor.view.freestyle;

/**
 * Callbacks for changes to the layer set and selection.
 */
public interface FreestyleLayerListener {
    void onLayerAdded(FreestyleLayer layer);

    void onLayerRemoved(FreestyleLayer layer);

    void onSelectionChanged();

    void onSelectionCleared();

    void onSizeChanged();
}
