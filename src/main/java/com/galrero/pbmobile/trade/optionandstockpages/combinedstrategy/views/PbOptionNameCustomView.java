/*
 * Two-line view that names the legs of a combined strategy. Callers create it and then call
 * setView with one strategy record. Each setView call rewrites both lines and their colour.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONObject;

import java.util.ArrayList;

/**
 * 组合策略两条腿的合约名称，一行一条：第一腿取 "786" 代码与 "791" 名称，第二腿取 "787" 与 "792"，
 * 市场为 "54"；"766"、"770" 为两腿的持仓类别（0 权利方，其他义务方），名称后标注“权”“义”。
 * fieldNames 中的字段值依次追加在最后一行。
 */
public class PbOptionNameCustomView extends LinearLayout {

    public TextView firstLeg;
    public TextView secondLeg;

    public PbOptionNameCustomView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here, so the two TextViews always exist and stay in first-then-second
     * order.
     */
    public PbOptionNameCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        firstLeg = new TextView(context);
        secondLeg = new TextView(context);
        addView(firstLeg);
        addView(secondLeg);
    }

    public void setView(JSONObject strategy, ArrayList<String> fieldNames) {
        String market = strategy.getAsString("54");
        String first = PbDataTools.getOptionNameForTrade(strategy.getAsString("786"), market, strategy.getAsString("791"));
        String second = PbDataTools.getOptionNameForTrade(strategy.getAsString("787"), market, strategy.getAsString("792"));
        // Only an exact "0" gives " 权"; a missing "766" or "770" falls through to " 义".
        first += "0".equals(strategy.getAsString("766")) ? " 权" : " 义";
        second += "0".equals(strategy.getAsString("770")) ? " 权" : " 义";
        // Extra fields go after the second leg's side mark, each preceded by a space, and null
        // values are skipped. For example, with ["130"] and "130" = 2 the second line ends " 义 2"
        // or " 权 2".
        if (fieldNames != null) {
            for (String field : fieldNames) {
                String value = strategy.getAsString(field);
                if (value != null) {
                    second += " " + value;
                }
            }
        }
        firstLeg.setText(first);
        secondLeg.setText(second);
        int color = PbThemeManager.getInstance().getColorById("c_1_6");
        firstLeg.setTextColor(color);
        secondLeg.setTextColor(color);
    }
}
