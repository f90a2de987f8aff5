/*
 * Verifies a phone number by SMS code through SMSSDK, then either opens a follow-up activity or
 * returns the verified number to the caller. The static start methods pack the title, country
 * code, number, follow-up class and editability into intent extras. onCreate reads those extras
 * back, restores the last send time from prefs, registers the SDK event handler, resolves
 * countryInfo and builds the views. Button clicks call the SDK, and each SDK callback is re-posted
 * as message 3 so that handleMessage reacts to send, voice and submit results. Messages 1 and 2
 * re-post themselves every second to drive a 30 s voice countdown and a 60 s resend countdown,
 * both measured from lastSendTime.
 */
package com.dorreno.ipm.module.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.IPM.R;
import com.dorreno.commonui.base.BaseActivity;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.ipm.contacts.AppSettings;

import app.util.Prefs;
import app.util.StringUtils;
import app.intent.EditTextHelper;
import app.intent.IntentHelper;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验证手机号
 */
@SuppressWarnings("rawtypes")
public class MobileVerifyActivity extends BaseActivity {
    /**
     * Set true only when a send callback (event 2) succeeds, and reset to false on each send
     * click; it picks the resend label once the countdown ends.
     */
    private boolean codeSent = false;
    /**
     * False when the caller passed extra.type=false; the number is then fixed to the mobile field,
     * the input is hidden and a code is sent on open.
     */
    private boolean mobileEditable = true;

    /**
     * Title string resource; 0 means the default mobile_verify title is used.
     */
    private int titleRes;
    /**
     * Country entry with the name at index 0 and the dialing code at index 1; assignments only
     * accept arrays of at least four entries, and index 1 is what every SDK call uses.
     */
    private String[] countryInfo;
    /**
     * Number the code was last requested for; verify and voice requests use this rather than the
     * live input, so editing the field after sending does not change which number is checked.
     */
    private String mobile;
    /**
     * Activity to open after successful verification, resolved from its class name in onCreate;
     * null means only a result is returned.
     */
    private Class sendClass = null;
    /**
     * Wall-clock milliseconds of the last send callback, persisted under CODE_TIME so the
     * countdowns carry over when the screen is reopened.
     */
    private long lastSendTime;

    private Button btnVerify;
    private Button btnCode;
    private TextView btnCountry;
    private TextView btnVoice;
    private EditText editCode;
    private EditText editMobile;
    private Prefs prefs;

    /**
     * Forwards each SDK callback as message 3, with the event in arg1, the result in arg2 and the
     * payload in obj, so the UI reaction happens in handleMessage through the handler rather than
     * inside the callback.
     */
    private EventHandler eventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            Message message = new Message();
            message.arg1 = event;
            message.arg2 = result;
            message.obj = data;
            message.what = 3;
            handler.sendMessage(message);
        }
    };

    /**
     * Only non-default values become extras: titleRes 0, an empty country or number, a null class
     * and editable=true are left out, and onCreate then keeps its field defaults. The class
     * travels as its name and is looked up again with Class.forName.
     */
    private static Intent buildIntent(
            Context context, int titleRes, String countryCode, String mobile, Class<?> sendClass, boolean editable) {
        Intent intent = new Intent();
        intent.setClass(context, MobileVerifyActivity.class);
        if (0 != titleRes) {
            intent.putExtra("extra.title", titleRes);
        }
        if (!TextUtils.isEmpty(countryCode)) {
            intent.putExtra("extra.country", countryCode);
        }
        if (!TextUtils.isEmpty(mobile)) {
            intent.putExtra("extra.mobile", mobile);
        }
        if (null != sendClass) {
            intent.putExtra("extra.send_class", sendClass.getName());
        }
        if (!editable) {
            intent.putExtra("extra.type", false);
        }
        return intent;
    }

    /**
     * Precedence makes this (mobileEditable && field empty) ? false : true, so an empty input
     * blocks sending only in editable mode. Otherwise at least 60 whole seconds must have passed
     * since lastSendTime: 59,999 ms gives 59 after integer division and returns false, while
     * 60,000 ms gives 60 and returns true.
     */
    private boolean isResendAllowed() {
        boolean editConditionAllowed = mobileEditable && TextUtils.isEmpty(editMobile.getText()) ? false : true;
        long duration = System.currentTimeMillis() - lastSendTime;
        return editConditionAllowed && (duration / 1000) >= 60;
    }

    /**
     * No preset country or number, so the screen falls back to the local country and an empty
     * input.
     */
    public static void startWithSendClass(Context context, int titleRes, Class<?> sendClass, boolean editable) {
        start(context, titleRes, null, null, sendClass, editable);
    }

    public static void start(Context context, int titleRes, String countryCode, String mobile, Class<?> sendClass, boolean editable) {
        // 新建Intent
        Intent intent = buildIntent(context, titleRes, countryCode, mobile, sendClass, editable);
        IntentHelper.startIntentSafely(context, intent);
    }

    /**
     * Never passes a follow-up class, so on success the verified country and number come back only
     * through the result intent.
     */
    public static void startForResult(Context context, int titleRes, String countryCode, String mobile, boolean editable, int requestCode) {
        // 新建Intent
        Intent intent = buildIntent(context, titleRes, countryCode, mobile, null, editable);
        IntentHelper.startIntentForResult(context, intent, requestCode);
    }

    public static void startForResultSimple(Context context, int titleRes, boolean editable, int requestCode) {
        startForResult(context, titleRes, null, null, editable, requestCode);
    }

    /**
     * Must run after onCreate has filled titleRes, mobile, mobileEditable and countryInfo, because
     * the listeners and the initial button state read them.
     */
    protected void initViews() {
        // 设置标题
        if (0 != titleRes) {
            titleBar.setTitle(titleRes);
        } else {
            titleBar.setTitle(R.string.mobile_verify);
        }

        // 初始化视图
        editMobile = findViewById(R.id.edit_mobile);
        editCode = findViewById(R.id.edit_code);
        btnCode = findViewById(R.id.btn_code);
        btnVerify = findViewById(R.id.btn_verify);
        btnCountry = findViewById(R.id.btn_country);
        EditTextHelper.bindClickOnEnter(editCode, btnVerify);

        // 监听验证码修改
        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence str, int arg1, int arg2, int arg3) {
                // Verify is enabled only while the code field holds text, so clearing it after a
                // new send disables verify until a code is typed.
                btnVerify.setEnabled(TextUtils.isEmpty(str) ? false : true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 点击按钮
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In non-editable mode performClick reaches this listener even when the button is
                // disabled, so this check is what keeps the automatic send within the 60 s resend
                // limit.
                if (!btnCode.isEnabled()) {
                    return;
                }
                // 验证手机号码格式
                String mobile = mobileEditable ? editMobile.getText().toString() : MobileVerifyActivity.this.mobile;
                if (StringUtils.isBlank(mobile)) {
                    ToastHelper.showShortToast(getString(R.string.toast_input, getString(R.string.mobile_num)));
                    return;
                }
                // Accepts 6 to 12 characters that must all be ASCII digits: 123456 passes, while
                // 12345 or 12a456 show the correct-input toast.
                if (!(mobile.length() >= 6 && mobile.length() <= 12)) {
                    ToastHelper.showShortToast(getString(R.string.toast_input_correct, getString(R.string.mobile_num)));
                    return;
                }
                Pattern pattern = Pattern.compile("[0-9]*");
                Matcher isNum = pattern.matcher(mobile);
                if (!isNum.matches()) {
                    ToastHelper.showShortToast(getString(R.string.toast_input_correct, getString(R.string.mobile_num)));
                    return;
                }
                // Stored before sending so that verify and voice requests use the number this code
                // went to.
                MobileVerifyActivity.this.mobile = mobile;
                // 发送验证码
                codeSent = false;
                // Dialing code 86 uses sms_template_code and every other code uses the global
                // template; if the chosen string is empty, the SDK call without a template is
                // used.
                String text = getString("86".equals(countryInfo[1]) ?
                        R.string.sms_template_code : R.string.sms_template_code_global);
                if (!TextUtils.isEmpty(text)) {
                    SMSSDK.getVerificationCode(text, countryInfo[1], mobile);
                } else {
                    SMSSDK.getVerificationCode(countryInfo[1], mobile);
                }
                // The voice option appears disabled, and message 1 starts its 30 s countdown one
                // second later; the send button stays disabled until the message-2 ticks re-enable
                // it through isResendAllowed.
                btnVoice.setVisibility(View.VISIBLE);
                btnVoice.setEnabled(false);
                handler.sendEmptyMessageDelayed(1, 1000);
                btnCode.setEnabled(false);
                // Emptying the code field also disables verify through the watcher above.
                editCode.setText("");
            }
        });

        // 验证验证码
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!btnVerify.isEnabled()) return;

                if (!codeSent) {
                    ToastHelper.showShortToastRes(R.string.toast_verify_fail);
                }
                // 验证验证码格式
                String code = editCode.getText().toString();
                if (StringUtils.isBlank(code)) {
                    ToastHelper.showShortToast(getString(R.string.toast_input, getString(R.string.verify_code)));
                    return;
                }
                // Only the length is checked here, 4 to 6 characters; whether the code matches is
                // reported by the SDK submit callback.
                if (!(code.length() >= 4 && code.length() <= 6)) {
                    ToastHelper.showShortToast(getString(R.string.toast_input_correct, getString(R.string.verify_code)));
                    return;
                }

                // 验证验证码
                SMSSDK.submitVerificationCode(countryInfo[1], mobile, code);
                showDialogWithOptions(true, null);
            }
        });

        // 语音验证码
        btnVoice = findViewById(R.id.btn_voice);
        btnVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clickable once message 1 has counted 30 s past lastSendTime.
                SMSSDK.getVoiceVerifyCode(countryInfo[1], mobile);
            }
        });

        // 验证发送按钮是否可用
        btnCode.setEnabled(isResendAllowed());

        // Country selection is offered only when the number is editable; the picker uses request
        // code 2, which onActivityResult matches.
        if (mobileEditable) {
            editMobile.setVisibility(View.VISIBLE);
            EditTextHelper.bindClickOnEnter(editMobile, btnCode);
            // setText runs before the watcher is attached, so it does not recompute the button
            // state; the message 2 sent at the end of onCreate does.
            editMobile.setText(mobile);
            editMobile.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence str, int arg1, int arg2, int arg3) {
                    btnCode.setEnabled(isResendAllowed());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            btnCountry.setText(countryInfo[0] + " +" + countryInfo[1]);
            btnCountry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobileCountryCodeActivity.start(MobileVerifyActivity.this, 2);
                }
            });
        } else {
            editMobile.setVisibility(View.GONE);
            // Shows the fixed number beside its dialing code, then a simulated click sends a code
            // on open, subject to the checks in the click listener.
            btnCountry.setText("+" + countryInfo[1] + " " + mobile);
            // 发送验证码
            btnCode.performClick();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_mobile;
    }

    /**
     * Message 1 and message 2 are the per-second countdown ticks, and message 3 carries an SMSSDK
     * callback posted by eventHandler; any other value is ignored after the base class has handled
     * it.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                // 语音验证码计时器
                long nowStamp = System.currentTimeMillis();
                long sender = lastSendTime;
                // Example: a send 12,400 ms ago gives 12 s, so the button reads (18) followed by
                // the voice text and another tick is queued; at 30 s or more the ticks stop and
                // the button is enabled.
                long between = (nowStamp - sender) / 1000;// 除以1000是为了转换成秒
                if (between < 30) {
                    btnVoice.setText("(" + String.valueOf(30 - between) + ")" + getString(R.string.try_voice_verify));
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    btnVoice.setText(R.string.try_voice_verify);
                    btnVoice.setEnabled(true);
                }
                break;
            case 2:
                // 发送验证码计时器
                long nowStampStr = System.currentTimeMillis();
                long senderStr = lastSendTime;
                long betweenStr = (nowStampStr - senderStr) / 1000;// 除以1000是为了转换成秒
                // Example: 42 s after the send the button shows 18; from 60 s on the ticks stop
                // and the label becomes resend if a code was sent successfully, otherwise
                // send_verify_code.
                if (betweenStr < 60) {
                    btnCode.setText(String.valueOf(60 - betweenStr));
                    handler.sendEmptyMessageDelayed(2, 1000);
                } else {
                    btnCode.setText(codeSent ? R.string.resend : R.string.send_verify_code);
                }
                // Re-evaluated on every tick, so the button becomes usable on the first tick at or
                // after 60 s.
                btnCode.setEnabled(isResendAllowed());
                break;
            case 3:
                // 短信回调：2 获取验证码，8 语音验证码，3 提交验证码；结果 -1 表示成功
                int event = msg.arg1;
                int result = msg.arg2;
                Object data = msg.obj;

                if (event == 2) {
                    // The send time is recorded, persisted and the message-2 countdown restarted
                    // whatever the result, so a failed send also starts the 60 s wait.
                    lastSendTime = System.currentTimeMillis();
                    prefs.putLong("CODE_TIME", lastSendTime);
                    handler.sendEmptyMessage(2);
                    if (result == -1) {
                        codeSent = true;
                    } else {
                        ToastHelper.showShortToastRes(R.string.toast_send_code_fail);
                        // Because lastSendTime was just reset, this recomputation keeps the button
                        // disabled until the countdown ends.
                        btnCode.setEnabled(isResendAllowed());
                    }
                } else if (event == 8) {
                    if (result == -1) {
                        ToastHelper.showShortToastRes(R.string.toast_voice_verify);
                    } else {
                        ToastHelper.showShortToastRes(R.string.toast_verify_fail);
                    }
                } else if (event == 3) {
                    // Runs for both outcomes of a submit.
                    dismissLoading();
                    if (result == -1) {
                        // On success the payload is cast to a string map, and its country and
                        // phone entries become extra.country and extra.mobile, the keys that
                        // RegisterActivity and ResetPwdActivity read.
                        HashMap<String, String> hashMap = (HashMap<String, String>) data;
                        String country = hashMap.get("country");
                        String phone = hashMap.get("phone");

                        // With a follow-up class, the same intent both starts that activity and
                        // serves as the result; without one it only carries the extras back to a
                        // startForResult caller, and the screen finishes either way.
                        Intent intent = new Intent();
                        if (null != sendClass) {
                            intent.setClass(this, sendClass);
                        }
                        if (!TextUtils.isEmpty(country)) {
                            intent.putExtra("extra.country", country);
                        }
                        if (!TextUtils.isEmpty(phone)) {
                            intent.putExtra("extra.mobile", phone);
                        }
                        if (null != sendClass) {
                            IntentHelper.startIntentSafely(this, intent);
                        }
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        ToastHelper.showShortToastRes(R.string.toast_verify_fail);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the country picker started from initViews; a returned array with fewer
        // than four entries is ignored and the current country is kept.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            String[] country = data.getStringArrayExtra("extra.country");
            if (null != country && country.length >= 4) {
                countryInfo = country;
                btnCountry.setText(countryInfo[0] + " +" + countryInfo[1]);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 先获取数据
        Intent intent = getIntent();
        // Absent extras leave the field defaults: titleRes 0, mobile null and mobileEditable true.
        if (intent.hasExtra("extra.title")) {
            titleRes = intent.getIntExtra("extra.title", 0);
        }
        String country = null;
        if (intent.hasExtra("extra.country")) {
            country = intent.getStringExtra("extra.country");
        }
        if (intent.hasExtra("extra.mobile")) {
            mobile = intent.getStringExtra("extra.mobile");
        }
        if (intent.hasExtra("extra.type")) {
            mobileEditable = intent.getBooleanExtra("extra.type", true);
        }
        // An unknown class name is only logged and leaves sendClass null, so a successful
        // verification then just returns a result.
        try {
            if (null != intent.getStringExtra("extra.send_class")) {
                sendClass = Class.forName(intent.getStringExtra("extra.send_class"));
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        AppSettings appSettings = new AppSettings(this);
        prefs = appSettings.getPrefs();
        // Loaded before initViews because isResendAllowed and the first countdown tick both read
        // it.
        lastSendTime = prefs.getLong("CODE_TIME");
        // 初始化服务
        new AccountManager(this);
        // 注册回调接口
        SMSSDK.registerEventHandler(eventHandler);

        // 初始化
        if (!TextUtils.isEmpty(country)) {
            // A code with no matching entry is wrapped as a four-entry array with an empty name,
            // so index 1 still holds the code.
            countryInfo = CountryHelper.findCountryByCode(country);
            if (null == countryInfo || countryInfo.length < 4) {
                countryInfo = new String[]{"", country, "", ""};
            }
        } else {
            // Without a code, the device's local country is used, with a fixed 86 entry as the
            // fallback when that lookup fails.
            countryInfo = CountryHelper.getLocalCountry(this);
            if (null == countryInfo || countryInfo.length < 4) {
                countryInfo = new String[]{"中国", "86", "42", ""};
            }
        }


        // 初始化视图
        initViews();
        // 计时器
        handler.sendEmptyMessage(2);
    }

    /**
     * Pairs with the registration in onCreate so that SDK callbacks stop posting to this screen
     * once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销短信回调
        SMSSDK.unregisterEventHandler(eventHandler);
    }
}
