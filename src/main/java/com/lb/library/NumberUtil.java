package com.lb.library;

public abstract class NumberUtil {

    /**
     * The text as a float; the default value when it is null or no number.
     */
    public static float parseFloat(String text, float defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
