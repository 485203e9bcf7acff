/*
 * Builds the subscription list by querying, each time the tab is shown, the items of the type from
 * getXgsgType. The reply rebuilds two parallel lists: raw rows in items and display strings in
 * adapter. A tap uses the row position to pick the raw row and passes its fields to the subscribe
 * screen. Subclasses change only the type code, so all tabs share the layout, request and reply
 * handling.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.ArrayList;

/**
 * 新股申购列表(申购页签)：向交易服务器查询今日可申购品种(功能号 FUNC_XGSG，"1" 为品种类别)，行字段 63 代码、
 * 64 名称、54 市场、129 发行价、250 申购上限、130 今日已申购数量；点一行打开申购界面(802151)。债券与配售页签只改品种类别。
 */
public class PbXgsgFragment extends PbBaseFragment implements ReferenceHandlerInterface {

    public static final int FUNC_XGSG = 6050;

    public View rootView;
    public ArrayAdapter<String> adapter;
    /**
     * Kept index for index with the adapter's strings, which is why the click handler can use the
     * list position directly.
     */
    public ArrayList<JSONObject> items = new ArrayList<>();

    /** 品种类别：0 新股，1 新债，2 配(增)售 */
    public String getXgsgType() {
        return "0";
    }

    @Override
    public View initView() {
        // Using the page id as owner and receiver routes the list reply back to onDataAllReturn.
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG;
        mOwner = mPagerId;
        mReceiver = mPagerId;
        mBaseHandler = new ReferencePbHandler(this);
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_xgsg_fragment, null);
        ListView listView = (ListView) rootView.findViewById(R.id.lv_trade_xgsg);
        listView.setEmptyView(rootView.findViewById(R.id.tv_trade_xgsg_empty));
        adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject item = items.get(position);
                Intent intent = new Intent(mActivity, PbTradeSgsgActivity.class);
                intent.putExtra("market", item.getAsString("54"));
                intent.putExtra("code", item.getAsString("63"));
                intent.putExtra("name", item.getAsString("64"));
                intent.putExtra("price", item.getAsString("129"));
                intent.putExtra("maxCount", item.getAsString("250"));
                startActivity(intent);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips the request on resume, and onHiddenChanged sends it when the tab
        // is shown, so each showing triggers one query.
        if (!isHidden()) {
            requestList();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            requestList();
        }
    }

    public void requestList() {
        JSONObject obj = new JSONObject();
        obj.put("1", getXgsgType());
        // -1 is passed in the account slot.
        PbJYDataManager.getInstance().Request_ListQuery(FUNC_XGSG, mOwner, mReceiver, -1, obj.toJSONString());
    }

    @Override
    public void onDataAllReturn(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        // The adapter check drops replies that arrive before initView has built the list.
        if (functionNo != FUNC_XGSG || jData == null || adapter == null) {
            return;
        }
        // Both lists are cleared together so positions keep matching.
        items.clear();
        adapter.clear();
        JSONArray data = (JSONArray) jData.get("data");
        if (data != null) {
            for (Object row : data) {
                JSONObject item = (JSONObject) row;
                items.add(item);
                String done = item.getAsString("130");
                // The already-subscribed count is appended only when field 130 parses above 0: "0"
                // adds nothing, while "1000" adds it.
                adapter.add(item.getAsString("64") + "  " + item.getAsString("63") + "  发行价 " + item.getAsString("129")
                        + (PbSTD.StringToInt(done) > 0 ? "  已申购 " + done : ""));
            }
        }
    }

    @Override
    public void onDataPush(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {
    }
}
