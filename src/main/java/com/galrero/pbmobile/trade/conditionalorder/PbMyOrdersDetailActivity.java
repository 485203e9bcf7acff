/*
 * Shows the detail of one conditional order by hosting PbMyOrdersDetailFragment under a title bar
 * whose back action finishes the activity. startActivity packs the order list and the selected
 * index into one bundle, and onPreCreated unpacks it and hands that same bundle to the fragment.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.cloudtrade.model.PbConditionTradeModel;

import java.util.ArrayList;

public class PbMyOrdersDetailActivity extends PbBaseActivity {

    public static String INFO = "INFO";
    public static String MODEL = "MODEL";
    public static String INDEX = "INDEX";

    public Bundle args;

    private void initData() {
        if (getIntent() != null) {
            args = getIntent().getBundleExtra(INFO);
        }
    }

    private void initView() {
        processTitle(view -> finish(), getString(R.string.IDS_con_order_detail));
    }

    public void loadFragment() {
        Fragment fragment = new PbMyOrdersDetailFragment();
        fragment.setArguments(args);
        turnToFragment(mCurrentFragment, fragment, R.id.framelayout, args);
    }

    /**
     * The list goes in as Serializable under MODEL, with the index under INDEX, both wrapped in a
     * bundle stored under INFO, which initData reads back.
     */
    public static void startActivity(Context context, ArrayList<PbConditionTradeModel> list, int index) {
        Intent intent = new Intent(context, PbMyOrdersDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(PbMyOrdersDetailActivity.MODEL, list);
        bundle.putInt(PbMyOrdersDetailActivity.INDEX, index);
        intent.putExtra(PbMyOrdersDetailActivity.INFO, bundle);
        context.startActivity(intent);
    }

    /**
     * The layout is set first so the title bar and R.id.framelayout exist, and initData runs
     * before loadFragment so the arguments are filled in.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_my_orders_detail_activity);
        initData();
        initView();
        loadFragment();
    }
}
