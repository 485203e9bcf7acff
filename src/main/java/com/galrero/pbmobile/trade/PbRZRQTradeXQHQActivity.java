/*
 * Sets up a two-field form for code and quantity, requests holdings on entry, and on submit sends
 * one order built from the matching holding row. The reply to that order arrives in
 * onDataAllReturn, which toasts the error text or the order number and closes on success. submit
 * reads holdings from the current trade data. If the holdings requested in onPreCreated have not
 * arrived yet, the lookup finds nothing and the user sees the no-holding toast.
 */
package com.galrero.pbmobile.trade;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 融资融券现券还券(802507)：用持仓里的证券归还融券负债。输入代码与数量，按持仓行的市场(54)与股东账号(52)
 * 发买卖类别 'e'(融资融券的买卖类别 a 融资买入、b 融券卖出、c 买券还券、d 卖券还款之后的现券还券)的委托。
 */
public class PbRZRQTradeXQHQActivity extends PbBaseActivity implements ReferenceHandlerInterface {

    public EditText codeEdit, countEdit;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // When loginFirst returns true, setup stops here and the views are left unset.
        if (PbTradeDetailActivity.loginFirst(this, "5")) {
            return;
        }
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_XQHQ;
        // Owner and receiver are both set to the page id and passed with every request below.
        mOwner = mPagerId;
        mReceiver = mPagerId;
        mBaseHandler = new ReferencePbHandler(this);
        setContentView(R.layout.pb_trade_form_activity);
        processTitle(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "现券还券");
        codeEdit = (EditText) findViewById(R.id.et_trade_form_1);
        codeEdit.setHint("请输入证券代码");
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEdit.setVisibility(View.VISIBLE);
        countEdit = (EditText) findViewById(R.id.et_trade_form_2);
        countEdit.setHint("请输入还券数量");
        countEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        countEdit.setVisibility(View.VISIBLE);
        Button okButton = (Button) findViewById(R.id.btn_trade_form_ok);
        okButton.setText("还券");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Requests holdings up front; findHolding reads them later from the current trade data.
        PbJYDataManager.getInstance().Request_HoldStock(-1, mOwner, mReceiver, "", "");
    }

    /**
     * Returns the first holding row whose 63 value equals code, matching on code alone, or null
     * when no row matches or there is no holding data.
     */
    static JSONObject findHolding(PbTradeData tradeData, String code) {
        JSONObject hold = tradeData == null ? null : tradeData.GetHoldStock();
        JSONArray rows = hold == null ? null : (JSONArray) hold.get("data");
        if (rows != null) {
            for (Object row : rows) {
                if (code.equals(((JSONObject) row).getAsString("63"))) {
                    return (JSONObject) row;
                }
            }
        }
        return null;
    }

    private void submit() {
        String code = codeEdit.getText().toString();
        String count = countEdit.getText().toString();
        // Rejects an empty code or a quantity that parses to zero or less.
        if (TextUtils.isEmpty(code) || PbSTD.StringToInt(count) <= 0) {
            Toast.makeText(this, "请输入代码与数量", Toast.LENGTH_SHORT).show();
            return;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        JSONObject holding = findHolding(tradeData, code);
        if (holding == null) {
            Toast.makeText(this, "无该证券持仓", Toast.LENGTH_SHORT).show();
            return;
        }
        // Market, shareholder account and seat come from the holding row, not from user input.
        String market = holding.getAsString("54");
        // Price is sent empty and the quantity string is passed as typed.
        PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, market, code, 'e', '1', count, "",
                holding.getAsString("52"), tradeData.GetXWHFromMarket(market), 0, '0', "1");
    }

    @Override
    public void onDataAllReturn(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        // Ignores every reply except order-submission replies.
        if (functionNo != PbJYDataManager.FUNC_WT || jData == null) {
            return;
        }
        // Failure is either a negative errorCode or a negative "1" field; the "2" field is shown
        // as the message and the page stays open.
        if (errorCode < 0 || PbSTD.StringToInt(jData.getAsString("1")) < 0) {
            Toast.makeText(this, jData.getAsString("2"), Toast.LENGTH_SHORT).show();
            return;
        }
        JSONArray data = (JSONArray) jData.get("data");
        // The order number comes from the first data row's 65 value, and is empty when there is no
        // data.
        String wtbh = data != null && data.size() > 0 ? ((JSONObject) data.get(0)).getAsString("65") : "";
        Toast.makeText(this, "委托编号：" + wtbh, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onDataPush(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {
    }
}
