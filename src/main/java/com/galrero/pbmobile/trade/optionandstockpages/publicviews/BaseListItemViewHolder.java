/*
 * Builds one row of the option and stock lists from a JSON column config that subclasses supply.
 * assignViews finds the row's cell container, extra-info grid, cancel button and collapsible
 * panel, then colours them from the theme. onFinishInstantiate reads the config and creates one
 * weighted text cell for each ordinary column, caching each cell in textViews under its name with
 * spaces removed. Callers fill cells through getTextCell by index or by name, show or hide the
 * extra panel for the selected row, and wire up the cancel button. onFinishInstantiate needs
 * assignViews to have set llPublicContainer and gvExtras first.
 */
package com.galrero.pbmobile.trade.optionandstockpages.publicviews;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.HashMap;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期权股票列表项的ViewHolder的基础类
 */
public abstract class BaseListItemViewHolder<T extends Context> extends BaseViewHolder<T> {

    public LinearLayout llPublicContainer;
    /**
     * Cache of cells keyed by column name with all spaces removed; it stays null until
     * onFinishInstantiate creates it, so name lookups must wait until then.
     */
    public Map<String, TextView> textViews;
    public GridView gvExtras;
    /**
     * The extraInfo array of the config entry flagged isExtra, sized into gvExtras; it stays null
     * when no entry has that flag.
     */
    public JSONArray extraInfos;
    public ViewGroup rlExtraInfoContainer;
    public View btnCancel;
    public JSONArray configMgr;


    public BaseListItemViewHolder(T context) {
        super(context);
    }

    /**
     * Returns the column config; each entry is read for cellWidth, subscriptionInfo, pos,
     * position, isMoneyInfo, isExtra and extraInfo, and the array must not be empty because
     * onFinishInstantiate reads its last entry.
     */
    public abstract JSONArray getConfigArray();

    /**
     * 添加一列信息
     */
    public void addCells(LinearLayout llPublicContainer, JSONObject item) {
        // The cell gets width 0 and this value as its weight, so columns share the row in
        // proportion: weights 1 and 2 give one third and two thirds.
        float weight = PbSTD.StringToValue(item.getAsString("cellWidth"));
        String cellName = item.getAsString("subscriptionInfo");
        TextView tvName = filterTextViewCell(mActivity, cellName);
        // Spaces are stripped so getTextCell(String) finds the cell whether or not the caller's
        // name has spaces, e.g. "Last Price" and "LastPrice" reach the same entry; a later column
        // with the same stripped name replaces the map entry, but both cells stay in the row.
        String key = cellName.replace(" ", "");

        textViews.put(key, tvName);

        // pos places the text inside the cell, always vertically centred, while position below
        // sets the cell's own gravity within the row.
        tvName.setGravity(Gravity.CENTER_VERTICAL | OptionStockUtils.getGravity(item.getAsString("pos")));
        llPublicContainer.addView(tvName);
        // 颜色
        tvName.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        // 字号
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.pb_xxh_font11));
        // The view was added first so LinearLayout gives it default LinearLayout.LayoutParams,
        // which this cast and the edits below rely on.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvName.getLayoutParams();
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        params.width = 0;
        params.weight = weight;
        params.gravity = OptionStockUtils.getGravity(item.getAsString("position"));
        tvName.setLayoutParams(params);
    }

    @Override
    public void onFinishInstantiate() {
        configMgr = getConfigArray();
        // When the last entry is the extra one, its extraInfo is taken directly; otherwise every
        // entry is scanned and, if several are flagged, the last flagged one wins.
        JSONObject lastItem = (JSONObject) configMgr.get(configMgr.size() - 1);
        if ("true".equalsIgnoreCase(lastItem.getAsString("isExtra"))) {
            //获取extraInfo的内容
            extraInfos = (JSONArray) lastItem.get("extraInfo");
        } else {
            //在全部配置中查找extraInfo
            for (JSONObject config : (Iterable<JSONObject>) (Iterable) configMgr) {
                if (!"true".equalsIgnoreCase(config.getAsString("isExtra"))) {
                    continue;
                }
                extraInfos = (JSONArray) config.get("extraInfo");
            }
        }
        //初始化缓存textview
        textViews = new HashMap<>();
        //添加单元格
        for (JSONObject item : (Iterable<JSONObject>) (Iterable) getConfigArray()) {
            // Money and extra entries get no cell, so indices in getTextCell(int) count only the
            // remaining entries, in config order.
            if ("true".equalsIgnoreCase(item.getAsString("isMoneyInfo")) || "true".equalsIgnoreCase(item.getAsString("isExtra"))) {
                continue;
            }
            addCells(llPublicContainer, item);
        }
        //重新布局
        llPublicContainer.requestLayout();
        // 设置多余项目的内容
        if (getGvExtras() != null) {
            // A transparent ColorDrawable removes the grid's pressed highlight.
            getGvExtras().setSelector(new ColorDrawable(0));
            // 多个内容显示两列
            if (!OptionStockUtils.isEmpty(extraInfos)
                    && extraInfos.size() >= 3) {
                // Three or more extra items use two columns, so 3 items fill two rows; with one or
                // two items, or none, the grid stays at one column.
                getGvExtras().setNumColumns(2);
            } else {
                getGvExtras().setNumColumns(1);
            }
        }
    }

    @Nullable
    public PbAutoScaleTextView getTextCell(int cell) {
        // The index counts every child of the container, and getChildAt gives null past the end; a
        // cell built for the name "64" is a plain TextView, so reach that one through
        // getTextCell(String).
        return (PbAutoScaleTextView) llPublicContainer.getChildAt(cell);
    }

    @Nullable
    public TextView getTextCell(String cellName) {
        // Returns null for an empty cache or an empty name; otherwise the name is matched after
        // removing spaces, as in addCells.
        if (textViews.size() < 1 || TextUtils.isEmpty(cellName)) {
            return null;
        }
        return textViews.get(cellName.replace(" ", ""));
    }

    public Map<String, TextView> getTextCells() {
        return textViews;
    }

    public LinearLayout getPublicContainer() {
        return llPublicContainer;
    }

    public GridView getGvExtras() {
        return gvExtras;
    }

    public void changeDropMenuState(int index, int selectedIndex) {
        // Only the row whose index equals the selected index shows its extra panel; every other
        // row sets it to GONE, so it takes no space.
        if (index == selectedIndex) {
            setExtraInfoShown(true);
        } else {
            setExtraInfoShown(false);
        }
    }

    public TextView filterTextViewCell(T mActivity, String cellName) {
        TextView tv;
        // The column named "64" gets a plain TextView and every other column an auto-scaling one;
        // both start with the "----" placeholder until data is set.
        if ("64".equalsIgnoreCase(cellName)) {
            tv = new TextView(mActivity);
        } else {
            tv = new PbAutoScaleTextView(mActivity);
        }
        tv.setText("----");
        return tv;
    }

    /**
     * 是否显示多余信息
     */
    public void setExtraInfoShown(boolean isShown) {
        // With no panel assigned the call does nothing.
        if (rlExtraInfoContainer == null) {
            return;
        }
        rlExtraInfoContainer.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否显示撤单按钮
     */
    public void setCancelBtnShown(boolean isShown) {
        if (btnCancel == null) {
            return;
        }
        btnCancel.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    public View getCancelBtn() {
        return this.btnCancel;
    }

    /**
     * 设置撤单的事件
     */
    public void setCancelTransListener(View.OnClickListener listener) {
        setViewOnClickListener(btnCancel, listener);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_option_stock_public_listitem_layout;
    }

    @Override
    public void assignViews(View view) {
        // 通用显示内容的container
        llPublicContainer = (LinearLayout) findViewById(R.id.ll_public_container);
        // 多余的其它内容
        gvExtras = (GridView) findViewById(R.id.gv_extrainfos);
        // 撤单按钮
        btnCancel = findViewById(R.id.tv_public_cancel_trans);
        // 可折叠的多余信息
        rlExtraInfoContainer = (ViewGroup) findViewById(R.id.rl_extrainfo_container);
        // 设置颜色主题
        initViewColors();
    }

    public void initViewColors() {
        // The row background and the extra panel use c_4_1, the bottom line c_4_12 and the extra
        // grid c_4_4; gvExtras must already be assigned, which is why this runs at the end of
        // assignViews.
        findViewById(R.id.ll_background).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        findViewById(R.id.rl_extrainfo_container).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        findViewById(R.id.line_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        gvExtras.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
    }
}
