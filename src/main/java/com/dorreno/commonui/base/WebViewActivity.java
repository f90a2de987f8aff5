/*
 * Opens a web page screen: launch packs a title, a url and a reset-title flag into extras and
 * starts this activity through IntentHelper. onCreate places a WebFragment in the shared container
 * under the tag "WebViewFragment" and applies the title. The url and flag extras are not read in
 * this class. A back press goes to the fragment first and finishes the activity only when the
 * fragment does not consume it.
 */
package com.dorreno.commonui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import f.d.res.LayoutIds;
import f.d.res.ViewIds;
import app.intent.IntentHelper;

public class WebViewActivity extends FragmentContainerActivity{

    private WebFragment webFragment;

    public static void launch(Context mContext, String title, String url, boolean
            needResetTitle) {
        Intent intent=new Intent();
        intent.setClass(mContext,WebViewActivity.class);
        // An empty title or url is left out of the intent, while the needResetTitle flag is always
        // put.
        if(!TextUtils.isEmpty(title)){
            intent.putExtra("extra.title",title);
        }
        if(!TextUtils.isEmpty(url)){
            intent.putExtra("extra.url",url);
        }
        intent.putExtra("extra.webtitle", needResetTitle);
        IntentHelper.startIntentSafely(mContext, intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_fragment_container;
    }

    private void initFragment(String title) {
        Fragment fragment = switchFragment(ViewIds.fragment_container,
                "WebViewFragment", WebFragment.class);
        // If switchFragment returns null, webFragment stays null and every back press simply
        // finishes the activity.
        if (fragment != null) {
            webFragment = (WebFragment) fragment;
        }

        if (!TextUtils.isEmpty(title)) {
            // The title goes through the activity's setTitle, not through titleBar as in
            // CommonFragmentActivity.
            setTitle(title);
        }
    }

    @Override
    public void onBackPressed() {
        // While webFragment.onBackPressed() is true the back press is swallowed and the activity stays
        // open.
        if (webFragment != null
                && webFragment.onBackPressed())
            return;
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing title extra gives null, which initFragment skips, so the default title stays.
        initFragment(getIntent().getStringExtra("extra.title"));
    }
}
