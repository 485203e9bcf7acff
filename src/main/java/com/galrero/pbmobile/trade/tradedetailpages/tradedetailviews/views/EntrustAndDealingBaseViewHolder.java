/*
 * Shared base for list screens that have a horizontally scrolling body and a header row of titles.
 * The constructor tells the scroll container how many title columns there are, and
 * onFinishInstantiate builds the header through initListTitles, which subclasses may override with
 * their own weights. Each header cell is a themed TextView with zero width and a layout weight, so
 * cell widths follow the weights across a row stretched to the screen width. Subclasses supply the
 * titles, the header container and the list view.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views;

import android.app.Activity;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.customviews.PbTradeHorizontalScrollView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

/**
 * 功能：分别表示委托view，成交view，持仓view，对应的activity
 */

public abstract class EntrustAndDealingBaseViewHolder<C extends Activity>  extends BaseViewHolder<C> {

    public PbTradeHorizontalScrollView hsvParent;

    public EntrustAndDealingBaseViewHolder(C mActivity) {

        super(mActivity);
        // This runs before the subclass constructor body, so any getTitleCellCounts or getTitles
        // override is called before that body has run.
        hsvParent = (PbTradeHorizontalScrollView) findViewById(R.id.pbhsv_parent);
        // Layouts without this id skip setting the column count.
        if(hsvParent == null){
            return;
        }
        hsvParent.setChildTitleCounts(getTitleCellCounts());
    }

    private TextView getTitleCell(String title,int gravity){
        TextView textView = new TextView(mActivity);
        textView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setGravity(gravity);
        textView.setText(title);
        textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        // getDimension already returns pixels, so the size is set in PX units so that it is not
        // scaled a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mActivity.getResources().getDimension(R.dimen.pb_xxh_font33));
        return textView;

    }

    public void addTitleCell(LinearLayout llTitlecontainer,String title,float weight,int gravity){
        ViewGroup.LayoutParams lparams = llTitlecontainer.getLayoutParams();
        Point point = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(point);
        // the title row spans the full screen width
        lparams.width = point.x;
        llTitlecontainer.setLayoutParams(lparams);

        TextView textCell = getTitleCell(title,gravity);
        llTitlecontainer.addView(textCell);
        // The params are read back after addView and given the weight. A width of 0 lets the
        // LinearLayout split the space by weight alone.
        LinearLayout.LayoutParams textLp = (LinearLayout.LayoutParams) textCell.getLayoutParams();
        textLp.weight = weight;
        textLp.width = 0;
        textCell.setLayoutParams(textLp);
    }

    public abstract LinearLayout getTitleContainer();
    public abstract List<String> getTitles();
    /**
     * Defaults to the size of getTitles(). EntrustViewHolder overrides it.
     */
    public int getTitleCellCounts(){
        return getTitles().size();
    }

    /**
     * Default spacing gives the first column weight 1.1 and each other column weight 1. With four
     * titles the left-aligned first cell takes 1.1/4.1 ≈ 27% of the row, and each right-aligned
     * cell about 24%.
     */
    public void initListTitles() {
        if(PbTradeDetailUtils.isListEmpty(getTitles())) {
            return;
        }

        int gravity = Gravity.LEFT;
        float weight = 1.1f;
        for (int index = 0;index < getTitles().size();index++){
            if(index == 0) {
                gravity = Gravity.LEFT;
                weight = 1.1f;
            }else {
                gravity = Gravity.RIGHT;
                weight = 1f;
            }
            addTitleCell(getTitleContainer(),getTitles().get(index),weight,gravity);
        }
    }



    public abstract ListView getListView() ;

    @Override
    public void onFinishInstantiate() {
        initListTitles();
    }
}
