/*
 * VIP purchase screen that loads price tiers from the server, lays them out as rows that open
 * BuyActivity, and shows promotion and uni-VIP entries. Network callbacks fill priceList or
 * uniVipUrl and post handler message 1, 2 or 3. handleMessage then renders the rows, shows a
 * failure toast, or updates the uni-VIP entry. A USERINFO_REFRESHED local broadcast reloads the
 * prices; the receiver lives from onCreate to onDestroy.
 */
package com.dorreno.ipm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.base.BaseActivity;
import com.dorreno.commonui.base.WebViewActivity;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.model.User;
import com.dorreno.ipm.model.VipPrice;
import com.dorreno.ipm.request.GetValueRequest;
import com.dorreno.ipm.request.TwentyFirstGetRequest;

import app.http.HttpRequest;
import app.http.ResponseCallback;
import app.intent.IntentHelper;
import f.d.a.util.LocaleInfo;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VIPActivity extends BaseActivity {

    /**
     * Filled by the price request's success callback and cleared first, so each load replaces the
     * previous tiers; renderPriceList reads it.
     */
    private ArrayList<VipPrice> priceList = new ArrayList<>();
    private ViewGroup priceContainer;
    private TextView activityButton;
    private TextView saleActivityButton;
    private View uniVipView;
    private String uniVipUrl;

    /**
     * Reloads the price list on the refreshed-user-info action; any other action is ignored.
     */
    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.dorreno.IPM.action.USERINFO_REFRESHED".equals(action)){
                loadVipPrices();
            }
        }
    };

    /**
     * Same flow as in the user center: the URL is stored, and message 3 moves the visibility
     * update into handleMessage.
     */
    private void loadUniVipUrl() {
        GetValueRequest request = new GetValueRequest();
        request.fetchValue("univipurl", new GetValueRequest.ValueCallback() {
            @Override
            public void onSuccess(String value) {
                uniVipUrl = value;
                handler.sendEmptyMessage(3);
            }
        });
    }

    private void updateUniVipVisibility() {
        if(TextUtils.isEmpty(uniVipUrl)) {
            uniVipView.setVisibility(View.GONE);
        } else {
            uniVipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty list leaves the container untouched, so rows from an earlier load stay. Otherwise
     * all rows are removed and one row per price is inflated, in list order.
     */
    private void renderPriceList() {
        if(priceList != null && priceList.size() > 0) {
            priceContainer.removeAllViews();
            // Uses the default-locale number format, so in an English locale a price of 1234.5
            // shows as 1,234.5, with punit placed directly in front and no space.
            NumberFormat format = NumberFormat.getInstance();
            for(final VipPrice price: priceList) {
                View itemView = getLayoutInflater().inflate(R.layout.vip_price_item, null);
                TextView tvTitle = (TextView) itemView.findViewById(cn.smssdk.R.id.title);
                TextView tvPrice = (TextView) itemView.findViewById(R.id.price);
                TextView tvOriginalPrice = (TextView) itemView.findViewById(R.id.price_original);
                TextView tvActivityText = (TextView) itemView.findViewById(R.id.activity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 0, 0);
                itemView.setLayoutParams(lp);
                final String priceName;
                // The Chinese name is used only when LocaleInfo.language is exactly zh; every
                // other language gets name_en.
                if("zh".equals(LocaleInfo.language)) {
                    priceName = price.name;
                } else {
                    priceName = price.name_en;
                }
                tvTitle.setText(priceName);
                tvOriginalPrice.setText(price.punit+format.format(price.original));
                tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvPrice.setText(price.punit+format.format(price.price));
                // The activity label is made visible only when there is text; otherwise it keeps
                // its layout visibility.
                if(!TextUtils.isEmpty(price.activityText)) {
                    tvActivityText.setText(price.activityText);
                    tvActivityText.setVisibility(View.VISIBLE);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the locale-chosen name, and the price as String.valueOf of the
                        // double, so 30.0 becomes "30.0".
                        BuyActivity.start(VIPActivity.this, price.id, priceName, String.valueOf(price.price), price.couponid);
                    }
                });
                priceContainer.addView(itemView);
            }
        }
    }

    /**
     * Sends the channel string and the stored token, enqueued with this activity. Success rebuilds
     * priceList from the response's data array and posts message 1, even when the array is
     * missing. Error and failure both post message 2, which shows the toast.
     */
    public void loadVipPrices() {
        final HttpRequest request = new TwentyFirstGetRequest();
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                priceList.clear();
                JSONArray jsonArray = response.optJSONArray("data");
                if(jsonArray != null) {
                    for(int i = 0, count = jsonArray.length(); i < count; i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        VipPrice price = new VipPrice();
                        // Missing fields fall back to org.json defaults: id 0, empty strings, and
                        // NaN for price and original.
                        price.id = jsonObject.optLong("id", 0);
                        price.name = jsonObject.optString("name");
                        price.name_en = jsonObject.optString("name_en");
                        price.punit = jsonObject.optString("punit");
                        price.price = jsonObject.optDouble("price");
                        price.original = jsonObject.optDouble("original");
                        price.activityText = jsonObject.optString("activityText");
                        priceList.add(price);
                    }
                }
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onError(int code) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onFailure(String msg) {
                handler.sendEmptyMessage(2);
            }
        });
        request.addParam("channel", getString(R.string.channel));
        request.addParam("token", new AppSettings(this).getToken());
        request.enqueue(this);
    }

    /**
     * Promotion buttons need a signed-in user: with none, both are hidden. With a user, each is
     * shown with its stored title when that title is non-empty. The early return after showing the
     * sale button skips the final line that hides it.
     */
    protected void bindViews() {
        titleBar.setTitle(R.string.vip_right);
        priceContainer = (ViewGroup) findViewById(R.id.layout_price);
        User user = User.getCurrent();

        activityButton = findViewById(R.id.btn_activity);
        activityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.startClassActivity(VIPActivity.this, ActivityActivity.class);
            }
        });
        saleActivityButton = findViewById(R.id.btn_activity_sale);
        saleActivityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.startClassActivity(VIPActivity.this, CouponActivity.class);
            }
        });
        uniVipView = findViewById(R.id.uni_vip);
        uniVipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.launch(VIPActivity.this, null, uniVipUrl, true);
            }
        });

        if(null != user) {
            String title = new AppSettings(this).getPrefs().getString("KEY_USERINFO_ACT_TITLE");
            if(TextUtils.isEmpty(title)) {
                activityButton.setVisibility(View.GONE);
            } else {
                activityButton.setText(title);
                activityButton.setVisibility(View.VISIBLE);
            }

            title = new AppSettings(this).getPrefs().getString("KEY_USERINFO_SALE_ACT_TITLE");
            if(!TextUtils.isEmpty(title)) {
                saleActivityButton.setText(title);
                saleActivityButton.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            activityButton.setVisibility(View.GONE);
        }

        saleActivityButton.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip;
    }

    /**
     * Message 1 renders prices after a successful load, 2 shows the network failure toast, and 3
     * applies the uni-VIP URL.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                renderPriceList();
                break;
            case 2:
                ToastHelper.showShortToastRes(R.string.toast_network_request_fail);
                break;
            case 3:
                updateUniVipVisibility();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before any request starts or the receiver is registered, so handler
        // messages and broadcasts find the fields set.
        bindViews();
        new AppSettings(this).setVipRight();
        loadVipPrices();
        loadUniVipUrl();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorreno.IPM.action.USERINFO_REFRESHED");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(userInfoReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Unregisters with the same application context that onCreate used for registration.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(userInfoReceiver);
        super.onDestroy();
    }
}
