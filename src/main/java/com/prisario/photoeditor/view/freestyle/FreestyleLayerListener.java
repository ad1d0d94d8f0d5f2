package com.prisario.photoeditor.view.freestyle;

/**
 * Callbacks for changes to the layer set and selection: a tap on a layer, a layer taking the
 * selection, the selection being cleared, photos added or removed, and a new layout.
 */
public interface FreestyleLayerListener {
    void onLayerClicked(FreestyleLayer layer);

    void onLayerSelected(FreestyleLayer layer);

    void onPhotosChanged();

    void onLayoutChanged();

    void onSelectCleared();
}
