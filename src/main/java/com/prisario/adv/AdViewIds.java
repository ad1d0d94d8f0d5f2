package com.prisario.adv;

import photo.hd.video.beauty.camera.R;

/**
 * Ids of the asset views a native ad layout holds; a layout leaves out those it does not show.
 */
public abstract class AdViewIds {
    public static final int IMAGE = R.id.ad_image;
    public static final int HEADLINE = R.id.ad_headline;
    public static final int BODY = R.id.ad_body;
    public static final int CALL_TO_ACTION = R.id.ad_call_to_action;
    public static final int ICON = R.id.ad_icon;
    public static final int ADVERTISER = R.id.ad_advertiser;
    public static final int MEDIA = R.id.ad_media;
}
