/*
 * Builds the list page of combined-exercise orders and handles cancelling one. getView inflates
 * and themes the layout, attaches a fresh PbSBWTListAdapter and installs two callbacks. Tapping a
 * row selects it in the adapter. The adapter's callback opens a confirmation dialog; confirming
 * sends request 6124 through requestWTCD and, when a Handler is supplied, reloads the list with
 * request 6123 one second later. refreshListWithData pushes returned records into the adapter, so
 * getView must run first to create it.
 */
package com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCallBack;
import com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan.adapter.PbSBWTListAdapter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbHBWTViewWrapper {

    //合并行权委托列表
    public PbSBWTListAdapter listAdapter;

    public View getView(final Context context, final Handler handler) {
        View view = View.inflate(context, R.layout.pb_hbxq_hbwt_view, null);
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        LinearLayout ll = view.findViewById(R.id.ll);
        ll.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        final ListView listView = (ListView) view.findViewById(R.id.pb_option_combine_wt_lv);
        listAdapter = new PbSBWTListAdapter();
        listView.setAdapter(listAdapter);
        //列表项被点击的时候,触发此事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                listAdapter.setItemSelected(position);

                // When the last row is tapped, the list scrolls to that position to keep it in
                // view after it is selected.
                if (position == listAdapter.getCount() - 1) {
                    listView.setSelection(position);
                }

            }
        });

        listAdapter.setCallBack(new PbCallBack.OptionStrategyCreateCallback() {
            @Override
            public void optionCreateWithOrder(final JSONObject jsonObject) {

                // Fields 791/786 and 792/787 are each paired with field 54 to build the two names
                // shown in the dialog, and field 130 supplies the count.
                String wtsh = jsonObject.getAsString("791");
                String sbcode = jsonObject.getAsString("786");

                String scode = jsonObject.getAsString("54");

                String userId = jsonObject.getAsString("792");
                String exercisecode = jsonObject.getAsString("787");

                final String strOptionName = PbDataTools.getOptionNameForTrade(sbcode, scode, wtsh);
                final String combineOptionName = PbDataTools.getOptionNameForTrade(exercisecode, scode, userId);

                String count = jsonObject.getAsString("130");

                PbAlertDialog dialog = new PbAlertDialog(context).builder();
                dialog.setTitle("合并行权撤销")
                        .setCanceledOnTouchOutside(false).
                        setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The cancel request goes out first and the list is re-requested
                                // 1000 ms later; with a null handler the list is not refreshed
                                // automatically.
                                requestWTCD(jsonObject);
                                if (handler != null) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            requestWt();
                                        }
                                    }, 1000);
                                }
                            }
                        })
                        .setNegativeButton("取消", null).setContentGravity(Gravity.CENTER)
                        .setMsg(PbOptionCombinedStrategyUtils.getConfirmDialogContent(strOptionName, combineOptionName, count)).show();


            }
        });

        return view;
    }

    //用返回的委托数据刷新列表
    public void refreshListWithData(JSONArray datas) {

        // A null reply is ignored and the list keeps its current rows.
        if (datas == null) return;

        listAdapter.updateListWithDatas(datas);
    }

    /**
     * Builds the cancel request from the chosen record. Fields 65 and 44 are copied as they are,
     * and field 54 is both copied and used to look up 52 and 161 in the current trade data. The
     * request is sent as a JSON string under function 6124.
     */
    public void requestWTCD(JSONObject jsonObject) {

        JSONObject json = new JSONObject();

        json.put("65", jsonObject.getAsString("65"));
        String scode = jsonObject.getAsString("54");
        json.put("54", scode);
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(scode, "");
        json.put("52", gdzh);
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(scode);
        json.put("161", xwh);
        json.put("44", jsonObject.getAsString("44"));


        PbOptionCombinedStrategyUtils.requestWT(6124, json.toJSONString());
    }

    /**
     * Asks for the order list with no parameters; the reply for 6123 is sorted by the activity and
     * handed to refreshListWithData.
     */
    public void requestWt() {

        PbOptionCombinedStrategyUtils.requestWT(6123, null);
    }
}
