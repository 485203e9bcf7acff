/*
 * Feeds a RecyclerView with a day-grouped trade log held in one flattened list, where sortList
 * turns each PbLogDay into a date header row followed by its records in reverse order. updateData
 * replaces the list and appendData swaps one day's rows in at either end, and both redraw
 * everything. Log rows ask the LoadMessageInterface callback for loading state and boundary dates,
 * which decide whether the progress line shows that more can be fetched. The date getters let
 * scroll code report which day is visible.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrero.pbkit.tradelog.PbLogDay;
import com.galrero.pbkit.tradelog.PbLogRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbProgressLineViewWithText;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PbTradeLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only the ordinals matter: LOG is 0, which matches RecyclerView's default view type, and DATE
     * is 1.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_LOG,
        ITEM_TYPE_DATE
    }

    public Context mContext;
    public ArrayList<PbLogRecord> list;
    public final LayoutInflater mLayoutInflater;
    public LoadMessageInterface loadMessage;

    public PbTradeLogAdapter(Context context, LoadMessageInterface loadMessage) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        list = new ArrayList<>();
        this.loadMessage = loadMessage;
    }

    /**
     * Supplied by the owner to report paging state; bindRecord compares its dates with the dates
     * of the outer rows.
     */
    public interface LoadMessageInterface {
        String getFirstDate();
        String getLastDate();
        boolean isLoading();
    }

    public void updateData(PbLogDay logDay) {
        setList(logDay);
        notifyDataSetChanged();
    }

    /**
     * Rows already carrying logDay's date, its header included, are dropped first so reloading a
     * day never duplicates it; true puts the new day at the top, false at the bottom.
     */
    public void appendData(PbLogDay logDay, boolean isAddAfterList) {
        appendList(logDay, isAddAfterList);
        notifyDataSetChanged();
    }

    private void setList(PbLogDay logDay) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();
        if (logDay != null) {
            list.addAll(sortList(logDay, true));
        }
    }

    private void appendList(PbLogDay logDay, boolean isAddAfterList) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (logDay != null) {
            list.removeIf(record -> record.date.equals(logDay.date));
            if (isAddAfterList)
                list.addAll(0, sortList(logDay, true));
            else
                list.addAll(sortList(logDay, true));
        }
    }

    /**
     * Copies the records, appends a header carrying the day's date, then reverses, so records [a,
     * b, c] become [header, c, b, a]. A null day gives an empty list, and a null record list gives
     * just the header.
     */
    private ArrayList<PbLogRecord> sortList(PbLogDay logDay, boolean isAddDate) {
        ArrayList<PbLogRecord> result = new ArrayList<>();
        if (logDay != null) {
            List<PbLogRecord> recordList = logDay.recordList;
            if (recordList != null) {
                result.addAll(recordList);
            }

            if (isAddDate) {
                PbLogDateOnly item = new PbLogDateOnly();
                item.date = logDay.date;
                result.add(item);
            }
            Collections.reverse(result);
        }

        return result;
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows report DATE (1); all others fall through to the default 0, which
        // onCreateViewHolder treats as LOG.
        if (list.get(position) instanceof PbLogDateOnly) {
            return PbTradeLogAdapter.ITEM_TYPE.ITEM_TYPE_DATE.ordinal();
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        if (list == null)
            return 0;
        return list.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE.ITEM_TYPE_LOG.ordinal()) {
            View view = mLayoutInflater.inflate(R.layout.pb_my_logs_progress_item, parent, false);
            return new ContentViewHolder(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.pb_my_logs_date_item, parent, false);
            return new DateViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PbLogRecord record = list.get(position);
        if (holder instanceof ContentViewHolder) {
            // Position 0 is expected to be the first day's header, so the first log row sits at 1;
            // a row that is both first and last is handled as last in bindRecord.
            boolean isFirstRecord = position == 1;
            boolean isLastRecord = position == list.size() - 1;
            ((ContentViewHolder) holder).bindRecord(isFirstRecord, isLastRecord, record);
        } else if (holder instanceof DateViewHolder) {
            ((DateViewHolder) holder).bindDate(record, position);
        }
    }

    /**
     * Each returns an empty string on an empty list; the top row is normally a day header.
     */
    public String getFirstRecordDate() {
        if (list != null && list.size() > 0)
            return list.get(0).date;
        return "";
    }

    public String getLastRecordDate() {
        if (list != null && list.size() > 0)
            return list.get(list.size() - 1).date;
        return "";
    }

    /**
     * Negative bounds clamp to 0. Then scrollState 1 picks the top visible row, 2 the bottom row
     * and any other value the middle, e.g. start 3 and end 8 give 3 + 5 / 2 = 5. An inverted or
     * out-of-range window falls back to the first row.
     */
    public String getVisibleRecordDate(int start, int end, int scrollState) {
        if (list == null || list.size() == 0)
            return "";
        if (start < 0) {
            start = 0;
        }
        if (end < 0) {
            end = 0;
        }

        if ((start >= 0) && start <= end && end < getItemCount()) {
            if (scrollState == 1)
                return list.get(start).date;
            else if (scrollState == 2)
                return list.get(end).date;
            else {
                int middle = start + (end - start) / 2;
                return list.get(middle).date;
            }
        }
        return list.get(0).date;
    }

    public class PbLogDateOnly extends PbLogRecord {
        // PbLogRecord的子类，仅作为日期行展示
    }

    public class DateViewHolder extends RecyclerView.ViewHolder {
        private final TextView dateText;

        public DateViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.pb_log_date);
        }

        /**
         * Shows the formatted year-month-day, two spaces, then the weekday; a non-header record or
         * a null date leaves the text as it was.
         */
        public void bindDate(PbLogRecord record, int index) {

            if (record instanceof PbLogDateOnly) {
                PbLogDateOnly day = (PbLogDateOnly) record;
                if (day != null && day.date != null) {
                    String strYMD = PbViewTools.getChineseDate(day.date);
                    String strWeek = PbViewTools.getWeek(day.date);
                    dateText.setText(strYMD + "  " + strWeek);
                }

            }
        }

    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        public final PbProgressLineViewWithText progressLine;

        public ContentViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            progressLine = itemView.findViewById(R.id.pb_log_progress_dash_line);
        }

        /**
         * The last row's more-indicator is on when its date differs from getFirstDate, and the
         * first row's when it differs from getLastDate; inner rows never show it.
         */
        public void bindRecord(boolean isFirstRecord, boolean isLastRecord, PbLogRecord record) {
            progressLine.setStyle(isFirstRecord, isLastRecord);
            progressLine.setLoading(loadMessage.isLoading());
            if (isLastRecord) {
                progressLine.setHasMore(!record.date.equals(loadMessage.getFirstDate()));
            } else if (isFirstRecord) {
                progressLine.setHasMore(!record.date.equals(loadMessage.getLastDate()));
            } else {
                progressLine.setHasMore(false);
            }
            if (record != null) {
                progressLine.setTimeContent(record.time, record.content);
                progressLine.requestLayout();


            }
        }
    }


}
