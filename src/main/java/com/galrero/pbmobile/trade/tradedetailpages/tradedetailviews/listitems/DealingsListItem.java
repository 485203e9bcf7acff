/*
 * Binds one row of a deal list showing name, direction, price, quantity and time. assignViews
 * caches the child views of the layout from getViewResId and then applies theme colours. The
 * setters only write text, colour or layout params into those cached views, so they must be called
 * after assignViews. The direction's text colour is supplied by the caller rather than taken from
 * the theme.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class DealingsListItem extends BaseViewHolder<Activity> {
    public View rl_qh_cj_tab;
    public TextView tvName;
    public TextView tvDealPrice;
    public TextView tvDealQuantity;
    public TextView tvTime;
    public View container;
    public View line_bottom;
    public TextView tvDirection;

    public DealingsListItem(Activity context) {
        super(context);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_jy_cj_listview_item;
    }

    @Override
    public void assignViews(View v) {
        rl_qh_cj_tab = findViewById(R.id.rl_qh_cj_tab);
        tvName       = (TextView) findViewById(R.id.pb_tv_qh_cjname);
        tvDirection  = (TextView) findViewById(R.id.pb_tv_qh_cj_fx);
        tvDealPrice = (TextView) findViewById(R.id.tv_qh_cj_price);
        tvDealQuantity    = (TextView) findViewById(R.id.pb_tv_qh_cj_shuliang);
        tvTime       = (TextView) findViewById(R.id.tv_qh_cj_time);
        container    = findViewById(R.id.qh_trade_wt_layout);
        line_bottom = findViewById(R.id.line_bottom);

        initViewColors();
    }

    /**
     * tvDirection is left out here because its colour comes from setTradeDirectionColor.
     */
    public void initViewColors() {
        rl_qh_cj_tab.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));

        tvName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvDealPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvDealQuantity.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvTime.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        line_bottom.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
    }

    public void setTradeDirection(CharSequence direction) {
        tvDirection.setText(direction);
    }

    public void setTradeDirectionColor(int color) {
        tvDirection.setTextColor(color);
    }

    /**
     * Replaces the layout params of the view found under qh_trade_wt_layout.
     */
    public void setContainerLayoutParam(ViewGroup.LayoutParams layoutParams) {
        container.setLayoutParams(layoutParams);
    }

    public void setDealName(String name) {
        tvName.setText(name);
    }

    /**
     * Parses the quantity as a double via PbSTD and casts it to int, dropping any fraction: "12.0"
     * shows as "12" and "12.7" as "12".
     */
    public void setDealQuantity(String cjsl) {
        int chengjiaoshuliang = (int) PbSTD.StringToDouble(cjsl);
        cjsl = String.valueOf(chengjiaoshuliang);
        tvDealQuantity.setText(cjsl);
    }

    public void setDealTime(String cjsj) {
        tvTime.setText(cjsj);
    }

    /**
     * The price string is shown exactly as given, with no formatting.
     */
    public void setPrice(String chengjiaojiage) {
        tvDealPrice.setText(chengjiaojiage);
    }

}
