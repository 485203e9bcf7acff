/*
 * A home page fragment that hosts a read-only H5 page in a PbWebView below a native header bar.
 * initView inflates the layout and must run before initData, because initData uses the mPbWebView
 * that initView assigns. initData binds a PbEngine to this page's id, exposes it to JavaScript and
 * then schedules the page load. Messages from the engine arrive in handleMessage, where what 5000
 * is routed by bundle keys to account opening, customer service, the visitor auth page, eStar or
 * DZH. Attach and detach register and unregister a theme receiver, while the show, hide and resume
 * callbacks pause, reload or refresh the page.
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
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minidev.json.JSONObject;

/**
 * Listens to clicks on its own header views and to theme broadcasts delivered through
 * themeReceiver.
 */
public class PbReadOnlyHomeFragment extends PbBaseWebViewFragment implements
        View.OnClickListener, PbOnThemeChangedListener {

    public View headView;  //顶部栏
    public ImageView leftMessageImage; // 左侧消息按钮
    public TextView middleTitleText; //中间标题
    public ImageView searchImage; // 右侧搜索按钮

    /**
     * Created in onAttach, then unregistered and set to null in onDetach, so it is non-null only
     * between those two calls.
     */
    public PbThemeChangeReceiver themeReceiver;

    /**
     * Shared by onResume and onHiddenChanged: whichever first shows the page clears it and skips
     * the reload, and every later show reloads.
     */
    public boolean isFirstResume = true;//用于标记是否是第一次onResume

    /**
     * Built on first use by showAlertDialog and reused after that.
     */
    public PbAlertDialog mConfirmDialog;

    /**
     * Both ids are copied from mPagerId in initData, and onResume rebinds the engine to them.
     */
    public int ownerId = 0;
    public int receiverId = 0;

    //拨打电话
    private void dialPhone(String phoneNum) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum)));
    }

    //打开QQ对话
    private void openQQChat(String qqNum) {
        try {
            String url = String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s&version=1", qqNum);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, "请安装QQ", Toast.LENGTH_SHORT).show();
        }
    }

    //通过反射初始化恒生涨停SDK
    private void jumpToHengShengZhangTing() {
        // Read before any reflection so the same value is both logged and passed to init.
        String hengShengZhangTingUrl = PbCommonConfigJson.getInstance().getHengShengZhangTingUrl();
        try {
            // Loading the class by name means an absent SDK only raises ClassNotFoundException,
            // which the outer catch logs, and nothing else in this method runs.
            Class<?> managerClass = Class.forName("com.wellebex.obmbase.util.HSOBMManager");
            try {
                // Each SDK call has its own try, so a failed setPackageName still lets the device
                // id and init steps run.
                managerClass.getDeclaredMethod("setPackageName", String.class).invoke(managerClass, mActivity.getPackageName());
                PbLog.d("HSZT", "setPackageName success");
            } catch (Throwable e) {
                e.printStackTrace();
                PbLog.d("HSZT", "setPackageName:" + e.getMessage());
            }
            try {
                String jgid = "jgid=" + PbGlobalData.getInstance().getJGID();
                try {
                    // If this lookup throws, the catch after the JGID branches only logs, and init
                    // below still runs.
                    Method setDeviceIdMethod = managerClass.getDeclaredMethod("setDeviceId", String.class);
                    PbInfoCollectionInterface deviceMonitor = PbDeviceMonitor.getInstance();
                    // The JGID picks one of two payload layouts: the first group sends ctp keys
                    // with "201" and the second sends uf20 keys with "101". Any other JGID sends
                    // no device id at all.
                    if ("1188".equals(PbGlobalData.getInstance().getJGID())
                            || "1150".equals(PbGlobalData.getInstance().getJGID())
                            || "1038".equals(PbGlobalData.getInstance().getJGID())) {
                        PbLog.d("HSZT", "asyncGetDeviceInfoForH5 CTP ");
                        // The callback renames values from the collected map into a JSON object
                        // and passes its string form to setDeviceId through reflection.
                        deviceMonitor.asyncGetDeviceInfoForH5(mHandler, map -> {
                            JSONObject object = new JSONObject();
                            object.put("ctp_app_sys_info", map.get("encodeInfo"));
                            object.put("uf20_app_sys_info_integrity", map.get("length"));
                            PbLog.d("HSZT", "[ctp]ChuanTouInfo to hengshengzhangzt:" + object.toJSONString());
                            try {
                                setDeviceIdMethod.invoke(managerClass, object.toString());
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
                        deviceMonitor.asyncGetDeviceInfoForH5(mHandler, map -> {
                            JSONObject object = new JSONObject();
                            object.put("uf20_app_abnormal_type", map.get("abnormalType"));
                            object.put("uf20_app_sys_info", map.get("systemInfo"));
                            object.put("uf20_app_sys_info_integrity", map.get("completeIndex"));
                            PbLog.d("HSZT", "[hs]ChuanTouInfo to hengshengzhangzt:" + object.toJSONString());
                            try {
                                setDeviceIdMethod.invoke(managerClass, object.toString());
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
                    PbLog.d("HSZT", "setDeviceId NoSuchMethodException:" + e.getMessage());
                }
                // The parameter types must match (Context, Activity, String) exactly, or
                // NoSuchMethodException goes to the catch below and init is skipped.
                Method initMethod = managerClass.getDeclaredMethod("init", Context.class, Activity.class, String.class);
                PbLog.d("HSZT", "url=" + hengShengZhangTingUrl);
                initMethod.invoke(managerClass, PbGlobalData.getInstance().getContext(), mActivity, hengShengZhangTingUrl);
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

    @Override
    public void handleMessage(Message msg) {
        // The bundle is read before the switch. Only what 5000 is handled, and every other message
        // is ignored.
        Bundle bundle = msg.getData();

        JSONObject jData = (JSONObject) bundle.getSerializable("jData");

        int authReply = bundle.getInt("authReply", -5);

        switch (msg.what)
        {
            case 5000:
                // A custom open-account request wins: its query string is split into a bundle,
                // yyb, qdh and phoneNum are read from it, and the early return skips every other
                // key in this message.
                String openAccountStr = bundle.getString("Pbkey_H5_Custom_Open_Account");
                if (openAccountStr != null && !openAccountStr.isEmpty()){ //带参数的开启开户
                    Bundle param = new Bundle();
                    PbH5Utils.putIntoBundle(openAccountStr, param);
                    String yybId = param.getString("yyb");
                    String qdhId = param.getString("qdh");
                    String phoneNum = param.getString("phoneNum");
                    PbOpenAccountUtil.procFutureOpenAccountWithParams(mActivity, yybId, qdhId, phoneNum);
                    return;
                }

                // Matched case-insensitively against four fixed values, and an unmatched value
                // does nothing. There is no return, so the keys below are still processed.
                openAccountStr = bundle.getString("Pbkey_H5_Open_Account");
                if (openAccountStr != null && !openAccountStr.isEmpty()){  //开户
                    if (openAccountStr.equalsIgnoreCase("PbValue_H5_Home_QH_Open_Account")) {
                        //期货开户
                        PbOpenAccountUtil.procFutureOpenAccount(new WeakReference<>(getActivity()));
                    } else if (openAccountStr.equalsIgnoreCase("PbValue_H5_Home_ZQ_Open_Account")) {
                        //证券开户
                        PbOpenAccountUtil.procZqOpenAccount(getActivity());
                    } else if (openAccountStr.equalsIgnoreCase("PbValue_H5_Home_Third_APP_1")) {
                        PbOpenAccountUtil.doWithThirdApp(getActivity(), PbGlobalData.getInstance().getThirdApp1().packageName, PbGlobalData.getInstance().getThirdApp1().noticeInfo, PbGlobalData.getInstance().getThirdApp1().downloadUrl);
                    } else if (openAccountStr.equalsIgnoreCase("PbValue_H5_Home_Third_APP_2")) {
                        PbOpenAccountUtil.doWithThirdApp(getActivity(), PbGlobalData.getInstance().getThirdApp2().packageName, PbGlobalData.getInstance().getThirdApp2().noticeInfo, PbGlobalData.getInstance().getThirdApp2().downloadUrl);
                    }
                }
                //客服
                String serviceIdObj = bundle.getString("Pbkey_H5_Customer_Service");
                // Called whether or not the customer-service key is present.
                PbH5Utils.dailQQorPhone(serviceIdObj, getContext());
                String isVisitor = bundle.getString("PbKey_Home_isVisitor");
                // Any non-empty value counts. The stored post-certify jump URL is cleared before
                // page 800001 opens with flag=1.
                if (!(isVisitor == null || isVisitor.isEmpty())) {
                    PbGlobalData.getInstance().mStrJumpUrlAfterCloudCertify = "";
                    jumpToAuthH5(800001, "pobo:user/nav.html?pageId=800001&flag=1");
                }

                //openapi调用eStar
                String openEStar = bundle.getString("PbKey_H5_Open_EStar");
                // Opening eStar returns early, so a DZH key in the same message is ignored.
                if (!TextUtils.isEmpty(openEStar)) {
                    PbOpenEStarUtil.openEStarSDK(getActivity());
                    return;
                }
                // Checked by key presence alone, so even an empty value opens DZH.
                if (bundle.containsKey("Pbkey_H5_Open_DZH")) {
                    PbOpenDZHUtil.openDZY(getActivity());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        // The owner and the receiver both use this page's id, so the engine is tied to this
        // fragment's pager slot.
        ownerId = mPagerId;
        receiverId = mPagerId;
        mPbEngine = new PbEngine(ownerId, receiverId, mHandler, getActivity());
        // JavaScript in the page reaches the engine under the name "pbE".
        mPbWebView.addJsBridge(mPbEngine, "pbE");   //mPbEngine与ownerId和receiverId进行了绑定
        mPbWebView.setHQListener(mHQlistenerH5);
        // Each download URL is handed to whatever app handles ACTION_VIEW; if none does, it is
        // only logged.
        mPbWebView.setDownloadListener(new DownloadListener() {  //下载链接交给系统处理
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    PbLog.d("Download", "no activity for url:" + e.getMessage());
                }

            }
        });
        // Must come after the engine is created, because loadHomeUrl resolves the URL through
        // mPbEngine.
        loadHomeUrl();
        setBaiduJSBridge();
    }

    //初始化控件，监听器
    @Override
    public View initView() {
        // Inflated with no parent; the caller attaches the returned view.
        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_home_fragment, null);

        headView = rootView.findViewById(R.id.ind_home_fragment_head);
        mPbWebView = (PbWebView) rootView.findViewById(R.id.pbwv_home_fragment);

        //更新消息 预留
        leftMessageImage = rootView.findViewById(R.id.img_public_head_left_message);
        leftMessageImage.setImageResource(R.drawable.pb_selector_head_message);
        // Hidden, but it keeps a listener, and onClick ignores its id.
        leftMessageImage.setVisibility(View.GONE);
        leftMessageImage.setOnClickListener(this);
        //中间标题
        middleTitleText = rootView.findViewById(R.id.tv_public_head_middle_name);
        middleTitleText.setText(R.string.IDS_APP_NAME);
        middleTitleText.setVisibility(View.VISIBLE);
        // Registered as a click target, but onClick's default branch does nothing for it.
        middleTitleText.setOnClickListener(this);
        //搜索
        searchImage = rootView.findViewById(R.id.img_public_head_right_search);
        searchImage.setImageResource(R.drawable.pb_selector_head_search);
        searchImage.setVisibility(View.VISIBLE);
        searchImage.setOnClickListener(this);

        // Shares this fragment's handler with the base class through mBaseHandler.
        mBaseHandler = mHandler;

        return rootView;
    }

    //打开搜索
    private void openSearch() {
        Intent intent = new Intent();
        // Page 801003 is opened through the UI manager with an empty intent.
        PbUICommand uiCmd = new PbUICommand(801003, mActivity, intent, false);
        PbUIManager.getInstance().execUICommand(uiCmd);
    }

    //加载主页，延时加载h5
    private void loadHomeUrl() {
        // The URL is resolved through the engine right away, but loading waits 75 ms on the
        // WebView's message queue. The lambda captures the resolved string.
        String url = mPbEngine.parseUrl(PbGlobalData.getInstance().getH5HomepageReadOnlyUrl());
        mPbWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPbWebView.loadUrl(url);
            }
        }, 75L);
    }

    /**
     * Opens the page with the given id and passes the URL under "jumpUrl". For example, the
     * visitor case in handleMessage passes 800001 with the nav.html URL.
     */
    public void jumpToAuthH5(int pageId, String url) {

        Bundle bundle = new Bundle();
        bundle.putString("jumpUrl", url);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        PbUICommand uiCmd = new PbUICommand(pageId, getActivity(), intent, false);
        PbUIManager.getInstance().execUICommand(uiCmd);
    }

    @Override
    public void onAttach(Context context) {   //主要是注册广播信号
        super.onAttach(context);

        // A new receiver is made on each attach and released in onDetach.
        themeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        // Registered with the application context so that onDetach reaches the same
        // LocalBroadcastManager instance.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_public_head_left_message:  //暂时不用
                break;
            case R.id.img_public_head_right_search:  //搜索
                openSearch();
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {   //主要是删除webview
        super.onDestroy();

        // Guarded because the view may never have been created. Child views are removed before the
        // WebView is destroyed.
        if(mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void onDetach() {  //主要是删除广播信号
        super.onDetach();
        // Uses the same application-context manager as onAttach, then drops the reference.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeReceiver);
        themeReceiver = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) { //当前页面不可见
            // Hiding only pauses the page; nothing is reloaded.
            mPbWebView.onPageHide();
        } else {
            // Page 700001 shows no native header, and every other page id shows it.
            if (mPagerId == 700001) {
                headView.setVisibility(View.GONE);
            } else {
                headView.setVisibility(View.VISIBLE);
            }

            //第一次显示时不重新加载
            if (isFirstResume) {
                isFirstResume = false;
            } else {
                mPbWebView.doReload();
            }

            mPbWebView.onPageShow();
            // doRefresh runs only on this path; onResume does not call it.
            mPbWebView.doRefresh();
        }
    }

    @Override
    public void onPause() {  //安卓系统方法，暂停状态
        super.onPause();
        mPbWebView.onPageHide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the fragment is hidden, a resume does nothing and the next onHiddenChanged(false)
        // handles showing.
        if (!isHidden()) { //当前页面可见
            if (mPagerId == 700001) {
                headView.setVisibility(View.GONE);
            } else {
                headView.setVisibility(View.VISIBLE);
            }

            if (isFirstResume) {
                isFirstResume = false;
            } else {
                mPbWebView.doReload();
            }

            mPbWebView.onPageShow();

            // Restores the engine's owner and receiver to this page's ids each time the visible
            // fragment resumes.
            mPbEngine.setOwnerAndReceiver(ownerId, receiverId);
        }
    }

    @Override
    public void onThemeChanged() {   //换肤功能
        // A full reload lets the H5 page render with the new theme.
        mPbWebView.reload();
    }

    public void showAlertDialog(String msg) {
        // An existing dialog is dismissed and cleared rather than rebuilt, so each fragment keeps
        // at most one dialog.
        if (mConfirmDialog != null) {
            mConfirmDialog.dismiss();
        } else {
            mConfirmDialog = new PbAlertDialog(getActivity())
                    .builder();
        }
        mConfirmDialog.clear();

        // The dialog cannot be cancelled by back or by an outside touch, and the positive button's
        // listener does nothing.
        mConfirmDialog.setMsg(msg)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }

                }).show();
    }

}
