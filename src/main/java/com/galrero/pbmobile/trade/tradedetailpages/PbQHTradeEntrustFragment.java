/*
 * Shows the futures order list and keeps it current. Pushes for module 90002, resuming, and
 * becoming visible each start a rebuild of the list through EntrustDataManager on the base class's
 * single worker thread. The result comes back as a LIST_UPDATE_COMPLETE message and is handed to
 * the view holder. The fragment uses its parent fragment's handler instead of the one made in
 * onCreate: it adds itself as a listener when shown or resumed and removes itself when hidden or
 * destroyed. While the parent's expanding layout is mid-expansion, pushes and finished rebuilds
 * are dropped, and the layout's expand-end and collapse-end callbacks rerun the rebuild instead.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.os.Handler;
import android.os.Message;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.EntrustListAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.EntrustDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.EntrustViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期货中的委托fragment
 */
public class PbQHTradeEntrustFragment extends PbTradeDetailBaseFragment<EntrustViewHolder> {

    /**
     * Message code sent by updateListAsync with the rebuilt JSONArray as obj; onOtherMsgReceived
     * matches on it.
     */
    public static final int LIST_UPDATE_COMPLETE = -30001;

    /**
     * Read only when onResume builds a new EntrustListAdapter, so a change through setShowGaiJia
     * shows up from the next onResume.
     */
    public boolean mbShowGaiJia = true;
    /**
     * Index 0 holds the request number returned by each Request_DRWT call, and each call
     * overwrites it; the array is allocated in initData.
     */
    public int[] mRequestCode;
    // The expanding layout this page's listener was set on; released at destroy.
    private IExpandingListLayout expandingLayout;

    @Override
    public int getReceiver() {
        // The same id, 902302, is used as receiver, owner and pager id; the base initData copies
        // the first two into mReceiver and mOwner.
        return 902302;
    }

    @Override
    public int getOwner() {
        return 902302;
    }

    @Override
    public int getPagerId() {
        return 902302;
    }

    @Override
    public void initData() {
        super.initData();
        // Replaces the handler made in the base onCreate with the parent fragment's handler, so
        // sendMsg results and UI posts go through the parent's handler from here on.
        setupHandlerListener();
        mRequestCode = new int[10];
    }

    @Override
    public EntrustViewHolder getViewHolder() {
        return new EntrustViewHolder(getActivity());
    }

    @Override
    public void onDataPush(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
        // Only pushes with moduleId 90002 are handled; every other push is ignored.
        switch (moduleId) {
            case 90002:
                boolean upd = false;

                // For 56004 the list refreshes only when field "223" parses to 1. 56005 always
                // refreshes, and other function numbers never do.
                switch (functionNo) {
                    case 56004: {
                        String fieldValue = json.getAsString("223");
                        int tacticsValue = PbSTD.StringToInt(fieldValue);

                        if (1 == tacticsValue) {
                            upd = true;
                        }
                    }
                    break;
                    case 56005: {
                        upd = true;
                    }
                    break;
                    default:
                        break;
                }

                if (!upd) {
                    return;
                }

                // A push that arrives mid-expansion is dropped; the end callbacks set in
                // setupLayoutListener reload the list once the animation finishes.
                if (isParentExpanding()) {
                    return;
                }
                updateListAsync();
                break;
        }
    }

    private void updateListAsync() {
        // updateEntrustData runs on the worker thread, and its return value travels as msg.obj to
        // onOtherMsgReceived, where the view is updated.
        post(() -> sendMsg(LIST_UPDATE_COMPLETE, EntrustDataManager.getInstance().updateEntrustData()));
    }

    private void setupHandlerListener() {
        // The parent must be a PbTradeBaseFragment or this cast throws ClassCastException; its
        // mBaseHandler becomes this fragment's handler as well.
        Handler handler = ((PbTradeBaseFragment) getParentFragment()).mBaseHandler;
        mBaseHandler = handler;
        if (handler instanceof TradeDetailHandler) {
            ((TradeDetailHandler) handler).addOnMsgListeners(this);
        }
    }

    private void unregisterHandlerListener() {
        // Looks up the same parent handler as setupHandlerListener, so the listener is removed
        // from the handler it was added to, as long as the parent has not swapped its handler.
        Handler handler = ((PbTradeBaseFragment) getParentFragment()).mBaseHandler;
        mBaseHandler = handler;
        if (handler instanceof TradeDetailHandler) {
            ((TradeDetailHandler) handler).removeMsgListeners(new OnHandlerMsgListener[]{this});
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterHandlerListener();
        // Clears the callback so the layout stops calling updateListAsync; the worker executor is
        // already shut down by super.onDestroy, and posting to it would be rejected.
        if (expandingLayout != null) {
            expandingLayout.setOnExpandingFinishedListener(null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // On becoming visible, the page requests fresh orders, rejoins the handler, rebuilds
            // the list locally and rehooks the layout, in that order; super.onHiddenChanged has
            // already added this page to mBaseHandler.
            mRequestCode[0] = PbJYDataManager.getInstance().Request_DRWT(PbJYDataManager.getInstance().getCurrentCid(), mOwner, mReceiver);
            setupHandlerListener();
            updateListAsync();
            setupLayoutListener();
        } else {
            unregisterHandlerListener();
        }
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
        switch (msg.what) {
            case LIST_UPDATE_COMPLETE:
                // The rebuilt list is discarded if an expansion started while it was being
                // computed; the expansion's end callback triggers a new rebuild.
                JSONArray listData = (JSONArray) msg.obj;

                if (isParentExpanding()) {
                    return;
                }

                viewHolder.setListData(listData);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setupHandlerListener();

        // A new adapter is created on each resume, built with the parent's handler, which
        // setupHandlerListener has just installed, and with the current mbShowGaiJia.
        viewHolder.setEntrustListAdapter(new EntrustListAdapter(getActivity(), mBaseHandler, mbShowGaiJia));

        // A hidden page skips the request and rebuild; onHiddenChanged(false) does them when the
        // page is shown.
        if (!isHidden()) {
            mRequestCode[0] = PbJYDataManager.getInstance().Request_DRWT(PbJYDataManager.getInstance().getCurrentCid(), mOwner, mReceiver);
            updateListAsync();
            setupLayoutListener();
        }
    }

    private void setupLayoutListener() {
        IExpandingListLayout judge = ExpandingUtils.getParentDelegate(getActivity());
        if (judge == null) {
            return;
        }
        // Kept so onDestroy can clear the listener; with no delegate, nothing is stored and
        // isParentExpanding always returns false.
        expandingLayout = judge;
        // Only the end callbacks reload the list; the start callbacks do nothing, because pushes
        // during the animation are held back by isParentExpanding.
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
        return judge != null && judge.isContentExpanding();
    }

    public void selfUpdate() {
        // Does nothing until mTrade is set; it also hands mBaseHandler to PbJYDataManager after
        // sending the request.
        if (null != mTrade) {
            mRequestCode[0] = PbJYDataManager.getInstance().Request_DRWT(PbJYDataManager.getInstance().getCurrentCid(), mOwner, mReceiver);
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
        }
    }

    public void setShowGaiJia(boolean mbShowGaiJia) {
        this.mbShowGaiJia = mbShowGaiJia;
    }

    /**
     * 获取当前委托布局使用的ViewHolder
     *
     * @return 当前委托布局使用的ViewHolder
     */
    public EntrustViewHolder getCurrentHolder() {
        return viewHolder;
    }

}
