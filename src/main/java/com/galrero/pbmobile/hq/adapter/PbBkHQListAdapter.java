/*
 * Binds a list of name table items into rows. Each row shows the item's name and code, the
 * field-23 value from quote data fetched at bind time, and a lead stock's name, price and rate
 * taken from the item's index record. getView inflates a row and caches a ViewHolder, applies
 * sizes through the base class helpers on every bind, then fills in data or placeholder text.
 * Tapping any of the three row areas builds a bundle from the item and runs UI command 801107
 * through PbUIManager.
 */
package com.galrero.pbmobile.hq.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbIndexRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.hq.PbHQBaseFragment;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

public class PbBkHQListAdapter extends PbBaseHQAdapter {
    /**
     * Reassigned on each getView call, so it holds the row bound most recently, not a selected
     * one.
     */
    public PbNameTableItem currentItem;
    public PbHQBaseFragment hqFragment;
    public PbHQBaseFragment secondFragment;
    public PbHQBaseFragment thirdFragment;
    public PbHQBaseFragment fourthFragment;
    public Context mContext;
    public Activity activity;
    /**
     * Held by reference. getCount and getItem treat null as empty, and getView runs only for
     * positions below getCount.
     */
    public ArrayList<PbNameTableItem> items;
    public int mode = 0;
    public LayoutInflater inflater;
    /**
     * A separate snapshot of screen metrics, used for the row split in getView.
     */
    public DisplayMetrics screenSize;

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        public LinearLayout rightLayout;
        public LinearLayout nameLayout;
        public LinearLayout itemLayout;
        public PbAutoScaleTextView nameText;
        public PbAutoScaleTextView codeText;
        public PbAutoScaleTextView upDownText;
        public PbAutoScaleTextView stockNameText;
        public PbAutoScaleTextView stockPriceText;
        public PbAutoScaleTextView stockUpDownText;

        public View lineView;
    }

    /**
     * Keeps only context, activity, items and mode. The inflater is built from the activity.
     */
    public PbBkHQListAdapter(Application application, Context context, PbHQBaseFragment qh,
                             ArrayList<PbNameTableItem> items, boolean isAllMarket, int watchlistId, int mode, Activity activity) {
        super(context);
        this.mContext = context;
        this.activity = activity;
        this.items = items;
        this.mode = mode;

        inflater = LayoutInflater.from(activity);

        screenSize = PbViewTools.getScreenSize(this.mContext);
    }

    public int getCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    public Object getItem(int position) {
        if (items == null) {
            return null;
        }
        // There is no bounds check, so an out-of-range position throws from ArrayList.get.
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public ArrayList<PbNameTableItem> getDatas() {
        return items;
    }

    public void setDatas(ArrayList<PbNameTableItem> newData) {
        // Only replaces the reference; rows show the new data after notifyDataSetChanged.
        items = newData;
    }

    public View getView(int position, View convertView, ViewGroup parent) {// 初始化界面值
        ViewHolder holder = null;
        // A row is inflated only when there is no view to recycle; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.pb_hq_bk_listview_item, null);
            holder.nameLayout = (LinearLayout) convertView.findViewById(R.id.nameLayout);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.hv_item);
            holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.ll_right);
            holder.nameText = (PbAutoScaleTextView) convertView.findViewById(R.id.item1);
            holder.codeText = (PbAutoScaleTextView) convertView.findViewById(R.id.item1_code);
            holder.upDownText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_bk_zdf);
            holder.stockNameText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_detail_stock_name);
            holder.stockPriceText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_detail_stock_price);
            holder.stockUpDownText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_detail_stock_zdf);
            holder.lineView = convertView.findViewById(R.id.line_item);

            // Splits the row 3:6 across the screen width at creation, e.g. 1080 px gives 360 and
            // 720. bindHeaderViews reapplies the name width on every bind, and getHeadItemWidthPx
            // yields the same third.
            int nameViewWidth = screenSize.widthPixels * 3 / 9; // 长度占比 3/9
            int hqViewWidth = screenSize.widthPixels * 6 / 9; // 长度占比 6/9
            ViewGroup.LayoutParams lpName = holder.nameLayout.getLayoutParams();
            lpName.width = nameViewWidth;
            holder.nameLayout.setLayoutParams(lpName);
            ViewGroup.LayoutParams lpHQ = holder.itemLayout.getLayoutParams();
            lpHQ.width = hqViewWidth;
            holder.itemLayout.setLayoutParams(lpHQ);
            // 记录创建时是否为大字体
            convertView.setTag(R.id.ll_right, isBigFont());
            // The holder goes in the unkeyed tag, which the recycle branch reads back. The keyed
            // tag set just above is stored separately.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Sizes are applied on every bind, not only at creation, so a recycled row picks up a font
        // or style change made since it was inflated.
        bindHeaderViews(convertView, holder);

        // New listeners are attached on every bind because a recycled row now shows a different
        // position. A listener kept from creation would act on the wrong item.
        holder.nameLayout.setOnClickListener(new clickListener(position, holder));
        holder.itemLayout.setOnClickListener(new clickListener(position, holder));
        holder.rightLayout.setOnClickListener(new clickListener(position, holder));

        currentItem = items.get(position);
        holder.nameText.setText(currentItem.ContractName);
        holder.codeText.setText(currentItem.ContractID);

        PbStockRecord stockRecord = new PbStockRecord();
        // Fetches quote data into a fresh record on each bind; a false result puts placeholders
        // into all four value fields.
        boolean ret = PbHQDataManager.getInstance().getHQData(stockRecord, currentItem.MarketID, currentItem.ContractID, currentItem.GroupFlag);
        if (ret) {
            String value = PbViewTools.getStringByFieldID(stockRecord, 23);

            int valueColor = PbViewTools.getColorByFieldID(stockRecord, 23);

            holder.upDownText.setText(value);
            holder.upDownText.setTextColor(valueColor);

            String leadStock = "";
            String leadStockCode = "";
            String leadStockExchange = "";
            // A null index record leaves leadStock empty. Splitting an empty string yields one
            // element, so the placeholder branch below is taken.
            PbIndexRecord indexRecord = stockRecord.IndexRecord;
            if (null != indexRecord) {
                leadStock = indexRecord.LeadStock;
            }
            // 领涨股格式为 代码.交易所
            String[] split = leadStock.split("\\.");

            // For a value like X.SHSE, the split gives code X and exchange SHSE, which maps to
            // market 1000; any other exchange text maps to 1001. Parts beyond the second are
            // ignored.
            if (split.length >= 2) {
                leadStockCode = split[0];
                leadStockExchange = split[1];
                int marketID = 1000;
                if (!leadStockExchange.contains("SHSE")) {
                    marketID = 1001;
                }
                // The lead stock must exist in the name table for that market, because its
                // PriceDecimal and PriceRate are needed to format the raw price.
                PbNameTableItem leadStockItem = PbHQDataManager.getInstance().getNameTableItem((short) marketID, leadStockCode);

                if (null != leadStockItem) {
                    int leadPrice = indexRecord.LeadStockPrice;
                    String strLeadPrice = PbViewTools.getStringByPrice(leadPrice, leadPrice, leadStockItem.PriceDecimal, leadStockItem.PriceRate);
                    int leadColor = PbViewTools.getColor(indexRecord.LeadStockUpRate);

                    holder.stockNameText.setText(leadStockItem.ContractName);
                    holder.stockPriceText.setText(strLeadPrice);
                    holder.stockPriceText.setTextColor(leadColor);

                    // The rate is cast to float and printed with two decimals and a percent sign,
                    // e.g. 2 becomes 2.00%. String.format uses the default locale, so the decimal
                    // separator follows it.
                    String strLeadRate = String.format("%.2f", (float) indexRecord.LeadStockUpRate) + "%";
                    holder.stockUpDownText.setText(strLeadRate);
                    holder.stockUpDownText.setTextColor(leadColor);
                } else {
                    // Every failure path resets all four value fields, including upDownText, which
                    // was already filled above. This way a recycled row never keeps the previous
                    // item's lead stock data.
                    holder.upDownText.setText(mContext.getResources().getString(R.string.IDS_novalue));
                    holder.upDownText.setTextColor(mContext.getResources().getColor(R.color.pb_color18));
                    holder.stockNameText.setText(mContext.getResources().getString(R.string.IDS_novalue));
                    holder.stockPriceText.setText(R.string.IDS_novalue);
                    holder.stockPriceText.setTextColor(mContext.getResources().getColor(R.color.pb_color18));
                    holder.stockUpDownText.setText(R.string.IDS_novalue);
                    holder.stockUpDownText.setTextColor(mContext.getResources().getColor(R.color.pb_color18));
                }
            } else {
                holder.upDownText.setText(mContext.getResources().getString(R.string.IDS_novalue));
                holder.upDownText.setTextColor(mContext.getResources().getColor(R.color.pb_color18));
                holder.stockNameText.setText(mContext.getResources().getString(R.string.IDS_novalue));
                holder.stockPriceText.setText(R.string.IDS_novalue);
                holder.stockPriceText.setTextColor(mContext.getResources().getColor(R.color.pb_color18));
                holder.stockUpDownText.setText(R.string.IDS_novalue);
                holder.stockUpDownText.setTextColor(mContext.getResources().getColor(R.color.pb_color18));
            }
        } else {
            holder.upDownText.setText(mContext.getResources().getString(R.string.IDS_novalue));
            holder.upDownText.setTextColor(mContext.getResources().getColor(R.color.pb_color18));
            holder.stockNameText.setText(mContext.getResources().getString(R.string.IDS_novalue));
            holder.stockPriceText.setText(R.string.IDS_novalue);
            holder.stockPriceText.setTextColor(mContext.getResources().getColor(R.color.pb_color18));
            holder.stockUpDownText.setText(R.string.IDS_novalue);
            holder.stockUpDownText.setTextColor(mContext.getResources().getColor(R.color.pb_color18));
        }

        // The selector is reapplied on each bind so that theme changes reach recycled rows.
        convertView.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());

        holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.stockNameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        // The separator line is hidden only for the first row.
        if (position == 0) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        return convertView;
    }

    /**
     * 绑定头部 View.
     *
     * @param convertView View
     * @param holder      ViewHolder
     */
    private void bindHeaderViews(View convertView, ViewHolder holder) {
        // Price and rate cells use the left code sizes, while the lead stock name uses the lz
        // size.
        setNameSize(holder.nameText);
        setCodeSize(holder.codeText);
        setRightFontSize(holder.upDownText);
        setLzFontSize(holder.stockNameText);
        setLeftCodeFontSize(holder.stockPriceText);
        setLeftCodeFontSize(holder.stockUpDownText);

        // 设置 第一列高度，宽度
        ViewGroup.LayoutParams lpLeft = holder.nameLayout.getLayoutParams();
        // The first column gets a third of the screen width and the style-dependent height; the
        // second column only gets the height.
        lpLeft.width = getHeadItemWidthPx();
        lpLeft.height = getHeadItemHeightPx();

        holder.nameLayout.setLayoutParams(lpLeft);

        // 设置 第二列高度，宽度
        ViewGroup.LayoutParams lpLeftTitles = holder.itemLayout.getLayoutParams();
        lpLeftTitles.height = getHeadItemHeightPx();

        holder.itemLayout.setLayoutParams(lpLeftTitles);
    }

    /**
     * Captures the row's position and holder at bind time, and getView creates a fresh instance
     * for each area on every bind.
     */
    public class clickListener implements View.OnClickListener, View.OnTouchListener {
        public int position;
        public ViewHolder holder;

        public clickListener(int index, ViewHolder h) {
            position = index;
            holder = h;
        }

        public void onClick(View view) {
            // All three row areas lead to the same action.
            if (view == holder.rightLayout ||
                    view == holder.itemLayout ||
                    view == holder.nameLayout
                   ) {
                holder.rightLayout.setPressed(true);
                holder.rightLayout.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());
                // The item is read from items at click time, so if the list was swapped since the
                // bind, the old position indexes the new list.
                PbNameTableItem nameItem = items.get(position);

                Intent intent = new Intent();
                Bundle stockBundle = new Bundle();
                // The bundle carries KEY 5 plus the item's code and name under BKCODE and BKNAME,
                // and it is attached to the intent under STOCKBUNDLE.
                stockBundle.putInt("KEY", 5);
                stockBundle.putString("BKCODE", nameItem.ContractID);
                stockBundle.putString("BKNAME", nameItem.ContractName);
                intent.putExtra("STOCKBUNDLE", stockBundle);
                PbUICommand uiCommand = new PbUICommand(801107, activity, intent, false);

                PbUIManager.getInstance().execUICommand(uiCommand);
            }
        }

        public boolean onTouch(View v, MotionEvent event) {
            // unRegHandler is called on touch down only. Returning false leaves the event
            // unconsumed, so the click can still fire.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hqFragment.unRegHandler();
                PbLog.d("pbQiHuoFragment", "unRegHandler");
            }
            return false;
        }
    }

}
