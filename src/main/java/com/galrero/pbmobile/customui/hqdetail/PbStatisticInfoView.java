/*
 * Shows statistics for a range of K-line bars chosen by two touch points on a PbFFView chart. The
 * panel starts hidden and inflates its layout the first time show(true) is called. The landscape
 * flag at that moment picks the landscape layout, which adds a name and code header, an
 * add-to-self button and an icon that calls OnCallBackListener.switchPortraitCallBack. Callers
 * supply the bar list, chart, cycle and records, and updateTouch maps touch x positions to bar
 * indices and fills every statistic cell. When a selection ends at the chart's last shown bar, its
 * points are kept so refreshDataForContainsLastK, also run from setData, can recompute as that bar
 * changes.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.render.PbFFView;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

public class PbStatisticInfoView extends LinearLayout {
    public static final String TAG = "PbStatisticInfoView";
    public Context mContext;
    /**
     * Stays null until the first show(true) inflates the layout; bindViews and show both check it.
     */
    public View rootView;
    //区间内周期数
    public PbTextView zqText;
    //涨跌幅
    public PbTextView zdfText;
    //区间日期
    public PbTextView dateText;
    //区间最高
    public PbTextView highText;
    //区间最低
    public PbTextView lowText;
    //区间振幅
    public PbTextView amplitudeText;
    //持仓变化
    public PbTextView positionChangeText;
    //总成交量
    public PbTextView totalVolumeText;
    //总成交额
    public PbTextView totalAmountText;
    public OnCallBackListener mOnCallBackListener;
    //游标对应点
    public PointF touchStartPoint;
    /**
     * Set together with touchStartPoint only while the selection reaches the last shown bar and
     * null otherwise, which makes refreshDataForContainsLastK do nothing.
     */
    public PointF touchEndPoint;


    //数据源
    public ArrayList<PbKLineRecord> kLineRecords;
    /**
     * updateTouch reads its price decimals, market ID and volume unit without a null check, so
     * setData must run before any touch is processed.
     */
    public PbStockRecord stockRecord;
    public PbStockRecord compareRecord;
    /**
     * Read only in the bond case, where its FlowCapital is the base for turnover.
     */
    public PbStockBaseInfoRecord baseInfo;
    public String space = "    ";

    public PbFFView ffView;
    /**
     * Passed to PbFFView.formatKLineForStatistics when the range dates are formatted; set by
     * setCycle.
     */
    public int cycle;

    /**
     * Read only by initViews, so it must be set before the first show(true); changing it later
     * does not re-inflate.
     */
    public boolean landscape = false;

    public TextView detailNameText;
    public TextView detailCodeText;
    public PbHqDetailSelfButton addSelfButton;
    public PbTextView positionChangeNameText;

    public ImageView switchPortraitView;

    /**
     * Both flags are recomputed in setData from the market ID and group flag, and they choose what
     * the position-change cell shows.
     */
    public boolean isStockZq;
    public boolean isIndex;

    public PbStatisticInfoView(Context context) {
        this(context, null);
    }

    public PbStatisticInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Starts GONE with no children; the layout is inflated lazily by show(true).
     */
    public PbStatisticInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;

        setVisibility(GONE);
    }

    /**
     * Skipped while rootView is null. Both layouts are searched with these ids, so each layout
     * needs all of them for the fields to be non-null.
     */
    private void bindViews() {
        if(rootView != null) {
            zqText = (PbTextView) rootView.findViewById(R.id.pb_zq);
            zdfText = (PbTextView) rootView.findViewById(R.id.pb_zdf);
            dateText = (PbTextView) rootView.findViewById(R.id.pb_date);
            highText = (PbTextView) rootView.findViewById(R.id.tv_statistic_zuigao_zhi);
            lowText = (PbTextView) rootView.findViewById(R.id.tv_statistic_zuidi_zhi);
            amplitudeText = (PbTextView) rootView.findViewById(R.id.tv_statistic_zhenfu_zhi);
            positionChangeText = (PbTextView) rootView.findViewById(R.id.tv_statistic_chicang_bianhua);
            totalVolumeText = (PbTextView) rootView.findViewById(R.id.tv_statistic_zongchengjiaoliang);
            totalAmountText = (PbTextView) rootView.findViewById(R.id.tv_statistic_zongchengjiaoe);
            positionChangeNameText = (PbTextView)rootView.findViewById(R.id.tv_statistic_chicang_bianhua_name);
        }
    }

    private void initViews() {
        if(landscape) {
            // Inflated with this view as parent only to get layout params, without attaching, and
            // then added explicitly below.
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.pb_interval_statistic_info_landscape, this, false);
            // An empty click listener makes the root clickable, so taps on the panel are consumed
            // here instead of reaching views behind it.
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            detailNameText = (TextView) rootView.findViewById(R.id.tv_detail_name);
            detailCodeText = (TextView) rootView.findViewById(R.id.tv_detail_code);
            addSelfButton = (PbHqDetailSelfButton) rootView.findViewById(R.id.tv_btn_add_self);
            // The header views and this button exist only in the landscape branch, so in portrait
            // these fields stay null.
            addSelfButton.setPortrait(false);
            switchPortraitView = (ImageView)rootView.findViewById(R.id.iv_switch_portrait);
            // The callback is optional; a tap does nothing when no listener is set.
            switchPortraitView.setOnClickListener(view -> {
                if (mOnCallBackListener != null){
                    mOnCallBackListener.switchPortraitCallBack();
                }
            });

        } else {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.pb_interval_statistic_info_portrait, this, false);

        }
        addView(rootView);
        // Binding must follow the assignment of rootView, because bindViews returns early while it
        // is null.
        bindViews();
    }

    /**
     * Recomputes only when a selection reaching the last shown bar was kept; after a selection
     * that ends earlier, both points are null and nothing is redrawn.
     */
    public void refreshDataForContainsLastK() {
        if (touchStartPoint != null && touchEndPoint != null){
            updateTouch(touchStartPoint,touchEndPoint);
        }
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    /**
     * stockRecord must be non-null because its MarketID and GroupFlag are read first. In landscape
     * the header views are written, so show(true) must already have run or they are still null.
     */
    public void setData(PbStockRecord stockRecord, PbStockRecord compareRecord, PbStockBaseInfoRecord baseInfo) {
        isStockZq = PbDataTools.isStockZQ(stockRecord.MarketID, stockRecord.GroupFlag);
        isIndex = PbDataTools.isStockIndex(stockRecord.MarketID, stockRecord.GroupFlag);
        this.stockRecord = stockRecord;
        this.compareRecord = compareRecord;
        this.baseInfo = baseInfo;
        if(landscape) {

            detailNameText.setText(PbViewTools.getStringByFieldID(stockRecord, 22));
            detailCodeText.setText(buildCodeText(getContext(),this.stockRecord));
            addSelfButton.refreshData(this.stockRecord);
        }
        // Reruns the stored selection so the statistics use the new records.
        refreshDataForContainsLastK();
    }

    public void setLandscape(boolean value) {
        this.landscape = value;
    }

    public void setOnCallBackListener(OnCallBackListener onCallBackListener) {
        this.mOnCallBackListener = onCallBackListener;
    }

    public void setSourceKLine(ArrayList<PbKLineRecord> kLineRecord) {
        this.kLineRecords = kLineRecord;
    }

    public void setSourceView(PbFFView ffView) {
        this.ffView = ffView;
    }

    /**
     * The first show(true) inflates using the current landscape flag, and later calls only toggle
     * visibility. Hiding keeps rootView and any stored selection.
     */
    public void show(boolean isShow) {
        if (isShow) {
            if (rootView == null) {
                initViews();
            }

            if (rootView != null) {
                setVisibility(VISIBLE);
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Nothing is shown until both a non-empty bar list and the chart are set. The indices from
     * getIndexFromCordiX must lie within kLineRecords, or subList throws
     * IndexOutOfBoundsException.
     */
    public void updateTouch(PointF touchStartPoint ,PointF touchEndPoint){
        if (kLineRecords == null || kLineRecords.size() == 0) {
            return;
        }
        if (ffView == null) {
            return;
        }
        int startIndex = ffView.getIndexFromCordiX(touchStartPoint.x);
        int endIndex = ffView.getIndexFromCordiX(touchEndPoint.x);

        // The points may arrive in either order: dragging from bar 8 back to bar 3 gives
        // leftBorder 3 and rightBorder 8.
        int leftBorder = Math.min(startIndex, endIndex);
        int rightBorder = Math.max(startIndex, endIndex);
        // m_iIndex + m_iShowNum - 1 is the last bar on screen: with m_iIndex 40 and m_iShowNum 60
        // it is 99, so a selection ending at 99 is remembered.
        if (rightBorder == ffView.m_iIndex + ffView.m_iShowNum - 1){
            //如果游标已经选择到最后面的k线  记录下来点用来随着最后一根k线变化而变化
            this.touchStartPoint = touchStartPoint;
            this.touchEndPoint = touchEndPoint;
        }else{
            this.touchStartPoint = null;
            this.touchEndPoint = null;
        }

        // subList's end is exclusive, hence rightBorder + 1; bars 3 to 8 give 6 bars and the
        // period text "6周期".
        List<PbKLineRecord> sources = kLineRecords.subList(leftBorder, rightBorder + 1);
        if (sources.size() == 0) {
            return;
        }

        String zqString = sources.size() + "周期";
        zqText.setText(zqString);
        PbKLineRecord startKLineRecord = sources.get(0);
        PbKLineRecord endKLineRecord = sources.get(sources.size() - 1);

        // The change runs from the first bar's open to the last bar's close. For example, open
        // 1000 and close 1100 give zdf 100, so the text gets a leading plus. A zero open never
        // gets the plus.
        int zdf = endKLineRecord.close - startKLineRecord.open;
        String zdfString = PbViewTools.getZDF(zdf, startKLineRecord.open, 1, true,true);
        if(zdf > 0 && startKLineRecord.open != 0) {
            zdfString = "+" + zdfString;
        }
        // The color comes from comparing the last close with the first open, the same pair the
        // change is computed from.
        zdfText.setTextColor(PbViewTools.getPopColor(endKLineRecord.close, startKLineRecord.open));
        zdfText.setText(zdfString);

        String dateString = PbFFView.formatKLineForStatistics(cycle, startKLineRecord.date, startKLineRecord.time) + "～" + PbFFView.formatKLineForStatistics(cycle, endKLineRecord.date, endKLineRecord.time);
        dateText.setText(dateString);

        // The search starts at the first bar, and only a strictly higher high or lower low
        // replaces it, so on ties the earliest bar wins. Volume and amount are accumulated in
        // long, so the sums are not limited to int range.
        int tempMax = sources.get(0).high;
        PbKLineRecord highRecord = sources.get(0);
        int tempMin = sources.get(0).low;
        PbKLineRecord lowRecord = sources.get(0);
        long totalVolume = 0;
        long totalAmount = 0;
        for (PbKLineRecord kLineRecord : sources) {
            if (kLineRecord.high > tempMax) {
                tempMax = kLineRecord.high;
                highRecord = kLineRecord;
            }
            if (kLineRecord.low < tempMin) {
                tempMin = kLineRecord.low;
                lowRecord = kLineRecord;
            }
            totalVolume += kLineRecord.volume;
            totalAmount += kLineRecord.amount;
        }
        // High and low are formatted from the chosen bars' raw values, with the record's last
        // price, decimals and rate passed to the formatter.
        String highText = PbViewTools.getStringByPrice(highRecord.high, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal,stockRecord.PriceRate);
        this.highText.setText(highText);
        String lowText = PbViewTools.getStringByPrice(lowRecord.low, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal,stockRecord.PriceRate);
        this.lowText.setText(lowText);
        // Amplitude is the range measured over the low: a high of 1200 and a low of 1000 pass 200
        // with base 1000.
        String zhenfuText = PbViewTools.getZDF(tempMax - tempMin, tempMin, 1, true, false);
        amplitudeText.setText(zhenfuText);
        // Bonds show turnover from the total volume and baseInfo.FlowCapital, so baseInfo must be
        // set for them. Indexes show a dash under the same label. Other instruments show the ccl
        // change.
        if (isStockZq){
            //债券显示换手率
            String huanshouStr = PbViewTools.getHSL(totalVolume, baseInfo.FlowCapital,false);
            positionChangeText.setText(huanshouStr);
            positionChangeNameText.setText("换手率");
        }
        else{
            if(isIndex){
                positionChangeText.setText("--");
                positionChangeNameText.setText("换手率");
            }
            else {
                // 没有前一根k线时以区间第一根k线为基准
                PbKLineRecord lastKLineRecord = startKLineRecord;
                // The base is the bar before the range, so bars 3 to 8 compare bar 8's ccl with
                // bar 2's. A range starting at bar 0 falls back to its own first bar, giving the
                // change within the range.
                int lastIndex = leftBorder - 1;
                if (lastIndex >= 0 && leftBorder < kLineRecords.size()) {
                    lastKLineRecord = kLineRecords.get(lastIndex);
                }
                String positionChangeString = "--";
                if (lastKLineRecord != null) {
                    double positionChangeValue = endKLineRecord.ccl - lastKLineRecord.ccl;
                    positionChangeString = PbViewTools.getStringByAmount(positionChangeValue, stockRecord.MarketID, 1, 6, false, false);
                }
                positionChangeText.setText(positionChangeString);
                positionChangeNameText.setText("持仓变化");
            }
        }
        // Both totals are formatted with the record's market ID, and volume also uses the record's
        // VolUnit.
        String totalVolumeText = PbViewTools.getStringByVolume(totalVolume, stockRecord.MarketID, stockRecord.VolUnit, 6, false, false);
        this.totalVolumeText.setText(totalVolumeText);
        String totalAmountText = PbViewTools.getStringByAmount(totalAmount,stockRecord.MarketID,1,6,false, true);
        this.totalAmountText.setText(totalAmountText);
    }

    //表情
    private static final String IMAGE_TAG_ZHLY = "[m]";
    /**
     * Types 1 and 2 append a space and the tag, then cover the tag with an icon. For the code
     * "ABC", the text is "ABC [m]" and the icon spans characters 4 to 7. Any other type returns
     * the bare code.
     */
    private SpannableString buildCodeText(Context ctx, PbStockRecord stockRecord) {
        String stockCode = PbViewTools.getStringByFieldID(stockRecord, 10);
        //拼接 描述内容
        int type = PbDataTools.getStockZhlyFlag(stockRecord.MarketID, stockRecord.ContractID, stockRecord.GroupFlag);
        if( type == 1){
            Drawable drawable = ctx.getResources().getDrawable(R.drawable.pb_icon_zhly);
            // ImageSpan draws the drawable within its bounds, so they are set to its intrinsic
            // size; with no bounds set the icon would have no size.
            drawable.setBounds(0,0,drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            SpannableString sp = new SpannableString(stockCode + " " + IMAGE_TAG_ZHLY);
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            // The span runs from just after the space to the end, covering exactly the tag, so the
            // icon replaces the tag's text.
            sp.setSpan(span, stockCode.length() + 1, sp.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            return sp;
        }else if (type == 2) {
            Drawable drawable = ctx.getResources().getDrawable(R.drawable.pb_icon_zlhy_ci);
            drawable.setBounds(0,0,drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            SpannableString sp = new SpannableString(stockCode + " " + IMAGE_TAG_ZHLY);
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            sp.setSpan(span, stockCode.length() + 1, sp.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            return sp;
        } else {
            SpannableString sp = new SpannableString(stockCode);
            return sp;
        }
    }

    /**
     * Lets the host react to the landscape switch icon, which is wired only in the landscape
     * branch of initViews.
     */
    public interface OnCallBackListener {
        void switchPortraitCallBack();
    }
}
