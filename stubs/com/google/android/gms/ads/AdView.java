// Stand-in for Google Play services ads' AdView (not served here): shows no ad and never loads one.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * No ad is served, so the listener is never told that one loaded.
     */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
        adListener = null;
    }
}
