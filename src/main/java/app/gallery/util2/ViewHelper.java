/*
 * Helpers for gallery views. They build progress and seek bar drawables tinted with the current
 * theme's accent colour, fill the empty-state message and icon for a group, throttle repeated
 * clicks, and dim or disable views. The drawable builders cast the current theme to ColorTheme and
 * return a fresh layer stack on each call. Click throttling keeps one static timestamp shared by
 * every caller.
 */
package app.gallery.util2;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.theme.ColorTheme;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;
import compat.DrawableUtils;
import theme.ThemeManager;

import photo.hd.video.beauty.camera.R;

public abstract class ViewHelper {

    public static Drawable createProgressDrawable(Context context) {
        return createProgressDrawable(context, true);
    }

    /**
     * Pairs a background with a ClipDrawable anchored on the left and tags them
     * android.R.id.background and android.R.id.progress. A ProgressBar or SeekBar uses those ids
     * to find the layer whose level it changes, and the clip reveals more of the accent bar as the
     * level rises. withColor selects the coloured or the transparent background shape.
     */
    public static Drawable createProgressDrawable(Context context, boolean withColor) {
        ColorTheme theme = (ColorTheme) ThemeManager.getInstance().getCurrentTheme();
        Drawable bacgroundDrawable = DrawableUtils.getDrawable(context, withColor ? R.drawable.shape_progress_bg_drawable_color
                : R.drawable.shape_progress_bg_drawable_transparent);
        Drawable progressDrawable = DrawableUtils.getDrawable(context, R.drawable.shape_progress_drawable);
        // LightingColorFilter multiplies each colour channel by the accent colour, so a white
        // shape is drawn in the accent colour.
        progressDrawable.setColorFilter(new LightingColorFilter(theme.getAccentColor(), 1));
        Drawable clipDrawable = new ClipDrawable(progressDrawable, Gravity.LEFT,
                ClipDrawable.HORIZONTAL);
        LayerDrawable drawable = new LayerDrawable(
                new Drawable[]{bacgroundDrawable, clipDrawable});
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }

    /**
     * Applies the same accent multiplication to the thumb shape that the progress layer gets.
     */
    public static Drawable createTintedThumb(Context context) {
        ColorTheme theme = (ColorTheme) ThemeManager.getInstance().getCurrentTheme();
        Drawable bacgroundDrawable =  createProgressThumb(context);
        bacgroundDrawable.setColorFilter(new LightingColorFilter(theme.getAccentColor(), 1));
        return bacgroundDrawable;
    }

    /**
     * Layered like the horizontal variant, but the clip is anchored at the bottom and clips
     * vertically, so the bar grows upward. It always uses the coloured background.
     */
    public static Drawable createVerticalProgressDrawable(Context context) {
        ColorTheme theme = (ColorTheme) ThemeManager.getInstance().getCurrentTheme();
        Drawable bacgroundDrawable =DrawableUtils.getDrawable(context, R.drawable.shape_progress_bg_drawable_color);
        Drawable progressDrawable = DrawableUtils.getDrawable(context, R.drawable.shape_progress_drawable);
        progressDrawable.setColorFilter(new LightingColorFilter(theme.getAccentColor(), 1));
        Drawable clipDrawable = new ClipDrawable(progressDrawable, Gravity.BOTTOM,
                ClipDrawable.VERTICAL);
        LayerDrawable drawable = new LayerDrawable(
                new Drawable[]{bacgroundDrawable, clipDrawable});
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }

    public static Drawable createProgressThumb(Context context) {
        Drawable background = DrawableUtils.getDrawable(context, R.drawable.shape_progress_thumb_drawable);
        return background;
    }

    /**
     * Picks the message, info text and icon from the group's id, and leaves the views untouched
     * when the entity is null. Id 12 shows the import button and sets no icon of its own. Id 13
     * changes only the info text and keeps the main message as it was. Any id without its own icon
     * falls back to image_empty.
     */
    public static void showEmptyView(View contentView, GroupEntity entity) {
        TextView emptyTextView = contentView.findViewById(R.id.empty_message);
        TextView emptyTextInfoView = contentView.findViewById(R.id.empty_message_info);
        if (entity != null) {
            Drawable drawable = null;
            int type = entity.getId();
            if (type == 3) {
                emptyTextView.setText(contentView.getContext().getString(R.string.video_album_no_item));
                emptyTextInfoView.setText(contentView.getContext().getString(R.string.video_album_no_item_info));
                drawable = DrawableUtils.getDrawable(contentView.getContext(), R.drawable.video_not_items);
            } else if (type == 4) {
                emptyTextView.setText(contentView.getContext().getString(R.string.collage_album_no_item));
                emptyTextInfoView.setText(contentView.getContext().getString(R.string.collage_album_no_item_info));
                drawable = DrawableUtils.getDrawable(contentView.getContext(), R.drawable.collage_not_items);
            } else if (type == 2) {
                emptyTextView.setText(contentView.getContext().getString(R.string.favorite_album_no_item));
                emptyTextInfoView.setText(contentView.getContext().getString(R.string.favorite_album_no_item_info));
                drawable = DrawableUtils.getDrawable(contentView.getContext(), R.drawable.favorite_not_items);
            } else if (type == 6) {
                emptyTextView.setText(contentView.getContext().getString(R.string.location_album_no_item));
                emptyTextInfoView.setText(contentView.getContext().getString(R.string.location_album_no_item_info));
                drawable = DrawableUtils.getDrawable(contentView.getContext(), R.drawable.local_not_items);
            } else if (type == 12) {
                emptyTextView.setText(contentView.getContext().getString(R.string.private_no_items));
                emptyTextInfoView.setText("");
                contentView.findViewById(R.id.import_privacy_button).setVisibility(View.VISIBLE);
            } else if (type == 9) {
                emptyTextView.setText(contentView.getContext().getString(R.string.search_album_no_item));
                emptyTextInfoView.setText("");
                drawable = DrawableUtils.getDrawable(contentView.getContext(), R.drawable.search_not_items);
            } else if (type == 13) {
                emptyTextInfoView.setText(contentView.getContext().getString(R.string.delete_no_item_info));
                drawable = DrawableUtils.getDrawable(contentView.getContext(), R.drawable.trash_none);
            } else {
                emptyTextView.setText(contentView.getContext().getString(R.string.image_no_items));
                emptyTextInfoView.setText(contentView.getContext().getString(R.string.image_no_items_info));
            }
            if (drawable == null)
                drawable = DrawableUtils.getDrawable(contentView.getContext(), R.drawable.image_empty);

            if (drawable != null) {
                // setCompoundDrawables needs bounds to draw, so they are set here to 80% of the
                // minimum size. For example, 100 by 60 px becomes 80 by 48.
                drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * 0.8f), (int) (drawable.getMinimumHeight() * 0.8f));
                emptyTextView.setCompoundDrawables(null, drawable, null, null);
            }
        }
    }

    /**
     * Shared by every caller, so a click on one control can block a click on another within the
     * window.
     */
    private static long lastClickTime = 0L;

    /**
     * Returns true when less than 500 ms have passed since the last accepted click. Rejected
     * clicks do not move the timestamp: with a click accepted at 1,000, a tap at 1,300 is rejected
     * and one at 1,600 is accepted. Math.abs also rejects a click when the clock has moved back by
     * less than 500 ms.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (Math.abs(time - lastClickTime) < 500L) {
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }

    /**
     * Expects the strip's first child to be the LinearLayout that holds the tabs. Each tab is made
     * clickable or not, and the whole strip is drawn at half opacity while disabled.
     */
    public static void setTabsEnabled(PagerSlidingTabStrip tabs, boolean enabled) {
        ViewGroup tabsContainer = (LinearLayout) tabs.getChildAt(0);
        for (int i = 0, count = tabsContainer.getChildCount(); i < count; i++) {
            View tab = tabsContainer.getChildAt(i);
            if (tab != null) {
                tab.setClickable(enabled);
            }
        }
        if (enabled){
            tabs.setAlpha(1f);
        }else {
            tabs.setAlpha(0.5f);
        }
    }


    /**
     * Recurses through nested groups and sets alpha only on leaf views. A ViewGroup keeps its own
     * alpha, so its background is not faded.
     */
    public static void setViewAlphaRecursive(View view, float alpha) {
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                setViewAlphaRecursive(vp.getChildAt(i), alpha);
            }
        } else {
            view.setAlpha(alpha);
        }
    }
}
