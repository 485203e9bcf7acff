package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener,
        ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter {

    public int[] kmslValues = null;
    public int[] holdQtyValues;

    public boolean isPriceEditable = true;

    public View btnBuyOpen, btnSellOpen, addPriceButton, btnSellClose, btnModify, addAmountButton;
    public TextView buyCountText, amountText, buyVolumeText, lowText;
    public TextView buyOpenCaption, holdingLabel;
    public TextView changePercentText, codeNameText;
    public ImageView fokIcon;
    public TextView availableText, availableText2;
    public PbAlertDialog alertDialog;
    public JSONObject holdStockJson;
    public View kjfsLayout, bdLayout;
    public CheckBox bdCheckBox;
    public PbQHOrderCountKeyBoard countKeyBoard;
    public RelativeLayout bottomLayout, headerLayout;
    public Dialog progressDialog;

    public int checkedIndex = -1;
    public boolean hasQuoteData = false;
    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord currentStockRecord = null;

    public boolean bdActive = false;
    public int refreshCounter = 0;
    public int defaultFieldId = 106;
    public boolean isFirstLoad = true;
    public int[] countValues = new int[4];
    public int checkNextAction = 0;
    public PbTradeLocalRecord mTradeRecordQBPC;
    public PbTradeLocalRecord mTradeRecordKJFS;

    public char currentMMLB;
    public int accountId, accountId2;


    /**
     * Cancels the pending order at this row of GetDRWT_CD. Positions at or beyond the list size do
     * nothing. The Is_XDCDFS_Set_QQ preference defaults to true, so a confirmation dialog is shown
     * unless it was switched off. When it is off, the cancel request is sent immediately.
     */
    private void proc_MSG_ADAPTER_KC_CD_CLICK(int position) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        ArrayList records = tradeData.GetDRWT_CD();
        if (position >= records.size())
            return;
        JSONObject json = (JSONObject) records.get(position);
        if (json == null) {
            return;
        }
        final PbTradeLocalRecord record = parseTradeRecord(json);

        // One dialog is reused across clicks. It is dismissed if already built, otherwise built
        // once, then cleared before it is refilled.
        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog.clear();
        boolean cdXdcdfs_qh = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig", "Is_XDCDFS_Set_QQ", true);
        if (!cdXdcdfs_qh) {
            // The returned request id goes into slot 12 of holdQtyValues. The confirm path below
            // stores it in the same slot.
            holdQtyValues[12] = PbJYDataManager.getInstance().Request_WTCD(
                    -1, accountId, accountId2, record.mWTBH, record.mWTSHJ,
                    record.mGDZH, record.mMarketCode, record.mStockCode,
                    record.mXWH, record.mXDXW, record.mKZZD);
            showProgress();
        } else {
            // Label/value pairs, twelve strings in all, fill the six rows given to
            // setSelfDefinedTenTxt.
            ArrayList<String> list = new ArrayList<>();
            list.add("委托编号:");
            list.add(record.mWTBH);
            list.add("委托日期:");
            list.add(record.mWTSHJ);
            list.add("委托状态:");
            list.add(record.mWTZTMC);
            list.add("合约名称:");
            list.add(record.mStockMC);
            list.add("委托价格:");
            list.add(record.mWTPrice);
            list.add("撤单数量:");
            list.add(record.mWTSL);
            alertDialog.setTitle("撤单确认").setSelfDefinedTenTxt(list)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int[] requestIds = getOptionIndexes(PbQQTradeOrderFragment.this);
                            requestIds[12] = PbJYDataManager.getInstance().Request_WTCD(
                                    -1, getAccountId(PbQQTradeOrderFragment.this),getBranchId(PbQQTradeOrderFragment.this), record.mWTBH, record.mWTSHJ,
                                    record.mGDZH, record.mMarketCode, record.mStockCode,
                                    record.mXWH, record.mXDXW, record.mKZZD);
                            // Resetting the custom text after sending means the shared dialog
                            // starts empty the next time it is used.
                            getAlertDialog(PbQQTradeOrderFragment.this).reSetSelfDefinedTenTxt();
                            showProgress();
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

    /**
     * 快捷反手
     */
    private void proc_MSG_ADAPTER_KJFS_BUTTON_CLICK(Message msg) {
        // Unless covered mode is active with field id 102, the default field returns to 106, all
        // order buttons are re-enabled, and the totals are recomputed.
        if (!bdActive || defaultFieldId != 102) {
            defaultFieldId = 106;
            this.btnBuyOpen.setEnabled(true);
            this.btnSellOpen.setEnabled(true);
            this.addPriceButton.setEnabled(true);
            this.btnSellClose.setEnabled(true);
            this.addAmountButton.setEnabled(true);
            this.btnModify.setEnabled(true);
            updateVolumeTotals();
        }

        int position = msg.arg1;
        if (holdStockJson == null) {
            return;
        }
        JSONArray dataArray = (JSONArray) this.holdStockJson.get("data");
        //持仓某条数据
        JSONObject holdData = (JSONObject) dataArray.get(position);
        if (position >= dataArray.size()) {
            return;
        }

        // Both records are cleared so no field from an earlier click carries into this order pair.
        mTradeRecordQBPC.clear();
        mTradeRecordKJFS.clear();
        String bdString = holdData.getAsString("125");
        // A missing or empty field 125 counts as '0'. Only a leading '1' sets mBDFlag to 1.
        char ch = 'Y';
        if (TextUtils.isEmpty(bdString) == false) {
            ch = bdString.charAt(0);
        } else {
            ch = '0';
        }

        boolean isBD = (ch == '1');
        if (isBD) {
            mTradeRecordQBPC.mBDFlag = 1;
        } else {
            mTradeRecordQBPC.mBDFlag = 0;
        }
        float priceNumber = PbSTD.StringToValue(holdData.getAsString("112"));
        boolean iszero = (priceNumber > 0);

        String qcName = holdData.getAsString("64");
        String wtPrice = holdData.getAsString("136");
        String qcCode = holdData.getAsString("63");
        String marketCode = holdData.getAsString("54");
        String canUseVolume = getVolumeText(holdData);

        String numberText = String.format("%s        均价：%s    %s张", qcName, wtPrice, canUseVolume);

        JSONArray array1 = (JSONArray) this.holdStockJson.get("data");
        JSONObject object1 = (JSONObject) array1.get(position);
        String stockCode = object1.getAsString("63");
        String marketString = object1.getAsString("54");

        mTradeRecordQBPC.mMarketCode = mTradeRecordKJFS.mMarketCode = marketString;
        mTradeRecordQBPC.mStockCode = mTradeRecordKJFS.mStockCode = stockCode;

        // The closing direction is the opposite of the holding row: a leading '0' in field 112
        // gives '1', and any other first character gives '0'.
        String mmlbStr = object1.getAsString("112");
        if (mmlbStr.charAt(0) == '0') {
            mTradeRecordQBPC.mMMLB = '1';
        } else {
            mTradeRecordQBPC.mMMLB = '0';
        }

        //反手买卖方向的改变
        if (mTradeRecordQBPC.mMMLB == '0') {
            mTradeRecordKJFS.mMMLB = '0';
        } else if (mTradeRecordQBPC.mMMLB == '1') {
            mTradeRecordKJFS.mMMLB = '1';
        }
        int marketID = PbTradeData.GetHQMarketFromTradeMarket(marketString, stockCode);


        PbStockRecord hqRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(hqRecord, (short) marketID, stockCode, 0);
        // The KJFS mode preference (default 0) picks the price rule for both legs. This flow
        // passes false as the last argument, while full close passes true.
        int KJFSType = PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig", "DefaultKJFSMode_QQ", 0);


        String qbJgText = getOrderPriceText(KJFSType, hqRecord, mTradeRecordQBPC.mMMLB, false);
        String kjJgText = getOrderPriceText(KJFSType, hqRecord, mTradeRecordKJFS.mMMLB, false);
        mTradeRecordQBPC.mWTPrice = qbJgText;
        mTradeRecordKJFS.mWTPrice = kjJgText;
        mTradeRecordQBPC.mWTSL = canUseVolume;
        mTradeRecordKJFS.mWTSL = canUseVolume;
        // The QBPC leg is sent with mKPBZ '1' and the KJFS leg with '0'.
        mTradeRecordQBPC.mKPBZ = '1';
        mTradeRecordKJFS.mKPBZ = '0';

        // The account lookup needs both the market and field 119 of the holding row.
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketString, object1.getAsString("119"));
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketString);
        mTradeRecordQBPC.mGDZH = gdzh;
        mTradeRecordQBPC.mXWH = xwh;
        mTradeRecordQBPC.mSJType = '0';
        mTradeRecordQBPC.contractName = qcName;

        mTradeRecordKJFS.mGDZH = gdzh;
        mTradeRecordKJFS.mXWH = xwh;
        mTradeRecordKJFS.mSJType = '0';
        mTradeRecordKJFS.contractName = qcName;

        // Only the QBPC leg's values feed the price-limit check. checkNextAction 2 marks this
        // reverse flow, and the full-close handler uses 1.
        ProfitCheckManager profitCheckManager = ProfitCheckManager.getInstance();
        ProfitCheckManager.PbTradeInfo tradeInfo = profitCheckManager.createTradeInfo();


        tradeInfo.wtVolume =  mTradeRecordQBPC.mWTSL;
        tradeInfo.averagePrice = getMatchedPriceString();
        tradeInfo.wtPrice =  mTradeRecordQBPC.mWTPrice;
        tradeInfo.BDFlag =  mTradeRecordQBPC.mBDFlag;
        tradeInfo.KPBZ =  mTradeRecordQBPC.mKPBZ;
        tradeInfo.MMLB = mTradeRecordQBPC.mMMLB;
        tradeInfo.sjType =  mTradeRecordQBPC.mSJType;
        checkNextAction = 2;
        checkPriceLimitAndOrder(tradeInfo);
    }


    /*
     * 点击全零持仓中的-全仓平仓
     */
    private void proc_MSG_ADAPTER_QBPC_BUTTON_CLICK(Message msg) {
        int position = msg.arg1;
        if (holdStockJson == null) {
            return;
        }
        JSONArray dataArray = (JSONArray) this.holdStockJson.get("data");
        //持仓某条数据
        JSONObject holdData = (JSONObject) dataArray.get(position);
        if (position >= dataArray.size()) {
            return;
        }

        String bdString = holdData.getAsString("125");

        char ch = 'Y';
        if (TextUtils.isEmpty(bdString) == false) {
            ch = bdString.charAt(0);
        } else {
            ch = '0';
        }

        boolean isBD = (ch == '1');
        float priceNumber = PbSTD.StringToValue(holdData.getAsString("112"));
        boolean iszero = (priceNumber == 0);

        String qcName = holdData.getAsString("64");
        String wtPrice = holdData.getAsString("136");
        String qcCode = holdData.getAsString("63");
        String marketCode = holdData.getAsString("54");
        String canUseVolume = getVolumeText(holdData);

        String numberText = String.format("%s        均价：%s    %s张", qcName, wtPrice, canUseVolume);

        mTradeRecordQBPC.clear();
        JSONArray array1 = (JSONArray) this.holdStockJson.get("data");
        JSONObject object1 = (JSONObject) array1.get(position);
        String stockCode = object1.getAsString("63");
        String marketString = object1.getAsString("54");
        mTradeRecordQBPC.mMarketCode = marketString;
        mTradeRecordQBPC.mStockCode = stockCode;


        // mBDFlag is only set on the non-'0' branch. On the '0' branch it keeps whatever value
        // clear() left it with.
        String mmlbStr = object1.getAsString("112");
        if (mmlbStr.charAt(0) == '0') {
            mTradeRecordQBPC.mMMLB = '1';
        } else {
            mTradeRecordQBPC.mMMLB = '0';

            String bdString2 = object1.getAsString("125");
            char ch2 = 'Y';
            if (TextUtils.isEmpty(bdString2) == false) {
                ch2 = bdString2.charAt(0);
            } else {
                ch2 = '0';
            }

            boolean isBD2 = (ch2 == '1');
            if (isBD2) {
                mTradeRecordQBPC.mBDFlag = 1;
            } else {
                mTradeRecordQBPC.mBDFlag = 0;
            }

        }

        int marketID = PbTradeData.GetHQMarketFromTradeMarket(marketString, stockCode);


        PbStockRecord hqRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(hqRecord, (short) marketID, qcCode, 0);

        // The full-close price rule comes from DefaultQuanPingMode_QQ, which defaults to 0.
        int quanPingType = PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig",  "DefaultQuanPingMode_QQ", 0);

        String jgText = getOrderPriceText(quanPingType, hqRecord, mTradeRecordQBPC.mMMLB, true);
        mTradeRecordQBPC.mWTPrice = jgText;
        mTradeRecordQBPC.mWTSL = canUseVolume;
        mTradeRecordQBPC.mKPBZ = '1';

        if (mTradeRecordQBPC.mBDFlag == 1) {
            jgText = jgText + " " + "备兑";
        }

        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketString, object1.getAsString("119"));
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketString);
        mTradeRecordQBPC.mGDZH = gdzh;
        mTradeRecordQBPC.mXWH = xwh;
        mTradeRecordQBPC.mSJType = '0';
        mTradeRecordQBPC.contractName = qcName;

        ProfitCheckManager profitCheckManager = ProfitCheckManager.getInstance();
        ProfitCheckManager.PbTradeInfo tradeInfo = profitCheckManager.createTradeInfo();

        tradeInfo.wtVolume =  mTradeRecordQBPC.mWTSL;

        tradeInfo.averagePrice = getMatchedPriceString();
        tradeInfo.wtPrice =  mTradeRecordQBPC.mWTPrice;
        tradeInfo.BDFlag =  mTradeRecordQBPC.mBDFlag;
        tradeInfo.KPBZ =  mTradeRecordQBPC.mKPBZ;
        tradeInfo.MMLB = mTradeRecordQBPC.mMMLB;
        tradeInfo.sjType =  mTradeRecordQBPC.mSJType;

        checkNextAction = 1;

        checkPriceLimitAndOrder(tradeInfo);

    }


    /**
     * 选中的期权的按钮的点击的点击事件
     */
    private void proc_MSG_OPTION_CC_CHOOSE(int position) {
        JSONArray array = (JSONArray) this.holdStockJson.get("data");
        if (array == null) {
            return;
        }
        if (position > array.size() - 1) {
            return;
        }

        if (checkedIndex != position) {
            checkedIndex = position;
        }

        final JSONObject json = (JSONObject) array.get(position);

        //获取marketcode 和contactCode
        String marketcode = json.getAsString("54");
        String contractcode = json.getAsString("63");
        StringBuffer code = new StringBuffer();
        short marketid = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketcode, contractcode, code, null);
        String contractCode = code.toString();
        PbStockRecord stockRecord = new PbStockRecord();
        boolean success = PbHQDataManager.getInstance().getHQData(stockRecord,
                marketid, contractCode, 0);

        if (success) {
            PbCodeInfo codeInfo = new PbCodeInfo();

            codeInfo.ContractID = stockRecord.ContractID;
            codeInfo.MarketID = stockRecord.MarketID;
            codeInfo.GroupFlag = stockRecord.GroupFlag;
            codeInfo.ContractName = stockRecord.ContractName;
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
        }

        //修改当前合约的显示

        updateTradeOrderOptionData(json.getAsString("137"));
        //发起主推
        requestHQPushData();

        //根据持仓的备兑标识切换备兑状态
        String bdString = json.getAsString("125");
        float bdNumber = PbSTD.StringToValue(bdString);

        // Covered mode turns on only when field 125 parses to exactly 1.
        bdActive = (bdNumber == 1.0f) ? true : false;
        bdCheckBox.setChecked(bdActive);

    }

    /**
     * 选择自选期权合约
     */
    private void proc_MSG_OPTION_SELF_CHOOSE(int position) {
        checkedIndex = -1;
        ArrayList<PbCodeInfo> list = PbNewSelfDataManager.getInstance()
                .getAllSelfStockList();
        ArrayList<PbCodeInfo> qqTemp = new ArrayList<PbCodeInfo>();
        checkedIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            PbCodeInfo codeInfo = list.get(i);
            PbNameTableItem nameTable = PbHQDataManager.getInstance()
                    .getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
            if (nameTable == null) {
                continue;
            }

            boolean isQq = PbDataTools.isStockQiQuan(nameTable.MarketID);
            if (nameTable == null || !isQq) {
                continue;
            }
            qqTemp.add(codeInfo);
        }
        if (position < qqTemp.size()) {// 若点击项未超过自选期权列表长度
            PbCodeInfo codeInfo = qqTemp.get(position);
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();


            JSONArray array = (JSONArray) this.holdStockJson.get("data");
            if (array == null) {
                return;
            }

            String optionValue = getOptionValue(array, codeInfo);

            // A "0" from getOptionValue is shown as an empty value.
            if (optionValue.equalsIgnoreCase("0")) {
                optionValue = "";
            }
            updateTradeOrderOptionData(optionValue);
            requestHQPushData();
        }
    }

    /**
     * px转dp
     *
     * @param context
     * @param pxValue
     * @return
     */
    public static int px2dip(Context context, float pxValue) {
        // Divides by screen density and rounds half up. For example, 45 px at density 2.0 gives
        // 22.5 + 0.5 = 23.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Does nothing until quote data has arrived. Only counts[0] and counts[2] are used. A negative
     * count leaves its label unchanged, and a "----" price shows 0.
     */
    private void showQuoteCounts(int[] counts) {
        if (!hasQuoteData) {
            return;
        }
        String priceBuy = getOrderPriceByType('0');
        String priceSell = getOrderPriceByType('1');

        if (counts[0] >= 0) {
            String number = String.valueOf(counts[0]);
            if (priceBuy.equalsIgnoreCase("----")) {
                buyCountText.setText("0");
            } else {
                buyCountText.setText(number);
            }
        }
        if (counts[2] >= 0) {
            String number = String.valueOf(counts[2]);
            if (priceSell.equalsIgnoreCase("----")) {
                lowText.setText("0");
            } else {
                lowText.setText(number);
            }
        }

    }

    public static Activity getHostActivity(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * Returns the value just stored.
     */
    public static boolean setPriceEditable(PbQQTradeOrderFragment fragment,
                                           boolean isPriceEditable) {
        fragment.isPriceEditable = isPriceEditable;
        return fragment.isPriceEditable;
    }

    public static Activity getParentActivity(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static void showConfirmMessage(PbQQTradeOrderFragment fragment, String message) {
        fragment.showConfirmDlg(message);
    }

    /**
     * Only the rows matching the current quote record's market and contract are counted. With
     * bdActive, covered rows whose field 112 is non-zero go into total, and cost stays 0.
     * Otherwise covered rows are skipped, rows whose field 112 is zero go into cost, and the rest
     * go into total. Example: uncovered rows with 112=0 and volume 3, and 112=1 and volume 5, show
     * 5 and 3.
     */
    private void updateVolumeTotals() {
        if (holdStockJson == null || currentStockRecord == null)
            return;
        JSONArray array = (JSONArray) this.holdStockJson.get("data");
        if (array == null) {
            return;
        }
        int total = 0;
        int cost = 0;
        for (int i = 0; i < array.size(); i++) {
            JSONObject json = (JSONObject) array.get(i);

            //获取marketcode 和contactCode
            String marketcode = json.getAsString("54");
            String contractcode = json.getAsString("63");
            StringBuffer code = new StringBuffer();
            short marketid = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketcode, contractcode, code, null);
            String contractCode = code.toString();
            PbHQRecord hqRecord = currentStockRecord.HQRecord;

            if (hqRecord != null && hqRecord.MarketID == marketid && hqRecord.ContractID.equalsIgnoreCase(contractCode) == true) {
                float priceDirection = PbSTD.StringToValue(json.getAsString("112"));
                float bdNumber = PbSTD.StringToValue(json.getAsString("125"));

                boolean iszero = (priceDirection == 0);
                boolean isBD = (bdNumber == 1);
                String canUseVolume = getVolumeText(json);

                if (bdActive) {
                    if (!iszero && isBD) {
                        total += PbSTD.StringToInt(canUseVolume);
                    }
                } else {
                    if (isBD) {
                        continue;
                    }
                    if (iszero) {
                        cost += PbSTD.StringToInt(canUseVolume);
                    } else {
                        total += PbSTD.StringToInt(canUseVolume);
                    }
                }
            }
        }
         buyVolumeText.setText("" + total);
         amountText.setText("" + cost);

        showVolumeTotals(total, cost);
    }


    
}
