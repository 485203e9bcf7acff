/*
 * Panel of indicator names for one chart area, rebuilt by updateData from the area's
 * IPAbsIndexData. The names are placed in rows of four equal cells, and the last row is padded
 * with blank cells. A tap highlights the cell, switches the area to that index and then tells the
 * listener. getTotalHeight gives the height that the rows need.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.customui.render.index.IPAbsIndexData;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexBean;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * Panel under a K-line chart that lists the indicators an area can show, four to a row; a tap
 * switches the area to that indicator and tells the listener.
 */
public class PbIndexSelectionPanel extends LinearLayout {

    public static final int COLUMNS = 4;
    public static final int ROW_HEIGHT_DP = 44;

    public IPAbsIndexData mIndexInfo;
    public boolean mIsOption;
    public boolean mPortrait;
    public OnClickListener mListener;
    public ArrayList<TextView> mItems = new ArrayList<>();
    /**
     * -1 means that no cell is highlighted.
     */
    public int mSelection = -1;

    public PbIndexSelectionPanel(Context context, IPAbsIndexData indexInfo, boolean isOption, boolean portrait) {
        super(context);
        mIndexInfo = indexInfo;
        mIsOption = isOption;
        mPortrait = portrait;
        setOrientation(VERTICAL);
    }

    public void updateData() {
        removeAllViews();
        mItems.clear();
        // Without index data the list is empty, so no rows are added.
        ArrayList<PbIndexBean> beans = mIndexInfo != null ? mIndexInfo.getIndexBeans() : new ArrayList<PbIndexBean>();
        LinearLayout row = null;
        for (int i = 0; i < beans.size(); i++) {
            // A new row starts at every fourth item, that is at i = 0, 4, 8 and so on.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight()));
            }
            final int position = i;
            TextView item = new TextView(getContext());
            PbIndexBean bean = beans.get(i);
            // A null bean still gets a cell, with empty text, so that cell positions keep matching
            // the bean indices passed to switchIndex.
            item.setText(bean == null ? "" : bean.IndexId);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelection(position);
                    mIndexInfo.switchIndex(position);
                    if (mListener != null) {
                        mListener.onClick(v);
                    }
                }
            });
            row.addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mItems.add(item);
        }
        if (row != null) {
            // Pads the last row with blank views so its cells keep the width of full rows. With 6
            // beans, k runs 2 and 3 and adds two blanks; with a multiple of four, k starts at 0
            // and nothing is added.
            for (int k = beans.size() % COLUMNS; k > 0 && k < COLUMNS; k++) {
                row.addView(new View(getContext()), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        }
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_1"));
        // Highlights the index that the data currently shows.
        setSelection(mIndexInfo != null ? mIndexInfo.getIndexPosition() : -1);
    }

    public int rowHeight() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROW_HEIGHT_DP, getResources().getDisplayMetrics());
    }

    public int getTotalHeight() {
        // Rounds the row count up and uses at least one row: 5 items give 2 rows, which is 88 dp.
        int rows = (mItems.size() + COLUMNS - 1) / COLUMNS;
        return Math.max(rows, 1) * rowHeight();
    }

    public void setViewOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public void setSelection(int position) {
        mSelection = position;
        for (int i = 0; i < mItems.size(); i++) {
            // Only the cell at position gets the highlight colour. A position of -1 or out of
            // range leaves every cell in the normal colour.
            mItems.get(i).setTextColor(PbThemeManager.getInstance().getColorById(i == position ? "c_23_1" : "c_21_1"));
        }
    }
}
