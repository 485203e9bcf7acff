package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.pbmobile.trade.PbTradeOrderDefaultCountUtil;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbTradeConstants;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONObject;

import java.util.ArrayList;

/**
 * Quick order (快买快卖) from a quote page's buy or sell key: the default quantity at the default
 * quick-trade price (对手价, 最新价 or 挂单价, 超一 optionally). Futures and the like open or close
 * on their own: a buy closes a short position that covers it, a sell a long one, otherwise they
 * open. With setViewDisplay(false) the order goes out at once; otherwise a confirmation shows
 * first. Replies go to the page (recePageId) through PbQuickTradeManager's request items.
 */
public class PbQuickTradeDialog extends Dialog {

    // 快买快卖自动撤单时间(秒)，0 不撤
    public static int sZDCDTime = -1;
    public static boolean sZDCDState = true;

    public Activity mActivity;
    public Handler mHandler = new Handler(Looper.getMainLooper());
    public boolean mViewDisplay = true;
    public PbStockRecord mStockRecord;
    public PbTradeData mTradeData;
    public String mLoginType = "";
    public boolean mMMLB = true;
    public int mRecePageId;
    public TextView mContent;
    public char mKPBZ = '0';
    public boolean mAutoOffset;
    public boolean mOption;

    public PbQuickTradeDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        if (sZDCDTime < 0) {
            initZDCDTimeConfig();
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = PbViewTools.dip2px(activity, 16);
        root.setPadding(pad, pad, pad, pad);
        mContent = new TextView(activity);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        root.addView(mContent);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        TextView cancel = newButton(activity, buttons, "取消");
        cancel.setOnClickListener(v -> dismiss());
        TextView confirm = newButton(activity, buttons, "确定");
        confirm.setOnClickListener(v -> {
            dismiss();
            sendWT();
        });
        root.addView(buttons);
        setContentView(root);
    }

    private TextView newButton(Activity activity, LinearLayout row, String text) {
        TextView button = new TextView(activity);
        button.setText(text);
        int pad = PbViewTools.dip2px(activity, 12);
        button.setPadding(pad, pad, pad, 0);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        row.addView(button);
        return button;
    }

    /** Rereads the auto-cancel time of quick orders (设置页改过之后). */
    public static void initZDCDTimeConfig() {
        sZDCDTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_QQ", 10);
    }

    public boolean getZDCDState() {
        return sZDCDState && sZDCDTime > 0;
    }

    public void setZDCDState(boolean zdcdState) {
        sZDCDState = zdcdState;
    }

    public PbQuickTradeDialog setViewDisplay(boolean display) {
        mViewDisplay = display;
        return this;
    }

    public PbQuickTradeDialog setStockData(PbStockRecord record) {
        mStockRecord = record;
        return this;
    }

    public PbQuickTradeDialog setTradeData(PbTradeData tradeData) {
        mTradeData = tradeData;
        return this;
    }

    public PbQuickTradeDialog setLoginType(String loginType) {
        mLoginType = loginType;
        return this;
    }

    public PbQuickTradeDialog setMMLB(boolean buy) {
        mMMLB = buy;
        return this;
    }

    public PbQuickTradeDialog setRecePageId(int pageId) {
        mRecePageId = pageId;
        return this;
    }

    /** Stock options: open or close against the positions, at the option quick-trade price. */
    public void requestWTDirecty() {
        mOption = true;
        mAutoOffset = true;
        request();
    }

    /** Futures, gold T+D, futures options and foreign futures: open or close on their own. */
    public void requestZDWTDirecty() {
        mOption = false;
        mAutoOffset = true;
        request();
    }

    /** Spot goods: a buy takes delivery (open), a sell gives it (close). */
    public void requestSpotZDWTDirecty() {
        mOption = false;
        mAutoOffset = false;
        mKPBZ = mMMLB ? '0' : '1';
        request();
    }

    private void request() {
        if (mAutoOffset) {
            mKPBZ = hasOppositePosition() ? '1' : '0';
        }
        if (mViewDisplay) {
            mContent.setText(getSummary());
            show();
        } else {
            sendWT();
        }
    }

    /** Asks the market makers for a quote (询价, function 6075) on the contract. */
    public void requestXunJia() {
        if (mStockRecord == null || mTradeData == null) {
            return;
        }
        JSONObject json = new JSONObject();
        json.put("54", getTradeMarket());
        json.put("63", getTradeCode());
        PbJYDataManager.getInstance().Request_ListQuery(6075, mRecePageId, mRecePageId, mTradeData.cid, json.toJSONString());
    }

    /** A position push: a confirmation on screen decides open or close again. */
    public boolean refreshPCRecordStatus() {
        if (!isShowing() || !mAutoOffset) {
            return false;
        }
        mKPBZ = hasOppositePosition() ? '1' : '0';
        mContent.setText(getSummary());
        return true;
    }

    private String getTradeMarket() {
        return PbTradeData.GetTradeMarketFromHQMarket(mStockRecord.MarketID, mStockRecord.GroupOffset);
    }

    private String getTradeCode() {
        return mTradeData.GetTradeCodeFromHQCode(mStockRecord.ContractID, mStockRecord.ExchContractID, mStockRecord.MarketID);
    }

    private int getCount() {
        return PbTradeOrderDefaultCountUtil.getQihuoDefaultOrderCount(getTradeCode(),
                PbDataTools.isStockQHQiQuan(mStockRecord.MarketID, mStockRecord.GroupFlag));
    }

    /** A position on the other side with enough available to cover the order. */
    private boolean hasOppositePosition() {
        if (mStockRecord == null) {
            return false;
        }
        ArrayList<PbFutureOption> positions = PbTradeUtils.getChiCangOfStock(mStockRecord.getCodeInfo());
        if (positions == null) {
            return false;
        }
        int count = getCount();
        for (PbFutureOption position : positions) {
            if (position != null && position.getMMBZ() != mMMLB && PbSTD.StringToInt(position.getKyNum()) >= count) {
                return true;
            }
        }
        return false;
    }

    private int getPriceMode() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", mOption ? "DefaultKMKMMode_QQ" : "DefaultKMKMMode_QH", 0);
    }

    private boolean isChaoYi() {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                mOption ? "DefaultKMKMMode_CHAOYI_QQ" : "DefaultKMKMMode_CHAOYI_QH", false);
    }

    /** 对手价 the other side's best, 最新价 the last, 挂单价 the own side's best; 超一 one tick further. */
    private String getPrice() {
        int mode = getPriceMode();
        int field = mode == 1 ? 5 : (mode == 2) == mMMLB ? 72 : 73;
        String price = PbViewTools.getStringByFieldID(mStockRecord, field);
        if (isChaoYi() && !price.contains("--")) {
            price = PbViewTools.getPriceByStep(price, PbTradeUtils.getMinPriceStep(mStockRecord), mMMLB,
                    mStockRecord.PriceDecimal);
        }
        return price;
    }

    private String getSummary() {
        return (mMMLB ? "买入" : "卖出") + (mKPBZ == '0' ? "开仓 " : "平仓 ") + mStockRecord.ContractName
                + "\n" + getCount() + "手  价格 " + getPrice();
    }

    /** Sends the order; the page that asked gets the reply (6021) through the request item. */
    public void sendWT() {
        if (mStockRecord == null || mTradeData == null) {
            return;
        }
        String price = getPrice();
        String code = getTradeCode();
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(price) || price.contains("--")) {
            PbToastUtils.showToast("委托提交失败:缺少" + (TextUtils.isEmpty(code) ? "交易代码" : "价格"));
            return;
        }
        String market = getTradeMarket();
        String tbbz = "1";
        char mmlb = mMMLB ? '0' : '1';
        int requestId = PbJYDataManager.getInstance().Request_WT(mTradeData.cid, mRecePageId, mRecePageId, market, code,
                mmlb, mKPBZ, String.valueOf(getCount()), price, mTradeData.GetGDZHFromMarket(market, tbbz),
                mTradeData.GetXWHFromMarket(market), 0, '0', '2', PbJYDefine.POBO_TRADE_TC_GFD,
                PbJYDefine.POBO_TRADE_VC_AV, '1', "0", tbbz, PbTradeConstants.FormatXDYY("4", getPriceMode()));
        PbQuickTradeManager.getInstance().addReqItem(new PbRequestItem(requestId, mLoginType));
    }
}
