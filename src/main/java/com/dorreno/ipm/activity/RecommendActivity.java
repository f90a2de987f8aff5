/*
 * Shows the user's recommendation counts as "vip/all". They are fetched once at startup with
 * RecommendCountRequest, and a button opens RecommendListActivity. The response callback stores
 * the counts in fields and posts message 0 on success or 1 on any error, failure or parse problem.
 * handleMessage dismisses the loading dialog in both cases, then shows the counts or a
 * load-failure message.
 */
package com.dorreno.ipm.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.request.RecommendCountRequest;

import app.http.HttpRequest;
import app.http.ResponseCallback;
import app.intent.DialogHelper;
import app.intent.IntentHelper;

import org.json.JSONObject;

public class RecommendActivity extends DataRefreshActivity {
    /**
     * Filled from "all_num" and "vip_num" in the response; they stay 0 until a successful reply.
     */
    private int allNum = 0;
    private int vipNum = 0;
    private TextView countView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    protected void initViews() {
        titleBar.setTitle(R.string.my_recommend);// 设置标题

        countView = (TextView) this.findViewById(R.id.recommend_num);// 推荐人数

        // 打开推荐列表
        findViewById(R.id.btn_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.startClassActivity(RecommendActivity.this, RecommendListActivity.class);
            }
        });

        loadRecommendCount();
    }

    // 请求推荐人数统计
    private void loadRecommendCount() {
        // The loading dialog is shown before the request, and both message 0 and message 1 dismiss
        // it.
        showDialogWithOptions(true, null);

        HttpRequest request = new RecommendCountRequest();
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // If either key is missing or not an int, the exception turns the reply into
                // failure message 1.
                try {
                    allNum = data.getInt("all_num");
                    vipNum = data.getInt("vip_num");
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onError(int error) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure(String msg) {
                handler.sendEmptyMessage(1);
            }
        });
        request.addParam("token", new AppSettings(this).getToken());// token
        request.enqueue(this);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0: {
                dismissLoading();
                // For example, vipNum 3 and allNum 10 display as "3/10".
                countView.setText(vipNum + "/" + allNum);
            }
            break;
            case 1: {
                dismissLoading();
                DialogHelper.showMessage(this, R.string.load_data_fail);
            }
            break;

        }
    }

}
