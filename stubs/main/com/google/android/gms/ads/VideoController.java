// Stand-in for Google Mobile Ads' VideoController (play-services-ads is not served): the sound of an ad's video.
package com.google.android.gms.ads;

public final class VideoController {
    private boolean muted;

    public void mute(boolean mute) {
        muted = mute;
    }
}
