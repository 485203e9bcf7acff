/*
 * Shows settlement text, either passed in by the caller or fetched from the trading server, and
 * sends a confirmation when the button is tapped. Both replies arrive in onDataAllReturn and are
 * told apart by function number. The query reply fills in the text, and the confirmation reply
 * toasts and closes on success.
 */
package com.galrero.pbmobile.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期货结算单(文本，802312)：显示 Intent 的 "content"(未给出时向柜台查询结算单(6080)，显示应答的 "content")，
 * "确认结算单"发结算单确认(6081)，确认成功后关闭。
 */
public class PbTradeJSDActivity extends PbBaseActivity implements ReferenceHandlerInterface {

    /**
     * Function number used both to send the query and to recognise its reply.
     */
    public static final int FUNC_JSD = 6080;

    public TextView content;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_JSDTXT;
        mOwner = mPagerId;
        mReceiver = mPagerId;
        mBaseHandler = new ReferencePbHandler(this);
        setContentView(R.layout.pb_trade_form_activity);
        processTitle(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "结算单");
        content = (TextView) findViewById(R.id.tv_trade_form_info);
        String given = getIntent().getStringExtra("content");
        content.setText(given);
        content.setVisibility(View.VISIBLE);
        // The query is sent only when no text was passed in; a negative return means it was not
        // sent, and the text then says the connection is lost.
        if (given == null
                && PbJYDataManager.getInstance().Request_ListQuery(FUNC_JSD, mOwner, mReceiver, -1, "") < 0) {
            content.setText("交易连接已断开");
        }
        Button confirm = (Button) findViewById(R.id.btn_trade_form_ok);
        confirm.setText("确认结算单");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Can be tapped any number of times; each tap sends one confirmation.
                if (PbJYDataManager.getInstance().Request_Confirm_JSD(mOwner, mReceiver, -1) < 0) {
                    Toast.makeText(PbTradeJSDActivity.this, "交易连接已断开", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDataAllReturn(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        if (functionNo == FUNC_JSD && jData != null) {
            JSONArray data = (JSONArray) jData.get("data");
            // Shows the first data row's content, or the reply's "2" message when data is missing
            // or empty.
            content.setText(data != null && data.size() > 0 ? ((JSONObject) data.get(0)).getAsString("content") : jData.getAsString("2"));
            return;
        }
        if (functionNo != PbJYDataManager.FUNC_CONFIRM_JSD || jData == null) {
            return;
        }
        // A negative errorCode or a negative "1" field keeps the page open and shows the "2"
        // message.
        if (errorCode < 0 || PbSTD.StringToInt(jData.getAsString("1")) < 0) {
            Toast.makeText(this, jData.getAsString("2"), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, "结算单已确认", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onDataPush(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {
    }
}
