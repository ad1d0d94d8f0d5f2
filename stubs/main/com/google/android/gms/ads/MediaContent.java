// Stand-in for Google Mobile Ads' MediaContent (play-services-ads is not served): the media of a native ad.
package com.google.android.gms.ads;

public final class MediaContent {
    private final VideoController videoController = new VideoController();

    public VideoController getVideoController() {
        return videoController;
    }
}
