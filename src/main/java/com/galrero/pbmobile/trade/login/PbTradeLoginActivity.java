/*
 * Hosts the trade login fragment and feeds it the launch Intent's options. After the layout is
 * set, initView reuses the fragment the FragmentManager already holds under its class-name tag, or
 * creates one. It then passes the fragment the login type, flags and jump URL, and shows or adds
 * it in a single transaction.
 */
package com.galrero.pbmobile.trade.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbJYDataManager;

public class PbTradeLoginActivity extends PbBaseActivity {

    /**
     * These are the Intent extra keys read in initView, and callers launching this screen must use
     * the same strings.
     */
    public static final String KEY_LOGINTYPE = "LOGINTYPE";
    public static final String KEY_WITHBACK = "WITHBACK";
    public static final String KEY_QUICKTRADE = "QUICKTRADE";
    public static final String KEY_LOADMNCONFIG = "loadMNConfig";
    public static final String KEY_JUMPTYPE = "JUMPTYPE";


    public PbTradeLoginFragment loginFragment;
    public FragmentManager fragmentManager6;


    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_activity_quick_trade_login);
        initView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        Intent intent = getIntent();
        if (fragmentManager6 == null) {
            fragmentManager6 = getSupportFragmentManager();
        }

        // Looking up by the same tag used when adding finds the instance restored after
        // recreation, so a second copy is not added.
        if (loginFragment == null) {
            loginFragment = (PbTradeLoginFragment) fragmentManager6.findFragmentByTag(PbTradeLoginFragment.class.getName());
        }
        if (loginFragment == null) {
            loginFragment = new PbTradeLoginFragment();
        }
        // Only a non-empty type overwrites the shared login type; otherwise the previous value
        // stays in PbJYDataManager.
        String loginType = intent.getStringExtra(KEY_LOGINTYPE);
        if (!TextUtils.isEmpty(loginType)) {
            PbJYDataManager.getInstance().setGotoLoginType(loginType);
        }
        // Both flags default to true, and the jump type to -1, when the extra is absent.
        boolean requestCode = intent.getBooleanExtra(KEY_WITHBACK, true);
        boolean quickTrade = intent.getBooleanExtra(KEY_QUICKTRADE, true);
        int jumpType = intent.getIntExtra(KEY_JUMPTYPE, -1);
        Bundle bundle = getIntent().getExtras();
        String tag6 = loginFragment.getClass().getName();

        // Stays empty when there are no extras; with extras but no such key, getString yields null
        // instead.
        String loadMnConfig = "";
        if (bundle != null) {
            String url = bundle.getString("url");
            loadMnConfig = bundle.getString(KEY_LOADMNCONFIG);
            loginFragment.setLoginJumpUrl(url);
        }
        loginFragment.setLoginParam(quickTrade, requestCode, jumpType, loadMnConfig);
        FragmentTransaction transaction6 = fragmentManager6.beginTransaction();
        if (loginFragment.isAdded()) {
            transaction6.show(loginFragment);
        } else {
            transaction6.add(R.id.flayout_content, loginFragment, tag6);
        }
        // Does not throw if the activity state was already saved, at the cost that the transaction
        // may be lost.
        transaction6.commitAllowingStateLoss();
    }

    private void handleIntent(Intent intent, String str) {

    }

    private void dispatchLoginType(String loginType) {
        if (getIntent() != null) {
            handleIntent(getIntent(), loginType);
        }
    }

    public interface LoginSuccess {
        void onLoginSuccess(String str);
    }

    private void clearLoginState() {

    }
}
