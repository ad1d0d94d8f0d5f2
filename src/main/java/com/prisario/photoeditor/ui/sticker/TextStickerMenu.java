package com.prisario.photoeditor.ui.sticker;

/**
 * A text sticker panel that hosts the bubble, font, colour and style pages; a page asks it to
 * refresh all of them after a change that touches the others.
 */
public interface TextStickerMenu {
    void refreshData();
}
