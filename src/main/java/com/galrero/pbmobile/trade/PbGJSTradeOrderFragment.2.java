package com.galrero.pbmobile.trade;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbGjsKCView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.pbmobile.utils.PbTradeLogoutUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeZJRecord;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Order-entry fragment. All network and popup results reach it through mHandler. Module 90000
 * messages carry HQ data (trend, detail, quotes), and module 90002 messages carry trade replies.
 */
public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener
        , View.OnTouchListener
{
    public TextView mTitleText;
    public ImageView mBackIcon;
    public TextView mNameText;
    public TextView mPriceText;
    public TextView mChangeText;
    public TextView mChangeRateText;
    public TextView mBuyPriceText;
    public TextView mSellPriceText;
    public TextView mBuyVolumeText;
    public TextView mSellVolumeText;
    public TextView mAvailableText;
    public TextView mHoldText;
    public TextView mCodeText;
    public TextView mMarketText;
    public EditText mCodeEdit;
    public EditText mPriceEdit;
    public EditText mCountEdit;
    public EditText mStopPriceEdit;
    public View mPriceMinusView;
    public View mPricePlusView;
    public View mCountMinusView;
    public View mCountPlusView;
    public View mOrderView;

    public RadioButton mLeftRadioBtn;
    public RadioButton mRightRadioBtn;
    public View mLeftTabView;
    public View mRightTabView;
    public TextView mLeftTabText;
    public TextView mRightTabText;
    public RadioGroup mDirectionGroup;
    public RadioGroup mOffsetGroup;
    public RadioButton mOpenRadioBtn;
    public RadioButton mCloseRadioBtn;
    public RadioButton mCloseTodayRadioBtn;
    public ImageView mSearchIcon;
    public LinearLayout mContentLayout;

    public ViewFlipper mViewFlipper;
    public PbQqSJPopWindow mSJPopWindow;
    public PbQhCCView mCCView;
    public PbGjsKCView mKCView;
    public PbFFTrendFrameForTrade mTrendFrame;
    public ImageView mArrowImage;
    public boolean mOrderEnabled = false;

    public JSONObject mHoldInfoJson;
    public JSONObject mAccountInfoJson;
    public JSONObject mOptionInfoJson;
    public JSONArray mHoldStockArray;
    public JSONObject mFundInfoJson;

    public ArrayList<PbTradeZJRecord> mZJRecords;

    /**
     * Request numbers of batch orders still waiting for a 6021 reply. The order button is
     * re-enabled only when this list becomes empty.
     */
    public ArrayList<Integer> mWTRequestCodeArray;

    public PbCodeInfo mCodeInfo = null;
    public int mOrderType = 203;
    public int mOrderVolume = 1;
    public int mSelectedIndex = -1;
    public ArrayList<PbStockSearchDataItem> mSearchResultList;

    public int mPriceType = 0;

    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (data == null)
                return;
            // When preHandleMessage returns false, the message is consumed before any field is
            // read.
            if (!preHandleMessage(msg)) {
                return;
            }

            int nModuleID = data.getInt("moduleId");
            int nReservID = data.getInt("reservId");
            int nRequestNo = data.getInt("requestNO");
            int nFunctionNo = data.getInt("functionNO");
            JSONObject jData = (JSONObject) data.getSerializable("jData");

            // Trade replies whose reservId differs from getCurrentCid() are dropped, so replies
            // for another trade connection never touch this page.
            if (nModuleID == 90002) {
                if (nReservID != PbJYDataManager.getInstance().getCurrentCid()) {
                    return;
                }
            }

            switch (msg.what) {
                // Case 10 clears the hold state and refreshes holdings, then deliberately falls
                // through. The same message is then processed as a normal 1000 reply.
                case 10:
                    setHoldState(PbGJSTradeOrderFragment.this, 0);
                    updateChiCang(true);
                    // falls through
                case 1000:
                    if (jData == null) {
                        return;
                    }
                    // Field "1" is the reply status. The branches below treat a negative value as
                    // failure.
                    int nNetStatus = PbSTD.StringToInt(jData.getAsString("1"));

                    if (nModuleID == 90000) {
                        // Slot 0 with function 11 is the trend reply, and slot 3 with function 12
                        // is the deal detail reply. The cached lists are replaced only when
                        // parsing returns non-null, so a failed parse keeps the previous data.
                        if (getRequestNoArray(PbGJSTradeOrderFragment.this)[0] == nRequestNo && nFunctionNo == 11) {//走势数据
                            ArrayList<PbTrendRecord> trendRecords = PbHQDataManager.getInstance().parseHQTrendData(jData, getTrendCodeInfo(PbGJSTradeOrderFragment.this));
                            if (trendRecords != null) {
                                getTrendRecords(PbGJSTradeOrderFragment.this).clear();
                                getTrendRecords(PbGJSTradeOrderFragment.this).addAll(trendRecords);
                            }
                            // The trend frame is redrawn only while page type 3 is shown.
                            if (getPageType(PbGJSTradeOrderFragment.this) == 3) {
                                getTrendFrame(PbGJSTradeOrderFragment.this).updateAllView();
                            }
                        } else if (getRequestNoArray(PbGJSTradeOrderFragment.this)[3] == nRequestNo && nFunctionNo == 12) {//成交明细
                            ArrayList<PbDealRecord> currentStockDealRecord = PbHQDataManager.getInstance().parseHQDetailData(jData);
                            if (currentStockDealRecord != null) {
                                getDealRecords(PbGJSTradeOrderFragment.this).clear();
                                getDealRecords(PbGJSTradeOrderFragment.this).addAll(currentStockDealRecord);
                            }
                        }
                    } else if (nModuleID == 90002) {
                        // Funds replies (6012) are applied whatever their request number.
                        if (nFunctionNo == 6012) {
                            updateZJData();
                            updateFundView(PbGJSTradeOrderFragment.this);
                        } else if (getRequestNoArray(PbGJSTradeOrderFragment.this)[2] == nRequestNo && nFunctionNo == 6014) {//持仓数据
                            setHoldStockData(PbGJSTradeOrderFragment.this, PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock());
                            refreshOptionData(PbGJSTradeOrderFragment.this, null, null);
                            updateChiCang(true);

                            refreshKC(PbGJSTradeOrderFragment.this);
                        } else if (nFunctionNo == 6044) {
                            // 6044 replies share one function number. The request slot picks the
                            // target: slots 6, 7, 8 and 9 fill KMSL entries 0, 1, 2 and 3 from
                            // field "250". The view and default values are refreshed after any
                            // non-empty reply, even when no slot matches.
                            JSONArray accountInfo = (JSONArray) jData.get("data");
                            if (accountInfo != null && accountInfo.size() > 0) {
                                JSONObject rzInfo = (JSONObject) accountInfo.get(0);
                                if (getRequestNoArray(PbGJSTradeOrderFragment.this)[6] == nRequestNo) {
                                    // Field "250" must hold a decimal integer string.
                                    // Integer.valueOf throws NumberFormatException for null or
                                    // non-numeric text.
                                    getKMSLArray(PbGJSTradeOrderFragment.this)[0] = Integer.valueOf(rzInfo.getAsString("250"));
                                } else if (getRequestNoArray(PbGJSTradeOrderFragment.this)[7] == nRequestNo) {
                                    getKMSLArray(PbGJSTradeOrderFragment.this)[1] = Integer.valueOf(rzInfo.getAsString("250"));
                                } else if (getRequestNoArray(PbGJSTradeOrderFragment.this)[8] == nRequestNo) {
                                    getKMSLArray(PbGJSTradeOrderFragment.this)[2] = Integer.valueOf(rzInfo.getAsString("250"));
                                } else if (getRequestNoArray(PbGJSTradeOrderFragment.this)[9] == nRequestNo) {
                                    getKMSLArray(PbGJSTradeOrderFragment.this)[3] = Integer.valueOf(rzInfo.getAsString("250"));
                                }
                                updateKMSLView(getKMSLArray(PbGJSTradeOrderFragment.this));
                                setDefaultValue(PbGJSTradeOrderFragment.this);
                            }
                        } else if (nFunctionNo == 6021
                                && (nRequestNo == getRequestNoArray(PbGJSTradeOrderFragment.this)[5]
                                || nRequestNo == getRequestNoArray(PbGJSTradeOrderFragment.this)[10]
                                || nRequestNo == getRequestNoArray(PbGJSTradeOrderFragment.this)[11])) {
                            setButtonClicked(PbGJSTradeOrderFragment.this, true);
                            dissmissProgress();
                            if (nNetStatus < 0) {
                                String errorMsg = getErrorMsg(PbGJSTradeOrderFragment.this, jData);
                                showTip(PbGJSTradeOrderFragment.this, "委托", errorMsg);
                            } else {
                                // 返回委托单中的一个委托单ID
                                requestDRCJ();
                                requestDRWT();
                                // The order number comes from field "65" of the first data row. It
                                // stays an empty string when no row is returned.
                                String strUserToken = "";
                                JSONArray scDataArray = (JSONArray) jData.get("data");
                                if (scDataArray != null && scDataArray.size() > 0) {
                                    JSONObject scData = (JSONObject) scDataArray.get(0);
                                    if (scData != null) {
                                        strUserToken = scData.getAsString("65");
                                    }
                                }
                                String urr = String.format("委托编号：%s", strUserToken);
                                Toast.makeText(getOrderToastContext(PbGJSTradeOrderFragment.this), urr, Toast.LENGTH_SHORT).show();
                            }
                        } else if (nFunctionNo == 6021) {
                            if (mWTRequestCodeArray.size() > 0 && mWTRequestCodeArray.contains(nRequestNo)) {
                                mWTRequestCodeArray.remove(Integer.valueOf(nRequestNo));
                                if (mWTRequestCodeArray.size() == 0) {
                                    setButtonClicked(PbGJSTradeOrderFragment.this, true);
                                }
                                dissmissProgress();
                                if (nNetStatus < 0) {
                                    String errorMsg = getErrorMsg(PbGJSTradeOrderFragment.this, jData);
                                    showTip(PbGJSTradeOrderFragment.this, "委托", errorMsg);
                                } else {
                                    // 返回委托单中的一个委托单ID
                                    requestDRWT();
                                    JSONArray scDataArray = (JSONArray) jData.get("data");
                                    if (scDataArray != null && scDataArray.size() > 0) {
                                        JSONObject scData = (JSONObject) scDataArray.get(0);
                                        String strUserToken = scData.getAsString("65");
                                        String urr = String.format("委托编号：%s", strUserToken);
                                        Toast.makeText(getBatchOrderToastContext(PbGJSTradeOrderFragment.this), urr, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } else if (nFunctionNo == 6019) {//当日委托
                            setButtonClicked(PbGJSTradeOrderFragment.this, true);
                            dissmissProgress();
                            setWTTableArray(PbGJSTradeOrderFragment.this, PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD());
                            setCommonWTJsonData(PbGJSTradeOrderFragment.this, PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT());
                            requestHoldStock(null, null);
                            updateWTView(PbGJSTradeOrderFragment.this);
                            if (getPageType(PbGJSTradeOrderFragment.this) == 2) {
                                updateQHWT(PbGJSTradeOrderFragment.this);
                            }
                        } else if (nFunctionNo == 6022) {//撤单
                            setButtonClicked(PbGJSTradeOrderFragment.this, true);
                            dissmissProgress();
                            String errorMsg = getErrorMsg(PbGJSTradeOrderFragment.this, jData);
                            if (nNetStatus < 0) {
                                Toast.makeText(getCancelFailContext(PbGJSTradeOrderFragment.this), errorMsg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getCancelSuccessContext(PbGJSTradeOrderFragment.this), "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                            }

                            // The handler thread pauses 1500 ms before requesting today's orders
                            // again. An interruption is only logged and the request still goes
                            // out.
                            try {
                                Thread.sleep(1500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            requestDRWT();
                        }
                    }
                    break;
                case 1002:
                    // Quote pushes are ignored until trade data exists.
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                        return;
                    }

                    if (nModuleID == 90000) {
                        // Page type 4 refreshes its self view on every quote push, even without a
                        // selected contract.
                        if (getPageType(PbGJSTradeOrderFragment.this) == 4 && getSelfView(PbGJSTradeOrderFragment.this) != null) {
                            getSelfView(PbGJSTradeOrderFragment.this).updateData();
                        }

                        // A fresh record is filled for each push. Views change only when getHQData
                        // reports success for the current contract.
                        PbStockRecord stockInfo = new PbStockRecord();

                        if (getCodeInfo(PbGJSTradeOrderFragment.this) != null) {
                            if (PbHQDataManager.getInstance().getHQData(stockInfo, getCodeInfo(PbGJSTradeOrderFragment.this).MarketID,
                                    getCodeInfo(PbGJSTradeOrderFragment.this).ContractID, getCodeInfo(PbGJSTradeOrderFragment.this).GroupFlag)) {
                                setCurrentStockRecord(PbGJSTradeOrderFragment.this, stockInfo);
                                updateStockInfo(PbGJSTradeOrderFragment.this);
                                setOptionDataForTLine(stockInfo, true);//分时
                                setOptionDataForDeal(stockInfo, true);
                                if (getPageType(PbGJSTradeOrderFragment.this) == 3 && getTrendFrame(PbGJSTradeOrderFragment.this) != null) {
                                    getTrendFrame(PbGJSTradeOrderFragment.this).updateData();
                                }

                                updateHQView("", false, true);
                                resetPriceView(PbGJSTradeOrderFragment.this);

                                updateChiCang(false);
                            }
                        } else {
                            // Without a selected contract, holdings are still refreshed; false is
                            // passed here as on the quote path.
                            updateChiCang(false);
                        }
                    }
                    break;
                case 504:
                    // The dialog cannot be dismissed by back or outside touch. Confirming is the
                    // only way out, and it leaves through logout.
                    new PbAlertDialog(getDialogActivity(PbGJSTradeOrderFragment.this)).builder()
                            .setTitle("提示")
                            .setMsg("在线时间超时，请重新登录")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cached trade, quote, detail, trend and funds data are
                                    // cleared before logout, so nothing from the expired session
                                    // stays visible.
                                    setCurrentTradeData(PbGJSTradeOrderFragment.this, null);
                                    setStockRecord(PbGJSTradeOrderFragment.this, null);
                                    setDetailJson(PbGJSTradeOrderFragment.this, null);
                                    setTrendDetailRecord(PbGJSTradeOrderFragment.this, null);
                                    setZJJsonObject(PbGJSTradeOrderFragment.this, null);

                                    PbTradeLogoutUtils.procLogout(true, true);
                                }
                            }).show();
                    break;
                case 1003: {
                    Bundle extras = msg.getData();
                    // Default timeout text. Non-empty text in field "2" of the reply replaces it.
                    String s = "发送数据超时";
                    if (extras == null && nModuleID == 90002) {
                        showTip(PbGJSTradeOrderFragment.this, "提示", s);
                        return;
                    }

                    JSONObject jRetData = (JSONObject) extras.getSerializable("jData");
                    String strResult = null;
                    if (jRetData != null) {
                        strResult = jRetData.getAsString("2");
                    }

                    if (strResult != null && !strResult.isEmpty()) {
                        s = strResult;
                    }

                    showTip(PbGJSTradeOrderFragment.this, "提示", s);
                }
                break;
                case 1004: {
                    Bundle extras = msg.getData();
                    if (extras == null) {
                        return;
                    }

                    int status = data.getInt("status");
                    if (nModuleID == 90000) {
                        // Status 20 from the HQ module re-subscribes the current contract and
                        // re-requests trend and deal data.
                        if (status == 20) {
                            refreshOptionData(PbGJSTradeOrderFragment.this, getCodeInfo(PbGJSTradeOrderFragment.this), null);
                            requestTrendData(PbGJSTradeOrderFragment.this);
                            requestDealData(PbGJSTradeOrderFragment.this);
                        }
                    } else {
                        jData = (JSONObject) extras.getSerializable("jData");
                        // A status-only message is shown only for the trade module with status -1
                        // or -2, and only when no tip dialog is already open.
                        if (jData == null) {
                            extras.getInt("reservId", 0);
                            status = extras.getInt("status", 0);
                            nModuleID = extras.getInt("moduleId", 0);
                            if (nModuleID != 90002) {
                                return;
                            }
                            if (status != -1 && status != -2) {
                                return;
                            }

                            if (getTipDialog(PbGJSTradeOrderFragment.this) != null) {
                                return;
                            }
                        }
                        String strTip = jData.getAsString("2");
                        showTip(PbGJSTradeOrderFragment.this, "提示", strTip);
                    }
                }
                break;
                case 11: {
                    String Content = (String) msg.obj;
                    // Ignored until a trend contract is set or when the content is empty.
                    if (getTrendCodeInfo(PbGJSTradeOrderFragment.this) == null || TextUtils.isEmpty(Content)) {
                        return;
                    }
                    getCountEdit(PbGJSTradeOrderFragment.this).setText(Content);
                    // Order mode and price type are reset to -1 after the count is filled in. The
                    // refresh scheduled 100 ms later picks up the new values.
                    setOrderMode(PbGJSTradeOrderFragment.this, -1);
                    setPriceTypeIndex(PbGJSTradeOrderFragment.this, -1);
                    refreshOrderInfo(PbGJSTradeOrderFragment.this);
                    scheduleRefresh(PbGJSTradeOrderFragment.this, 100L);
                }
                break;
                case 100010: {
                    setPriceTypeIndex(PbGJSTradeOrderFragment.this, -1);
                    String strSjlx = msg.getData().getString("sjlx");
                    // The empty-string check expects "sjlx" to be present in the bundle.
                    if (strSjlx.isEmpty()) {
                        // 未指定价格类型时取设置中的默认下单方式
                        setOrderMode(PbGJSTradeOrderFragment.this,
                                PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_GJS", 0));
                        setChaoYiEnabled(PbGJSTradeOrderFragment.this,
                                PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false));
                        // The stored DefaultOrderMode_GJS value (default 0) is used as an index
                        // into sKjbjTypesSH, so it must lie within that array.
                        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[getOrderMode(PbGJSTradeOrderFragment.this)]);
                    } else {
                        setPriceEditContent(strSjlx);
                        setPriceTypeText(PbGJSTradeOrderFragment.this, strSjlx);
                    }
                    updateOrderPriceBtn();
                    refreshOrderInfo(PbGJSTradeOrderFragment.this);
                    scheduleRefresh(PbGJSTradeOrderFragment.this, 100L);
                }
                break;
                case 100000: {
                    int selectIndex = msg.arg1;
                    onPopItemSelected(PbGJSTradeOrderFragment.this, selectIndex);
                }
                break;
                case 100001:
                    handlePriceMessage(PbGJSTradeOrderFragment.this, msg);
                    break;
                case 100002:
                    handleCountMessage(PbGJSTradeOrderFragment.this, msg);
                    break;
                case 100011: {
                    int btnIndex = msg.arg1;
                    onKCButtonChosen(PbGJSTradeOrderFragment.this, btnIndex);
                }
                break;
                case 100020: {
                    int items = msg.arg1;
                    onOptionSelected(PbGJSTradeOrderFragment.this, items);
                }
                break;
                case 100032: {
                    int pos = data.getInt("pos");
                    onListItemSelected(PbGJSTradeOrderFragment.this, pos);
                }
                break;
                // Runs only with exactly one search result. Zero or several results leave the
                // search untouched.
                case 100003:
                    // 输入内容与唯一的搜索结果一致时自动选中
                    if (mSearchResultList.size() == 1) {
                        PbStockSearchDataItem item = mSearchResultList.get(0);
                        String searchKey = getSearchEdit(PbGJSTradeOrderFragment.this).getText().toString();
                        // The comparison ignores case. A match on name, extcode, code or jianpin
                        // is enough to select the item.
                        if (!searchKey.equalsIgnoreCase(item.name) && !searchKey.equalsIgnoreCase(item.extcode)
                                && !searchKey.equalsIgnoreCase(item.code) && !searchKey.equalsIgnoreCase(item.jianpin)) {
                            break;
                        }
                        procAutoSetSearchResult(item);
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
