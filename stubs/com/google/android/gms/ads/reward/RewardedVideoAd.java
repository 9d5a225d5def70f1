/*
 * Imitates the rewarded ad by posting its listener callbacks to the main looper.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for Google Mobile Ads' rewarded video. loadAd reports the ad loaded on the main looper,
 * never inside loadAd; show() plays it through at once: opened, started, rewarded, closed.
 */
public class RewardedVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final String adUnitId, AdRequest adRequest) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                Log.i("RewardedVideoAd", "loaded " + adUnitId);
                // Unlike the real ad, this load never fails, so onRewardedVideoAdFailedToLoad is
                // never called.
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Log.i("RewardedVideoAd", "show");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewarded(new RewardItem() {
                });
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void pause(Context context) {
        Log.i("RewardedVideoAd", "pause");
    }

    public void resume(Context context) {
        Log.i("RewardedVideoAd", "resume");
    }

    public void destroy(Context context) {
        Log.i("RewardedVideoAd", "destroy");
    }
}
