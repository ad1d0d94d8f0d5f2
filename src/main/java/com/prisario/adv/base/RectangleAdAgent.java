/*
 * A banner agent that changes only two things, the fixed 300x250 medium-rectangle size and the
 * rectangle type it reports; loading and showing come from BannerAdAgent.
 */
package com.prisario.adv.base;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.prisario.adv.request.AdmobIdGroup;

/**
 * 矩形广告：300x250 的横幅广告
 */
public class RectangleAdAgent extends BannerAdAgent {

    protected RectangleAdAgent(Context context, String groupName, String admobId) {
        super(context, groupName, admobId);
    }

    @Override
    protected AdSize createAdSize() {
        return AdSize.MEDIUM_RECTANGLE;
    }

    @Override
    public int getType() {
        return AdmobIdGroup.TYPE_RECTANGLE;
    }
}
