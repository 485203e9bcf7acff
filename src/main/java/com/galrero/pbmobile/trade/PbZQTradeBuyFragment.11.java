package com.galrero.pbmobile.trade;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.stockdetail.data.PbHqDetailDataManager;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbNewSearchManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import java.util.ArrayList;
import net.minidev.json.JSONObject;

/**
 * Order entry fragment for buying and selling stock. A view flipper switches between order book,
 * holdings, day orders, trend, watchlist and the debt pages chosen by the buy and sell types.
 */
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
        , View.OnTouchListener, PbAutoRefreshHqWithNetworkInter {
    /**
     * 当前是否为买入界面，否则为卖出界面
     */
    public boolean mIsBuyOrSellView = true;
    public RelativeLayout rootLayout;
    public LinearLayout containerLayout;
    public LinearLayout infoLayout;
    /**
     * 下单、持仓、委托等页面的切换容器
     */
    public PbViewFlipper viewFlipper;
    public RelativeLayout bottomLayout;
    /**
     * 当前的合约
     */
    public PbCodeInfo currentCodeInfo = null;
    /**
     * 当前合约的行情记录
     */
    public PbStockRecord currentStockRecord = null;
    /**
     * 价格编辑框
     */
    public EditText priceEdit;
    /**
     * 最小变动价格
     */
    public float priceStep = 0.01f;
    /**
     * 显示的小数位数
     */
    public int decimalDigits = 2;
    /**
     * 合约委托数量输入框
     */
    public EditText quantityInput;
    /**
     * 合约委托数量步长
     */
    public int amountStep = 100;
    /**
     * 合约输入框
     */
    public PbAutoCompleteTextView codeInput;
    /**
     * Reset to -1 whenever the global current option differs from currentCodeInfo on show or
     * resume.
     */
    public int currentOptionIndex = -1;
    /**
     * 当前viewFlipper中显示的页：0 五档，1 持仓，2 当日委托，3 分时，4 自选，5 负债，6 可融券
     */
    public int mViewSwitcherIndex = 0;
    /**
     * 手势，用于viewFlipper中的手势监听
     */
    public GestureDetector gestureDetector;
    /**
     * 持仓页签按钮，文字随融资融券类别切换
     */
    public RadioButton sellRadio;
    /**
     * 超一价位的选中位置，-1 表示未选中
     */
    public int chaoYiIndex = -1;
    public ImageView iconView;

    /**
     * 保护限价输入框
     */
    public EditText etOrderPrice;
    /**
     * 融资融券买卖类别
     */
    public int ZQRQ_PTMR = 0;
    /**
     * ZQRQ_PTMR to ZQRQ_MQHQ (0 to 2) are buy types held in mCurrentRZRQBuyType. ZQRQ_PTMC to
     * ZQRQ_MQHK (3 to 5) are sell types held in mCurrentRZRQSellType.
     */
    public int ZQRQ_RZMR = 1;
    public int ZQRQ_MQHQ = 2;
    public int ZQRQ_PTMC = 3;
    public int ZQRQ_RQMC = 4;
    public int ZQRQ_MQHK = 5;
    /**
     * 当前融资融券买入的类别
     */
    public int mCurrentRZRQBuyType = 0;//ZQRQ_PTMR
    /**
     * 当前融资融券卖出的类别
     */
    public int mCurrentRZRQSellType = 3;//ZQRQ_PTMC
    public PbAutoScaleTextView scaleTextView;
    /**
     * 价格类型弹窗的锚点视图
     */
    public View anchorView;
    /**
     * 价格类型选择弹窗
     */
    public PbQqSJPopWindow mQqPopWindow;
    public boolean autoRefreshEnabled = true;
    public boolean pendingRefresh = false;
    /**
     * 是否有预设的价格
     */
    public boolean hasPresetPrice = false;
    public ArrayList<PbTrendRecord> trendRecords;
    public TextView nameLabel;
    /**
     * 买卖类别
     */
    public char mMMLB;
    public TextView[] assetLabelViews;
    public TextView[] assetValueViews;
    public TextView availableFundsAmountView;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {


        if (checkedId == R.id.pb_zq_cc_radio) {//单选 -- 持仓

            // The hold tab shows page 5 for buy type ZQRQ_MQHQ and page 6 for sell type ZQRQ_RQMC,
            // otherwise page 1. Both types are kept at once, and the buy type is checked first, so
            // page 5 wins when both apply.
            if ((ZQRQ_MQHQ == mCurrentRZRQBuyType)
                    || (ZQRQ_RQMC == mCurrentRZRQSellType)) {
                if (ZQRQ_MQHQ == mCurrentRZRQBuyType) {
                    onChangeView(5, true);
                    requestHoldFZ();
                } else {
                    onChangeView(6, true);
                    requestHoldKR();
                }
            } else {
                onChangeView(1, true);
                requestHoldStock(null, null);
            }


        } else if (checkedId == R.id.pb_zq_kc_radio) {
            onChangeView(2, true);
            requestDRWT();
        } else if (checkedId == R.id.pb_zq_wd_radio) {
            onChangeView(0, true);
        } else if (checkedId == R.id.pb_zq_zs_radio) {//直接显示分时
            onChangeView(3, true);
        } else if (checkedId == R.id.pb_zq_zx_radio) {// 自选
            onChangeView(4, true);
        } else if (checkedId == R.id.pb_zq_rzrq_ptmr_radio) {///<普通市场买入
            mCurrentRZRQBuyType = ZQRQ_PTMR;
            sellRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            // Changing the buy type only moves the view back to holdings when page 5 is showing.
            // Page 6 belongs to the sell type and is left alone.
            if (5 == mViewSwitcherIndex) {
                onChangeView(1, true);
                requestHoldStock(null, null);
            }
            startRequestKMSLTimer(100);
        } else if (checkedId == R.id.pb_zq_rzrq_rzmr_radio) {///<融资买入
            mCurrentRZRQBuyType = ZQRQ_RZMR;
            sellRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            if (5 == mViewSwitcherIndex) {
                onChangeView(1, true);
                requestHoldStock(null, null);
            }
            startRequestKMSLTimer(100);
        } else if (checkedId == R.id.pb_zq_rzrq_mqhq_radio) {///<买券还券
            mCurrentRZRQBuyType = ZQRQ_MQHQ;
            sellRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_FZ));
            // The view only moves to page 5 from page 1. Other pages stay as they are.
            if (1 == mViewSwitcherIndex) {
                onChangeView(5, true);
                requestHoldFZ();
            }
            startRequestKMSLTimer(100);
        } else if (checkedId == R.id.pb_zq_rzrq_ptmc_radio) {///<普通市场卖出
            mCurrentRZRQSellType = ZQRQ_PTMC;
            sellRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            // Mirrors the buy side: only page 6 is swapped back to holdings.
            if (6 == mViewSwitcherIndex) {
                onChangeView(1, true);
                requestHoldStock(null, null);
            }
            startRequestKMSLTimer(100);
        } else if (checkedId == R.id.pb_zq_rzrq_rqmc_radio) {///<融券卖出
            mCurrentRZRQSellType = ZQRQ_RQMC;
            sellRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_KR));
            if (1 == mViewSwitcherIndex) {
                onChangeView(6, true);
                requestHoldKR();
            }
            startRequestKMSLTimer(100);
        } else if (checkedId == R.id.pb_zq_rzrq_mqhk_radio) {///<卖券还款
            mCurrentRZRQSellType = ZQRQ_MQHK;
            sellRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            if (6 == mViewSwitcherIndex) {
                onChangeView(1, true);
                requestHoldStock(null, null);
            }
            startRequestKMSLTimer(100);
        }
    }


    @Override
    public void onClick(View v) {
        int nID = v.getId();
        Intent i;
        if (nID == R.id.zq_option_clear) {
            //清空编辑框中的内容
            codeInput.setText("");
        } else if (nID == R.id.zq_jy_iv_hq_detail) {
            //转至行情详情

            if (PbRegisterManager.getInstance().needShowRegisterPage(801001))
                return;

            // Navigation needs a non-empty ContractID and a non-zero MarketID. A contract missing
            // from the name table also does nothing.
            if (currentCodeInfo != null && !currentCodeInfo.ContractID.isEmpty() && currentCodeInfo.MarketID != 0) {

                PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(currentCodeInfo
                        .MarketID, currentCodeInfo.ContractID);

                if (null != item) {
                    i = new Intent();
                    i.putExtra("market", item.MarketID);
                    i.putExtra("code", item.ContractID);
                    i.putExtra("groupflag", item.GroupFlag);
                    i.putExtra("hideflag", "1");
                    i.putExtra("langflag", "1");

                    // 801001 is both the id checked by needShowRegisterPage above and the command
                    // id, so the register check gates this page.
                    PbUICommand cmd = new PbUICommand(801001, mActivity, i, false);
                    PbUIManager.getInstance().execUICommand(cmd);
                }
            }
        } else if (nID == R.id.pb_jy_zq_price_type) {
            String ktwtMarketCode = getTradeMarketCode();

            // The popup is built once. The 1020 fallback applies only when it is built without a
            // record. Every later opening resets the market to the record's MarketID, or to 0 when
            // there is no record.
            if (mQqPopWindow == null) {
                short marketCode = 1020;
                if (currentStockRecord != null) {
                    marketCode = currentStockRecord.MarketID;
                }
                mQqPopWindow = new PbQqSJPopWindow(mActivity, this, marketCode, ktwtMarketCode, messageHandler);
            }
            // 不自动弹出键盘
            mQqPopWindow.setOutsideTouchable(true);
            mQqPopWindow.setFocusable(false);
            priceEdit.getText().toString();
            if (currentStockRecord != null) {
                mQqPopWindow.resetMarket(currentStockRecord.MarketID, ktwtMarketCode);
            } else {
                mQqPopWindow.resetMarket((short) 0, ktwtMarketCode);
            }
            mQqPopWindow.showAsDropDown(anchorView, 0, 0);

        } else if (nID == R.id.pb_jy_zq_price_type_xj) {
            PbAlertDialog alertDialog = new PbAlertDialog(getActivity()).builder()
                    .setTitle("提示")
                    .setMsg("保护限价取值必须大于\u00a00\u00a0且小于\u00a01\u00a0万元，表示投资者能够接受的最高买入价或最低卖出价，即买入申报的成交价格和转限价的价格不高于保护限价，卖出申报的成交价格和转限价的价格不低于保护限价。");
            // The button listener is empty. The dialog only shows the protection price rule.
            alertDialog.setNegativeButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        } else if (nID == R.id.zq_reduceprice) {
            if (null == currentStockRecord) {
                return;
            }
            String price;
            // When a chaoYi position is selected or a preset price is set, the price box may not
            // hold a plain number. The step therefore starts from getOrderPriceText(mMMLB). An
            // empty result shows a toast and leaves everything unchanged.
            if (chaoYiIndex != -1 || hasPresetPrice) {
                price = getOrderPriceText(mMMLB);
                if (price.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                price = priceEdit.getText().toString();
            }
            // After stepping, the price in the box is explicit, so the chaoYi selection is
            // cleared. The max amount views are reset and a KMSL request is queued in 100.
            chaoYiIndex = -1; //减价清除超一位置信息
            priceEdit.setText(PbViewTools.getPriceByStep(price, priceStep, false, decimalDigits));
            setChaoYiBtn(chaoYiIndex);
            resetMaxAmountViews();
            startRequestKMSLTimer(100);
        } else if (nID == R.id.zq_addprice) {
            if (null == currentStockRecord) {
                return;
            }

            String price;
            if (chaoYiIndex != -1 || hasPresetPrice) {
                price = getOrderPriceText(mMMLB);
                if (price.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                price = priceEdit.getText().toString();
            }
            chaoYiIndex = -1; //加价清除超一位置信息
            priceEdit.setText(PbViewTools.getPriceByStep(price, priceStep, true, decimalDigits));
            setChaoYiBtn(chaoYiIndex);
            resetMaxAmountViews();
            startRequestKMSLTimer(100);
        } else if (nID == R.id.zq_reduceprice_xj) {
            if (null == currentStockRecord) {
                return;
            }
            // The protection price steps on etOrderPrice alone. It clears no chaoYi selection and
            // queues no KMSL request.
            String price = etOrderPrice.getText().toString();
            etOrderPrice.setText(PbViewTools.getPriceByStep(price, priceStep, false, decimalDigits));
        } else if (nID == R.id.zq_addprice_xj) {
            if (null == currentStockRecord) {
                return;
            }
            String price = etOrderPrice.getText().toString();
            etOrderPrice.setText(PbViewTools.getPriceByStep(price, priceStep, true, decimalDigits));
        } else if (nID == R.id.zq_reduceamount) {
            if (null == currentStockRecord) {
                return;
            }
            String quantity = quantityInput.getText().toString();
            // An empty box is left empty. A decimal such as "250.7" fails parseInt and is
            // truncated to 250 through parseDouble.
            if (quantity.length() > 0) {
                int quantityValue = 0;
                try {
                    quantityValue = Integer.parseInt(quantity);
                } catch (Exception e) {
                    double dmax = Double.parseDouble(quantity);
                    quantityValue = (int) dmax;
                }
                // A negative value is set to "0" rather than stepped.
                if (quantityValue < 0) {
                    quantityInput.setText("0");
                    return;
                }
                quantityValue -= amountStep;
                // Clamp at zero. With step 100, 350 becomes 250 and 50 becomes 0.
                if (quantityValue < 0) {
                    quantityValue = 0;
                }
                quantityInput.setText("" + quantityValue);
            }
        } else if (nID == R.id.zq_addamount) {
            if (null == currentStockRecord) {
                return;
            }
            String quantity = quantityInput.getText().toString();
            if (quantity.length() > 0) {
                int quantityValue = 0;
                try {
                    quantityValue = Integer.parseInt(quantity);
                } catch (Exception e) {
                    double dmax = Double.parseDouble(quantity);
                    quantityValue = (int) dmax;
                }
                // No clamp on this side: with step 100, 250 becomes 350 and -50 becomes 50.
                quantityValue += amountStep;
                quantityInput.setText("" + quantityValue);
            }
        }

        else if (nID == R.id.btn_jy_zq_buy_sell) {
            // The order side follows the page mode: 0 for buy, 1 for sell.
            if (mIsBuyOrSellView) {
                requestWTClick(0);
            } else {
                requestWTClick(1);
            }
        }
        else if (nID == R.id.btn_jy_zq_reset) {
            resetTradeView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PbNewSearchManager.getInstance().initSearchListAsync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Popups are closed on destroy as well as on hide, so none stays open after this view is
        // gone.
        dismissPopupWindows();
    }

    @Override
    public void onHQDataAllReturn(int kernelRefID, int userRefID, int progressID,
                                  int totalSteps, int nRetCode, int serviceID, long seq,
                                  int busiSerial, int errCode, JSONObject result) {

        if (null != messageHandler) {
            messageHandler.post(new Runnable() {
                public void run() {

                }
            });
        }
    }

    @Override
    public void onHQDataPush(int kernelRefID, int userRefID, int categoryID,
                             int nRetCode, JSONObject result) {

        if (null != messageHandler) {
            messageHandler.post(new Runnable() {
                public void run() {

                }
            });
        }

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeInfos,
                                     int requestID) {

        if (null != messageHandler) {
            messageHandler.post(new Runnable() {
                public void run() {

                }
            });
        }
    }

    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> codeInfos,
                                        int serviceID, int updateFlag, int size, JSONObject result) {

        // A null list is ignored. The list is then used later on the handler thread, and entries
        // may be removed from it there.
        if (codeInfos == null)
            return;
        if (null != messageHandler) {
            messageHandler.post(new Runnable() {
                public void run() {

                    PbTradeData tradeData = PbJYDataManager.getInstance()
                            .getCurrentTradeData();
                    if (tradeData == null) {
                        return;
                    }
                    // Page 4 refreshes the self view and page 1 refreshes holdings.
                    if (getPageIndex(PbZQTradeBuyFragment.this) == 4 && getSelfView(PbZQTradeBuyFragment.this)!=null) {
                        getSelfView(PbZQTradeBuyFragment.this).updateData();
                    }

                    if (getPageIndex(PbZQTradeBuyFragment.this) == 1){
                        updateChiCang(false);
                    }

                    // The current record and HQ view change only when getHQData fills a fresh
                    // record.
                    PbStockRecord record = new PbStockRecord();
                    if (getCurrentCodeInfo(PbZQTradeBuyFragment.this)!=null && PbHQDataManager.getInstance().getHQData(record,
                            getCurrentCodeInfo(PbZQTradeBuyFragment.this).MarketID, getCurrentCodeInfo(PbZQTradeBuyFragment.this).ContractID,
                            getCurrentCodeInfo(PbZQTradeBuyFragment.this).GroupFlag)) {
                        setStockRecord(PbZQTradeBuyFragment.this, record);
                        updateHQView("", false, true);
                        refreshAfterHQUpdate(PbZQTradeBuyFragment.this);
                    }
                    // Check each order from GetDRWT_CD against the pushed contracts. Fields "54"
                    // and "63" are turned into an HQ market and code first. The first order whose
                    // amount comes out positive sets the KMSL time and ends the whole scan, so
                    // runPendingUpdate runs at most once per push.
                    ArrayList<JSONObject> buyAndSellList = tradeData
                            .GetDRWT_CD();
                    if (buyAndSellList == null)
                        return;
                    boolean bNeedReSetKmsl = false;
                    for (int i = 0; i < buyAndSellList.size(); i++) {
                        JSONObject data = buyAndSellList.get(i);
                        String tradeMarket = data.getAsString("54");
                        String code = data.getAsString("63");
                        StringBuffer hqCode = new StringBuffer();
                        StringBuffer hqGroup = new StringBuffer();
                        int marketID = PbTradeData
                                .GetHQMarketAndCodeFromTradeMarketAndCode(
                                        tradeMarket, code, hqCode, hqGroup);
                        // Scan from the end so that removing entry j does not shift the indices
                        // still to be visited. Each order stops at its first matching contract.
                        for(int j = codeInfos.size() - 1; j >= 0; j--){
                            PbCodeInfo codeInfo = codeInfos.get(j);
                            if (codeInfo == null)
                                continue;
                            if (codeInfo.MarketID == marketID
                                    && codeInfo.ContractID
                                    .equalsIgnoreCase(hqCode.toString())) {
                                PbStockRecord stockRecord = new PbStockRecord();
                                if (PbHQDataManager.getInstance().getHQData(
                                        stockRecord, (short) marketID,
                                        hqCode.toString(), 0)) {
                                    long kmslSize = computeHoldAmount(PbZQTradeBuyFragment.this, data, stockRecord);
                                    if (kmslSize > 0) {
                                        setKmslTimeMillis(PbZQTradeBuyFragment.this, kmslSize);
                                        bNeedReSetKmsl = true;
                                        break;
                                    }else {
                                        // A matched contract whose computed amount is not positive
                                        // is dropped from codeInfos. Later orders for the same
                                        // contract then no longer match it.
                                        codeInfos.remove(j);
                                        break;
                                    }
                                }else {
                                    // A matched contract with no quote available is dropped the
                                    // same way.
                                    codeInfos.remove(j);
                                    break;
                                }
                            }
                        }
                        if (bNeedReSetKmsl) {
                            runPendingUpdate(PbZQTradeBuyFragment.this);
                            break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfos,
                                    int nRetCode) {
        if (null != messageHandler) {
            messageHandler.post(new Runnable() {
                public void run() {
                    // Only the first contract equal to the current one is considered; the loop
                    // then stops.
                    for(PbCodeInfo codeInfo : codeInfos){
                        if(getCurrentCodeInfo(PbZQTradeBuyFragment.this)!=null && codeInfo.MarketID == getCurrentCodeInfo(PbZQTradeBuyFragment.this).MarketID && codeInfo.ContractID.equals(getCurrentCodeInfo(PbZQTradeBuyFragment.this).ContractID)){
                            // The && order matters. onTrendReturn runs only on page 3, and it
                            // replaces trendRecords even when getTrendFrame then returns null.
                            if (getPageIndex(PbZQTradeBuyFragment.this) == 3 && onTrendReturn() && getTrendFrame(PbZQTradeBuyFragment.this)!=null) {
                                getTrendFrame(PbZQTradeBuyFragment.this).updateData();
                            }
                            break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, a change of the global option resets currentOptionIndex to -1. The
        // code is compared without case and the market exactly. Then account data, funds, holdings
        // and orders are reloaded and quotes are subscribed again. The trade data handler is
        // pointed back at this fragment.
        if (!hidden) {
            // 切换到本界面
            PbCodeInfo option = PbGlobalData.getInstance().
                    getCurrentOption();
            if (option != null && currentCodeInfo != null) {
                if ((!option.ContractID.equalsIgnoreCase(currentCodeInfo.ContractID))
                        || (option.MarketID != currentCodeInfo.MarketID)) {
                    currentOptionIndex = -1;
                }
            }
            loadGdzhList();
            // 更新买卖时的信息
            updateAllData();
            updateAllView();

            requestZJ();
            requestHoldStock(null, null);
            requestDRWT();
            subscribeHq(currentCodeInfo, null);

            PbJYDataManager.getInstance().setHandler(messageHandler);

            updateDefaultCountInput();
        } else {
            // When hidden, only the popups are closed.
            dismissPopupWindows();
        }
    }

    @Override
    public void onResume() {
        // 界面可见时，若合约已变化则重置选中位置，并刷新数据
        if(!isHidden()){
            PbCodeInfo option = PbGlobalData.getInstance().
                    getCurrentOption();
            if (option != null && currentCodeInfo != null) {
                if ((!option.ContractID.equalsIgnoreCase(currentCodeInfo.ContractID))
                        || (option.MarketID != currentCodeInfo.MarketID)) {
                    currentOptionIndex = -1;
                }
            }
            loadGdzhList();
            // 更新买卖时的信息
            updateAllData();
            updateAllView();

            requestZJ();
            requestHoldStock(null, null);
            requestDRWT();
            subscribeHq(currentCodeInfo, null);
            resetKeyBoard();
            PbJYDataManager.getInstance().setHandler(messageHandler);
            updateDefaultCountInput();
            if(3 == mViewSwitcherIndex) {
                requestTrend();
            }
        }
        super.onResume();
    }

    // 手势触摸处理viewFlipper上进行滑动操作
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The gesture detector sees every touch, and the event is also passed to child 0 of the
        // flipper. Returning false leaves the event to the touched view as well.
        gestureDetector.onTouchEvent(event);
        View sub = viewFlipper.getChildAt(0);
        if (sub != null) {
            sub.dispatchTouchEvent(event);
        }
        return false;
    }

    // 走势图处理
    public boolean onTrendReturn() {
        // A null array leaves trendRecords untouched and returns false. trendRecords must not be
        // null here, since it is cleared and refilled in place.
        ArrayList<PbTrendRecord> trendArray = PbHqDetailDataManager
                .getTrendArray(null, currentStockRecord);
        if (null != trendArray) {
            PbContractDetailUtil.changeTrendTimeZone(currentStockRecord,
                    trendArray);
            trendRecords.clear();
            trendRecords.addAll(trendArray);
            return true;
        }
        return false;
    }

}
