/*
 * Shows a paged, pull-to-refresh list of message templates for one MsgType, fetched from the
 * server, and lets the user send a template as an SMS or copy it. start packs the type into the
 * intent, and onCreate reads it back and sets the title. Each loadData call requests one page and
 * appends the parsed rows to the inherited items list before signalling the base class. The total
 * from each response drives isPagingEnabled, and the title-bar search button opens
 * MsgSearchActivity.
 */
package com.dorreno.ipm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.commonui.widget.ChoiceDialog;
import com.dorreno.ipm.adapter.MsgAdapter;
import com.dorreno.ipm.model.Msg;
import com.dorreno.ipm.model.MsgType;
import com.dorreno.ipm.module.sms.SendSmsActivity;
import com.dorreno.ipm.request.MsgListRequest;

import f.d.a.util.LocaleInfo;
import app.http.ResponseCallback;
import app.util.ClipboardUtils;
import app.intent.DialogHelper;
import app.intent.IntentHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgActivity extends PullableListBaseActivity<Msg> implements TitleBar.RightClickListener {

    /**
     * Set only in onCreate from the "extra.type" extra; both loadData and the title read it, so
     * the activity must be launched with that extra, as start does.
     */
    private MsgType msgType;
    //记录总消息数
    private int total = -1;

    /**
     * Created on the first loadData and then reused, so the callback is attached once; the page
     * parameters are added again on every call.
     */
    private MsgListRequest loader;

    /**
     * Does nothing unless com.dorreno.ipm.reminder.DialogHelper.checkUserReady passes; the type travels as a Serializable
     * under "extra.type", which onCreate reads back.
     */
    public static void start(Context context, MsgType type) {
        if (com.dorreno.ipm.reminder.DialogHelper.checkUserReady(context)) {
            Intent intent = new Intent(context, MsgActivity.class);
            intent.putExtra("extra.type", type);
            IntentHelper.startIntentSafely(context, intent);
        }
    }

    @Override
    protected BaseListAdapter<Msg> createAdapter() {
        return new MsgAdapter(this);
    }

    @Override
    protected boolean isPagingEnabled() {
        // More pages are offered while the rows requested so far stay below the server total. With
        // pageSize 20 and total 45, pageIndex 2 gives 40 < 45, so paging continues; pageIndex 3
        // gives 60 and paging stops. Because total starts at -1, paging stays off until a response
        // has set it.
        return pageIndex * pageSize < total;
    }

    @Override
    public void loadData() {
        if (loader == null) {
            loader = new MsgListRequest();
            loader.setCallback(new ResponseCallback() {

                @Override
                public void onSuccess(JSONObject response) {
                    // A missing "total", "data", "id" or "msg" key throws and turns the whole page
                    // into a failure, but rows parsed before the bad entry have already been added
                    // to items.
                    try {
                        total = response.getInt("total");
                        JSONArray messages = response.getJSONArray("data");
                        int size = messages.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject message = messages.getJSONObject(i);
                            Msg objMsg = new Msg();
                            objMsg.id = message.getString("id");
                            objMsg.msg = message.getString("msg");
                            // Rows are appended rather than replaced, so successive pages build up
                            // in items.
                            items.add(objMsg);
                        }
                        sendLoadMessage();
                    } catch (Exception e) {
                        if (LocaleInfo.debugLog) e.printStackTrace();
                        sendFailMessage();
                    }
                }

                @Override
                public void onError(int errno) {
                    sendFailMessage();
                }

                @Override
                public void onFailure(String errmsg) {
                    sendFailMessage();
                }
            });
        }
        // "type" carries the category id, "rn" carries pageSize and "pn" carries pageIndex.
        loader.addParam("type", String.valueOf(msgType.id));
        loader.addParam("rn", String.valueOf(pageSize));
        loader.addParam("pn", String.valueOf(pageIndex));
        loader.enqueue(this);
    }

    @Override
    protected void onEmptyClick() {
        // Tapping the empty-list view retries by running the full refresh.
        onDataRefresh();
    }

    @Override
    protected void onLoadFinished(boolean refree) {
        // The flag comes from the base class; when it is true, a network-failure toast is shown.
        if (refree) {
            ToastHelper.showShortToastRes(R.string.toast_network_request_fail);
        }
    }

    @Override
    protected void onItemClicked(Msg item) {
        showOptions(item);
    }

    @Override
    protected void onItemLongClicked(Msg item) {
        showOptions(item);
    }

    public void showOptions(final Msg msg) {
        ArrayList<Integer> options = new ArrayList<>();
        options.add(R.string.send);
        options.add(R.string.copy_text);
        // The choice index follows the order in which the options were added: 0 sends and 1
        // copies.
        DialogHelper.showSingleChoiceList(this, R.string.selection_title, options, new ChoiceDialog.SingleChoiceListener() {
            @Override
            public void onChoice(int which) {
                switch (which) {
                    case 0: //Send SMS
                        // No receivers are preset; only the template text is handed to the SMS
                        // screen.
                        SendSmsActivity.startWithReceivers(MsgActivity.this, null, msg.msg);
                        break;
                    case 1: //Copy to clipboard
                        ClipboardUtils.copyText(MsgActivity.this, msg.msg);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedData) {
        super.onCreate(savedData);
        // Cast back from the Serializable that start wrote.
        msgType = (MsgType) getIntent().getSerializableExtra("extra.type");
        titleBar.setTitle(msgType.name);
        titleBar.setRightButton(R.drawable.search, this);
    }

    @Override
    public void onRightClick() {
        MsgSearchActivity.start(this);
    }
}
