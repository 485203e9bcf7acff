/*
 * Hosts the quote login fragment in the flayout_content container when the activity is set up.
 */
package com.galrero.pbmobile.hq;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;

/**
 * 行情登录页面
 */
public class PbHQLoginActivity extends PbBaseActivity {

    public FragmentManager fragmentManager2;
    public PbHQLoginFragment loginFragment;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.activity_pb_hq_login);
        initView();
    }

    /**
     * 初始化视图布局
     */
    private void initView() {
        // A fragment already registered under its class-name tag is reused rather than adding a
        // second copy; if it is already added it is just shown, otherwise it is added with that
        // tag.
        if (fragmentManager2 == null) {
            fragmentManager2 = getSupportFragmentManager();
        }
        if (loginFragment == null) {
            loginFragment = (PbHQLoginFragment) fragmentManager2.findFragmentByTag(PbHQLoginFragment.class.getName());
        }
        if (loginFragment == null) {
            loginFragment = new PbHQLoginFragment();
        }
        String tag = loginFragment.getClass().getName();
        FragmentTransaction transaction = fragmentManager2.beginTransaction();
        if (loginFragment.isAdded()) {
            transaction.show(loginFragment);
        } else {
            transaction.add(R.id.flayout_content, loginFragment, tag);
        }
        transaction.commitAllowingStateLoss();
    }

}
