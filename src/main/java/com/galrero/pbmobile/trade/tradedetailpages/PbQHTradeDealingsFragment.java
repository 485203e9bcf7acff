/*
 * Shows the current futures account's same-day deals as a list. Each time the page becomes visible
 * it sends Request_DRCJ. The matching full reply, deal pushes and the end of a parent expand or
 * collapse all call updateListAsync. That method builds rows from GetDRCJ inside post and sends
 * them back as LIST_UPDATE_COMPLETE, and onOtherMsgReceived then hands them to the adapter. The
 * page listens on the parent PbTradeBaseFragment's handler while visible and removes itself when
 * hidden or destroyed. While the parent layout is expanding, pushes and finished lists are not
 * applied.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.DealListAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.DealingsViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 期货中的成交fragment
 */
public class PbQHTradeDealingsFragment extends PbTradeDetailBaseFragment<DealingsViewHolder> {

    /**
     * 工作线程整理好成交列表后发给UI线程
     */
    public static final int LIST_UPDATE_COMPLETE = -30002;

    /**
     * Index 0 holds the request number returned by the latest Request_DRCJ; onDataAllReturn
     * ignores replies that carry any other number.
     */
    public int[] mRequestCode;
    public DealListAdapter mAdapter;
    // The expanding layout this page's listener was set on; released at destroy.
    private IExpandingListLayout expandingLayout;

    /**
     * Receiver, owner and pager id all return the same futures deal page id.
     */
    @Override
    public int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CJ;
    }

    @Override
    public int getOwner() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CJ;
    }

    @Override
    public int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CJ;
    }

    @Override
    public void initData() {
        super.initData();
        setupHandlerListener();
        // The array is only allocated here, so requestDRCJ, which writes index 0, must not run
        // before initData.
        mRequestCode = new int[10];
    }

    @Override
    public DealingsViewHolder getViewHolder() {
        return new DealingsViewHolder(getActivity());
    }

    public DealingsViewHolder getCurrentHolder() {
        return viewHolder;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupHandlerListener();
        // A new adapter is built on every resume and given the handler that setupHandlerListener
        // has just taken from the parent, so that call has to come first.
        mAdapter = new DealListAdapter(getActivity(), mBaseHandler);
        viewHolder.setAdapter(mAdapter);
        // A hidden page skips the request and the list build; onHiddenChanged does both once the
        // page is shown.
        if (!isHidden()) {
            requestDRCJ();
            updateListAsync();
            setupLayoutListener();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            requestDRCJ();
            setupHandlerListener();
            updateListAsync();
            setupLayoutListener();
        } else {
            // While hidden the page receives no handler messages, so replies and pushes meant for
            // it are dropped until it is shown again.
            unregisterHandlerListener();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterHandlerListener();
        // Clears the listener set by setupLayoutListener, so the expanding layout no longer calls
        // back into a destroyed page.
        if (expandingLayout != null) {
            expandingLayout.setOnExpandingFinishedListener(null);
        }
    }

    private void requestDRCJ() {
        // The request is made for the current cid, and the returned request number is kept so that
        // only this request's full reply rebuilds the list.
        mRequestCode[0] = PbJYDataManager.getInstance().Request_DRCJ(PbJYDataManager.getInstance().getCurrentCid(), mOwner, mReceiver);
    }

    @Override
    public void onDataAllReturn(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
        if (moduleId == PbHandler.TRADE_MODULE_ID && requestNo == mRequestCode[0]) {
            updateListAsync();
        }
    }

    @Override
    public void onDataPush(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
        // 成交回报推送
        if (moduleId == PbHandler.TRADE_MODULE_ID && functionNo == PbJYDataManager.PUSH_CJ && !isParentExpanding()) {
            // Deal pushes that arrive while the parent is expanding are dropped; onExpandingEnd or
            // onCollapseEnd rebuilds the list afterward.
            updateListAsync();
        }
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
        if (msg.what == LIST_UPDATE_COMPLETE) {
            // A finished list is thrown away while the parent is expanding or before any adapter
            // exists; the next expand or collapse end rebuilds it.
            if (isParentExpanding() || mAdapter == null) {
                return;
            }
            // msg.obj is the ArrayList that buildDealList made and updateListAsync sent.
            mAdapter.setResultData((ArrayList<Object>) msg.obj);
            viewHolder.notifyDataSetChanged();
        }
    }

    private void updateListAsync() {
        // buildDealList runs inside post, and its rows come back through sendMsg as
        // LIST_UPDATE_COMPLETE, so the adapter is only touched in onOtherMsgReceived.
        post(() -> sendMsg(LIST_UPDATE_COMPLETE, buildDealList()));
    }

    /**
     * 成交列表行：合约、买卖、成交价("133")、成交量("131")、成交时间("160")，点击时带出市场和代码
     */
    private ArrayList<Object> buildDealList() {
        // If the trade data, the GetDRCJ map or its "data" array is missing, the method returns an
        // empty list, never null.
        ArrayList<Object> rows = new ArrayList<>();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return rows;
        }
        HashMap map = tradeData.GetDRCJ();
        if (map == null) {
            return rows;
        }
        JSONArray data = (JSONArray) map.get("data");
        if (data == null) {
            return rows;
        }
        for (int i = 0; i < data.size(); i++) {
            JSONObject cj = (JSONObject) data.get(i);
            JSONObject row = new JSONObject();
            String name = cj.getAsString("64");
            row.put("listHeight", ViewGroup.LayoutParams.WRAP_CONTENT);
            // Field "64" is used unless it is null or empty, in which case field "63" is used; for
            // example, "64" = "" shows the "63" text.
            row.put("contractName", name == null || name.isEmpty() ? cj.getAsString("63") : name);
            row.put("tradeDirection", PbTradeDetailUtils.getTradeDirection(cj));
            row.put("tradeColor", PbTradeDetailUtils.getTradeDirectionColor(cj));
            row.put("price", PbSTD.subZeroAndDot(cj.getAsString("133")));
            row.put("dealQuantity", cj.getAsString("131"));
            row.put("dealTime", cj.getAsString("160"));
            StringBuffer market = new StringBuffer();
            StringBuffer code = new StringBuffer();
            // The call fills code and market and returns the quote market; the row keeps the
            // market and code so that tapping it can open that contract.
            int hqMarket = PbTradeDetailUtils.getMarketInfoFromTradeInfo(cj, market, code);
            row.put("pbMarket", Integer.valueOf(hqMarket));
            row.put("pbCode", code.toString());
            rows.add(row);
        }
        return rows;
    }

    private void setupHandlerListener() {
        // mBaseHandler is replaced with the parent fragment's handler, so this page sends and
        // receives through the parent. The cast requires the parent to be a PbTradeBaseFragment.
        Handler handler = ((PbTradeBaseFragment) getParentFragment()).mBaseHandler;
        mBaseHandler = handler;
        if (handler instanceof TradeDetailHandler) {
            ((TradeDetailHandler) handler).addOnMsgListeners(this);
        }
    }

    private void unregisterHandlerListener() {
        Handler handler = ((PbTradeBaseFragment) getParentFragment()).mBaseHandler;
        // Only this page is removed from the listeners; mBaseHandler keeps pointing at the
        // parent's handler.
        if (handler instanceof TradeDetailHandler) {
            ((TradeDetailHandler) handler).removeMsgListeners(new OnHandlerMsgListener[]{this});
        }
    }

    private void setupLayoutListener() {
        // When getParentDelegate returns null, no expand listener is set and expandingLayout keeps
        // its earlier value.
        IExpandingListLayout judge = ExpandingUtils.getParentDelegate(getActivity());
        if (judge == null) {
            return;
        }
        expandingLayout = judge;
        // Only the end of an expand or a collapse rebuilds the list; start events are ignored.
        judge.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {
            @Override
            public void onExpandingStart() {
            }

            @Override
            public void onExpandingEnd() {
                updateListAsync();
            }

            @Override
            public void onCollapseStart() {
            }

            @Override
            public void onCollapseEnd() {
                updateListAsync();
            }
        });
    }

    private boolean isParentExpanding() {
        IExpandingListLayout judge = ExpandingUtils.getParentDelegate(getActivity());
        // Having no parent delegate counts as not expanding.
        return judge != null && judge.isContentExpanding();
    }
}
