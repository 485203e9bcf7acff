/*
 * Merged-exercise declaration panel. getView inflates the layout, wires the position list and
 * submit button, then clears the selection and loads eligible positions; it must run before
 * anything touches the views. Clicking rows fills the first leg and then the second, and once both
 * are set a 6126 query is sent. setMaxNum records the maximum that confirmDeclare checks against.
 * Submitting validates the quantity, asks for confirmation, then sends 6122 with the same legs
 * plus the count and clears the form.
 */
package com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.ArrayList;

/**
 * 合并申报：从权利仓持仓中依次选出两条腿，查询最大可申报数量（6126），确认后申报合并行权（6122）
 */
public class PbHBSBViewWrapper {

    public Context mContext;
    public PbHandler mHandler;
    public ListView ccListView;
    public ArrayAdapter<String> ccAdapter;
    //可行权的权利仓
    public ArrayList<JSONObject> xqccList = new ArrayList<>();
    /**
     * Both legs point at row objects from xqccList, and secondLeg is only ever set while firstLeg
     * is set.
     */
    public JSONObject firstLeg;
    public JSONObject secondLeg;
    public TextView firstLegText;
    public TextView secondLegText;
    public TextView maxNumText;
    public EditText numEdit;
    /**
     * Upper bound for the declared quantity. It stays 0 until setMaxNum gives it a value, and at 0
     * every quantity is rejected.
     */
    public int maxNum = 0;

    public View getView(final Context context, final PbHandler handler) {
        mContext = context;
        mHandler = handler;
        View view = View.inflate(context, R.layout.pb_hbxq_hbsb_view, null);
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        firstLegText = view.findViewById(R.id.tv_hbsb_first_leg);
        secondLegText = view.findViewById(R.id.tv_hbsb_second_leg);
        maxNumText = view.findViewById(R.id.tv_hbsb_max_num);
        numEdit = view.findViewById(R.id.et_hbsb_num);
        ccListView = view.findViewById(R.id.lv_hbsb_cc);
        ccAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ccListView.setAdapter(ccAdapter);
        ccListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // List positions match xqccList because updateXQCCList fills it and the adapter in
                // the same loop.
                onPositionChosen(xqccList.get(position));
            }
        });
        view.findViewById(R.id.btn_hbsb_submit).setOnClickListener(v -> confirmDeclare());
        resetSelectedView();
        updateXQCCList(true, null);
        return view;
    }

    /**
     * 先填第一腿，再填第二腿；两腿都选好后查询最大可申报数量
     */
    private void onPositionChosen(JSONObject position) {
        // A click with no first leg, or with both legs already chosen, starts over with this row
        // as the first leg. Otherwise a different row becomes the second leg, and clicking the
        // first-leg row again changes nothing. For example, clicking A, B, then C gives first A
        // and second B, then first C with no second.
        if (firstLeg == null || secondLeg != null) {
            firstLeg = position;
            secondLeg = null;
        } else if (position != firstLeg) {
            secondLeg = position;
        }
        firstLegText.setText(firstLeg == null ? "请选择第一腿" : getName(firstLeg));
        secondLegText.setText(secondLeg == null ? "请选择第二腿" : getName(secondLeg));
        // The 6126 query carries no "130" because the quantity is not known yet.
        if (firstLeg != null && secondLeg != null) {
            PbOptionCombinedStrategyUtils.requestWT(6126, buildRequest(null).toJSONString());
        }
    }

    private static String getName(JSONObject position) {
        return PbDataTools.getOptionNameForTrade(position.getAsString("63"), position.getAsString("54"), position.getAsString("64"));
    }

    /**
     * Both legs must be set. The market, and so the "52" and "161" account fields, come from the
     * first leg only; the account fields are added only when trade data is loaded.
     */
    private JSONObject buildRequest(String count) {
        JSONObject json = new JSONObject();
        String market = firstLeg.getAsString("54");
        json.put("54", market);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            json.put("52", tradeData.GetGDZHFromMarket(market, ""));
            json.put("161", tradeData.GetXWHFromMarket(market));
        }
        json.put("786", firstLeg.getAsString("63"));
        json.put("787", secondLeg.getAsString("63"));
        if (count != null) {
            json.put("130", count);
        }
        return json;
    }

    private void confirmDeclare() {
        if (firstLeg == null || secondLeg == null) {
            PbOptionCombinedStrategyUtils.showErrorDialog("请选择两条合约");
            return;
        }
        // The trimmed text must come out between 1 and maxNum. With maxNum 3, both 0 and 4 are
        // rejected.
        final int count = PbSTD.StringToInt(numEdit.getText().toString().trim());
        if (count <= 0 || count > maxNum) {
            PbOptionCombinedStrategyUtils.showErrorDialog(String.format("申报数量须在1到%d之间", maxNum));
            return;
        }
        new PbAlertDialog(mContext).builder().setTitle("合并行权申报")
                .setCanceledOnTouchOutside(false)
                .setMsg(PbOptionCombinedStrategyUtils.getConfirmDialogContent(getName(firstLeg), getName(secondLeg), String.valueOf(count)))
                .setContentGravity(Gravity.CENTER)
                .setPositiveButton("确定", v -> {
                    // The final count is captured so the lambda sends the value that was shown.
                    // The reset afterwards clears the legs, the input and the maximum.
                    PbOptionCombinedStrategyUtils.requestWT(6122, buildRequest(String.valueOf(count)).toJSONString());
                    resetSelectedView();
                })
                .setNegativeButton("取消", null).show();
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        if (maxNumText != null) {
            maxNumText.setText("最大可申报：" + maxNum);
        }
    }

    /**
     * The legs are cleared even before getView runs; the text views are touched only after it has
     * created them.
     */
    public void resetSelectedView() {
        firstLeg = null;
        secondLeg = null;
        if (firstLegText == null) {
            return;
        }
        firstLegText.setText("请选择第一腿");
        secondLegText.setText("请选择第二腿");
        numEdit.setText("");
        setMaxNum(0);
    }

    /**
     * 以当前持仓中的权利仓（"112" 为 0，非备兑）刷新可选列表。持仓变化（positionChanged）与行情推送都重画整表
     */
    public void updateXQCCList(boolean positionChanged, ArrayList<PbCodeInfo> pushed) {
        // Before getView creates the adapter, or when no account data is loaded, nothing happens
        // and the previous list stays.
        if (ccAdapter == null) {
            return;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        JSONObject holdStock = tradeData.GetHoldStock();
        JSONArray rows = holdStock == null ? null : (JSONArray) holdStock.get("data");
        // Both lists are cleared together so their indexes stay aligned.
        xqccList.clear();
        ccAdapter.clear();
        if (rows != null) {
            for (Object o : rows) {
                JSONObject row = (JSONObject) o;
                // A row passes only when "112" is exactly "0" and "125" is not "1"; a missing
                // "125" counts as non-covered.
                if ("0".equals(row.getAsString("112")) && !"1".equals(row.getAsString("125"))) {
                    xqccList.add(row);
                    // Each entry shows the contract name, two spaces, and the "137" value
                    // converted to an integer.
                    ccAdapter.add(getName(row) + "  " + PbSTD.IntToString(PbSTD.StringToInt(row.getAsString("137"))));
                }
            }
        }
        ccAdapter.notifyDataSetChanged();
    }

    /**
     * 订阅可选权利仓合约的行情推送
     */
    public void requestHQPushData() {
        // Nothing is subscribed while the list is empty, so updateXQCCList has to fill it first.
        if (xqccList.isEmpty()) {
            return;
        }
        PbJSONArray array = new PbJSONArray();
        for (JSONObject row : xqccList) {
            StringBuffer hqCode = new StringBuffer();
            // Each row's trade market and code are converted to a quote market and code before
            // subscribing.
            int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(row.getAsString("54"), row.getAsString("63"), hqCode, null);
            PbJSONObject item = new PbJSONObject();
            item.put("2", PbSTD.IntToString(market), false);
            item.put("3", hqCode.toString(), false);
            array.add(item.getString());
        }
        PbJSONObject data = new PbJSONObject();
        data.put("1", array.getString(), true);
        // The merged-exercise page ID is used as both owner and receiver.
        PbHQController.getInstance().HQSubscribe(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_HBXQ, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_HBXQ, 0, data.toJSONString());
    }
}
