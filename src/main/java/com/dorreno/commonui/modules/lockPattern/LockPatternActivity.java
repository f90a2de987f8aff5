/*
 * Presents a pattern-lock screen that verifies, sets or clears the stored pattern, depending on an
 * int mode read from the extra "extra.task_id". onCreate marks the window secure, reads the mode
 * and calls initViews, which binds the views, sets the title, message and hint button, and
 * registers patternListener. All the work happens in onComplete. There the drawn dots become a
 * string that LockPatternUtils checks, saves or clears. Each successful path ends through a 500 ms
 * delayed Runnable posted via ToastHelper. In verify mode the screen also returns RESULT_OK with
 * "extra.UNLOCK_RESULT" set to true.
 */
package com.dorreno.commonui.modules.lockPattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.base.BaseActivity;

import f.d.res.AppStrings;
import f.d.res.LayoutIds;
import f.d.res.ViewIds;
import app.intent.IntentHelper;

import java.util.List;

public class LockPatternActivity extends BaseActivity {
    private PatternLockView patternView;
    private TextView messageView;
    /**
     * 1: 验证密码; 2: 设置密码; 3: 清除密码
     */
    private int mode;
    /**
     * Used only in mode 2 to hold the first drawing until the confirming one; a mismatch resets
     * both fields to false and "".
     */
    private boolean hasFirstPattern = false;
    private String firstPattern = "";
    /**
     * 解锁状态
     */
    private boolean unlockSucceeded = false;

    private PatternLockViewListener patternListener = new PatternLockViewListener(){
        @Override
        public void onCleared() {
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            switch (mode) {
                case 1: {
                    // On failure checkPattern has already cleared or marked the pattern and shown
                    // a toast, so the user can simply draw again.
                    if(checkPattern(pattern)) {
                        unlockSucceeded = true;
                        // The result is set before the delayed finish, so the caller receives it
                        // when the activity closes.
                        Intent intent = new Intent();
                        intent.putExtra("extra.UNLOCK_RESULT", unlockSucceeded);
                        setResult(Activity.RESULT_OK, intent);
                        ToastHelper.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);
                    }
                    break;
                }
                case 2: {
                    String patternStr = PatternLockUtils.patternToString(patternView, pattern);
                    // The first drawing is stored, the board is cleared and the message switches
                    // to the draw-again prompt.
                    if (!hasFirstPattern) {
                        hasFirstPattern = true;
                        firstPattern = patternStr;
                        patternView.clearPattern();
                        updateMessage();
                    } else {
                        if(firstPattern.equals(patternStr)) {
                            // The same view mode that checkPattern sets on a correct pattern; the
                            // confirmed string becomes the saved password.
                            patternView.setViewMode(0);
                            LockPatternUtils.savePassword(LockPatternActivity.this, patternStr);
                            ToastHelper.showShortToastRes(AppStrings.passwordSaved);
                            ToastHelper.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                        } else {
                            // A mismatch restarts from the first drawing; the clear and message
                            // refresh wait 500 ms, so the marked pattern stays shown until then.
                            patternView.setViewMode(2);
                            hasFirstPattern = false;
                            firstPattern = "";
                            ToastHelper.showShortToastRes(AppStrings.patternMismatch);
                            ToastHelper.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    patternView.clearPattern();
                                    updateMessage();
                                }
                            }, 500);
                        }

                    }
                    break;
                }
                case 3: {
                    // Only a correct pattern clears the password; a wrong one or no saved password
                    // leaves everything unchanged.
                    if(checkPattern(pattern)) {
                        LockPatternUtils.clearPassword(LockPatternActivity.this);
                        ToastHelper.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                patternView.clearPattern();
                                finish();
                            }
                        }, 500);
                    }
                    break;
                }
            }
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> pattern) {
        }

        @Override
        public void onStarted() {

        }
    };

    /**
     * Starts the screen without expecting a result; mode travels in "extra.task_id".
     */
    public static void startLockPattern(Context context, int mode) {
        Intent intent = new Intent();
        intent.setClass(context, LockPatternActivity.class);
        intent.putExtra("extra.task_id", mode);
        IntentHelper.startIntentSafely(context, intent);
    }

    /**
     * Uses request code 1001; the returned intent can be tested with
     * LockPatternUtils.isUnlockResult.
     */
    public static void startLockPatternForResult(Activity context, int mode) {
        Intent intent = new Intent();
        intent.setClass(context, LockPatternActivity.class);
        intent.putExtra("extra.task_id", mode);
        IntentHelper.startIntentForResult(context, intent, 1001);
    }

    private void updateTitle() {
        // Any mode other than 1, 2 or 3 leaves the title unchanged.
        switch (mode) {
            case 2: {
                titleBar.setTitle(AppStrings.setPasswordTitle);
                break;
            }
            case 3: {
                titleBar.setTitle(AppStrings.removePasswordTitle);
                break;
            }
            case 1: {
                titleBar.setTitle(AppStrings.verifyPasswordTitle);
                break;
            }
        }
    }
    private void updateMessage() {
        // Only mode 2 picks its prompt from hasFirstPattern; modes 1 and 3 always ask for a
        // drawing.
        switch (mode) {

            case 2: {
                if(hasFirstPattern) {
                    messageView.setText(AppStrings.drawPatternAgain);
                }else {
                    messageView.setText(AppStrings.drawPattern);
                }
                break;
            }
            case 3: {
                messageView.setText(AppStrings.drawPattern);
                break;
            }
            case 1: {
                messageView.setText(AppStrings.drawPattern);
                break;
            }
        }
    }
    private boolean checkPattern(List<PatternLockView.Dot> pattern) {
        // checkPassword returns -1 when no password is stored, 1 on a match and 0 otherwise; -1
        // clears the board, 1 marks it and returns true, and 0 marks it as wrong and leaves it
        // shown.
        int state = LockPatternUtils.checkPassword(this, PatternLockUtils.patternToString(patternView, pattern));
        if(state == -1) {
            patternView.clearPattern();
            ToastHelper.showShortToastRes(AppStrings.noPasswordSet);
            return false;
        } else if(state == 1) {
            patternView.setViewMode(0);
            return true;
        } else {
            patternView.setViewMode(2);
            ToastHelper.showShortToastRes(AppStrings.wrongPassword);
            return false;
        }
    }
    protected void initViews() {
        // Title, message and hint visibility all depend on mode, so onCreate must set mode before
        // this runs.
        updateTitle();
        messageView = (TextView) findViewById(ViewIds.messageText);
        patternView = (PatternLockView) findViewById(ViewIds.patternLockView);
        View hintBtn = findViewById(ViewIds.hintButton);
        // 只有在验证或者清除密码时才显示该按钮
        if(ToastHelper.getApplication() instanceof LockPatternCallback) {
            if (1 == mode || 3 == mode) {
                hintBtn.setVisibility(View.VISIBLE);
                hintBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((LockPatternCallback) ToastHelper.getApplication()).onLockPatternAction(LockPatternActivity.this);
                    }
                });
            } else {
                hintBtn.setVisibility(View.INVISIBLE);
            }
        } else {
            hintBtn.setVisibility(View.INVISIBLE);
        }
        updateMessage();
        // The listener is registered last, so its callbacks only run once both view fields are
        // assigned.
        patternView.addPatternLockListener(patternListener);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activityLockPattern;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and showing the window on non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        if(getIntent().hasExtra("extra.task_id")) {
            mode = getIntent().getIntExtra("extra.task_id", 0);
        }
        initViews();
    }


}
