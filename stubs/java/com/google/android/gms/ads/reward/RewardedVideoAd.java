/*
 * Stand-in for Google Mobile Ads' rewarded video type, which the app only holds.
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAd {
}
