/*
 * Activity base that shows fragments in a container by tag, creating each through its no-argument
 * constructor on first use and reusing the existing instance afterwards. Every switch replaces the
 * container content and adds a back-stack entry, and finish notifies each attached BaseFragment
 * through onActivityFinish before closing.
 */
package com.dorreno.commonui.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.IPM.R;

import java.util.List;

/**
 * 含有switchFragment功能的Activity基类
 */
public abstract class FragmentContainerActivity extends BaseActivity {

    /**
     * 切换Fragment
     *
     * @param index     容器id
     * @param tag       tag
     * @param clazz     class
     * @return fragment
     */
    protected Fragment switchFragment(int index, String tag, Class<? extends Fragment> clazz) {
        // A fragment already registered under this tag is reused; otherwise a new one is built,
        // and a reflection failure returns null without starting any transaction.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        boolean isAdd = false;
        if(fragment == null) {
            isAdd = true;
            try {
                fragment = clazz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
                return null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return null;
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // New fragments come in with enter/hold, reused ones with hold/exit.
        if(isAdd) {
            transaction.setCustomAnimations(R.anim.enter, R.anim.hold);
        } else {
            transaction.setCustomAnimations(R.anim.hold, R.anim.exit);
        }
        transaction.replace(index, fragment, tag);
        transaction.addToBackStack(null);
        transaction.commit();
        return fragment;
    }

    @Override
    public void finish() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for(Fragment fragment : fragments) {
            if(fragment instanceof BaseFragment){
                ((BaseFragment) fragment).onActivityFinish();
            }
        }
        super.finish();
    }
}
