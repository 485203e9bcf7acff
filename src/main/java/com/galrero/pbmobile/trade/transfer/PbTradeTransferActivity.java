/*
 * Shows bank-to-futures and futures-to-bank transfers as two fragments that share one container,
 * switched by a radio group. onPreCreated sets the layout, the page id, the back button and a
 * title based on the current user's login type. It then creates both fragments once and shows
 * bank-to-trade first. showFragment hides whatever is visible and shows the target, adding it only
 * the first time, so each fragment keeps its state while hidden.
 */
package com.galrero.pbmobile.trade.transfer;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 银期转账(页面 802020，资金页的转账按钮打开)：银行转期货与期货转银行两页
 */
public class PbTradeTransferActivity extends PbBaseActivity {
    /**
     * Both fragments are created once in onPreCreated and reused on every switch; currentFragment
     * is the visible one, which showFragment hides before showing another.
     */
    public PbBankToTradeFragment bankToTradeFragment;
    public PbTradeToBankFragment tradeToBankFragment;
    public Fragment currentFragment;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_transfer_activity);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_TRANSFER;
        findViewById(R.id.img_public_head_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With no logged-in user, an empty login type is passed to build the title.
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        ((TextView) findViewById(R.id.tv_public_head_middle_name))
                .setText(PbDataTools.getMoneyTransferTitleByTradeLoginType(user == null ? "" : user.getLoginType()));
        bankToTradeFragment = new PbBankToTradeFragment();
        tradeToBankFragment = new PbTradeToBankFragment();
        ((RadioGroup) findViewById(R.id.rg_transfer_direction)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_trade_to_bank selects the bank-to-trade page.
                showFragment(checkedId == R.id.rb_trade_to_bank ? tradeToBankFragment : bankToTradeFragment);
            }
        });
        showFragment(bankToTradeFragment);
    }

    private void showFragment(Fragment target) {
        // Asking for the fragment that is already visible does nothing and opens no transaction.
        if (target == currentFragment) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        // The first display adds the fragment tagged with its class name; later displays only show
        // it, so its view is not rebuilt.
        if (target.isAdded()) {
            ft.show(target);
        } else {
            ft.add(R.id.fl_transfer_content, target, target.getClass().getName());
        }
        // currentFragment is updated before the commit. commitAllowingStateLoss lets a switch go
        // through even after the activity state is saved, though such a switch is not restored.
        currentFragment = target;
        ft.commitAllowingStateLoss();
    }
}
