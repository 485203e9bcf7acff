/*
 * Panel that shows the intraday trend of one day picked from a list of dates. setDays clears the
 * index and requests the chosen day. The arrows step the index by one: they move the follower
 * first, then request the new day through historyRequest. Close notifies the follower and hides
 * the panel. setTrendData creates the embedded trend view once, and that view takes its base price
 * from the follower for the current index. startLoading blanks the chart while a request is
 * pending, and updateHistoryView redraws it when data has arrived.
 */
package com.galrero.pbmobile.customui.render.trendview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.render.IPTrendHistoryEvent;
import com.galrero.pbmobile.customui.render.PbFFView;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 历史分时窗：在日 K 线上长按后打开，显示十字线所在那天的分时。标题行可翻到前一天、后一天
 * （K 线的十字线随之移动）或关闭；基准价取该日前一根 K 线的收盘。
 */
public class PbFFTrendHistory extends LinearLayout {

    /**
     * 向行情要某一天（yyyymmdd）的分时
     */
    public interface HistoryRequest {
        void requestTrendOfSomeday(int date);
    }

    public HistoryRequest historyRequest;
    public IPTrendHistoryEvent follower;
    public ArrayList<Integer> days = new ArrayList<>();
    public int currentIndex = -1;
    public PbTextView titleView;
    public PbTextView prevView;
    public PbTextView nextView;
    public PbTextView closeView;
    public PbFFTrendView trendView;
    public LinearLayout header;

    public PbFFTrendHistory(Context context) {
        this(context, null);
    }

    public PbFFTrendHistory(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Hidden until showWindow is called.
        setVisibility(View.GONE);
        header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        prevView = createHeaderText("◀");
        titleView = createHeaderText("");
        nextView = createHeaderText("▶");
        closeView = createHeaderText("✕");
        header.addView(prevView);
        header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(nextView);
        header.addView(closeView);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, PbViewTools.dip2px(context, 30)));
        prevView.setOnClickListener(v -> moveBy(-1));
        nextView.setOnClickListener(v -> moveBy(1));
        closeView.setOnClickListener(v -> {
            if (follower != null) {
                follower.quitHistoryMode();
            }
            closeWindow();
        });
    }

    private PbTextView createHeaderText(String text) {
        PbTextView view = new PbTextView(getContext());
        view.setText(text);
        view.setTextSize(14);
        view.setGravity(Gravity.CENTER);
        view.setPbTextColor("c_21_1");
        int padding = PbViewTools.dip2px(getContext(), 10);
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    public void setTrendData(IPTrendData trendData) {
        if (trendView != null) {
            // Later calls only swap the data source, so the trend view is added to the layout a
            // single time.
            trendView.ipData = trendData;
            return;
        }
        trendView = new PbFFTrendView(getContext(), trendData) {
            @Override
            public int getLastBase() {
                // With no follower, no index, or a zero base from the follower, the view falls
                // back to the base price of the stock record.
                if (follower != null && currentIndex >= 0) {
                    int base = follower.getTrendLastBase(currentIndex);
                    if (base != 0) {
                        return base;
                    }
                }
                return super.getLastBase();
            }
        };
        addView(trendView, new LayoutParams(LayoutParams.MATCH_PARENT, PbViewTools.dip2px(getContext(), 200)));
    }

    public void setHistoryRequestImpl(HistoryRequest request) {
        historyRequest = request;
    }

    public void setFollower(IPTrendHistoryEvent follower) {
        this.follower = follower;
    }

    /**
     * 可看的日期（K 线顺序）及当前所在的下标
     */
    public void setDays(ArrayList<Integer> historyDays, int index) {
        days = historyDays != null ? historyDays : new ArrayList<>();
        // Clearing currentIndex first lets the duplicate check in requestHistoryTrends pass even
        // when the new index equals the old one.
        currentIndex = -1;
        requestHistoryTrends(index);
    }

    /**
     * 同一天不重复请求
     */
    public void requestHistoryTrends(int index) {
        // Out-of-range indices and the day already shown are ignored; with 5 days, index -1 or 5
        // does nothing.
        if (index < 0 || index >= days.size() || index == currentIndex) {
            return;
        }
        currentIndex = index;
        titleView.setText(PbFFView.formatYYYYMMDD(days.get(index)));
        // The arrows are disabled at the ends: with 5 days, index 0 turns prev off and leaves next
        // on, and index 4 does the opposite.
        prevView.setEnabled(index > 0);
        nextView.setEnabled(index < days.size() - 1);
        if (historyRequest != null) {
            historyRequest.requestTrendOfSomeday(days.get(index));
        }
    }

    private void moveBy(int step) {
        int index = currentIndex + step;
        if (index < 0 || index >= days.size()) {
            return;
        }
        if (follower != null) {
            // The follower is moved before the new day is requested.
            follower.moveToIndex(index);
        }
        requestHistoryTrends(index);
    }

    public void startLoading() {
        if (trendView != null) {
            // Clearing records and slots together leaves an empty chart, and index lookups return
            // -1 until new data is loaded.
            trendView.drawRecords.clear();
            trendView.drawSlots = new int[0];
            trendView.invalidate();
        }
    }

    public void updateHistoryView() {
        if (trendView != null) {
            trendView.updateData();
        }
    }

    public void showWindow() {
        setVisibility(View.VISIBLE);
    }

    public void closeWindow() {
        setVisibility(View.GONE);
        // Resetting the index lets the same day be requested again the next time the panel opens.
        currentIndex = -1;
    }
}
