/*
 * Builds a three-column scrolling quote table for option contracts: the middle column shows each
 * contract's name, and the left and right columns show one value cell per configured title. The
 * outer adapter creates one page adapter per column, each bound to the RecyclerView that the table
 * view exposes for that column, and registers all three with the base class. On bind, each page
 * adapter gives its view holder the current highlighted position from getPZPosition and the row's
 * record. The left and right holders then refresh the record and its underlying's quote through
 * PbHQDataManager and fill and color their cells. Column widths are static fields set by
 * setItemParam and shared by every instance; holders read them when cells are created and again on
 * each bind.
 */
package com.galrero.pbmobile.hq.qiquan;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbRelativeLayout;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.pbmobile.customui.scrolltable.PbTScrollTableAdadperImpl;
import com.galrero.pbmobile.customui.scrolltable.PbTScrollTableView;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbTScrollTableAdapter extends PbTScrollTableAdadperImpl<PbStockRecord, PbMyTitleSetting> {

    /**
     * Table view whose middle, left and right RecyclerViews feed the three page adapters built in
     * the constructor.
     */
    public PbTScrollTableView mTTableView;
    /**
     * Width in pixels of each left value cell; it stays 60 until setItemParam runs. adaptionElder
     * also applies it to right cells on every bind.
     */
    public static int mLeftItemWidth = 60;
    /**
     * Width in pixels of each right value cell, read only when a right holder builds its cells;
     * setItemParam always sets it equal to mLeftItemWidth.
     */
    public static int mRightItemWidth = 60;
    /**
     * Width in pixels of the middle name cell, applied when a middle holder is built and again on
     * each updateRecord.
     */
    public static int mMiddleViewWidth = 60;

    /**
     * Each click listener goes only to its own column's page adapter. The adapters are created
     * middle, left, right, but setAdapterImpl takes them in left, right, middle order.
     */
    public PbTScrollTableAdapter(Context context,
                                 PbTScrollTableView tableView,
                                 PbCommonViewHolder.onItemCommonClickListener leftClickListener,
                                 PbCommonViewHolder.onItemCommonClickListener middleClickListener,
                                 PbCommonViewHolder.onItemCommonClickListener rightClickListener) {
        super(context);
        this.mTTableView = tableView;
        PbMiddlePageAdapter middleAdapter = new PbMiddlePageAdapter(this, mContext, tableView.getMiddleListView(), middleClickListener);
        PbLeftPageAdapter leftAdapter = new PbLeftPageAdapter(this, mContext, tableView.getLeftListView(), leftClickListener);
        PbRightPageadapter rightAdapter = new PbRightPageadapter(this, mContext, tableView.getRightListView(), rightClickListener);

        setAdapterImpl(leftAdapter, rightAdapter, middleAdapter);
    }

    /**
     * Holder for one middle-column row: a single auto-scaling name cell plus a divider line.
     */
    public static class PbMiddleViewHolder extends PbCommonViewHolder {

        public PbAutoScaleTextView nameView;
        public PbThemeView lineView;
        /**
         * Index of the highlighted row, pushed in by the page adapter before each updateRecord; it
         * defaults to row 0.
         */
        public int pzPosition = 0;

        /**
         * Fixes the name cell to mMiddleViewWidth as it stands when the holder is built, and sets
         * one line, centered, with the theme colors.
         */
        public PbMiddleViewHolder(View convertView){
            super(convertView);

            // 股票名称
            nameView = (PbAutoScaleTextView) convertView.findViewById(R.id.id_name);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mMiddleViewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            nameView.setLayoutParams(layoutParams);
            nameView.setPbTextColor("c_21_1");
            int nTextSize = (int) convertView.getContext().getResources().getDimension(R.dimen.pb_xxh_font33);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nTextSize);
            nameView.setGravity(Gravity.CENTER);
            nameView.setBgColor("c_22_23");
            nameView.setLines(1);


            lineView = (PbThemeView) convertView.findViewById(R.id.id_line);
            lineView.setBgColor("c_22_24");
        }

        /**
         * A null record returns at once, leaving whatever the recycled row last showed. An empty
         * ContractID shows only the "----" placeholder.
         */
        public void updateRecord(PbStockRecord record, int pos){
            if (record == null) {
                return;
            }

            if (record.ContractID.isEmpty()) {
                if (nameView != null) {
                    nameView.setText("----");
                }
                return;
            }

            // The name stays "----" unless field 307 yields text. Field 307 is read from the
            // record, with titleStock holding the underlying's quote, which is fetched using the
            // option's StockMarket and StockCode and group flag 0.
            String contractName = "----";
            PbStockRecord titleStock = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(titleStock, record.OptionRecord.StockMarket, record.OptionRecord.StockCode, 0);
            String strName = PbViewTools.getStringByFieldID(record, 307, titleStock);
            if (!TextUtils.isEmpty(strName)) {
                String str = strName;
                // For markets where isStockGZQiQuan is true, subZeroAndDot trims the name text
                // before the field 22 suffix from distinguishStockName is appended.
                if (PbDataTools.isStockGZQiQuan(record.MarketID, record.GroupFlag)) {
                    str = PbSTD.subZeroAndDot(str);
                }
                contractName = str + PbDataTools.distinguishStockName(PbViewTools.getStringByFieldID(record, 22));
            }
            if (nameView != null) {
                nameView.setText(contractName);
                nameView.setPbTextColor("c_21_1");
                // The width is set again on every bind so that a row built before setItemParam
                // changed mMiddleViewWidth picks up the new value.
                nameView.getLayoutParams().width = mMiddleViewWidth;
            }
                // Only the highlighted row gets c_25_21. Rows above it and below it both get
                // c_22_23, so a recycled row that was once highlighted is restored.
                if (pzPosition == pos) {
                    nameView.setBgColor("c_25_21");
                } else if (pos < pzPosition) {
                    nameView.setBgColor("c_22_23");
                } else {
                    nameView.setBgColor("c_22_23");
                }
            lineView.setBgColor("c_22_24");
        }

        public void setPzPosition(int pzPosition) {
            this.pzPosition = pzPosition;
        }
    }

    /**
     * Holder for one left-column row: a horizontal layout with one value cell per title setting
     * and a divider line.
     */
    public static class PbLeftViewHold extends PbCommonViewHolder {

        public PbLinearlayout moveLayout;
        public PbThemeView lineView;
        public ArrayList<PbMyTitleSetting> titleSettings;
        public int pzPosition = 0;

        public void setPzPosition(int pzPosition) {
            this.pzPosition = pzPosition;
        }

        /**
         * Builds one placeholder cell per title setting at mLeftItemWidth; a null list builds no
         * cells. bindRecord later maps each cell to a title by index, so the cell count is fixed
         * by the list given here.
         */
        public PbLeftViewHold(View itemView, ArrayList<PbMyTitleSetting> titleSettings) {
            super(itemView);

            this.titleSettings = titleSettings;

            moveLayout = (PbLinearlayout) getView(R.id.id_move_layout);
            moveLayout.setPbBgColor("c_22_4");
            int nItemWidth = mLeftItemWidth;

            for (int i = 0; titleSettings != null && i < titleSettings.size(); i++) {
                addTextView(itemView, "----", nItemWidth,"c_21_1", moveLayout);
            }
            lineView = (PbThemeView) itemView.findViewById(R.id.id_line);
            lineView.setBgColor("c_22_5");
        }

        /**
         * Cells are created in code, not inflated. Each gets the same font dimension as both its
         * current and initial size, one line, centered, and full row height.
         */
        private TextView addTextView(final View itemView, String textString, int width, String textColor, LinearLayout moveLayout){
            PbAutoScaleTextView textView = new PbAutoScaleTextView(itemView.getContext());
            if (TextUtils.isEmpty(textColor)) {
                textView.setPbTextColor("c_21_1");
            } else {
                textView.setPbTextColor(textColor);
            }
            int nTextSize = (int) itemView.getContext().getResources().getDimension(R.dimen.pb_xxh_font33);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nTextSize);
            textView.setInitTextSize(nTextSize);
            textView.setGravity(Gravity.CENTER);
            textView.setText(textString);
            textView.setLines(1);
            moveLayout.addView(textView, width, LinearLayout.LayoutParams.MATCH_PARENT);
            return textView;
        }

        /**
         * Treats the placeholders "----" and "--" as "no value", so such cells get the neutral
         * equal color.
         */
        private boolean isZero(String value) {
            return "----".equals(value) || "--".equals(value);
        }

        /**
         * Resets every child cell to "--", equal color and a transparent background. This wipes
         * values a recycled row still shows from an earlier record.
         */
        private void clearTexts() {
            LinearLayout layout = (LinearLayout) getView(R.id.id_move_layout);
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof TextView) {
                    ((TextView)layout.getChildAt(i)).setText("--");
                    ((TextView)layout.getChildAt(i)).setTextColor(PbThemeManager.getInstance().getEqualColor());
                    ((TextView)layout.getChildAt(i)).setBackgroundResource(R.color.pb_transparent);
                }
            }
        }

        /**
         * A null record leaves the row unchanged. An empty ContractID clears the cells and resets
         * the row background. With no title settings, the cells are cleared.
         */
        public void bindRecord(PbStockRecord record, int pos) {
            if (record == null) {
                return;
            }

            if (record.ContractID.isEmpty()) {
                clearTexts();
                moveLayout.setPbBgColor("c_22_4");
                return;
            }

            if (titleSettings != null && titleSettings.size() > 0) {

                // Refreshes the row's record in place from the quote manager, then fetches the
                // underlying into a fresh record. Both are needed because some fields are read
                // from the option record with the underlying as context.
                PbHQDataManager.getInstance().getHQData(record, record.MarketID, record.ContractID, record.GroupFlag);
                PbStockRecord titleStock = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(titleStock, record.OptionRecord.StockMarket, record.OptionRecord.StockCode, 0);
                PbLinearlayout moveLayout = (PbLinearlayout) getView(R.id.id_move_layout);
                int count = moveLayout.getChildCount();
                // Each cell is resized for the current font style before its text is set. The
                // field ID comes from the title whose index mirrors the cell index.
                for (int i = 0; i < count; i++) {
                    if (moveLayout.getChildAt(i) instanceof TextView) {
                        PbAutoScaleTextView tv = (PbAutoScaleTextView) moveLayout.getChildAt(i);
                        adaptionElder(itemView, tv);
                        // 左侧列按倒序取标题
                        int nFid = PbSTD.StringToInt(titleSettings.get(count - 1 - i).id);
                        SetTextViewText(nFid, tv, titleStock, record);
                    }
                }

                    // The highlighted row gets c_22_4, rows above it get c_25_19 and rows below it
                    // get c_25_20. The right column uses the opposite pair.
                    if (pzPosition == pos){
                        moveLayout.setPbBgColor("c_22_4");
                    } else if (pos < pzPosition) {
                        moveLayout.setPbBgColor("c_25_19");
                    } else {
                        moveLayout.setPbBgColor("c_25_20");
                    }
                // adaptionElder may have changed cell widths and text sizes, so a new layout pass
                // is requested for the row.
                moveLayout.requestLayout();
                PbRelativeLayout leftItemLayout = (PbRelativeLayout) getView(R.id.ll_item_right);
                if (null != leftItemLayout) {
                    leftItemLayout.setPbBgColor("c_22_5");
                }

                if (null != lineView) {
                    lineView.setBgColor("c_22_5");
                }
            } else {
                clearTexts();
            }
        }

        /**
         * Text is replaced only when it differs, so an unchanged quote causes no text update. The
         * per-field color is applied first, and applyFieldStyle may then override it.
         */
        private void SetTextViewText(int fid, TextView targetTextView, PbStockRecord current, PbStockRecord target) {

            String textString = PbViewTools.getStringByFieldID(target, fid, current);
            if (!targetTextView.getText().toString().equals(textString)) {
                targetTextView.setText(textString);
            }
            targetTextView.setTextColor(PbViewTools.getColorByFieldID(target, fid));
            applyFieldStyle(fid, targetTextView, current, target);
        }

        /**
         * Only field 5 gets extra styling. Its display text is compared with the strings of fields
         * 70 and 71, which the inline comment ties to the limit-up and limit-down check.
         */
        public void applyFieldStyle(int fieldID, TextView targetTextView, PbStockRecord current, PbStockRecord target) {
            if (fieldID == 5) {
                String textString = PbViewTools.getStringByFieldID(target, fieldID, current);
                //涨跌停判断开始
                String upstopPrice = PbViewTools.getStringByFieldID(target, 70, null);
                String downstopPrice = PbViewTools.getStringByFieldID(target, 71, null);
                // Starts at 0; applyCellColor replaces it with the last price when the record has
                // quote data.
                int nZSPrice = 0;
                applyCellColor(targetTextView, target, nZSPrice, textString, upstopPrice, downstopPrice, R.color.pb_transparent, R.color.pb_transparent);
            }
        }

        /**
         * Checks run in order: placeholder, then upper match, then lower match, then price change.
         * The matches compare display text, so they depend on getStringByFieldID formatting both
         * fields the same way.
         */
        private void applyCellColor(TextView targetTextView, PbStockRecord record, int nZSPrice, String textString, String upstopPrice, String downstopPrice, int zeroBgRes, int otherBgRes) {
            if (isZero(textString)) {
                targetTextView.setTextColor(PbThemeManager.getInstance().getEqualColor());
                targetTextView.setBackgroundResource(zeroBgRes);
            } else if (textString.equals(upstopPrice)) {
                targetTextView.setTextColor(PbThemeManager.getInstance().getUpDownStopTextColor());
                targetTextView.setBackgroundColor(PbThemeManager.getInstance().getUpColor());
            } else if (textString.equals(downstopPrice)) {//涨跌停判断结束
                targetTextView.setTextColor(PbThemeManager.getInstance().getUpDownStopTextColor());
                targetTextView.setBackgroundColor(PbThemeManager.getInstance().getDownColor());
            } else {
                // Example: last price 1050 and getCustomZDPrice returning 1000 pass 50 to
                // getColor. Without HQRecord the price stays 0, and the value passed is minus the
                // reference.
                if (null != record && null != record.HQRecord) {
                    nZSPrice = record.HQRecord.nLastPrice;
                }
                targetTextView.setTextColor(PbViewTools.getColor(nZSPrice - PbViewTools.getCustomZDPrice(record)));
                targetTextView.setBackgroundResource(otherBgRes);
            }
        }

    }

    /**
     * Page adapter for the left RecyclerView. It creates PbLeftViewHold rows and attaches the left
     * click listener on bind.
     */
    public static class PbLeftPageAdapter extends PbTScrollTableAdadperImpl.PbTBaseScrollTableAdater {
        public PbCommonViewHolder.onItemCommonClickListener clickListener;

        public PbLeftPageAdapter(PbTScrollTableAdadperImpl scrollTableAdapter, Context ctx, RecyclerView view, PbCommonViewHolder.onItemCommonClickListener clickListener) {
            super(scrollTableAdapter, ctx, view);
            this.mAdapterType = "left";
            this.clickListener = clickListener;
        }

        /**
         * Only delegates to the base class, which is expected to call onBindViewHolderImpl.
         */
        @Override
        public void onBindViewHolder(PbCommonViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }

        @Override
        public PbCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return super.onCreateViewHolder(parent, viewType);
        }

        /**
         * Left rows reuse the right item layout, because both side columns share the same row
         * structure. The current title list is passed in to fix the cell count.
         */
        @Override
        public PbCommonViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            View view = mInflate.inflate(R.layout.pb_scroll_table_item_right_layout, parent, false);
            return new PbLeftViewHold(view, (ArrayList) getTitleSettings());
        }

        /**
         * The listener is set on every bind because holders are recycled. pzPosition is set before
         * bindRecord because bindRecord compares the row position with it.
         */
        @Override
        public void onBindViewHolderImpl(PbCommonViewHolder holder, int position) {
            if (holder instanceof PbLeftViewHold) {
                holder.setCommonClickListener(clickListener);
                PbLeftViewHold viewHold = (PbLeftViewHold) holder;
                viewHold.setPzPosition(getPZPosition());
                viewHold.bindRecord((PbStockRecord) getItem(position), position);
            }
        }
    }

    /**
     * Holder for one right-column row, built like the left holder. It maps titles in forward order
     * and swaps the two off-highlight row colors.
     */
    public static class PbRightViewHold extends PbCommonViewHolder {

        public PbLinearlayout moveLayout;
        public PbThemeView lineView;
        public ArrayList<PbMyTitleSetting> titleSettings;
        public int pzPosition = 0;

        public void setPzPosition(int pzPosition) {
            this.pzPosition = pzPosition;
        }

        /**
         * Builds one placeholder cell per title at mRightItemWidth. On bind, adaptionElder resets
         * each cell to mLeftItemWidth, which setItemParam keeps equal to this width.
         */
        public PbRightViewHold(View itemView, ArrayList<PbMyTitleSetting> titleSettings) {
            super(itemView);

            this.titleSettings = titleSettings;

            moveLayout = (PbLinearlayout) getView(R.id.id_move_layout);
            moveLayout.setPbBgColor("c_22_4");
            int nItemWidth = mRightItemWidth;
            for (int i = 0; titleSettings != null && i < titleSettings.size(); i++) {
                addTextView(itemView, "----", nItemWidth,"c_21_1", moveLayout);
            }
            lineView = (PbThemeView) itemView.findViewById(R.id.id_line);
            lineView.setBgColor("c_22_5");
        }

        private TextView addTextView(final View itemView, String textString, int width, String textColor, LinearLayout moveLayout){
            PbAutoScaleTextView textView = new PbAutoScaleTextView(itemView.getContext());
            if (TextUtils.isEmpty(textColor)) {
                textView.setPbTextColor("c_21_1");
            } else {
                textView.setPbTextColor(textColor);
            }
            int nTextSize = (int) itemView.getContext().getResources().getDimension(R.dimen.pb_xxh_font33);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nTextSize);
            textView.setInitTextSize(nTextSize);
            textView.setGravity(Gravity.CENTER);
            textView.setText(textString);
            textView.setLines(1);
            moveLayout.addView(textView, width, LinearLayout.LayoutParams.MATCH_PARENT);
            return textView;
        }

        /**
         * Same placeholder test as the left holder: "----" or "--" means no value.
         */
        private boolean isZero(String value) {
            return "----".equals(value) || "--".equals(value);
        }

        /**
         * Resets every cell to "--" with the equal color and a transparent background, so recycled
         * rows do not keep stale values.
         */
        private void clearTexts() {
            LinearLayout layout = (LinearLayout) getView(R.id.id_move_layout);
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof TextView) {
                    ((TextView)layout.getChildAt(i)).setText("--");
                    ((TextView)layout.getChildAt(i)).setTextColor(PbThemeManager.getInstance().getEqualColor());
                    ((TextView)layout.getChildAt(i)).setBackgroundResource(R.color.pb_transparent);
                }
            }
        }

        /**
         * Same guard order as the left holder: a null record does nothing, an empty ContractID
         * clears the row, and an empty title list clears the cells.
         */
        public void bindRecord(PbStockRecord record, int pos) {
            if (record == null) {
                return;
            }

            if (record.ContractID.isEmpty()) {
                clearTexts();
                moveLayout.setPbBgColor("c_22_4");
                return;
            }

            if (titleSettings != null && titleSettings.size() > 0) {

                // Refreshes the option record in place, then loads the underlying with group flag
                // 0 to use as context for field lookups.
                PbHQDataManager.getInstance().getHQData(record, record.MarketID, record.ContractID, record.GroupFlag);
                PbStockRecord titleStock = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(titleStock, record.OptionRecord.StockMarket, record.OptionRecord.StockCode, 0);
                PbLinearlayout moveLayout = (PbLinearlayout) getView(R.id.id_move_layout);
                int count = moveLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    if (moveLayout.getChildAt(i) instanceof TextView) {
                        PbAutoScaleTextView tv = (PbAutoScaleTextView) moveLayout.getChildAt(i);
                        adaptionElder(itemView, tv);
                        // Forward mapping: cell i shows title i, the mirror of the left column's
                        // reversed order.
                        int nFid = PbSTD.StringToInt(titleSettings.get(i).id);
                        SetTextViewText(nFid, tv, titleStock, record);
                    }
                }

                    // Rows above the highlight get c_25_20 and rows below get c_25_19, swapped
                    // from the left column so the two sides contrast around the highlighted row.
                    if (pzPosition == pos){
                        moveLayout.setPbBgColor("c_22_4");
                    } else if (pos < pzPosition) {
                        moveLayout.setPbBgColor("c_25_20");
                    } else {
                        moveLayout.setPbBgColor("c_25_19");
                    }

                // Asks for a new layout pass after adaptionElder may have changed cell sizes.
                moveLayout.requestLayout();
                PbRelativeLayout rightItemLayout = (PbRelativeLayout) getView(R.id.ll_item_right);
                if (null != rightItemLayout) {
                    rightItemLayout.setPbBgColor("c_22_5");
                }

                if (null != lineView) {
                    lineView.setBgColor("c_22_5");
                }
            } else {
                clearTexts();
            }
        }

        /**
         * Skips setText when the text is unchanged, applies the field color, then lets field 5
         * override it.
         */
        private void SetTextViewText(int fid, TextView targetTextView, PbStockRecord current, PbStockRecord target) {

            String textString = PbViewTools.getStringByFieldID(target, fid, current);
            if (!targetTextView.getText().toString().equals(textString)) {
                targetTextView.setText(textString);
            }
            targetTextView.setTextColor(PbViewTools.getColorByFieldID(target, fid));
            applyFieldStyle(fid, targetTextView, current, target);
        }

        /**
         * Only field 5 is styled further, against the field 70 and 71 strings. Both background
         * arguments are transparent.
         */
        public void applyFieldStyle(int fieldID, TextView targetTextView, PbStockRecord current, PbStockRecord target) {
            if (fieldID == 5) {
                String textString = PbViewTools.getStringByFieldID(target, fieldID, current);
                //涨跌停判断开始
                String upstopPrice = PbViewTools.getStringByFieldID(target, 70, null);
                String downstopPrice = PbViewTools.getStringByFieldID(target, 71, null);
                int nZSPrice = 0;
                applyCellColor(targetTextView, target, nZSPrice, textString, upstopPrice, downstopPrice, R.color.pb_transparent, R.color.pb_transparent);
            }
        }

        /**
         * A placeholder gets the equal color; an exact text match with the upper or lower value
         * gets the up or down background. Otherwise the text is colored by the last price minus
         * getCustomZDPrice, using 0 as the price when the record has no HQRecord.
         */
        private void applyCellColor(TextView targetTextView, PbStockRecord record, int nZSPrice, String textString, String upstopPrice, String downstopPrice, int zeroBgRes, int otherBgRes) {
            if (isZero(textString)) {
                targetTextView.setTextColor(PbThemeManager.getInstance().getEqualColor());
                targetTextView.setBackgroundResource(zeroBgRes);
            } else if (textString.equals(upstopPrice)) {
                targetTextView.setTextColor(PbThemeManager.getInstance().getUpDownStopTextColor());
                targetTextView.setBackgroundColor(PbThemeManager.getInstance().getUpColor());
            } else if (textString.equals(downstopPrice)) {//涨跌停判断结束
                targetTextView.setTextColor(PbThemeManager.getInstance().getUpDownStopTextColor());
                targetTextView.setBackgroundColor(PbThemeManager.getInstance().getDownColor());
            } else {
                if (null != record && null != record.HQRecord) {
                    nZSPrice = record.HQRecord.nLastPrice;
                }
                targetTextView.setTextColor(PbViewTools.getColor(nZSPrice - PbViewTools.getCustomZDPrice(record)));
                targetTextView.setBackgroundResource(otherBgRes);
            }
        }

    }

    /**
     * Page adapter for the right RecyclerView, built the same way as the left one but creating
     * PbRightViewHold rows.
     */
    public static class PbRightPageadapter extends PbTScrollTableAdadperImpl.PbTBaseScrollTableAdater {
        public PbCommonViewHolder.onItemCommonClickListener clickListener;

        public PbRightPageadapter(PbTScrollTableAdadperImpl scrollTableAdapter, Context ctx, RecyclerView view, PbCommonViewHolder.onItemCommonClickListener clickListener) {
            super(scrollTableAdapter, ctx, view);
            this.mAdapterType = "right";
            this.clickListener = clickListener;
        }

        @Override
        public void onBindViewHolder(PbCommonViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }

        @Override
        public PbCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return super.onCreateViewHolder(parent, viewType);
        }

        /**
         * Inflates the shared side-column row layout and passes the current title list, which
         * fixes how many cells the holder has.
         */
        @Override
        public PbCommonViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            View view = mInflate.inflate(R.layout.pb_scroll_table_item_right_layout, parent, false);
            return new PbRightViewHold(view, (ArrayList) getTitleSettings());
        }

        /**
         * Attaches the click listener and highlight position before binding, since bindRecord
         * compares the row position with pzPosition.
         */
        @Override
        public void onBindViewHolderImpl(PbCommonViewHolder holder, int position) {
            if (holder instanceof PbRightViewHold) {
                holder.setCommonClickListener(clickListener);
                PbRightViewHold viewHold = (PbRightViewHold) holder;
                viewHold.setPzPosition(getPZPosition());
                viewHold.bindRecord((PbStockRecord) getItem(position), position);
            }
        }
    }

    /**
     * Page adapter for the middle RecyclerView. It builds name-only rows from the left item layout
     * and refreshes the highlight before each updateRecord.
     */
    public static class PbMiddlePageAdapter extends PbTScrollTableAdadperImpl.PbTBaseScrollTableAdater {
        public PbCommonViewHolder.onItemCommonClickListener clickListener;

        public PbMiddlePageAdapter(PbTScrollTableAdadperImpl scrollTableAdapter, Context ctx, RecyclerView view, PbCommonViewHolder.onItemCommonClickListener clickListener) {
            super(scrollTableAdapter, ctx, view);
            this.mAdapterType = "middle";
            this.clickListener = clickListener;
        }

        @Override
        public void onBindViewHolderImpl(PbCommonViewHolder holder, int position) {
            if (holder instanceof PbMiddleViewHolder) {
                PbMiddleViewHolder viewHold = (PbMiddleViewHolder) holder;
                viewHold.setPzPosition(getPZPosition());
                viewHold.updateRecord((PbStockRecord) getItem(position), position);
            }
        }

        @Override
        public PbCommonViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            View view = mInflate.inflate(R.layout.pb_scroll_table_item_left_layout, parent, false);
            PbMiddleViewHolder holder = new PbMiddleViewHolder(view);
            return holder;
        }

    }

    /**
     * Used by both side columns on every bind. It picks the elder or normal font dimension,
     * truncates it to whole pixels, and sets it as both the current and initial size so
     * auto-scaling starts from it. Every side cell is resized to mLeftItemWidth.
     */
    public static void adaptionElder(View itemView, PbAutoScaleTextView tv){
        float newsize = 0f;
        if (PbThemeManager.getInstance().isElderStyle()) {
            newsize = (int) (itemView.getContext().getResources().getDimension(R.dimen.pb_hq_list_qq_elder_font));
        } else {
            newsize = (int) (itemView.getContext().getResources().getDimension(R.dimen.pb_hq_list_qq_normal_font));
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, newsize);
        tv.setInitTextSize(newsize);
        tv.getLayoutParams().width=mLeftItemWidth;
    }

    /**
     * The middle column keeps middleWidth, and the rest of the screen is split evenly into `type`
     * side cells. Example: widthPixels 1080, middle 250, type 4 gives 830 / 4 = 207 per cell, and
     * integer division drops the 2 leftover pixels. The widths are static, so every adapter
     * instance uses them.
     */
    public void setItemParam(DisplayMetrics dm, int middleWidth, int type, int show) {
        mMiddleViewWidth = middleWidth;
            mLeftItemWidth = mRightItemWidth = (dm.widthPixels - mMiddleViewWidth) / type;

        PbLog.i("适老化", "setItemParam: mLeftViewWidth=" + mLeftItemWidth + ",mRightItemWidth=" + mRightItemWidth + ",mMiddleViewWidth=" + mMiddleViewWidth);
    }
}
