// Stand-in for Google Mobile Ads' ServerSideVerificationOptions (play-services-ads is not served): the options a
// rewarded ad sends for server-side checks; the project only holds one.
package com.google.android.gms.ads.rewarded;

public final class ServerSideVerificationOptions {
}
