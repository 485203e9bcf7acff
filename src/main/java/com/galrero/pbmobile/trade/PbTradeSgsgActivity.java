/*
 * Shows the item passed in the intent and sends a buy order for the typed quantity at the given
 * issue price. The extras are read once in onPreCreated and kept in fields, so submit uses the
 * same market, code and price that were shown. The order reply comes back to onDataAllReturn.
 * Failure shows the server text and keeps the page open; success shows the order number and closes
 * it.
 */
package com.galrero.pbmobile.trade;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 新股申购-申购界面(802151)：申购列表带来的品种("market"、"code"、"name"、"price"、"maxCount")，输入申购
 * 数量后以发行价发买入委托。
 */
public class PbTradeSgsgActivity extends PbBaseActivity implements ReferenceHandlerInterface {

    public EditText countEdit;
    /**
     * Copied from the intent; each is null if the caller did not pass it.
     */
    public String market, code, price;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG_SGSG;
        // Owner and receiver are this page's id so the order reply is routed back to
        // onDataAllReturn.
        mOwner = mPagerId;
        mReceiver = mPagerId;
        mBaseHandler = new ReferencePbHandler(this);
        market = getIntent().getStringExtra("market");
        code = getIntent().getStringExtra("code");
        price = getIntent().getStringExtra("price");
        setContentView(R.layout.pb_trade_form_activity);
        processTitle(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "新股申购");
        TextView info = (TextView) findViewById(R.id.tv_trade_form_info);
        // Name and the subscription cap are only displayed, never sent.
        info.setText(getIntent().getStringExtra("name") + "  " + code + "\n发行价：" + price
                + "\n申购上限：" + getIntent().getStringExtra("maxCount"));
        info.setVisibility(View.VISIBLE);
        countEdit = (EditText) findViewById(R.id.et_trade_form_1);
        countEdit.setHint("请输入申购数量");
        countEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        countEdit.setVisibility(View.VISIBLE);
        Button okButton = (Button) findViewById(R.id.btn_trade_form_ok);
        okButton.setText("申购");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String count = countEdit.getText().toString();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // The count must be non-empty and parse to more than 0; otherwise nothing is sent.
        if (TextUtils.isEmpty(count) || PbSTD.StringToInt(count) <= 0) {
            Toast.makeText(this, "请输入申购数量", Toast.LENGTH_SHORT).show();
            return;
        }
        // The || short-circuits, so with no trade data no order is sent. A missing trade data and
        // a negative send result give the same toast. The shareholder account and seat are both
        // looked up from the trade data for this market.
        if (tradeData == null || PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, market, code, '0', '0',
                count, price, tradeData.GetGDZHFromMarket(market, ""), tradeData.GetXWHFromMarket(market), 0, '0', "1") < 0) {
            Toast.makeText(this, "交易连接已断开", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDataAllReturn(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        if (functionNo != PbJYDataManager.FUNC_WT || jData == null) {
            return;
        }
        // A negative error code or a negative field "1" shows the server text in field "2".
        if (errorCode < 0 || PbSTD.StringToInt(jData.getAsString("1")) < 0) {
            Toast.makeText(this, jData.getAsString("2"), Toast.LENGTH_SHORT).show();
            return;
        }
        JSONArray data = (JSONArray) jData.get("data");
        // An empty or missing data array still counts as success and shows an empty order number.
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
