/*
 * Gesture-pattern screen with three modes taken from the "extra.task_id" extra: 1 unlocks, 2 sets
 * a new pattern and 3 deletes the stored one. A LockPatternChecker verifies, saves and clears the
 * pattern, and the view's listener dispatches each finished gesture by mode. Setting needs the
 * same gesture twice, compared through patternToString, with firstPatternEntered and firstPattern
 * holding the first attempt. If the extra is missing, mode stays 0, so no hint is set and gestures
 * do nothing.
 */
package com.android.IPM.module.lockPattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.android.IPM.R;
import com.android.IPM.activity.base.BaseActivity;
import com.android.IPM.util.NavigationHelper;
import com.android.common.utils.AppSession;
import com.android.common.widget.DisplayMode;
import com.android.common.widget.LockPatternView;
import com.android.common.widget.OnPatternListener;
import com.android.common.widget.PatternCell;

import java.util.List;

public class LockPatternActivity extends BaseActivity {

    /**
     * Uses request code 1, so the caller's onActivityResult must match it to read
     * "extra.UNLOCK_RESULT".
     */
    public static void startForResult(Activity context, int mode) {
        Intent intent = new Intent();
        intent.setClass(context, LockPatternActivity.class);
        intent.putExtra("extra.task_id", mode);
        NavigationHelper.startActivityForResult(context, intent, 1);
    }

    public static void start(Context context, int mode) {
        Intent intent = new Intent();
        intent.setClass(context, LockPatternActivity.class);
        intent.putExtra("extra.task_id", mode);
        NavigationHelper.startActivity(context, intent);
    }

    int mode; //模式
    LockPatternChecker patternStore;

    // -- 供设置模式用

    boolean firstPatternEntered = false;
    /**
     * Holds the first attempt in set mode; it is reset to empty whenever the second attempt does
     * not match.
     */
    String firstPattern = "";

    private TextView hintText;
    LockPatternView lockPatternView;

    boolean unlocked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra("extra.task_id")) {
            mode = getIntent().getIntExtra("extra.task_id", 0);
        }

        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_pattern;
    }

    protected void initViews() {
        titleBar.setTitle("手势密码");

        hintText = (TextView) findViewById(R.id.tv_des);
        lockPatternView = (LockPatternView) findViewById(R.id.lpv_lock);

        updateHint();

        // Must exist before the listener below runs, since checkPattern and the save and clear
        // calls all use it.
        patternStore = new LockPatternChecker(this);

        lockPatternView.setOnPatternListener(new OnPatternListener() {
            @Override
            public void onPatternStart() {}

            @Override
            public void onPatternCleared() {}

            @Override
            public void onPatternDetected(List<PatternCell> linList) {
                switch (mode) {
                    case 1: // 解锁
                        // A wrong gesture leaves the screen open for another try; only a match
                        // returns RESULT_OK with the extra set to true.
                        if (checkPattern(linList)) {
                            unlocked = true;
                            Intent intent = new Intent();
                            intent.putExtra("extra.UNLOCK_RESULT", unlocked);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                        break;
                    case 2: // 设置
                        if (!firstPatternEntered) {
                            firstPatternEntered = true;
                            // The first gesture is only remembered, not saved; the view is cleared
                            // and the hint switches to the input-again text.
                            firstPattern = LockPatternChecker.patternToString(linList);
                            lockPatternView.clearPattern();

                            updateHint();
                        } else {
                            if (firstPattern.equals(LockPatternChecker.patternToString(linList))) {
                                patternStore.savePattern(linList);
                                AppSession.showToast(R.string.toast_lock_pattern_set_success);
                                finish();
                            } else {
                                // A mismatch restarts the whole sequence, so the user must enter a
                                // new first pattern rather than retry only the second.
                                firstPatternEntered = false;
                                firstPattern = "";
                                lockPatternView.clearPattern();
                                AppSession.showToast(R.string.toast_lock_pattern_different);

                                updateHint();
                            }
                        }
                        break;
                    case 3: // 删除
                        // Deletion needs the current pattern to verify; it sets no result before
                        // finishing.
                        if (checkPattern(linList)) {
                            lockPatternView.clearPattern();
                            patternStore.clearPattern();
                            finish();
                        }
                        break;
                }
            }

            @Override
            public void onPatternCellAdded(List<PatternCell> linList) {}
        });
    }

    /**
     * Only a verify result of 1 passes. Result 0 keeps the gesture on screen in Wrong mode; any
     * other result clears it and shows toast_lock_pattern_unset.
     */
    private boolean checkPattern(List<PatternCell> linList) {
        boolean checkSuccess = true;
        int result = patternStore.verify(linList);
        if (result != 1) {
            if (result == 0) {
                lockPatternView.setDisplayMode(DisplayMode.Wrong);
                AppSession.showToast(R.string.toast_lock_pattern_check_wrong);
            } else {
                lockPatternView.clearPattern();
                AppSession.showToast(R.string.toast_lock_pattern_unset);
            }
            checkSuccess = false;
        }
        return checkSuccess;
    }

    /**
     * Reads mode and firstPatternEntered, so it must be called again after either changes; in set
     * mode it toggles between the first and repeat prompts.
     */
    final void updateHint() {
        switch (mode) {
            case 1:
                hintText.setText(R.string.input_lock_pattern);
                break;
            case 2:
                if (!firstPatternEntered) {
                    hintText.setText(R.string.input_lock_pattern);
                } else {
                    hintText.setText(R.string.input_lock_pattern_again);
                }
                break;
            case 3:
                hintText.setText(R.string.input_lock_pattern);
                break;
        }
    }

}
