/*
 * A popup that lists the positions so the user can pick one to reverse. showWindow rebuilds the
 * rows, measures them, and places the popup so its bottom meets the anchor's top. updateOptions
 * clears and rebuilds every row from mOptions, so updatePush and onThemeChanged redraw by calling
 * it after changing the data or the colours. Tapping a row dismisses the popup before the listener
 * receives that row's position.
 */
package com.galrero.pbmobile.customui.quick;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * The positions of the panel's contract, shown above the quick-trade panel when 反手 is tapped:
 * one row each with side, quantity, average price and floating profit; tapping a row reverses
 * that position (the listener). Quotes pushed while it shows refresh the profits.
 */
public class PbQuickTradeChicangPop extends PopupWindow {

    /**
     * Receives the tapped position; it is called after the popup is already dismissed.
     */
    public interface OnChiCangSelected {
        void onSelected(PbFutureOption option);
    }

    public Context mContext;
    public OnChiCangSelected mListener;
    public LinearLayout mList;
    public ArrayList<PbFutureOption> mOptions = new ArrayList<>();

    public PbQuickTradeChicangPop(Context context, OnChiCangSelected listener) {
        super(context);
        mContext = context;
        mListener = listener;
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        setContentView(mList);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_22_4")));
        // With outside touches enabled and focus taken, a tap outside the popup or the back key
        // closes it.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /** Shows the rows just above the anchor (the panel). */
    public void showWindow(ArrayList<PbFutureOption> options, View anchor) {
        updateOptions(options);
        // A width of at most the anchor's and an unspecified height give the height the rows need
        // before showing. The popup's y is the anchor's top minus that height; for example, a top
        // at 1200 with rows 300 px high puts it at 900.
        mList.measure(View.MeasureSpec.makeMeasureSpec(anchor.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - mList.getMeasuredHeight());
    }

    public void updateOptions(ArrayList<PbFutureOption> options) {
        // Null becomes an empty list. A non-null list is kept as given, so the caller's later
        // changes to it show on the next rebuild.
        mOptions = options == null ? new ArrayList<>() : options;
        mList.removeAllViews();
        for (PbFutureOption option : mOptions) {
            // Null entries and entries with no quote code get no row, but they stay in mOptions.
            if (option == null || option.getHqCode() == null) {
                continue;
            }
            TextView row = new TextView(mContext);
            int pad = PbViewTools.dip2px(mContext, 10);
            row.setPadding(pad, pad, pad, pad);
            row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // The side comes from getMMBZ: true shows 多 in the up colour, false shows 空 in the
            // down colour.
            row.setText(option.getHyName() + "  " + (option.getMMBZ() ? "多" : "空") + " " + option.getCcNum()
                    + "  均价 " + option.getAveragePrice() + "  浮盈 " + option.getFDYK() + "  反手");
            row.setTextColor(option.getMMBZ() ? PbThemeManager.getInstance().getUpColor()
                    : PbThemeManager.getInstance().getDownColor());
            // The lambda captures this row's option, so each row reverses its own position.
            row.setOnClickListener(v -> {
                dismiss();
                if (mListener != null) {
                    mListener.onSelected(option);
                }
            });
            mList.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void onThemeChanged() {
        // The rows are rebuilt as well, so their side colours pick up the new theme.
        setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_22_4")));
        updateOptions(mOptions);
    }

    /** A new quote of the contract: the floating profits are worked out again. */
    public void updatePush(PbCodeInfo codeInfo, PbStockRecord record) {
        // The rows are rebuilt after PbTradeUtils handles mOptions, so they show the values it
        // leaves in that list.
        PbTradeUtils.updateContractChicangPush(mOptions, codeInfo, record);
        updateOptions(mOptions);
    }
}
