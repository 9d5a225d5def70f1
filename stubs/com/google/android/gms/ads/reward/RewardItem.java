package com.google.android.gms.ads.reward;

/** Stand-in for Google Mobile Ads' reward, handed to onRewarded; the app reads nothing of it. */
public interface RewardItem {
}
