package com.galrero.pbmobile.trade;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener, View.OnTouchListener {
    public View contentView2;
    public ImageView arrowImage3;
    public View bottomView;
    //价格，数量编辑框
    public EditText priceEdit;
    public EditText quantityEdit;
    public TextView hintView;//提示
    public boolean autoRefresh2 = true;
    public ArrayList<PbCodeInfo> codeInfoList;
    //持仓
    public JSONObject holdStockCopy;
    public ArrayList<PbDealRecord> dealRecords;
    public char keyChar;
    //自动委托
    public PbTradeLocalRecord mTradeRecordZDWT;//开仓
    public PbTradeLocalRecord mTradeRecordZDWTPJ;//平今
    public PbTradeLocalRecord mTradeRecordZDWTPC;//平仓
    public PbQQCodePriceKeyBoard priceKeyBoard;
    public PbQHOrderCountKeyBoard countKeyBoard;
    public PbAlertDialog alertDialog;
    public PbStockRecord stockRecord = null;
    public int defaultOrderType = 2;
    public int kmslCount = 0;
    public int holdCount = 0;

    private void proc_MSG_OPTION_SELF_CHOOSE(int pos) {
        {
            clearDetailView();
            clearTrendView();
        }
        ArrayList<PbCodeInfo> codeInfoList = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        ArrayList<PbCodeInfo> displayList = new ArrayList<>();
        for (int i = 0; i < codeInfoList.size(); i++) {
            PbCodeInfo codeInfo = codeInfoList.get(i);

            // 只保留在期权列表中的自选合约
            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
            if (nameTableItem == null) {
                // A self-chosen code missing from the name table ends the whole method, so no
                // later code is checked and no contract is selected.
                return;
            }

            // This uses the field list, not the local list above. A self-chosen code is added once
            // for every matching entry, so duplicate entries in the field list shift the positions
            // that pos indexes.
            for (PbCodeInfo c : this.codeInfoList) {
                if (nameTableItem.MarketID != c.MarketID
                        || !nameTableItem.ContractID.equalsIgnoreCase(c.ContractID)) {
                    continue;
                }
                displayList.add(codeInfo);
            }
        }
        // pos indexes the filtered display list, not the full self-chosen list. A pos at or past
        // its size does nothing.
        if (pos < displayList.size()) {
            PbCodeInfo optionCodeInfo = displayList.get(pos);
            //更新全局当前合约
            PbGlobalData.getInstance().setCurrentOption(optionCodeInfo);
            String availablePosition = "0";
            // holdStockCopy must already be set. If it has no "data" array, the current option has
            // been updated but the order data is not refreshed and no subscription is made.
            JSONArray dataArray = (JSONArray) holdStockCopy.get("data");
            if (dataArray == null) {
                return;
            }
            // If several hold rows match the contract, the last match sets availablePosition.
            for (int j = 0; j < dataArray.size(); j++) {
                JSONObject dataObject = (JSONObject) dataArray.get(j);
                String contractID = dataObject.getAsString("63");
                String marketID = dataObject.getAsString("54");
                if (contractID.equalsIgnoreCase(optionCodeInfo.ContractID) && marketID.equalsIgnoreCase(String.valueOf(optionCodeInfo.MarketID))) {
                    availablePosition = dataObject.getAsString("137");
                    // This local hides the holdCount field. A zero value here marks the row as
                    // today's position when frozen quantity is looked up.
                    float holdCount = PbSTD.StringToValue(dataObject.getAsString("112"));
                    boolean isToday = false;
                    if (holdCount == 0) {
                        isToday = true;
                    }
                    // The direction stays '1' unless the market supports closing today's position
                    // and the row carries field "742". In that case only its first character is
                    // used.
                    char Dir = '1';
                    if (PbTradeData.IsTradeMarketSupportPingJin(marketID)) {
                        String kplxTemp = dataObject.getAsString("742");
                        if (kplxTemp != null) {
                            Dir = kplxTemp.charAt(0);
                        }
                    }
                    boolean isJC = false;
                    // Direction '2' makes the frozen quantity come from GetJCDJSL instead of
                    // GetDJSL.
                    if (Dir == '2') {
                        isJC = true;
                    }
                    // -99999999 时按总持仓减去冻结数量计算可用数量
                    if (availablePosition.equalsIgnoreCase("-99999999")) {
                        int djsl ;
                        if (!isJC) {
                            djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(contractID, marketID, isToday, 0);
                        } else {
                            djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(contractID, marketID, isToday, 0);
                        }
                        // Integer.valueOf throws if field "135" is missing or not a plain integer.
                        int holdCountInt = Integer.valueOf(dataObject.getAsString("135")).intValue();
                        holdCountInt = holdCountInt - djsl;
                        // The result is clamped at zero. For example, 5 held with 8 frozen shows
                        // 0, not -3.
                        if (holdCountInt < 0) {
                            holdCountInt = 0;
                        }
                        availablePosition = PbSTD.IntToString(holdCountInt);
                    }
                    PbSTD.StringToValue(availablePosition);
                }
            }
            // Only the exact string "0" becomes blank. Other zero forms such as "0.0" are passed
            // on unchanged.
            if (availablePosition.equalsIgnoreCase("0")) {
                availablePosition = "";
            }
            updateTradeOrderOptionData(availablePosition);
            subscribeHoldStocks(optionCodeInfo, null);
        }
    }

    /**
     * Builds one confirmation dialog from the three auto-order records. Bit 0x04 marks the
     * close-today order, 0x02 the close order and 0x01 the open order, each set when that record's
     * quantity is above zero. If no quantity is above zero, no dialog is shown.
     */
    private void processZDWTDialog(PbTradeLocalRecord recorZDWT) {
        int jylxSum = 0;
        int jylxFlag = 0;
        PbTradeLocalRecord rePJ = new PbTradeLocalRecord();
        PbTradeLocalRecord rePC = new PbTradeLocalRecord();
        String zjzzStr = "";
        String pjStr = "";
        String pcStr = "";
        // Integer.valueOf throws unless each mWTSL holds an integer string.
        if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL).intValue() > 0) {
            jylxFlag = jylxFlag | 0x04;
            jylxSum += 1;
        }
        if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL).intValue() > 0) {
            jylxFlag = jylxFlag | 0x02;
            jylxSum += 1;
        }
        if (Integer.valueOf(mTradeRecordZDWT.mWTSL).intValue() > 0) {
            jylxFlag = jylxFlag | 0x01;
            jylxSum += 1;
        }
        if (jylxSum == 3) {
            if (mTradeRecordZDWTPJ.mMMLB == '0') {
                pjStr = "\u4e70\u5165\u5e73\u4eca";
            } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                pjStr = "\u5356\u51fa\u5e73\u4eca";
            }
            if (mTradeRecordZDWTPC.mMMLB == '0') {
                pcStr = "\u4e70\u5165\u5e73\u4ed3";
            } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                pcStr = "\u5356\u51fa\u5e73\u4ed3";
            }
            zjzzStr = "";
            if (mTradeRecordZDWT.mMMLB == '0') {
                zjzzStr = "\u4e70\u5165\u5f00\u4ed3";
            } else if (mTradeRecordZDWT.mMMLB == '1') {
                zjzzStr = "\u5356\u51fa\u5f00\u4ed3";
            }
            // All three orders are shown and submitted in the same order: close-today, then close,
            // then open.
            alertDialog.
                    setTitle("\u59d4\u6258\u786e\u8ba4")
                    .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, mTradeRecordZDWTPJ.mWTPrice, mTradeRecordZDWTPJ.mWTSL, null).setOptionJYLX(pjStr)
                    .setKJFS()
                    .setOptionInfo_fs(stockRecord.ContractName, stockRecord.ExchContractID, mTradeRecordZDWTPC.mWTPrice, mTradeRecordZDWTPC.mWTSL).setOptionJYLX_fs(pcStr)
                    .setKJZD()
                    .setOptionInfo_zd(stockRecord.ContractName, stockRecord.ExchContractID, mTradeRecordZDWT.mWTPrice, mTradeRecordZDWT.mWTSL).setOptionJYLX_zd(zjzzStr)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4\u81ea\u52a8\u51c0\u4ed3", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbGJSTradeOrderFragment.submitZDWTRecord(PbGJSTradeOrderFragment.this, mTradeRecordZDWTPJ);
                            PbGJSTradeOrderFragment.submitZDWTRecord(PbGJSTradeOrderFragment.this, mTradeRecordZDWTPC);
                            PbGJSTradeOrderFragment.submitZDWTRecord(PbGJSTradeOrderFragment.this, mTradeRecordZDWT);
                        }
                    })
                    .setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }
        // With two orders, rePJ and rePC are used as the first and second dialog slots, not as
        // close-today and close. The present records fill them in the order close-today, close,
        // open. For example, flag 0x03 puts the close order in rePJ and the open order in rePC.
        if (jylxSum == 2) {
            rePJ.clear();
            rePC.clear();
            if (jylxFlag == 0x06) {
                rePJ.copy(mTradeRecordZDWTPJ);
                rePC.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    pjStr = "\u4e70\u5165\u5e73\u4eca";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    pjStr = "\u5356\u51fa\u5e73\u4eca";
                }
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    pcStr = "\u4e70\u5165\u5e73\u4ed3";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    pcStr = "\u5356\u51fa\u5e73\u4ed3";
                }
            } else if (jylxFlag == 0x05) {
                rePJ.copy(mTradeRecordZDWTPJ);
                rePC.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    pjStr = "\u4e70\u5165\u5e73\u4eca";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    pjStr = "\u5356\u51fa\u5e73\u4eca";
                }
                if (mTradeRecordZDWT.mMMLB == '0') {
                    pcStr = "\u4e70\u5165\u5f00\u4ed3";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    pcStr = "\u5356\u51fa\u5f00\u4ed3";
                }
            } else if (jylxFlag == 0x03) {
                rePJ.copy(mTradeRecordZDWTPC);
                rePC.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    pjStr = "\u4e70\u5165\u5e73\u4ed3";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    pjStr = "\u5356\u51fa\u5e73\u4ed3";
                }
                if (mTradeRecordZDWT.mMMLB == '0') {
                    pcStr = "\u4e70\u5165\u5f00\u4ed3";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    pcStr = "\u5356\u51fa\u5f00\u4ed3";
                }
            }
            alertDialog.
                    setTitle("\u59d4\u6258\u786e\u8ba4")
                    .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, rePJ.mWTPrice, rePJ.mWTSL, null).setOptionJYLX(pjStr)
                    .setKJFS()
                    .setOptionInfo_fs(stockRecord.ContractName, stockRecord.ExchContractID, rePC.mWTPrice, rePC.mWTSL).setOptionJYLX_fs(pcStr)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4\u81ea\u52a8\u51c0\u4ed3", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Submission follows slot order, so the earlier order type in
                            // close-today, close, open is always sent first.
                            PbGJSTradeOrderFragment.submitZDWTRecord(PbGJSTradeOrderFragment.this, rePJ);
                            PbGJSTradeOrderFragment.submitZDWTRecord(PbGJSTradeOrderFragment.this, rePC);
                        }
                    })
                    .setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }
        // With one order, rePJ holds whichever single record has a quantity. The label chosen
        // matches that record's type.
        if (jylxSum == 1) {
            rePJ.clear();
            if (jylxFlag == 0x04) {
                rePJ.copy(mTradeRecordZDWTPJ);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    pjStr = "\u4e70\u5165\u5e73\u4eca";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    pjStr = "\u5356\u51fa\u5e73\u4eca";
                }
            } else if (jylxFlag == 0x02) {
                rePJ.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    pjStr = "\u4e70\u5165\u5e73\u4ed3";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    pjStr = "\u5356\u51fa\u5e73\u4ed3";
                }
            } else if (jylxFlag == 0x01) {
                rePJ.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWT.mMMLB == '0') {
                    pjStr = "\u4e70\u5165\u5f00\u4ed3";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    pjStr = "\u5356\u51fa\u5f00\u4ed3";
                }
            }
            alertDialog.
                    setTitle("\u59d4\u6258\u786e\u8ba4")
                    .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, rePJ.mWTPrice, rePJ.mWTSL, null).setOptionJYLX(pjStr)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4\u81ea\u52a8\u51c0\u4ed3", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbGJSTradeOrderFragment.submitZDWTRecord(PbGJSTradeOrderFragment.this, rePJ);
                        }
                    })
                    .setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }
    }
    /**
     * The submit permission is held in autoRefresh2.
     */
    public static boolean isCanSubmit(PbGJSTradeOrderFragment frag) {
        return frag.autoRefresh2;
    }
    public static char getTradeDirection(PbGJSTradeOrderFragment frag) {
        return frag.getSideCode();
    }
    /**
     * Returns the value it stores, so callers can set the flag and test it in one step.
     */
    public static boolean setCanSubmit(PbGJSTradeOrderFragment frag,boolean bCanSubmit) {
        frag.autoRefresh2 = bCanSubmit;
        return bCanSubmit;
    }
    /**
     * Returns whatever getOrderPrice gives for dir.
     */
    public static String describeDirection(PbGJSTradeOrderFragment frag,char dir) {
        return frag.getOrderPrice(dir);
    }
}
