package com.galrero.pbmobile.trade.tradedetailpages;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbZSZYAlertDialog;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.trade.adapter.PbQhContactNameSearchAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhNewCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import java.util.ArrayList;
import net.minidev.json.JSONObject;

/**
 * 期货(商品)下单界面
 */
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout
{
    public TradeOrderManager mTradeOrderMgr;           //下单逻辑管理

    /**
     * -1 means no tab chosen yet. The code branches on 0 for positions, 1 or 2 for hold list and
     * KC, and 6 for the trend line.
     */
    public int mViewType = -1;

    public PbQhMxView mMxView;         //明细
    public PbQhNewCCView mCCView;      //持仓
    public PbZSZYAlertDialog mPbZSZYAlertDialog;
    public PbTradeOrderCodePriceKeyBoard mPriceKeyboad;

    //趋势线
    public PbQhTrendLineView mTrendLineView;

    public PbQhContactNameSearchAdapter pbQhContactNameSearchAdapter;

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeStockInfoList,
                                    int iHQType)
    {
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeStockInfoList,
                                     int iHQType)
    {
    }

    @Override
    public boolean onPreProcessMsg(JSONObject data, int pageid, int packetType, int errorNo, int isLast, int reqID, int hasSubPage)
    {
        return true;
    }

    @Override
    public void onDataRepReturn(JSONObject jsonObject,
                                int pageid, int packetType, int errorNo, int isLast, int reqID, int hasSubPage)
    {
    }

    @Override
    public int getOwner()
    {
        // The owner, receiver and page id all return the same value.
        return 802301;
    }

    @Override
    public int getReceiver()
    {
        return 802301;
    }

    @Override
    public int getPagerId()
    {
        return 802301;
    }

    @Override
    public PbTradeOrderViewHolder getViewHolder()
    {
        // A new holder is built on each call, sharing this fragment's order manager.
        return new PbTradeOrderViewHolder((PbBaseActivity) getActivity(), mTradeOrderMgr);
    }

    private void onInitViewDataChange()
    {
    }

    private void showTempPop()
    {
    }

    //    NOTICE: 行情更新 实时
    public void updateOptionData(boolean isForce)
    {
    	/*
		  获取当前最后的合约信息，因为点击界面其他地方可能更新当前合约,
		  而tradeOrderMgr.mOptionCodeInfo不会更新
		 */
        if (PbGlobalData.getInstance().getCurrentOption() != null)
            mTradeOrderMgr.mOptionCodeInfo = PbGlobalData.getInstance().getCurrentOption();

        // With isForce set, only the global contract is synced. Price text, quotes, the underlying
        // stock and amounts are all left untouched.
        if (!isForce)
        {
            mTradeOrderMgr.getSellEntrustPriceMode();
            mTradeOrderMgr.getIsSurplus();
            // mSellWTPriceMode is used as an index into sKjbjTypesSH, so it must stay within that
            // array's bounds.
            mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode], viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
        }

        if (mTradeOrderMgr.mOptionCodeInfo != null)
        {
            if (!isForce)
            {
                PbStockRecord recordTemp = new PbStockRecord();
                // A quote already held locally is taken at once and a push subscription follows.
                // Otherwise setStockData is used for this contract.
                if (mTradeOrderMgr.getQHStockHQData(recordTemp, mTradeOrderMgr.mOptionCodeInfo, false))
                {
                    mTradeOrderMgr.mOptionData = recordTemp;
                    mTradeOrderMgr.convertToTradeItem(mTradeOrderMgr.mOptionData);
                    mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo, null, mViewType);
                }
                else
                {
                    mTradeOrderMgr.setStockData(mTradeOrderMgr.mOptionCodeInfo);
                }
                // 设置相应的股票编码
                PbStockRecord stockRecord = new PbStockRecord();

                // mStockData always ends up either the record found for OptionRecord's market and
                // code, or null. A previous contract's stock never survives a switch.
                if (mTradeOrderMgr.mOptionData != null && mTradeOrderMgr.mOptionData.OptionRecord != null)
                {
                    if (PbHQDataManager.getInstance().getHQData(stockRecord, mTradeOrderMgr.mOptionData.OptionRecord.StockMarket, mTradeOrderMgr.mOptionData.OptionRecord.StockCode, -1))
                    {
                        mTradeOrderMgr.mStockData = stockRecord;
                    }
                    else
                    {
                        mTradeOrderMgr.mStockData = null;
                    }
                }
                else
                {
                    mTradeOrderMgr.mStockData = null;
                }

                mTradeOrderMgr.refreshDWBZJ();
                recoverKMSLRequest();
                refreshKMSLAmount();
                PbGlobalData.getInstance().saveRecentBrowerContract(mTradeOrderMgr.mOptionData);
            }
        }
    }

    public void updatePositionList()
    {
        // Without current trade data nothing is refreshed, not even quote push requests.
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null)
        {
            return;
        }

        checkDrawerConditionBtnState();

        updateHoldListData();
        if (mCCView != null && mViewType == 0)
        {
            mCCView.reloadData(mTradeOrderMgr.mListData_CC, mTradeOrderMgr.mMoney);
        }

        mTradeOrderMgr.requestHQPushData(null, null, mViewType);

        requestZSZY();

        // An open stop-loss/take-profit dialog is told about new data so it does not show stale
        // rows.
        if (null != mPbZSZYAlertDialog && mPbZSZYAlertDialog.isShowing())
        {
            mPbZSZYAlertDialog.NotifyDataChangedOfZSZYDialog();
        }

        if (mTrendLineView != null && mViewType == 6)
        {
            mTrendLineView.getUntriggered();
        }
    }

    public void updatePositionPush(ArrayList<PbCodeInfo> dataList)
    {
        if (mCCView == null)
        {
            return;
        }
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null)
        {
            return;
        }

        checkDrawerConditionBtnState();

        mCCView.updateListView(dataList);
    }

    public void updatePositionZSZY()
    {
        //计算指定止损止盈报单的止损和止盈价格
        mTradeOrderMgr.detailZSZYWithHoldData();

        if (mCCView == null)
        {
            return;
        }
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null)
        {
            return;
        }

        checkDrawerConditionBtnState();

        mCCView.reloadData(mTradeOrderMgr.mListData_CC, mTradeOrderMgr.mMoney);
    }

    public class UpdateDRWTRunnable implements Runnable
    {
        public JSONObject payload;
        public int pushType;

        public UpdateDRWTRunnable()
        {
        }

        public UpdateDRWTRunnable(JSONObject payload, int pushType)
        {
            setPushData(payload, pushType);
        }

        public void setPushData(JSONObject payload, int pushType)
        {
            this.payload = payload;
            this.pushType = pushType;
        }

        @Override
        public void run()
        {
            // Reads the lists fresh from the current trade data on each run, so one instance can
            // be posted again and again.
            PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
            if (data == null)
            {
                return;
            }

            //更新委托
            mTradeOrderMgr.mDRWTCDList = data.GetDRWT_CD();
            // Both the cancellable list and the full entrust list are replaced together to keep
            // them consistent.
            mTradeOrderMgr.mDRWTList = data.GetDRWT();

            checkRedSpot(" update DRWT runnable");
            if (mViewType == 1 || mViewType == 2)
            {
                updateHoldListData();
                updateKC();
            }

            //刷新持仓
            if (mViewType == 0)
                updatePositionList();

            //刷新委托价按钮
            viewHolder.updateOrderPriceBtn(false);

            //开启可买可卖量定时器
            startRequestKMSLTimer(100);

            // Fund data is updated before the fund view is redrawn from it.
            mTradeOrderMgr.updateZJData();
            viewHolder.updateZJView(false);
        }
    }

    public class OptionTextWatcher implements TextWatcher
    {
        public String previousText;
        public PbAutoCompleteTextView autoCompleteView;

        public OptionTextWatcher(PbAutoCompleteTextView view)
        {
            autoCompleteView = view;
            PbLog.d("OptionTextWatcher:init");
        }

        @Override
        public void afterTextChanged(Editable text)
        {
            // Stays false when either text is null, so the filter still runs in that case.
            boolean isPreviousContentEqualNow = false;

            if (previousText != null && autoCompleteView.getText() != null)
            {
                isPreviousContentEqualNow = previousText.equals(autoCompleteView.getText().toString());
            }

            // A threshold of 100 or more turns off the name filter here. Caret placement and
            // contract clearing below still run.
            if ((autoCompleteView.getThreshold() < 100))
            {
                if (!isPreviousContentEqualNow && pbQhContactNameSearchAdapter != null)
                {
                    // Filtering is asynchronous. The result container is shown or hidden only when
                    // the callback reports the match count.
                    pbQhContactNameSearchAdapter.getFilter().filter(viewHolder.getContractName().getText(), new Filter.FilterListener()
                    {
                        @Override
                        public void onFilterComplete(int count)
                        {
                            PbLog.d("PbNewTradeOrderFragment", "onFilterComplete=" + count);
                            if (count > 0)
                            {
                                // The search layout margin is worked out lazily, the first time a
                                // match appears while it is still 0.
                                if (viewHolder.searchLayoutTopMargin == 0)
                                    viewHolder.refreshSearchLayoutMarginTop();
                                viewHolder.getContractNameContainerActual().setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                viewHolder.getContractNameContainerActual().setVisibility(View.GONE);
                            }
                        }
                    });
                    pbQhContactNameSearchAdapter.notifyDataSetChanged();
                }
            }

            if (autoCompleteView.getText() != null)
            {
                int nCurLength = autoCompleteView.getText().length();
                // Keeps the caret at the end after every change, including programmatic ones.
                autoCompleteView.setSelection(nCurLength);
            }

            if (!mTradeOrderMgr.mSelfSearch)
            {
                //非用户主动搜索，删除改变内容恰好在当前合约名称长度范围且和当前合约名称相同
                if (previousText != null && !(previousText.isEmpty()) && (previousText.length() != autoCompleteView.length()))
                {
                    if (mTradeOrderMgr.mOptionCodeInfo != null && mTradeOrderMgr.mOptionData != null && mTradeOrderMgr.mOptionData.ContractName.equals(previousText))
                    {
                        // The code info is nulled before setCurrentOption, so the home page and
                        // other pages also lose the contract instead of keeping the old one.
                        mTradeOrderMgr.mOptionCodeInfo = null;
                        mTradeOrderMgr.mOptionData = null;
                        mTradeOrderMgr.mStockData = null;
                        // Called with null so the order item is cleared in step with the three
                        // fields above.
                        mTradeOrderMgr.convertToTradeItem(mTradeOrderMgr.mOptionData);
                        //将数据更新到首页和其他分页面
                        PbGlobalData.getInstance().setCurrentOption(mTradeOrderMgr.mOptionCodeInfo);

                        resetFOKFAKStatus();

                        stopRequestKMSLTimer();

                        viewHolder.clearOptionViews(mCCView, mPriceKeyboad, mMxView, mTrendLineView);
                        viewHolder.setTASView(null);
                        viewHolder.hideTaobaoView();
                    }
                }
            }
            else
            {
                // mSelfSearch is consumed once: a user-driven change skips the clearing above and
                // resets the flag, so the next change is checked again.
                mTradeOrderMgr.mSelfSearch = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after)
        {
            // This snapshot is what afterTextChanged compares against. It is the text before this
            // edit, not before the last filter.
            previousText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count)
        {
            if (s.length() > 0)
            {
                viewHolder.getClearTextBtn().setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.getClearTextBtn().setVisibility(View.GONE);
            }
        }
    }

    public static class TradeTextWatcher implements TextWatcher
    {
        public EditText editText;

        public TradeTextWatcher(EditText editText, TextView textView)
        {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Puts the caret back at the end after each edit to this field.
            int nCurLength = editText.getText().length();
            editText.setSelection(nCurLength);
        }
    }

}
