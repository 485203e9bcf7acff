/*
 * Hosts the fund-transfer screen: a three-tab indicator above one frame container. Tabs 0 and 1
 * share one PbGPQQToQHFragment, whose direction is set with setTransferType(true or false), and
 * tab 2 shows PbGPQQZJNZQueryFragment. onPreCreated runs initData, then initView (which builds the
 * indicator), then initPageType (which reads it), then showInitialFragment; initPageType needs
 * indicatorLayout, so that order must be kept. pageType records the visible tab and is what
 * switchPage and the header refresh button consult. Each fragment is added once, tagged by its
 * class name, and after that it is only hidden or shown.
 */
package com.galrero.pbmobile.trade.gpqqinnertransfer;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorData;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 期货与期权之间的资金内转
 */
public class PbGPQQZJNZTransferActivity extends PbBaseActivity {
    /**
     * These values must match the indicator types {0, 1, 2} in initTransferRGLayout and the "type"
     * intent extra, because switchPage compares them directly.
     */
    public static final int PAGER_QH_TO_GPQQ = 0;// 期货转期权
    public static final int PAGER_GPQQ_TO_QH = 1;// 期权转期货
    public static final int PAGER_QUERY = 2;    // 当日流水

    /**
     * user may be null, in which case loginType keeps its empty default.
     */
    public PbUser user;
    public String loginType = "";
    /**
     * The fragment shown last; switchFragment hides it before showing the next one.
     */
    public Fragment currentFragment;
    public PbGPQQZJNZQueryFragment queryFragment;
    public PbGPQQToQHFragment toQhFragment;
    /**
     * Fetched lazily by showFragment or switchFragment.
     */
    public FragmentManager fragmentManager5;
    public TextView titleText;

    public int pageType = PAGER_QH_TO_GPQQ;
    public View rightUpdateView;
    public RotateAnimation rotateAnimation = null;
    public PbHqIndicatorLayout indicatorLayout;
    public RelativeLayout mConnectStateLayout;
    public TextView mConnectStateText;

    // 显示或添加fragment
    private void showFragment(int container, Fragment f) {
        if (fragmentManager5 == null) {
            fragmentManager5 = getSupportFragmentManager();
        }
        String className = f.getClass().getName();
        FragmentTransaction transaction = fragmentManager5.beginTransaction();
        if (f.isAdded()) {
            transaction.show(f);
        } else {
            transaction.add(container, f, className);
        }

        currentFragment = f;
        // Allows the commit even after the activity's state has been saved; the transaction may
        // then be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    private void initData() {
        mPagerId = 802215;
        mOwner = mPagerId;
        mReceiver = mPagerId;
        user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            loginType = user.getLoginType();
        }
    }

    private void initView() {
        View viewBack = findViewById(R.id.img_public_head_left_back);
        viewBack.setVisibility(View.VISIBLE);
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // One full turn around the view's centre in 320 ms at a linear rate. It is created once
        // and reused by every refresh tap.
        if(rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(320);
            rotateAnimation.setFillAfter(true);
        }
        rightUpdateView = findViewById(R.id.img_public_head_right_update);
        // A tap spins the icon and refreshes whichever tab pageType says is visible.
        rightUpdateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rotateAnimation != null) {
                    rightUpdateView.startAnimation(rotateAnimation);
                }
                refreshCurrentFragment();
            }
        });
        rightUpdateView.setVisibility(View.VISIBLE);
        titleText = findViewById(R.id.tv_public_head_middle_name);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("\u8d44\u91d1\u5185\u8f6c");

        initTransferRGLayout();
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_trade_zjnz_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
    }

    /**
     * Reads the "type" extra, defaulting to 0 when there are no extras. Only 1 or 2 are kept, and
     * every other value becomes 0. For example, type=5 opens the first tab and type=2 opens the
     * query tab. The indicator is then synced to match.
     */
    private void initPageType() {
        Bundle data = getIntent().getExtras();
        int type = 0;
        if(data != null) {
            type = data.getInt("type");
        }

        if(type >= PAGER_GPQQ_TO_QH && type <= PAGER_QUERY) {
            pageType = type;
        } else {
            pageType = 0;
        }

        indicatorLayout.setDefaultViewType(pageType);
        indicatorLayout.setCheckedByViewType(pageType);
    }

    // 展示最初Fragment
    private void showInitialFragment() {
        // On the first call currentFragment is null, so each case falls through to showFragment.
        // Both transfer cases reuse one fragment instance and only set its direction.
        switch (pageType) {
            case PAGER_QH_TO_GPQQ: {
                if (toQhFragment == null) {
                    toQhFragment = new PbGPQQToQHFragment();
                }
                prepareFragment(toQhFragment);
                toQhFragment.setTransferType(true);

                if (currentFragment != null) {
                    switchFragment(currentFragment, toQhFragment, null);
                } else {
                    showFragment(R.id.pb_framelayout_trade_zjnz, toQhFragment);
                }
            }
            break;

            case PAGER_GPQQ_TO_QH: {
                if (toQhFragment == null) {
                    toQhFragment = new PbGPQQToQHFragment();
                }
                prepareFragment(toQhFragment);
                toQhFragment.setTransferType(false);

                if (currentFragment != null) {
                    switchFragment(currentFragment, toQhFragment, null);
                } else {
                    showFragment(R.id.pb_framelayout_trade_zjnz, toQhFragment);
                }
            }
            break;

            case PAGER_QUERY: {
                if (queryFragment == null) {
                    queryFragment = new PbGPQQZJNZQueryFragment();
                }
                prepareFragment(queryFragment);
                if (currentFragment != null) {
                    switchFragment(currentFragment, queryFragment, null);
                } else {
                    showFragment(R.id.pb_framelayout_trade_zjnz, queryFragment);
                }
            }
            break;

            default:
                break;
        }
    }

    private void prepareFragment(Fragment fragment) {

    }

    // 切换到所选页面
    private void switchPage(int viewIndex) {
        if (pageType == viewIndex) {
            return;
        }
        switch (viewIndex) {
            case PAGER_QH_TO_GPQQ: {
                if (toQhFragment == null) {
                    toQhFragment = new PbGPQQToQHFragment();
                }
                toQhFragment.setTransferType(true);
                // The fragment is refreshed only when coming from the opposite direction. Coming
                // from the query tab, it is just shown again without a reload.
                if(pageType == PAGER_GPQQ_TO_QH) {
                    toQhFragment.refresh();
                }
                switchFragment(currentFragment, toQhFragment, null);

                pageType = PAGER_QH_TO_GPQQ;
            }
            break;

            case PAGER_GPQQ_TO_QH: {
                if (toQhFragment == null) {
                    toQhFragment = new PbGPQQToQHFragment();
                }
                toQhFragment.setTransferType(false);
                if(pageType == PAGER_QH_TO_GPQQ) {
                    toQhFragment.refresh();
                }
                switchFragment(currentFragment, toQhFragment, null);

                pageType = PAGER_GPQQ_TO_QH;
            }
            break;

            case PAGER_QUERY: {
                if (queryFragment == null) {
                    queryFragment = new PbGPQQZJNZQueryFragment();
                }
                switchFragment(currentFragment, queryFragment, null);
                
                pageType = PAGER_QUERY;
            }
            break;

            default:
                break;
        }
    }

    /**
     * Both transfer tabs refresh the shared fragment. The null checks cover a tab whose fragment
     * has not been created yet.
     */
    private void refreshCurrentFragment() {
        switch (pageType) {
            case PAGER_QH_TO_GPQQ:
            case PAGER_GPQQ_TO_QH: {
                if(toQhFragment != null) {
                    toQhFragment.refresh();
                }
            }
            break;

            case PAGER_QUERY: {
                if(queryFragment != null) {
                    queryFragment.refresh();
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * When from is null, this is just showFragment. When from and to have the same class, it
     * returns with no change. A non-empty bundle is copied into new arguments, or merged into the
     * arguments the fragment already has.
     */
    private void switchFragment(Fragment from, Fragment to, Bundle bundle) {
        if (from == null) {
            showFragment(R.id.pb_framelayout_trade_zjnz, to);
            currentFragment = to;
            return;
        }
        if (fragmentManager5 == null) {
            fragmentManager5 = getSupportFragmentManager();
        }
        String fromClassName = from.getClass().getName();
        String toClassName = to.getClass().getName();
        if (fromClassName.equalsIgnoreCase(toClassName)) {
            return;
        }
        if (bundle != null && !bundle.isEmpty()) {
            Bundle arguments = to.getArguments();
            if (arguments == null) {
                to.setArguments(new Bundle(bundle));
            } else {
                arguments.putAll(bundle);
            }
        }
        FragmentTransaction ft = fragmentManager5.beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        // Flushes earlier commits so that isAdded and findFragmentByTag reflect them. Otherwise a
        // fragment from a commit still pending could be added a second time.
        fragmentManager5.executePendingTransactions();
        if (!to.isAdded()) {
            // Removes any other fragment already registered under the class-name tag before
            // adding, so the container never holds two fragments with the same tag.
            Fragment appended = fragmentManager5.findFragmentByTag(toClassName);
            if (appended != null) {
                ft.remove(appended);
            }
            ft.hide(from).add(R.id.pb_framelayout_trade_zjnz, to, toClassName);
        } else {
            ft.hide(from).show(to);
        }

        currentFragment = to;
        ft.commitAllowingStateLoss();
    }

    /**
     * 初始化页签指示器及其切换监听
     */
    public void initTransferRGLayout() {
        // The names and the types are listed in the same order. The listener passes the chosen
        // type straight into switchPage, which matches it against the PAGER constants.
        indicatorLayout = findViewById(R.id.pb_trade_zjnz_indicator);
        indicatorLayout.setData(new PbHqIndicatorData() {
            @Override
            public ArrayList<String> initCommonTypeNames() {
                String[] titleArrays = {"\u671f\u8d27\u8f6c\u671f\u6743", "\u671f\u6743\u8f6c\u671f\u8d27", "\u5f53\u65e5\u6d41\u6c34"};
                return new ArrayList<String>(Arrays.asList(titleArrays));
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                Integer[] typeArrays = {0, 1, 2};
                return new ArrayList<Integer>(Arrays.asList(typeArrays));
            }
        });
        indicatorLayout.setOnCheckedChangeListener((pageIndex) -> {
            switchPage(pageIndex);
        });
    }

    @Override
    public String getStatisticsTitle() {
        return "\u8d44\u91d1\u5185\u8f6c";
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onJYConnected() {

    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_gpqq_zjnz_activity);
        initData();
        initView();
        initPageType();
        initViewColors();
        PbActivityUtils.screenSecureForActivity(this, true);
        showInitialFragment();
    }
}
