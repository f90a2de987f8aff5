/*
 * Paged list of recommended users loaded through RecommendListRequest, with paging driven by
 * PullableListBaseActivity. loadData sends the token, page size and page index. The callback
 * appends parsed entries to the shared items list, records the server total, and reports with
 * sendLoadMessage or sendFailMessage. onLoadFinished only adds a toast on failure.
 */
package com.dorreno.ipm.activity;

import android.os.Bundle;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.ipm.adapter.RecommendedAdapter;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.model.Recommended;
import com.dorreno.ipm.request.RecommendListRequest;

import f.d.a.util.LocaleInfo;
import app.http.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendListActivity extends PullableListBaseActivity<Recommended> {
    private RecommendListRequest requester;
    /**
     * -1 until the first reply, so for non-negative page values isPagingEnabled stays false before
     * anything is loaded.
     */
    private int total = -1;

    @Override
    protected boolean isPagingEnabled() {
        // More pages exist while the rows already requested are fewer than the total: pageIndex 2
        // and pageSize 20 against total 45 gives 40 < 45, so paging continues; against total 40 it
        // stops.
        return pageIndex * pageSize < total;
    }

    @Override
    protected BaseListAdapter<Recommended> createAdapter() {
        return new RecommendedAdapter(this);
    }

    @Override
    protected void onEmptyClick() {
        onDataRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.my_recommend);// 设置标题
    }

    @Override
    public void loadData() {
        // The request and its callback are created once and reused. Only the parameters are set
        // again on each call.
        if (requester == null) {
            requester = new RecommendListRequest();
            requester.setCallback(new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    try {
                        // The total is refreshed from every page reply, so paging follows the
                        // latest server count.
                        total = data.getInt("total");
                        JSONArray array = data.getJSONArray("data");
                        int count = array.length();
                        for (int i = 0; i < count; ++i) {
                            JSONObject item = array.getJSONObject(i);
                            Recommended recommended = new Recommended();
                            recommended.user = item.getString("user");
                            recommended.utype = item.getInt("utype");
                            recommended.expiredate = item.getLong("expiredate");
                            recommended.uptime = item.getLong("uptime");

                            // Entries are appended to items, so successive pages accumulate in the
                            // list.
                            items.add(recommended);
                        }
                        sendLoadMessage();
                    } catch (Exception e) {
                        if (LocaleInfo.debugLog) {
                            e.printStackTrace();
                        }
                        sendFailMessage();
                    }
                }

                @Override
                public void onError(int error) {
                    sendFailMessage();
                }

                @Override
                public void onFailure(String msg) {
                    sendFailMessage();
                }
            });
        }

        requester.addParam("token", new AppSettings(this).getToken());// token
        requester.addParam("rn", String.valueOf(pageSize));// 每页条数
        // "pn" sends the current pageIndex unchanged, alongside "rn" as the page size.
        requester.addParam("pn",String.valueOf(this.pageIndex));// 页
        requester.enqueue(this);
    }

    @Override
    protected void onLoadFinished(boolean failure) {
        // Success needs no extra handling here; a failed load only shows a short toast.
        if (failure) {
            ToastHelper.showShortToastRes(R.string.toast_network_request_fail);
        }
    }
}
