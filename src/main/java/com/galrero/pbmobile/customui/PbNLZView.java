/*
 * Wraps an inflated row-list layout around a push-updated view and forwards contract pushes, theme
 * changes and refresh requests to it. The constructor stores the data input and screen metrics,
 * then builds the view tree. It builds a `PbPushUpdateView` from a field adapter whose four field
 * pairs come from `getFields`, and binds it to that data input. The push view is placed inside a
 * container of the inflated layout, and the inflated root is then added to this layout. Later
 * calls such as `onContractsPush`, `onThemeChanged` and `updateData` reach the push view only
 * after this setup.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.push.PbBindFieldsAdapter;
import com.galrero.pbmobile.customui.push.PbFieldPair;
import com.galrero.pbmobile.customui.push.PbPushDataInput;
import com.galrero.pbmobile.customui.push.PbPushUpdate;
import com.galrero.pbmobile.customui.push.PbPushUpdateView;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbNLZView extends LinearLayout implements AdapterView.OnItemClickListener , PbPushUpdate {

    // context
    public Context mContext;

    // DisplayMetrics
    public DisplayMetrics displayMetrics;

    // 被推送View
    public PbPushUpdateView pushView;

    // View的DataInput
    public PbPushDataInput<PbTopRankData> dataInput;

    // init view
    public View rootView;
    /**
     * `dataInput` must be assigned before `initView` runs, because `initView` passes it to
     * `pushView.setContracts`.
     */
    public PbNLZView(Context context, PbPushDataInput<PbTopRankData> dataInput){
        super(context);
        mContext = context;

        this.dataInput = dataInput;

        initDisplayMetrics();

        initView(context);
    }

    /**
     * 获取屏幕宽度等信息
     */
    private void initDisplayMetrics() {
        displayMetrics = PbViewTools.getScreenSize(mContext);
    }



    @Override
    public void onContractsPush(ArrayList<PbCodeInfo> obj) {
        // `pushView` is created in the constructor, so it is non-null for any pushes that arrive
        // after construction.
        pushView.onContractsPush(obj);
    }

    /**
     * 初始化View
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null parent, so it gets no layout params from a parent;
        // the match-parent params are set by hand just below.
        rootView = inflater.inflate(R.layout.pb_hq_detail_zhishu_recycleview, null);
        LayoutParams p = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(p);

        setFocusable(true);
        setFocusableInTouchMode(true);

        // 设置View，获得数据类
        LinearLayout listrowllayout = rootView.findViewById(R.id.pb_zq_trade_cc_listview);
        // The adapter binds the child item layout using the field pairs built by `getFields`. The
        // order of that list is the order handed to the adapter.
        pushView = new PbPushUpdateView(this.getContext(),new PbBindFieldsAdapter(R.layout.pb_hq_expand_child_item ,getFields()));
        pushView.setContracts(dataInput);

        listrowllayout.addView(pushView);

        // The colour key "c_4_1" is read again in `onThemeChanged`, so a theme switch repaints the
        // same background.
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        addView(rootView);

        LayoutParams ll = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        setLayoutParams(ll);
    }

    public void onThemeChanged() {

        // The null checks let this run safely even if it is called before `initView` has assigned
        // these fields.
        if (rootView != null) {
            rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        }
        if (pushView != null) {
            pushView.onThemeChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * 构建字定义排行参数
     */
    private ArrayList<PbFieldPair> getFields() {
        // Builds four pairs, each linking a child-item view id to a number. The first two pairs
        // also pass false as a third argument.
        ArrayList<PbFieldPair> result = new ArrayList();
        result.add(new PbFieldPair(R.id.tv_child_name ,12,false));
        result.add(new PbFieldPair(R.id.tv_child_code ,10,false));
        result.add(new PbFieldPair(R.id.tv_child_price ,5));
        result.add(new PbFieldPair(R.id.tv_child_zdf ,23));

        return result;
    }

    public void updateData(ArrayList<PbTopRankData> datas) {
        // Delegates the refresh to `pushView`, which was bound to `dataInput` in `initView`.
        pushView.updateData();
    }
}
