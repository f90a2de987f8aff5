/*
 * Lets the user pay for one product with Alipay or WeChat Pay, then confirms the payment with the
 * server before closing. The product comes from the extras that start() puts on the Intent. Both
 * pay paths first ask for permissions, then ask the server (ThirdGetRequest) for an order and keep
 * its order_no. Alipay reports success from its returned result map, WeChat through a local
 * broadcast, and either success posts message 0 to handleMessage. That message starts a ten-second
 * countdown (message 1) and polls the order status (message 2) through orderCallback until the
 * server reports it paid (3) or polling gives up (4).
 */
package com.dorreno.ipm.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.base.BaseActivity;
import com.dorreno.ipm.LNApplication;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.pay.AlipayHelper;
import com.dorreno.ipm.request.FifthGetRequest;
import com.dorreno.ipm.request.ThirdGetRequest;
import com.yanzhenjie.permission.Action;

import app.http.HttpRequest;
import app.http.ResponseCallback;
import app.intent.DialogHelper;
import app.intent.IntentHelper;
import app.permission.dialog.PermissionHelper;
import app.update.UpdateConstants;
import app.wechat.WeChatHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BuyActivity extends BaseActivity {
    /**
     * Set to true once the payment is confirmed or has failed, which makes the next countdown tick
     * dismiss the loading view; reset to false when a new confirmation starts.
     */
    private boolean payFinished = false;
    /**
     * Time in milliseconds when confirmation started; both the countdown and the polling time
     * limit measure from it.
     */
    private long payStartTime;
    /**
     * Only the WeChat success action is handled, and it enters the same confirmation flow as an
     * Alipay success by posting message 0. Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (UpdateConstants.ACTION_WX_PAY_SUCCESS.equals(intent.getAction()))
                handler.sendEmptyMessage(0);
            // 这里处理支付结果
        }
    };
    private String productName;
    private String productPrice;
    private long productId, couponId;
    private RadioGroup payTypeGroup;
    /**
     * Order number from the server's order response; each status poll sends it as order_no.
     */
    private String orderNo;
    private WeChatHelper wechatPayHelper;
    /**
     * Built on the first poll with the order_no in effect at that moment; later polls re-enqueue
     * this same request.
     */
    private FifthGetRequest orderStatusRequest;
    /**
     * Decides the next step after each status poll. Status 1 means paid (message 3). Any other
     * status polls again one second later while under 8.5 seconds have passed since payStartTime,
     * and otherwise gives up (message 4). For example, a reply at 8.2 s schedules another poll,
     * while one at 8.6 s ends in failure.
     */
    private ResponseCallback orderCallback = new ResponseCallback() {
        @Override
        public void onSuccess(JSONObject jObject) {
            int status = jObject.optInt("status");
            if (status == 1) {
                handler.sendEmptyMessage(3);
            } else {
                if ((System.currentTimeMillis() - payStartTime) < 8500) {
                    handler.sendEmptyMessageDelayed(2, 1000);
                } else {
                    handler.sendEmptyMessage(4);
                }
            }
        }

        @Override
        public void onError(int code) {
            // A network error ends confirmation as a failure, with no further polls.
            ToastHelper.showShortToast(getString(R.string.toast_network_request_fail) + code);
            handler.sendEmptyMessage(4);
        }

        @Override
        public void onFailure(String errorMsg) {
            ToastHelper.showShortToast(getString(R.string.toast_network_request_fail) + errorMsg);
            handler.sendEmptyMessage(4);
        }
    };

    private void queryOrderStatus() {
        if (orderStatusRequest == null) {
            orderStatusRequest = new FifthGetRequest();
            orderStatusRequest.setCallback(orderCallback);
            orderStatusRequest.addParam("order_no", orderNo);
        }
        orderStatusRequest.enqueue(this);
    }

    /**
     * onCreate closes the activity when KEY_PID is missing or 0, so productId must be non-zero.
     */
    public static void start(Context context, long productId, String productName,
                             String productPrice, long couponId) {
        Intent starter = new Intent();
        starter.setClass(context, BuyActivity.class);
        starter.putExtra("KEY_NAME", productName);
        starter.putExtra("KEY_PRICE", productPrice);
        starter.putExtra("KEY_PID", productId);
        starter.putExtra("KEY_COUPONID", couponId);
        IntentHelper.startIntentSafely(context, starter);
    }

    private void payWithAlipay() {
        // The order request is built inside the Action passed to requestPermissions, so it is sent
        // only when that Action runs.
        PermissionHelper helper = new PermissionHelper(this);
        helper.requestPermissions(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                HttpRequest request = new ThirdGetRequest();
                request.setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject jObject) {
                        // Here the order field carries the Alipay order string, and order_no is
                        // stored for the later status polls.
                        String orderInfo = jObject.optString("order");
                        orderNo = jObject.optString("order_no");
                        if (!TextUtils.isEmpty(orderInfo)) {
                            // AlipayHelper.pay returns its result as a map. Only a resultStatus of
                            // 9000 starts server confirmation; any other status posts no message
                            // and leaves the screen as it is.
                            Map<String, String> payResult = AlipayHelper.pay(BuyActivity.this, orderInfo);
                            String resultStatus = payResult.get("resultStatus");
                            // 判断resultStatus 为9000则代表支付成功
                            if (TextUtils.equals(resultStatus, "9000")) {
                                handler.sendEmptyMessage(0);
                            }
                        } else {
                            // An empty order string is treated as a failed request.
                            ToastHelper.showShortToast(getString(R.string.toast_network_request_fail));
                        }
                    }

                    @Override
                    public void onError(int code) {
                        ToastHelper.showShortToast(getString(R.string.toast_network_request_fail) + code);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        ToastHelper.showShortToast(getString(R.string.toast_network_request_fail) + errorMsg);
                    }
                });
                request.addParam("token", new AppSettings(BuyActivity.this).getToken());
                // Type 1 asks for an Alipay order; the WeChat path sends type 2 with the same
                // other parameters.
                request.addParam("type", "1");
                request.addParam("pid", String.valueOf(productId));
                request.addParam("couponid", String.valueOf(couponId));
                request.addParam("channel", getString(R.string.channel));
                request.enqueue(this);
            }
        }, null, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    private void payWithWechat() {
        // The helper is created once and kept for later attempts.
        if (wechatPayHelper == null) {
            wechatPayHelper = new WeChatHelper(this);
        }
        // When WeChat is not available, no order is requested.
        if (!wechatPayHelper.checkWeChatAvailable()) {
            return;
        }

        PermissionHelper helper = new PermissionHelper(this);
        helper.requestPermissions(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                HttpRequest request = new ThirdGetRequest();
                request.setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject jObject) {
                        orderNo = jObject.optString("order_no");

                        // For WeChat the order field is a JSON object holding the signed fields
                        // that payWithWeChat needs. The pay result comes back later through
                        // payResultReceiver, not through this callback.
                        JSONObject wechatObject = jObject.optJSONObject("order");
                        if (wechatObject == null) {
                            ToastHelper.showShortToast(getString(R.string.toast_network_request_fail));
                            return;
                        }

                        String appId = wechatObject.optString("appid");
                        String nonceStr = wechatObject.optString("noncestr");
                        String packageName = wechatObject.optString("package");
                        String partnerId = wechatObject.optString("partnerid");
                        String prepayId = wechatObject.optString("prepayid");
                        String timeStamp = wechatObject.optString("timestamp");
                        String sign = wechatObject.optString("sign");
                        wechatPayHelper.payWithWeChat(appId, nonceStr, packageName, partnerId, prepayId, timeStamp, sign);
                    }

                    @Override
                    public void onError(int code) {
                        ToastHelper.showShortToast(getString(R.string.toast_network_request_fail) + code);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        ToastHelper.showShortToast(getString(R.string.toast_network_request_fail) + errorMsg);
                    }
                });
                request.addParam("token", new AppSettings(BuyActivity.this).getToken());
                request.addParam("type", "2");
                request.addParam("pid", String.valueOf(productId));
                request.addParam("couponid", String.valueOf(couponId));
                request.addParam("channel", getString(R.string.channel));
                request.enqueue(this);
            }
        }, null, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected void initViews() {
        titleBar.setTitle(R.string.pay_order);
        TextView nameText = (TextView) findViewById(R.id.name);
        nameText.setText(productName);
        TextView priceText = (TextView) findViewById(R.id.price);
        priceText.setText(productPrice);
        payTypeGroup = (RadioGroup) findViewById(R.id.group);
        View buyButton = findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no radio button is checked, or the checked id is not one of these two, the
                // click does nothing.
                int checkedId = payTypeGroup.getCheckedRadioButtonId();
                switch (checkedId) {
                    case R.id.radio_alipay:
                        payWithAlipay();
                        break;
                    case R.id.radio_wechat:
                        payWithWechat();
                        break;
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Confirmed: marks the flow finished, asks the common service to refresh user info,
            // and closes the screen.
            case 3:
                payFinished = true;
                ToastHelper.showShortToast(getString(R.string.toast_success,
                        getString(R.string.pay_order)));
                LNApplication.startCommonService("ACTION_REFRESH_USERINFO");
                finish();
                break;
            // Starts confirmation by resetting the flag and start time and starting the countdown
            // with message 1. It has no break, so it falls through into case 2 and sends the first
            // status poll right away.
            case 0:
                showCancelableLoading(true);
                payFinished = false;
                payStartTime = System.currentTimeMillis();
                handler.sendEmptyMessage(1);
            case 2:
                queryOrderStatus();
                break;
            case 1:
                // Countdown tick: the loading view shows the seconds left out of ten and is
                // redrawn every second until the flow finishes or more than ten seconds pass. For
                // example, at 3.4 s it shows 7, and at 11 s it is dismissed.
                long loadingSeconds = (System.currentTimeMillis() - payStartTime) / 1000;
                if (payFinished || loadingSeconds > 10) {
                    dismissLoading();
                } else {
                    showLoading((int) (10 - loadingSeconds));
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
                break;
            // Failure: shows a dialog, and setting payFinished lets the next countdown tick
            // dismiss the loading view.
            case 4:
                payFinished = true;
                DialogHelper.showTextMessage(this, getString(R.string.toast_fail,
                        getString(R.string.pay_order)));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent starter = getIntent();
        if (starter != null) {
            productName = starter.getStringExtra("KEY_NAME");
            productPrice = starter.getStringExtra("KEY_PRICE");
            productId = starter.getLongExtra("KEY_PID", 0);
            couponId = starter.getLongExtra("KEY_COUPONID", 0);
        }
        // Without a product id there is nothing to buy, so the activity closes before building
        // views or registering the receiver.
        if (productId == 0) {
            finish();
            return;
        }
        initViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction(UpdateConstants.ACTION_WX_PAY_SUCCESS);
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(payResultReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(payResultReceiver);
        super.onDestroy();
    }
}
