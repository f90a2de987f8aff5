/*
 * Splash-style activity that waits for a delay, then opens one of two target activities and
 * finishes itself. scheduleJump posts message 0 to jumpHandler, whose callback is this class's
 * handleMessage; when it fires and canJump allows, jumpToNext picks the first target only while
 * the publicize screen has not yet been shown, forwards the incoming extra.from value and
 * finishes. Back and Home key presses are swallowed so the wait cannot be skipped, and onDestroy
 * removes a pending jump.
 */
package com.dorreno.commonui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import app.handler.WeakHandler;
import app.util.UpdatePreferences;
import app.intent.IntentHelper;

/**
 * 延迟跳转页面
 */
public abstract class DelayedJumpActivity extends BaseActivity implements WeakHandler.WeakHandlerCallback {

    private int fromType;

    protected abstract Class<? extends Activity> getFirstTargetClass();

    protected abstract boolean shouldUseFirstTarget();

    protected abstract Class<? extends Activity> getSecondTargetClass();

    public Handler jumpHandler = new WeakHandler(this);

    @Override
    public void handleMessage(Message message) {

        switch (message.what) {
            case 0:
                if (canJump()) {
                    jumpToNext();
                }
        }
    }

    protected void jumpToNext() {
        Intent intent;
        if (shouldUseFirstTarget() && !new UpdatePreferences(this).hasShownPublicize()) {
            intent = new Intent(this, getFirstTargetClass());
        } else {
            intent = new Intent(this, getSecondTargetClass());
        }
        intent.putExtra("extra.from", fromType);
        IntentHelper.startIntentSafely(this, intent);
        finish();
    }

    protected void scheduleJump(long delayMillis) {
        jumpHandler.sendEmptyMessageDelayed(0, delayMillis);
    }

    protected boolean canJump() {
        return true;
    }

    @Override
    protected boolean shouldShowBackButton() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Stays -1 when the launching intent has no extra.from; jumpToNext passes it on
            // unchanged.
            fromType = intent.getIntExtra("extra.from", -1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://back 键不响应
            case KeyEvent.KEYCODE_HOME://home 键不响应
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        jumpHandler.removeMessages(0);
        super.onDestroy();
    }

}
