/*
 * Variant of the slope diagram for spread orders: it swaps in spread bitmaps, a fixed R2 colour,
 * new label offsets and a "锁定价差" label. It always shows the monitor label and uses monitorPrice
 * itself as its text.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbSpreadPathView extends PbSlopePathView {

    public PbSpreadPathView(Context context) {
        super(context);

        // The flag is set after the base constructor, where setParams has already run
        // updateDisplayTexts, so monitorPrice is assigned directly afterwards.
        setStartMonitorWhenCreated(true);
        monitorPrice = "确认时的最新价";
    }

    public PbSpreadPathView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setStartMonitorWhenCreated(true);
        monitorPrice = "确认时的最新价";
    }

    @Override
    public int getR2BGColor() {
        return PbThemeManager.getInstance().getColorById("c_21_4");
    }

    @Override
    public void setSlopeBitmap(){
        if (fallback) {
            slopeBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.pb_con_slope_fallback_spread);
        } else {
            slopeBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.pb_con_slope_bounce_spread);
        }
    }

    @Override
    public int getIdentifierTextLeft() {
        return (int) (PbViewTools.dip2px(200) * getHeightRatio());
    }

    @Override
    public int getIdentifierTextTop() {
        return (int) (PbViewTools.dip2px(fallback ? 0 : 88) * getHeightRatio());
    }

    @Override
    public String getTotalPriceString() {
        return "锁定价差 " + grandTotalPrice;
    }

    @Override
    public float getR1Top() {
        return PbViewTools.dip2px(fallback ? 40 : 50) * getHeightRatio();
    }

    @Override
    public float getR2Top() {
        return PbViewTools.dip2px(fallback ? 64 : 25) * getHeightRatio();
    }

    @Override
    public String getMonitorPrice() {
        return monitorPrice;
    }

    @Override
    public float getR2Left() {
        return PbViewTools.dip2px(245) * getHeightRatio();
    }

    @Override
    public void setMonitorPrice(String monitorPrice) {
        this.monitorPrice = monitorPrice;
        invalidate();
    }

}
