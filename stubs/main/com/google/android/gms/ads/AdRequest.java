// Stand-in for Google Mobile Ads' AdRequest (play-services-ads is not served): the request the app builds and hands to loads.
package com.google.android.gms.ads;

public class AdRequest {

    protected AdRequest(Builder builder) {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
