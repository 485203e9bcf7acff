/*
 * Lays out three equal-width labels and fills them from the current account's trade data on each
 * refreshZJView call. The first row of the money reply supplies the strings by field key. The same
 * call rebuilds mQQCCList from the holdings, keeping only option positions that have a quote code.
 * With no trade data the labels show the empty placeholder and the list stays as it was.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.ArrayList;

/**
 * The funds banner of the detail page for a logged-in account: equity, available funds and risk
 * (used margin over equity) from the money reply. It also keeps the account's option positions
 * (mQQCCList), whose market value the page adds to the equity as quotes arrive.
 */
public class PbTradeZiJinBanner extends LinearLayout implements PbOnThemeChangedListener {

    /**
     * Replaced by a new list on each refresh that has trade data, not changed in place, so a
     * caller holding the old reference keeps the old positions.
     */
    public ArrayList<PbFutureOption> mQQCCList = new ArrayList<>();
    public TextView tvQuanYi;
    public TextView tvKeYong;
    public TextView tvFengXian;

    public PbTradeZiJinBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int pad = PbViewTools.dip2px(context, 8);
        setPadding(pad, pad / 2, pad, pad / 2);
        tvQuanYi = addText(context);
        tvKeYong = addText(context);
        tvFengXian = addText(context);
        onThemeChanged();
    }

    private TextView addText(Context context) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine();
        addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }

    /**
     * appendTemp: the money row already holds the option market value (1109 = 7129 plus the
     * options' net value), which then stands for the equity.
     */
    public void refreshZJView(boolean appendTemp) {
        String quanYi = null;
        String keYong = null;
        String zhanYong = null;
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (data != null) {
            JSONObject money = data.GetMoney();
            // A money reply without a data array, or with an empty one, leaves all three values
            // null.
            JSONArray rows = money == null ? null : (JSONArray) money.get("data");
            if (rows != null && rows.size() > 0) {
                JSONObject row = (JSONObject) rows.get(0);
                // Field 1109 is used only when appendTemp is set and the row has it; otherwise the
                // equity comes from field 95.
                quanYi = appendTemp && row.getAsString("1109") != null ? row.getAsString("1109") : row.getAsString("95");
                keYong = row.getAsString("93");
                zhanYong = row.getAsString("98");
            }
            mQQCCList = new ArrayList<>();
            for (PbFutureOption fo : PbTradeUtils.getFutureOptionsFromCCJson(data.GetHoldStock(), null)) {
                // Kept are positions that PbDataTools classes as option markets, checking the
                // market alone or the market with its group flag.
                if (fo != null && fo.getHqCode() != null && (PbDataTools.isStockQiQuan(fo.getHqMarket())
                        || PbDataTools.isStockQHQiQuan(fo.getHqMarket(), fo.getGroupFlag()))) {
                    mQQCCList.add(fo);
                }
            }
        }
        tvQuanYi.setText("权益 " + orEmpty(quanYi));
        tvKeYong.setText("可用 " + orEmpty(keYong));
        double qy = PbSTD.StringToDouble(quanYi);
        // Risk is used over equity: e.g. 30000 used and 120000 equity give 0.25, passed to
        // getPercent. A missing value, or equity of zero or below, shows the placeholder and
        // avoids a division by zero.
        tvFengXian.setText("风险度 " + (quanYi == null || zhanYong == null || qy <= 0 ? PbViewTools.VIEW_DEFAULT_EMPTY_PRICE
                : PbViewTools.getPercent((float) (PbSTD.StringToDouble(zhanYong) / qy))));
    }

    private static String orEmpty(String value) {
        // Empty strings count as missing, too.
        return value == null || value.isEmpty() ? PbViewTools.VIEW_DEFAULT_EMPTY_PRICE : value;
    }

    @Override
    public void onThemeChanged() {
        PbThemeManager.getInstance().setBackgroundColor(this, "c_22_4");
        int color = PbThemeManager.getInstance().getColorById("c_21_1");
        tvQuanYi.setTextColor(color);
        tvKeYong.setTextColor(color);
        tvFengXian.setTextColor(color);
    }
}
