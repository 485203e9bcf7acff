/*
 * Shows the account's futures holdings as a list whose header columns scroll sideways, and keeps
 * each row's floating profit, price spread, profit ratio and timed profit up to date from market
 * quotes. The constructor stores the handler and both listeners, inflates the layout, then wires
 * the list and adapter, sizes the header columns from the screen width and applies theme colours.
 * Callers fill the rows with loadListData and later pass quote code lists to updateListView, which
 * recomputes matched rows, rewrites the last row as a total and re-binds only the visible rows.
 * The shared scrolling flag is set by the list's scroll listener and blocks those refreshes while
 * the user drags; when the list comes to rest, the view asks the listener for a fresh data push.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.home.PbOnHScrollListener;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConditionCCAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;

public class PbConditionCCView extends LinearLayout implements AdapterView.OnItemClickListener, PbObserverCHScrollView.ScrollViewListener {

    /**
     * Set true on a touch scroll and false on idle; a fling does not change it, so the value from
     * the preceding touch scroll holds until the list stops.
     */
    public boolean scrolling = false;

    public Context mContext;

    /**
     * Callback owned by the host; it is handed to the adapter for row clicks and is asked for a
     * data push whenever the list stops scrolling.
     */
    public interface IPCCData {

        // item点击事件
        void onItemClicked(PbFutureOption futureOption);

        // 请求推送cc List数据
        void requestCCDataPush();
    }

    public Handler handler;
    public IPCCData ccDataListener;

    public PbOnHScrollListener hScrollListener;

    /**
     * Fields must be assigned before initContentView runs, because initListView passes handler and
     * hScrollListener into the adapter and calls methods on hScrollListener.
     */
    public PbConditionCCView(Context context, Handler handler, IPCCData ccDataListener, PbOnHScrollListener hScrollListener) {
        super(context);
        this.mContext = context;
        this.handler = handler;
        this.ccDataListener = ccDataListener;
        this.hScrollListener = hScrollListener;

        initExtra();
        initContentView(context);
    }

    private void initExtra() {
    }

    public PbTListView mCCListView;
    public PbConditionCCAdapter adapter;

    public PbCHScrollView hScrollView;
    public ImageView leftArrow, rightArrow;
    public View headView;

    /**
     * Needs contentView already inflated. The null check creates the adapter and scroll listener
     * only once, but the arrow setup, column widths and scroll view registration run on every
     * call.
     */
    private void initListView() {
        if (mCCListView == null) {
            mCCListView = contentView.findViewById(R.id.pb_trade_new_cc_listview);
            mCCListView.setOnItemClickListener(this);
            adapter = new PbConditionCCAdapter(mContext, new ArrayList<>(), handler, hScrollListener);
            adapter.setViewClickListener(ccDataListener);
            mCCListView.setAdapter(adapter);

            // 禁止刷新
            mCCListView.disablePullRefresh();

            // 添加监听
            mCCListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Quote updates are skipped while scrolling, so reaching idle clears the flag
                    // and asks for a new push to make up for them.
                    if (scrollState == SCROLL_STATE_IDLE) { //静止状态
                        scrolling = false;
                        if (ccDataListener != null) {
                            ccDataListener.requestCCDataPush();
                        }
                    } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                        scrolling = true;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }

            });
        }
        // The header starts at its left edge, so the arrows match the state that
        // onScrollToLeftEdge sets.
        leftArrow = (ImageView) contentView.findViewById(R.id.pb_qq_market_left_arrow);
        rightArrow = (ImageView) contentView.findViewById(R.id.pb_qq_market_right_arrow);
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);

        hScrollView = (PbCHScrollView) contentView.findViewById(R.id.horizontalScrollView1);
        headView = contentView.findViewById(R.id.hv_head);

        // 动态设置宽度
        DisplayMetrics metrics = PbViewTools.getScreenSize(mContext);
        int screenWidth = metrics.widthPixels;
        int padding = PbViewTools.dip2px(mContext, 20);
        // Columns share the screen width minus 20dp; for example a 1080px screen at density 3
        // gives 1080 - 60 = 1020px.
        int total = screenWidth - padding;

        // The contract column gets 14/40 of the total, multiplied first so integer division loses
        // little: 1020 * 14 / 40 = 357px.
        int width = total * 14 / 40;
        View contractView = contentView.findViewById(R.id.tv_contract);
        ViewGroup.LayoutParams contractParams = contractView.getLayoutParams();
        contractParams.width = width;
        contractView.setLayoutParams(contractParams);

        // The available-to-close and average price columns each get a fifth, evaluated left to
        // right as (1020 * 1) / 5 = 204px.
        width = total * 1 / 5;
        View keKaiView = headView.findViewById(R.id.rl_jy_kcky);
        ViewGroup.LayoutParams kcKyParams = keKaiView.getLayoutParams();
        kcKyParams.width = width;
        keKaiView.setLayoutParams(kcKyParams);

        View priceView = headView.findViewById(R.id.tv_average_price);
        ViewGroup.LayoutParams averageParams = priceView.getLayoutParams();
        averageParams.width = width;
        priceView.setLayoutParams(averageParams);

        // The remaining seven header columns each get a quarter, 1020 / 4 = 255px.
        width = total * 1 / 4;
        View fdykView = headView.findViewById(R.id.tv_fudongyingku);
        ViewGroup.LayoutParams fdykParams = fdykView.getLayoutParams();
        fdykParams.width = width;
        fdykView.setLayoutParams(fdykParams);

        View differView = headView.findViewById(R.id.tv_yinglijiacha);
        ViewGroup.LayoutParams differParams = differView.getLayoutParams();
        differParams.width = width;
        differView.setLayoutParams(differParams);

        View ylblView = headView.findViewById(R.id.tv_fuyingbili);
        ViewGroup.LayoutParams ylblParams = ylblView.getLayoutParams();
        ylblParams.width = width;
        ylblView.setLayoutParams(ylblParams);

        View marginView = headView.findViewById(R.id.tv_baozhengjin);
        ViewGroup.LayoutParams marginParams = marginView.getLayoutParams();
        marginParams.width = width;
        marginView.setLayoutParams(marginParams);

        View cwblView = headView.findViewById(R.id.tv_cangweibl);
        ViewGroup.LayoutParams cwblParams = cwblView.getLayoutParams();
        cwblParams.width = width;
        cwblView.setLayoutParams(cwblParams);

        View yingkuiView = headView.findViewById(R.id.tv_dingshifuying);
        ViewGroup.LayoutParams yingkuiParams = yingkuiView.getLayoutParams();
        yingkuiParams.width = width;
        yingkuiView.setLayoutParams(yingkuiParams);

        View tasNumView = headView.findViewById(R.id.tv_tas_num);
        ViewGroup.LayoutParams tasNumParams = tasNumView.getLayoutParams();
        tasNumParams.width = width;
        tasNumView.setLayoutParams(tasNumParams);

        // The listener's scroll views are cleared before this header's scroll view is added.
        hScrollListener.clearHScrollView();
        hScrollListener.addHScrollView(hScrollView);
    }

    public View contentView;

    /**
     * The layout is inflated with no parent, so its match-parent layout params are set by hand
     * before it is added to this view.
     */
    private void initContentView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        contentView = layoutInflater.inflate(R.layout.pb_jy_qh_new_cc_view, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // initListView and initViewColors both look up views in contentView, so they must run
        // after inflation; addView comes last.
        initListView();
        initViewColors();

        addView(contentView);

        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ArrayList<PbFutureOption> getAdapterData() {
        return adapter.getDatas();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        View childView = view.findViewById(R.id.qq_trade_cc_layout);
        if (childView != null) {
            childView.performClick();
        }
    }

    // 刷新持仓浮动盈亏
    private void refreshFloatingProfit(ArrayList<PbCodeInfo> codeInfoList) {
        // Recomputes holding values in place on the adapter's rows, then redraws the affected
        // visible rows. With a null code list no row is marked, so nothing is redrawn.
        if (adapter == null ||  mCCListView == null) {
            return;
        }

        ArrayList<PbFutureOption> holdingList = adapter.getDatas();  //持仓列表
        if (holdingList == null) {
            return;
        }

        // Keys are row indices turned into strings; only rows recomputed or totalled here are
        // marked for redraw.
        HashMap<String, Boolean> refreshMaps = new HashMap<String, Boolean>(); //是否需要刷新，key:position, value:Boolean

        if (null != codeInfoList) {
            float floatingProfit = 0; //浮动盈亏
            float dingshifuying = 0; //定时浮盈
            //新的codeinfolist
            for (int i = 0; i < holdingList.size(); i++) {
                PbFutureOption holdingItem = holdingList.get(i);   //持仓item
                // The last row is treated as the total row and is never matched against quotes.
                // Every earlier row adds its current FDYK and timed profit to the running sums,
                // reading null as 0, so an unmatched row still counts with its old value.
                if (i != (holdingList.size() - 1)) {   //不是最后一项
                    short oldMarketID = holdingItem.getHqMarket();
                    String oldContractID = holdingItem.getHqCode();

                    for (int j = 0; j < codeInfoList.size(); j++) {
                        PbCodeInfo codeInfo = codeInfoList.get(j);

                        // Rows match on equal market ID and a case-insensitive contract ID; the
                        // first match is used and the search stops.
                        if (codeInfo != null
                                && codeInfo.MarketID == oldMarketID
                                && !TextUtils.isEmpty(codeInfo.ContractID)
                                && codeInfo.ContractID.equalsIgnoreCase(oldContractID)) {

                            boolean isBuy = holdingItem.getMMBZ(); //买卖多空方向
                            CharSequence cbjTmp = holdingItem.getOriginalAveragePrice();
                            String cbj = cbjTmp == null ? "0" : cbjTmp.toString();

                            CharSequence cbjDifferTmp = holdingItem.getOriginalCBJ();
                            String cbjDiffer = cbjDifferTmp == null ? "" : cbjDifferTmp.toString();

                            CharSequence keCangHoldingTmp = holdingItem.getCcNum();
                            String keCangHolding = keCangHoldingTmp == null ? "0" : keCangHoldingTmp.toString();

                            CharSequence tasHoldingTmp = holdingItem.getTASNum();
                            String tasHolding = tasHoldingTmp == null ? "0" : tasHoldingTmp.toString();
                            //持仓总数
                            int ccSHolding = holdingItem.getMSSL();

                            PbStockRecord stockRecord = new PbStockRecord();
                            byte flag = (byte) 0;
                            // If no quote is cached for the contract, the row keeps its old values
                            // but is still marked for redraw below.
                            if (PbHQDataManager.getInstance().getHQData(stockRecord, oldMarketID, oldContractID, flag)) {
                                String nowPrice = PbViewTools.getStrNowPriceWithBasePrice(5, stockRecord);

                                //交易日期
                                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                                // Dashes are stripped so the trade date has the same digits-only
                                // form as the quote date built from nTradeDate.
                                String tradeDate = tradeData != null ? tradeData.trade_date.replaceAll("-", "") : "";

                                //行情日期
                                String hqDate = "";
                                PbHQRecord hqRecord = stockRecord.HQRecord;
                                if (hqRecord != null) {
                                    hqDate = PbSTD.IntToString(hqRecord.nTradeDate);
                                }

                                // A parse failure in the comparison leaves isToday false, so the
                                // calculations fall back to the current price.
                                boolean isToday = false; //当前交易日是否大于行情日期
                                try {
                                    isToday = PbViewTools.isDateOneBigger(tradeDate, hqDate);
                                } catch (Exception e) {
                                }

                                String upPrice = "";

                                // When the trade date is later than the quote date, profit uses
                                // field 31 of the quote instead of the current price.
                                if (isToday) {
                                    upPrice = PbViewTools.getStringByFieldID(stockRecord, 31);
                                }

                                //去除在途仓数量后计算浮动盈亏
                                int tasHoldingNum = PbSTD.StringToInt(tasHolding);
                                // In-transit quantity is removed before computing profit; for
                                // example 10 available with 3 in transit leaves "7".
                                if (tasHoldingNum > 0) {
                                    keCangHolding = PbSTD.IntToString(PbSTD.StringToInt(keCangHolding) - tasHoldingNum);
                                }
                                //浮动盈亏
                                String fdyk = isToday ? PbTradeDetailUtils.calFloatingGain(isBuy, upPrice, cbj, String.valueOf(ccSHolding), keCangHolding) : PbTradeDetailUtils.calFloatingGain(isBuy, nowPrice, cbj, String.valueOf(ccSHolding), keCangHolding);
                                //浮动盈亏小数位数处理
                                fdyk = PbTradeDetailUtils.formatWithDigits(fdyk, 2);

                                //盈利价差
                                String yinglijiacha = PbTradeDetailUtils.calYingLiJiaCha(isBuy, nowPrice, cbj);
                                // The spread and profit ratio always use the current price, even
                                // when isToday chose field 31 for the profit figures.
                                String fuyingbili = PbTradeDetailUtils.calFYBL(yinglijiacha, cbj);

                                //盈利价差小数处理 实际精度+1
                                float valuedata = PbSTD.StringToValue(yinglijiacha);
                                //精度
                                short pricedecimal = stockRecord.PriceDecimal;
                                // The spread is shown with one more decimal than the price. A
                                // negative precision is treated as 0, and with PriceDecimal 2 the
                                // pattern becomes "%.3f", so 1.5 shows as "1.500".
                                if (pricedecimal < 0) {
                                    pricedecimal = 0;
                                }
                                String strfdisplay = String.format("%%.%df", pricedecimal + 1);
                                yinglijiacha = String.format(strfdisplay, valuedata);

                                //定时浮盈
                                String dingshifuyin = isToday ? PbTradeDetailUtils.calFloatingGain(isBuy, upPrice, cbjDiffer, String.valueOf(ccSHolding), keCangHolding) : PbTradeDetailUtils.calFloatingGain(isBuy, nowPrice, cbjDiffer, String.valueOf(ccSHolding), keCangHolding);
                                //定时浮盈小数位数处理
                                dingshifuyin = PbTradeDetailUtils.formatWithDigits(dingshifuyin, 2);

                                // Timed profit is computed the same way as FDYK, but from
                                // getOriginalCBJ as the cost (empty when null).
                                holdingItem.setFDYK(fdyk);
                                holdingItem.setYinlijiacha(yinglijiacha);
                                holdingItem.setFuyinbili(fuyingbili);
                                holdingItem.setDingshifuyin(dingshifuyin);
                            }
                            // Marked even when the quote lookup failed.
                            refreshMaps.put(PbSTD.IntToString(i), true);
                            break;
                        }
                    }
                    CharSequence fdykTmp = holdingItem.getFDYK();
                    String fdykString = fdykTmp == null ? "0" : fdykTmp.toString();

                    CharSequence dingshifuyinTmp = holdingItem.getDingshifuyin();
                    String dingshifuyinString = dingshifuyinTmp == null ? "0" : dingshifuyinTmp.toString();

                    floatingProfit += PbSTD.StringToValue(fdykString);
                    dingshifuying += PbSTD.StringToValue(dingshifuyinString);
                } else {
                    //合计
                    holdingItem.setFDYK(String.format("%.2f", floatingProfit));
                    // Total row, for example two holdings of 120.50 and -30.25 give "90.25". The
                    // total reflects only rows above it in this pass.
                    holdingItem.setDingshifuyin(String.format("%.2f", dingshifuying));
                    refreshMaps.put(PbSTD.IntToString(i), true);
                }
            }
        }

        // Only on-screen rows are redrawn, which avoids rebuilding the whole list on every quote
        // push.
        int firstIndex = mCCListView.getFirstVisiblePosition();
        int lastIndex = mCCListView.getLastVisiblePosition();

        // When the list is at the very top all header views are on screen, otherwise one is
        // counted. This offset maps a data index to a child index.
        int headerViewCount = mCCListView.getHeaderViewsCount();
        int headViewNum = 0;
        if (headerViewCount > 0) {
            if (firstIndex != 0) {
                headViewNum = 1;
            } else {
                headViewNum = headerViewCount;
            }
        }

        // 通知适配器刷新可见范围内的数据
        int minIndex = Math.max(firstIndex, 0);
        // The range is clamped to the data size, so positions past the last row are skipped.
        int maxIndex = Math.min(lastIndex + 1, holdingList.size());

        for (int i = minIndex; i >= 0 && i < holdingList.size() && i < maxIndex; i++) {
            Boolean needRefresh = refreshMaps.get(PbSTD.IntToString(i));
            if (needRefresh != null && needRefresh == true) {
                // Example: with one header, firstIndex 4 and data row 5, the child index is 5 + 1
                // - 4 = 2.
                View convertView = mCCListView.getChildAt(i + headViewNum - firstIndex);
                if (convertView != null) {
                    // The returned view is ignored; the call relies on the adapter writing the
                    // row's new values into the existing convertView.
                    adapter.getView(i, convertView, mCCListView);
                }
            }
        }
    }

    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {

    }

    @Override
    public void onScrollToMiddle() {
        // Both arrows show while there are more columns to either side.
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToLeftEdge() {
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToRightEdge() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScrollStoped() {

    }

    /**
     * Applies theme colour IDs to the tab bar, header background, column titles and divider; needs
     * contentView already inflated.
     */
    public void initViewColors() {
        //顶部条
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.rl_qh_cc_tab, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.lLayout_order_list_header, "c_22_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_contract, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.qh_jy_kcky, "c_1_10");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.qh_jy_ky, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_average_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_fudongyingku, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_yinglijiacha, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_fuyingbili, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_baozhengjin, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_cangweibl, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_dingshifuying, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_tas_num, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider, "c_4_12");
    }

    /**
     * The tas column header is shown only when the last row (the total row) has an in-transit
     * count above 0. A null count leaves the visibility as it was, and a failure here is swallowed
     * so the data is still passed to the adapter, including null or empty lists.
     */
    public void loadListData(ArrayList<PbFutureOption> datas) {
        try {
            if (datas != null && datas.size() > 0) {
                PbFutureOption futureOption = datas.get(datas.size() - 1);
                CharSequence tasNum = futureOption.getTASNum();
                if (tasNum != null) {
                    String tasNumStr = tasNum.toString();
                    int tasNumInt = PbSTD.StringToInt(tasNumStr);
                    if (tasNumInt > 0) {
                        headView.findViewById(R.id.tv_tas_num).setVisibility(View.VISIBLE);
                    } else {
                        headView.findViewById(R.id.tv_tas_num).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
        }

        adapter.setDatas(datas);
    }

    public void notifyDataSet() {
        adapter.notifyDataSetChanged();
    }

    public void resetCurrentIndex() {
        // -1 clears the checked row, and the full notify redraws every row without the highlight.
        adapter.setCheckedIndex(-1);
        adapter.notifyDataSetChanged();
    }

    /**
     * Drops quote refreshes during a drag; the idle callback then asks for a new push, so values
     * catch up afterwards.
     */
    public void updateListView(ArrayList<PbCodeInfo> codeInfoList) {
        // 如果正在滚动则直接返回
        if (scrolling) {
            return;
        }
        refreshFloatingProfit(codeInfoList);
    }
}
