// Stand-in for Google Play services ads' AdView (not served here): shows no ad and never loads one.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * No ad is served, so the listener is never told that one loaded.
     */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
