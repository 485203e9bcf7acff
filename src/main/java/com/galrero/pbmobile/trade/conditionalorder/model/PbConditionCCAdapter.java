/*
 * Binds a list of PbFutureOption positions to ListView rows, one row per element, with a name
 * column and a set of value columns inside a horizontal scroll view. A newly inflated row fixes
 * its column widths as fractions of the screen width and hands its scroll view to the shared
 * PbOnHScrollListener; a recycled row reuses the ViewHolder cached in its tag. Every bind resets
 * the theme colours, texts and visibilities, so a recycled row keeps nothing from its previous
 * item. A tap on a row toggles checkedIndex through CCOnClickListener and then passes that row's
 * item to the IPCCData listener. setDatas swaps the list, reads tasCount from its last element and
 * redraws.
 */
package com.galrero.pbmobile.trade.conditionalorder.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.home.PbOnHScrollListener;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConditionCCView;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbConditionCCAdapter extends BaseAdapter {

    public Context mContext;
    public Handler handler;
    public ArrayList<PbFutureOption> mDatas;
    /**
     * Position of the checked row, or -1 when none is checked; only setCheckedIndex and the row
     * click listener change it.
     */
    public int checkedIndex = -1;
    public PbConditionCCView.IPCCData clickListener;
    public PbOnHScrollListener hScrollListener;
    /**
     * Parsed TAS number of the last element passed to setDatas; a value above zero shows the TAS
     * column in every row, and zero or below hides it.
     */
    public int tasCount = 0;
    public DisplayMetrics screenMetrics;
    /**
     * Row heights in pixels, read once from dimension resources: height50 is used for option rows
     * that show the bottom expiry strip, height40 for all other rows.
     */
    public int height40;
    public int height50;

    /**
     * Screen metrics and both row heights are read once here, so getView does no resource lookups
     * for them; the list is kept by reference and may be null.
     */
    public PbConditionCCAdapter(Context context, ArrayList<PbFutureOption> list, Handler handler, PbOnHScrollListener listener) {
        mContext = context;
        mDatas = list;
        this.handler = handler;
        hScrollListener = listener;
        screenMetrics = PbViewTools.getScreenSize(mContext);
        height40 = (int) mContext.getResources().getDimension(R.dimen.pb_hq_qq_height40dp);
        height50 = (int) mContext.getResources().getDimension(R.dimen.pb_hq_qq_height50dp);
    }

    public void setViewClickListener(PbConditionCCView.IPCCData listener) {
        clickListener = listener;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    /**
     * Any other value is stored as given, including -1. With three rows, index 2 is ignored and
     * the previous checked index stays. With an empty list getCount() - 1 is -1, so a call with -1
     * is ignored too.
     */
    public void setCheckedIndex(int index) {
        if (index == getCount() - 1) { // the last row cannot be checked
            return;
        }
        checkedIndex = index;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list throws from ArrayList.get; a null list yields null, which
        // getView treats as a row with nothing to bind.
        return mDatas == null ? null : mDatas.get(position);
    }

    public ArrayList<PbFutureOption> getDatas() {
        return mDatas;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an id names a slot in the current list rather
        // than a particular position record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View item = convertView;
        // First use of a row view: the layout is inflated, every child view is looked up once into
        // a ViewHolder stored as the view's tag, and the column widths are fixed; later binds of
        // the same view skip all of this.
        if (item == null) {
            synchronized (this) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // With a null parent the layout params of the XML root are not applied; only the
                // child params adjusted below are changed.
                item = inflater.inflate(R.layout.pb_con_cc_listview_item, null);

                PbObserverCHScrollView mHScrollView = item.findViewById(R.id.item_scroll);
                // Each new row's scroll view is registered with the shared listener; when the
                // adapter was built without a listener, the row's scroll view is not registered
                // anywhere.
                if (hScrollListener != null) {
                    hScrollListener.addHViews(mHScrollView);
                }
                holder.nameLayout = item.findViewById(R.id.llayout_name);
                holder.directionIcon = item.findViewById(R.id.iv_qh_cc_fx);
                holder.nameText = item.findViewById(R.id.tv_qh_name);
                holder.qhqqNameText = item.findViewById(R.id.tv_qhqq_name);
                holder.ccLayout = item.findViewById(R.id.ll_tv_qh_cc);
                holder.ccNumText = item.findViewById(R.id.tv_qh_cc);
                holder.lineText = item.findViewById(R.id.line);
                holder.kyNumText = item.findViewById(R.id.tv_qh_ky);
                holder.averageText = item.findViewById(R.id.tv_average);
                holder.floatingProfitText = item.findViewById(R.id.tv_fudongyingkui_up);
                holder.profitDiffText = item.findViewById(R.id.tv_yinlijiacha);
                holder.profitRatioText = item.findViewById(R.id.tv_fuyinbili);
                holder.marginText = item.findViewById(R.id.tv_baozhengjin);
                holder.positionRatioText = item.findViewById(R.id.tv_cangweibl);
                holder.timedProfitText = item.findViewById(R.id.tv_dingshifuying);
                holder.tasNumText = item.findViewById(R.id.tv_tas_num);
                holder.positionQiIcon = item.findViewById(R.id.image_position_qi);
                holder.positionDateText = item.findViewById(R.id.tv_position_date);
                holder.positionDaysText = item.findViewById(R.id.tv_position_lastdays);
                holder.positionBaoIcon = item.findViewById(R.id.image_position_bao);
                holder.positionBaoText = item.findViewById(R.id.tv_position_bao);
                holder.baozhiIcon = item.findViewById(R.id.img_baozhi);
                holder.menuLayout = item.findViewById(R.id.rlayout_chicang_list_menu);
                holder.itemLayout = item.findViewById(R.id.qq_trade_cc_layout);
                holder.contentLayout = item.findViewById(R.id.llayout_content);
                holder.bottomLayout = item.findViewById(R.id.llayout_qhqq_trade_cc_bottom);
                holder.bottomLine = item.findViewById(R.id.line_bottom);
                // Widths are integer fractions of the screen width minus 20dp. On a 1080px screen
                // where 20dp comes to 60px, rowWidth is 1020: the name column gets 1020*14/40 =
                // 357, the position and average columns 204 each, and each remaining column 255.
                int rowWidth = screenMetrics.widthPixels - PbViewTools.dip2px(mContext, 20);
                ViewGroup.LayoutParams nameLayoutLayoutParams = holder.nameLayout.getLayoutParams();
                nameLayoutLayoutParams.width = rowWidth * 14 / 40;
                holder.nameLayout.setLayoutParams(nameLayoutLayoutParams);
                ViewGroup.LayoutParams ccLayoutLayoutParams = holder.ccLayout.getLayoutParams();
                ccLayoutLayoutParams.width = (rowWidth * 1) / 5;
                holder.ccLayout.setLayoutParams(ccLayoutLayoutParams);
                ViewGroup.LayoutParams averageLayoutParams = holder.averageText.getLayoutParams();
                averageLayoutParams.width = (rowWidth * 1) / 5;
                holder.averageText.setLayoutParams(averageLayoutParams);
                ViewGroup.LayoutParams floatingProfitLayoutParams = holder.floatingProfitText.getLayoutParams();
                floatingProfitLayoutParams.width = (rowWidth * 1) / 4;
                holder.floatingProfitText.setLayoutParams(floatingProfitLayoutParams);
                ViewGroup.LayoutParams profitDiffLayoutParams = holder.profitDiffText.getLayoutParams();
                profitDiffLayoutParams.width = (rowWidth * 1) / 4;
                holder.profitDiffText.setLayoutParams(profitDiffLayoutParams);
                ViewGroup.LayoutParams profitRatioLayoutParams = holder.profitRatioText.getLayoutParams();
                profitRatioLayoutParams.width = (rowWidth * 1) / 4;
                holder.profitRatioText.setLayoutParams(profitRatioLayoutParams);
                ViewGroup.LayoutParams marginLayoutParams = holder.marginText.getLayoutParams();
                marginLayoutParams.width = (rowWidth * 1) / 4;
                holder.marginText.setLayoutParams(marginLayoutParams);
                ViewGroup.LayoutParams positionRatioLayoutParams = holder.positionRatioText.getLayoutParams();
                positionRatioLayoutParams.width = (rowWidth * 1) / 4;
                holder.positionRatioText.setLayoutParams(positionRatioLayoutParams);
                ViewGroup.LayoutParams timedProfitLayoutParams = holder.timedProfitText.getLayoutParams();
                timedProfitLayoutParams.width = (rowWidth * 1) / 4;
                holder.timedProfitText.setLayoutParams(timedProfitLayoutParams);
                ViewGroup.LayoutParams tasNumLayoutParams = holder.tasNumText.getLayoutParams();
                tasNumLayoutParams.width = (rowWidth * 1) / 4;
                holder.tasNumText.setLayoutParams(tasNumLayoutParams);
                item.setTag(holder);
            }
        } else {
            // Recycled view: the holder stored at inflation is reused, so every field that varies
            // by item must be set again on every bind below.
            holder = (ViewHolder) item.getTag();
        }
        final PbFutureOption option = (PbFutureOption) getItem(position);
        // Nothing is bound for a null element, so a recycled view would keep showing its previous
        // contents.
        if (option == null) {
            return item;
        }

        // An element where isQHQQ or isGZQQ is true is drawn as an option row: it uses the second
        // name view, the taller height and the visible bottom strip.
        boolean isQq = option.isQHQQ();
        boolean isGZQQ = option.isGZQQ();
        // Read once per bind and used only to choose the icon below.
        boolean hasZSZYSettings = PbYunJYManager.getInstance(null).hasZSZY(option);

        holder.directionIcon.setImageResource(option.getImage_one());
        holder.nameText.setText(option.getHyName());
        if (isQq || isGZQQ) {
            holder.nameText.setVisibility(View.GONE);
            holder.qhqqNameText.setVisibility(View.VISIBLE);
            holder.qhqqNameText.setText(option.getHyName());
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.qhqqNameText.setVisibility(View.GONE);
            holder.nameText.setText(option.getHyName());
        }

        // The icon slot shows at most one image. A TBBZ of '3' takes the hedge icon, '2' the
        // arbitrage icon, and otherwise the ZSZY icon is shown when hasZSZY is true. A null or
        // empty TBBZ goes straight to the ZSZY test.
        String tbbzText = option.getTBBZ();
        if (null != tbbzText && !tbbzText.isEmpty()) {
            if (tbbzText.equals(String.valueOf('3'))) {//套保
                Drawable drawable = PbThemeManager.getInstance().getDrawableByResourceId("pb_hedge_icon");
                holder.baozhiIcon.setImageDrawable(drawable);
                holder.baozhiIcon.setVisibility(View.VISIBLE);
            } else if (tbbzText.equals(String.valueOf('2'))) {//套利
                Drawable drawable = PbThemeManager.getInstance().getDrawableByResourceId("pb_arbitrage_icon");
                holder.baozhiIcon.setImageDrawable(drawable);
                holder.baozhiIcon.setVisibility(View.VISIBLE);
            } else if (hasZSZYSettings) {//自设止盈止损
                Drawable drawable = PbThemeManager.getInstance().getDrawableByResourceId("pb_zszy_icon");
                holder.baozhiIcon.setImageDrawable(drawable);
                holder.baozhiIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so names line up whether or
                // not an icon is shown.
                holder.baozhiIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            if (hasZSZYSettings) {//自设止盈止损
                Drawable drawable = PbThemeManager.getInstance().getDrawableByResourceId("pb_zszy_icon");
                holder.baozhiIcon.setImageDrawable(drawable);
                holder.baozhiIcon.setVisibility(View.VISIBLE);
            } else {
                holder.baozhiIcon.setVisibility(View.INVISIBLE);
            }
        }
        holder.ccNumText.setText(option.getCcNum());
        holder.kyNumText.setText(option.getKyNum());
        holder.averageText.setText(option.getAveragePrice());
        holder.floatingProfitText.setText(option.getFDYK());
        // The text colour is picked by PbViewTools.getColor from the number parsed out of the
        // displayed text, and the profit difference and timed profit columns below use the same
        // rule; getFDYK must not return null, since toString is called on it.
        int resid = PbViewTools.getColor(PbSTD.StringToValue(option.getFDYK().toString()));
        holder.floatingProfitText.setTextColor(resid);
        holder.profitDiffText.setText(option.getYinlijiacha());
        int profitColor = PbViewTools.getColor(PbSTD.StringToValue(option.getYinlijiacha().toString()));
        holder.profitDiffText.setTextColor(profitColor);
        holder.profitRatioText.setText(option.getFuyinbili());
        holder.marginText.setText(option.getBaozhengjin());
        holder.positionRatioText.setText(option.getCangweibl());
        holder.timedProfitText.setText(option.getDingshifuyin());
        int timedProfitColor = PbViewTools.getColor(PbSTD.StringToValue(option.getDingshifuyin().toString()));
        holder.timedProfitText.setTextColor(timedProfitColor);
        holder.tasNumText.setText(option.getTASNum());

        // tasCount comes from the last element in setDatas, so the TAS column is shown or hidden
        // for all rows together, not per item.
        if (tasCount > 0) {
            holder.tasNumText.setVisibility(View.VISIBLE);
        } else {
            holder.tasNumText.setVisibility(View.GONE);
        }

        // Option rows get the bottom strip with expiry icon, due date and remaining days, and the
        // bao icon and text in that strip are always hidden.
        if (isQq || isGZQQ) {
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.bottomLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
            ViewGroup.LayoutParams itemLayoutLayoutParams = holder.itemLayout.getLayoutParams();
            itemLayoutLayoutParams.height = height50;
            holder.itemLayout.setLayoutParams(itemLayoutLayoutParams);
            holder.positionQiIcon.setBackgroundResource(option.getImage_two());
            holder.positionDateText.setText(option.getDueDate());
            // Seven days or fewer to expiry colours the days text with the theme's up colour: 7
            // days does, while 8 days gets the selected text colour.
            if (option.getDays() <= 7) {
                holder.positionDaysText.setTextColor(PbThemeManager.getInstance().getUpColor());
            } else {
                holder.positionDaysText.setTextColor(PbThemeManager.getInstance().getSelectedTextColor());
            }
            holder.positionDaysText.setText(option.getDueDays());
            holder.positionBaoIcon.setVisibility(View.GONE);
            holder.positionBaoText.setVisibility(View.GONE);
        } else {
            // Non-option rows hide the bottom strip and take the shorter height; the strip's
            // children keep whatever an earlier bind set, since they are hidden along with it.
            holder.bottomLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams itemLayoutLayoutParams = holder.itemLayout.getLayoutParams();
            itemLayoutLayoutParams.height = height40;
            holder.itemLayout.setLayoutParams(itemLayoutLayoutParams);
        }

        // A new listener per bind captures this row's position and replaces any listener left on a
        // recycled view; the name and content areas share it, so a tap on either toggles the same
        // row.
        CCOnClickListener ccOnClickListener = new CCOnClickListener(position);
        holder.nameLayout.setOnClickListener(ccOnClickListener);
        holder.contentLayout.setOnClickListener(ccOnClickListener);

        // The row background depends on the current user's login type: "9" gets c_4_2, while any
        // other type, or no current user, gets c_22_4.
        PbUser pbUser = PbJYDataManager.getInstance().getCurrentUser();
        if (pbUser != null && "9".equals(pbUser.getLoginType())) {
            holder.itemLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));

        } else {
            holder.itemLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
        }

        // Theme colours are applied again on every bind, so each row takes the theme's current
        // values; the menu layout is always hidden here.
        holder.menuLayout.setVisibility(View.GONE);
        holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.qhqqNameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.ccNumText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        holder.lineText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        holder.kyNumText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.averageText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.profitRatioText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.marginText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.positionRatioText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.tasNumText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.positionDateText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.positionBaoText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        item.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        return item;
    }

    /**
     * Replaces the list by reference and redraws. tasCount is updated only when the new list is
     * non-empty and its last element's TAS text is not null; otherwise it keeps its previous
     * value. A last-element TAS text that parses to 3, for example, sets tasCount to 3 and shows
     * the TAS column.
     */
    public void setDatas(ArrayList<PbFutureOption> list) {
        mDatas = list;
        if (mDatas != null && mDatas.size() > 0) {
            PbFutureOption op = mDatas.get(mDatas.size() - 1);
            CharSequence numText = op.getTASNum();
            if (numText != null) {
                tasCount = PbSTD.StringToInt(numText.toString());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Click handler for one row. Tapping the checked row clears the check. Tapping any other row
     * moves the check there, except the last row, which setCheckedIndex ignores, so the old check
     * stays. The IPCCData listener, when one is set, is called with the row's current item either
     * way.
     */
    public class CCOnClickListener implements View.OnClickListener {

        public int position;

        public CCOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (checkedIndex != -1 && checkedIndex == position) {
                checkedIndex = -1;
            } else {
                setCheckedIndex(position);
            }
            if (clickListener != null) {
                clickListener.onItemClicked((PbFutureOption) getItem(position));
            }
        }
    }

    /**
     * Holds the views of one inflated row so getView looks them up only once; getView fills the
     * fields at inflation and only reads them on later binds.
     */
    public static class ViewHolder {
        public LinearLayout nameLayout;
        public ImageView directionIcon;
        public PbAutoScaleTextView nameText;
        public TextView qhqqNameText;
        public LinearLayout ccLayout;
        public TextView ccNumText;
        public TextView lineText;
        public TextView kyNumText;
        public TextView averageText;
        public TextView floatingProfitText;
        public TextView profitDiffText;
        public TextView profitRatioText;
        public TextView marginText;
        public TextView positionRatioText;
        public TextView timedProfitText;
        public TextView tasNumText;
        public ImageView positionQiIcon;
        public TextView positionDateText;
        public TextView positionDaysText;
        public ImageView positionBaoIcon;
        public TextView positionBaoText;
        public RelativeLayout menuLayout;
        public ImageView baozhiIcon;
        public View itemLayout;
        public View bottomLayout;
        public LinearLayout contentLayout;
        public View bottomLine;
    }
}
