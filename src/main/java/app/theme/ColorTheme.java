/*
 * Derives theme colours from a background colour and a base colour. isDark and isLight compare the
 * background with fixed values, and most getters choose between two fixed colours by isLight, so a
 * background matching neither value gets the non-light colours. setBaseColor derives the tint
 * colours from the base and from isDark, so the background must be set first. Equality and hashing
 * use only the background and base colours.
 */
package app.theme;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.prisario.gallery.dialog.ShareDialogs;
import com.mirezo.library.AppContextHolder;

import androidx.appcompat.content.res.AppCompatResources;

import theme.BaseTheme;

public class ColorTheme extends BaseTheme {
    private int backgroundColor;
    private int baseColor;
    private int tintColor;
    private int displayTintColor;

    @Override
    public int getAccentColor() {
        // In dark mode the accent is the fixed tint that setBaseColor also uses for dark
        // backgrounds, whatever the base colour is.
        int base = isDark() ? -469174 : tintColor;
        return base;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public int getBaseColor() {
        return baseColor;
    }

    public Drawable getColorDrawable() {
        return new ColorDrawable(getBaseColor());
    }

    public int getCardColor() {
        return isLight() ? -591365 : 855638016;
    }

    public int getDisplayTintColor() {
        return this.displayTintColor;
    }

    /**
     * Picks the night or day dialog drawable by isDark, loaded through the application context.
     * getPanelBackground returns the same two drawables.
     */
    @Override
    public Drawable getDialogBackground() {
        Application app = AppContextHolder.getInstance().getApplication();
        if (isDark()) {
            return AppCompatResources.getDrawable(app, ShareDialogs.DIALOG_NIGHT_BG_ID);
        }
        return AppCompatResources.getDrawable(app, ShareDialogs.DIALOG_DAY_BG_ID);
    }

    /**
     * Makes the same day or night choice, but with the bottom-dialog drawables.
     */
    public Drawable getAlternateBackground() {
        Application app = AppContextHolder.getInstance().getApplication();
        if (isDark()) {
            return AppCompatResources.getDrawable(app, ShareDialogs.BOTTOM_DIALOG_NIGHT_BG);
        }
        return AppCompatResources.getDrawable(app, ShareDialogs.BOTTOM_DIALOG_DAY_BG);
    }

    public int getHighlightColor() {
        return isLight() ? -9408400 : -10131864;
    }

    @Override
    public int getHintColor() {
        return isLight() ? -9079435 : -7105645;
    }

    public int getIconTint() {
        return this.isLight() ? -10461088 : -4210492;
    }

    public int getLinkColor() {
        return isLight() ? -855310 : -13421773;
    }

    /**
     * Delegates to AppTheme.getFallbackColor with the base colour.
     */
    public int getNavigationColor() {
        return AppTheme.getFallbackColor(this.baseColor);
    }

    public int getOutlineColor() {
        return isLight() ? -14934496 : -4802890;
    }

    public int getPressedColor() {
        return isLight() ? 1291845632 : 1728053247;
    }

    @Override
    public Drawable getPanelBackground() {
        Application app = AppContextHolder.getInstance().getApplication();
        if (isDark()) {
            return AppCompatResources.getDrawable(app, ShareDialogs.DIALOG_NIGHT_BG_ID);
        }
        return AppCompatResources.getDrawable(app, ShareDialogs.DIALOG_DAY_BG_ID);
    }

    public int getRippleColor() {
        return isLight() ? 218103808 : 352321535;
    }

    public int getSeparatorColor() {
        return isLight() ? -14013910 : -1;
    }

    public int getShadowColor() {
        return isLight() ? -302713612 : -16777216;
    }

    public int getSubtitleColor() {
        return isLight() ? -1842205 : -16777216;
    }

    public int getSwitchColor() {
        return isLight() ? -1 : 449629388;
    }

    public int getTitleColor() {
        return isLight() ? -5855318 : -13421773;
    }

    /**
     * A white base, as judged by isWhite, takes the accent colour. Any other base takes
     * getPrimaryColor.
     */
    public int getToolbarColor() {
        return isWhite() ? this.getAccentColor() : getPrimaryColor();
    }

    /**
     * Both checks are exact matches, so any other background is neither dark nor light.
     */
    @Override
    public boolean isDark() {
        return this.backgroundColor == -15526890;
    }

    @Override
    public boolean isLight() {
        return backgroundColor == -1;
    }

    @Override
    public boolean isWhite() {
        return AppTheme.isWhite(baseColor);
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * The tint is chosen in order: a white base gives AppTheme.defaultColor, otherwise a dark
     * background gives the fixed dark tint, otherwise the base itself is used. displayTintColor
     * copies the result. Because this reads backgroundColor, calling it before setBackgroundColor
     * leaves a tint based on the old background.
     */
    public void setBaseColor(int baseColor) {
        this.baseColor = baseColor;
        if (isWhite()) {
            tintColor = AppTheme.defaultColor;
        } else if (isDark()) {
            this.tintColor = -469174;
        } else {
            tintColor = this.baseColor;
        }
        this.displayTintColor = tintColor;
    }

    /**
     * Only the background and base colours are compared; the two tint fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ColorTheme that = (ColorTheme) o;

        if (backgroundColor != that.backgroundColor)
            return false;
        return baseColor == that.baseColor;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals with the multiplier 31, so equal themes get equal
        // hash codes.
        int result = backgroundColor;
        result = 31 * result + baseColor;
        return result;
    }

}
