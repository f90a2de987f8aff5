/*
 * Searches message templates on the server by keyword, shows the results page by page and offers
 * to send a hit as an SMS or copy it. The inherited keyword drives the flow. When it is blank,
 * loadData skips the request and reports an empty result. Otherwise it sends the channel, keyword
 * and page parameters and appends the parsed rows to items. The total from each response controls
 * isPagingEnabled, and onListReset passes the current keyword to MsgAdapter.
 */
package com.dorreno.ipm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.commonui.widget.ChoiceDialog;
import com.dorreno.ipm.adapter.MsgAdapter;
import com.dorreno.ipm.model.Msg;
import com.dorreno.ipm.module.sms.SendSmsActivity;
import com.dorreno.ipm.request.MsgSearchRequest;

import f.d.a.util.LocaleInfo;
import app.http.ResponseCallback;
import app.util.ClipboardUtils;
import app.intent.DialogHelper;
import app.intent.IntentHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgSearchActivity extends BaseSearchListActivity<Msg> {

    //记录总消息数
    private int total = -1;

    /**
     * Created on the first non-blank search and reused afterwards with a single callback.
     */
    private MsgSearchRequest loader;

    public static void start(Context context) {
        // When the user check fails, the call is silently ignored, exactly as in startWithKeyword.
        if (com.dorreno.ipm.reminder.DialogHelper.checkUserReady(context)) {
            IntentHelper.startClassActivity(context, MsgSearchActivity.class);
        }
    }

    public static void startWithKeyword(Context context, String keyword) {
        if (com.dorreno.ipm.reminder.DialogHelper.checkUserReady(context)) {
            Intent intent = new Intent();
            intent.setClass(context, MsgSearchActivity.class);
            // The keyword travels under "extra.key"; this class does not read that extra itself.
            intent.putExtra("extra.key", keyword);
            IntentHelper.startIntentSafely(context, intent);
        }
    }

    @Override
    protected void onListReset() {
        // Only a MsgAdapter receives the keyword; any other adapter type is skipped.
        if (listAdapter instanceof MsgAdapter) {
            ((MsgAdapter) listAdapter).setKeyword(keyword);
        }
    }

    @Override
    protected BaseListAdapter<Msg> createAdapter() {
        return new MsgAdapter(this);
    }

    @Override
    protected boolean isPagingEnabled() {
        // Uses the same arithmetic as the category list: with pageSize 20, pageIndex 2 asks for
        // more only while 40 < total. The blank-keyword path sets total to 0, which turns paging
        // off.
        return pageIndex * pageSize < total;
    }

    @Override
    public void loadData() {
        // A blank or null keyword short-circuits: the list is emptied and the load is reported as
        // finished without any network call.
        if (TextUtils.isEmpty(keyword)) {
            total = 0;
            items.clear();
            sendLoadMessage();
            return;
        }
        if (loader == null) {
            loader = new MsgSearchRequest();
            loader.setCallback(new ResponseCallback() {

                @Override
                public void onSuccess(JSONObject response) {
                    // A missing key anywhere fails the page, but rows parsed before the bad entry
                    // stay in items.
                    try {
                        total = response.getInt("total");
                        JSONArray messages = response.getJSONArray("data");
                        int size = messages.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject message = messages.getJSONObject(i);
                            Msg objMsg = new Msg();
                            objMsg.id = message.getString("id");
                            objMsg.msg = message.getString("msg");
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
        // Unlike the category list, the search is scoped by channel and keyword rather than by a
        // type id.
        loader.addParam("channel", getString(R.string.channel));
        loader.addParam("key", keyword);
        loader.addParam("rn", String.valueOf(pageSize));
        loader.addParam("pn", String.valueOf(pageIndex));
        loader.enqueue(this);
    }

    @Override
    protected void onLoadFinished(boolean refree) {
        if (refree) {
            ToastHelper.showShortToastRes(R.string.toast_network_request_fail);
        }
    }

    @Override
    protected String getDefaultKeyword() {
        // Returns the literal "msg" to the base class.
        return "msg";
    }

    @Override
    protected void onItemClicked(Msg item) {
        // The base-class handling runs before the choice dialog opens.
        super.onItemClicked(item);
        showOptions(item);
    }

    @Override
    protected void onItemLongClicked(Msg item) {
        super.onItemLongClicked(item);
        showOptions(item);
    }

    public void showOptions(final Msg msg) {
        ArrayList<Integer> options = new ArrayList<>();
        options.add(R.string.send);
        options.add(R.string.copy_text);
        // Index 0 sends the text as an SMS with no preset receivers, and index 1 copies it to the
        // clipboard.
        DialogHelper.showSingleChoiceList(this, R.string.selection_title, options, new ChoiceDialog.SingleChoiceListener() {
            @Override
            public void onChoice(int which) {
                switch (which) {
                    case 0: //Send SMS
                        SendSmsActivity.startWithReceivers(MsgSearchActivity.this, null, msg.msg);
                        break;
                    case 1: //Copy to clipboard
                        ClipboardUtils.copyText(MsgSearchActivity.this, msg.msg);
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
        titleBar.setTitle(R.string.message_search);
    }
}
