/*
 * Hosts one trade child fragment at a time in the flayout_content_trade container: a login page
 * while there is no logged-in trade data, otherwise a home page chosen by login type. Whenever the
 * host becomes visible (onCreate, onResume while visible and not hidden, onHiddenChanged to shown,
 * or a hint change while resumed), it re-runs getChildFragment and switchFragment, so a login or
 * logout between visits swaps the child. currentFragment is the "from" side of each switch, and
 * fragmentManager is the lazily fetched child manager shared by both transaction helpers.
 * jumpToOrderPager separately opens an order page picked by login type.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.home.IPbTradeHomePage;
import com.galrero.pbmobile.trade.home.PbTradeHomeFragment;
import com.galrero.pbmobile.trade.login.PbTradeLoginFragment;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

public class PbTradeMainFragment extends Fragment {
    public final static String TAG = "PbTradeMainFragment";
    /**
     * Set lazily to getChildFragmentManager() by whichever transaction helper runs first.
     */
    public FragmentManager fragmentManager;
    public PbTradeLoginFragment loginFragment = null;
    public IPbTradeHomePage homeFragment = null;
    /**
     * Null on a new instance, which sends the first switchFragment call down the addOrShowFragment
     * path.
     */
    public Fragment currentFragment;

    /**
     * Shows the fragment if it is already added, or adds it under its class name as tag, without
     * hiding anything; it is only reached when no child is current yet. commitAllowingStateLoss
     * lets the commit run even after state is saved, at the cost of losing that change on restore.
     */
    private void addOrShowFragment(int containerViewId, Fragment targetFragment) {
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }


        String tag = targetFragment.getClass().getName();

        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (targetFragment.isAdded()) {
            ft.show(targetFragment);
        } else {
            ft.add(containerViewId, targetFragment, tag);
        }

        currentFragment = targetFragment;
        ft.commitAllowingStateLoss();
    }


    private void onInvisible() {
    }

    private void dispatchVisible() {
        PbLog.d(TAG, "onVisible: ");
        Fragment fragment = getChildFragment();
        switchFragment(currentFragment, fragment, null);
    }

    private void switchFragment(Fragment fromFragment, Fragment toFragment, Bundle bundle) {
        if (fromFragment == null) {
            addOrShowFragment(R.id.flayout_content_trade, toFragment);
            return;
        }

        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }

        String fromTag = fromFragment.getClass().getName();
        String toTag = toFragment.getClass().getName();

        PbLog.d(TAG, "fromTag：" + fromTag);
        PbLog.d(TAG, "toTag：  " + toTag);

        // Pages are compared by class name, so two different instances of one class also count as
        // the same page and nothing is committed.
        if (fromTag.equalsIgnoreCase(toTag)) {
            return;
        }

        if (bundle != null && !bundle.isEmpty()) {
            //传递参数
            Bundle arguments = toFragment.getArguments();
            arguments.putAll(bundle);
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();

        try {
            // Flushes queued commits so the isAdded and findFragmentByTag checks below see the
            // manager's actual state; any exception is swallowed.
            fragmentManager.executePendingTransactions();
        } catch (Exception ignored) {
        }

        if (!toFragment.isAdded()) {
            //转换到 to fragment，并且 未被添加过。
            Fragment tempToFragment = fragmentManager.findFragmentByTag(toTag);
            if (tempToFragment != null) {
                ft.remove(tempToFragment);
            }

            ft.hide(fromFragment).add(R.id.flayout_content_trade, toFragment, toTag);
        } else {
            ft.hide(fromFragment).show(toFragment);
        }


        // Set before the queued commit runs; the next switch reads it as its "from" fragment.
        currentFragment = toFragment;
        ft.commitAllowingStateLoss();
        PbLog.d(TAG, "turnToFragment: commit");
    }

    /**
     * Cached instances are reused while their type still fits, so repeated calls return the same
     * object and switchFragment sees no change. Login types 8 and 9 give PbTradeHomeFragment and
     * every other logged-in type gives PbTradeGuideFragment; after a change from type 8 to type 6,
     * the instanceof check fails and a new guide fragment replaces the cached home page.
     */
    public Fragment getChildFragment() {
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null || !PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
            if (loginFragment == null) {
                loginFragment = new PbTradeLoginFragment();
            }
            loginFragment.setLoginParam(false,false,-1,"");
            return loginFragment;
        } else {
            String loginType = PbJYDataManager.getInstance().getCurrentTradeData().mLoginType;
            if ("8".equalsIgnoreCase(loginType) || "9".equalsIgnoreCase(loginType)) {
                if (homeFragment == null || !(homeFragment instanceof PbTradeHomeFragment)) {
                    homeFragment = new PbTradeHomeFragment();
                }
            } else {
                if (homeFragment == null || !(homeFragment instanceof PbTradeGuideFragment)) {
                    homeFragment = new PbTradeGuideFragment();
                }
            }

            // The cast requires the chosen IPbTradeHomePage to be a Fragment.
            return (Fragment) homeFragment;
        }
    }

    /**
     * Does nothing unless the current trade data is logged in with a non-empty login type. The
     * type, compared ignoring case, picks one id used as both command id and pageId extra: 8 gives
     * 802301, 6 gives 802201, 0 or 5 give 802101, 7 gives 802601, 10 gives 802701, 9 gives 802801;
     * any other type is ignored.
     */
    public void jumpToOrderPager() {
        if (PbJYDataManager.getInstance().getCurrentTradeData() != null
            && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
            String loginType = PbJYDataManager.getInstance().getCurrentTradeData().mLoginType;
            if (TextUtils.isEmpty(loginType)) {
                return;
            }
            if (loginType.equalsIgnoreCase("8")) {
                Intent intent = new Intent();
                intent.putExtra("pageId", 802301);
                PbUICommand command = new PbUICommand(802301, getActivity(),
                    intent, false);

                PbUIManager.getInstance().execUICommand(command);
            } else if (loginType.equalsIgnoreCase("6")) {
                Intent intent = new Intent();
                intent.putExtra("pageId", 802201);
                PbUICommand command = new PbUICommand(802201, getActivity(),
                    intent, false);

                PbUIManager.getInstance().execUICommand(command);
            } else if (loginType.equalsIgnoreCase("0") || loginType.equalsIgnoreCase("5")) {
                Intent intent = new Intent();
                intent.putExtra("pageId", 802101);
                PbUICommand command = new PbUICommand(802101, getActivity(),
                    intent, false);

                PbUIManager.getInstance().execUICommand(command);
            } else if (loginType.equalsIgnoreCase("7")) {
                Intent intent = new Intent();
                intent.putExtra("pageId", 802601);
                PbUICommand command = new PbUICommand(802601, getActivity(),
                    intent, false);

                PbUIManager.getInstance().execUICommand(command);
            } else if (loginType.equalsIgnoreCase("10")) {
                Intent intent = new Intent();
                intent.putExtra("pageId", 802701);
                PbUICommand command = new PbUICommand(802701, getActivity(),
                    intent, false);

                PbUIManager.getInstance().execUICommand(command);
            }else if (loginType.equalsIgnoreCase("9")) {
                Intent intent = new Intent();
                intent.putExtra("pageId", 802801);
                PbUICommand command = new PbUICommand(802801, getActivity(),
                    intent, false);

                PbUIManager.getInstance().execUICommand(command);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Children restored by the child manager are dropped, since the first child is picked again below.
            FragmentManager restoredManager = getChildFragmentManager();
            FragmentTransaction restoredFt = restoredManager.beginTransaction();
            for (Fragment restored : restoredManager.getFragments()) {
                restoredFt.remove(restored);
            }
            restoredFt.commitAllowingStateLoss();
        }
        // currentFragment is still null here, so the chosen child is added without hiding any
        // other.
        Fragment fragment = getChildFragment();
        switchFragment(currentFragment, fragment, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pb_trade_parent, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Showing the host again re-picks the child, so a login change made while it was hidden
        // takes effect on return.
        if (hidden) {
            PbLog.d(TAG, "onHiddenChanged: hidden true");
            onInvisible();
        } else {
            PbLog.d(TAG, "onHiddenChanged: hidden false");
            dispatchVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PbLog.d(TAG, "onPause: ");
        if (getUserVisibleHint() && !isHidden()) {
            onInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PbLog.d(TAG, "onResume: ");

        // Requires both the pager hint and not being hidden; otherwise the dispatch is left to
        // onHiddenChanged or setUserVisibleHint.
        if (getUserVisibleHint() && !isHidden()) {
            dispatchVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Compared against the hint before super stores the new value; after super,
        // getUserVisibleHint returns the new one.
        boolean change = false;
        if (isVisibleToUser != getUserVisibleHint()) {
            change = true;
        }
        super.setUserVisibleHint(isVisibleToUser);

        PbLog.d(TAG, "setUserVisibleHint: change=" + change);
        // Before resume nothing happens here; onResume dispatches later if the hint is then true.
        if (isResumed() && change) {
            PbLog.d(TAG, "setUserVisibleHint: resumed true && change true");
            if (getUserVisibleHint()) {
                dispatchVisible();
            } else {
                onInvisible();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
