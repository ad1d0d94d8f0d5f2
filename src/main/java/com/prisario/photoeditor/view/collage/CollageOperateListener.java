package com.prisario.photoeditor.view.collage;

/**
 * Callbacks from the collage: a tap on blank space, a photo added with no empty cell left or
 * removed, a new template, a click on a cell, and a press that selects a filled cell
 * (onItemDeselect, which receives the newly pressed item).
 */
public interface CollageOperateListener {
    void onBlankAreaClick();

    void onPhotoAdded();

    void onPhotoRemoved();

    void onLayoutChanged();

    void onItemClick(CollageItem item);

    void onItemDeselect(CollageItem item);
}
