package com.prisario.photoeditor.view.sticker;

import android.content.Context;

import com.prisario.photoeditor.entity.TextConfig;

import java.util.ArrayList;
import java.util.List;

import app.editor.EditorConfigs;
import app.gradient.ColorEntity;

/**
 * The text panels' presets, and which colour layers a text sticker has set.
 */
public class BubbleDataLoader {

    private static final ColorEntity NONE = new ColorEntity(0, 0);

    private BubbleDataLoader() {
    }

    /** One preset for each bubble the editor ships, in the order of its bubble ids. */
    public static List<TextConfig> loadBubbleConfigs(Context context) {
        List<TextConfig> configs = new ArrayList<>();
        for (int i = 0; i < EditorConfigs.primaryIcons.length; i++) {
            TextConfig config = new TextConfig();
            config.setBubbleIndex(i);
            configs.add(config);
        }
        return configs;
    }

    /** The text style presets: the bubble presets that have a preview to show. */
    public static List<TextConfig> loadTextConfigs(Context context) {
        List<TextConfig> configs = new ArrayList<>();
        for (TextConfig config : loadBubbleConfigs(context)) {
            if (config.getPreviewIcon() != null) {
                configs.add(config);
            }
        }
        return configs;
    }

    public static boolean isTextColorSet(TextSticker sticker) {
        return sticker.hasTextColor() && !sticker.isTextColorTransparent() && !NONE.equals(sticker.getTextColor());
    }

    public static boolean isBgColorSet(TextSticker sticker) {
        return sticker.hasBgColor() && !NONE.equals(sticker.getBgColor());
    }

    public static boolean isBorderColorSet(TextSticker sticker) {
        return sticker.hasBorderColor() && !NONE.equals(sticker.getBorderColor());
    }

    public static boolean isShadowColorSet(TextSticker sticker) {
        return sticker.hasShadowColor() && !NONE.equals(sticker.getShadowColor());
    }
}
