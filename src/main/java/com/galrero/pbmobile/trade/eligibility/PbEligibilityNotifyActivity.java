/*
 * Reuses the base page's flow, which queries getFunctionNo and hands the first data row to
 * showResult. The override keeps the notice from that reply and enables the button only once it
 * has arrived. The button's click sends a 20011 request built from that notice and closes the
 * page.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONObject;

/**
 * 风险能力告知页:查询适当性告知(20010)并展示,确认后记录已告知(20011)
 */
public class PbEligibilityNotifyActivity extends PbMyEligibilityActivity {

    public JSONObject notice;

    @Override
    public int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_RISK_CAP_NOTIFY;
    }

    @Override
    public int getFunctionNo() {
        return 20010;
    }

    @Override
    public void initTexts() {
        tv_title.setText("风险能力告知");
        btn_action.setText("我已知晓");
        // Disabled until showResult stores notice, so onActionClicked cannot run with notice still
        // null.
        btn_action.setEnabled(false);
    }

    /**
     * 20010 应答:233 标题、243 内容(HTML)
     */
    @Override
    public void showResult(JSONObject data) {
        notice = data;
        String title = data.getAsString("233");
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        String message = data.getAsString("243");
        // Content is rendered as HTML; a missing or empty "243" clears the text.
        tv_content.setText(TextUtils.isEmpty(message) ? "" : Html.fromHtml(message));
        btn_action.setEnabled(true);
    }

    @Override
    public void onActionClicked(View v) {
        // Echoes the notice's "233" and "243" back with "362" set to "1". The page closes right
        // after sending, without waiting for the reply.
        JSONObject record = new JSONObject();
        record.put("233", notice.getAsString("233"));
        record.put("243", notice.getAsString("243"));
        record.put("362", "1");
        tradeService.WTRequest(mOwner, mReceiver, currentCid, 20011, record.toJSONString());
        finish();
    }
}
