/*
 * Builds an intent that names a fragment class, an optional title, an optional icon and an
 * optional argument bundle, and this activity reads those extras back in onCreate to host that
 * fragment in one container and label the title bar. newIntent only turns a string resource id
 * into text before delegating to buildIntent. In onCreate, className is set from the intent before
 * the superclass runs, then the fragment is placed and given the intent extras as arguments. A
 * back press goes to the hosted fragment first and finishes the activity only if the fragment does
 * not consume it.
 */
package com.dorreno.commonui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import f.d.res.LayoutIds;
import f.d.res.ViewIds;

public class CommonFragmentActivity extends FragmentContainerActivity{

    public static Intent newIntent(Context context, String className, int titleId, int iconId,
                                   Class<? extends Fragment> cls, Bundle bundle) {
        // A titleId of 0 becomes a null title, so buildIntent leaves out the title extra entirely.
        return buildIntent(context, className,
                titleId == 0 ? null : context.getString(titleId),
                iconId, cls, bundle);
    }

    public static Intent buildIntent(Context context, String className, CharSequence title, int iconId,
                                     Class<? extends Fragment> cls, Bundle bundle) {
        Intent intent = new Intent(context, CommonFragmentActivity.class);
        // An empty or null className falls back to the fragment's class name, so the
        // "extra.activityname" extra is always present.
        intent.putExtra("extra.activityname",
                TextUtils.isEmpty(className) ? cls.getName() : className);
        if (!TextUtils.isEmpty(title))
            intent.putExtra("extra.title", title);
        if (iconId != 0)
            intent.putExtra("extra.title_icon", iconId);
        intent.putExtra("extra.fragcls", cls);
        if (bundle != null) {
            // The bundle is merged into the same extras as the "extra.*" keys, so the fragment's
            // arguments later contain those keys as well.
            intent.putExtras(bundle);
        }
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_fragment_container;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
        // The fragment may consume the back press
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) return;
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This is assigned before super.onCreate, so the field already holds the intent's name
        // while the superclass onCreate runs.
        className =getIntent().getStringExtra("extra.activityname");
        super.onCreate(savedInstanceState);

        String titleString = getIntent().getStringExtra("extra.title");
        int titleIcon = getIntent().getIntExtra("extra.title_icon", 0);
        // The intent must carry "extra.fragcls", as buildIntent always does, because getName is
        // called on this value without a null check.
        Class<? extends Fragment> fragmentClass = (Class<? extends Fragment>) getIntent()
                .getSerializableExtra("extra.fragcls");

        Fragment fragment = switchFragment(
                ViewIds.fragment_container, fragmentClass.getName(), fragmentClass);

        Bundle bundle = getIntent().getExtras();
        // Arguments are set only when the fragment has none, so an instance returned with
        // arguments of its own keeps them.
        if (bundle != null && fragment.getArguments() == null) {
            fragment.setArguments(bundle);
        }
        if (!TextUtils.isEmpty(titleString))
            titleBar.setTitle(titleString);
        if (titleIcon != 0)
            titleBar.setIcon(titleIcon);
    }
}
