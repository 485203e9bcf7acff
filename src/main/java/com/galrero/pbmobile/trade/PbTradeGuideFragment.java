/*
 * Hosts a trade web page in a PbWebView and keeps it matched to the current trading user's login
 * type. initView inflates the layout, wires the header buttons and the two tabs, and applies theme
 * colors. initData then builds the PbEngine bridge that the page talks through. On resume, or when
 * the fragment is shown, updateAllView reads the current user, sets up the header and loads that
 * login type's page. needReload and currentLoginType decide whether this is a fresh load or a
 * reload. Handler messages either trigger a logout or are passed as JSON to the page's callback,
 * and theme broadcasts recolor the views and reload the page.
 */
package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbWebChromeClient;
import com.galrero.pbmobile.home.PbBaseMainActivity;
import com.galrero.pbmobile.trade.home.IPbTradeHomePage;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.pbmobile.utils.PbTradeLogoutUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONObject;

/**
 * Acts as the trade home page: it receives login type and pager id from outside, handles header
 * clicks, and listens for theme changes.
 */
public class PbTradeGuideFragment extends PbBaseWebViewFragment implements IPbTradeHomePage, View.OnClickListener, PbOnThemeChangedListener {
    public View rootView;

    public TextView titleText;
    public ImageView backButton;
    public LinearLayout putongXinyongLayout;
    public TextView putongTab;
    public TextView xinyongTab;

    public ImageView userButton;
    public ImageView updateButton;

    /**
     * Tab ids serve both as values of currentTab and as arguments to switchTab and onTabClicked;
     * any other value is ignored by both.
     */
    public final static int TAB_PUTONG = 0;
    public final static int TAB_XINYONG = 1;

    /**
     * Starts as TAB_PUTONG; only switchTab changes it, and onTabClicked compares against it to
     * skip clicks on the tab already selected.
     */
    public int currentTab = 0;
    /**
     * While true, loadPage does a full delayed loadUrl instead of doReload. It is set on attach,
     * on the user button and on logout, and cleared by loadPage.
     */
    public boolean needReload = true;

    public PbThemeChangeReceiver themeChangeReceiver;
    /**
     * Login type of the page last loaded by loadPage; null forces the next loadPage to do a full
     * load.
     */
    public String currentLoginType;
    /**
     * Uptime in milliseconds of the last refresh that was let through; 0 means no refresh has
     * happened yet.
     */
    public long lastRefreshTime = 0;
    public RotateAnimation refreshAnimation = null;

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_guide_fragment, null);
        // Falls back to 902000 when setPagerID was not called with a positive id before the view
        // was built.
        if (mPagerId == 0) {
            mPagerId = 902000;
        }
        // Points the base class handler field at this fragment's handler, so both use the same
        // one.
        mBaseHandler = mHandler;

        initViews();
        applyThemeColors();
        return rootView;
    }

    private void initViews() {
        titleText = (TextView) rootView.findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_JiaoYi);
        titleText.setVisibility(View.VISIBLE);

        backButton = (ImageView) rootView.findViewById(R.id.img_public_head_left_back);
        // The back button shows only for pager id 802013, and it finishes the hosting activity;
        // all other ids hide it.
        if (mPagerId == 802013) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                }
            });
        } else {
            backButton.setVisibility(View.GONE);
        }


        putongXinyongLayout = (LinearLayout) rootView.findViewById(R.id.llayout_public_head_putong_xinyong);
        // The tab row stays hidden until updateTabVisibility finds that both login types are
        // supported.
        putongXinyongLayout.setVisibility(View.GONE);

        putongTab = (TextView) rootView.findViewById(R.id.tv_trade_zq_putong);
        xinyongTab = (TextView) rootView.findViewById(R.id.tv_trade_zq_xinyong);
        putongTab.setOnClickListener(this);
        xinyongTab.setOnClickListener(this);

        userButton = (ImageView) rootView.findViewById(R.id.img_public_head_right_user);
        userButton.setVisibility(View.VISIBLE);
        userButton.setOnClickListener(this);

        updateButton = (ImageView) rootView.findViewById(R.id.img_public_head_right_update);
        updateButton.setVisibility(View.VISIBLE);
        updateButton.setOnClickListener(this);

        mPbWebView = (PbWebView) rootView.findViewById(R.id.pbwv_trade_guide);

        // Spins one full turn around the icon's center in 320 ms at constant speed; fillAfter
        // keeps the final angle once it ends.
        refreshAnimation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        refreshAnimation.setInterpolator(new LinearInterpolator());
        refreshAnimation.setDuration(320);
        refreshAnimation.setFillAfter(true);
    }

    /**
     * Colors the header, the container and the web view by theme color id. It runs at init and
     * again on every theme change.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_trade_guide_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_trade_guide, "c_6_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pbwv_trade_guide, "c_6_4");

    }

    /**
     * Only restyles the tabs and records currentTab; it loads no page. The dark theme uses black
     * drawables with pb_color15 text on both tabs. The light theme gives the selected tab
     * pb_color1 text.
     */
    private void switchTab(int clickedTab) {
        switch (clickedTab) {
            case TAB_PUTONG:
                currentTab = TAB_PUTONG;
                if (PbThemeManager.getInstance().isBlackTheme()) {
                    putongTab.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_left_selected_black));
                    putongTab.setTextColor(getResources().getColor(R.color.pb_color15));
                    xinyongTab.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_right_unselected_black));
                    xinyongTab.setTextColor(getResources().getColor(R.color.pb_color15));
                } else {
                    putongTab.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_left_selected));
                    putongTab.setTextColor(getResources().getColor(R.color.pb_color1));
                    xinyongTab.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_right_unselected));
                    xinyongTab.setTextColor(getResources().getColor(R.color.pb_color15));
                }
                break;
            case TAB_XINYONG:
                currentTab = TAB_XINYONG;
                if (PbThemeManager.getInstance().isBlackTheme()) {
                    putongTab.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_left_unselected_black));
                    putongTab.setTextColor(getResources().getColor(R.color.pb_color15));
                    xinyongTab.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_right_selected_black));
                    xinyongTab.setTextColor(getResources().getColor(R.color.pb_color15));
                } else {
                    putongTab.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_left_unselected));
                    putongTab.setTextColor(getResources().getColor(R.color.pb_color15));
                    xinyongTab.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_right_selected));
                    xinyongTab.setTextColor(getResources().getColor(R.color.pb_color1));
                }
                break;

            default:
                break;
        }
    }

    /**
     * A click on the tab already current does nothing. Otherwise a dialog asks first, and only the
     * positive button switches the tab and tells the main activity to show the page for "0" or
     * "5". Cancel leaves currentTab unchanged. The cast requires the stack's main activity to be a
     * PbBaseMainActivity.
     */
    private void onTabClicked(int clickedTab) {
        switch (clickedTab) {
            case TAB_PUTONG:
                if (currentTab != TAB_PUTONG) {
                    new PbAlertDialog(mActivity).builder().setTitle("\u63d0\u793a")
                            .setMsg("\u662f\u5426\u5207\u6362\u5f53\u524d\u8d26\u53f7").setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switchTab(TAB_PUTONG);
                                    ((PbBaseMainActivity) PbActivityStack.getInstance().getMainActivity()).dealWithJyPage("0");
                                }
                            }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                break;

            case TAB_XINYONG:
                if (currentTab != TAB_XINYONG) {
                    new PbAlertDialog(mActivity).builder().setTitle("\u63d0\u793a")
                            .setMsg("\u662f\u5426\u5207\u6362\u5f53\u524d\u8d26\u53f7").setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switchTab(TAB_XINYONG);
                                    ((PbBaseMainActivity) PbActivityStack.getInstance().getMainActivity()).dealWithJyPage("5");
                                }
                            }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Expects a non-null login type. The tab row replaces the title only when the user's type is
     * "5" and "0" trading is supported, or the reverse. For example, login "0" with "5" supported
     * hides the title, shows the tabs and selects TAB_PUTONG. Every other type shows the plain
     * title.
     */
    private void updateTabVisibility(String currentLoginType) {
        if (currentLoginType.equalsIgnoreCase("5")) {
            if (PbGlobalData.getInstance().isTradeSupport("0")) {
                titleText.setVisibility(View.GONE);
                putongXinyongLayout.setVisibility(View.VISIBLE);
                switchTab(TAB_XINYONG);
            } else {
                titleText.setVisibility(View.VISIBLE);
                putongXinyongLayout.setVisibility(View.GONE);
            }
        } else if (currentLoginType.equalsIgnoreCase("0")) {
            if (PbGlobalData.getInstance().isTradeSupport("5")) {
                titleText.setVisibility(View.GONE);
                putongXinyongLayout.setVisibility(View.VISIBLE);
                switchTab(TAB_PUTONG);
            } else {
                titleText.setVisibility(View.VISIBLE);
                putongXinyongLayout.setVisibility(View.GONE);
            }
        } else {
            titleText.setVisibility(View.VISIBLE);
            putongXinyongLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a login type to a page path relative to the engine, for example "10" to
     * web0/modules/spot/index.html. Any type not listed returns an empty string.
     */
    private String getPageUrl(String currentLoginType) {
        String url = new String();
        if (currentLoginType.equals("0")) {
            url = "web0/modules/stock/index.html";
        } else if (currentLoginType.equals("5")) {
            url = "web0/modules/margin/index.html";
        } else if (currentLoginType.equals("6")) {
            url = "web0/modules/option/index.html";
        } else if (currentLoginType.equals("7")) {
            url = "web0/modules/gold/index.html";
        } else if (currentLoginType.equals("8")) {
            url = "web0/modules/future/index.html";
        } else if (currentLoginType.equals("10")) {
            url = "web0/modules/spot/index.html";
        } else if (currentLoginType.equals("9")) {
            url = "web0/modules/waipan/index.html";
        }
        return url;
    }

    /**
     * Owner and receiver both use the pager id. The engine is given mHandler and registered on the
     * page under the name pbE.
     */
    private void initWebEngine() {
        mOwner = mPagerId;
        mReceiver = mPagerId;

        //处理来自h5发来的任何请求
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setHQListener(mHQlistenerH5);
        mPbWebView.setWebChromeClient(new PbWebChromeClient(mActivity));
    }

    @Override
    public void initData() {
        super.initData();
        // The engine only exists after this, and onResume uses mPbEngine, so initData must run
        // before the first resume.
        initWebEngine();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, the page is paused and the handler cleared, so trade data stops reaching
        // this fragment. When shown, the view is refreshed, and the handler is registered again
        // only if current trade data exists and its login flag is set.
        if (hidden) {
            mPbWebView.onPageHide();
            PbJYDataManager.getInstance().setHandler(null);
        } else {
            mPbWebView.onPageShow();
            updateAllView();
            if (PbJYDataManager.getInstance().getCurrentTradeData() != null) {
                if (PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
                    PbJYDataManager.getInstance().setHandler(mHandler);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing always pauses the page and drops the handler, whether or not the fragment is
        // hidden.
        mPbWebView.onPageHide();
        PbJYDataManager.getInstance().setHandler(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets owner and receiver on the engine again at every resume, before the page is shown.
        mPbEngine.setOwnerAndReceiver(mOwner, mReceiver);
        // A hidden fragment keeps its page paused even while the activity resumes, and it only
        // refreshes later through onHiddenChanged.
        if (!this.isHidden()) {
            mPbWebView.onPageShow();
            updateAllView();
            if (PbJYDataManager.getInstance().getCurrentTradeData() != null) {
                if (PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
                    PbJYDataManager.getInstance().setHandler(mHandler);
                }
            }
        } else {
            mPbWebView.onPageHide();
        }
    }

    @Override
    public void onClick(View view) {
        if (userButton.getId() == view.getId()) {
            // Clearing both values makes the next updateAllView, after the account switch activity
            // returns, do a full load for whichever account is then current.
            needReload = true;
            currentLoginType = null;
            Intent intent = new Intent(mActivity, PbTradeAccountSwitchActivity.class);
            startActivity(intent);
        } else if (updateButton.getId() == view.getId()) {
            // The animation plays on every click, but the refresh is throttled. The first click
            // always passes. Later clicks pass only when at least 5000 ms have gone by since the
            // last accepted refresh. For example, accepted at 10000 and clicked at 13000 gives
            // 3000 < 5000, so a dialog shows and the method returns with lastRefreshTime still
            // 10000. A click at 15000 is then accepted.
            updateButton.startAnimation(refreshAnimation);
            if (lastRefreshTime == 0) {
                lastRefreshTime = SystemClock.uptimeMillis();
            } else {
                long timeSpent = SystemClock.uptimeMillis() - lastRefreshTime;
                if (timeSpent >= 5000) {
                    lastRefreshTime = SystemClock.uptimeMillis();
                } else {
                    new PbAlertDialog(mActivity).builder().setTitle("\u63d0\u793a")
                    .setMsg("\u5237\u65b0\u8fc7\u4e8e\u9891\u7e41\uff0c\u4e24\u6b21\u67e5\u8be2\u9700\u95f4\u96945\u79d2").setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                    return;
                }
            }
            mPbWebView.doRefresh();
        } else if (putongTab.getId() == view.getId()) {
            onTabClicked(TAB_PUTONG);
        } else if (xinyongTab.getId() == view.getId()) {
            onTabClicked(TAB_XINYONG);
        }
    }

    @Override
    public void setLoginType(String loginType) {
        // Only stores the value. If it matches the next user's type while needReload is false,
        // loadPage does a plain reload instead of a full load.
        currentLoginType = loginType;
    }

    @Override
    public void setPagerID(int pagerId) {
        // Ids of zero or less are ignored, so the default from initView still applies.
        if (pagerId > 0) {
            mPagerId = pagerId;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the child views before destroying the web view; both steps are skipped if no
        // view was ever created.
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // All fields are read before the switch, whatever the message; Bundle.getInt returns 0 for
        // a missing key.
        Bundle bundle = msg.getData();
        int moduleId = bundle.getInt("moduleId");
        int reservId = bundle.getInt("reservId");
        int functionNO = bundle.getInt("functionNO");
        int size = bundle.getInt("size");
        JSONObject jData = (JSONObject) bundle.getSerializable("jData");
        switch (msg.what) {
            case 504:
                logoutAndReset();
                break;
            case 1002:
                // Only module 90002 with one of these four function numbers is forwarded. The
                // fields are packed again into one JSON string and passed to the page's callback
                // function on the UI thread; all other 1002 messages are dropped.
                if (moduleId == 90002 && (functionNO == 56004 ||
                        functionNO == 56005 ||
                        functionNO == 56006 ||
                    functionNO == 56014)) {
                    JSONObject object = new JSONObject();
                    object.put("moduleId", moduleId);
                    object.put("reservId", reservId);
                    object.put("functionNO", functionNO);
                    object.put("size", size);
                    object.put("jData", jData);
                    String msgInfo = object.toJSONString();
                    PbJSUtils.callJsOnUiThread(mPbWebView, "callback", msgInfo);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Resetting on attach makes the first time the page is shown do a full load.
            currentLoginType = null;
            needReload = true;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //注册监听器
        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeChangeReceiver, filter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        //销毁监听器
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeChangeReceiver);
        themeChangeReceiver = null;
    }

    @Override
    public void onThemeChanged() {
        // Colors are reapplied even without a user. With a user, updateTabVisibility restyles the
        // selected tab for the new theme, and the page is loaded at once, skipping loadPage's
        // delay and its updates to needReload and currentLoginType.
        applyThemeColors();
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser==null) {
            return;
        }
        String loginType = currentUser.getLoginType();
        updateTabVisibility(loginType);
        String pageUrl = getPageUrl(loginType);
        mPbWebView.loadUrl((mPbEngine.parseUrl(pageUrl)));
    }

    /**
     * The local currentLoginType hides the field of the same name. loadPage compares the user's
     * type against the field, and a missing user leaves the view as it is.
     */
    public void updateAllView() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser==null) {
            return;
        }
        String currentLoginType = currentUser.getLoginType();
        updateTabVisibility(currentLoginType);
        loadPage(currentLoginType);
    }

    private void loadPage(String tabSelectedLoginType) {
        String url = getPageUrl(tabSelectedLoginType);
        // A full load happens when needReload is set, when no type is stored, or when the type
        // changed. For example, field "0" with user "5" stores "5" and loads the margin page 75 ms
        // later on the web view. needReload is cleared at once, not when the load runs. Otherwise
        // the parsed url is discarded and the current page is reloaded.
        if (needReload || currentLoginType ==null || !currentLoginType.equalsIgnoreCase(tabSelectedLoginType)) {
            currentLoginType = tabSelectedLoginType;
            final String finalUrl = url;
            mPbWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPbWebView.loadUrl((mPbEngine.parseUrl(finalUrl)));
                }
            },75);
            needReload = false;
        } else {
            mPbEngine.parseUrl(url);
            mPbWebView.doReload();
        }
    }

    private void logoutAndReset() {
        // clear trade data
        needReload = true;
        currentLoginType = null;
        PbJYDataManager.getInstance().clearCurrentCid();

        ProfitCheckManager.getInstance().clearContractMap();

        PbTradeLogoutUtils.procLogout(true, false);
    }

    private void scheduleAuthExpiredNotice() {
        // Waits 3000 ms, then sends message 5000 to mHandler with one string under
        // PbKey_H5_Home_Auth_Update.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage();
                msg.what = 5000;
                Bundle bundle = new Bundle();
                bundle.putString("PbKey_H5_Home_Auth_Update", "\u8ba4\u8bc1\u8fc7\u671f");
                msg.setData(bundle);
                msg.sendToTarget();
            }
        },3000);
    }

}
