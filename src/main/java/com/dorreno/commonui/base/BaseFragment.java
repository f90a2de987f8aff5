/*
 * Base fragment that borrows the title bar and tool bar of its hosting BaseActivity and reapplies
 * its own title, subtitle and tool-bar items to them when created or marked visible. onAttach
 * captures the host activity and its bars, onActivityCreated and markVisible push the fragment's
 * state onto them, and onDestroyView dismisses loading and cancels executor tasks tagged with the
 * fragment. A fragmentVisible flag, set by markVisible and markHidden, decides whether onResume
 * and onPause also raise onShow and onInvisible. Dialogs go through the host's DialogHelper when
 * the host is a BaseActivity, otherwise through a helper built for the host activity.
 */
package com.dorreno.commonui.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import lib.analytics.agent.PageTracker;
import app.handler.WeakHandler;
import app.task.AppExecutors;
import com.android.IPM.R;

import com.dorreno.commonui.widget.DialogHandle;
import com.dorreno.commonui.widget.DialogHelper;

import java.util.ArrayList;

/**
 * base Fragment
 */
public abstract class BaseFragment extends Fragment{

    /**
     * Set in onCreateView; findRootViewById needs it, so it only works after the view is created.
     */
    protected View rootView;

    private String toolBarTitle;
    private int toolBarIcon;
    private String toolBarSubtitle;
    /**
     * Items added through addToolBarItem, kept so updateToolBar can rebuild the shared tool bar
     * after another fragment has changed it.
     */
    private ArrayList<TabItem> toolBarItems;
    private ToolBar toolBar;

    protected DialogHelper dialogHelper;

    protected TitleBar titleBar;

    /**
     * Delivers to onMessage only while the handler is set and the host activity is attached and
     * not finishing.
     */
    private WeakHandler.WeakHandlerCallback messageCallback = new WeakHandler.WeakHandlerCallback() {
        @Override
        public void handleMessage(Message message) {
            if (BaseFragment.this.handler != null && BaseFragment.this.activity != null && !BaseFragment.this.activity.isFinishing()) {
                BaseFragment.this.onMessage(message);
            }
        }
    };

    public Handler handler = new WeakHandler(messageCallback);

    protected int getLayoutId() {
        return 0;
    }

    public void onMessage(Message message) {
    }

    protected View findRootViewById(int resourceId) {
        return rootView.findViewById(resourceId);
    }

    /**
     * Set in onAttach and null before it; the animation helpers and getDialogHelper read it.
     */
    public Activity activity = null;

    protected void unregisterEvents(){
    	AppExecutors.getInstance()
    	.cancel(this,true);
    }

    /**
     * hide Loading
     */
    public void dismissLoading() {
        getDialogHelper().dismiss();
    }

    public DialogHandle showDialogWithOptions(boolean cancelable, DialogInterface.OnCancelListener listener) {
        return getDialogHelper().showDialogWithOptions(cancelable, listener);
    }

    public DialogHandle showDefaultDialog() {
        return getDialogHelper().showDefaultDialog();
    }


    public void startActivityWithAnimForResult(Intent intent, int requestCode) {
        intent.putExtra("extra.has_anim", true);
        startActivityForResult(intent, requestCode);
        // The transition is applied on the host activity because Fragment has no
        // overridePendingTransition of its own.
        activity.overridePendingTransition(R.anim.enter, R.anim.hold);
    }

    public void startActivityWithAnim(Intent intent) {
        intent.putExtra("extra.has_anim", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter, R.anim.hold);
    }

    protected int getTitleResId(){
        return 0;
    }

    protected String getTitleText() {
        return null;
    }

    /**
     * Title and subtitle are cached even when no tool bar is present, so updateToolBar can apply
     * them later.
     */
    public void setToolBarSubtitle(String subtitle) {
        toolBarSubtitle = subtitle;
        if (toolBar != null) {
            toolBar.setSubTitle(subtitle);
        }
    }

    public void setToolBarTitle(String title) {
        toolBarTitle = title;
        if (toolBar != null) {
            toolBar.setTitle(title);
        }
    }

    /**
     * Returns null and records nothing when the host supplied no tool bar.
     */
    public TabItem addToolBarItem(int titleResId,int iconResId) {
        if (toolBar != null) {
            TabItem item = toolBar.addItemByResId(titleResId,iconResId);
            if (toolBarItems == null) {
                toolBarItems = new ArrayList<>();
            }
            toolBarItems.add(item);
            return item;
        }
        return null;
    }

    protected void updateToolBar(){
        if (toolBar != null) {
            if (shouldShowToolBar()) {
                toolBar.setVisibility(View.VISIBLE);
                toolBar.setIcon(toolBarIcon);
                toolBar.setTitle(toolBarTitle);
                toolBar.setSubTitle(toolBarSubtitle);
                // Clearing first keeps items from an earlier call or from another fragment from
                // piling up on the shared tool bar.
                toolBar.clearItems();
                toolBar.addItems(toolBarItems);
            } else {
                toolBar.setVisibility(View.GONE);
            }
        }
    }

    protected void updateTitleBar(){
        if (titleBar != null) {
            if (shouldShowTitleBar()) {
                titleBar.setVisibility(View.VISIBLE);
                // A non-zero resource id wins over getTitleText; a null or empty text leaves the
                // current title in place.
                int titleResId = getTitleResId();
                if(titleResId != 0) {
                    titleBar.setTitle(titleResId);
                } else {
                    String title = getTitleText();
                    if (!TextUtils.isEmpty(title)) {
                        titleBar.setTitle(title);
                    }
                }
            } else {
                titleBar.setVisibility(View.GONE);
            }
        }
    }

    protected boolean shouldShowTitleBar() {
        return true;
    }

    protected boolean shouldShowToolBar() {
        return false;
    }

    protected DialogHelper getDialogHelper() {
        if (dialogHelper == null) {
            // Sharing the activity's helper means dismissLoading here also dismisses loading
            // started by the activity.
            if (activity instanceof BaseActivity) {
                dialogHelper = ((BaseActivity) activity).getDialogHelper();
            } else {
                dialogHelper = new DialogHelper(activity);
            }
        }
        return dialogHelper;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateTitleBar();
        updateToolBar();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
            if (activity instanceof BaseActivity) {
                // These references come from the activity's setContentView; when they are null the
                // title-bar and tool-bar update methods do nothing.
                titleBar = ((BaseActivity) activity).titleBar;
                toolBar = ((BaseActivity) activity).toolBar;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        dismissLoading();
        unregisterEvents();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        PageTracker.onPageEnd(getClass().getName());
        // onInvisible and onShow follow pause and resume only for a fragment currently marked
        // visible.
        if (fragmentVisible) {
            onInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PageTracker.onPageStart(getClass().getName());
        if (fragmentVisible) {
            onShow();
        }
    }

    private boolean fragmentVisible = false;

    public boolean onBackPressed() {
        return false;
    }

    /**
     * Marks the fragment as the one on screen, raises onShow, then pushes its title and tool-bar
     * state onto the shared bars.
     */
    public void markVisible() {
            fragmentVisible = true;
            onShow();
            updateTitleBar();
            updateToolBar();
    }

    public void markHidden() {
            fragmentVisible = false;
            onInvisible();
    }

    public void onInvisible() {
    }

    public void onShow() {

    }

    public void onFirstShow() {
    }

    public void onHide() {
    }

    public void onActivityFinish() {

    }
}
