/*
 * Shows the user's own page as a web view inside a fragment and turns messages from the page into
 * native actions. initView inflates the layout, sets a default pager id and calls initViews.
 * initViews titles the header from the level-0 navigator, applies theme colors, builds the
 * PbEngine bridge registered as "pbE" and wires up the web view. initData then loads the home URL
 * through that engine. handleMessage turns bundle keys sent with message 5000 into account-opening
 * flows, a dial screen or a chat link. A theme receiver is registered from onAttach to onDetach,
 * and the web view is hidden, shown, reloaded or destroyed along with the fragment's visibility
 * and lifecycle.
 */
package com.galrero.pbmobile.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbImageView;
import com.galrero.pbmobile.customui.PbWebChromeClient;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.utils.PbOpenAccountUtil;
import com.galrero.thirdsdkinterface.PbPayEgisManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMainNavigator;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.lang.ref.WeakReference;


public class PbUserFragment extends PbBaseWebViewFragment implements PbOnThemeChangedListener {
    public View rootView;
    public View headView;
    public TextView titleText;
    /**
     * Created in onAttach and registered for the CHANGE_THEME action; onDetach unregisters this
     * same instance and sets it to null.
     */
    public PbThemeChangeReceiver themeReceiver;
    /**
     * Shared by onHiddenChanged and onResume, so the first show skips doReload and every later
     * show reloads, whichever callback runs first.
     */
    public boolean firstLoad = true;

    @Override
    public void setPagerId(int pagerId)
    {
        // A value of 0 is replaced by 805001 in initView, and 705001 makes the header hidden
        // whenever the page is shown.
        mPagerId = pagerId;
    }

    private void dialPhone(String number) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call, e.g.
        // "10086" becomes "tel:10086".
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        startActivity(intent);
    }

    private void openQQChat(String qqNumber) {
        try {
            // The number is inserted as the uin parameter; if no installed app handles the mqqwpa
            // scheme, startActivity throws and a toast is shown instead.
            String url = String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s&version=1", qqNumber);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, "请安装QQ", Toast.LENGTH_LONG).show();
        }
    }

    private void initViews(){
        headView = rootView.findViewById(R.id.ind_my_fragment_head);
        titleText = (TextView) rootView.findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_WoDe);
        titleText.setVisibility(View.VISIBLE);

        // The first level-0 navigator item whose page id is 705001 or 805001 supplies the title;
        // with no navigator, no items or no match, IDS_WoDe set above stays.
        PbMainNavigator navigator = PbGlobalData.getInstance().getAppNavigatorByLevel(0);
        //设置标题
        if (null != navigator) {
            if (null != navigator.mNavigatorArray && !navigator.mNavigatorArray.isEmpty()) {
                for (int i = 0; i < navigator.mNavigatorArray.size(); i++) {
                    PbMainNavigatorItem item = navigator.mNavigatorArray.get(i);
                    if (705001 == item.mPageId || 805001 == item.mPageId) {
                        titleText.setText(item.mItemName);
                        break;
                    }
                }
            }
        }
        applyThemeColors();

        // The engine is given the fragment's owner, receiver and handler, and the web page reaches
        // it through the "pbE" bridge name.
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        mPbWebView = (PbWebView) rootView.findViewById(R.id.pbwv_setting);
        mPbWebView.setVisibility(View.VISIBLE);
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setHQListener(mHQlistenerH5);
        mPbWebView.setWebChromeClient(new PbWebChromeClient(mActivity));
        // Downloads are not saved by the web view but handed to any app that can view the URL;
        // with no such app the request is dropped.
        mPbWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app can open the link, so the download is skipped.
                }
            }
        });
        setBaiduJSBridge();

        // The header button is added only when isAPPPoboZSCF is true.
        setupCloudCertifyButton();

    }

    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColor(headView, "c_2_1");
        PbThemeManager.getInstance().setTextColor(titleText, "c_1_4");
    }

    private void setupCloudCertifyButton() {
        if (PbGlobalData.getInstance().isAPPPoboZSCF()) {
            PbImageView img_right = (PbImageView) rootView.findViewById(R.id.img_right_msg_center);
            img_right.setVisibility(View.VISIBLE);
            img_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String token = PbGlobalData.getInstance().getCloudCertifyToken();
                    // A null or empty token opens the register page instead; otherwise page 900005
                    // is opened on the relative message URL through a PbUICommand.
                    if (null == token || token.isEmpty()) {
                        PbRegisterManager.getInstance().showRegisterPage();
                        return;
                    } else {
                        Intent baseIntent = new Intent();
                        //打开网页时启用内部浏览器
                        baseIntent.putExtra("pageId", 900005);
                        baseIntent.putExtra("url", "web1/modules/message/index.html");
                        PbUICommand cmd = new PbUICommand(900005, mActivity, baseIntent,false);
                        PbUIManager.getInstance().execUICommand(cmd);
                    }
                }
            });
        }
    }

    private void loadHomeUrl() {
        // The configured home URL goes through the engine's parseUrl before loading.
        String url = mPbEngine.parseUrl(PbGlobalData.getInstance().getH5MyHomeUrl());
        mPbWebView.loadUrl(url);
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        int reservId = bundle.getInt("reservId");
        int authReply = bundle.getInt("authReply", -5);
        // Only what 5000 is handled; its branch falls through into default, which only breaks.
        switch (msg.what) {
            case 5000:
                String openAccount = bundle.getString("Pbkey_H5_Custom_Open_Account");
                // A custom open-account string wins: it is split into a bundle by putIntoBundle
                // and its yyb, qdh and phoneNum values, null when absent, go to the futures
                // open-account flow.
                if (openAccount != null && !openAccount.isEmpty()) {
                    Bundle bundle_card = new Bundle();
                    PbH5Utils.putIntoBundle(openAccount, bundle_card);
                    String yybCode = bundle_card.getString("yyb");
                    String qdhCode = bundle_card.getString("qdh");
                    String phoneNum = bundle_card.getString("phoneNum");
                    PbOpenAccountUtil.procFutureOpenAccountWithParams(mActivity,yybCode,qdhCode,phoneNum);
                } else {
                    // Reached only when the custom key is missing or empty; the value is matched
                    // case-insensitively against four fixed names, and any other value does
                    // nothing.
                    openAccount = bundle.getString("Pbkey_H5_Open_Account");
                    if (openAccount != null && !openAccount.isEmpty()) {
                        if (openAccount.equalsIgnoreCase("PbValue_H5_Home_QH_Open_Account")) {
                            PbOpenAccountUtil.procFutureOpenAccount(new WeakReference<>(getActivity()));
                        }else if (openAccount.equalsIgnoreCase("PbValue_H5_Home_ZQ_Open_Account")) {
                            PbOpenAccountUtil.procZqOpenAccount(getActivity());
                        }
                        else if(openAccount.equalsIgnoreCase("PbValue_H5_Home_Third_APP_1"))
                        {
                            PbOpenAccountUtil.doWithThirdApp(getActivity(), PbGlobalData.getInstance().getThirdApp1().packageName,PbGlobalData.getInstance().getThirdApp1().noticeInfo,PbGlobalData.getInstance().getThirdApp1().downloadUrl);
                        }
                        else if(openAccount.equalsIgnoreCase("PbValue_H5_Home_Third_APP_2"))
                        {
                            PbOpenAccountUtil.doWithThirdApp(getActivity(), PbGlobalData.getInstance().getThirdApp2().packageName,PbGlobalData.getInstance().getThirdApp2().noticeInfo,PbGlobalData.getInstance().getThirdApp2().downloadUrl);
                        }
                    }
                    // Checked only in this branch, so it is skipped whenever a custom open-account
                    // string was handled.
                    String fixedPhone = bundle.getString("Pbkey_H5_Customer_Service");
                    if (fixedPhone != null && !fixedPhone.isEmpty()) {
                        // "qq" is tested first and every occurrence is removed, e.g. "qq123456"
                        // opens chat with "123456" and "tel4001234567" dials "4001234567"; a value
                        // with neither marker is ignored.
                        if (fixedPhone.contains("qq")) {
                            //打开qq聊天
                            fixedPhone = fixedPhone.replace("qq", "");
                            openQQChat(fixedPhone);
                        } else if (fixedPhone.contains("tel")) {
                            //启动拨号
                            fixedPhone = fixedPhone.replace("tel", "");
                            dialPhone(fixedPhone);
                        }
                    }
                }
            default:
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        loadHomeUrl();
    }

    @Override
    public View initView() {
        // Inflated with no parent; the caller attaches the returned root view.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_user_fragment, null);
        if (mPagerId == 0)
            mPagerId = 805001;
        // The base-class handler field is pointed at this fragment's handler before initViews
        // passes mHandler to the engine.
        mBaseHandler = mHandler;
        initViews();
        return rootView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed on only when the proxy factory supplies an implementation;
        // otherwise only the base class sees it.
        PbPayEgisManagerInterface payEgisManager = PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbPayEgisManagerInterface.class);
        if (payEgisManager != null) {
            payEgisManager.onActivityResult(requestCode, resultCode, data, mHandler, getActivity());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //添加切换皮肤监听
        themeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        // Registered on the application context's local broadcast manager, the same instance
        // onDetach unregisters from.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initView created the web view; child
        // views are removed before destroy.
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        //移除颜色切换监听
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeReceiver);
        themeReceiver = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding only notifies the page; the reload and refresh steps run only when it becomes
        // visible.
        if(hidden)
        {
            mPbWebView.onPageHide();
        }
        else
        {
            if (mPagerId == 705001)
                headView.setVisibility(View.GONE);
            else
                headView.setVisibility(View.VISIBLE);
            if (firstLoad)  //首次显示时不重新加载
                firstLoad = false;
            else
                mPbWebView.doReload();
            // onPageShow and doRefresh run on every show, including the first, which skips
            // doReload.
            mPbWebView.onPageShow();
            mPbWebView.doRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming while hidden leaves the web view alone; otherwise the same steps as
        // onHiddenChanged(false) run.
        if(!isHidden())
        {
            if (mPagerId == 705001)
                headView.setVisibility(View.GONE);
            else
                headView.setVisibility(View.VISIBLE);
            if (firstLoad)  //首次显示时不重新加载
                firstLoad = false;
            else
                mPbWebView.doReload();
            mPbWebView.onPageShow();
            mPbWebView.doRefresh();
        }
    }

    @Override
    public void onThemeChanged() {
        // Header colors are reapplied and the page reloaded so both follow the new theme.
        applyThemeColors();
        mPbWebView.reload();
    }
}
