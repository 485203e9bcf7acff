package com.galrero.pbmobile.trade;

import android.view.View;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;

/**
 * 交易其它功能页(802204、802209、802310、802311、802320 共用)：按 Intent 的 "pageId" 放入该功能的页面。
 * 现有的原生页面是期货期权自对冲(802311，PbQhqqZDCsettingFragment)，也是未给 "pageId" 时的页面。
 */
public class PbTradeOtherActivity extends PbBaseActivity {

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        mPagerId = getIntent().getIntExtra("pageId", 802311);
        setContentView(R.layout.pb_trade_fragment_host_activity);
        if (mPagerId == 802311) {
            findViewById(R.id.pb_trade_fragment_host_head).setVisibility(View.VISIBLE);
            processTitle(v -> finish(), getString(R.string.IDS_STATISTICS_ZDC_SETTING));
            mCurrentFragment = new PbQhqqZDCsettingFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_trade_fragment_host, mCurrentFragment, mCurrentFragment.getClass().getName())
                    .commitAllowingStateLoss();
        }
    }
}
