/*
 * Shows the locally stored trade log as a scrolling list of records grouped by day, with a header
 * naming the day in view. loadAllLogs fills logDays from PbLogWriter, and dayIndex marks the day
 * being loaded or shown; the last entry is loaded first. loadLogOfDay reads a day from the writer
 * asynchronously when it has no cached records or is today, and showLogList then replaces or
 * appends the adapter data. Pull-to-refresh moves to the following day, reaching the bottom moves
 * to the preceding one, and a calendar popup jumps to any listed day. isLoading keeps loads from
 * overlapping, and isRefreshLoad decides whether the swipe spinner and the end-of-list toast
 * follow that state.
 */
package com.galrero.pbmobile.trade;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.tradelog.PbLogDay;
import com.galrero.pbkit.tradelog.PbLogRecord;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.CalendarView.PbCalendarWindow;
import com.galrero.pbmobile.customui.PbDefaultUIHandler;
import com.galrero.pbmobile.customui.PbImageView;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.trade.conditionalorder.PbTradeLogAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

public class PbTradeLogDetailActivity extends PbBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Polling period in milliseconds for refreshRunnable, also used as its first delay.
     */
    public final int RefreshInterval = 5000;
    public RecyclerView recyclerView;
    public PbSwipeRefresh swipeRefresh;
    public LinearLayoutManager layoutManager;

    public PbTradeLogAdapter adapter;


    public PbTextView dateText;
    public PbImageView dateSelector;

    public int firstVisiblePosition;
    public int lastVisiblePosition;
    /**
     * Index into logDays of the day being targeted; loads, header updates and the calendar's
     * checked day all read it, so it must stay within logDays' bounds whenever hasCurrentDay is
     * relied on.
     */
    public int dayIndex;
    public String lastUpdateTime;
    public List<PbLogDay> logDays;
    public boolean isLoading;
    /**
     * True for pull-to-refresh and older-day loads, false for auto-refresh polling; only when true
     * does setLoadDataStatus drive the spinner and showLogList show the "no more content" toast.
     */
    public boolean isRefreshLoad;
    public boolean autoRefresh;
    public PbCalendarWindow calendarWindow;
    /**
     * Polls the writer: lastUpdateTime is only set when today's log is loaded, so a matching
     * update time means nothing new was written. A null time or any change triggers loadNewerLogs.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            String time = PbLogWriter.getInstance().getUpdateTime();
            if (time != null && time.equals(lastUpdateTime)) {
                PbLog.d(PbLogWriter.TAG, " --- no new record---:");
            } else {
                PbLog.d(PbLogWriter.TAG, " --- get new record---:");
                loadNewerLogs();
            }
            // Reschedules itself on every run, so polling continues until onDestroy clears the
            // handler.
            mBaseHandler.postDelayed(refreshRunnable, RefreshInterval);
        }
    };
    public String lastFoundDate = "";


    /**
     * Linear search for the first entry whose date equals the given one; on a match it moves
     * dayIndex, rewrites the header and remembers the date for updateIndex. With no match or a
     * null date it returns null and leaves dayIndex and the header unchanged.
     */
    private PbLogDay findLogDay(String date) {
        PbLog.d(PbLogWriter.TAG, " --- findLogDay ---: " + date);
        if (logDays != null) {
            for (int i = 0; i < logDays.size(); i++) {
                PbLogDay logDay = logDays.get(i);
                if (logDay != null && logDay.date.equals(date)) {
                    this.dayIndex = i;
                    dateText.setText(formatDayTitle(logDay));
                    lastFoundDate = date;
                    PbLog.d(PbLogWriter.TAG, " index change:" + dayIndex + " logDay:" + logDay.date);
                    return logDay;
                }
            }
        }
        return null;
    }

    /**
     * Only reached through the calendar, which is created only after hasCurrentDay confirmed
     * logDays is non-null.
     */
    private ArrayList<String> getAllDayDates() {
        ArrayList<String> dates = new ArrayList<>();
        for (PbLogDay day : logDays) {
            dates.add(day.date);
        }
        return dates;
    }

    private String getCurrentDate() {
        if (hasCurrentDay()) {
            return logDays.get(dayIndex).date;
        }
        return "";
    }


    /**
     * Today's entry gets the "今日" label after its date; every other day gets its weekday instead.
     */
    private String formatDayTitle(PbLogDay day) {
        if (day == null) {
            return "";
        }
        String chineseDay = day.getChineseDate();
        if (chineseDay.equals(PbLogDay.getTodayChinese())) {
            return chineseDay + "   " + "今日";
        }
        return chineseDay + "   " + day.getWeek();
    }

    /**
     * The incoming list is copied into the existing logDays list instead of replacing the field. A
     * load callback still pending from before then sees a different object at its index and skips
     * writing its result.
     */
    private void onAllLogsLoaded(ArrayList<PbLogDay> logDays) {
        if (logDays == null || logDays.size() == 0) {
            PbLog.d(PbLogWriter.TAG, " --- onGetAllLocalLogs ---: empty");
            PbToastUtils.showToast("账号未登录或者没有日志！");
        } else {
            PbLog.d(PbLogWriter.TAG, " --- onGetAllLocalLogs ---:");
            for (PbLogDay item : logDays) {
                PbLog.d(PbLogWriter.TAG, " date:" + item.date);
            }
        }
        if (this.logDays == null) {
            this.logDays = new ArrayList<>();
        }
        this.logDays.clear();
        if (logDays != null) {
            this.logDays.addAll(logDays);
        }
        // Starts at the last entry; when the list is empty dayIndex keeps its old value and
        // refreshCurrentLog stops at its hasCurrentDay check.
        if (this.logDays.size() > 0) {
            dayIndex = this.logDays.size() - 1;
        }
        refreshCurrentLog();
    }


    /**
     * 加载所有列表数据
     */
    private void loadAllLogs() {
        PbLog.d(PbLogWriter.TAG, " --- getAllLogs ---:");
        // The writer's callback is not assumed to arrive on the main thread, so the result is
        // handed to onAllLogsLoaded through runOnUiThread before views are touched.
        PbLogWriter.getInstance().getAllLocalLogFiles(false, new PbLogWriter.LogFutureInterface() {
            @Override
            public void onGetAllLocalLogs(ArrayList<PbLogDay> logDays) {
                runOnUiThread(() -> {
                    PbLog.d(PbLogWriter.TAG, " --- onGetAllLocalLogs ---:" + Thread.currentThread().getName());
                    onAllLogsLoaded(logDays);
                });
            }

            @Override
            public void onGetLogOfDay(PbLogDay logDay) {

            }
        });
    }


    private boolean hasPreviousDay() {
        return logDays != null && !logDays.isEmpty() &&
                dayIndex - 1 >= 0 && dayIndex - 1 < logDays.size();
    }


    private boolean hasNextDay() {
        return logDays != null && !logDays.isEmpty() &&
                dayIndex + 1 >= 0 && dayIndex + 1 < logDays.size();
    }

    /**
     * 上一天日志
     */
    private void loadPrevious() {
        PbLog.d(PbLogWriter.TAG, " --- loadPrevious ---: ");
        setLoadDataStatus(true);
        // With no earlier day the loading flag is cleared and the adapter is redrawn; the adapter
        // reads isLoading through LoadMessageInterface.
        if (!hasPreviousDay()) {
            setLoadDataStatus(false);
            adapter.notifyDataSetChanged();
        } else if (dayIndex - 1 >= 0) {
            dayIndex--;
            appendLog(false);
        }
    }

    /**
     * 下一天日志
     */
    private void loadNext() {
        PbLog.d(PbLogWriter.TAG, " --- loadNext ---: ");
        setLoadDataStatus(true);
        if (logDays == null) {
            setLoadDataStatus(false);
            return;
        }
        // At the last entry dayIndex stays put and that same day is appended again, which rereads
        // it when it is today. Example: with 3 days, dayIndex 2 stays 2 while dayIndex 1 becomes
        // 2.
        if (dayIndex == logDays.size() - 1) {
            dayIndex = logDays.size() - 1;
        } else if (dayIndex + 1 < logDays.size()) {
            dayIndex++;
        }
        appendLog(true);
    }

    private void appendLog(boolean next) {
        PbLog.d(PbLogWriter.TAG, " --- appendLog ---: next:" + next);
        loadLogOfDay(true, next);
    }

    //加载某天日志
    private PbLogDay loadLogOfDay(boolean append, boolean next) {
        PbLog.d(PbLogWriter.TAG, " --- getLogOfDay ---:");
        if (!hasCurrentDay()) {
            setLoadDataStatus(false);
            return null;
        }
        PbLogDay logDay = logDays.get(dayIndex);
        List<PbLogRecord> records = logDay.recordList;
        // Today is always reread because new records may have been written since it was cached;
        // past days with records are shown straight from logDays.
        if (records == null || records.isEmpty() || logDay.isToday()) {
            // The index is captured now because dayIndex may move before the callback runs.
            final int requestIndex = dayIndex;
            PbLogWriter.getInstance().getLogFromDay(logDay.date, new PbLogWriter.LogFutureInterface() {
                @Override
                public void onGetLogOfDay(PbLogDay loadedDay) {
                    runOnUiThread(() -> {
                        PbLog.d(PbLogWriter.TAG, " --- onGetLogOfDay ---:" + Thread.currentThread().getName());
                        if (loadedDay != null) {
                            if (loadedDay.isToday()) {
                                // Records the newest record time so refreshRunnable can tell
                                // whether the writer has more.
                                lastUpdateTime = loadedDay.getLastRecordTime();
                            }
                            PbLog.d(PbLogWriter.TAG, " --- onGetLogOfDay ---:" + loadedDay.date + " updateTime:" + lastUpdateTime);
                        } else {
                            PbLog.d(PbLogWriter.TAG, " --- onGetLogOfDay ---:empty");
                        }
                        // Stores loadedDay at the index the load was requested for, only when it
                        // is not null and that slot still holds the requested day.
                        if (loadedDay != null && requestIndex < logDays.size()
                                && logDays.get(requestIndex) == logDay) {
                            logDays.set(requestIndex, loadedDay);
                        }
                        showLogList(loadedDay, append, next);
                    });
                }

                @Override
                public void onGetAllLocalLogs(ArrayList<PbLogDay> logDays) {
                }
            });
        } else {
            showLogList(logDay, append, next);
            PbLog.d(PbLogWriter.TAG, " --- getLogOfDay ---: return cached log, do not update from local file");
        }
        return logDay;
    }

    private void saveDayCopy(PbLogDay logDay, String date) {
        // The date is changed on the clone, so logDay itself is not modified here.
        PbLogDay logDayCopy = (PbLogDay) logDay.clone();
        logDayCopy.date = date;
        PbLogWriter.getInstance().saveDayFile(logDayCopy);
    }

    private boolean hasCurrentDay() {
        return logDays != null && !logDays.isEmpty() &&
                dayIndex >= 0 && dayIndex < logDays.size();
    }

    private void placeholderForDay(PbLogDay logDay) {

    }


    private RecyclerView.OnScrollListener createScrollListener() {
        return new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Visible positions are cached here; isAtBottom compares the cached value, so it
                // reflects the last scroll.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int childCount = layoutManager.getChildCount();
                int itemCount = layoutManager.getItemCount();
                // Only when the list is longer than the rows on screen is the header re-synced to
                // the visible records.
                if (!isLoading && itemCount > childCount) {
                    updateIndex(null);
                }
                if (swipeRefresh.canLoad() && !isLoading) {
                    loadOlderLogs();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            }
        };
    }

    private void loadNewerLogs() {
        // Polling loads run without the spinner and without the end-of-list toast.
        isRefreshLoad = false;

        // Re-anchors dayIndex to the date of the adapter's first record before stepping forward,
        // so the step starts from what is displayed.
        findLogDay(adapter.getFirstRecordDate());
        loadNext();
    }

    private void loadOlderLogs() {
        isRefreshLoad = true;

        // Anchors on the last record shown, so loadPrevious steps back from the oldest displayed
        // day.
        findLogDay(adapter.getLastRecordDate());
        loadPrevious();
    }

    @Override
    public void onRefresh() {
        // Spinner follows the load, and reaching the final day shows the "no more content" toast.
        isRefreshLoad = true;
        findLogDay(adapter.getFirstRecordDate());
        loadNext();
    }

    private boolean isAtTop() {
        int itemCount = layoutManager.getItemCount();
        int childCount = layoutManager.getChildCount();
        return childCount > 0 && firstVisiblePosition <= 3;
    }

    /**
     * Example: with 20 items, true only when lastVisiblePosition is 19 and at least one child is
     * attached.
     */
    private boolean isAtBottom() {
        int itemCount = layoutManager.getItemCount();
        int childCount = layoutManager.getChildCount();
        return childCount > 0 && lastVisiblePosition == (itemCount - 1);
    }

    private View getRootView() {
        return findViewById(R.id.pb_log_activity_rl);
    }

    @Override
    public void onDestroy() {
        // Clears every pending message, including refreshRunnable, so polling stops with the
        // activity.
        mBaseHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // Order matters: the layout must exist before initView finds views, and loadAllLogs needs
        // the adapter and header initView creates.
        setContentView(R.layout.pb_my_trade_log_activity);
        initData();
        initView();
        loadAllLogs();
    }

    private void updateIndex(String date) {
        // With no date given (null or empty), the date is taken from the records currently visible
        // on screen.
        if (TextUtils.isEmpty(date)) {
            date = adapter.getVisibleRecordDate(layoutManager.findFirstVisibleItemPosition(),
                    layoutManager.findLastVisibleItemPosition(), 1);
        }
        PbLog.d(PbLogWriter.TAG, " --- updateIndex ---:  new date:" + date);
        // Skips the search and header update when the visible day has not changed since the last
        // match.
        if (lastFoundDate != null && lastFoundDate.equals(date)) {
            PbLog.d(PbLogWriter.TAG, " --- updateIndex ---:  same day with last find day" + lastFoundDate);
            return;
        }
        findLogDay(date);
    }

    private void refreshCurrentLog() {
        PbLog.d(PbLogWriter.TAG, " --- updateDateLog ---:");
        loadLogOfDay(false, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
        initHandler();
        // The auto-refresh poll only starts when autoRefresh is already true here.
        if (autoRefresh) {
            mBaseHandler.postDelayed(refreshRunnable, RefreshInterval);
        }
    }

    private void initView() {
        processTitle(v -> finish(), getString(R.string.IDS_TradeLogRecord));
        recyclerView = findViewById(R.id.pb_my_trade_log_recyclerview);
        dateText = findViewById(R.id.pb_my_log_date);
        dateSelector = findViewById(R.id.pb_my_log_date_selector);
        swipeRefresh = findViewById(R.id.refreshing_container);
        swipeRefresh.setOnRefreshListener(this);
        dateSelector.setOnClickListener(v -> showCalendar());
        adapter = new PbTradeLogAdapter(this, new PbTradeLogAdapter.LoadMessageInterface() {
            @Override
            public String getFirstDate() {
                // Both date callbacks return an empty string when no days are loaded.
                return logDays != null && logDays.size() > 0 ? logDays.get(0).date : "";
            }

            @Override
            public String getLastDate() {
                return logDays != null && logDays.size() > 0 ?
                        logDays.get(logDays.size() - 1).date : "";
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        //设置布局管理器
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        //设置adapter
        recyclerView.setAdapter(adapter);
        // Before the first layout these are the layout manager's no-position value, until the
        // first scroll updates them.
        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        recyclerView.addOnScrollListener(createScrollListener());

        //设置刷新控件颜色
        swipeRefresh.setColorSchemeColors(PbThemeManager.getInstance().getColorById("c_1_1"));
        swipeRefresh.setOnLoadListener(new PbSwipeRefresh.OnLoadListener() {

            @Override
            public boolean isBottom() {
                return isAtBottom();
            }

            @Override
            public void onLoad() {
                // Ignored while a load is running, so pulls at the bottom cannot start overlapping
                // loads.
                if (!isLoading) {
                    loadOlderLogs();
                }
            }
        });
    }

    private void initHandler() {
        mBaseHandler = new PbDefaultUIHandler();
        mPagerId = 802030;
        mOwner = 802030;
        mReceiver = 802030;
    }

    private void showLogList(PbLogDay logDay, boolean append, boolean next) {
        // Clears the loading flag first so the next scroll or pull can start another load.
        setLoadDataStatus(false);
        if (append) {
            PbLog.d(PbLogWriter.TAG, " ---showLogListOfDay append log ---: next:" + next);
            adapter.appendData(logDay, next);
        } else {
            PbLog.d(PbLogWriter.TAG, " ---showLogListOfDay set log ---:");
            adapter.updateData(logDay);
            // Replacing the list scrolls back to its first row.
            recyclerView.scrollToPosition(0);
        }
        // Only an appended forward step in a refresh load that has reached the final entry reports
        // that nothing newer exists.
        if (append && next && isRefreshLoad && !hasNextDay()) {
            PbToastUtils.showToast("没有更多内容了！");
        }
        // A null day falls back to the visible records for the header date.
        updateIndex(logDay != null ? logDay.date : null);
    }

    private void showCalendar() {
        if (hasCurrentDay()) {
            // Created once and reused; its callbacks read logDays and dayIndex at call time, so
            // later reloads are still reflected.
            if (calendarWindow == null) {
                calendarWindow = new PbCalendarWindow(this, new PbCalendarWindow.DaySelection() {
                    @Override
                    public ArrayList<String> getAllDays() {
                        return getAllDayDates();
                    }

                    @Override
                    public String getCheckDay() {
                        return getCurrentDate();
                    }

                    @Override
                    public void onDaySelected(String date) {
                        selectDay(date);
                    }
                });
                calendarWindow.setOutsideTouchable(true);
            }
            calendarWindow.showAtLocation(getRootView(),
                    Gravity.BOTTOM, 0, 0);
        } else {
            PbToastUtils.showToast("账号未登录或者没有日志！");
        }
    }

    /**
     * findLogDay moves dayIndex to the chosen day, and refreshCurrentLog then replaces the list
     * with that day.
     */
    private void selectDay(String date) {
        PbLogDay logDay = findLogDay(date);
        if (logDay == null) {
            PbToastUtils.showToast("找不到当天日志:" + date);
        } else {
            refreshCurrentLog();
        }
    }
    /**
     * Updates the flag the adapter and scroll listener read; the swipe spinner is only toggled for
     * refresh loads.
     */
    public void setLoadDataStatus(boolean isLoading) {
        this.isLoading = isLoading;
        if (isRefreshLoad){
            swipeRefresh.setRefreshing(isLoading);
        }
    }
}
