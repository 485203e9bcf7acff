/*
 * Picks a page from the "pageId" extra in onPreCreated. The three exercise ids build a form inside
 * this activity, while the self-hedge id loads a fragment into a host layout. On the exercise
 * form, setup sends a holdings query, and its reply lists each holding in the info text.
 * Submitting looks the typed code up among the current account's holdings and sends an order with
 * that row's market and account. The order reply then replaces the info text with the server
 * message or the order number. Both replies arrive in onDataAllReturn, told apart by function
 * number.
 */
package com.galrero.pbmobile.trade;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
 * 交易其它功能页(802204、802209、802310、802311、802320 共用)：按 Intent 的 "pageId" 放入该功能的页面。
 * 现有的原生页面是期货期权自对冲(802311，PbQhqqZDCsettingFragment)，也是未给 "pageId" 时的页面；
 * 期权行权(802204)与期货期权行权(802310)是行权委托：列出持仓，输入合约代码与数量，按持仓行的市场(54)与
 * 股东账号(52)发买卖类别 '2'(行权)的委托(6021)；期权自动行权(802209)是同一表单，不输数量，按“放弃自动行权”发 0 张的行权委托。
 */
public class PbTradeOtherActivity extends PbBaseActivity implements ReferenceHandlerInterface {

    public EditText codeEdit, countEdit;
    public TextView infoView;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // A missing extra falls back to the self-hedge page.
        mPagerId = getIntent().getIntExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_ZDC);
        // Returning here keeps the exercise form's layout from being replaced by the fragment host
        // set below.
        if (mPagerId == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XQ || mPagerId == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZDXQ || mPagerId == PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_XQ) {
            initExercise();
            return;
        }
        setContentView(R.layout.pb_trade_fragment_host_activity);
        if (mPagerId == PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_ZDC) {
            findViewById(R.id.pb_trade_fragment_host_head).setVisibility(View.VISIBLE);
            processTitle(v -> finish(), getString(R.string.IDS_STATISTICS_ZDC_SETTING));
            mCurrentFragment = new PbQhqqZDCsettingFragment();
            // commitAllowingStateLoss lets the add go through instead of throwing if the activity
            // state has already been saved.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_trade_fragment_host, mCurrentFragment, mCurrentFragment.getClass().getName())
                    .commitAllowingStateLoss();
        }
    }

    private void initExercise() {
        // Tagging requests with the page id as owner and receiver, and building the handler on
        // this activity, is what lets the holdings and order replies reach onDataAllReturn.
        mOwner = mPagerId;
        mReceiver = mPagerId;
        mBaseHandler = new ReferencePbHandler(this);
        setContentView(R.layout.pb_trade_form_activity);
        processTitle(v -> finish(), mPagerId == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZDXQ ? "自动行权" : "行权");
        infoView = (TextView) findViewById(R.id.tv_trade_form_info);
        infoView.setVisibility(View.VISIBLE);
        codeEdit = (EditText) findViewById(R.id.et_trade_form_1);
        codeEdit.setHint("请输入行权合约代码");
        codeEdit.setVisibility(View.VISIBLE);
        countEdit = (EditText) findViewById(R.id.et_trade_form_2);
        countEdit.setHint("请输入行权数量");
        countEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The auto-exercise page hides the count field because submitExercise always sends "0"
        // there.
        countEdit.setVisibility(mPagerId == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZDXQ ? View.GONE : View.VISIBLE);
        Button okButton = (Button) findViewById(R.id.btn_trade_form_ok);
        okButton.setText(mPagerId == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZDXQ ? "放弃自动行权" : "行权");
        okButton.setOnClickListener(v -> submitExercise());
        // Queried at once so the holdings list is on screen before the user types a code.
        PbJYDataManager.getInstance().Request_HoldStock(-1, mOwner, mReceiver, "", "");
    }

    private void submitExercise() {
        String code = codeEdit.getText().toString().trim();
        // On the auto-exercise page the count field is ignored and "0" is sent.
        String count = mPagerId == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZDXQ ? "0" : countEdit.getText().toString();
        // Because && binds tighter than ||, an empty code is always rejected, but a count of 0 or
        // less is rejected only off the auto-exercise page. For example, "0" on the exercise page
        // shows the prompt, while the auto-exercise page passes with its fixed "0".
        if (code.isEmpty() || PbSTD.StringToInt(count) <= 0 && mPagerId != PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZDXQ) {
            infoView.setText("请输入代码与数量");
            return;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // The order takes its market and account from the holding row, so a code with no holding
        // stops here with a message.
        JSONObject row = PbRZRQTradeXQHQActivity.findHolding(tradeData, code);
        if (row == null) {
            infoView.setText("无该合约持仓");
            return;
        }
        String market = row.getAsString("54");
        PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, market, code, '2', '1', count, "",
                row.getAsString("52"), tradeData.GetXWHFromMarket(market), 0, '0', "1");
    }

    @Override
    public void onDataAllReturn(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        if (jData == null) {
            return;
        }
        if (functionNo == PbJYDataManager.FUNC_HOLDSTOCK) {
            StringBuilder text = new StringBuilder("持仓");
            JSONArray rows = (JSONArray) jData.get("data");
            // A reply without "data" loops over an empty array, leaving just the heading.
            for (Object o : rows == null ? new JSONArray() : rows) {
                JSONObject row = (JSONObject) o;
                text.append('\n').append(row.getAsString("63")).append(' ').append(row.getAsString("64"))
                        .append("  可用 ").append(row.getAsString("137"));
            }
            infoView.setText(text);
        } else if (functionNo == PbJYDataManager.FUNC_WT) {
            JSONArray data = (JSONArray) jData.get("data");
            // A negative error code, a negative field "1" or an empty data array each show the
            // server text in field "2". Otherwise the first row's field 65 is shown as the order
            // number after the page's action name.
            infoView.setText(errorCode < 0 || PbSTD.StringToInt(jData.getAsString("1")) < 0 || data == null || data.isEmpty()
                    ? jData.getAsString("2") : (mPagerId == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZDXQ ? "放弃自动行权" : "行权") + "委托已提交，委托编号：" + ((JSONObject) data.get(0)).getAsString("65"));
        }
    }

    @Override
    public void onDataPush(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {
    }
}
