/*
 * A LinearLayout that inflates a list of entries with a bottom bar of three drawback buttons, and
 * reports button taps to the caller's Handler. The constructor stores the context and handler and
 * creates the data array before building the views, so the adapter is handed the array that later
 * refreshes fill in place. updateData reloads that array from the current trade data in
 * PbJYDataManager, tells the adapter to redraw, and enables each button only when its count is
 * above zero. The adapter supplies the buy and sell counts, and this view only forwards them as
 * message arguments.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbQqKCListViewAdapter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;

public class PbQqKCView extends LinearLayout implements AdapterView.OnItemClickListener {
    public View rootView;
    public RelativeLayout drawbackLayout;
    public ListView listView;
    public TextView sellDrawbackView;
    public TextView buyDrawbackView;
    public TextView allDrawbackView;
    public PbQqKCListViewAdapter adapter;
    public JSONArray drawbackData;
    public Handler handler;
    public Context mContext;
    /**
     * Size of drawbackData after the last load; stays 0 until updateData runs.
     */
    public int dataCount = 0;
    public DisplayMetrics screenMetrics;
    public PbQqKCView(Context context, Handler handler)
    {
        super(context);
        mContext = context;
        this.handler = handler;
        // initData has to run first: initView passes drawbackData to the adapter, which would
        // otherwise receive null.
        initData();
        initView(context);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }
    private void initData() {
        screenMetrics = PbViewTools.getScreenSize(mContext);

        drawbackData=new JSONArray();
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so its layout params are set by hand on the next lines.
        rootView = inflater.inflate(R.layout.pb_jy_qq_kc_view, null);
        LayoutParams rootViewLP=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(rootViewLP);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        if (listView == null){
            listView = (ListView)rootView.findViewById(R.id.pb_qq_trade_kc_listview);
            listView.setOnItemClickListener(this);
            adapter = new PbQqKCListViewAdapter(mContext, drawbackData, handler);
            listView.setAdapter(adapter);
        }

        this.addView(rootView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);

        drawbackLayout = (RelativeLayout)rootView.findViewById(R.id.pb_qq_trade_drawback_layout);
        drawbackLayout.setVisibility(VISIBLE);
        allDrawbackView = (TextView)rootView.findViewById(R.id.all_drawback);
        buyDrawbackView = (TextView)rootView.findViewById(R.id.buy_drawback);
        sellDrawbackView = (TextView)rootView.findViewById(R.id.sell_drawback);

        // message codes: 100015 all, 100013 buy, 100014 sell drawback
        allDrawbackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // All sends the sum of both counts, so 2 buy plus 3 sell posts arg1 = 5.
                postMessage(100015, adapter.getBuyDrawbackNum() + adapter.getSellDrawbackNum());
            }
        });
        buyDrawbackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                postMessage(100013, adapter.getBuyDrawbackNum());
            }
        });
        sellDrawbackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                postMessage(100014, adapter.getSellDrawbackNum());
            }
        });


        applyTheme();
    }

    private void applyTheme()
    {
        //Head
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider1, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_type, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_wt_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kc_num, "c_1_7");
        //Body
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider2, "c_4_12");
        //Bottom
        ColorStateList colorStateList=createTextColors();
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.pb_qq_trade_drawback_layout,"c_4_8");
        // Disabled buttons switch to the c_8_5 color through this state list, so
        // updateDrawbackButtons changes their look as well as their clickability.
        allDrawbackView.setTextColor(colorStateList);
        buyDrawbackView.setTextColor(colorStateList);
        sellDrawbackView.setTextColor(colorStateList);
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_v_1,"c_6_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_v_2,"c_6_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_bottom_drawback,"c_6_6");
    }

    private ColorStateList createTextColors(){
        int colors[] = new int[] {PbThemeManager.getInstance().getColorById("c_1_1"), PbThemeManager.getInstance().getColorById("c_8_5")};
        // The first state set matches enabled views and gets c_1_1. The empty set matches any
        // state, so it must come last; placed first, it would give every state its color.
        int states[][] = new int[][] { {android.R.attr.state_enabled,  }, {} };
        ColorStateList colorStateList=new ColorStateList(states, colors);
        return colorStateList;
    }

    private void refreshData() {

        loadDrawbackData();
        //刷新listview
        adapter.notifyDataSetChanged();
        updateDrawbackButtons();

    }

    private void updateDrawbackButtons(){
        int buyNum=adapter.getBuyDrawbackNum();
        int sellNum=adapter.getSellDrawbackNum();
        buyDrawbackView.setEnabled(buyNum > 0);
        sellDrawbackView.setEnabled(sellNum > 0);
        // All is enabled when either side has a count. With buy 0 and sell 2, sell and all are
        // enabled and buy stays disabled.
        allDrawbackView.setEnabled(sellNum > 0 || buyNum > 0);
    }

    private void loadDrawbackData() {
        JSONArray drawbackDatas= PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        // A null result keeps the previous entries instead of emptying the list. Clear and addAll
        // refill the same array object that the adapter was given.
        if (drawbackDatas != null) {
            drawbackData.clear();
            drawbackData.addAll(drawbackDatas);
        }
        // Counted even when nothing was loaded, so it then reflects the entries kept from before.
        dataCount = drawbackData.size();
    }

    private void postMessage(int action, int para) {
        // obtainMessage reuses a pooled Message already targeted at this handler. The what field
        // carries the action code and arg1 carries the count.
        Message msg = handler.obtainMessage();
        msg.what = action;
        msg.arg1 = para;
        handler.sendMessage(msg);
    }
    /**
     * Public reload entry point for callers. It changes adapter and button state, so it has to be
     * called on the thread that owns these views.
     */
    public void updateData()
    {
        refreshData();
    }
}
