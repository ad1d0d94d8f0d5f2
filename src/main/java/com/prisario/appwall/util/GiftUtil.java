/*
 * Turns the list's escaped "\n" line breaks into real ones, and can put a small emoji image in
 * front of the text as an ImageSpan.
 */
package com.prisario.appwall.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

/**
 * Texts of the gift screens: the list writes line breaks as "\n" escapes.
 */
public class GiftUtil {

    public static CharSequence getDescription(Context context, String details) {
        if (details == null) {
            return "";
        }
        // The two characters backslash and n become one newline, so "a\nb" as sent by the list
        // shows on two lines.
        return details.replace("\\n", "\n");
    }

    /**
     * The description led by the given emoji drawable.
     */
    public static CharSequence getDescriptionWithEmoji(Context context, String details, int emojiResId) {
        CharSequence text = getDescription(context, details);
        Drawable emoji = ContextCompat.getDrawable(context, emojiResId);
        // When the emoji drawable cannot be loaded, the plain description is returned without a
        // span.
        if (emoji == null) {
            return text;
        }
        // The emoji is 16 dp square; at a density of 2.0 that is 32 px.
        int size = (int) (context.getResources().getDisplayMetrics().density * 16);
        emoji.setBounds(0, 0, size, size);
        // Two leading spaces: the span covers only the first, which the image replaces, and the
        // second keeps a gap before the text.
        SpannableString span = new SpannableString("  " + text);
        span.setSpan(new ImageSpan(emoji, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
