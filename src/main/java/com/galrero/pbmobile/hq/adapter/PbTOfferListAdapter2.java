/*
 * Feeds a ListView with the rows of an option T-quote table. Each row is a horizontal LinearLayout
 * holding one centred TextView per configured title column, filled from a PbStockRecord and its
 * underlying record. updateNewTitle picks the column list and field IDs from the stock, futures or
 * index option config according to optionType, and getView builds rows with that many cells, then
 * fills each cell through PbViewTools. The row at mTPosition is the centre of the T, and rows
 * before and after it get different backgrounds; isReversed swaps those backgrounds and mirrors
 * the column order. updateBiaodi sets needOptionRefresh so that the next bound option row
 * refetches the underlying's quote.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.pbkit.config.system.PbStockOptionConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.MySimpleTextView;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbTOfferListAdapter2 extends PbBaseHQAdapter {
    /**
     * Option type codes matching the optionType branches in updateNewTitle: 0 and 1 select their
     * own configs, while 2 falls to the PbIndexOptionConfigBean default branch.
     */
    public static final int TYPE_GPQQ = 0;
    public static final int TYPE_GZQQ = 2;
    public static final int TYPE_QHQQ = 1;

    public Context context;
    public ArrayList<PbStockRecord> datas;// 数据
    /**
     * Index in datas of the centre row of the T. It drives row backgrounds and padding, but
     * nothing in this class computes it, so callers set it through setmTPosition.
     */
    public int mTPosition;// 中间T字位置
    /**
     * When true, fields are written into cells from right to left, and the colours of rows before
     * and after mTPosition are swapped.
     */
    public boolean isReversed = false;// 数据是否倒置
    public LayoutInflater inflater;
    public int optionType;// 0个股期权,1期货期权,其他为股指期权

    public int titleCount;
    public ArrayList<PbMyTitleSetting> titleSettings;
    public ArrayList<Integer> fieldIds;//和标题List对应的FieldID

    /**
     * Pixel widths set once in the constructor: the first four displayed cells use
     * firstColumnWidth and the rest use otherColumnWidth.
     */
    public int firstColumnWidth = 0;
    public int otherColumnWidth = 0;
    public int itemHeight = 0;

    /**
     * Set by updateBiaodi and cleared after the next underlying fetch in getView, so one refresh
     * request causes one fetch, not one per row.
     */
    public boolean needOptionRefresh = false;
    public PbStockRecord underlyingRecord;
    public Handler handler;
    // 列表中一行的控件
    public class ViewHolder {
        public LinearLayout rowLayout;

    }

    public PbTOfferListAdapter2(Context mContext, int totalWidth, ArrayList<PbStockRecord> datas, boolean reverse, int columnCount, int optionType, PbStockRecord underlyingRecord) {
        this.context = mContext;;
        this.datas = datas;
        this.isReversed = reverse;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // columnCount must be at least 2, or the second division throws. Example: totalWidth 600
        // and columnCount 4 give 150 px for the first cells and 200 px for the others.
        firstColumnWidth = totalWidth / columnCount;
        otherColumnWidth = totalWidth / (columnCount - 1);
        //设置行高
        itemHeight = (int)(context.getResources().getDimension(R.dimen.pb_hq_t_item_height) + 0.5);
        this.optionType = optionType;
        // Loads titleCount and fieldIds now, because getView sizes every new row from titleCount.
        updateNewTitle();
        this.underlyingRecord = underlyingRecord;
        handler = new Handler();
    }

    /**
     * Appends columnCount placeholder cells that show "--" in theme colour t3 at a fixed font
     * size, each one row high.
     */
    private void addColumnViews(int columnCount, ViewHolder holder)
    {
        for(int i = 0; i < columnCount; i++) {
            TextView columnText = new TextView(context);
            columnText.setGravity(Gravity.CENTER);
            columnText.setSingleLine(true);
            columnText.setTextColor(context.getResources().getColor(R.color.pb_color_t3));
            columnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((int) context.getResources().getDimension(R.dimen.pb_xxh_font24)));
            columnText.setText("--");
            LinearLayout.LayoutParams tParam1 = new LinearLayout.LayoutParams(firstColumnWidth, itemHeight);
            LinearLayout.LayoutParams tParam2 = new LinearLayout.LayoutParams(otherColumnWidth, itemHeight);
            // The four cells nearest the leading edge get the first width. Unreversed, that is
            // children 0 to 3. Reversed, it is the last four: with 6 columns, children 2 to 5,
            // since 6-1-2 = 3 is below 4.
            columnText.setLayoutParams(isReversed?((columnCount - 1 - i < 4)? tParam1 : tParam2):((i < 4)? tParam1 : tParam2));
            holder.rowLayout.addView(columnText);
        }
    }

    /**
     * Colours a row by its place relative to mTPosition. The T row itself gets c_4_11. Unreversed,
     * rows before it get c_4_10 and rows after it get c_4_9; reversed, the other way round.
     */
    private void setRowBackground(int position, View view) {
        // 根据不同的条目固定相应的样式
        if (isReversed) {
            // Positions outside datas keep whatever background the recycled view already had.
            if (position < 0 || position >= datas.size()) {
            } else {
                if (position < mTPosition) {
                    view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_9"));
                } else if (position == mTPosition) {
                    view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_11"));
                } else {
                    view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_10"));
                }
            }
        } else {
            if (position < 0 || position >= datas.size()) {
            } else {
                if (position < mTPosition) {
                    view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_10"));
                } else if (position == mTPosition) {
                    view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_11"));
                } else {
                    view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_9"));
                }
            }
        }
    }

    /**
     * Resets every TextView child of the row to "--". Used whenever a row cannot be filled, so a
     * recycled row shows no stale quote.
     */
    private void clearColumnTexts(ViewHolder holder){
        LinearLayout columnLayout = holder.rowLayout;
        int childCount = columnLayout.getChildCount();
        for(int i = 0;i < childCount;i++) {
            if (columnLayout.getChildAt(i) instanceof TextView) {
                TextView textView = (TextView) columnLayout.getChildAt(i);
                textView.setText("--");
            }
        }
    }

    /**
     * Gets the display string for fieldId from PbViewTools using both records and writes it only
     * when it differs from the current text. It then always applies the field's colour and passes
     * the cell to getHQDownUpPrice.
     */
    private void updateTextView(TextView tv, int fieldId, PbStockRecord record, PbStockRecord underlyingRecord) {
        String newPrice = PbViewTools.getStringByFieldID(record, fieldId, underlyingRecord);
        if (!tv.getText().toString().equals(newPrice)) {
            tv.setText(newPrice);
        }
        tv.setTextColor(PbViewTools.getColorByFieldID(record, fieldId));
        //相关更新项
        getHQDownUpPrice(fieldId,tv, this.underlyingRecord, record);

    }

    /**
     * Variant for MySimpleTextView that pushes text and colour through the view's own update
     * calls, skipped when the view or its text is null. getHQDownUpPrice still runs either way.
     */
    private void updateSimpleTextView(MySimpleTextView tv, int fieldId, PbStockRecord record, PbStockRecord underlyingRecord) {
        String newPrice = PbViewTools.getStringByFieldID(record, fieldId, underlyingRecord);
        if (tv != null && tv.getText() != null) {
            tv.updateText(newPrice);
            tv.updateTextColorAndInvalidateNow(PbViewTools.getColorByFieldID(record, fieldId));
        }
        //相关更新项
        getHQDownUpPrice(fieldId,tv, this.underlyingRecord, record);
    }

    @Override
    public int getCount() {
        if (null == datas) {
            return 0;
        } else {
            return datas.size();
        }
    }

    @Override
    public Object getItem(int i) {
        if (null == datas) {
            return null;
        } else {
            return datas.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated once and given titleCount cells. Recycled rows keep the cell count
        // they were built with, even if updateNewTitle later changes titleCount.
        if(convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.pb_hq_qq_t_hv_item_data2, null);
                holder.rowLayout = (LinearLayout) convertView;
                addColumnViews(titleCount, holder);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each guard below blanks the row and returns it unfilled when there is no underlying
        // record, an empty contract ID, no title columns, no underlying quote after the fetch, or
        // a row without cells.
        if (underlyingRecord == null) {
            clearColumnTexts(holder);
            return convertView;
        }
        PbStockRecord record = datas.get(position);
        if (record.ContractID.isEmpty()) {
            clearColumnTexts(holder);
            return convertView;
        }
        if (titleCount <= 0) {
            clearColumnTexts(holder);
            return convertView;
        }
        // Calls PbHQDataManager.getHQData for this option on every bind, with the record's market,
        // contract ID and group flag.
        PbHQDataManager.getInstance().getHQData(record, record.MarketID, record.ContractID, record.GroupFlag);
        if (record.OptionRecord != null) {
            // The underlying, named by the option's StockMarket and StockCode, is fetched only
            // while it has no HQRecord or after updateBiaodi. Clearing the flag here means the
            // first bound option row does the refresh for the whole list.
            if (underlyingRecord.HQRecord == null || needOptionRefresh) {
                PbHQDataManager.getInstance().getHQData(underlyingRecord, record.OptionRecord.StockMarket, record.OptionRecord.StockCode, 0);
                needOptionRefresh = false;
            }

        }
        // Checked again after the fetch: if the underlying still has no HQRecord, the cells stay
        // at "--".
        if (underlyingRecord.HQRecord == null) {
            clearColumnTexts(holder);
            return convertView;
        }

        LinearLayout columnLayout = holder.rowLayout;
        if(columnLayout == null || columnLayout.getChildCount() == 0) {
            clearColumnTexts(holder);
            return convertView;
        }
        // Field i goes to cell i, or to cell columnCount-1-i when reversed; with 5 cells, the
        // first field lands in child 4, the rightmost. fieldIds needs at least as many entries as
        // the row has cells.
        int columnCount = holder.rowLayout.getChildCount();
        for(int i = 0;i < columnCount;i++) {
            if (holder.rowLayout.getChildAt(i) instanceof TextView) {
                TextView textView = null;
                if (isReversed) {
                    textView = (TextView) holder.rowLayout.getChildAt(columnCount - 1 - i);
                } else {
                    textView = (TextView) holder.rowLayout.getChildAt(i);
                }
                updateTextView(textView, fieldIds.get(i), record, underlyingRecord);
            }
        }
        setRowBackground(position, convertView);
        // Padding is set in both branches because rows are recycled; only the T row gets 2 px
        // above and below.
        if(position == mTPosition) {
            convertView.setPadding(0, 2, 0, 2);
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }
        return convertView;
    }

    public ArrayList<PbStockRecord> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<PbStockRecord> list) {
        datas = list;
        notifyDataSetChanged();
    }

    public int getmTPosition() {
        return mTPosition;
    }

    /**
     * Only stores the index. Backgrounds and padding change at the next getView, so follow this
     * with notifyDataSetChanged or setDatas.
     */
    public void setmTPosition(int mTPosition) {
        this.mTPosition = mTPosition;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    /**
     * Marks the underlying record for a refetch at the next bind of a row that has an
     * OptionRecord.
     */
    public void updateBiaodi() {
        needOptionRefresh = true;
    }

    /**
     * Rebuilds fieldIds from the title settings for optionType. Each setting's id must be a
     * decimal integer, or parseInt throws NumberFormatException.
     */
    public void updateNewTitle(){
        if(optionType == 0){
            titleSettings = PbStockOptionConfigBean.getInstance().getTitleSettingArray_DZ();
        } else if (optionType == 1) {
            titleSettings = PbFuturesOptionConfigBean.getInstance().getTitleSettingArray_DZ();
        } else {
            titleSettings = PbIndexOptionConfigBean.getInstance().getTitleSettingArray_DZ();
        }
        fieldIds = new ArrayList<Integer>();
        // If the config returns null or no titles, fieldIds is left empty but titleCount keeps its
        // previous value.
        if(titleSettings != null && titleSettings.size() > 0){
            for(PbMyTitleSetting titleSetting : titleSettings){
                String strKey = titleSetting.id;
                fieldIds.add(Integer.parseInt(strKey));
            }
            titleCount = fieldIds.size();
        }
    }

}
