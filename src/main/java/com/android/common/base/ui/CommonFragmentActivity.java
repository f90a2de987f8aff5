package com.android.common.base.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.android.IPM.R;

/**
 * 基础fragment容器
 */
public class CommonFragmentActivity extends BaseActivity
{

    /**
     * With no activity name, the fragment class name is used as the identifier.
     */
    public static Intent createIntent(Context context,
            CharSequence title,
            int titleIconResId,
            Class<? extends Fragment> fragClazz)
    {
        return createIntent(context, null, title, titleIconResId, fragClazz, null);
    }

    /**
     * 创建Activity Intent
     * 
     * @param context Context
     * @param acitivityName 标识activityName
     * @param title 标题
     * @param titleIconResId 标题图标资源
     * @param fragClazz 到Fragment
     * @param extras Fragment的参数
     * @return 返回Intent
     */
    public static Intent createIntent(Context context, String acitivityName, CharSequence title, int titleIconResId,
            Class<? extends Fragment> fragClazz, Bundle extras)
    {

        Intent i = new Intent(context, CommonFragmentActivity.class);
        // 设定唯一值，标识模块
        i.putExtra("extra.activityname", TextUtils.isEmpty(acitivityName) ? fragClazz.getName() : acitivityName);
        // 模块标题
        if (!TextUtils.isEmpty(title))
        {
            i.putExtra("extra.title", title);
        }

        // 模块标题图标
        if (titleIconResId != 0)
        {
            i.putExtra("extra.title_icon", titleIconResId);
        }
        // 模块的实现fragment
        i.putExtra("extra.fragcls", fragClazz);
        // 模块启动参数
        if (extras != null)
        {
            // Caller extras go into the same intent, so a key matching one of the "extra." keys
            // above overwrites it.
            i.putExtras(extras);
        }
        return i;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.single_fragment_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        activityName = getIntent().getStringExtra("extra.activityname");
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra("extra.title");
        int resourceId = getIntent().getIntExtra("extra.title_icon", 0);

        @SuppressWarnings("unchecked")
        Class<Fragment> fragmentClass = (Class<Fragment>)getIntent().getSerializableExtra("extra.fragcls");

        // The fragment class name is also used as the fragment's tag. A missing "extra.fragcls"
        // makes this throw.
        Fragment fragment = addFragment(R.id.fragment, fragmentClass.getName(), fragmentClass);

        // 传递参数
        Bundle params = getIntent().getExtras();
        // All intent extras, including the "extra." keys, become the arguments, but only when the
        // fragment has none yet.
        if (params != null && fragment.getArguments() == null)
        {
            fragment.setArguments(params);
        }
        // The title bar is hidden unless a title or an icon was supplied.
        if (!TextUtils.isEmpty(title) || resourceId != 0)
        {
            if (!TextUtils.isEmpty(title))
            {
                titleBar.setTitle(title);
            }
            if (resourceId != 0)
            {
                titleBar.setIcon(resourceId);
            }
        }
        else
        {
            titleBar.setVisibility(View.GONE);
        }
    }
}
