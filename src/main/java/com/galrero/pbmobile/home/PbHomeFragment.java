/*
 * Hosts the home page in a PbWebView whose JavaScript object "pbE" is a PbEngine built with this
 * fragment's page id and handler, and turns handler messages whose what is 5000 into native
 * actions such as account opening, third-app launches, customer-service contact, login pages and
 * SDK openings. initData uses the web view that initView looks up, so initView has to run first;
 * initData then wires the bridge and download handling and loads the configured homepage after a
 * short delay. onResume and onHiddenChanged share the firstShow flag, so the first showing keeps
 * the initial load and every later showing reloads the page. A theme receiver registered in
 * onAttach and removed in onDetach reloads the page on each theme change.
 */
package com.galrero.pbmobile.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.infocollect.PbDeviceMonitor;
import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.utils.PbOpenAccountUtil;
import com.galrero.pbmobile.utils.PbOpenDZHUtil;
import com.galrero.pbmobile.utils.PbOpenEStarUtil;
import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minidev.json.JSONObject;

/**
 * 首页模块
 */
public class PbHomeFragment extends PbBaseWebViewFragment implements
        View.OnClickListener, PbOnThemeChangedListener {

    public TextView titleView;
    /**
     * Cleared by the first visible onResume or unhide; while it is true that showing skips
     * doReload, since initData has just started the first load.
     */
    public boolean firstShow = true;//页面第一次显示
    public View headView;

    //leftmenu_Message_icon
    public ImageView messageButton;
    public ImageView searchButton;

    /**
     * Created and registered in onAttach, unregistered and set to null in onDetach; it calls back
     * into onThemeChanged.
     */
    public PbThemeChangeReceiver themeReceiver;

    /**
     * Both are set to mPagerId in initData and pushed to the engine on every visible onResume.
     */
    public int owner, receiver;

    public PbHomeFragment() {
    }

    /**
     * Only messages whose what is 5000 lead to any action. Keys are checked in the order below;
     * the custom-account and EStar branches return early, so any later keys in the same message
     * are skipped, while the other branches fall through to the next check.
     */
    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        int moduleId = data.getInt("moduleId");
        int reservId = data.getInt("reservId");
        int functionNO = data.getInt("functionNO");
        int size = data.getInt("size");
        int requestNO = data.getInt("requestNO");
        int isLastPack = data.getInt("isLastPack"); // API 指定返回是否为最后一包的标志
        JSONObject jData = (JSONObject) data.getSerializable("jData"); // API 指定返回
        int authReply = data.getInt("authReply", -5);

        if (msg.what == 5000) {
            // The value is a parameter string that PbH5Utils.putIntoBundle spreads into a fresh
            // bundle, from which yyb, qdh and phoneNum are read and handed to
            // procFutureOpenAccountWithParams.
            String account = data.getString("Pbkey_H5_Custom_Open_Account");
            if (account != null && !account.isEmpty()) {
                Bundle bundle = new Bundle();
                PbH5Utils.putIntoBundle(account, bundle);
                String yyb = bundle.getString("yyb");
                String qdh = bundle.getString("qdh");
                String phoneNum = bundle.getString("phoneNum");
                PbOpenAccountUtil.procFutureOpenAccountWithParams(mActivity, yyb, qdh, phoneNum);
                return;
            }

            String account1 = data.getString("Pbkey_H5_Open_Account");
            if (account1 != null && !account1.isEmpty()) {
                // Values are compared ignoring case; a value matching none of the four names does
                // nothing, and processing goes on to the customer-service key either way.
                if (account1.equalsIgnoreCase("PbValue_H5_Home_QH_Open_Account")) {
                    PbOpenAccountUtil.procFutureOpenAccount(new WeakReference<>(getActivity()));
                } else if (account1.equalsIgnoreCase("PbValue_H5_Home_ZQ_Open_Account")) {
                    PbOpenAccountUtil.procZqOpenAccount(getActivity());
                } else if (account1.equalsIgnoreCase("PbValue_H5_Home_Third_APP_1")) {
                    // Package name, notice text and download URL of the configured first third app
                    // are passed to doWithThirdApp; the next branch does the same for the second
                    // app.
                    PbOpenAccountUtil.doWithThirdApp(getActivity(), PbGlobalData.getInstance().getThirdApp1().packageName,
                            PbGlobalData.getInstance().getThirdApp1().noticeInfo, PbGlobalData.getInstance().getThirdApp1().downloadUrl);
                } else if (account1.equalsIgnoreCase("PbValue_H5_Home_Third_APP_2")) {
                    PbOpenAccountUtil.doWithThirdApp(getActivity(), PbGlobalData.getInstance().getThirdApp2().packageName,
                            PbGlobalData.getInstance().getThirdApp2().noticeInfo, PbGlobalData.getInstance().getThirdApp2().downloadUrl);
                }
            }

            // Read and passed on whether the key is present or not, so this call runs for every
            // 5000 message; handling of a missing value rests with dailQQorPhone.
            String call = data.getString("Pbkey_H5_Customer_Service");
            PbH5Utils.dailQQorPhone(call, getContext());

            String isVisitor = data.getString("PbKey_Home_isVisitor");
            if (null != isVisitor && !isVisitor.isEmpty()) {
                String conditionStr = "pobo:user/nav.html?pageId=800001&flag=1";
                // The post-certification jump URL is cleared before page 800001 is opened with the
                // nav URL as its jumpUrl extra.
                PbGlobalData.getInstance().mStrJumpUrlAfterCloudCertify = "";
                jumpToAuthH5(800001, conditionStr);
            }

            String strOpenEStar = data.getString("PbKey_H5_Open_EStar");
            if (!TextUtils.isEmpty(strOpenEStar)) {
                PbOpenEStarUtil.openEStarSDK(getActivity());
                return;
            }

            // Only the presence of the key matters, so even a null or empty value opens it.
            if (data.containsKey("Pbkey_H5_Open_DZH")) {
                PbOpenDZHUtil.openDZY(getActivity());
            }
        }
    }

    @Override
    public void initData() {
        owner = mPagerId;
        receiver = mPagerId;
        // The engine gets mHandler, the same handler initView stores as mBaseHandler, and is then
        // exposed to page scripts under the name pbE.
        mPbEngine = new PbEngine(mPagerId, mPagerId, mHandler, getActivity());
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setHQListener(mHQlistenerH5);
        // Downloads started by the page are not saved by the app; acceptable links are handed to
        // another app through an ACTION_VIEW intent.
        mPbWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // Only http and https links go on; for example a data: or file: URL is dropped
                // here.
                if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing component and selector keeps the intent implicit, so the system
                // resolves it to a browsable handler rather than a named component.
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
            }
        });
        // The homepage load is posted with a delay, so setBaiduJSBridge on the next line runs
        // before the page starts loading.
        loadHomepage();
        setBaiduJSBridge();
    }

    @Override
    public View initView() {
        // Inflated without a parent; the fragment base attaches the returned view.
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pb_home_fragment, null);
        headView = contentView.findViewById(R.id.ind_home_fragment_head);
        mPbWebView = (PbWebView) contentView.findViewById(R.id.pbwv_home_fragment);

        messageButton = (ImageView) contentView.findViewById(R.id.img_public_head_left_message);
        messageButton.setImageResource(R.drawable.pb_selector_head_message);
        // Hidden, and its branch in onClick takes no action.
        messageButton.setVisibility(View.GONE);
        messageButton.setOnClickListener(this);

        titleView = (TextView) contentView.findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_APP_NAME);
        titleView.setVisibility(View.VISIBLE);
        titleView.setOnClickListener(this);

        searchButton = (ImageView) contentView.findViewById(R.id.img_public_head_right_search);
        searchButton.setImageResource(R.drawable.pb_selector_head_search);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(this);
        // Shares this fragment's handler with the base class.
        mBaseHandler = mHandler;

        return contentView;
    }

    @Override
    public void onClick(View arg0) {
        // Only the search button leads anywhere; the title view also has this listener but matches
        // neither branch.
        int viewId = arg0.getId();
        if (viewId == R.id.img_public_head_left_message) {
            // no action
        } else if (viewId == R.id.img_public_head_right_search) {
            openSearch();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a visible fragment refreshes here; showing a hidden one is handled by
        // onHiddenChanged.
        if (!isHidden()) {
            // Page id 700001 hides the native header; every other id shows it.
            if (mPagerId == 700001) {
                headView.setVisibility(View.GONE);
            } else {
                headView.setVisibility(View.VISIBLE);
            }
            if (firstShow) {
                firstShow = false;
            } else {
                mPbWebView.doReload();
            }

            mPbWebView.onPageShow();

            // Re-applies the owner and receiver to the engine on each visible resume, which
            // onHiddenChanged does not do.
            mPbEngine.setOwnerAndReceiver(owner, receiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy; the null check covers a web view that was never
        // set.
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    /**
     * Loads a class by name through reflection and calls its setPackageName, setDeviceId and init
     * methods, with init given the configured URL. Each step has its own catch, so a failure in
     * one is logged and the next still runs; only a class that cannot be loaded skips all of them
     * through the outer catch.
     */
    private void jumpToHengShengZhangTing() {
        String url = PbCommonConfigJson.getInstance().getHengShengZhangTingUrl();
        try {
            Class<?> obmManabClazz = Class.forName("com.wellebex.obmbase.util.HSOBMManager");
            try {
                //初始化包名
                Method setPackageNameMethod = obmManabClazz.getDeclaredMethod("setPackageName", String.class);
                // Method.invoke ignores the target argument for a static method, so passing the
                // Class object works only when setPackageName is static; the same holds for
                // setDeviceId and init.
                setPackageNameMethod.invoke(obmManabClazz, mActivity.getPackageName());
                PbLog.d("HSZT", "setPackageName success");
            } catch (Throwable e) {
                e.printStackTrace();
                PbLog.d("HSZT", "setPackageName:" + e.getMessage());
            }

            try {

                try {
                    // Looked up before the id check, so a missing method is caught below and init
                    // still runs.
                    Method setDeviceIdMethod = obmManabClazz.getDeclaredMethod("setDeviceId", String.class);
                    PbInfoCollectionInterface pbInfoCollectionInterface = PbDeviceMonitor.getInstance();
                    // Ids in this first list get the payload built from encodeInfo and length with
                    // request code "201", ids in the second list the payload built from
                    // abnormalType, systemInfo and completeIndex with code "101"; any other id
                    // sets no device id.
                    if ("1188".equals(PbGlobalData.getInstance().getJGID())
                            || "1150".equals(PbGlobalData.getInstance().getJGID())
                            || "1038".equals(PbGlobalData.getInstance().getJGID())) {
                        PbLog.d("HSZT", "asyncGetDeviceInfoForH5 CTP ");
                        // The device id is set from the callback, so setDeviceId may run after the
                        // init call below.
                        pbInfoCollectionInterface.asyncGetDeviceInfoForH5(mHandler, map -> {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("ctp_app_sys_info", map.get("encodeInfo"));
                            jsonObject.put("uf20_app_sys_info_integrity", map.get("length"));

                            PbLog.d("HSZT", "[ctp]ChuanTouInfo to hengshengzhangzt:" + jsonObject.toJSONString());

                            try {
                                // The lambda body runs when the callback fires, outside the
                                // enclosing try, so the reflective call's checked exceptions are
                                // caught here.
                                setDeviceIdMethod.invoke(obmManabClazz, jsonObject.toString());
                                PbLog.d("HSZT", "[ctp]setDeviceId success");
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                                PbLog.d("HSZT", "[ctp]setDeviceId IllegalAccessException:" + e.getMessage());
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                                PbLog.d("HSZT", "[ctp]setDeviceId InvocationTargetException:" + e.getMessage());
                            }
                        }, "201");
                    } else if ("1041".equals(PbGlobalData.getInstance().getJGID())
                            || "1028".equals(PbGlobalData.getInstance().getJGID())
                            || "1189".equals(PbGlobalData.getInstance().getJGID())
                            || "1077".equals(PbGlobalData.getInstance().getJGID())) {
                        PbLog.d("HSZT", "asyncGetDeviceInfoForH5 HS");
                        pbInfoCollectionInterface.asyncGetDeviceInfoForH5(mHandler, map -> {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("uf20_app_abnormal_type", map.get("abnormalType"));
                            jsonObject.put("uf20_app_sys_info", map.get("systemInfo"));
                            jsonObject.put("uf20_app_sys_info_integrity", map.get("completeIndex"));

                            PbLog.d("HSZT", "[hs]ChuanTouInfo to hengshengzhangzt:" + jsonObject.toJSONString());

                            try {
                                setDeviceIdMethod.invoke(obmManabClazz, jsonObject.toString());
                                PbLog.d("HSZT", "[hs]setDeviceId success");
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                                PbLog.d("HSZT", "[hs]setDeviceId IllegalAccessException:" + e.getMessage());
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                                PbLog.d("HSZT", "[hs]setDeviceId InvocationTargetException:" + e.getMessage());
                            }
                        }, "101");
                    }
                } catch (Throwable e) {
                    // Any failure in the device-id step is only logged, so init below still runs.
                    PbLog.d("HSZT", "setDeviceId NoSuchMethodException:" + e.getMessage());
                }


                // init receives the context from PbGlobalData, the hosting activity and the
                // configured URL.
                Method initMethod = obmManabClazz.getDeclaredMethod("init", new Class[]{Context.class, Activity.class, String.class});
                PbLog.d("HSZT", "url=" + url);
                initMethod.invoke(obmManabClazz, new Object[]{PbGlobalData.getInstance().getContext(), mActivity, url});
                PbLog.d("HSZT", "init success");
            } catch (Throwable e) {
                e.printStackTrace();
                PbLog.d("HSZT", "setDeviceId throwable:" + e.getMessage());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            PbLog.d("HSZT", "jumpToHengShengZhangTing throwable:" + e.getMessage());
        }
    }

    private void openSearch() {
        Intent intent = new Intent();
        // Dispatches page 801003 through PbUIManager with an empty intent.
        PbUICommand cmd = new PbUICommand(801003, mActivity, intent, false);
        PbUIManager.getInstance().execUICommand(cmd);
    }

    private void loadHomepage() {
        String url = PbGlobalData.getInstance().getH5HomepageUrl();
        // The engine resolves the configured address; the result is copied to finalUrl because the
        // Runnable can capture only an effectively final local.
        url = mPbEngine.parseUrl(url);
        String finalUrl = url;
        // Loading runs 75 ms later on the view's message queue, after initData has returned.
        mPbWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //加载页面
                mPbWebView.loadUrl(finalUrl);
            }
        }, 75);

    }

    /**
     * Opens the given page id through PbUIManager, passing the URL as the jumpUrl extra.
     */
    public void jumpToAuthH5(int pageId, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("jumpUrl", url);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        PbUICommand cmd = new PbUICommand(pageId, getActivity(), intent,
                false);
        PbUIManager.getInstance().execUICommand(cmd);
    }

    @Override
    public void onThemeChanged() {
        // A theme broadcast reloads the whole page so it picks up the new theme.
        mPbWebView.reload();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Must use the same application-context manager as onAttach so the same receiver is
        // removed; the field is then cleared.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeReceiver);
        themeReceiver = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        themeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        // Registered with the local broadcast manager of the application context, so only
        // in-process broadcasts with this action reach it.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the onPageShow calls in onResume and onHiddenChanged.
        mPbWebView.onPageHide();
    }

    /**
     * Opens the login page 800001 when the launching intent asks for it, unless the stored verify
     * flag is set.
     */
    private void handleVisitorLogin() {
        String jumpStr = PbLocalDataAccess.getInstance().get("PbKey_Home_Verify");
        // The method stops only when the stored value is exactly "1".
        if (jumpStr != null && !jumpStr.isEmpty() && jumpStr.equals("1")) {
            return;
        }

        Intent intent = mActivity.getIntent();
        if (null == intent) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            return;
        }

        Object obj = bundle.get("VisitorPopLogin");
        if (null == obj) {
            return;
        }

        // Both extras must exist before the Integer casts below; a missing one ends the method.
        obj = bundle.get("ForgetPsw");
        if (null == obj) {
            return;
        }

        int isVisitor = (Integer) bundle.get("VisitorPopLogin");
        int isForgetPsw = (Integer) bundle.get("ForgetPsw");
        // With VisitorPopLogin 1 and ForgetPsw 0 the URL ends in geststate=0 and mimaOrOther is 1;
        // ForgetPsw 1 gives geststate=1 and 0; any other value leaves an empty URL and -1.
        if (isVisitor == 1) {
            Intent jumpIntent = new Intent();
            String conditionStr = "";

            int mimaOrOther = -1;
            Bundle bundle1 = new Bundle();
            if (isForgetPsw == 0) {
                conditionStr = "pobo:user/nav.html?pageId=800001&flag=1&geststate=0";
                mimaOrOther = 1;
            } else if (isForgetPsw == 1) {
                conditionStr = "pobo:user/nav.html?pageId=800001&flag=1&geststate=1";
                mimaOrOther = 0;
            }
            bundle1.putString("jumpUrl", conditionStr);
            bundle1.putInt("mimaOrOther", mimaOrOther);

            jumpIntent.putExtras(bundle1);
            PbGlobalData.getInstance().mStrJumpUrlAfterCloudCertify = "";
            PbUICommand cmd = new PbUICommand(800001, mActivity, jumpIntent, false);
            PbUIManager.getInstance().execUICommand(cmd);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The shown branch mirrors the visible branch of onResume, adding doRefresh after
        // onPageShow but not resetting the engine's owner and receiver.
        if (hidden) {
            mPbWebView.onPageHide();
        } else {

            if (mPagerId == 700001) {
                headView.setVisibility(View.GONE);
            } else {
                headView.setVisibility(View.VISIBLE);
            }
            if (firstShow) {
                firstShow = false;
            } else {
                mPbWebView.doReload();
            }

            mPbWebView.onPageShow();

            mPbWebView.doRefresh();
        }
    }

    private void dialPhone(String phone) {
        Uri uri = Uri.parse("tel:" + phone);
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(intent);
    }

    private void openQqChat(String qq) {
        // The number is inserted into the URL as given; only ActivityNotFoundException, raised
        // when no app handles the scheme, is caught and shown as a toast.
        String url = "mqqwpa://im/chat?chat_type=wpa&uin="+qq+"&version=1";
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity,"请安装QQ", Toast.LENGTH_SHORT).show();
        }
    }

    public PbAlertDialog mConfirmDialog;
    /**
     * One dialog is kept and reused: an existing one is dismissed and cleared before the new
     * message is set, and it is built only on the first call. Back and outside touches are set not
     * to cancel it, and the button's listener has no action of its own.
     */
    public void showAlertDialog(String title) {
        if (mConfirmDialog != null) {
            mConfirmDialog.dismiss();
        } else {
            mConfirmDialog = new PbAlertDialog(getActivity()).builder();
        }

        mConfirmDialog.clear();

        mConfirmDialog.setMsg(title)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).show();

    }
}
