/*
 * Decides which of the futures and option tabs to show from market support, then shows the
 * matching fragment in the content frame. Each fragment is created on first use and reused
 * afterwards. currentFragment tracks which one is displayed, so switching tabs only swaps
 * fragments when the target differs.
 */
package com.galrero.pbmobile.settings;

import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

/**
 * 交易设置 (805006): futures trade settings and option trade settings, one tab each; a tab shows
 * only when its quote market is supported ("8" futures, "6" options).
 */
public class PbMyTradeSettingActivity extends PbBaseActivity {

    public RadioGroup typeGroup;
    public PbQHTradeSettingFragment qhFragment;
    public PbQQTradeSettingFragment qqFragment;
    public Fragment currentFragment;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_my_trade_setting_activity);
        processTitle(v -> finish(), "交易设置");
        typeGroup = findViewById(R.id.rg_trade_setting_type);
        boolean qh = PbGlobalData.getInstance().isHQSupport("8");
        boolean qq = PbGlobalData.getInstance().isHQSupport("6");
        // When neither market is supported, the futures tab is forced on so the page is never
        // empty.
        if (!qh && !qq) {
            qh = true;
        }
        findViewById(R.id.rb_trade_setting_qh).setVisibility(qh ? View.VISIBLE : View.GONE);
        findViewById(R.id.rb_trade_setting_qq).setVisibility(qq ? View.VISIBLE : View.GONE);
        // The tab switcher is hidden unless both tabs are available; with a single tab, its
        // fragment is shown alone.
        typeGroup.setVisibility(qh && qq ? View.VISIBLE : View.GONE);
        // The listener is set before check, so the initial check fires showFragment and loads the
        // first fragment.
        typeGroup.setOnCheckedChangeListener((group, checkedId) -> showFragment(checkedId == R.id.rb_trade_setting_qq));
        typeGroup.check(qh ? R.id.rb_trade_setting_qh : R.id.rb_trade_setting_qq);
    }

    /**
     * On the first call currentFragment is null, so turnToFragment receives null as the fragment
     * to leave. Selecting the tab already shown does nothing.
     */
    public void showFragment(boolean option) {
        Fragment to;
        if (option) {
            if (qqFragment == null) {
                qqFragment = new PbQQTradeSettingFragment();
            }
            to = qqFragment;
        } else {
            if (qhFragment == null) {
                qhFragment = new PbQHTradeSettingFragment();
            }
            to = qhFragment;
        }
        if (to != currentFragment) {
            turnToFragment(currentFragment, to, R.id.flayout_content_main, null);
            currentFragment = to;
        }
    }
}
