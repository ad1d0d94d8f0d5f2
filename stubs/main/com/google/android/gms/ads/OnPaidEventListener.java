// Stand-in for Google Mobile Ads' OnPaidEventListener (play-services-ads is not served). Blank ads earn
// nothing, so no paid event is ever sent.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
