// Stand-in for Google Play services ads' AdListener (not served here): callbacks the stand-in AdView never fires.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
