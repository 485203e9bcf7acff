/*
 * Adapts a two-part option quote table: a fixed left column shows each contract's strike price and
 * name, and a horizontally scrolling right area shows one cell per title setting. The outer
 * constructor builds a left and a right inner adapter over the table view's two RecyclerViews,
 * gives both the same reverse flag and click listener, and registers them as a pair. Cell widths
 * live in static fields shared by every instance; setItemParam changes them, and holders read them
 * both when they are built and on each bind. Each bind pulls quote data from PbHQDataManager and
 * tints the row by comparing its position with getPZPosition().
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
import com.galrero.pbmobile.customui.scrolltable.PbScrollTableAdadperImpl;
import com.galrero.pbmobile.customui.scrolltable.PbSingleColScrollTableView;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * Description : 单列滑动表格的Adapter
 */
public class PbSingleScrollTableAdapter extends PbScrollTableAdadperImpl<PbStockRecord, PbMyTitleSetting> {

    /**
     * Pixel width of the left column, static and so shared by every adapter and holder in the
     * process; it stays 80 until setItemParam runs.
     */
    public static int mLeftViewWidth = 80;    //悬浮列的宽度
    /**
     * Pixel width of each right-hand cell, also static; setItemParam recomputes it from the screen
     * width.
     */
    public static int mRightItemWidth = 60;    //item的宽度

    public PbSingleColScrollTableView mTableView;

    public PbSingleScrollTableAdapter(Context context, boolean reverse, PbSingleColScrollTableView tableView, PbCommonViewHolder.onItemCommonClickListener clickListener) {
        super(context);
        mTableView = tableView;
        // Both inner adapters receive this outer adapter as their parent and the same reverse
        // flag, so left names and right columns flip together.
        PbLeftPageAdapter leftAdapter = new PbLeftPageAdapter(this, reverse, mContext, tableView.getLeftListView(), clickListener);
        PbRightPageadapter rightAdapter = new PbRightPageadapter(this, reverse, mContext, tableView.getRightListView(), clickListener);
        setAdapterImpl(leftAdapter, rightAdapter);
    }

    /**
     * 设置参数，左边区域的宽度是固定值，右边区域根据列数自适应
     *
     * @param context
     * @param leftViewWidth
     * @param columnCount
     * @param rightViewPadding
     */
    public void setItemParam(DisplayMetrics context, int leftViewWidth, int columnCount, int rightViewPadding) {
        mLeftViewWidth = leftViewWidth;
        // Integer division drops the remainder, e.g. widthPixels 1080, left 180, columnCount 7
        // gives 900 / 7 = 128, leaving 4 pixels unused; a columnCount of 0 throws
        // ArithmeticException.
        mRightItemWidth = (context.widthPixels - mLeftViewWidth) / columnCount;
        PbLog.i("适老化", "setItemParam: mLeftViewWidth=" + mLeftViewWidth + ",mRightItemWidth=" + mRightItemWidth);
    }

    /**
     * Inflates the left-column row layout and fills its name cell from the record at each
     * position.
     */
    public static class PbLeftPageAdapter extends PbBaseScrollTableAdater {
        public PbCommonViewHolder.onItemCommonClickListener clickListener;
        public boolean reverse;

        public PbLeftPageAdapter(PbScrollTableAdadperImpl adapter, boolean reverse, Context context, RecyclerView recyclerView, PbCommonViewHolder.onItemCommonClickListener clickListener) {
            super(adapter, context, recyclerView);
            this.reverse = reverse;
            this.clickListener = clickListener;
        }

        @Override
        public PbCommonViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            View itemView = mInflate.inflate(R.layout.pb_scroll_table_item_left_layout, parent, false);
            return new PbLeftViewHolder(itemView, reverse);
        }

        @Override
        public void onBindViewHolderImpl(PbCommonViewHolder variableHolder, int position) {
            if (variableHolder instanceof PbLeftViewHolder) {
                // The listener is reattached on every bind because RecyclerView reuses holders
                // across positions.
                variableHolder.setCommonClickListener(clickListener);
                PbLeftViewHolder viewHolder = (PbLeftViewHolder) variableHolder;
                // The holder keeps the position from getPZPosition() so bindRecord can highlight
                // the row that matches it.
                viewHolder.setLastPosition(getPZPosition());
                final PbStockRecord stockRecord = (PbStockRecord) getItem(position);
                viewHolder.bindRecord(stockRecord, position);
            }
        }
    }

    /**
     * Builds right-hand rows whose cell count comes from the title settings at creation time.
     */
    public static class PbRightPageadapter extends PbBaseScrollTableAdater {
        public PbCommonViewHolder.onItemCommonClickListener clickListener;
        public boolean reverse;

        public PbRightPageadapter(PbScrollTableAdadperImpl adapter, boolean reverse, Context context, RecyclerView recyclerView, PbCommonViewHolder.onItemCommonClickListener clickListener) {
            super(adapter, context, recyclerView);
            this.reverse = reverse;
            this.clickListener = clickListener;
        }

        @Override
        public PbCommonViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            View itemView = mInflate.inflate(R.layout.pb_scroll_table_item_right_layout, parent, false);
            // The title settings list is handed over only here, so an existing holder keeps the
            // number of cells it was built with even if the settings change later.
            return new PbRightViewHold(itemView, (ArrayList<PbMyTitleSetting>) getTitleSettings(), reverse);
        }

        @Override
        public PbCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(PbCommonViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }

        @Override
        public void onBindViewHolderImpl(PbCommonViewHolder variableHolder, int position) {
            // Holders of any other type are left untouched.
            if (variableHolder instanceof PbRightViewHold) {
                variableHolder.setCommonClickListener(clickListener);
                PbRightViewHold viewHolder = (PbRightViewHold) variableHolder;
                viewHolder.setLastPosition(getPZPosition());
                final PbStockRecord stockRecord = (PbStockRecord) getItem(position);
                viewHolder.bindRecord(stockRecord, position);
            }
        }

    }

    /**
     * Holds the name cell and divider of one left-column row; the reverse flag picks how the label
     * is formed.
     */
    public static class PbLeftViewHolder extends PbCommonViewHolder {
        public PbAutoScaleTextView nameView;
        public PbThemeView lineView;
        public boolean reverse;    //为true时名称前加"C "，否则名称后加" P"

        public PbLeftViewHolder(View itemView, boolean reverse) {
            super(itemView);
            this.reverse = reverse;
            // 合约名称
            nameView = (PbAutoScaleTextView) itemView.findViewById(R.id.id_name);
            //设置字体参数
            nameView.setLayoutParams(new LinearLayout.LayoutParams(mLeftViewWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            nameView.setPbTextColor("c_21_1");
            // getDimension returns pixels, and the int cast truncates any fraction before the size
            // is applied with COMPLEX_UNIT_PX.
            int namewidth = (int) itemView.getContext().getResources().getDimension(R.dimen.pb_xxh_font33);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, namewidth);
            nameView.setGravity(Gravity.CENTER);
            nameView.setBgColor("c_22_23");
            nameView.setLines(1);

            // 最前一栏的分割线
            lineView = (PbThemeView) itemView.findViewById(R.id.id_line);
            lineView.setBgColor("c_22_24");

        }

        public int lastPosition = 0;

        public void setLastPosition(int lastPosition) {
            this.lastPosition = lastPosition;
        }

        /**
         * A null record returns at once and leaves whatever a recycled holder showed before.
         */
        public void bindRecord(PbStockRecord recordS, int position) {
            if (recordS == null) {
                return;
            }
            String strValueName = "----";
            // With no contract ID the name shows "----" and the method returns before the
            // background tint, so the row keeps its previous tint.
            if (recordS.ContractID.isEmpty()) {
                if (nameView != null) {
                    nameView.setText(strValueName);
                }
                return;
            }
            // 获取详细HQ数据
            PbStockRecord detailRecord = new PbStockRecord();
            // Quote data for the option's underlying goes into a fresh record, which is then
            // passed to getStringByFieldID as a second source for field 307.
            PbHQDataManager.getInstance().getHQData(detailRecord,
                    recordS.OptionRecord.StockMarket, recordS.OptionRecord.StockCode, 0);

            // 307: 执行价
            String optionStrikePrice = PbViewTools.getStringByFieldID(recordS, 307, detailRecord);

            // If no strike price can be formed, the label stays "----" even though a contract is
            // present.
            if (!TextUtils.isEmpty(optionStrikePrice)) {
                //满足isStockGZQiQuan的期权，执行价格去掉末尾的0和小数点
                if (PbDataTools.isStockGZQiQuan(recordS.MarketID, recordS.GroupFlag)) {
                    optionStrikePrice = PbSTD.subZeroAndDot(optionStrikePrice);
                }
                // 22: 名称
                String optionName = PbDataTools.distinguishStockName(PbViewTools.getStringByFieldID(recordS, 22));
                // For strike "3.5" and name "X", reverse gives "C 3.5X" and otherwise "3.5X P".
                if (reverse) {
                    strValueName = "C " + optionStrikePrice + optionName;
                } else {
                    strValueName = optionStrikePrice + optionName + " P";
                }

            }

            if (nameView != null) {
                nameView.setText(strValueName);
                nameView.setPbTextColor("c_21_1");
                // The width is reapplied on each bind so a holder recycled after setItemParam
                // picks up the new left width.
                nameView.getLayoutParams().width = mLeftViewWidth;
            }
            // Only the row equal to lastPosition gets c_25_21; rows before and after it both get
            // c_22_23.
            if (lastPosition == position) {
                nameView.setBgColor("c_25_21");
            } else if (position < lastPosition) {
                nameView.setBgColor("c_22_23");
            } else {
                nameView.setBgColor("c_22_23");
            }
            lineView.setBgColor("c_22_24");
        }
    }

    /**
     * Holds one right-hand row: a horizontal layout of auto-scaling cells, one per title setting,
     * with their text and colours driven by field IDs.
     */
    public static class PbRightViewHold extends PbCommonViewHolder {
        // 详细行情需要动态显示指标，用线性布局
        public PbLinearlayout moveLayout;
        public ArrayList<PbMyTitleSetting> titleSettings;
        public PbThemeView lineView;
        public boolean reverse;    //为true时按倒序排列各列

        public PbRightViewHold(View itemView, ArrayList<PbMyTitleSetting> titleSettings, boolean reverse) {
            super(itemView);
            this.titleSettings = titleSettings;
            this.reverse = reverse;

            moveLayout = (PbLinearlayout) getView(R.id.id_move_layout);
            moveLayout.setPbBgColor("c_22_4");
            // A null settings list creates no cells, and bindRecord then falls through to
            // resetCells.
            for (int i = 0; titleSettings != null && i < titleSettings.size(); i++) {
                // Each cell starts with "----" at the current mRightItemWidth and goes to the end
                // of the layout, so child order matches settings order.
                addCell(itemView, "----", mRightItemWidth, "c_21_1", moveLayout);
            }

            lineView = (PbThemeView) itemView.findViewById(R.id.id_line);
            lineView.setBgColor("c_22_5");
        }

        /**
         * Run on every bind so a theme switch to or from elder style, or a new mRightItemWidth,
         * reaches cells of recycled holders.
         */
        private void setupCellStyle(PbAutoScaleTextView cell) {
            float textSize;
            if (PbThemeManager.getInstance().isElderStyle()) {
                // The dimension is truncated to whole pixels before it is stored as a float.
                textSize = (int) itemView.getContext().getResources().getDimension(R.dimen.pb_hq_list_qq_elder_font);
            } else {
                textSize = (int) itemView.getContext().getResources().getDimension(R.dimen.pb_hq_list_qq_normal_font);
            }
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // The same size is also set as the auto-scale view's initial size.
            cell.setInitTextSize(textSize);
            cell.getLayoutParams().width = mRightItemWidth;
        }

        private TextView addCell(View itemView, String initValue, int textWidth, String colorIdString, LinearLayout linearlayout) {
            PbAutoScaleTextView textView = new PbAutoScaleTextView(itemView.getContext());
            // An empty colour ID falls back to c_21_1.
            if (TextUtils.isEmpty(colorIdString)) {
                textView.setPbTextColor("c_21_1");
            } else {
                textView.setPbTextColor(colorIdString);
            }

            //设置字体
            float textSize;
            if (PbThemeManager.getInstance().isElderStyle()) {
                textSize = (int) itemView.getContext().getResources().getDimension(R.dimen.pb_hq_list_qq_elder_font);
            } else {
                textSize = (int) itemView.getContext().getResources().getDimension(R.dimen.pb_hq_list_qq_normal_font);
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setInitTextSize(textSize);

            textView.setGravity(Gravity.CENTER);
            textView.setText(initValue);
            textView.setLines(1);
            linearlayout.addView(textView, textWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            return textView;
        }

        /**
         * Both the construction placeholder "----" and the reset placeholder "--" count as empty.
         */
        private boolean isEmptyValue(String value) {
            return "----".equals(value) || "--".equals(value);
        }

        /**
         * Blanks every cell to "--" in the equal colour with a transparent background, then
         * restores the row's base colour; used for rows without a contract or without settings.
         */
        private void resetCells() {
            LinearLayout moveLayout = (LinearLayout) getView(R.id.id_move_layout);
            for (int i = 0; i < moveLayout.getChildCount(); i++) {
                if (moveLayout.getChildAt(i) instanceof TextView) {
                    ((TextView) moveLayout.getChildAt(i)).setText("--");
                    ((TextView) moveLayout.getChildAt(i)).setTextColor(PbThemeManager.getInstance().getEqualColor());
                    moveLayout.getChildAt(i).setBackgroundResource(R.color.pb_transparent);
                }
            }
            this.moveLayout.setPbBgColor("c_22_4");
        }

        /**
         * Writes the field's text only when it differs from what the cell shows, sets the field's
         * default colour, then lets applyChangeColor override it for the last-price field.
         */
        private void bindCell(TextView textView, int pID, PbStockRecord option, PbStockRecord stock) {
            String newValue = PbViewTools.getStringByFieldID(option, pID, stock);
            String oldValue = textView.getText().toString();
            if (!oldValue.equals(newValue)) {
                textView.setText(newValue);
            }

            textView.setTextColor(PbViewTools.getColorByFieldID(option, pID));
            applyChangeColor(pID, textView, stock, option);
        }

        /**
         * Checks run in order: placeholder text first, then exact string match with the limit-up
         * value, then limit-down, and only then a colour from the price change.
         */
        private void applyCellColor(TextView textView,
                                    PbStockRecord recordS, int itemLastpPrice,
                                    String value,
                                    String limitUpValue, String limitDownValue,
                                    int colorIdNull,
                                    int colorIdZero) {
            // itemLastpPrice serves only as a fallback for when the record or its HQRecord is
            // null.
            int nLastPrice = itemLastpPrice;

            if (isEmptyValue(value)) {
                textView.setTextColor(PbThemeManager.getInstance().getEqualColor());
                textView.setBackgroundResource(colorIdNull);

            } else if (value.equals(limitUpValue)) {
                textView.setTextColor(PbThemeManager.getInstance().getUpDownStopTextColor());
                textView.setBackgroundColor(PbThemeManager.getInstance().getUpColor());

            } else if (value.equals(limitDownValue)) {
                textView.setTextColor(PbThemeManager.getInstance().getUpDownStopTextColor());
                textView.setBackgroundColor(PbThemeManager.getInstance().getDownColor());

            } else {
                if (null != recordS) {
                    if (null != recordS.HQRecord) {
                        nLastPrice = recordS.HQRecord.nLastPrice;
                    }
                }

                // The colour comes from the sign of last price minus the reference from
                // getCustomZDPrice, e.g. 10500 against 10000 passes 500 to getColor.
                int color = PbViewTools.getColor(nLastPrice - PbViewTools.getCustomZDPrice(recordS));
                textView.setTextColor(color);
                textView.setBackgroundResource(colorIdZero);
            }
        }

        public int lastPosition = 0;

        public void setLastPosition(int lastPosition) {
            this.lastPosition = lastPosition;
        }

        /**
         * A null record leaves the previous content; an empty contract ID blanks the cells.
         */
        public void bindRecord(PbStockRecord recordS, int position) {
            if (recordS == null) {
                return;
            }
            if (recordS.ContractID.isEmpty()) {
                resetCells();
                return;
            }
            if (titleSettings != null && titleSettings.size() > 0) {
                // 获取详细HQ数据
                PbHQDataManager.getInstance().getHQData(recordS, recordS.MarketID, recordS.ContractID, recordS.GroupFlag);
                PbStockRecord detailRecordS = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(detailRecordS,
                        recordS.OptionRecord.StockMarket, recordS.OptionRecord.StockCode, 0);
                PbLinearlayout moveLayout = (PbLinearlayout) getView(R.id.id_move_layout);
                // The reverse branch maps cell i to setting nums - 1 - i, so with 4 cells cell 0
                // shows setting 3; both branches need at least as many settings as cells, which
                // holds while the list is the one the cells were built from.
                int nums = moveLayout.getChildCount();
                if (reverse) {
                    for (int i = 0; i < nums; i++) {
                        if (moveLayout.getChildAt(i) instanceof TextView) {
                            // The cast holds because every TextView child here is created by
                            // addCell as a PbAutoScaleTextView.
                            PbAutoScaleTextView textView = (PbAutoScaleTextView) moveLayout.getChildAt(i);
                            setupCellStyle(textView);
                            int itemid = PbSTD.StringToInt(titleSettings.get(nums - 1 - i).id);
                            bindCell(textView, itemid, recordS, detailRecordS);

                        }
                    }
                    // Asks for a new layout pass so widths changed by setupCellStyle take effect.
                    moveLayout.requestLayout();
                    // The matching row gets c_22_4; here rows before it get c_25_19 and rows after
                    // get c_25_20, while the non-reverse branch swaps those two.
                    if (lastPosition == position) {
                        moveLayout.setPbBgColor("c_22_4");
                    } else if (position < lastPosition) {
                        moveLayout.setPbBgColor("c_25_19");
                    } else {
                        moveLayout.setPbBgColor("c_25_20");
                    }
                } else {
                    for (int i = 0; i < nums; i++) {
                        if (moveLayout.getChildAt(i) instanceof TextView) {
                            PbAutoScaleTextView textView = (PbAutoScaleTextView) moveLayout.getChildAt(i);
                            setupCellStyle(textView);
                            int itemid = PbSTD.StringToInt(titleSettings.get(i).id);
                            bindCell(textView, itemid, recordS, detailRecordS);

                        }
                    }
                    if (lastPosition == position) {
                        moveLayout.setPbBgColor("c_22_4");
                    } else if (position < lastPosition) {
                        moveLayout.setPbBgColor("c_25_20");
                    } else {
                        moveLayout.setPbBgColor("c_25_19");
                    }
                }
                PbRelativeLayout ll_item_right = (PbRelativeLayout) getView(R.id.ll_item_right);
                // The lookup is null-checked since the inflated layout may not contain that view.
                if (ll_item_right != null) {
                    ll_item_right.setPbBgColor("c_22_5");
                }
                if (null != lineView) {
                    lineView.setBgColor("c_22_5");
                }

            } else {
                resetCells();
            }
        }

        /**
         * Called from bindCell with the underlying's record as recordS and the row's option record
         * as optionRecord, the same pairing bindCell uses to fetch text.
         */
        public void applyChangeColor(int pID, TextView textView, PbStockRecord recordS, PbStockRecord optionRecord) {
            // 5: 最新价，按涨跌停价(70/71)着色
            if (pID == 5) {
                String newValue = PbViewTools.getStringByFieldID(optionRecord, pID, recordS);
                // Limit prices are read from the option record alone, with no second record.
                String limitUpValue = PbViewTools.getStringByFieldID(optionRecord, 70, null);
                String limitDownValue = PbViewTools.getStringByFieldID(optionRecord, 71, null);
                int colorId = R.color.pb_transparent;
                // A fallback price of 0 and transparent backgrounds are passed; applyCellColor
                // then takes the last price from optionRecord's HQRecord when present.
                applyCellColor(textView, optionRecord, 0, newValue, limitUpValue, limitDownValue, colorId, colorId);
            }
        }
    }
}
