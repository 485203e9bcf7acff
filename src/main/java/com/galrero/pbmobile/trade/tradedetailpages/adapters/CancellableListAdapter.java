/*
 * Binds cancellable-order rows held as JSONObject items, in two forms. A summary row, whose
 * isTotal field is "true", shows a name and a total amount with a cancel-all button. An order row
 * shows the name, direction, entrust price, remaining amount and an optional tvGaiJia button.
 * Button taps become Messages to mHandler carrying the row position in arg1. Tapping the row body
 * toggles mCurrentCheckedIndex, which every bind passes to changeDropMenuState so that only that
 * row's drop menu is open.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems.CancellableListItem;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;

import java.util.List;

import net.minidev.json.JSONObject;

/**
 * 可撤委托Adapter
 */

public class CancellableListAdapter extends BaseTradeAdapter<Object, CancellableListItem, Context> {

    public PbHandler mHandler;
    /**
     * -1 means no row is expanded; otherwise it is the position of the single expanded row.
     */
    public int mCurrentCheckedIndex = -1;
    public boolean mbShowGaiJia = true;
    /**
     * Pixel heights for llKcLayout: summary rows and most order rows use singleLineHeight, and
     * rows for isQuanQi contracts use doubleLineHeight.
     */
    public int singleLineHeight;
    public int doubleLineHeight;

    public CancellableListAdapter(Context context, PbHandler handler) {
        super(context);
        this.mHandler = handler;
        singleLineHeight = (int) context.getResources().getDimension(R.dimen.pb_hq_qq_height40dp);
        doubleLineHeight = (int) context.getResources().getDimension(R.dimen.pb_hq_qq_height50dp);
    }

    public CancellableListAdapter(Context context, List<Object> list, PbHandler handler, boolean showGaiJia) {
        super(context, list);
        this.mHandler = handler;
        this.mbShowGaiJia = showGaiJia;
        singleLineHeight = (int) context.getResources().getDimension(R.dimen.pb_hq_qq_height40dp);
        doubleLineHeight = (int) context.getResources().getDimension(R.dimen.pb_hq_qq_height50dp);
    }

    public void clearCheckIndex(){
        mCurrentCheckedIndex = -1;
    }

    @Override
    public CancellableListItem getItemViewHolder(Context context) {
        return new CancellableListItem(context);
    }

    @Override
    public void onGetViewFinishedConvertingView(CancellableListItem holder, @NonNull Object o, int position, View convertView, ViewGroup parent) {
        // Every item must be a JSONObject; any other type fails this cast.
        JSONObject jsonObject = (JSONObject) o;
        String isTotal = jsonObject.getAsString("isTotal");
        if (!TextUtils.isEmpty(isTotal) && "true".equalsIgnoreCase(isTotal)) {
            String name = jsonObject.getAsString("name");
            String kcslTotal = jsonObject.getAsString("kcslTotal");
            holder.setItemName(name, true, false);
            holder.setCancellaleAmount(PbSTD.StringToInt(kcslTotal));
            holder.tvCancelTransaction.setText("全撤");
            // Passing the JSON lets the click handler recognise the summary row and send code
            // 100016.
            holder.setViewOnClickListener(holder.tvCancelTransaction,
                            new BtnZhanKaiListener(position, jsonObject,
                                    holder));
            // INVISIBLE, unlike GONE, keeps these views' space in the layout.
            holder.tvGaiJia.setVisibility(View.INVISIBLE);
            holder.tvCancelableType.setVisibility(View.INVISIBLE);
            holder.tvEntrustPrice.setVisibility(View.INVISIBLE);

            holder.setItemZSZY(false);
            holder.llKcLayout.setOnClickListener(new onItemClickedListener(position));
            ViewGroup.LayoutParams layoutParams = holder.llKcLayout.getLayoutParams();
            // The height is set on each bind because a recycled view may still carry the double
            // height from an isQuanQi row.
            layoutParams.height = singleLineHeight;
            holder.llKcLayout.setLayoutParams(layoutParams);
            holder.changeDropMenuState(mCurrentCheckedIndex, position);
            holder.initViewColors(true);
        } else {
            StringBuffer contractName = new StringBuffer();
            StringBuffer contractCode = new StringBuffer();
            // Fills contractCode and contractName and returns the market ID; the name table is
            // consulted only for a positive ID, so otherwise isQuanQi stays false.
            int marketID = PbTradeDetailUtils.getMarketInfoFromTradeInfo(jsonObject, contractCode, contractName);
            boolean isQuanQi = false;
            PbNameTableItem item = null;
            if (marketID > 0) {
                item = PbHQDataManager.getInstance().getNameTableItem((short) marketID,contractCode.toString());
                if(item != null) {
                    isQuanQi = PbDataTools.isStockQHQiQuan(item.MarketID,
                            item.GroupFlag) || PbDataTools.isStockGZQiQuan(item.MarketID,
                            item.GroupFlag);
                }
            }
            // The name falls back from the parsed contract name to field "64", then to field "63".
            String name = "";
            if (!TextUtils.isEmpty(contractName)) {
                name = contractName.toString();
            }
            if (TextUtils.isEmpty(name)) {
                name = jsonObject.getAsString("64");
            }
            if(TextUtils.isEmpty(name)){
                name = jsonObject.getAsString("63");
            }
            boolean isTL = PbHQDefine.STOCK_ATTR.STOCK_TL == PbDataTools.getStockAttr(PbSTD.IntToString(marketID),contractCode.toString());
            // isQuanQi contracts pass false as the second argument; isTL comes from the stock
            // attribute looked up by market ID and contract code.
            holder.setItemName(name, !isQuanQi, isTL);
            PbTradeDetailUtils.setTextViewDirection(holder.tvCancelableType, jsonObject);
            holder.setEntrustPrice(PbTradeDetailUtils.getPrice(jsonObject, PbTradeDetailUtils
                    .getMarketReservedDecimal(marketID, contractCode.toString()), true));
            String s130 = jsonObject.getAsString("130");
            String s113 = jsonObject.getAsString("113");
            // The remaining amount is field "130" minus field "113", truncated to int: "10" and
            // "4" give 6.
            int cancellaleAmount = (int) (PbSTD.StringToValue(s130) - PbSTD.StringToValue
                    (s113));
            holder.setCancellaleAmount(cancellaleAmount);
            // A null JSON makes the click send code 100011 rather than 100016.
            holder.setViewOnClickListener(holder.tvCancelTransaction,
                    new BtnZhanKaiListener(position, null,
                            holder));
            if(mbShowGaiJia) {
                // changeOrder stays 0 when no current trade data exists, which shows tvGaiJia;
                // only a result of 2 hides it.
                int changeOrder = 0;
                if (jsonObject != null) {
                    String contractID = jsonObject.getAsString("63");
                    String marketCode = jsonObject.getAsString("54");
                    PbTradeData pbTactics = PbJYDataManager.getInstance().getCurrentTradeData();
                    if (pbTactics != null) {
                        changeOrder = pbTactics.isSupportTAS(marketCode,
                                contractID);
                    }
                }
                if (changeOrder != 2) {
                    holder.tvGaiJia.setVisibility(View.VISIBLE);
                    // Unlike the cancel button's listener, this one carries the row JSON, which
                    // the click forwards as the message object.
                    holder.setViewOnClickListener(holder.tvGaiJia, new BtnZhanKaiListener(position,
                            jsonObject, holder));
                }else{
                    holder.tvGaiJia.setVisibility(View.GONE);
                }
            }else{
                holder.tvGaiJia.setVisibility(View.GONE);
            }
            holder.llKcLayout.setOnClickListener(new onItemClickedListener(position));

            if (isQuanQi) {
                ViewGroup.LayoutParams layoutParams = holder.llKcLayout.getLayoutParams();
                layoutParams.height = doubleLineHeight;
                holder.llKcLayout.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = holder.llKcLayout.getLayoutParams();
                layoutParams.height = singleLineHeight;
                holder.llKcLayout.setLayoutParams(layoutParams);
            }
            // Re-applied on every bind so a recycled view shows the drop menu only if its new
            // position is the checked one.
            holder.changeDropMenuState(mCurrentCheckedIndex, position);
            String zszyId = jsonObject.getAsString("65");
            // Field "65" is handed to the PbYunJYManager obtained with mHandler to decide the
            // hasZSZY state.
            boolean hasZSZY = PbYunJYManager.getInstance(mHandler).hasZSZY
                    (zszyId);
            holder.setItemZSZY(hasZSZY);
            holder.initViewColors(false);
        }
    }

    /**
     * Serves both row buttons and tells them apart by comparing the clicked view with the holder's
     * views; a new instance is created on each bind, so position matches the row currently shown
     * in that view.
     */
    public class BtnZhanKaiListener implements View.OnClickListener {

        public CancellableListItem item;
        public int position;
        public JSONObject jsonObject;

        public BtnZhanKaiListener(int position, JSONObject jsonObject, CancellableListItem item) {
            this.position = position;
            this.item = item;
            this.jsonObject = jsonObject;
        }

        @Override
        public void onClick(View view) {
            if (view == item.tvCancelTransaction) {
                // Without a handler the click is dropped.
                if (mHandler == null) {
                    return;
                }
                boolean isQuanchuang = false;
                JSONObject jsonObject = this.jsonObject;
                if (jsonObject != null) {
                    String tag = jsonObject.getAsString("isTotal");
                    if (!TextUtils.isEmpty(tag) && "true".equalsIgnoreCase(tag)) {
                        isQuanchuang = true;
                    }
                }
                // Summary rows send code 100016 and order rows send code 100011, both with the
                // position in arg1.
                if (isQuanchuang) {
                    Message message = mHandler.obtainMessage();
                    message.what = 100016;
                    message.arg1 = position;
                    mHandler.sendMessage(message);
                }else {
                    Message message = mHandler.obtainMessage();
                    message.what = 100011;
                    message.arg1 = position;
                    mHandler.sendMessage(message);
                }
            }else if (view == item.tvGaiJia) {
                if (mHandler == null) {
                    return;
                }
                // tvGaiJia taps send code 100013 with the position and the row JSON.
                Message message = mHandler.obtainMessage();
                message.what = 100013;
                message.arg1 = position;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Toggles which row is expanded when the row body is tapped.
     */
    public class onItemClickedListener implements View.OnClickListener {
        public int position;

        public onItemClickedListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // 这两句话的作用是，当在一个打开一个抽屉的情况下点击其他抽屉关闭这个打开的抽屉
            if(mCurrentCheckedIndex != -1 && mCurrentCheckedIndex == position) {
                mCurrentCheckedIndex = -1;
            } else {
                mCurrentCheckedIndex = position;
            }

            // A full refresh rebinds each visible row, letting changeDropMenuState close the old
            // row and open the new one.
            notifyDataSetChanged();
        }
    }
}
