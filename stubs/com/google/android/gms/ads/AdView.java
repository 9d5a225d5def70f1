package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

/** Stand-in for Google Mobile Ads' banner: a plain bar naming its ad unit once loadAd is called. */
public class AdView extends TextView {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        // One banner size only: the view takes the width its parent gives it.
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setText("Banner ad " + adUnitId);
        Log.i("AdView", "loadAd " + adUnitId);
    }
}
