/*
 * Holds one name/value cell of the pb_jy_gridview_item grid: assignViews finds the two text views,
 * then setName and setValue fill them.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

public class StockTitleGridItem extends BaseViewHolder<FragmentActivity> {
    public TextView tvName, tvValue;
    public StockTitleGridItem(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_jy_gridview_item;
    }

    @Override
    public void assignViews(View itemView) {
        tvName = (TextView)findViewById(R.id.tv_name);
        tvValue = (TextView)findViewById(R.id.tv_value);
    }

    public void setName(String name) {
        tvName.setText(name);
    }
    /**
     * Resets the value colour to pb_color18 on every call, so a colour set by the two-argument
     * overload does not carry over.
     */
    public void setValue(String value) {
        tvValue.setText(value);
        tvValue.setTextColor(mActivity.getResources().getColor(R.color.pb_color18));
    }

    /**
     * colorRes must be a colour resource id, because it is resolved through the activity's
     * resources.
     */
    public void setValue(String value, int colorRes) {
        tvValue.setTextColor(mActivity.getResources().getColor(colorRes));
        tvValue.setText(value);
    }

}
