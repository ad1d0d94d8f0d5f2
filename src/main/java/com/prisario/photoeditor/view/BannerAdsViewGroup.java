/*
 * Hosts a banner ad container and a filler space inside a frame, and sizes and pads the frame from
 * the ad config and the hosting activity. The constructor inflates the layout, takes an ad label
 * from the activity type or from XML attributes, and reserves a minimum height. After that, the
 * container's size callbacks switch the filler and the top padding. The setVisibility override
 * keeps the frame GONE while the container says banners are not allowed.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.adv.BannerAdsContainer;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.CropActivity;
import com.prisario.photoeditor.activity.CutoutActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.MosaicActivity;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.activity.TemplateListActivity;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.mirezo.library.DensityUtil;

import listener.ViewSizeChangeListener;

import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import app.resources.StyleableRes;

import app.systembar.NavigationBarColorProvider;

public class BannerAdsViewGroup extends FrameLayout {
    public BannerAdsViewGroup(Context context) {
        this(context, null);
    }

    private final BannerAdsContainer bannerAdsContainer;
    private final ViewGroup bannerAdsSpace;

    /**
     * Clears the stored top padding and the minimum height. Later container size callbacks then
     * skip the filler check and reapply a padding of 0.
     */
    public void disableAds() {
        this.paddingTop = 0;
        setPadding(0, 0, 0, 0);
        setMinimumHeight(0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reports only this frame's own size. The container's size changes go to
        // onViewSizeChangeListener instead.
        if (this.mOnViewSizeChangeListener != null) this.mOnViewSizeChangeListener.onViewSizeChanged(w, h);
    }

    private ViewSizeChangeListener mOnViewSizeChangeListener;

    public void setOnViewSizeChangeListener(ViewSizeChangeListener mOnViewSizeChangeListener) {
        this.mOnViewSizeChangeListener = mOnViewSizeChangeListener;
    }

    /**
     * Top padding in pixels, applied while the ad container has a non-zero height. It is 8 dp when
     * the banner space is enabled in the ad config, and 0 when it is disabled or after disableAds.
     */
    private int paddingTop;

    /**
     * A container height of 0 means no ad is showing. The filler is then shown, but only if a
     * minimum height is reserved, and the padding is dropped. Any other height hides the filler
     * and puts paddingTop above the ad.
     */
    private final ViewSizeChangeListener onViewSizeChangeListener = new ViewSizeChangeListener() {

        @Override
        public void onViewSizeChanged(int w, int h) {
            if (getMinimumHeight() > 0)
                bannerAdsSpace.setVisibility(h == 0 ? View.VISIBLE : View.GONE);
            setPadding(0, h == 0 ? 0 : paddingTop, 0, 0);
        }
    };

    @Override
    public void setVisibility(int visibility) {
        // While the container reports banners are not allowed, every requested visibility is
        // replaced by GONE.
        if (bannerAdsContainer.isBannerAdAllowed()) {
			super.setVisibility(visibility);
		} else {
			super.setVisibility(GONE);
		}
    }

    public BannerAdsViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAdsViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ResourceIdsPrimary.layoutBannerAdsViewGroup, this);
        this.bannerAdsSpace = findViewById(ResourceIds.bannerAdsSpace);
        this.bannerAdsContainer = findViewById(ResourceIds.bannerAdsContainer);
        this.bannerAdsContainer.setOnViewSizeChangeListener(onViewSizeChangeListener);

        // Both values follow the same config flag. At density 2 with the space enabled, paddingTop
        // is 16 px and the reserved space is 48 px; with it disabled, both are 0.
        this.paddingTop = DensityUtil.dp2px(getContext(), EditorLauncher.getConfig().getMenuConfig().isBannerSpaceEnabled() ? 8f : 0);
        int space = DensityUtil.dp2px(context, EditorLauncher.getConfig().getMenuConfig().isBannerSpaceEnabled() ? 24f : 0);
        String adLabel = null;
        boolean removeViewsWhenDestroy = false;
        // Known editor activities get a fixed label and keep the config-derived space. Any other
        // host reads the label and the flag from this view's XML attributes.
        if (context instanceof PhotoEditorActivity) {
            adLabel = "banner_photo_edit";
        } else if (context instanceof CollageActivity) {
            adLabel = "banner_collage";
        } else if (context instanceof FreestyleActivity) {
            adLabel = "banner_freestyle";
        } else if (context instanceof StitchActivity) {
            adLabel = "banner_stitch";
        } else if (context instanceof MultiFitActivity) {
            adLabel = "banner_multi_fit";
        } else if (context instanceof TemplateActivity) {
            adLabel = "banner_template";
        } else if (context instanceof TemplateListActivity) {
            adLabel = "banner_template_list";
        } else if (context instanceof CropActivity) {
            adLabel = "banner_crop";
        } else if (context instanceof CutoutActivity) {
            adLabel = "banner_cutout";
        } else if (context instanceof MosaicActivity) {
            adLabel = "banner_mosaic";
        } else if (context instanceof PhotoSelectActivity) {
            adLabel = "banner_photo_select";
        } else if (context instanceof ShopActivity) {
            adLabel = "banner_shop";
        } else if (context instanceof ShopDetailsActivity) {
            adLabel = "banner_shop_details";
        } else {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.BannerAdsViewGroup);
            adLabel = typedArray.getString(StyleableRes.adLabel);
            removeViewsWhenDestroy = typedArray.getBoolean(StyleableRes.showAdsSpace, false);
            typedArray.recycle();
            // For other hosts, the config value is discarded and the frame's current minimum
            // height is kept.
            space = getMinimumHeight();
        }
        if (adLabel != null) this.bannerAdsContainer.setAdLabel(adLabel);
        // The filler's children survive only when the XML flag reads true, so activity-matched
        // hosts always lose them.
        if (!removeViewsWhenDestroy) this.bannerAdsSpace.removeAllViews();
        // This value is what the size callback's getMinimumHeight check reads.
        setMinimumHeight(space);
        setVisibility(VISIBLE);
        if (context instanceof NavigationBarColorProvider) setBackgroundColor(((NavigationBarColorProvider) context).navigationBarColor());
    }
}
