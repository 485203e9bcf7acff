/*
 * Builds a list page with a header row of column titles above a ListView of records. assignViews
 * finds the list and the header container and applies theme colours. onFinishInstantiate then
 * reads the subclass config and adds one weighted title for each column, skipping entries flagged
 * isExtra or isMoneyInfo.
 */
package com.galrero.pbmobile.trade.optionandstockpages.publicviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.BaseTradeAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class BaseOptionStockViewHolder<T extends Context> extends BaseViewHolder<T> {

    public LinearLayout llCellContainer;
    public ListView lvContent;
    public JSONArray config;

    public BaseOptionStockViewHolder(T context) {
        super(context);
    }

    @Override
    public void onFinishInstantiate() {
        this.config = getConfig();
        initTitles();
    }

    /**
     * Column config read once in onFinishInstantiate; each entry supplies cellName, cellWidth, pos
     * and the isExtra and isMoneyInfo flags.
     */
    public abstract JSONArray getConfig();

    private void initTitles() {
        for (int i = 0; i < config.size(); i++) {
            JSONObject configItem = (JSONObject) config.get(i);
            if ("true".equalsIgnoreCase(configItem.getAsString("isExtra")) ||
                    "true".equalsIgnoreCase(configItem.getAsString("isMoneyInfo"))) {
                continue;
            }

            CharSequence name = filterCellName(configItem.getAsString("cellName"));
            String widthValue = configItem.getAsString("cellWidth");

            // A missing width counts as weight 1, so a column without cellWidth takes the same
            // share as one set to "1".
            if (TextUtils.isEmpty(widthValue)) {
                widthValue = "1";
            }

            float cellWidth = PbSTD.StringToValue(widthValue);
            int gravity = OptionStockUtils.getGravity(configItem.getAsString("pos"));

            addtoTitle(name, gravity, cellWidth);
        }
    }

    /**
     * Turns a null or empty name into an empty title, so the column still gets a blank header cell
     * that keeps its width; subclasses can override this to change the shown text.
     */
    public CharSequence filterCellName(String cellName) {
        if (TextUtils.isEmpty(cellName)) {
            return "";
        }
        return cellName;
    }

    public void addtoTitle(CharSequence cellName, int gravity, float weight) {
        TextView textView = new TextView(mActivity);
        // The view is added before its layout params are read, since the container supplies
        // default LinearLayout.LayoutParams on add; width 0 with a weight splits the row by
        // weight, e.g. weights 2, 1, 1 give one half, one quarter and one quarter.
        llCellContainer.addView(textView);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
        textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.pb_xxh_font33));
        lp.width = 0;
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.weight = weight;
        textView.setGravity(gravity);
        textView.setText(cellName);
        textView.setLayoutParams(lp);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_option_stock_pulic_layout;
    }

    @Override
    public void assignViews(View view) {
        lvContent = (ListView) findViewById(R.id.lv_content);
        llCellContainer = (LinearLayout) findViewById(R.id.ll_header_container);
        initViewColors();
    }

    private void initViewColors() {
        findViewById(R.id.ll_background).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        llCellContainer.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        findViewById(R.id.divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
    }

    public ListView getContentList() {
        return lvContent;
    }

    public void setAdapter(BaseTradeAdapter adapter) {
        // lvContent is set in assignViews, which must have run before an adapter is attached.
        lvContent.setAdapter(adapter);
    }
}
