package com.prisario.photoeditor.entity;

import com.mirezo.library.AppContextHolder;

import app.editor.EditorConfigs;

/**
 * A text preset of the sticker panels: the bubble drawn behind the text, by its index in
 * {@link EditorConfigs#primaryIcons}, and the preview shown for it in the style list. The first
 * bubble is the plain one (its secondary icon is the primary one), so it has no preview of its own.
 * Two presets are equal when they name the same bubble.
 */
public class TextConfig {
    private int bubbleIndex;
    private String previewIcon;

    public int getBubbleIndex() {
        return bubbleIndex;
    }

    public void setBubbleIndex(int bubbleIndex) {
        this.bubbleIndex = bubbleIndex;
        int preview = EditorConfigs.secondaryIcons[bubbleIndex];
        previewIcon = preview == EditorConfigs.primaryIcons[bubbleIndex] ? null
                : "android.resource://" + AppContextHolder.getInstance().getContext().getPackageName() + "/" + preview;
    }

    /** The preview as a resource address that image loaders accept, or null when it has none. */
    public String getPreviewIcon() {
        return previewIcon;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextConfig && ((TextConfig) o).bubbleIndex == bubbleIndex;
    }

    @Override
    public int hashCode() {
        return bubbleIndex;
    }
}
