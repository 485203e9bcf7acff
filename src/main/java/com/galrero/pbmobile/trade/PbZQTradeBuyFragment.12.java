package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbZqCCView;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Order-entry fragment for the buy and sell panels. Which panel is active is held in
 * mIsBuyOrSellView. For margin accounts, the sub-mode comes from mCurrentRZRQBuyType and
 * mCurrentRZRQSellType.
 */
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener,
                                                        RadioGroup.OnCheckedChangeListener,
                                                        View.OnTouchListener,
                                                        PbAutoRefreshHqWithNetworkInter
{
    public PbQqSJPopWindow mQqPopWindow;
    public PbZqOrderCountKeyBoard orderCountKeyBoard;//交易键盘
    public boolean keyboardVisible = false;

    public EditText priceEdit;
    public EditText quantityInput;
    public EditText etOrderPrice;
    public TextView bondsExpendableFundView;
    public TextView bondsOccupancyDaysView;//占款天数
    public TextView amountLabel;
    public TextView askPriceText;
    public PbAutoCompleteTextView codeInput;
    public ImageView codeImageView;
    public View mView;
    //定时器
    public Timer refreshTimer = null;
    public long lastRefreshTime = 0L;
    public PbAutoScaleTextView scaleTextView;

    public int chaoYiIndex = -1;
    //请求编号
    public int[] fieldPositions;
    public int[] volumeSteps;

    public boolean hasPresetPrice = false;
    public boolean isBondsReverseRepo;
    public boolean mIsBuyOrSellView = true;
    public boolean isMarketPriceOrder = false;
    public boolean autoRefreshEnabled = true;
    public boolean pendingRefresh = false;
    public float currentPrice;

    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord currentStockRecord = null;
    public Dialog progressDialog;

    /**
     * Buy sub-modes are 0 to 2 and sell sub-modes are 3 to 5. The two current-type fields must
     * each hold a value from their own side, because every branch below pairs the side flag with
     * them.
     */
    public int ZQRQ_PTMR = 0;
    public int ZQRQ_RZMR = 1;
    public int ZQRQ_MQHQ = 2;
    public int ZQRQ_PTMC = 3;
    public int ZQRQ_RQMC = 4;
    public int ZQRQ_MQHK = 5;
    public int mCurrentRZRQBuyType = ZQRQ_PTMR;
    public int mCurrentRZRQSellType = ZQRQ_PTMC;

    //柜台通道
    public int mOwner;

    //接受请求动作
    public int mReceiver;

    public void procTypeInput(int input) {
        if (mIsBuyOrSellView) {
            // The buy-side base is volumeSteps[0]. A zero base short-circuits to "0" without a
            // split.
            int nKMSL = volumeSteps[0];
            if (nKMSL == 0) {
                quantityInput.setText("0");
                return;
            }

            // Preset 0, 1 and 2 take a quarter, a third and a half. Preset 3 and any unknown
            // preset keep the divisor of 1, so they use the full base.
            int nDivide = (1);
            switch (input) {
                case 0:
                    nDivide = 4;
                    break;
                case 1:
                    nDivide = 3;
                    break;
                case 2:
                    nDivide = 2;
                    break;
                case 3:
                    break;
                default:
                    break;
            }
            // Integer division rounds down to whole lots of 100. For example, 1234 / 4 = 308,
            // which becomes 300, and 99 / 1 becomes 0.
            int initKMSL = (nKMSL / nDivide) / 100 * 100;
            quantityInput.setText(PbSTD.IntToString(initKMSL));
        } else {
            // The sell side starts from the current holding instead of the buy-side base.
            int nBottomKMSL = getHoldVolume();
            if (nBottomKMSL == 0) {
                quantityInput.setText("0");
                return;
            }
            // An unknown preset leaves the quantity at 0 rather than keeping the previous value.
            int initKMSL = 0;
            switch (input) {
                case 0:
                    // Presets 0 to 2 round down to lots of 100, for example 950 / 2 = 475, which
                    // becomes 400.
                    initKMSL = (nBottomKMSL / 4) / 100 * 100;
                    break;
                case 1:
                    initKMSL = (nBottomKMSL / 3) / 100 * 100;
                    break;
                case 2:
                    initKMSL = (nBottomKMSL / 2) / 100 * 100;
                    break;
                case 3:
                    // the whole holding, odd lots included
                    initKMSL = nBottomKMSL;
                    break;
                default:
                    break;
            }
            quantityInput.setText(PbSTD.IntToString(initKMSL));
        }
    }

    @Override
    public void requestHqPush() {
        subscribeHq(PbGlobalData.getInstance().getCurrentOption(), null);
    }

    /**
     * Sends a tradable-quantity query whose request id lands in fieldPositions[6]. Nothing is sent
     * without a record or a logged-in trade session.
     */
    public void requestKMSL(PbStockRecord record, char orderCode) {
        if(record == null){
            return;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null && tradeData.mTradeLoginFlag) {
            String market = PbTradeData.GetTradeMarketFromHQMarket(record.MarketID, record.GroupFlag);
            String GDZH = tradeData.GetGDZHFromMarket(market, "");
            String XWH = tradeData.GetXWHFromMarket(market);
            String orderPriceText = getOrderPriceText('0');

            // Buy sub-modes are tested before sell ones. Financing buy uses 'a' and buy-to-repay
            // uses 'c'. Plain orders use 'g' on a margin account and '0' otherwise.
            if (mIsBuyOrSellView && mCurrentRZRQBuyType == ZQRQ_RZMR) {            //融资买入可买数量
                fieldPositions[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver,
                        market, record.ContractID,
                        'a', '0', orderPriceText,
                        GDZH, XWH, 0, orderCode);
            } else if (mIsBuyOrSellView && mCurrentRZRQBuyType == ZQRQ_MQHQ) {            //买券还券可买数量
                fieldPositions[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver,
                        market, record.ContractID,
                        'c', '0', orderPriceText,
                        GDZH, XWH, 0, orderCode);
            } else if (mIsBuyOrSellView && mCurrentRZRQBuyType == ZQRQ_PTMR) {            //普通买入
                char orderType = isRZRQAccount() ? 'g' : '0';

                fieldPositions[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver,
                        market, record.ContractID,
                        orderType, '0', orderPriceText,
                        GDZH, XWH, 0 , orderCode);
            } else if (!mIsBuyOrSellView && mCurrentRZRQSellType == ZQRQ_PTMC) {
                char orderType = isRZRQAccount() ? 'g' : '0';
                fieldPositions[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver,
                        market, record.ContractID,
                        orderType, '0', orderPriceText,
                        GDZH, XWH, 0 , orderCode);
            } else if (!mIsBuyOrSellView && (mCurrentRZRQSellType == ZQRQ_RQMC || mCurrentRZRQSellType == ZQRQ_MQHK)) {
                // Short sell and sell-to-repay both query with 'g' in slot 6.
                fieldPositions[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver,
                        market, record.ContractID,
                        'g', '0', orderPriceText,
                        GDZH, XWH, 0 , orderCode);
            }  else {
                char orderType = isRZRQAccount() ? 'g' : '0';
                fieldPositions[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver,
                        market, record.ContractID,
                        orderType, '0', orderPriceText,
                        GDZH, XWH, 0 , orderCode);
            }

            //融券卖出可卖数量
            if (!mIsBuyOrSellView && mCurrentRZRQSellType == ZQRQ_RQMC) {
                fieldPositions[7] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver,
                        market, record.ContractID,
                        'b', '0', orderPriceText,
                        GDZH, XWH, 0 , orderCode);
            }

        }
    }

    /**
     * dirType 0 means buy and 1 means sell. Checks run in order: price, then quantity, then, if
     * the protective-limit flag is set, a limit price above 0. The first failure shows an alert
     * and nothing else happens.
     */
    public void requestWTClick(int dirType) {
        if(currentStockRecord == null){
            return;
        }
        if (TextUtils.isEmpty(priceEdit.getText().toString())) {
            new PbAlertDialog(getActivity()).builder()
                    .setTitle("提示")
                    .setMsg("请输入价格")
                    .setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    })
                    .show();
            return;
        }

        //数量
        String ownCount = quantityInput.getText().toString();
        if (TextUtils.isEmpty(ownCount)) {
            new PbAlertDialog(getActivity()).builder()
                    .setTitle("提示")
                    .setMsg("请输入数量")
                    .setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    })
                    .show();
            return;
        }

        String strJiaGe = etOrderPrice.getText().toString();

        //选中了保护限价
        if(pendingRefresh) {
            if (TextUtils.isEmpty(strJiaGe))
            {
                new PbAlertDialog(getActivity()).builder()
                        .setTitle("提示")
                        .setMsg("请输入有效保护限价")
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        })
                        .show();
                return;
            } else
            {
                double dblPrice = PbSTD.StringToDouble(strJiaGe);
                if (dblPrice<=0)
                {
                    new PbAlertDialog(getActivity()).builder()
                            .setTitle("提示")
                            .setMsg("请输入有效保护限价")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            })
                            .show();
                    return;
                }
            }
        }

        // The default label covers plain sells on both account types. Those branches never
        // overwrite it.
        String toastStr = "确认卖出";
        if (isRZRQAccount()) {
            if (dirType == 0 && mCurrentRZRQBuyType == ZQRQ_PTMR) {
                buyOrSellCode = '0';
                mMMLB = 'g';
                toastStr = "确认买入";
            } else if (dirType == 1 && mCurrentRZRQSellType == ZQRQ_PTMC) {
                buyOrSellCode = '1';
                mMMLB = 'h';
            } else if (dirType == 0 && mCurrentRZRQBuyType == ZQRQ_RZMR) {
                buyOrSellCode = '0';
                mMMLB = 'a';
                toastStr = "确认融资买入";
            } else if (dirType == 0 && mCurrentRZRQBuyType == ZQRQ_MQHQ) {
                buyOrSellCode = '0';
                mMMLB = 'c';
                toastStr = "确认买券还券";
            } else if (dirType == 1 && mCurrentRZRQSellType == ZQRQ_RQMC) {
                buyOrSellCode = '1';
                mMMLB = 'b';
                toastStr = "确认融券卖出";
            } else if (dirType == 1 && mCurrentRZRQSellType == ZQRQ_MQHK) {
                buyOrSellCode = '1';
                mMMLB = 'd';
                toastStr = "确认卖券还款";
            } else {
                toastStr = "";
            }
        } else {
            if (dirType == 0) {
                buyOrSellCode = '0';
                mMMLB = '0';
                toastStr = "确认买入";
            } else if (dirType == 1) {
                buyOrSellCode = '1';
                mMMLB = '1';
            } else {
                toastStr = "";
            }
        }

        //价格类别(委托属性)
        String chiCangCount = getOrderPriceText(mMMLB);
        contractCode = chiCangCount;

        //委托类型
        if(chaoYiIndex == 20)
        {
            chiCangCount = "五档即成剩撤";
            contractCode = "五档即成剩撤";
        }
        else if(chaoYiIndex == 21)
        {
            chiCangCount = "五档即成转限";
            contractCode = "五档即成转限";
        }
        else if(chaoYiIndex == 15)
        {
            chiCangCount = "对手方最优";
            contractCode = "对手方最优";
        }
        else if(chaoYiIndex == 16)
        {
            chiCangCount = "本方最优";
            contractCode = "本方最优";
        }
        else if(chaoYiIndex == 17)
        {
            chiCangCount = "即时成交剩撤";
            contractCode = "即时成交剩撤";
        }
        else if(chaoYiIndex == 18)
        {
            chiCangCount = "五档即成剩撤";
            contractCode = "五档即成剩撤";
        }
        else if(chaoYiIndex == 19)
        {
            chiCangCount = "全额成交或撤";
            contractCode = "全额成交或撤";
        }

        if (dirType == 102 && isMarketPriceOrder == false) {
            //市价成交额
            float svalue =  currentPrice * PbSTD.StringToValue(ownCount);
            String.format("%.2f",svalue);
        }

        String strJYFS;
        if(dirType == 0)
        {
            strJYFS = "买入";
        }
        else if(dirType == 1)
        {
            strJYFS = "卖出";
        }
        else
        {
            strJYFS = "";
        }

        // One dialog instance is reused. An open one is dismissed and then cleared, so content
        // from the last order is not kept.
        if (alertDialog2 != null)
        {
            alertDialog2.dismiss();
        }
        else
        {
            alertDialog2 = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog2.clear();
        // With the protective limit set, contractCode is overwritten with the limit price and the
        // dialog also shows that price.
        if(pendingRefresh){
            contractCode = strJiaGe;
            alertDialog2.setTitle("委托确认")
                    .setOptionInfoWithXJ(
                            currentStockRecord.ContractName,
                            currentStockRecord.ContractID,
                            chiCangCount,
                            ownCount,
                            strJYFS,strJiaGe)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(toastStr, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both confirmation paths submit through the same confirmOrder call.
                            PbZQTradeBuyFragment.confirmOrder(PbZQTradeBuyFragment.this);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        }
        else
        {
            alertDialog2.setTitle("委托确认")
                    .setOptionInfo(
                            currentStockRecord.ContractName,
                            currentStockRecord.ContractID,
                            chiCangCount,
                            ownCount,
                            strJYFS)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(toastStr, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbZQTradeBuyFragment.confirmOrder(PbZQTradeBuyFragment.this);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        }
    }

    public JSONArray jsonArrayCache;

    public PbZqCCView ccView;

    public void requestDRWT() {
        PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
    }

    public void requestHoldFZ() {
        fieldPositions[13] = PbJYDataManager.getInstance().Request_ListQuery(
            7006, mOwner, mReceiver, -1, null);
    }

    public void requestHoldKR() {
        fieldPositions[14] = PbJYDataManager.getInstance().Request_ListQuery(7106, mOwner,
            mReceiver, -1,
            null);
    }

    public void requestHoldStock(String serverCode, String type) {
        fieldPositions[2] =
            PbJYDataManager.getInstance().Request_HoldStock(-1, mOwner, mReceiver, null, null);
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList, int cycle) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int cycle) {

    }

    public ArrayList<PbGdzhData> gdzhList;

    public JSONObject holdStockData;
    public JSONObject holdStockCopy;
    public PbAlertDialog alertDialog2;
    public char mMMLB;
    public String contractCode;
    public char buyOrSellCode;

    public void selfUpdate() {
        requestDRWT();
        showProgress();
    }

    /**
     * Any earlier progress dialog is dismissed first and auto refresh is turned off. The dialog is
     * created once, on the activity from PbActivityStack at that moment, and cannot be cancelled
     * by the user.
     */
    public void showProgress() {
        dissmissProgress();
        autoRefreshEnabled = false;

        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }

        progressDialog.show();
        resetWTTimer();
    }

    public void setFixAmountContent(int contentIndex){
        if(orderCountKeyBoard == null){
            return;
        }
        // Input type 0 splits the available quantity by preset, 1 uses a fixed money amount, and 2
        // uses a fixed count.
        int mode = orderCountKeyBoard.getCurrentInputType();
        switch (mode){
            case 0:
                procTypeInput(contentIndex);
                break;
            case 1:
                applyFixMoneyAmount(contentIndex);
                break;
            case 2:
                applyFixCountAmount(contentIndex);
                break;
            default:
                break;
        }
    }

    //更新数据
    public void updateAllData() {
        updateOptionData(false);
        updateZJData();
        updateChiCang(false);
        selectTradeMarket();
    }

    public void updateAllView() {
        updateHQView("", false, false);
        fillRecordRows();
    }

    /**
     * Switches between the normal layout and the bond reverse repo layout. The repo field views
     * are looked up only once. The days field is reset to the placeholder before the pre-order
     * check is requested.
     */
    public void updateBondsReverseRepoView() {//国债逆回购
        if (isBondsReverseRepo) {
            mView.findViewById(R.id.jy_lay1).setVisibility(View.GONE);
            mView.findViewById(R.id.bonds_reverse_repo_layout).setVisibility(View.VISIBLE);

            if (bondsExpendableFundView == null) {//可用资金
                bondsExpendableFundView = (TextView) mView.findViewById(R.id.bonds_expendable_fund_value);
            }
            refreshPriceLabel();
            if(bondsOccupancyDaysView == null){
                bondsOccupancyDaysView = (TextView) mView.findViewById(R.id.bonds_occupancy_days_value);
            }
            bondsOccupancyDaysView.setText(getResources().getString(R.string.IDS_Null));//占款天数
            requestPreOrderCheck(currentCodeInfo,getChaoYiSuffix());
        } else {
            mView.findViewById(R.id.jy_lay1).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.bonds_reverse_repo_layout).setVisibility(View.GONE);
        }
    }

    /**
     * With reload set, holdings are re-read from the trade data and the view is fed the copy in
     * holdStockCopy, then quotes are subscribed again. Without reload the view is only notified. A
     * missing trade session stops a reload before anything changes.
     */
    public void updateChiCang(boolean reload) {
        if (reload) {
            if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                return;
            }
            holdStockData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
            holdStockCopy = PbTradeData.deepCopy(holdStockData);
        }

        if (ccView != null) {
            if (reload) {
                ccView.updateData(holdStockCopy);
                subscribeHq(null, null);
            } else {
                ccView.notifyDataSet();
            }
        }
    }

    /**
     * reserved set to true keeps the code field as typed. refreshInfo set to true reselects the
     * account and resets price and quantity. preFilledQuantity must not be null, because isEmpty
     * is called on it.
     */
    public void updateHQView(String preFilledQuantity, boolean refreshInfo, boolean reserved) {

        if (currentCodeInfo != null && !reserved) {//代码
            codeInput.setText(currentCodeInfo.ContractID);
            loadContractName();
        }

        if (currentCodeInfo != null && refreshInfo) {
            if(mQqPopWindow!=null){
                mQqPopWindow.initSelected();
            }

            // Only the first account whose trade market matches the contract's market is shown.
            for (int i = 0; i < gdzhList.size(); i++) {
                if (gdzhList.get(i).mTradeMarket
                                .equalsIgnoreCase(PbTradeData.GetTradeMarketFromHQMarket(currentCodeInfo.MarketID,currentCodeInfo.GroupFlag))) {
                    showAccount(i);
                    break;
                }
            }
            setInitPriceAndVolume();
            // A prefilled quantity is used only while no submit is pending. Otherwise the default
            // order count replaces it.
            if(!preFilledQuantity.isEmpty() && !isSubmitPending()){
                quantityInput.setText(preFilledQuantity);
            }else{
                int volume = getDefaultOrderCount();
                quantityInput.setText(String.valueOf(volume));
            }
        }

        if (currentStockRecord != null) {
            updateQuoteViews();
        }
    }

    /**
     * Does nothing while the keyboard is hidden. volume must have at least two entries, and they
     * are shown as-is.
     */
    public void updateKMSLView(int[] volume) {
        if(!keyboardVisible){
            return;
        }
        String maxNum = String.valueOf(volume[0]);
        amountLabel.setText(maxNum);
        String fullLot = String.valueOf(volume[1]);
        askPriceText.setText(fullLot);
    }

    public void updateOptionData(boolean reloadStatic) {
        // A null global option keeps the previous contract rather than clearing it.
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        }

        if(currentCodeInfo != null){
            PbStockRecord record = new PbStockRecord();
            PbHQDataManager pbHQDataManager = PbHQDataManager.getInstance();
            // The record is replaced only when quote data is found, so a failed lookup leaves the
            // old record in place.
            if (pbHQDataManager.getHQData(record, currentCodeInfo.MarketID, currentCodeInfo.ContractID, currentCodeInfo.GroupFlag)) {
                currentStockRecord = record;
            }
            updatePriceStepViews();
        }

        // Only a non-static update restarts the quantity timer, with a delay of 100, and refreshes
        // the delivery views.
        if (!reloadStatic) {
            startRequestKMSLTimer(100);
            updateDeliveryVisibility();
        }
    }

    public void updateTradeOrderOptionData(String preFilledQuantity) {
        updateOptionData(false);
        updateHQView(preFilledQuantity, true, false);
    }

    /**
     * Side codes counted as sell orders: '1', 'h', 'b', 'd' and 'D'.
     */
    private boolean isSellOrderCode(char code){
        return code == '1' || code == 'h' || code == 'b' || code == 'd' || code == 'D';
    }
}
