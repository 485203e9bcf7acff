/*
 * Provides shared sizing, layout and coloring helpers for quote list adapters, while subclasses
 * supply the BaseAdapter row logic. The Context constructor reads the screen size and a set of
 * dimension resources once. The size setters then choose among them, and elder style from
 * PbThemeManager always takes precedence over the big-font flag. Row builders call
 * addTextViewToViewHolder to fill a container with right-aligned cells and
 * refreshTextViewToViewHolder to resize them after a font change. They call setFieldValue per cell
 * to fill text and color, which for index 5 also applies the limit-price coloring.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.MySimpleTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public abstract class PbBaseHQAdapter extends BaseAdapter {
    public Context context;
    /**
     * Screen metrics are captured once at construction. getHeadItemWidthPx and getRightItemWidthPx
     * compute column widths from this snapshot, so they do not follow later size changes.
     */
    public DisplayMetrics mScreenSize;
    public float mNameBigFont;
    public float mNameNormalFont;
    public float mNameElderFont;
    public float mCodeBigFont;
    public float mCodeNormalFont;
    public float mCodeElderFont;
    public float headItemNormalHeight;
    public float headItemElderHeight;

    /**
     * Leaves context null and every size field at 0. Methods that read context fail until the
     * Context constructor has been used, and the cached sizes stay 0.
     */
    public PbBaseHQAdapter () {
    }

    public PbBaseHQAdapter (Context context) {
        this.context = context;
        mScreenSize = PbViewTools.getScreenSize(context);
        // Must run after context is assigned, because every lookup goes through
        // context.getResources(). getDimension returns values already converted to pixels for the
        // display.
        loadDimensions();
    }

    private void loadDimensions() {
        mNameBigFont = context.getResources().getDimension(R.dimen.pb_hq_list_left_name_big_font);
        mNameElderFont = context.getResources().getDimension(R.dimen.pb_hq_list_left_name_elder_font);
        mNameNormalFont = context.getResources().getDimension(R.dimen.pb_hq_list_left_name_normal_font);
        mCodeBigFont = context.getResources().getDimension(R.dimen.pb_hq_list_left_code_big_font);
        mCodeNormalFont = context.getResources().getDimension(R.dimen.pb_hq_list_left_code_normal_font);
        mCodeElderFont = context.getResources().getDimension(R.dimen.pb_hq_list_left_code_elder_font);

        //定义行高
        headItemNormalHeight = context.getResources().getDimension(R.dimen.pb_hq_list_normal_height);
        headItemElderHeight = context.getResources().getDimension(R.dimen.pb_hq_list_elder_height);
    }

    /**
     * With both elder style and big font on, the elder size is used. The cached float sizes are
     * passed unrounded here, unlike the setters below that truncate to int.
     */
    public void setNameSize(PbAutoScaleTextView nameView) {
        if (PbThemeManager.getInstance().isElderStyle()) {
            nameView.setInitTextSize(mNameElderFont);
        } else {
            nameView.setInitTextSize(isBigFont() ? mNameBigFont : mNameNormalFont);
        }
    }

    /**
     * Uses the same selection order as setNameSize, applied to the code dimensions cached in
     * loadDimensions.
     */
    public void setCodeSize(PbAutoScaleTextView codeView) {
        if (PbThemeManager.getInstance().isElderStyle()) {
            codeView.setInitTextSize(mCodeElderFont);
        } else {
            codeView.setInitTextSize(isBigFont() ? mCodeBigFont : mCodeNormalFont);
        }
    }

    /**
     * 设置 列表中数据项的 字体
     *
     * @param tvDataItem 数据项 TextView
     */
    public void setDataItemSize(PbAutoScaleTextView tvDataItem) {
        // 根据字体调整，动态设置字体大小
        float textSize;
        // The dimension is truncated to whole pixels, e.g. 15.75 px becomes 15. It is then applied
        // both as the current size in raw pixels and as the initial size, so the two match.
        if (PbThemeManager.getInstance().isElderStyle()) {
            textSize = (int) context.getResources().getDimension(R.dimen.pb_hq_list_right_elder_font);
        } else {
            if (isBigFont()) {
                textSize = (int) context.getResources().getDimension(R.dimen.pb_hq_list_right_big_font);
            } else {
                textSize = (int) context.getResources().getDimension(R.dimen.pb_hq_list_right_normal_font);
            }
        }
        tvDataItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvDataItem.setInitTextSize(textSize);
    }

    /**
     * Uses the same elder-then-big-font selection with the lz dimensions, but only sets the
     * initial size, not the current text size.
     */
    public void setLzFontSize(PbAutoScaleTextView lv) {
        // 根据字体调整，动态设置字体大小
        int textSize = 0;
        if (PbThemeManager.getInstance().isElderStyle()) {
            textSize = (int) context.getResources().getDimension(R.dimen.pb_hq_list_lz_elder_font);
        } else {
            if (isBigFont()) {
                textSize = (int) context.getResources().getDimension(R.dimen.pb_hq_list_lz_big_font);
            } else {
                textSize = (int) context.getResources().getDimension(R.dimen.pb_hq_list_lz_normal_font);
            }
        }
        lv.setInitTextSize(textSize);
    }

    /**
     * Reads the left code dimensions fresh from resources and truncates them, whereas setCodeSize
     * uses the cached float values of the same resources.
     */
    public void setLeftCodeFontSize(PbAutoScaleTextView lv) {
        // 根据字体调整，动态设置字体大小
        int textSize = 0;
        if (PbThemeManager.getInstance().isElderStyle()) {
            textSize = (int) context.getResources().getDimension(R.dimen.pb_hq_list_left_code_elder_font);
        } else {
            if (isBigFont()) {
                textSize = (int) context.getResources().getDimension(R.dimen.pb_hq_list_left_code_big_font);
            } else {
                textSize = (int) context.getResources().getDimension(R.dimen.pb_hq_list_left_code_normal_font);
            }
        }
        lv.setInitTextSize(textSize);
    }

    /**
     * Reads the same resources as setDataItemSize, but only the initial size is set here.
     */
    public void setRightFontSize(PbAutoScaleTextView lv) {
        // 根据字体调整，动态设置字体大小
        int textSize = 0;
        if (PbThemeManager.getInstance().isElderStyle()) {
            textSize = (int) context.getResources().getDimension(R.dimen.pb_hq_list_right_elder_font);
        } else {
            if (isBigFont()) {
                textSize = (int) context.getResources().getDimension(R.dimen.pb_hq_list_right_big_font);
            } else {
                textSize = (int) context.getResources().getDimension(R.dimen.pb_hq_list_right_normal_font);
            }
        }
        lv.setInitTextSize(textSize);
    }

    /**
     * 判断是否为 大字体显示
     */
    public boolean isBigFont() {

        // Read from PbThemeManager on every call, so a changed setting takes effect at the next
        // bind or refresh without rebuilding the adapter.
        boolean hqListBigFont = PbThemeManager.getInstance().isHQListBigFont();

        return hqListBigFont;
    }

    /**
     * 设置数据项内容
     *
     * @param tvDataItem     数据项 TextView
     * @param nIndex         数据项中显示第几个数据
     * @param selfRecord     自选股鼠友字段数据
     * @param quoteRecord    鼠友行情字段数据
     * @param baseInfoRecord 基本资料鼠友字段数据
     */
    public void setFieldValue(TextView tvDataItem, int nIndex, PbStockRecord selfRecord, PbStockRecord quoteRecord, PbStockBaseInfoRecord baseInfoRecord, View viewBackground) {
        // The displayed string for column nIndex is built from the self record, the quote record
        // and the base info together.
        String strText = PbViewTools.getStringByFieldIDAllMarket(selfRecord, nIndex, quoteRecord, baseInfoRecord);
        // Text and color are set only when the text differs, so repeated binds with unchanged data
        // skip setText. As a result, a color change with identical text is not applied on this
        // path.
        if (!tvDataItem.getText().toString().equals(strText)){
            tvDataItem.setText(strText);
            tvDataItem.setTextColor(PbViewTools.getColorByFieldID(selfRecord,nIndex));
        }
        // Runs on every call, even when the text was unchanged, and for index 5 recolors the cell
        // and sets its background. With these argument types the PbStockBaseInfoRecord overload is
        // chosen, and it receives selfRecord as its quote record.
        getHQDownUpPrice(nIndex, tvDataItem, baseInfoRecord, selfRecord);
    }

    /**
     * Only index 5 is handled, and other indices leave the view untouched. The strings for IDs 70
     * and 71 are passed as upLimit and downLimit to compare with the index-5 string. Both the
     * empty and normal backgrounds are transparent here.
     */
    public void getHQDownUpPrice(int nIndex, TextView tvDataItem, PbStockBaseInfoRecord baseInfoRecord, PbStockRecord quoteRecord) {
        if (nIndex == 5) {
            String strLastPrice = PbViewTools.getStringByFieldID(quoteRecord, baseInfoRecord, nIndex);
            String strUpPrice = PbViewTools.getStringByFieldID(quoteRecord, 70, null);
            String strDownPrice = PbViewTools.getStringByFieldID(quoteRecord, 71, null);
            setColorsForValue(tvDataItem, quoteRecord, 0, strLastPrice, strUpPrice, strDownPrice, R.color.pb_transparent, R.color.pb_transparent);
        }
    }

    /**
     * Differs from the overload above only in how the index-5 string is fetched: the self record
     * is passed as the third argument instead of base info.
     */
    public void getHQDownUpPrice(int nIndex, TextView tvDataItem, PbStockRecord selfRecord, PbStockRecord quoteRecord) {
        if (nIndex == 5) {
            String strLastPrice = PbViewTools.getStringByFieldID(quoteRecord, nIndex, selfRecord);
            String strUpPrice = PbViewTools.getStringByFieldID(quoteRecord, 70, null);
            String strDownPrice = PbViewTools.getStringByFieldID(quoteRecord, 71, null);
            setColorsForValue(tvDataItem, quoteRecord, 0, strLastPrice, strUpPrice, strDownPrice, R.color.pb_transparent, R.color.pb_transparent);
        }
    }

    /**
     * Follows the same flow for MySimpleTextView, whose text color is updated through
     * updateTextColorAndInvalidateNow.
     */
    public void getHQDownUpPrice(int nIndex, MySimpleTextView tvDataItem, PbStockRecord selfRecord, PbStockRecord quoteRecord) {
        if (nIndex == 5) {
            String strLastPrice = PbViewTools.getStringByFieldID(quoteRecord, nIndex, selfRecord);
            String strUpPrice = PbViewTools.getStringByFieldID(quoteRecord, 70, null);
            String strDownPrice = PbViewTools.getStringByFieldID(quoteRecord, 71, null);
            setColorsForSimpleTextView(tvDataItem,quoteRecord,0,strLastPrice,strUpPrice,strDownPrice);
        }
    }

    /**
     * Elder style selects the elder row height. The float dimension is truncated, e.g. 48.6 px
     * gives 48.
     */
    public int getHeadItemHeightPx() {
        float mHeight = 0f;
        if (PbThemeManager.getInstance().isElderStyle()) {
            mHeight = headItemElderHeight;
        } else {
            mHeight = headItemNormalHeight;
        }
        return (int) mHeight;
    }

    /**
     * 获取头部View具体宽度
     *
     * @return 值 px
     */
    public int getHeadItemWidthPx() {
        // Returns one third of the screen width using integer math, so 1080 px gives 360.
        return mScreenSize.widthPixels * 1 / 3;
    }

    /**
     * Big font or elder style widens each right cell to a third of the screen; otherwise it gets
     * two ninths. For example, 1080 px gives 360 or 240.
     */
    public int getRightItemWidthPx() {
        if (isBigFont() || PbThemeManager.getInstance().isElderStyle()) {
            return mScreenSize.widthPixels * 1 / 3;
        }
        return mScreenSize.widthPixels * 2 / 9;
    }

    public void addTextViewToViewHolder(int start, int end, LinearLayout llRightContainer, LinearLayout.LayoutParams layoutParams) {
        // Adds end - start empty cells, so start == end adds none and end < start returns early.
        // Every cell receives the same layoutParams instance, so later changes to that object
        // reach all of them.
        if (end < start) {
            return;
        }

        for (int nIndex = start; nIndex < end; nIndex++) {
            TextView tvItem = createTextView(layoutParams);
            llRightContainer.addView(tvItem);
        }
    }

    /**
     * 创建 数据项 TextView.
     *
     * @param mLayoutParams 数据项的 LayoutParams
     *
     * @return 数据项 TextView
     */
    private TextView createTextView(ViewGroup.LayoutParams mLayoutParams) {

        // Each new cell starts with theme color c_1_6, the current data-item size and empty text.
        // A fixed 20 px right padding keeps the right-aligned text off the edge.
        PbAutoScaleTextView textView = new PbAutoScaleTextView(context);
        // 设置文字居中,右对齐
        textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        int textColor = PbThemeManager.getInstance().getColorById("c_1_6");
        textView.setTextColor(textColor);

        setDataItemSize(textView);
        textView.setText("");
        // 设置 距右边框的 距离，内容靠左时，在预留一定间隙
        textView.setPadding(0, 0, 20, 0);

        // 设置 LayoutParams
        textView.setLayoutParams(mLayoutParams);

        return textView;
    }

    /**
     * 刷新 LayoutParams
     *
     * @param llRightContainer 右侧数据项 外层 View
     */
    public void refreshTextViewToViewHolder(LinearLayout llRightContainer) {
        // A null container is ignored. Every child must be a PbAutoScaleTextView with
        // LinearLayout.LayoutParams, otherwise the casts below throw.
        if (null == llRightContainer) {
            return;
        }

        int nChildCount = llRightContainer.getChildCount();
        int mDataItemWidth = getRightItemWidthPx();

        for (int i = 0; i < nChildCount; i++) {

            PbAutoScaleTextView tv = (PbAutoScaleTextView) llRightContainer.getChildAt(i);
            // Reapplies the current font size and the getRightItemWidthPx width, so a font-mode
            // switch reaches cells that already exist.
            setDataItemSize(tv);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
            layoutParams.width = mDataItemWidth;
            // setLayoutParams is called again so the view requests a new layout after its width
            // changed.
            tv.setLayoutParams(layoutParams);
        }
    }

    private boolean isEmptyValue(String value) {
        // Either placeholder form counts as empty; any other string goes on to the limit
        // comparisons.
        return "----".equals(value) || "--".equals(value);
    }

    /**
     * lastPrice is only a fallback, used when the record or its HQRecord is null; callers pass 0.
     */
    private void setColorsForValue(TextView tvItem, PbStockRecord marketRecord, int lastPrice, String currentValue,
                                   String upLimit, String downLimit, int emptyBackgroundId, int normalBackgroundId) {
        int color;
        // The checks run in order, so a value equal to both limits gets the up styling.
        // currentValue must be non-null, because the equals calls below are made on it.
        if (isEmptyValue(currentValue)) {  // empty value
            tvItem.setTextColor(PbThemeManager.getInstance().getEqualColor());
            tvItem.setBackgroundResource(emptyBackgroundId);
        } else if (currentValue.equals(upLimit)) { // is upLimit
            tvItem.setTextColor(PbThemeManager.getInstance().getUpDownStopTextColor());
            tvItem.setBackgroundColor(PbThemeManager.getInstance().getUpColor());
        } else if (currentValue.equals(downLimit)) { // is downLimit
            tvItem.setTextColor(PbThemeManager.getInstance().getUpDownStopTextColor());
            tvItem.setBackgroundColor(PbThemeManager.getInstance().getDownColor());
        } else { // other value
            if (null != marketRecord && null != marketRecord.HQRecord) {
                lastPrice = marketRecord.HQRecord.nLastPrice;
            }
            // The color input is the last price minus the reference from getCustomZDPrice. For
            // example, last 1050 and reference 1000 give 50, which is passed to
            // PbViewTools.getColor. With a null record or HQRecord it becomes 0 minus the
            // reference.
            int customZDPrice = PbViewTools.getCustomZDPrice(marketRecord);
            color = lastPrice - customZDPrice;
            tvItem.setTextColor(PbViewTools.getColor(color));
            tvItem.setBackgroundResource(normalBackgroundId);
        }
    }

    /**
     * Mirrors setColorsForValue, but the empty and normal cases always use a transparent
     * background.
     */
    private void setColorsForSimpleTextView(MySimpleTextView tvItem, PbStockRecord marketRecord, int lastPrice, String currentValue,
                                            String upLimit, String downLimit) {
        int color;
        if (isEmptyValue(currentValue)) {  // empty value
            tvItem.updateTextColorAndInvalidateNow(PbThemeManager.getInstance().getEqualColor());
            tvItem.setBackgroundResource(R.color.pb_transparent);
        } else if (currentValue.equals(upLimit)) { // is upLimit
            tvItem.updateTextColorAndInvalidateNow(PbThemeManager.getInstance().getUpDownStopTextColor());
            tvItem.setBackgroundColor(PbThemeManager.getInstance().getUpColor());
        } else if (currentValue.equals(downLimit)) { // is downLimit
            tvItem.updateTextColorAndInvalidateNow(PbThemeManager.getInstance().getUpDownStopTextColor());
            tvItem.setBackgroundColor(PbThemeManager.getInstance().getDownColor());
        } else { // other value
            if (null != marketRecord && null != marketRecord.HQRecord) {
                lastPrice = marketRecord.HQRecord.nLastPrice;
            }

            int customZDPrice = PbViewTools.getCustomZDPrice(marketRecord);
            color = lastPrice - customZDPrice;
            tvItem.updateTextColorAndInvalidateNow(PbViewTools.getColor(color));
            tvItem.setBackgroundResource(R.color.pb_transparent);
        }
    }
}
