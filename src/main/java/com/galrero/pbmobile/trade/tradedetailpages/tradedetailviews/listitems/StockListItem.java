/*
 * Binds one position row of the trade detail list. assignViews looks up the row's views from
 * pb_qh_cc_listview_item, and the setters then format raw string values and push them into those
 * views. Several setters share the two indicator images, recolouring the gain/loss bar or swapping
 * the direction badge. setItemFuture stores a flag that setFutureDepositAvailable later reads, so
 * it has to be called first for the deposit row and taller bar to appear. Colours come from
 * PbThemeManager's up, down and general text colours.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class StockListItem extends  BaseViewHolder<FragmentActivity> {
    public TextView tvStockQuantity, tvOpenAveragePrice, tvCurrentPrice, tvAvailableAmount, tvFloating, tvOptionDueDate, tvOptionDeposit, tvOptionDueRemainDays;
    public PbAutoScaleTextView tvName;
    public ImageView ivGainLossColorBar, ivShortLongDayDrawable;
    public RelativeLayout rlOptionInfoContainer;
    /**
     * Read by setFutureDepositAvailable and changed only through setItemFuture, so the deposit row
     * stays hidden until that runs.
     */
    public boolean isItemFuture = false;

    public StockListItem(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_qh_cc_listview_item;
    }

    @Override
    public void assignViews(View itemView) {
        // Every setter dereferences these fields, so this lookup has to happen before any of them
        // is called.
        ivGainLossColorBar = (ImageView) findViewById(R.id.iv_gain_loss_indicator);
        ivShortLongDayDrawable = (ImageView) findViewById(R.id.iv_long_short_indicator_drawable);
        tvName = (PbAutoScaleTextView) findViewById(R.id.tv_stock_name);
        tvFloating = (TextView) findViewById(R.id.tv_floating);
        tvOpenAveragePrice = (TextView) findViewById(R.id.tv_open_average_price);
        tvStockQuantity = (TextView) findViewById(R.id.tv_stock_quantity);
        tvCurrentPrice = (TextView) findViewById(R.id.tv_current_price);
        tvAvailableAmount = (TextView) findViewById(R.id.tv_avaliable_amount);

        rlOptionInfoContainer = (RelativeLayout) findViewById(R.id.rl_due_and_deposit_container);
        tvOptionDueDate = (TextView) findViewById(R.id.tv_due_date);
        tvOptionDeposit = (TextView) findViewById(R.id.tv_deposit);
        tvOptionDueRemainDays = (TextView) findViewById(R.id.tv_due_days_left);
    }


    /**
     * Picks the badge from the flag combination. For futures, isShort with isFuTouBao gives
     * pb_kongjin_qh, isShort alone gives pb_kongzuo_qh, isFuTouBao alone gives pb_duojin_qh, and
     * neither gives pb_duozuo_qh. Otherwise isFuTouBao is ignored and isShort alone chooses
     * between pb_kongcang_qh and pb_duocang_qh. The image is made visible first in case it was
     * hidden.
     */
    public void setShortLongDrawableType(boolean isFuture, boolean isShort, boolean isFuTouBao) {
        if (ivShortLongDayDrawable.getVisibility() != View.VISIBLE) {
            ivShortLongDayDrawable.setVisibility(View.VISIBLE);
        }
        int imgRes;
        if (isFuture) {
            if (isShort && isFuTouBao) {
                imgRes = R.drawable.pb_kongjin_qh;
            } else if (isShort) {
                imgRes = R.drawable.pb_kongzuo_qh;
            } else if (isFuTouBao) {
                imgRes = R.drawable.pb_duojin_qh;
            } else {
                imgRes = R.drawable.pb_duozuo_qh;
            }
        } else {
            if (isShort) {
                imgRes = R.drawable.pb_kongcang_qh;
            } else {
                imgRes = R.drawable.pb_duocang_qh;
            }
        }

        ivShortLongDayDrawable.setImageResource(imgRes);
    }

    public void setStockName(String stockName) {
        tvName.setText(stockName);
    }

    public void setOptionDeposit(String deposit) {
        // The shared utility formats the deposit to two decimals before display.
        String out = PbTradeDetailUtils.formatWithDigits(deposit, 2);
        tvOptionDeposit.setText(out);
    }

    public void setStockQuantity(String stockQuantity) {
        tvStockQuantity.setText(stockQuantity);
    }

    /**
     * Parses the string and reformats it with up to three decimals and no grouping separators in
     * the default locale, so "1234.5678" shows as 1234.568 and "12.50" as 12.5.
     */
    public void setOpenAveragePrice(String openAveragePrice) {
        double avgPrice = PbSTD.StringToDouble(openAveragePrice);
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance();
        format.setMaximumFractionDigits(3);
        format.setGroupingUsed(false);

        tvOpenAveragePrice.setText(format.format(avgPrice));
    }

    public void setAvailableAmount(String availableAmount) {
        tvAvailableAmount.setText(availableAmount);
    }

    public void setCurrentPrice(String currentPrice) {
        // Null or empty input shows the placeholder without calling the formatter; anything else
        // is formatted to two decimals.
        String showPrice = "--";
        if (!TextUtils.isEmpty(currentPrice)) {
            showPrice = PbTradeDetailUtils.formatWithDigits(currentPrice, 2);
        }
        tvCurrentPrice.setText(showPrice);
    }

    public void setDueDate(String dueDate) {
        tvOptionDueDate.setText(dueDate);
    }

    public void setOptionRemainDays(int days) {
        // 剩余天数
        if (days < 7) {
            tvOptionDueRemainDays.setTextColor(PbThemeManager.getInstance().getUpColor());
        } else {
            tvOptionDueRemainDays.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        }
        String daysFormat = "剩余" + days + "天";
        // Zero or negative days replace the countdown with a fixed two-line message and keep the
        // up colour set above.
        if (days <= 0) {
            daysFormat = "等待权利方\r\n行权";
        }
        tvOptionDueRemainDays.setText(daysFormat);
    }

    /**
     * Besides storing the flag, shows the due date and remaining-days views for future items and
     * hides them otherwise.
     */
    public void setItemFuture(boolean itemFuture) {
        isItemFuture = itemFuture;
        if (!itemFuture) {
            tvOptionDueDate.setVisibility(View.GONE);
            tvOptionDueRemainDays.setVisibility(View.GONE);
        }else{
            tvOptionDueDate.setVisibility(View.VISIBLE);
            tvOptionDueRemainDays.setVisibility(View.VISIBLE);
        }
    }

    public void setFloating(String floatPL0) {
        try {
            Double value = PbSTD.StringToDouble(floatPL0);
            // Negative values get the down colour and a loss bar, while zero and positive values
            // get the up colour. Only strictly positive values get a leading plus on the original
            // string: "12.5" becomes "+12.5", "-3" stays "-3" in the down colour, and "0" stays
            // "0" in the up colour.
            tvFloating.setTextColor(value < 0 ? PbThemeManager.getInstance().getDownColor() : PbThemeManager.getInstance().getUpColor());
            tvFloating.setText(value > 0 ? "+" + floatPL0 : floatPL0);
            setGainLossColorBar(value < 0);
        } catch (Exception e) {
            e.printStackTrace();
            // If parsing or colouring throws, the raw text is still shown.
            tvFloating.setText(floatPL0);
        }
    }

    /**
     * The colour bar is set to 110dp when the deposit row is shown, which needs both a future item
     * and available deposit data. Otherwise it is set to 80dp and the row is hidden, with dp
     * converted to pixels for the activity's density.
     */
    public void setFutureDepositAvailable(boolean depositAvailable) {
        ViewGroup.LayoutParams params = ivGainLossColorBar.getLayoutParams();

        // 色条高度随保证金信息行的显示与否而变化
        if (isItemFuture && depositAvailable) {
            rlOptionInfoContainer.setVisibility(depositAvailable ? View.VISIBLE : View.GONE);
            params.height = PbViewTools.dip2px(mActivity, 110);
            ivGainLossColorBar.setLayoutParams(params);
        } else {
            params.height = PbViewTools.dip2px(mActivity, 80);
            ivGainLossColorBar.setLayoutParams(params);

            rlOptionInfoContainer.setVisibility(View.GONE);
        }
        ivGainLossColorBar.setLayoutParams(params);
    }


    /**
     * A loss paints the bar in the theme's down colour and anything else in the up colour; the bar
     * is made visible if hidden.
     */
    public void setGainLossColorBar(boolean isLoss) {
        if (ivGainLossColorBar.getVisibility() != View.VISIBLE) {
            ivGainLossColorBar.setVisibility(View.VISIBLE);
        }
        int res = isLoss ? PbThemeManager.getInstance().getDownColor() : PbThemeManager.getInstance().getUpColor();
        ivGainLossColorBar.setBackgroundColor(res);
    }

    /**
     * Shares the badge view with setShortLongDrawableType, so each call replaces the other's
     * image; true picks pb_position_quanli and false picks pb_position_yiwu.
     */
    public void setRightsOrObligations(boolean rightLock) {
        if (ivShortLongDayDrawable.getVisibility() != View.VISIBLE) {
            ivShortLongDayDrawable.setVisibility(View.VISIBLE);
        }
        int resId = rightLock ? R.drawable.pb_position_quanli : R.drawable.pb_position_yiwu;
        ivShortLongDayDrawable.setImageResource(resId);
    }
}
