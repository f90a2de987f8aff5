/*
 * Base activity that wraps each subclass layout inside a shared frame with a title bar, tool bar
 * and edge-to-edge status bar, and sends loading and dialog calls through one lazily created
 * DialogHelper. onCreate installs the base frame, inflates getLayoutId() into its content area,
 * and registers the instance in a static per-class map, so opening a second instance of the same
 * class finishes the first. Messages posted to handler reach handleMessage only while the activity
 * is not finishing and onDestroy has not run. onDestroy dismisses loading and cancels HTTP
 * requests and executor tasks tagged with this activity, then drops the handler and its map entry.
 * Activities started through the animation helpers carry a flag that makes their own finish play
 * the exit animation.
 */
package com.dorreno.commonui.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import lib.analytics.agent.PageTracker;
import app.handler.WeakHandler;
import app.http.HttpRequest;
import app.task.AppExecutors;
import app.util.FontScaleManager;
import com.android.IPM.R;
import f.d.res.LayoutIds;
import f.d.res.ViewIds;
import app.intent.WindowHeightAdjuster;

import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.modules.update.UpdateManager;
import com.dorreno.commonui.widget.DialogHandle;
import com.dorreno.commonui.widget.DialogHelper;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * 基类Activity
 */
public abstract class BaseActivity extends AppCompatActivity {

    // 每个Activity类只保留一个实例，新实例创建时会关闭旧实例
    private static final WeakHashMap<String, WeakReference<BaseActivity>> activityCache = new WeakHashMap<>();
    /**
     * Attached in setContentView only on Lollipop and later, so it stays null on older devices,
     * which is why onResume checks it.
     */
    private WindowHeightAdjuster statusBarHelper;

    /**
     * Drops messages once onDestroy has nulled handler or the activity is finishing, so subclasses
     * never handle messages for a closing screen.
     */
    private WeakHandler.WeakHandlerCallback handlerCallback = new WeakHandler.WeakHandlerCallback() {
        @Override
        public void handleMessage(Message message) {
            if (BaseActivity.this.handler != null && !BaseActivity.this.isFinishing()) {
                BaseActivity.this.handleMessage(message);
            }
        }
    };

    public Handler handler = new WeakHandler(handlerCallback);

    protected DialogHelper dialogHelper;

    protected TitleBar titleBar;
    protected ToolBar toolBar;
    public UpdateManager updateManager;

    /**
     * Filled lazily by findCachedInstance with the runtime class name, which is the key into
     * activityCache.
     */
    protected String className;

    /**
     * True when the launching intent carried extra.has_anim, as set by startActivityWithAnim;
     * finish then plays the matching exit animation.
     */
    private boolean hasAnim = false;

    protected abstract int getLayoutId();

    public void handleMessage(Message message) {

    }

    protected void unregisterEvents() {
        AppExecutors.getInstance().cancel(this, true);
    }

    /**
     * show Loading
     */
    public void showLoading(int count) {
        getDialogHelper().showLoading(count);
    }

    public void showLoadingMessage(String string) {
        getDialogHelper().showLoadingMessage(string);
    }

    public void showProgress(int progress) {
        getDialogHelper().showProgress(progress);
    }

    /**
     * hide Loading
     */
    public void dismissLoading() {
        getDialogHelper().dismiss();
    }

    public DialogHandle showDialogWithId(int msgId, boolean cancelable) {
        return getDialogHelper().showDialogWithId(msgId, cancelable);
    }

    public DialogHandle showDialogMessage(String msg) {
        return getDialogHelper().showDialogMessage(msg);
    }

    public DialogHandle showDialogWithOptions(boolean cancelable, DialogInterface.OnCancelListener listener) {
        return getDialogHelper().showDialogWithOptions(cancelable, listener);
    }

    public DialogHandle showDefaultDialog() {
        return getDialogHelper().showDefaultDialog();
    }

    public DialogHandle showCancelableDialog(DialogInterface.OnCancelListener listener) {
        return getDialogHelper().showCancelableDialog(listener);
    }

    public DialogHandle showCancelableLoading(boolean cancelable) {
        return getDialogHelper().showCancelableLoading(cancelable);
    }

    /**
     * Runs from setContentView each time a layout is set. Returning false from
     * shouldShowBackButton hides the whole title bar, not only its back button.
     */
    public void initTitleBar(){
        titleBar = (TitleBar) findViewById(ViewIds.title_bar);
        if(titleBar != null){
            setSupportActionBar(titleBar);
            if (shouldShowBackButton()) {
                titleBar.setLeftClickListener(new TitleBar.LeftClickListener() {
                    @Override
                    public void onClick() {
                        onBackPressed();
                    }
                });
            } else {
                titleBar.setVisibility(View.GONE);
            }
        }
    }

    public void addTitleBarAction(int iconResourceId, TitleBar.RightClickListener listener) {
            titleBar.setRightButton(iconResourceId, listener);
    }

    @Override
    public void setTitle(int resid) {
            titleBar.setTitle(resid);
            super.setTitle(resid);
    }

    @Override
    public void setTitle(CharSequence title) {
            titleBar.setTitle(title);
            super.setTitle(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1004 with RESULT_OK runs the update manager's pending action; every result
        // still reaches the superclass afterwards.
        if (requestCode == 1004 && resultCode == RESULT_OK) {
            if(updateManager != null) {
                updateManager.runPendingAction();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the live instance registered for this class, or null when none was registered or it
     * has been garbage collected; also fills className on first use.
     */
    private BaseActivity findCachedInstance() {
        if (this.className == null) {
            this.className = this.getClass().getName();
        }
        WeakReference<BaseActivity> cachedReference = activityCache.get(this.className);
        return cachedReference != null ? cachedReference.get() : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through the overridden setContentView, so the title bar, tool bar and status-bar
        // setup run against the base frame.
        setContentView(LayoutIds.activity_base);

        View view;

        int layoutId = getLayoutId();
        // A layout id of 0 leaves the content area empty, for subclasses that build their views in
        // code.
        if (layoutId != 0) {
            view = LayoutInflater.from(this).inflate(layoutId, null);
            ((ViewGroup) findViewById(ViewIds.content)).addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Only one instance per class is kept: an older instance still in the cache is finished
        // and replaced by this one.
        BaseActivity cached = findCachedInstance();
        if(cached != null){
            cached.finish();
        }
        synchronized (activityCache) {
            activityCache.put(className, new WeakReference<>(this));
        }
        try {
            Intent intent = getIntent();
            // Any failure reading the extra leaves hasAnim false, so finish keeps the default
            // transition.
            hasAnim = intent.getBooleanExtra("extra.has_anim", false);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        HttpRequest.cancelByTag(this);
        unregisterEvents();
        super.onDestroy();
        // Nulling the handler makes handlerCallback drop any message still queued.
        handler = null;
        // Removes the entry only if it still points here; when a newer instance of the same class
        // has already replaced it, that newer entry is kept.
        if(findCachedInstance() == this) {
            synchronized (activityCache) {
                activityCache.remove(className);
            }
        }
    }

    protected boolean shouldShowBackButton() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onActivityResume(this);
        // Font scaling is re-evaluated on every resume, so a setting changed while the screen was
        // hidden applies on return.
        new FontScaleManager(this).applyIfEnabled();
        ToastHelper.post(new Runnable() {
            @Override
            public void run() {
                if(statusBarHelper != null) {
                    statusBarHelper.refresh();
                }
            }
        });
    }

    /**
     * Created on first use; BaseFragment reuses this same helper when hosted here, so dialogs from
     * the activity and its fragments share one state.
     */
    protected DialogHelper getDialogHelper() {
        if (dialogHelper == null) {
            dialogHelper = new DialogHelper(this);
        }
        return dialogHelper;
    }

    public void startActivityWithAnimForResult(Intent intent, int requestCode) {
        // The flag makes the started BaseActivity play hold/exit when it finishes, mirroring the
        // enter/hold transition used here.
        intent.putExtra("extra.has_anim", true);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.enter, R.anim.hold);
    }

    public void startActivityWithAnim(Intent intent) {
        intent.putExtra("extra.has_anim", true);
        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.hold);
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initTitleBar();
        toolBar = (ToolBar) findViewById(ViewIds.tool_bar);

        // On Lollipop and later the content is laid out behind the navigation bar with a
        // transparent status bar, and a WindowHeightAdjuster is attached and later refreshed on
        // each resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            statusBarHelper = WindowHeightAdjuster.attachTo(this);
        }
    }
    @Override
    public void finish() {
        super.finish();
        // Only activities opened through the animation helpers play the exit animation; others
        // keep the default transition.
        if(hasAnim) {
            overridePendingTransition(R.anim.hold, R.anim.exit);
        }
    }

}
