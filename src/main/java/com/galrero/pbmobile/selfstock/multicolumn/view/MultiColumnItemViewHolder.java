/*
 * Fills one row of the multi-column list from a BasicInfoBean, or shows dash placeholders when no
 * data is present. The constructor inflates the row layout and caches its child views in public
 * fields so the adapter and subclasses can reach them. The adapter calls resetInitStatus for empty
 * rows and setBasicInfo for filled ones, and both redraw the price-container border so a recycled
 * row keeps it. Text colors come from theme color ids or from the bean, while the high and low
 * values are formatted from the contract data by field id.
 */
package com.galrero.pbmobile.selfstock.multicolumn.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.selfstock.multicolumn.data.BasicInfoBean;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class MultiColumnItemViewHolder extends RecyclerView.ViewHolder {

    public TextView contractNameLine01;
    public TextView currentPrice;
    public TextView highPrice;
    public TextView lowPrice;
    public TextView incrementPercentage;
    public TextView incrementAbs;
    public FrameLayout trendChartContainer;
    public View ll_background_self_multi_item;
    public View high_low_price_ll_item;

    /**
     * Border width in dp; it goes through PbViewTools.dip2pxF every time the border shape is
     * built.
     */
    public final static float Border_Width = 0.7f;

    public MultiColumnItemViewHolder(ViewGroup parent) {

        // attachToRoot is false because RecyclerView attaches the item view itself, and attaching
        // it here would give the view a parent twice.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.pb_selfstock_multicolumn_rv_item_new, parent, false));

        ll_background_self_multi_item = findChildView(R.id.ll_background_self_multi_item);
        contractNameLine01 = findChildView(R.id.tv_contract_name_line1);
        currentPrice = findChildView(R.id.tv_current_price);
        incrementAbs = findChildView(R.id.tv_increase_abs);
        incrementPercentage = findChildView(R.id.tv_increase_percentage);
        trendChartContainer = findChildView(R.id.time_trend_chart);
        highPrice = findChildView(R.id.tv_price_high);
        lowPrice = findChildView(R.id.tv_price_low);
        high_low_price_ll_item = findChildView(R.id.high_low_price_ll_item);
    }

    /**
     * The generic return lets each field be assigned without a cast; findViewById yields null when
     * the id is absent from the inflated layout.
     */
    private <T extends View> T findChildView(@IdRes int id) {
        return itemView.findViewById(id);
    }

    /**
     * The null check lets the reset path run even if a layout lacks one of these views;
     * setBasicInfo calls the views directly without this guard.
     */
    private void setTextAndColor(TextView tv, String value, int color) {
        if (tv == null) {
            return;
        }
        tv.setText(value);
        tv.setTextColor(color);
    }

    /**
     * Only text, text colors and the border are reset; the row background, the high/low strip
     * background and the chart container keep whatever a previous bind left.
     */
    public void resetInitStatus() {

        setTextAndColor(contractNameLine01, "----", PbThemeManager.getInstance().getColorById("c_1_6"));
        setTextAndColor(currentPrice, "----.--", PbThemeManager.getInstance().getColorById("c_1_8"));
        setTextAndColor(incrementAbs, "----", PbThemeManager.getInstance().getColorById("c_1_8"));
        setTextAndColor(incrementPercentage, "----", PbThemeManager.getInstance().getColorById("c_1_8"));
        setTextAndColor(highPrice, "----", PbThemeManager.getInstance().getColorById("c_21_2"));
        setTextAndColor(lowPrice, "----", PbThemeManager.getInstance().getColorById("c_21_2"));

        // The container is looked up on each call rather than cached in a field.
        View priceRl = findChildView(R.id.pb_multi_left_price_container);
        //边框
        priceRl.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(
                PbViewTools.dip2pxF(Border_Width), "c_4_1", "c_24_9"));
    }

    /**
     * A null bean falls back to the placeholder state, so callers may pass null.
     */
    public void setBasicInfo(BasicInfoBean basicBean) {
        if (basicBean == null) {
            resetInitStatus();
            return;
        }

        View priceRl = findChildView(R.id.pb_multi_left_price_container);
        //边框
        priceRl.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(
                PbViewTools.dip2pxF(Border_Width), "c_4_1", "c_24_9"));

        ll_background_self_multi_item.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_5_9"));
        contractNameLine01.setText(basicBean.contractNameLine01);
        contractNameLine01.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        incrementPercentage.setText(basicBean.incrementPercentage);
        // All three quote texts share basicBean.currentPriceColor, so they always show the same
        // color.
        incrementPercentage.setTextColor(basicBean.currentPriceColor);
        incrementAbs.setText(basicBean.incrementNum);
        incrementAbs.setTextColor(basicBean.currentPriceColor);
        currentPrice.setText(basicBean.currentPrice);
        currentPrice.setTextColor(basicBean.currentPriceColor);


        high_low_price_ll_item.setBackgroundColor(PbThemeManager.getInstance()
                .getColorById("c_24_7"));
        // Field id 4 is resolved against contractInfo with biaodiInfo also passed in; the text and
        // its color both use id 4, so they stay consistent.
        String lowPriceStr = PbViewTools.getStringByFieldID(basicBean.contractInfo,
                4, basicBean.biaodiInfo);
        lowPrice.setText(lowPriceStr);
        lowPrice.setTextColor(PbViewTools.getPankouColor(basicBean.contractInfo,
                4));

        // Same pattern with field id 3 for the high-price view.
        String highPriceStr = PbViewTools.getStringByFieldID(basicBean.contractInfo,
                3, basicBean.biaodiInfo);
        highPrice.setText(highPriceStr);
        highPrice.setTextColor(PbViewTools.getPankouColor(basicBean.contractInfo,
                3));

    }
}
