/*
 * Binds one list row that shows an item's name, a buy or sell label with its type, a price, an
 * amount and an optional icon, plus a drop-down area whose visibility the owning list controls.
 * assignViews looks up the child views from the layout named by getViewResId and then applies
 * theme colours. Every setter writes into those cached views, so they all depend on assignViews
 * having run first. All colours and backgrounds come from the shared PbThemeManager instance, and
 * direction colouring follows the theme's up and down colours.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;
import java.util.List;

public class CancellableListItem extends BaseViewHolder<Context> {
    public LinearLayout llKcLayout;
    public TextView tvFutureName;
    public TextView tvOptionName;
    public TextView tvCancelableType;
    public TextView tvEntrustPrice;
    public TextView tvCancelableAmount;
    public TextView tvCancelTransaction;
    public TextView tvGaiJia;
    public RelativeLayout rlDropMenu;
    public ImageView imgZSZY;

    public CancellableListItem(Context context) {
        super(context);
    }

    /**
     * Buy labels take the theme's up colour, and sell labels its down colour.
     */
    private void setDirectionColor(boolean isBuy) {
        tvCancelableType.setTextColor(isBuy ? PbThemeManager.getInstance().getUpColor()
                : PbThemeManager.getInstance().getDownColor());
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_qh_kc_listview_item;
    }

    @Override
    public void assignViews(View v) {
        llKcLayout          = (LinearLayout) findViewById(R.id.qq_trade_kc_layout);
        tvFutureName        = (TextView) findViewById(R.id.pb_tv_qq_kcname);
        tvOptionName        = (TextView) findViewById(R.id.tv_qhqq_name);
        tvCancelableType    = (TextView) findViewById(R.id.pb_tv_qq_kclx);
        tvEntrustPrice      = (TextView) findViewById(R.id.pb_tv_qq_kcwtjg);
        tvCancelableAmount  = (TextView) findViewById(R.id.pb_tv_qq_kcsl);
        tvCancelTransaction = (TextView) findViewById(R.id.pb_tv_qh_cedan);
        tvGaiJia            = (TextView) findViewById(R.id.pb_tv_qh_gaijia);
        rlDropMenu          = (RelativeLayout) findViewById(R.id.pb_rl_info_xiala);
        imgZSZY             = (ImageView) findViewById(R.id.pb_img_zszy);

        // Passing false gives tvCancelTransaction the same "c_6_3" background that tvGaiJia always
        // gets.
        initViewColors(false);
    }

    /**
     * When remove is true, tvCancelTransaction gets the "c_22_22" rounded background instead of
     * "c_6_3". Every cached view is dereferenced here, so this must run after the fields are
     * assigned.
     */
    public void  initViewColors(boolean remove) {
        llKcLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
        tvFutureName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvOptionName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvEntrustPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvCancelableAmount.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        findViewById(R.id.line_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        rlDropMenu.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));

        if (remove) {
            tvCancelTransaction.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(6.0F, 1, "c_22_22", "c_22_22"));
        } else {
            tvCancelTransaction.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(6.0F, 1, "c_6_3", "c_6_3"));
        }
        tvGaiJia.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(6.0F, 1, "c_6_3", "c_6_3"));

    }

    /**
     * Shows the drop-down area only for the row the caller marked as open. For example, current 3
     * with rowIndex 3 shows it and returns 3, while current 3 with rowIndex 5 hides it and returns
     * -1.
     */
    public int changeDropMenuState(int currentDropMenuIndex, int rowIndex) {
        if (currentDropMenuIndex == rowIndex) {
            currentDropMenuIndex = rowIndex;
            rlDropMenu.setVisibility(View.VISIBLE);
        } else {
            currentDropMenuIndex = -1;
            rlDropMenu.setVisibility(View.GONE);
        }
        return currentDropMenuIndex;
    }
    public void setCancellaleAmount(int amount) {
        tvCancelableAmount.setText(String.valueOf(amount));
    }

    /**
     * A direction of "0" (compared ignoring case) yields the buy label and up colour; any other
     * value, empty included, yields the sell label. The label is that character followed by the
     * text PbTradeDetailUtils derives from sdlx. A null direction would throw.
     */
    public void setCancelableType(String sdlx, String direction) {

        String xdlxStr = PbTradeDetailUtils.getTransactionType(sdlx);
        String daif;
        boolean isBuy;
        if (direction.equalsIgnoreCase(String.valueOf('0'))) {
            daif = "买";
            isBuy = true;
        } else {
            daif = "卖";
            isBuy = false;
        }

        setDirectionColor(isBuy);
        tvCancelableType.setText(daif+ xdlxStr);
    }

    /**
     * Returns quietly if the view was not found, and otherwise forces it visible before setting
     * the text.
     */
    public void setEntrustPrice(String wtjg) {
        if (tvEntrustPrice == null) {
            return;
        }
        tvEntrustPrice.setVisibility(View.VISIBLE);
        tvEntrustPrice.setText(wtjg);

    }

    /**
     * When tlKLineView is set and stockName is not, the name goes unchanged into tvFutureName.
     * Otherwise tvOptionName shows it, put onto two lines when the PbDataTools helper for that
     * kind reports success and fills userDataList. The stock path also requires exactly two parts;
     * if not, the name stays as given.
     */
    public void setItemName(String name, boolean tlKLineView, boolean stockName) {
        if (tlKLineView && !stockName) {
            tvOptionName.setVisibility(View.GONE);
            tvFutureName.setVisibility(View.VISIBLE);
            tvFutureName.setText(name);
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            List<String> userDataList = new ArrayList<>();
            tvOptionName.setVisibility(View.VISIBLE);
            tvFutureName.setVisibility(View.GONE);
            if (stockName) {
                String separateString;
                boolean separateStringNew = PbDataTools.tlStockSeparateString(name, userDataList);
                if (separateStringNew&& userDataList.size() == 2) {
                    separateString = stringBuilder.append(userDataList.get(0)).append("\n").append(userDataList.get(1)).toString();
                    name = separateString;
                }
            } else {
                String separateString;
                boolean separateStringNew = PbDataTools.separateStringByGouGuorCP(name, userDataList);
                if (separateStringNew) {
                    separateString = stringBuilder.append(userDataList.get(0)).append("\n").append(userDataList.get(1)).toString();
                    name = separateString;

                }
            }
            tvOptionName.setText(name);
        }
    }

    /**
     * The null checks let rows without imgZSZY pass. Hiding uses INVISIBLE, so the icon keeps its
     * space and the row's alignment holds.
     */
    public void setItemZSZY(boolean showZyzs) {
        if (showZyzs) {
            if (imgZSZY != null) {
                imgZSZY.setVisibility(View.VISIBLE);
                Drawable drawable = PbThemeManager.getInstance().getDrawableByResourceId("pb_zszy_icon");
                imgZSZY.setImageDrawable(drawable);
            }
        } else {
            if (imgZSZY != null) {
                imgZSZY.setVisibility(View.INVISIBLE);
            }
        }
    }
}
