/*
 * A native ad container that wraps each ad in an extension layout with a colored divider, and
 * gives the ad's button a rounded background. setAd inflates the wrapper and inflates the base
 * class's ad layout into its NativeAdView. It then binds the ad and adds the result, replacing any
 * previous views. Colors are read at bind time, so the setters only affect later setAd calls.
 */
package com.prisario.adv.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.prisario.adv.NativeAdsContainer;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.DownloaderFactory;
import com.mirezo.library.Logger;

public class ExtensionNativeAdsContainer extends NativeAdsContainer {
    public static final int DIVIDER_COLOR_ON_DARK_BACKGROUND = 0xffbec0c5;
    public static final int DIVIDER_COLOR_ON_LIGHT_BACKGROUND = 0xffe5e7ea;
    /**
     * Defaults to the color for dark backgrounds; DIVIDER_COLOR_ON_LIGHT_BACKGROUND is the
     * alternative.
     */
    private int dividerColor = DIVIDER_COLOR_ON_DARK_BACKGROUND;
    private int buttonColor = 0xff257ef9;

    public ExtensionNativeAdsContainer(Context context) {
        super(context);
    }

    public ExtensionNativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected NativeAdView bindNativeAdView(NativeAdView adView, NativeAd ad) {
        // Layouts without this button are still bound; only the styling is skipped. The corner
        // radius is 10dp converted to pixels.
        TextView buttonView = adView.findViewById(ExtensionViewIds.button);
        if (buttonView != null) {
            buttonView.setBackground(DownloaderFactory.createRoundedBackground(
                    DensityUtil.dp2px(getContext(), 10.0f), buttonColor));
        }
        return super.bindNativeAdView(adView, ad);
    }


    @Override
    public void setAd(NativeAd nativeAd) {
        if (Logger.DEBUG) {
            Log.v("NativeAdsContainer", nativeAd.toString() + " setAd");
        }
        // With no ad layout id set, the call returns before removing views, so whatever was shown
        // stays.
        if (mInflateLayoutId == 0) {
            return;
        }
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated against this container without attaching, so it gets layout params from this
        // parent before addView.
        View extensionView = inflater.inflate(ExtensionLayoutIds.extensionLayout,
                this, false);
        extensionView.findViewById(ExtensionViewIds.divider).setBackgroundColor(dividerColor);
        NativeAdView adView = extensionView.findViewById(ExtensionViewIds.nativeAdView);
        inflater.inflate(mInflateLayoutId, adView, true);
        bindNativeAdView(adView, nativeAd);
        addView(extensionView);
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

}
