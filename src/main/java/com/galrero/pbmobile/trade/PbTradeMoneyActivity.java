/*
 * Shows the fund account page for the current trade user. onPreCreated sets the layout, reads the
 * user and login type, builds the header, places one money fragment chosen by login type in
 * fl_money_content, and then asks it to request funds. The fragment is refreshed through
 * IPbTradeMoney on resume and when module 90002 data arrives for function 6012 or 9701. With no
 * user, or a login type other than 8 or 9, no fragment is created and every refresh is skipped.
 */
package com.galrero.pbmobile.trade;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;

import net.minidev.json.JSONObject;

public class PbTradeMoneyActivity extends PbBaseActivity implements ReferenceHandlerInterface {

    public PbTextView titleAccountView;
    public PbUser user;
    public String loginType;
    public FragmentManager fragmentManager3 = null;

    /**
     * Uses the activity's own fragment manager, fetched lazily, and tags the fragment by class
     * name; nothing else is hidden.
     */
    private void showFragment( int containerViewId , Fragment targetFragment) {
        if (fragmentManager3 == null) {
            fragmentManager3 = getSupportFragmentManager();
        }


        String tag = targetFragment.getClass().getName();

        FragmentTransaction ft = fragmentManager3.beginTransaction();

        if (targetFragment.isAdded()) {
            ft.show(targetFragment);
        } else {
            ft.add(containerViewId, targetFragment ,tag);
        }

        ft.commitAllowingStateLoss();
    }

    /**
     * Must run before initView: initHeader reads user, and createMoneyFragment reads loginType,
     * mPagerId and mBaseHandler. A null user leaves loginType null, and "8".equalsIgnoreCase(null)
     * is false, so no fragment is made.
     */
    private void initData() {
        mPagerId = 802010;
        mBaseHandler = new ReferencePbHandler(this);
        user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            loginType = user.getLoginType();
        }
    }

    private void initView() {
        initHeader();
        createMoneyFragment();
    }

    /**
     * The fragment gets this activity's page id and the same handler instance.
     */
    private void createMoneyFragment() {
        if ("8".equalsIgnoreCase(loginType)) {
            mCurrentFragment = new PbTradeMoneyFragment();
            ((PbTradeMoneyFragment) mCurrentFragment).setPagerId(mPagerId);
            ((PbTradeMoneyFragment) mCurrentFragment).mBaseHandler = mBaseHandler;
        } else if ("9".equalsIgnoreCase(loginType)) {
            mCurrentFragment = new PbWPTradeMoneyFragment();
            ((PbWPTradeMoneyFragment) mCurrentFragment).setPagerId(mPagerId);
            ((PbWPTradeMoneyFragment) mCurrentFragment).mBaseHandler = mBaseHandler;
        }

        if (mCurrentFragment != null) {
            showFragment(R.id.fl_money_content, mCurrentFragment);
        }
    }

    private void initHeader() {
        findViewById(R.id.img_public_head_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleAccountView = (PbTextView) findViewById(R.id.tv_title_account);
        if (user != null) {
            String secrityAccount = PbTradeDetailUtils.secrityAccount(user.getAccount() );
            titleAccountView.setText("(资金账号：" + secrityAccount + ")");
        }
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_money_activity);
        initData();
        initView();
        // This cast, and those in the refresh callbacks, require both money fragment classes to
        // implement IPbTradeMoney.
        if (mCurrentFragment != null) {
            ((IPbTradeMoney) mCurrentFragment).requestMoney();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCurrentFragment != null) {
            ((IPbTradeMoney) mCurrentFragment).updateZJView(false);
        }
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {

    }

    @Override
    public void onDataCurStatus(int moduleId, int reqNo, int functionNo, long errorCode, int status, JSONObject jData) {

    }

    @Override
    public void onDataPush(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        // Other modules and function numbers are ignored.
        if (moduleId == 90002) {
            switch (functionNo) {
                case 6012:
                case 9701:{
                    if (mCurrentFragment != null) {
                        ((IPbTradeMoney) mCurrentFragment).updateZJView(false);
                    }
                }break;

                default:
                    break;
            }
        }

    }

    @Override
    public void onDataAllReturn(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        // On a full return, only function 6012 refreshes, while the push path also accepts 9701.
        if (moduleId == 90002) {
            if (functionNo == 6012) {
                if (mCurrentFragment != null) {
                    ((IPbTradeMoney) mCurrentFragment).updateZJView(false);
                }
            }
        }
    }
}
