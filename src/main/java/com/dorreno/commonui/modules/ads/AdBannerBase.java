/*
 * Builds a Google Mobile Ads banner AdView and a small close label inside this FrameLayout on the
 * first loadAd, then sends a new ad request on every call. onAdLoaded makes the label and this
 * layout visible. Tapping the label asks the optional OnCloseListener. Unless that listener
 * vetoes, destroyAd removes both views, destroys the AdView and hides the layout, and the next
 * loadAd rebuilds everything.
 */
package com.dorreno.commonui.modules.ads;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.util.ScreenMetrics;
import f.d.res.AppDefaults;
import f.d.res.AppStrings;
import f.d.res.ColorRes;

public abstract class AdBannerBase extends FrameLayout {
    private AdView adView;
    private OnCloseListener closeListener;

    /**
     * Returning false from canClose vetoes a close; with no listener set, a tap always closes.
     */
    public interface OnCloseListener{
        public boolean canClose();
    }

    public AdBannerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initAdView(Activity activity, String adUnitId){
        final TextView textView = new TextView(activity);
        adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                textView.setVisibility(View.VISIBLE);
                // Shows the outer layout, not only the AdView.
                AdBannerBase.this.setVisibility(View.VISIBLE);
            }
        });
        // The AdView is added before the label, so the FrameLayout draws the label on top of the
        // banner.
        addView(adView);

        textView.setText(AppStrings.closeAd);
        textView.setTextSize(8);
        textView.setTextColor(getResources().getColor(ColorRes.backgroundColor));
        textView.setBackgroundResource(AppDefaults.adCloseBackground);
        // Hidden until an ad loads.
        textView.setVisibility(View.GONE);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(closeListener != null && !closeListener.canClose()) {
                    return;
                }
                destroyAd();
            }
        });
        // 5 dp horizontal and 2 dp vertical padding, converted to pixels.
        int h = ScreenMetrics.dpToPx(5);
        int v = ScreenMetrics.dpToPx(2);
        textView.setPadding(h, v, h, v);
        textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(textView);
    }

    /**
     * After the first call adView is null, so a repeat call only clears and hides again.
     */
    public void destroyAd(){
        removeAllViews();
        if(adView != null) {
            adView.destroy();
            adView = null;
        }
        setVisibility(View.GONE);
    }

    public void loadAd(Activity activity, String adUnitId){
        // Views are built only when adView is null; a later call with another adUnitId reuses the
        // existing AdView and its first unit id.
        if(adView == null) {
            initAdView(activity, adUnitId);
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }
}
