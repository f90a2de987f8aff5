/*
 * Splash screen that animates the logo and app name and then calls onSplashFinished. The animation
 * plays only while ContactImportManager reports it is not initialized; otherwise the splash
 * finishes at once. Before moving on, canJump requires the agreement flag stored under
 * KEY_AGREED_USE_APP, and shows an agreement dialog when it is missing.
 */
package com.dorreno.ipm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.modules.ads.BaseAdFragment;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.reminder.ContactImportManager;
import com.dorreno.ipm.reminder.DialogHelper;

public class SplashActivity extends BaseAdFragment {

    private View appNameView;
    private AppSettings appSettings;

    @Override
    protected Class<? extends Activity> getFirstTargetClass() {
        return GuideActivity.class;
    }

    @Override
    protected Class<? extends Activity> getSecondTargetClass() {
        return MainTabActivity.class;
    }

    @Override
    protected boolean shouldUseFirstTarget() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appSettings = new AppSettings(this);
        if(!ContactImportManager.getInstance().isInitialized()) {
            appNameView = findViewById(R.id.appName);
            // Hidden until its own fade-in starts, so the name stays invisible while the logo is
            // still animating.
            appNameView.setVisibility(View.GONE);

            final AlphaAnimation appNameAnim = new AlphaAnimation(0.0F, 1.0F);
            appNameAnim.setDuration(1000L);
            appNameAnim.setFillAfter(true);
            appNameAnim.setStartTime(1500L);
            appNameAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    appNameView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Slides the logo up into place from 1.2 times its own height below, while the alpha
            // animation fades it in; the set's 2000 ms duration and fill-after apply to both.
            final TranslateAnimation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    1.2f, Animation.RELATIVE_TO_SELF, 0);
            final AlphaAnimation alphaAnim = new AlphaAnimation(0.0F, 1.0F);
            final AnimationSet anim = new AnimationSet(true); //true表示使用Animation的interploator
            anim.addAnimation(translateAnim);
            anim.addAnimation(alphaAnim);
            anim.setFillAfter(true);
            anim.setDuration(2000);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                // Timeline: the logo takes 2000 ms. The app name then fades in over 1000 ms while
                // a 1000 ms delay runs. onSplashFinished therefore fires about 3000 ms after the
                // logo starts.
                @Override
                public void onAnimationEnd(Animation animation) {
                    appNameView.startAnimation(appNameAnim);
                    ToastHelper.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onSplashFinished();
                        }
                    }, 1000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            final View logo = findViewById(R.id.logo);
            logo.startAnimation(anim);
        } else {
            onSplashFinished();
        }
    }

    /**
     * Returns true when the agreement flag is already stored. Otherwise it shows the dialog and
     * returns false, so the jump waits. Accepting stores the flag and calls jumpToNext itself;
     * declining finishes the activity.
     */
    @Override
    protected boolean canJump() {
        boolean result = true;
        boolean agreed =  appSettings.getPrefs().getBoolean("KEY_AGREED_USE_APP", false);
        if(!agreed) {
            DialogHelper.showAgreementDialog(this, new BaseDialog.ButtonClickListener() {
                @Override
                public boolean onClick(View v) {
                    appSettings.getPrefs().putBoolean("KEY_AGREED_USE_APP", true);
                    jumpToNext();
                    return true;
                }
            }, new BaseDialog.ButtonClickListener() {
                @Override
                public boolean onClick(View v) {
                    finish();
                    return true;
                }
            });
            result = false;
        }
        return result;
    }
}
