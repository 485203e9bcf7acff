package com.galrero.pbmobile.trade;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Order fragment that reacts to the KJFS and QBPC buttons and to row selection in the holdings
 * list held in holdStockCopy under "data".
 */
public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    public int orderType = 0;

    public int accountIndex;
    public int branchIndex;

    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordQBPC;

    public PbAlertDialog alertDialog;

    public EditText quantityEdit;
    public TextView hintView;
    public TextView bottomLabel;
    public TextView availableText2;
    public int kmslCount = 0;

    public JSONObject holdStockCopy;
    /**
     * -1 means no holdings row is selected.
     */
    public int holdIndex = -1;
    public View bottomView;

    public boolean autoRefresh = false;

    public ArrayList<PbTrendRecord> trendRecords;
    public int holdCount = 0;
    public char keyCharB;

    /**
     * Builds a closing order (mTradeRecordQBPC) and an opening order (mTradeRecordKJFS) for the
     * row at msg.arg1. It then sends them through PbGjsKJFSManager directly or after confirmation.
     */
    private void proc_MSG_ADAPTER_KJFS_BUTTON_CLICK(Message msg) {
        PbJYDataManager.getInstance().resetOnlineTime();
        int index = msg.arg1;
        if (holdStockCopy == null) {
            return;
        }
        JSONArray arr = (JSONArray) holdStockCopy.get("data");
        if (arr == null) {
            return;
        }

        // Rows past the end of "data" are ignored, so the later index < nNum check always passes.
        if (index > arr.size() - 1) {
            return;
        }
        JSONObject data = (JSONObject) arr.get(index);

        int nNum = arr.size();


        if (index < nNum) {
            boolean bIsOpenPos = (PbSTD.StringToValue(data.getAsString("112")) == 0.0F);

            String sCodeName = data.getAsString("64");
            if (sCodeName == null || sCodeName.isEmpty()) {
                sCodeName = data.getAsString("63");
            }

            data.getAsString("136");
            String sStockCode = data.getAsString("63");
            String sMarketCode = data.getAsString("54");
            char kpbz = '1';
            if (PbTradeData.IsTradeMarketSupportPingJin(data.getAsString("54"))) {
                String sKPBZ = data.getAsString("742");
                if (sKPBZ != null) {
                    // kpbz stays '1' unless the market supports PingJin and field 742 is present.
                    // Only '2' makes bJinCang true, which selects GetJCDJSL and sets the closing
                    // mKPBZ to '2'.
                    kpbz = sKPBZ.charAt(0);
                }
            }
            boolean bJinCang = (kpbz == '2');
            String sGuaDanShangXian = data.getAsString("137");
            if (sGuaDanShangXian.equalsIgnoreCase("-99999999")) {
                int djsl = bJinCang ? PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(sStockCode, sMarketCode, bIsOpenPos, 0)
                        : PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(sStockCode, sMarketCode, bIsOpenPos, 0);
                // When field 137 holds the sentinel "-99999999", the quantity is field 135 minus
                // the GetJCDJSL or GetDJSL amount, floored at 0. For example, 135 = 10 and an
                // amount of 3 gives "7", while an amount of 12 gives "0". Field 135 must then hold
                // a plain integer, or Integer.valueOf throws NumberFormatException.
                int gdshsl = Integer.valueOf(data.getAsString("135")).intValue();

                if (gdshsl - djsl < 0) {
                    sGuaDanShangXian = PbSTD.IntToString(0);
                } else {
                    sGuaDanShangXian = PbSTD.IntToString(gdshsl - djsl);
                }
            }

            // Both records are reused across clicks, so they are cleared before refilling to drop
            // values from an earlier row.
            mTradeRecordQBPC.clear();
            mTradeRecordKJFS.clear();

            String sJYLX = "";
            JSONArray array_Data = (JSONArray) holdStockCopy.get("data");
            JSONObject data2Proc = (JSONObject) array_Data.get(index);
            String sCode = data2Proc.getAsString("63");
            String sMarket = data2Proc.getAsString("54");
            mTradeRecordKJFS.mMarketCode = mTradeRecordQBPC.mMarketCode = sMarketCode;
            mTradeRecordKJFS.mStockCode = mTradeRecordQBPC.mStockCode = sStockCode;

            // This tests only the first character of field 112, while bIsOpenPos tests whether the
            // whole value parses to zero. A position whose 112 starts with '0' is closed by
            // selling (mMMLB '1'), otherwise by buying.
            if (data2Proc.getAsString("112").charAt(0) == '0') {
                mTradeRecordQBPC.mMMLB = '1';//平仓委托，卖出是1
                sJYLX = "卖出平仓";
            } else {
                mTradeRecordQBPC.mMMLB = '0';
                sJYLX = "买入平仓";
            }

            String sJYLXKJFS = "";
            // The opening leg takes the same mMMLB as the closing leg. mMMLB was just set to '0'
            // or '1', so the final else never runs.
            if (mTradeRecordQBPC.mMMLB == '0') {
                mTradeRecordKJFS.mMMLB = '0';//快捷反手里的开仓委托，买入是0
                sJYLXKJFS = "买入开仓";
            } else if (mTradeRecordQBPC.mMMLB == '1') {
                mTradeRecordKJFS.mMMLB = '1';//快捷反手里的开仓委托，卖出是1
                sJYLXKJFS = "卖出开仓";
            } else {
                sJYLXKJFS = "";
            }

            StringBuffer transcode = new StringBuffer();
            int marketNo = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(sMarket, sCode, transcode, null);
            PbStockRecord stockRecord = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(stockRecord, (short) marketNo, transcode.toString(), -1);

            // The KJFS and QBPC buttons read separate price-mode settings, both defaulting to 0.
            int mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_GJS", 0);
            String sPriceQBPC = getOrderPriceText(mode, stockRecord, mTradeRecordQBPC.mMMLB, false);
            String sPriceKJFS = getOrderPriceText(mode, stockRecord, mTradeRecordKJFS.mMMLB, false);

            if (mode == 0 || mode == 2 || mode == 1) {
                float pricedouble = PbSTD.StringToValue(sPriceQBPC);
                float kjfsPricedouble = PbSTD.StringToValue(sPriceKJFS);
                // Both legs need a nonzero price in modes 0, 1 and 2. Both records have already
                // been cleared and partly filled when this returns, but nothing is sent. Any other
                // mode skips the check.
                if (pricedouble == 0.0F || kjfsPricedouble == 0.0F) {
                    PbAlertDialog alertDialog = new PbAlertDialog(mActivity).builder()
                            .setTitle("提示")
                            .setMsg("无法获取正确的价格")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                    alertDialog.show();
                    return;
                }
            }

            mTradeRecordQBPC.mWTPrice = sPriceQBPC;
            mTradeRecordKJFS.mWTPrice = sPriceKJFS;
            // Both legs use the same quantity, so the reverse opens exactly what is closed.
            mTradeRecordQBPC.mWTSL = sGuaDanShangXian;
            mTradeRecordKJFS.mWTSL = sGuaDanShangXian;

            if(bJinCang){
                mTradeRecordQBPC.mKPBZ = '2';
            }else{
                mTradeRecordQBPC.mKPBZ = '1';
            }
            // The opening leg always gets mKPBZ '0'. The closing leg gets '2' or '1' from bJinCang
            // above.
            mTradeRecordKJFS.mKPBZ = '0';
            // 获取座号
            String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(sMarket, "");
            String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(sMarket);
            mTradeRecordQBPC.mGDZH = gdzh;
            mTradeRecordQBPC.mXWH = xwh;
            mTradeRecordQBPC.mSJType = '0';
            mTradeRecordKJFS.mGDZH = gdzh;
            mTradeRecordKJFS.mXWH = xwh;
            mTradeRecordKJFS.mSJType = '0';

            // The single alertDialog field is reused. The previous dialog is dismissed and cleared
            // before new content is set. The "no price" dialog above is a separate local that
            // shadows this field.
            if (alertDialog != null) {
                alertDialog.dismiss();
            } else {
                alertDialog = new PbAlertDialog(getActivity())
                        .builder();
            }
            alertDialog.clear();

            // sendFlag is read once, here. The confirm callback sends with this value even if the
            // current cid changes while the dialog is open.
            int sendFlag = PbJYDataManager.getInstance().getCurrentCid();
            boolean bShowTip = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                   "Is_XDCDFS_Set_GJS", true);
            // Is_XDCDFS_Set_GJS defaults to true, so the confirmation dialog shows unless the
            // setting was turned off.
            if (bShowTip == false) {
                PbGjsKJFSManager.getInstance().setQBFS(mTradeRecordQBPC,
                        mTradeRecordKJFS);
                PbGjsKJFSManager.getInstance().processKJFS(accountIndex,branchIndex,
                       sendFlag, messageHandler);
            } else {
                alertDialog.setTitle("委托确认")
                        .setOptionInfo(sCodeName, mTradeRecordQBPC.mStockCode, mTradeRecordQBPC.mWTPrice, mTradeRecordQBPC.mWTSL, null)
                        .setOptionJYLX(sJYLX)
                        .setKJFS()
                        .setOptionInfo_fs(sCodeName, mTradeRecordKJFS.mStockCode, mTradeRecordKJFS.mWTPrice, mTradeRecordKJFS.mWTSL)
                        .setOptionJYLX_fs(sJYLXKJFS)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认快捷反手", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The records are read when the button is pressed, not when the
                                // dialog was built. Refilling mTradeRecordQBPC or mTradeRecordKJFS
                                // while the dialog is up changes what is sent.
                                PbGjsKJFSManager.getInstance().setQBFS(mTradeRecordQBPC,
                                        mTradeRecordKJFS);
                                // This path looks up the account and sub-account indexes at click
                                // time, while the no-confirmation path above uses the fields
                                // accountIndex and branchIndex.
                                PbGjsKJFSManager.getInstance().processKJFS(getAccountIndex(PbGJSTradeOrderFragment.this),
                                        getSubAccountIndex(PbGJSTradeOrderFragment.this), sendFlag, messageHandler);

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
    }

    /**
     * Builds a single closing order for the row at msg.arg1 and sends it through
     * requestWTWithFlag, directly or after confirmation.
     */
    private void proc_MSG_ADAPTER_QBPC_BUTTON_CLICK(Message msg) {
        PbJYDataManager.getInstance().resetOnlineTime();

        int index = msg.arg1;
        if (holdStockCopy == null) {
            return;
        }
        JSONArray arr = (JSONArray) holdStockCopy.get("data");
        if (arr == null) {
            return;
        }
        if (index > arr.size() - 1) {
            return;
        }
        JSONObject data = (JSONObject) arr.get(index);

        int nNum = arr.size();
        if (index < nNum) {
            boolean bOpenPos = (PbSTD.StringToValue(data.getAsString("112")) == 0.0F);
            char kpbz = '1';
            if (PbTradeData.IsTradeMarketSupportPingJin(data.getAsString("54"))) {
                String sKPBZ = data.getAsString("742");
                if (sKPBZ != null) {
                    kpbz = sKPBZ.charAt(0);
                }
            }
            boolean bJinCang = (kpbz == '2');

            String sOptionName = data.getAsString("64");
            if (sOptionName == null || sOptionName.isEmpty()) {
                sOptionName = data.getAsString("63");
            }
            data.getAsString("136");
            String sStockCode = data.getAsString("63");
            String sMarketCode = data.getAsString("54");
            String sGuaDanShangXian = data.getAsString("137");

            if (sGuaDanShangXian.equalsIgnoreCase("-99999999")) {
                int djsl = bJinCang ? PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(sStockCode, sMarketCode, bOpenPos, 0)
                        : PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(sStockCode, sMarketCode, bOpenPos, 0);
                int gdshsl = Integer.valueOf(data.getAsString("135")).intValue();

                if (gdshsl - djsl < 0) {
                    sGuaDanShangXian = PbSTD.IntToString(0);
                } else {
                    sGuaDanShangXian = PbSTD.IntToString(gdshsl - djsl);
                }
            }

            // Only the closing record is rebuilt here, and mTradeRecordKJFS is left as it was.
            mTradeRecordQBPC.clear();

            String sJYLX = "";
            JSONArray array_Data = (JSONArray) holdStockCopy.get("data");
            JSONObject data2Proc = (JSONObject) array_Data.get(index);
            String sCode = data2Proc.getAsString("63");
            String sMarket = data2Proc.getAsString("54");
            mTradeRecordQBPC.mMarketCode = sMarket;
            mTradeRecordQBPC.mStockCode = sCode;

            if (data2Proc.getAsString("112").charAt(0) == '0') {
                mTradeRecordQBPC.mMMLB = '1';//平仓委托，卖出是1
                sJYLX = "卖出平仓";
            } else {
                mTradeRecordQBPC.mMMLB = '0';
                sJYLX = "买入平仓";
            }

            StringBuffer transcode = new StringBuffer();
            int marketNo = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(sMarket, sCode, transcode, null);
            PbStockRecord stockRecord = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(stockRecord, (short) marketNo, transcode.toString(), -1);

            int mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_GJS", 0);
            // This flow passes true to getOrderPriceText, where the KJFS flow passes false for
            // both legs.
            String sPrice = getOrderPriceText(mode, stockRecord, mTradeRecordQBPC.mMMLB, true);


            if (mode == 0 || mode == 2 || mode == 1) {
                float dPrice = PbSTD.StringToValue(sPrice);
                if (dPrice == 0.0F) {
                    PbAlertDialog alertDialog = new PbAlertDialog(mActivity).builder()
                            .setTitle("提示")
                            .setMsg("无法获取正确的价格")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                    alertDialog.show();

                    return;
                }
            }

            mTradeRecordQBPC.mWTPrice = sPrice;
            mTradeRecordQBPC.mWTSL = sGuaDanShangXian;

            if (bJinCang) {
                mTradeRecordQBPC.mKPBZ = '2';
            } else {
                mTradeRecordQBPC.mKPBZ = '1';
            }

            String sShowPrice = sPrice;
            // Only the dialog shows the extra label. The record keeps the plain sPrice that is
            // sent.
            if (mTradeRecordQBPC.mBDFlag == 1) {
                sShowPrice += " 备兑";
            }

            // 获取座号
            String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(sMarket, "");
            String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(sMarket);
            mTradeRecordQBPC.mGDZH = gdzh;
            mTradeRecordQBPC.mXWH = xwh;
            mTradeRecordQBPC.mSJType = '0';

            boolean bShowTip = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                   "Is_XDCDFS_Set_GJS", true);
            if (bShowTip == false) {
                // With confirmation off, the closing order is sent at once with the flag true.
                requestWTWithFlag(mTradeRecordQBPC, true);
            } else {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                } else {
                    alertDialog = new PbAlertDialog(getActivity())
                            .builder();
                }
                alertDialog.clear();

                alertDialog.setTitle("委托确认")
                        .setOptionInfo(sOptionName, mTradeRecordQBPC.mStockCode, sShowPrice, mTradeRecordQBPC.mWTSL, null)
                        .setOptionJYLX(sJYLX)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认全部平仓", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestWTWithFlag(mTradeRecordQBPC, true);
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
    }

    /**
     * Makes the chosen holdings row's contract the current option, refreshes order data with the
     * default quantity, and subscribes to its quotes.
     */
    private void proc_MSG_OPTION_CC_CHOOSE(int index) {
        clearDetailView();
        clearTrendView();

        PbStockRecord stockRecord = new PbStockRecord();
        JSONArray array_Data = (JSONArray) holdStockCopy.get("data");
        if (array_Data == null) {
            return;
        }
        if (index > array_Data.size() - 1) {
            return;
        }
        // Choosing the selected row again clears the selection to -1, but the detail and trend
        // views are still cleared and the row's contract is still made current.
        if (holdIndex == index) {
            holdIndex = -1;
        } else {
            holdIndex = index;
        }
        JSONObject data = (JSONObject) array_Data.get(index);

        String sStockCode = data.getAsString("63");
        String sMarketCode = data.getAsString("54");

        String sGuaDanShangXian = data.getAsString("137");
        boolean bOpenPos = (PbSTD.StringToValue(data.getAsString("112")) == 0.0F);

        char pingJinType = '1';
        if (PbTradeData.IsTradeMarketSupportPingJin(sMarketCode)) {
            String strPingJinType = data.getAsString("742");
            if (strPingJinType != null) {
                pingJinType = strPingJinType.charAt(0);
            }
        }

        boolean bJinCang = pingJinType == '2' ? true : false;

        if (sGuaDanShangXian.equalsIgnoreCase("-99999999")) {
            int djsl = bJinCang ? PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(sStockCode, sMarketCode, bOpenPos, 0)
                    : PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(sStockCode, sMarketCode, bOpenPos, 0);
            int gdshsl = Integer.valueOf(data.getAsString("135")).intValue();
            if (gdshsl - djsl < 0) {
                sGuaDanShangXian = PbSTD.IntToString(0);
            } else {
                sGuaDanShangXian = PbSTD.IntToString(gdshsl - djsl);
            }
        }

        StringBuffer transcode = new StringBuffer();
        int marketNo = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(sMarketCode, sStockCode, transcode, null);
        PbCodeInfo mainContractCode = new PbCodeInfo();


        // When no quote record is found, the converted code and market number are used instead, so
        // a current option is set either way.
        if (PbHQDataManager.getInstance().getHQData(stockRecord, (short) marketNo, transcode.toString(), -1)) {
            mainContractCode.ContractID = stockRecord.ContractID;
            mainContractCode.MarketID = stockRecord.MarketID;

            PbGlobalData.getInstance().setCurrentOption(mainContractCode);
        } else {
            mainContractCode.ContractID = transcode.toString();
            mainContractCode.MarketID = (short) marketNo;

            PbGlobalData.getInstance().setCurrentOption(mainContractCode);
        }

        // The order quantity shown defaults to 1 when no setting is stored.
        int oCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_GJS", 1);
        updateTradeOrderOptionData(String.valueOf(oCount));
        subscribeHoldStocks(mainContractCode, null);
    }
}
