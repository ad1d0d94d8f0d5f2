/*
 * Abstract full-screen base for rewarded agents; it adds only a server-side verification options
 * field for subclasses.
 */
package com.prisario.adv.base;

import android.content.Context;

import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;

public abstract class RewardedAdAgent extends FullScreenAd {
    protected ServerSideVerificationOptions verificationOptions;

    protected RewardedAdAgent(Context context, String groupName, String admobId) {
        super(context, groupName, admobId);
    }
}
