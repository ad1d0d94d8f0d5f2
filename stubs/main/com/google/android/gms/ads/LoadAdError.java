// Stand-in for Google Mobile Ads' LoadAdError (play-services-ads is not served): why a load failed.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
