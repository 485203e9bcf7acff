/*
 * Shows a popup list for picking the order price type, either limit or one of the market-price
 * types, for the current market. The constructor inflates the layout and calls buildItems, which
 * fills the adapter's shared items list and sets marketType from the market id or contract code. A
 * tap maps the list position back into the label/mode arrays chosen by marketType and stores the
 * pick in mSellWTPriceMode and mCurrentKJBJContent. It then sends message 100010 to the caller's
 * handler, highlights the row and dismisses the popup. resetMarket rebuilds the list in place when
 * the market changes.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbQqShijiaAdapter;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

/**
 * 期权 市价
 */
public class PbQqSJPopWindow extends PopupWindow {

    /**
     * Values stored in marketType to choose which label/mode array pair a tap reads; buildItems
     * assigns only the SH, SZ, SHQH, DLQH, GZQH, ZZQH, ZJQH, SHZQ and SZZQ codes.
     */
    public static final int KJBJ_TYPES_DLQHQQ = 13;//大连期货期权
    public static final int KJBJ_TYPES_SHQHQQ = 12;//上海期货期权
    public static final int KJBJ_TYPES_ZZQHQQ = 14;//郑州期货期权
    public static final int KJBJ_TYPES_ZJQHQQ = 15;//中金期货期权
    public static final int KJBJ_TYPES_SHQH = 4;     //上海期货市价委托
    public static final int KJBJ_TYPES_DLQH = 5;     //大连期货市价委托
    public static final int KJBJ_TYPES_ZZQH = 6;     //郑州期货市价委托
    public static final int KJBJ_TYPES_ZJQH = 7;     //中金期货市价委托
    public static final int KJBJ_TYPES_SZZQ = 9;     //深圳证券市价委托
    public static final int KJBJ_TYPES_SH = 2;     //上海证券市价委托
    public static final int KJBJ_TYPES_SZ = 3;     //深圳证券市价委托
    public static final int KJBJ_TYPES_SHZQ = 8;     //上海证券市价委托
    public static final int KJBJ_TYPES_NYZX = 10;//能源中心
    public static final int KJBJ_TYPES_WP = 11;//外盘
    public static final int KJBJ_TYPES_GZQH = 21;//广州期货市价委托

    /**
     * Receives the selection message; it must be non-null, since each tap calls obtainMessage on
     * it.
     */
    public Handler handler;
    public Context context;

    /**
     * Same list object the adapter was built with, so buildItems refills it in place and a
     * notifyDataSetChanged is enough to show the new rows.
     */
    public ArrayList<String> items;
    public int marketId;
    /**
     * Starts as KJBJ_TYPES_SH and changes only when a buildItems branch matches, so a market that
     * matches no branch keeps the previous type.
     */
    public int marketType = 2;
    public PbQqShijiaAdapter adapter;
    public View rootView;
    public ListView listView;

    //上海证券
    public static final String[] sKjbjTypesSH = {
            "对手价",
            "最新价",
            "挂单价",
            "涨停价",
            "跌停价",
            "市价剩余转限价",
            "市价剩余撤销",
            "全额成交或撤销"
    };
    /**
     * Each mode array runs parallel to the label array above it: index i holds the price-mode code
     * recorded when label i is chosen.
     */
    public static final int[] sKjbjModeSH = {
            0,
            1,
            2,
            3,
            4,
            5,
            6,
            7
    };
    //深圳证券
    public static final String[] sKjbjTypesSZ = {
            "对手价",
            "最新价",
            "挂单价",
            "涨停价",
            "跌停价",
            "对手方最优",
            "本方最优",
            "即时成交剩余撤销",
            "最优五档即时成交",
            "全额成交或撤销"
    };
    public static final int[] sKjbjModeSZ = {
            0,
            1,
            2,
            3,
            4,
            15,
            16,
            17,
            18,
            19
    };
    //上海期货
    public static final String[] sKjbjTypesSHQH = {
            "对手价",
            "最新价",
            "挂单价",
            "涨停价",
            "跌停价"
    };
    /**
     * All five Shanghai futures labels sit at index 0..4, which buildItems skips, so for this
     * market the popup shows only the limit-order row.
     */
    public static final int[] sKjbjModeSHQH = {
            0, 1, 2, 3, 4
    };
    //大连期货
    public static final String[] sKjbjTypesDLQH = {
            "对手价",
            "最新价",
            "挂单价",
            "涨停价",
            "跌停价",
            "市价",
            "市价FOK",
            "市价FAK"
    };
    public static final int[] sKjbjModeDLQH = {
            0, 1, 2, 3, 4, 9, 31, 32
    };
    //广州期货
    public static final String[] sKjbjTypesGZQH = {
            "对手价",
            "最新价",
            "挂单价",
            "涨停价",
            "跌停价",
            "市价",
            "市价FOK",
            "市价FAK"
    };
    public static final int[] sKjbjModeGZQH = {
            0, 1, 2, 3, 4, 9, 31, 32
    };
    //郑州期货
    public static final String[] sKjbjTypesZZQH = {
            "对手价",
            "最新价",
            "挂单价",
            "涨停价",
            "跌停价",
            "市价FAK"
    };
    public static final int[] sKjbjModeZZQH = {
            0, 1, 2, 3, 4, 32
    };

    //郑州期货期权
    public static final String[] sKjbjTypesZZQHQQ = {
            "对手价",
            "最新价",
            "挂单价",
            "涨停价",
            "跌停价",
            "市价FOK",
            "市价FAK"
    };
    public static final int[] sKjbjModeZZQHQQ = {
            0, 1, 2, 3, 4, 31, 32
    };
    //中金期货
    public static final String[] sKjbjTypesZJQH = {
            "对手价",
            "最新价",
            "挂单价",
            "涨停价",
            "跌停价",
            "最优一档剩撤",
            "最优一档剩转限",
            "最优五档剩撤",
            "最优五档剩转限"
    };
    /**
     * Codes follow the label order rather than ascending order, e.g. index 7 "最优五档剩撤" maps to 20
     * and index 8 "最优五档剩转限" maps to 21.
     */
    public static final int[] sKjbjModeZJQH = {
            0, 1, 2, 3, 4, 28, 29, 20, 21
    };
    //上海证券转债
    public static final String[] sKjbjTypesSHZQ = {
            "对手价",
            "最新价",
            "挂单价",
            "涨停价",
            "跌停价",
            "五档即成剩撤",
            "五档即成转限",
            "本方最优",
            "对手方最优"
    };
    public static final int[] sKjbjModeSHZQ = {
            0, 1, 2, 3, 4, 20, 21, 16, 15
    };
    //深圳证券转债
    public static final String[] sKjbjTypesSZZQ = {
            "对手价",
            "最新价",
            "挂单价",
            "涨停价",
            "跌停价",
            "五档即成剩撤",
            "即时成交剩撤",
            "全额成交或撤",
            "本方最优",
            "对手方最优"
    };
    public static final int[] sKjbjModeSZZQ = {
            0, 1, 2, 3, 4, 18, 17, 19, 16, 15
    };
    //上海能源中心
    public static final String[] sKjbjTypesSHNYZX = {
            "对手价",
            "最新价",
            "挂单价",
            "涨停价",
            "跌停价"
    };
    public static final int[] sKjbjModeSHNYZX = {
            0, 1, 2, 3, 4
    };
    //外盘
    public static final String[] sKjbjTypesWP = {
            "对手价",
            "最新价",
            "挂单价",
            "市价",
            "市价FOK",
            "市价FAK"
    };
    public static final int[] sKjbjModeWP = {
            0, 1, 2, 9, 31, 32
    };

    //下单市价类型
    public int mSellWTPriceMode = -1;
    /**
     * Label of the chosen market-price type; together with mSellWTPriceMode = -1 it is left empty
     * while the limit-order row (position 0) is chosen.
     */
    public String mCurrentKJBJContent = "";

    /**
     * The popup fills the screen width and wraps its content height; the list is built before the
     * adapter is attached so the first show already has its rows.
     */
    public PbQqSJPopWindow(Context context, View.OnClickListener itemsOnClick,
                           int marketId, String code, Handler handler) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.pb_jy_qq_shijia, null);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        listView = (ListView) rootView.findViewById(R.id.zq_shijailist);


        this.handler = handler;

        items = new ArrayList<>();

        adapter = new PbQqShijiaAdapter(context, items);
        this.marketId = marketId;

        // Must run after items, adapter and marketId are set, because it fills items and sets the
        // marketType that the click handler reads.
        buildItems(this.marketId, code);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View currentView, int selectIndex,
                                    long id) {
                Message msg = null;
                msg = PbQqSJPopWindow.this.handler.obtainMessage();
                msg.what = 100010;
                Bundle data = new Bundle();

                // Position 0 is always the limit-order row added first by buildItems, so no array
                // is read for it.
                if (selectIndex == 0) {
                    mSellWTPriceMode = -1;
                    mCurrentKJBJContent = "";

                } else {
                    // buildItems dropped the first five labels and put the limit row in front, so
                    // list position p maps to array index p - 1 + 5; e.g. Shenzhen position 1
                    // gives index 5, mode 15 "对手方最优", and position 5 gives index 9, mode 19.
                    if (marketType == KJBJ_TYPES_SZ) {
                        //深圳证券
                        mSellWTPriceMode = sKjbjModeSZ[selectIndex - 1 + 5];
                        mCurrentKJBJContent = sKjbjTypesSZ[selectIndex - 1 + 5];
                    } else if (marketType == KJBJ_TYPES_SH) {
                        //上海证券
                        mSellWTPriceMode = sKjbjModeSH[selectIndex - 1 + 5];
                        mCurrentKJBJContent = sKjbjTypesSH[selectIndex - 1 + 5];
                    } else if (marketType == KJBJ_TYPES_SHQH) {
                        //上海期货
                        mSellWTPriceMode = sKjbjModeSHQH[selectIndex - 1 + 5];
                        mCurrentKJBJContent = sKjbjTypesSHQH[selectIndex - 1 + 5];
                    } else if (marketType == KJBJ_TYPES_DLQH) {
                        //大连期货
                        mSellWTPriceMode = sKjbjModeDLQH[selectIndex - 1 + 5];
                        mCurrentKJBJContent = sKjbjTypesDLQH[selectIndex - 1 + 5];
                    } else if (marketType == KJBJ_TYPES_GZQH) {
                        //广州期货
                        mSellWTPriceMode = sKjbjModeGZQH[selectIndex - 1 + 5];
                        mCurrentKJBJContent = sKjbjTypesGZQH[selectIndex - 1 + 5];
                    } else if (marketType == KJBJ_TYPES_ZZQH) {
                        //郑州期货
                        mSellWTPriceMode = sKjbjModeZZQH[selectIndex - 1 + 5];
                        mCurrentKJBJContent = sKjbjTypesZZQH[selectIndex - 1 + 5];
                    } else if (marketType == KJBJ_TYPES_ZJQH) {
                        //中金期货
                        mSellWTPriceMode = sKjbjModeZJQH[selectIndex - 1 + 5];
                        mCurrentKJBJContent = sKjbjTypesZJQH[selectIndex - 1 + 5];
                    } else if (marketType == KJBJ_TYPES_SHZQ) {
                        //上海证券转债
                        mSellWTPriceMode = sKjbjModeSHZQ[selectIndex - 1 + 5];
                        mCurrentKJBJContent = sKjbjTypesSHZQ[selectIndex - 1 + 5];
                    } else if (marketType == KJBJ_TYPES_SZZQ) {
                        //深圳证券转债
                        mSellWTPriceMode = sKjbjModeSZZQ[selectIndex - 1 + 5];
                        mCurrentKJBJContent = sKjbjTypesSZZQ[selectIndex - 1 + 5];
                    }
                }
                // The bundle carries "sjlx", the chosen label (empty for limit), and "pos", the
                // raw list position, under message code 100010.
                msg.setData(data);

                data.putString("sjlx", mCurrentKJBJContent);
                data.putInt("pos", selectIndex);

                PbQqSJPopWindow.this.handler.sendMessage(msg);
                // Highlight the chosen row for the next time the popup opens, then close it.
                adapter.selectIndex = selectIndex;
                adapter.notifyDataSetChanged();
                dismiss();
            }
        });

        // A touch that reaches the root view closes the popup; returning false leaves the event
        // unconsumed.
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isShowing()) {
                    dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Rebuilds items for the given market: the limit row first, then one "market order (label)"
     * row for each label from index 5 onward; it also sets marketType for later taps.
     */
    private void buildItems(int marketId, String code) {
        items.clear();
        items.add(context.getResources().getString(R.string.IDS_XianJiaWeitTuo));
        String str = "";

        // The checks run in order: option markets by id, then futures exchanges by contract code,
        // then the two bond market ids, so the first match wins.
        if (PbDataTools.isMarketIdSHGPQQ(marketId)) {
            //上海股票期权
            marketType = KJBJ_TYPES_SH;
            for (int i = 0; i < sKjbjTypesSH.length; i++) {
                // Indices 0..4 (对手价 through 跌停价) are not offered in this popup; only the later,
                // exchange-specific market types are listed.
                if (i > 4) {
                    str = context.getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesSH[i] + ")";
                    items.add(str);
                }
            }
        } else if (PbDataTools.isMarketIdSZGPQQ(marketId)) {
            //深圳股票期权
            marketType = KJBJ_TYPES_SZ;
            for (int i = 0; i < sKjbjTypesSZ.length; i++) {
                if (i > 4) {
                    str = context.getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesSZ[i] + ")";
                    items.add(str);
                }
            }
        } else if (PbDataTools.isTradeMarketSHFE(code)) {
            //上海期货
            marketType = KJBJ_TYPES_SHQH;
            for (int i = 0; i < sKjbjTypesSHQH.length; i++) {
                if (i > 4) {
                    str = context.getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesSHQH[i] + ")";
                    items.add(str);
                }
            }
        } else if (PbDataTools.isTradeMarketDCE(code)) {
            //大连期货
            marketType = KJBJ_TYPES_DLQH;
            for (int i = 0; i < sKjbjModeDLQH.length; i++) {
                if (i > 4) {
                    str = context.getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesDLQH[i] + ")";
                    items.add(str);
                }
            }
        } else if (PbDataTools.isTradeMarketGFEX(code)) {
            //广州期货
            marketType = KJBJ_TYPES_GZQH;
            for (int i = 0; i < sKjbjModeGZQH.length; i++) {
                if (i > 4) {
                    str = context.getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesGZQH[i] + ")";
                    items.add(str);
                }
            }
        } else if (PbDataTools.isTradeMarketCZCE(code)) {
            //郑州期货
            marketType = KJBJ_TYPES_ZZQH;
            for (int i = 0; i < sKjbjTypesZZQH.length; i++) {
                if (i > 4) {
                    str = context.getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesZZQH[i] + ")";
                    items.add(str);
                }
            }
        } else if (PbDataTools.isTradeMarketCFFEX(code)) {
            //中金期货
            marketType = KJBJ_TYPES_ZJQH;
            // marketType is still set to the CFFEX type before returning, so a tap on the lone
            // limit row behaves as for other markets.
            if (marketId == 2390 || marketId == 2302) {
                //这两个市场只列出限价委托
                return;
            }
            for (int i = 0; i < sKjbjTypesZJQH.length; i++) {
                if (i > 4) {
                    str = context.getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesZJQH[i] + ")";
                    items.add(str);
                }
            }
        } else if (marketId == 1000) {
            //上证转债
            marketType = KJBJ_TYPES_SHZQ;
            for (int i = 0; i < sKjbjTypesSHZQ.length; i++) {
                if (i > 4) {
                    str = context.getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesSHZQ[i] + ")";
                    items.add(str);
                }
            }
        } else if (marketId == 1001) {
            //深证转债
            marketType = KJBJ_TYPES_SZZQ;
            for (int i = 0; i < sKjbjTypesSZZQ.length; i++) {
                if (i > 4) {
                    str = context.getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesSZZQ[i] + ")";
                    items.add(str);
                }
            }
        }
    }

    /**
     * 初始化选中下标为0
     */
    public void initSelected() {
        // Only the stored index changes; the adapter is not notified here.
        if (adapter != null) {
            adapter.selectIndex = 0;
        }
    }

    /**
     * 根据市场的变化再更新数据
     */
    public void resetMarket(int marketId, String marketTargetCode) {
        // Rebuilds rows and refreshes the list, but leaves the adapter's selected index,
        // mSellWTPriceMode and mCurrentKJBJContent as they were.
        buildItems(marketId, marketTargetCode);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置当前选中
     */
    public void setCurrentSelected(int selectIndex) {
        // Stores the index without notifying the adapter; the caller must pass a position that
        // exists in the current items.
        if (adapter != null) {
            adapter.selectIndex = selectIndex;
        }
    }
}
