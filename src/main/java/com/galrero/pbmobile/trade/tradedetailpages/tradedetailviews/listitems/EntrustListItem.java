/*
 * Binds one row of an order list showing name, direction, price, filled and total quantity,
 * status, time and a remark. It also wires two action buttons to the shared Handler. assignViews
 * caches the child views from the layout in getViewResId and applies theme colours, so the setters
 * must follow it. setEntrustStateName decides per row which buttons appear: a cancel button that
 * posts the row index via CancelTransactionListener, and tvGaiJia, which posts the row's JSON via
 * PbGaiJiaListener. The caller tracks the expanded row through changeDropMenuState.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listeners.CancelTransactionListener;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listeners.PbGaiJiaListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONObject;

public class EntrustListItem extends BaseViewHolder<FragmentActivity> {

    /**
     * Receives the messages posted by both button listeners created in setEntrustStateName.
     */
    public Handler handler;
    public TextView mTvGaiJia;
    public LinearLayout qh_trade_wt_layout;
    public PbAutoScaleTextView tvEntrustName;
    public TextView tvDirection;
    public TextView tvPrice;
    public TextView tvQuantity;
    public TextView tvEntrustState;
    public TextView tvCancelTransaction;
    public LinearLayout llDropMenu;
    public TextView tvTime;
    public PbAutoScaleTextView tvInfo;
    public LinearLayout llEntrustItemContainer;
    public View line_top;
    public View lineBottom;

    public EntrustListItem(FragmentActivity context, Handler handler) {
        super(context);
        this.handler = handler;
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_qh_wt_listview_item;
    }

    @Override
    public void assignViews(View v) {
        qh_trade_wt_layout     = (LinearLayout) findViewById(R.id.qh_trade_wt_layout);
        tvEntrustName      = (PbAutoScaleTextView) findViewById(R.id.pb_tv_qh_wtname);
        tvDirection        = (TextView) findViewById(R.id.pb_tv_qh_fx);
        tvPrice        = (TextView) findViewById(R.id.pb_tv_qh_jiage);
        tvQuantity         = (TextView) findViewById(R.id.pb_tv_qh_shuliang);
        tvEntrustState            = (TextView) findViewById(R.id.pb_tv_qh_zt);
        tvCancelTransaction  = (TextView) findViewById(R.id.pb_tv_qh_cedan);
        mTvGaiJia             = (TextView) findViewById(R.id.pb_tv_qh_gaijia);
        llDropMenu         = (LinearLayout) findViewById(R.id.pb_rl_info_xiala);
        tvTime             = (TextView) findViewById(R.id.tv_qh_wt_time);
        tvInfo             = (PbAutoScaleTextView) findViewById(R.id.tv_qh_wt_info);
        // Same id as qh_trade_wt_layout, so both fields hold the same view;
        // setContainerLayoutParam therefore resizes the themed background layout.
        llEntrustItemContainer = (LinearLayout) findViewById(R.id.qh_trade_wt_layout);
        line_top = findViewById(R.id.line_top);
        lineBottom = findViewById(R.id.line_bottom);

        initViewColors();
    }

    public void initViewColors() {
        qh_trade_wt_layout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
        tvEntrustName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvQuantity.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        llDropMenu.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));

        tvTime.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        tvInfo.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        line_top.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        lineBottom.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));

        // Both buttons use square-cornered "c_6_3" rectangles, not the rounded shapes
        // CancellableListItem uses.
        tvCancelTransaction.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(1.0F, "c_6_3", "c_6_3"));
        mTvGaiJia.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(1.0F, "c_6_3", "c_6_3"));
    }

    /**
     * Returns rowIndex and shows llDropMenu when it equals the caller's current index; otherwise
     * it hides the menu and returns -1. For example, 2 and 2 give 2, while 2 and 4 give -1.
     */
    public int changeDropMenuState(int currentDropMenuIndex, int rowIndex) {
        if (currentDropMenuIndex == rowIndex) {
            currentDropMenuIndex = rowIndex;
            llDropMenu.setVisibility(View.VISIBLE);
        } else {
            currentDropMenuIndex = -1;
            llDropMenu.setVisibility(View.GONE);
        }
        return currentDropMenuIndex;
    }

    public void setContainerLayoutParam(ViewGroup.LayoutParams tableView) {
        llEntrustItemContainer.setLayoutParams(tableView);
    }

    public TextView getDirection() {
        return tvDirection;
    }

    public void setDirection(CharSequence daif) {
        tvDirection.setText(daif);
    }

    /**
     * Sets colour then text; the one-argument overload keeps whatever colour the view already has.
     */
    public void setDirection(CharSequence daif, int color) {
        tvDirection.setTextColor(color);
        tvDirection.setText(daif);
    }

    public void setEntrustName(String wtname) {
        tvEntrustName.setText(wtname);
    }

    public void setPrice(String wtjgStr) {
        tvPrice.setText(wtjgStr);
    }

    /**
     * Floors both values to whole numbers and shows "filled/total". For example, "3.0" and "5"
     * give "3/5", with "3" in the up colour and "/5" in the general text colour, while "5" and
     * "5.0" give plain "5/5". If conversion throws NumberFormatException, the raw strings are
     * compared and shown as they are.
     */
    public void setQuantity(String cjsl, String wtsl) {
        try {

            cjsl = String.valueOf((int) Math.floor(PbSTD.StringToDouble(cjsl)));
            wtsl = String.valueOf((int) Math.floor(PbSTD.StringToDouble(wtsl)));

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        String denggao;
        denggao = cjsl + "/" + wtsl;

        // The comparison uses the floored strings, so "5.0" against "5" counts as equal and gets
        // no colouring.
        if (!cjsl.equalsIgnoreCase(wtsl)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(denggao);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(PbThemeManager.getInstance().getUpColor());
            ForegroundColorSpan blackSpan = new ForegroundColorSpan(PbThemeManager.getInstance().getGeneralTextColor());
            builder.setSpan(redSpan, 0, cjsl.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(blackSpan, cjsl.length(), denggao.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvQuantity.setText(builder);

        } else {
            tvQuantity.setText(denggao);
        }
    }

    /**
     * The three cases are exclusive and checked in order. allCanceled hides both buttons and
     * colours the status in the up colour. Otherwise canCancelEntrust shows the cancel button with
     * the general colour. Failing both, both buttons are hidden and the status takes the down
     * colour. Fresh listeners are attached on each call, so the posted rowIndex and jsonObj match
     * the latest binding.
     */
    public void setEntrustStateName(String wtzt, int rowIndex, boolean allCanceled, boolean canCancelEntrust, JSONObject jsonObj, Context dialog, boolean dszEntrust) {

        tvEntrustState.setText(PbViewTools.getWtztName(wtzt));
        if (allCanceled) {
            tvCancelTransaction.setVisibility(View.GONE);
            tvEntrustState.setTextColor(PbThemeManager.getInstance().getUpColor());
            mTvGaiJia.setVisibility(View.GONE);
        } else if (canCancelEntrust) {
            tvEntrustState.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
            tvCancelTransaction.setVisibility(View.VISIBLE);
            tvCancelTransaction.setOnClickListener(new CancelTransactionListener(rowIndex, this, handler));
            // The second button appears only for dszEntrust rows whose "isTAS" value parses to
            // something other than 2. jsonObj is dereferenced here, so it must be non-null on this
            // path.
            if (dszEntrust) {
                boolean bool = true;
                int isTAS = PbSTD.StringToInt(jsonObj.getAsString("isTAS"));

                if (isTAS == 2) {
                    bool = false;
                }
                if (bool) {
                    mTvGaiJia.setVisibility(View.VISIBLE);
                    mTvGaiJia.setOnClickListener(new PbGaiJiaListener(handler, jsonObj, dialog));
                } else {
                    mTvGaiJia.setVisibility(View.GONE);
                }
            } else {
                mTvGaiJia.setVisibility(View.GONE);
            }
        } else {
            tvEntrustState.setTextColor(PbThemeManager.getInstance().getDownColor());
            tvCancelTransaction.setVisibility(View.GONE);
            mTvGaiJia.setVisibility(View.GONE);
        }
    }

    /**
     * Prefixes a fixed label to the raw time string.
     */
    public void setEntrustTime(String wtsj) {
        tvTime.setText("委托时间：" + wtsj);
    }

    /**
     * A null or empty remark clears the text instead of showing the label alone.
     */
    public void setExtraInfo(String remarkInfo) {
        if (TextUtils.isEmpty(remarkInfo)) {
            tvInfo.setText("");
        } else {
            tvInfo.setText("备注：" + remarkInfo);
        }
    }
}
