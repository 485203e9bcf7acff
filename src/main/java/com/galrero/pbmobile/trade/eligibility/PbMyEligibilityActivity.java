/*
 * Sets up the views in onCreate, applies the texts from initTexts and sends one request for
 * getFunctionNo through the trade module. Replies arrive in onDataAllReturn, which drops other
 * modules and function numbers and shows any error message. It passes the first data row to
 * showResult. Subclasses change the page by overriding getPagerId, getFunctionNo, initTexts,
 * showResult and onActionClicked.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.pbmobile.trade.personalinfo.bases.PbAsyncBaseActivity;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 风险测评页:查询当前账号的风险测评结果(20001),可重新测评
 */
public class PbMyEligibilityActivity extends PbAsyncBaseActivity {

    public PbTradeRequestService tradeService;
    public TextView tv_title;
    public TextView tv_content;
    public Button btn_action;
    public int currentCid;

    @Override
    public int getOwner() {
        // getOwner and getReceiver both return getPagerId, so a subclass that changes the page id
        // changes them too.
        return getPagerId();
    }

    @Override
    public int getReceiver() {
        return getPagerId();
    }

    @Override
    public int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_RISK_CAP_TEST;
    }

    /**
     * 本页查询的功能号
     */
    public int getFunctionNo() {
        return 20001;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pb_eligibility_activity);
        tv_title = findViewById(R.id.tv_eligibility_title);
        tv_content = findViewById(R.id.tv_eligibility_content);
        btn_action = findViewById(R.id.btn_eligibility);
        // The method reference calls the override, so subclasses replace the click action by
        // overriding onActionClicked.
        btn_action.setOnClickListener(this::onActionClicked);
        // Texts are set before any request, so a subclass's initTexts runs ahead of any reply.
        initTexts();

        tradeService = (PbTradeRequestService) PbH5Utils.queryModule("PbModuleTrade");
        currentCid = PbJYDataManager.getInstance().getCurrentCid();
        // With no trade module or a negative cid, the page shows the not-logged-in text and sends
        // no request.
        if (tradeService == null || currentCid < 0) {
            tv_content.setText("交易未登录");
            return;
        }
        tradeService.WTRequest(mOwner, mReceiver, currentCid, getFunctionNo(), "");
    }

    public void initTexts() {
        tv_title.setText("风险测评");
        btn_action.setText("重新测评");
    }

    /**
     * 20001 应答:574 测评等级文字,没有时用 572 风险等级
     */
    public void showResult(JSONObject data) {
        String level = data.getAsString("574");
        if (TextUtils.isEmpty(level)) {
            level = data.getAsString("572");
        }
        // Prefers "574" and then "572"; when both are empty, the text reads "未测评".
        tv_content.setText("您的风险等级:" + (TextUtils.isEmpty(level) ? "未测评" : level));
    }

    /**
     * 打开风险测评:配置了外部地址时用浏览器打开,否则打开内置测评网页
     */
    public void onActionClicked(View v) {
        String testUrl = PbEligibilityManager.getInstance().getRiskTestUrl();
        // An empty address opens the built-in test page in-app; otherwise ACTION_VIEW hands the
        // address to whatever app handles it.
        if (TextUtils.isEmpty(testUrl)) {
            Intent intent = new Intent(this, PbWebViewNoNativeTitleActivity.class);
            intent.putExtra("url", "web0/modules/PbRiskEvaluatingPage/page.html");
            intent.putExtra("goback", "goback=0");
            startActivity(intent);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(testUrl)));
        }
    }

    @Override
    public void onDataAllReturn(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
        // Replies are accepted only from module 90002 for this page's function number, so one
        // handler serves every subclass.
        if (moduleId != 90002 || functionNo != getFunctionNo() || json == null) return;

        // A negative "1" is taken as an error, and the text from "2" is shown in place of any
        // data.
        if (PbSTD.StringToInt(json.getAsString("1")) < 0) {
            tv_content.setText(json.getAsString("2"));
            return;
        }
        JSONArray data = (JSONArray) json.get("data");
        if (Utils.isEmpty(data)) {
            tv_content.setText("暂无数据");
            return;
        }
        // Only the first element of "data" is shown, and it must be a JSONObject.
        showResult((JSONObject) data.get(0));
    }
}
