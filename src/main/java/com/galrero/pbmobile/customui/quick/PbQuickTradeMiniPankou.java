/*
 * Shows a compact quote strip and order rows for the quick-trade panel. The panel stays empty
 * until initWindow inflates the layout and binds every TextView field. After that, setHQData fills
 * the five quote texts from a record, and the setters and show/hide methods update the other rows.
 * Every updater first checks that its view or contentView exists, so calls made before initWindow
 * are ignored instead of failing. initWindow ends by resetting the openable amounts, hiding the
 * margin and reverse rows, and applying the theme; onThemeChanged repaints on later theme
 * switches.
 */
package com.galrero.pbmobile.customui.quick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbPresetZSZYSpreadManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * The small quote panel above the portrait quick-trade panel: best sell and buy with their volumes
 * and the last price, the openable amounts of both sides, the margin of one lot, the preset
 * stop-loss/take-profit spreads, and the rows the panel binds itself (cancel orders, reverse
 * position, go to the trade page).
 */
public class PbQuickTradeMiniPankou extends LinearLayout implements PbOnThemeChangedListener {

    /**
     * Set only by initWindow. A non-null value marks the panel as inflated, which stops a second
     * inflation and lets setHQData and onThemeChanged run on bound views.
     */
    public View contentView;
    public TextView sellPrice;
    public TextView sellVolume;
    public TextView buyPrice;
    public TextView buyVolume;
    public TextView lastPrice;
    public TextView buyOpenAmount;
    public TextView sellOpenAmount;
    public TextView bzjView;
    public TextView spreadView;
    public TextView offsetView;
    public TextView fanShouView;
    public TextView goTradeView;

    public PbQuickTradeMiniPankou(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical orientation matters because the inflated layout's children are attached
        // straight to this LinearLayout.
        setOrientation(VERTICAL);
    }

    /** Inflated once, the first time the page sets up its quick-trade panel. */
    public void initWindow(Context context) {
        // Returning early keeps a repeated call from inflating a second copy of the layout into
        // this view.
        if (contentView != null) {
            return;
        }
        // With this view as root, inflate attaches the children here and returns the root, so
        // contentView ends up referring to this panel.
        contentView = LayoutInflater.from(context).inflate(R.layout.pb_quick_trade_mini_pankou, this);
        sellPrice = findViewById(R.id.tv_mini_sell_price);
        sellVolume = findViewById(R.id.tv_mini_sell_volume);
        buyPrice = findViewById(R.id.tv_mini_buy_price);
        buyVolume = findViewById(R.id.tv_mini_buy_volume);
        lastPrice = findViewById(R.id.tv_mini_last_price);
        buyOpenAmount = findViewById(R.id.tv_mini_buy_kk);
        sellOpenAmount = findViewById(R.id.tv_mini_sell_kk);
        bzjView = findViewById(R.id.tv_mini_bzj);
        spreadView = findViewById(R.id.tv_mini_spread);
        offsetView = findViewById(R.id.tv_mini_offset);
        fanShouView = findViewById(R.id.tv_fanshou);
        goTradeView = findViewById(R.id.tv_mini_go_trade);
        // These helpers run after every lookup because each acts only on non-null fields.
        // onThemeChanged comes last and needs contentView, which is set above.
        initKMSL();
        hideDWBZJView();
        hideFanShou();
        onThemeChanged();
    }

    public void setHQData(PbStockRecord record) {
        if (contentView == null) {
            return;
        }
        // A null record blanks the five quote texts to the empty-price placeholder but leaves
        // their previous colours as they were.
        if (record == null) {
            for (TextView tv : new TextView[]{sellPrice, sellVolume, buyPrice, buyVolume, lastPrice}) {
                tv.setText(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE);
            }
            return;
        }
        // Each price row takes both its text and its colour from the same field id. Volume rows
        // take only text and keep the theme colour set in onThemeChanged.
        sellPrice.setText(PbViewTools.getStringByFieldID(record, 73));
        sellPrice.setTextColor(PbViewTools.getPankouColor(record, 73));
        sellVolume.setText(PbViewTools.getStringByFieldID(record, 61));
        buyPrice.setText(PbViewTools.getStringByFieldID(record, 72));
        buyPrice.setTextColor(PbViewTools.getPankouColor(record, 72));
        buyVolume.setText(PbViewTools.getStringByFieldID(record, 60));
        lastPrice.setText(PbViewTools.getStringByFieldID(record, 5));
        lastPrice.setTextColor(PbViewTools.getPankouColor(record, 5));
    }

    /** The openable amounts are unknown until the trade server answers again. */
    public void initKMSL() {
        setBuyOpenAmount(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE);
        setSellOpenAmount(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE);
    }

    public void setBuyOpenAmount(String amount) {
        if (buyOpenAmount != null) {
            buyOpenAmount.setText("买可开 " + amount);
        }
    }

    public void setSellOpenAmount(String amount) {
        if (sellOpenAmount != null) {
            sellOpenAmount.setText("卖可开 " + amount);
        }
    }

    /**
     * Setting the value also makes the row visible; only hideDWBZJView turns it back to GONE.
     */
    public void setDWBZJView(String bzj) {
        if (bzjView != null) {
            bzjView.setText("每手保证金 " + bzj);
            bzjView.setVisibility(VISIBLE);
        }
    }

    public void hideDWBZJView() {
        if (bzjView != null) {
            bzjView.setVisibility(GONE);
        }
    }

    /** Both spreads zero (or no preset) hide the row; otherwise each non-zero spread is named. */
    public void setSpreadView(PbPresetZSZYSpreadManager.ZSZYSpread spread) {
        if (spreadView == null) {
            return;
        }
        // A null preset counts as both spreads zero. The texts shown below are the raw strings,
        // not the parsed values: zs "2" with zy "0" shows only the stop-loss part, while "2" and
        // "3" shows both parts.
        float zs = spread == null ? 0 : PbSTD.StringToValue(spread.zsSpread);
        float zy = spread == null ? 0 : PbSTD.StringToValue(spread.zySpread);
        if (zs == 0 && zy == 0) {
            spreadView.setVisibility(GONE);
            // The text is cleared as well as hidden, so stale spreads cannot reappear when the row
            // is later made visible.
            spreadView.setText("");
            return;
        }
        StringBuilder builder = new StringBuilder();
        if (zs != 0) {
            builder.append("止损价差: ").append(spread.zsSpread);
        }
        if (zy != 0) {
            // The two-space separator is added only when the stop-loss part was written first.
            if (zs != 0) {
                builder.append("  ");
            }
            builder.append("止盈价差: ").append(spread.zySpread);
        }
        spreadView.setText(builder.toString());
        spreadView.setVisibility(VISIBLE);
    }

    /**
     * Nothing in this class makes the offset row visible again.
     */
    public void goneOffsetView() {
        if (offsetView != null) {
            offsetView.setVisibility(GONE);
        }
    }

    public void showFanShou() {
        if (fanShouView != null) {
            fanShouView.setVisibility(VISIBLE);
        }
    }

    public void hideFanShou() {
        if (fanShouView != null) {
            fanShouView.setVisibility(GONE);
        }
    }

    public void setGoToTrade(OnClickListener listener) {
        if (goTradeView != null) {
            goTradeView.setOnClickListener(listener);
        }
    }

    public void showGotoTrade(boolean show) {
        if (goTradeView != null) {
            goTradeView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    @Override
    public void onThemeChanged() {
        if (contentView == null) {
            return;
        }
        // The price views are left out of the loop because setHQData colours them per field. The
        // loop dereferences each view, which relies on the contentView guard above.
        PbThemeManager.getInstance().setBackgroundColor(this, "c_22_4");
        int text = PbThemeManager.getInstance().getColorById("c_21_1");
        for (TextView tv : new TextView[]{sellVolume, buyVolume, buyOpenAmount, sellOpenAmount, bzjView, spreadView,
                offsetView, fanShouView, goTradeView}) {
            tv.setTextColor(text);
        }
    }
}
