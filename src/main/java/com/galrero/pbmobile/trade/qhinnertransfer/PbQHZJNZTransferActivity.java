/*
 * Hosts the internal transfer screen: a three-tab indicator (two transfer directions and the day's
 * records) above one container, into which fragments are added and then shown or hidden.
 * onPreCreated builds everything in a fixed order: layout, user check, views including the
 * indicator, starting tab from the intent, colours, secure-screen flag, then the first fragment.
 * Both directions share one PbGPQQToQHFragment whose direction is set through setTransferType,
 * while the records tab uses PbQHZJNZQueryFragment. pagerType and currentFragment record what is
 * on screen and are updated by each switch.
 */
package com.galrero.pbmobile.trade.qhinnertransfer;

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
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorData;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;
import java.util.Arrays;

public class PbQHZJNZTransferActivity extends PbBaseActivity {
    /**
     * These values are both the indicator's view types and the accepted values of the "type"
     * intent extra read by readPagerType.
     */
    public static final int PAGER_QH_TO_GPQQ = 0;
    public static final int PAGER_GPQQ_TO_QH = 1;
    public static final int PAGER_QUERY = 2;

    public RelativeLayout mConnectStateLayout;
    public TextView mConnectStateText;

    /**
     * Current tab. switchPager compares the selection against it and ignores a reselect of the
     * same tab.
     */
    public int pagerType = PAGER_QH_TO_GPQQ;
    public String loginType = "";
    public PbUser currentUser;

    public RotateAnimation refreshAnimation = null;
    public View refreshView;

    public PbHqIndicatorLayout indicatorLayout;
    public TextView titleText;
    public PbGPQQToQHFragment gpqqFragment;
    public PbQHZJNZQueryFragment queryFragment;

    /**
     * Fetched lazily from getSupportFragmentManager by showFragment and switchFragment.
     */
    public FragmentManager fragmentManager7;
    /**
     * The fragment last put on screen in the container, or null before the first one.
     * switchFragment hides it when another is shown.
     */
    public Fragment currentFragment;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_qh_zjnz_activity);
        initData();
        initView();
        // readPagerType must follow initView because it configures indicatorLayout, which
        // initTransferRGLayout creates. showInitialFragment must come last because it reads the
        // pagerType set here.
        readPagerType();
        initViewColors();
        PbActivityUtils.screenSecureForActivity(this, true);
        showInitialFragment();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void prepareFragment(Fragment fragment) {
    }

    /**
     * Adds the fragment with its class name as tag, or shows it if already added, without hiding
     * anything. It is reached only when no fragment is current yet, from showInitialFragment or
     * from switchFragment with a null source.
     */
    private void showFragment(int containerId, Fragment fragment) {
        if (fragmentManager7 == null) {
            fragmentManager7 = this.getSupportFragmentManager();
        }
        String tag = fragment.getClass().getName();
        FragmentTransaction ft = fragmentManager7.beginTransaction();
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(containerId, fragment, tag);
        }
        currentFragment = fragment;
        ft.commitAllowingStateLoss();
    }

    /**
     * All three ids are set to 802324, the same value the query fragment uses as its pager id.
     * When PbDataTools.isHengShengType rejects the user's PPF type, an alert is shown but setup
     * continues. A null user skips the check and leaves loginType empty.
     */
    private void initData() {
        mPagerId = 802324;
        mOwner = 802324;
        mReceiver = 802324;
        this.currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            loginType = currentUser.getLoginType();
            //zljnz 要用ppftype判断
            if (!PbDataTools.isHengShengType(currentUser.getPPFType())) {
                new PbAlertDialog(PbQHZJNZTransferActivity.this).builder().setTitle(
                        "提示").setMsg("该柜台暂不支持该功能").setNegativeButton(
                        "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        }
    }

    private void initView() {
        View view = findViewById(R.id.img_public_head_left_back);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // One full turn about the view's centre over 320 ms, kept at its end state; built once and
        // replayed on each refresh tap.
        if (refreshAnimation == null) {
            refreshAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            refreshAnimation.setInterpolator(new LinearInterpolator());
            refreshAnimation.setDuration(320);
            refreshAnimation.setFillAfter(true);
        }
        refreshView = findViewById(R.id.img_public_head_right_update);
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshAnimation != null) {
                    refreshView.startAnimation(refreshAnimation);
                }
                // Spins the icon and refreshes whichever tab is current.
                refreshCurrentPager();
            }
        });
        refreshView.setVisibility(View.VISIBLE);
        titleText = findViewById(R.id.tv_public_head_middle_name);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("资金内转");
        initTransferRGLayout();
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_trade_zjnz_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
    }

    @Override
    public String getStatisticsTitle() {
        return "资金内转";
    }

    @Override
    public void onJYConnected() {

    }

    /**
     * A missing extras bundle or key gives 0. Values 1 and 2 are kept, and anything else falls
     * back to PAGER_QH_TO_GPQQ. For example, type 2 opens the records tab, while 5 or -1 opens the
     * first tab. The indicator is then set to match.
     */
    private void readPagerType() {
        int startType = PAGER_QH_TO_GPQQ;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            startType = bundle.getInt("type");
        }
        if ((startType < PAGER_GPQQ_TO_QH) || (startType > PAGER_QUERY)) {
            startType = PAGER_QH_TO_GPQQ;
        }
        pagerType = startType;
        indicatorLayout.setDefaultViewType(pagerType);
        indicatorLayout.setCheckedByViewType(pagerType);
    }

    /**
     * Creates the fragment for pagerType if needed and sets the shared fragment's direction: true
     * for PAGER_QH_TO_GPQQ, false for PAGER_GPQQ_TO_QH. At startup currentFragment is null, so the
     * fragment goes through showFragment.
     */
    private void showInitialFragment() {
        switch (pagerType) {
            case PAGER_QH_TO_GPQQ:
                if (gpqqFragment == null) {
                    gpqqFragment = new PbGPQQToQHFragment();
                }
                prepareFragment(gpqqFragment);
                gpqqFragment.setTransferType(true);
                if (currentFragment != null) {
                    switchFragment(currentFragment, gpqqFragment, null);
                } else {
                    showFragment(R.id.pb_framelayout_trade_zjnz, gpqqFragment);
                }
                break;
            case PAGER_GPQQ_TO_QH:
                if (gpqqFragment == null) {
                    gpqqFragment = new PbGPQQToQHFragment();
                }
                prepareFragment(gpqqFragment);
                gpqqFragment.setTransferType(false);
                if (currentFragment != null) {
                    switchFragment(currentFragment, gpqqFragment, null);
                } else {
                    showFragment(R.id.pb_framelayout_trade_zjnz, gpqqFragment);
                }
                break;
            case PAGER_QUERY:
                if (queryFragment == null) {
                    queryFragment = new PbQHZJNZQueryFragment();
                }
                prepareFragment(queryFragment);
                if (currentFragment != null) {
                    switchFragment(currentFragment, queryFragment, null);
                } else {
                    showFragment(R.id.pb_framelayout_trade_zjnz, queryFragment);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called with the checked type from the indicator. Between the two direction tabs, source and
     * target are the same PbGPQQToQHFragment, so switchFragment returns on the class match. The
     * visible change then comes only from setTransferType plus refresh here. Example: from
     * PAGER_GPQQ_TO_QH, selecting 0 sets direction true and refreshes; from PAGER_QUERY, selecting
     * 0 sets the direction without calling refresh.
     */
    private void switchPager(int selectId) {
        if (pagerType == selectId) {
            return;
        }
        switch (selectId) {
            case 0:
                if (gpqqFragment == null) {
                    gpqqFragment = new PbGPQQToQHFragment();
                }
                gpqqFragment.setTransferType(true);
                if (pagerType == PAGER_GPQQ_TO_QH) {
                    gpqqFragment.refresh();
                }
                switchFragment(currentFragment, gpqqFragment, null);
                pagerType = PAGER_QH_TO_GPQQ;
                break;
            case 1:
                if (gpqqFragment == null) {
                    gpqqFragment = new PbGPQQToQHFragment();
                }
                gpqqFragment.setTransferType(false);
                if (pagerType == PAGER_QH_TO_GPQQ) {
                    gpqqFragment.refresh();
                }
                switchFragment(currentFragment, gpqqFragment, null);
                pagerType = PAGER_GPQQ_TO_QH;
                break;
            case PAGER_QUERY:
                if (queryFragment == null) {
                    queryFragment = new PbQHZJNZQueryFragment();
                }
                switchFragment(currentFragment, queryFragment, null);
                pagerType = PAGER_QUERY;
                break;
            default:
                break;
        }
    }

    /**
     * Routes the header refresh button to the current tab's fragment; a fragment not created yet
     * is skipped.
     */
    private void refreshCurrentPager() {
        switch (pagerType) {
            case PAGER_QH_TO_GPQQ:
            case PAGER_GPQQ_TO_QH:
                if (gpqqFragment != null) {
                    gpqqFragment.refresh();
                }
                break;
            case PAGER_QUERY:
                if (queryFragment != null) {
                    queryFragment.refresh();
                }
                break;
            default:
                break;
        }
    }

    /**
     * With no source, it falls back to showFragment. Otherwise it hides the source, shows or adds
     * the target with fade animations, and records the target as current.
     */
    private void switchFragment(Fragment source, Fragment target, Bundle args) {
        if (source == null) {
            showFragment(R.id.pb_framelayout_trade_zjnz, target);
            currentFragment = target;
            return;
        }
        if (fragmentManager7 == null) {
            fragmentManager7 = this.getSupportFragmentManager();
        }

        String sourceTag = source.getClass().getName();
        String targetTag = target.getClass().getName();

        // Tags are class names, so a target of the same class as the source, ignoring case, ends
        // the call with no transaction and no change to currentFragment.
        if (sourceTag.equalsIgnoreCase(targetTag)) {
            return;
        }

        if (args != null && !args.isEmpty()) {
            Bundle targetArguments = target.getArguments();
            if (targetArguments == null) {
                target.setArguments(new Bundle(args));
            } else {
                targetArguments.putAll(args);
            }
        }

        FragmentTransaction ft = fragmentManager7.beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);

        // Runs queued transactions first, so isAdded and findFragmentByTag below see fragments
        // from earlier commits that were still pending.
        fragmentManager7.executePendingTransactions();
        if (!target.isAdded()) {
            // Any other fragment already registered under the target's tag is removed in the same
            // transaction, so the container does not end up with two under one tag.
            Fragment findFragment = fragmentManager7.findFragmentByTag(targetTag);
            if (findFragment != null) {
                ft.remove(findFragment);
            }
            ft.hide(source)
                    .add(R.id.pb_framelayout_trade_zjnz, target, targetTag);
        } else {
            ft.hide(source)
                    .show(target);
        }
        currentFragment = target;
        // Allowing state loss lets the switch go through even after the activity state has been
        // saved, though that saved state will not include it.
        ft.commitAllowingStateLoss();
    }

    public void initTransferRGLayout() {
        indicatorLayout = findViewById(R.id.pb_trade_zjnz_indicator);
        // The two lists are parallel: the label at index i belongs to the type at index i. The
        // three labels therefore map to PAGER_QH_TO_GPQQ, PAGER_GPQQ_TO_QH and PAGER_QUERY in that
        // order.
        indicatorLayout.setData(new PbHqIndicatorData() {
            @Override
            public ArrayList<String> initCommonTypeNames() {
                String[] names = new String[]{
                        "期货转期权"
                        , "期权转期货"
                        , "当日流水"};
                return new ArrayList<>(Arrays.asList(names));
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                Integer[] types = new Integer[]{
                        PAGER_QH_TO_GPQQ
                        , PAGER_GPQQ_TO_QH
                        , PAGER_QUERY};
                return new ArrayList<>(Arrays.asList(types));
            }
        });
        // The checked type from the indicator goes straight to switchPager.
        indicatorLayout.setOnCheckedChangeListener(checkedId -> switchPager(checkedId));
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
