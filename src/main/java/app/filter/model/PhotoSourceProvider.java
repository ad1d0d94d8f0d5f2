package app.filter.model;

import android.widget.LinearLayout;

import com.prisario.photoeditor.activity.PhotoSelectActivity;

import java.util.List;

/**
 * Supplies item lists for each editor menu and binds the select hint into a given layout.
 */
public interface PhotoSourceProvider {
    List getFallbackItems();

    List getBasicToolItems();

    List getFilterItems();

    List getStickerItems();

    List getBorderItems();

    List getEffectItems();

    List getSimpleItems();

    List getShapeItems();

    List getMinimalItems();

    List getCropItems();

    List getRotateItems();

    /**
     * Fills the given layout for the given activity; called with both supplied by the caller.
     */
    void bindSelectHint(PhotoSelectActivity activity, LinearLayout layout);

    List getAdjustItems();

    List getMainItems();

    List getDefaultItems();

    List getPaintItems();

    /**
     * Whether the editor shows the shop buttons of its resource panels.
     */
    boolean isShopEnabled();

    /**
     * Whether the background image lists start with the "none" entry.
     */
    boolean isNoneEnabled();

    /**
     * Whether the editor's banners keep a space for the ad while it loads.
     */
    boolean isBannerSpaceEnabled();

    /**
     * Whether the cutout screens show the AI segment button.
     */
    boolean isAiSegmentEnabled();

    List getTransformItems();

    List getFrameItems();

    List getLightItems();

    List getCompactItems();

    List getExtendedItems();

    List getSmallItems();

    List getMosaicItems();

    List getSplashItems();

    List getBeautyItems();

    List getCollageItems();

    List getPatternItems();
}
