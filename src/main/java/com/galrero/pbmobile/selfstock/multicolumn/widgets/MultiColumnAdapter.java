/*
 * Feeds the multi-column self-stock RecyclerView, with one row per BasicInfoBean. setBasicData
 * copies the list and rebuilds a map from a "market_contract" key to row index, which
 * getPositionInList uses. Every position reports the same view type from IPViewType, so the whole
 * list switches between trend rows (type 1000) and k-line rows. On bind, basic info is applied
 * first, then trend or k-line data from SelfStockDataManager is attached and requested again when
 * missing or flagged for refresh. setIPViewType must run before layout and setSelfStockDataManager
 * before binding, since the type and per-row data are read through them.
 */
package com.galrero.pbmobile.selfstock.multicolumn.widgets;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.selfstock.multicolumn.MultiColumnSelfStockActivity;
import com.galrero.pbmobile.selfstock.multicolumn.data.BasicInfoBean;
import com.galrero.pbmobile.selfstock.multicolumn.data.KLineDataBean;
import com.galrero.pbmobile.selfstock.multicolumn.data.SelfStockDataManager;
import com.galrero.pbmobile.selfstock.multicolumn.data.TrendDataBean;
import com.galrero.pbmobile.selfstock.multicolumn.view.MultiColumnItemKLineViewHolder;
import com.galrero.pbmobile.selfstock.multicolumn.view.MultiColumnItemTrendViewHolder;
import com.galrero.pbmobile.selfstock.multicolumn.view.MultiColumnItemViewHolder;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiColumnAdapter extends RecyclerView.Adapter<MultiColumnItemViewHolder> {

    public SelfStockDataManager selfStockDataManager;
    public IPViewType ipdata;
    public List<BasicInfoBean> basicData;

    /**
     * Zero means row heights are left as the layout defines them; see setHolderHeight.
     */
    public int totalHeight = 0;
    public int defaultItemHeight = PbViewTools.dip2px(100);
    public int defaultIndexItemHeight = PbViewTools.dip2px(112);

    public final static int NOT_IN_LIST = -1;

    /**
     * Static, so the column counts are shared by all adapter instances.
     */
    public static int defaultColumns = 6; //默认一个屏幕最多展示6个Item
    public static int defaultIndexColumns = 5; //默认一个屏幕最多展示5个Item

    public HashMap<String, Integer> contractPositionMap;

    /**
     * Market id comes first, e.g. market 1 and contract "600000" give "1_600000", so the same
     * contract id in two markets maps to two keys.
     */
    private String makeKey(String contractId, short marketId) {
        return marketId + "_" + contractId;
    }

    /**
     * Returns NOT_IN_LIST both when setBasicData has not run yet and when the key is unknown.
     */
    public int getPositionInList(String contract, short marked) {

        if (null != contractPositionMap && null != contractPositionMap.get(makeKey(contract, marked))) {
            return contractPositionMap.get(makeKey(contract, marked));
        } else {
            return NOT_IN_LIST;
        }
    }

    public interface IPViewType {
        int getViewType();
    }

    /**
     * The position is ignored, so all rows share one view type at any time.
     */
    @Override
    public int getItemViewType(int position) {
        return ipdata.getViewType();
    }

    public void setIPViewType(IPViewType data) {
        ipdata = data;
    }

    /**
     * The static isShowIndex flag on the activity picks the taller threshold.
     */
    public int getDefaultItemHeight() {

        if (MultiColumnSelfStockActivity.isShowIndex) {
            return defaultIndexItemHeight;
        } else {
            return defaultItemHeight;
        }
    }

    private int getColumnNumberInOnePage() {
        int columnNumberInOnePage;
        if (MultiColumnSelfStockActivity.isShowIndex) {
            columnNumberInOnePage = defaultIndexColumns;
        } else {
            columnNumberInOnePage = defaultColumns;
        }
        return columnNumberInOnePage;
    }

    /**
     * One fewer than getColumnNumberInOnePage, used when a full page of rows would be too short.
     */
    private int getLessColumnNumberInOnePage() {
        int LessColumnNumberInOnePage;
        if (MultiColumnSelfStockActivity.isShowIndex) {
            LessColumnNumberInOnePage = defaultIndexColumns;
        } else {
            LessColumnNumberInOnePage = defaultColumns;
        }
        LessColumnNumberInOnePage--;
        return LessColumnNumberInOnePage;
    }

    /**
     * Integer division truncates. Example with defaultItemHeight 300 px: totalHeight 1500 gives
     * 1500/6 = 250, which is not above 300, so 1500/5 = 300 is used; totalHeight 2400 gives 400
     * directly. The fallback result is not checked again.
     */
    private int getItemHeight() {
        int height = totalHeight / getColumnNumberInOnePage();
        if (height <= getDefaultItemHeight()) {
            height = totalHeight / getLessColumnNumberInOnePage();
        }
        return height;
    }

    public void setSelfStockDataManager(SelfStockDataManager selfStockDataManager) {
        this.selfStockDataManager = selfStockDataManager;
    }

    /**
     * Items are copied into the adapter's own list, so later edits to the caller's list do not
     * show; this method does not notify the RecyclerView.
     */
    public void setBasicData(List<BasicInfoBean> basicDataList) {
        if (basicData == null) {
            basicData = new ArrayList<>();
        }
        basicData.clear();
        basicData.addAll(basicDataList);
        createPositionMap(basicDataList);
    }


    /**
     * Indices follow the same order as basicData, so they match adapter positions. For a duplicate
     * key, the later index overwrites the earlier one.
     */
    private void createPositionMap(List<BasicInfoBean> basicDataList) {

        if (null == contractPositionMap) {
            contractPositionMap = new HashMap<>();
        }

        contractPositionMap.clear();
        int position = 0;
        for (BasicInfoBean temp : basicDataList) {

            contractPositionMap.put(makeKey(temp.contractId, temp.marketId), position);
            position++;
        }
    }

    /**
     * The manager's trend list is indexed by adapter position, so it has to stay aligned with
     * basicData.
     */
    private TrendDataBean getTrend(int position) {
        if (selfStockDataManager == null) {
            return null;
        }

        return selfStockDataManager.getTrendList().get(position);
    }

    private KLineDataBean getKLine(int position) {
        if (selfStockDataManager == null) {
            return null;
        }
        // The current view type doubles as the key selecting which k-line list to read.
        int cycle = ipdata.getViewType();

        return selfStockDataManager.getKLineList(cycle).get(position);
    }

    /**
     * Out-of-range positions yield null instead of throwing, which sends onBindViewHolder to the
     * placeholder path.
     */
    private BasicInfoBean getBasicData(int position) {
        if (basicData == null || basicData.size() < 1
                || position > (basicData.size() - 1)) {
            return null;
        }

        return basicData.get(position);
    }

    @Override
    public MultiColumnItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 1000 gets a trend holder; every other value gets a k-line holder. Both are returned
        // as MultiColumnItemViewHolder.
        if (viewType == 1000) {
            return new MultiColumnItemTrendViewHolder(parent);
        } else {
            return new MultiColumnItemKLineViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(MultiColumnItemViewHolder holder, final int position) {

        // Empty rows skip both the height change and the data requests.
        BasicInfoBean basicBean = getBasicData(position);
        if (basicBean == null) {
            holder.resetInitStatus();
            return;
        }
        // Height is set before data is bound, so the row is sized for the current totalHeight.
        setHolderHeight(holder);

        holder.setBasicInfo(basicBean);

        int type = ipdata.getViewType();
        if (type == 1000) {
            TrendDataBean trendBean = getTrend(position);
            // A request goes out when no trend is held or a refresh is flagged. Clearing the flag
            // right after stops the next bind from requesting again.
            if (trendBean.trend == null || trendBean.refresh) {
                if (null != selfStockDataManager && null != basicBean) {
                    selfStockDataManager.requestContractTrend(basicBean, position);
                    trendBean.refresh = false;
                    PbLog.d("SelfStockDataManager", " request trend data. position:" + position);
                }
            }

            MultiColumnItemTrendViewHolder trendHolder = (MultiColumnItemTrendViewHolder) holder;

            // The holder receives trendBean.trend as it stands here, which may still be null on
            // the first bind.
            trendHolder.setTrendLineData(trendBean.trend);
            PbLog.d("SelfStockDataManager", " set trend data. position:" + position);
            trendHolder.updateData(basicBean.contractInfo);
        } else {
            KLineDataBean kLineDataBean = getKLine(position);
            // Same request-then-clear pattern as the trend branch, with the view type passed along
            // as the cycle key.
            if (kLineDataBean.kLineRecords == null || kLineDataBean.refresh) {
                if (null != selfStockDataManager && null != basicBean) {
                    selfStockDataManager.requestContractKLine(basicBean, position, type);
                    kLineDataBean.refresh = false;
                    PbLog.d("SelfStockDataManager", " request kline data. position:" + position);
                }
            }

            MultiColumnItemKLineViewHolder trendHolder = (MultiColumnItemKLineViewHolder) holder;
            // getKLineCycle converts the view type into the cycle value the holder expects, while
            // getKLine used the raw type.
            int cycle = selfStockDataManager.getKLineCycle(type);
            trendHolder.setKLineData(cycle, kLineDataBean);
            PbLog.d("SelfStockDataManager", " set kline data. position:" + position);
            trendHolder.updateData(basicBean.contractInfo);
        }

    }

    /**
     * notifyDataSetChanged rebinds every visible row, so setHolderHeight applies the new height.
     */
    public void setTotalHeight(int height) {
        totalHeight = height;
        notifyDataSetChanged();
    }

    /**
     * LayoutParams are edited in place and then set again so the view lays out with the new
     * height.
     */
    private void setHolderHeight(MultiColumnItemViewHolder holder) {
        if (totalHeight > 0) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.height = getItemHeight();
            holder.itemView.setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() {
        // Zero before the first setBasicData call.
        return basicData == null ? 0 : basicData.size();
    }

}
