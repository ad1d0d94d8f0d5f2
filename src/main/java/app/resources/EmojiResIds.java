/*
 * Copies thirteen R.drawable ids into constants, five star-count emoji images followed by gift,
 * exit and badge images; callers load them through Resources or set them on image views.
 */
package app.resources;

import photo.hd.video.beauty.camera.R;

/**
 * Static aliases for generated drawables, read at class load.
 */
public abstract class EmojiResIds {
    /**
     * The five emoji fields are distinct ids with no order or index tying them together, so code
     * that shows one per rating maps each rating to its field itself.
     */
    public static final int emoji_five_stars = R.drawable.emoji_five_stars;
    public static final int emoji_four_stars = R.drawable.emoji_four_stars;
    public static final int emoji_one_star = R.drawable.emoji_one_star;
    public static final int emoji_three_stars = R.drawable.emoji_three_stars;
    public static final int emoji_two_stars = R.drawable.emoji_two_stars;
    public static final int exitButtonDay = R.drawable.exit_button_day;
    public static final int exitButtonNight = R.drawable.exit_button_night;
    public static final int gift_dialog_background = R.drawable.gift_dialog_background;
    public static final int gift_emoji = R.drawable.gift_emoji;
    public static final int gift_tag_new = R.drawable.gift_tag_new;
    public static final int gift_tag_top = R.drawable.gift_tag_top;
    public static final int primaryBadge = R.drawable.primary_badge;
    public static final int secondaryBadge = R.drawable.secondary_badge;
}
