/*
 * Base for fragments that host an H5 page in mPbWebView and pass native results to it. Messages
 * posted to mHandler go through H5Handler, which answers page requests itself (JS callbacks,
 * gesture lock screens, device info, market-auth login results) and forwards the rest to the
 * subclass's handleMessage. mHQlistenerH5 turns HQ callbacks into the same Bundle layout and
 * pushes them to the page. On auth expiry a reconnect dialog routes the register manager's results
 * back into mHandler and shows a progress dialog, which message 200 closes.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.home.PbWebViewBaseActivity;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 所有使用H5交易，行情页面的基类
 * <p>
 * webview加载H5，需要用到此类中的mPbWebView
 */
public abstract class PbBaseWebViewFragment extends PbBaseFragment {
    public PbEngine mPbEngine;
    public PbWebView mPbWebView;
    public Dialog progressDialog;

    /**
     * Created with the fragment, before any view exists, and bound to this instance.
     */
    public PbHandler mHandler = new H5Handler(this);

    @Override
    public View initView() {
        // No base view; subclasses override this to build the layout that holds mPbWebView.
        return null;
    }

    /**
     * Inner class, so cases that read mPbWebView or call closeProgress act on the enclosing
     * fragment, the same one mHandler stores in fragment.
     */
    public class H5Handler extends PbHandler {
        public PbBaseWebViewFragment fragment;

        public H5Handler(PbBaseWebViewFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (data == null) {
                return;
            }
            // preHandleMessage comes from PbHandler; a false result drops the message before any
            // case runs.
            if (!preHandleMessage(msg)) {
                return;
            }

            // Read once for all cases; 0 when the Bundle has no moduleId.
            int dataModuleID = data.getInt("moduleId");
            switch (msg.what) {
                case 1000:
                    PbJSUtils.setCallbackDataToJs(msg.getData(), mPbWebView);
                    break;

                // Only module 90007 is answered here, and only while the fragment is attached and
                // has a web view; other modules fall through to the subclass.
                case 1002:
                    if (dataModuleID == 90007) {
                        if (fragment != null && fragment.getActivity() != null && fragment.getPbWebView() != null) {
                            PbJSUtils.setCallbackDataToJs(data, fragment.getPbWebView());
                        }
                        return;
                    }
                    break;

                case 5000:
                    // Both keys are checked for one message, so a single 5000 message can show the
                    // reconnect dialog and also start a gesture lock screen.
                    String msgString = data.getString("PbKey_H5_Home_Auth_Update");
                    if (!TextUtils.isEmpty(msgString)) {
                        showReconnectDialog(msgString);
                    }
                    // 手势密码(800008设置，800009验证)，结果同网页宿主页交回页面
                    String gestureLock = data.getString("Pbkey_H5_Guestturelock_Setup");
                    if ("800008".equals(gestureLock) || "800009".equals(gestureLock)) {
                        // Started from the fragment so the result comes back to onActivityResult,
                        // which hands it to the page.
                        startActivityForResult(PbWebViewBaseActivity.gestureLockIntent(mActivity, gestureLock),
                                PbWebViewBaseActivity.gestureLockRequestCode(gestureLock));
                    }
                    break;

                case 5008:
                    // 5008 and 5007 both fetch device info for the page; 5008 uses the trade
                    // variant.
                    String ppfType5008 = data.getString("Pbkey_H5_PPFTYPE");
                    getChuanTouForTrade(ppfType5008);
                    break;

                case 5007:
                    String ppfType5007 = data.getString("Pbkey_H5_PPFTYPE");
                    getChuanTou(ppfType5007);
                    break;

                case 200:
                    // arg1 carries the result: -1 opens the register page, 11 is market-auth
                    // success with token JSON in obj, and 12 is failure with a message in obj. The
                    // progress dialog is closed in every case.
                    int loginReturn = msg.arg1;
                    closeProgress();
                    if (loginReturn == -1) {
                        PbRegisterManager.getInstance().showRegisterPage();
                    }
                    //行情认证登陆
                    else if (loginReturn == 11) {
                        PbLog.d("AuthorLogin", "fragment handleMessage: acme author succ--> ");
                        String authJson = (String) msg.obj;
                        if (authJson != null && !authJson.isEmpty()) {
                            JSONObject jsonObj = (JSONObject) JSONValue.parse(authJson);
                            // Only a non-null parsed object is stored as the cloud token and used
                            // to log in.
                            if (jsonObj != null) {
                                PbGlobalData.getInstance().setCloudCertifyTokenInfo(jsonObj, true);
                                int ret = PbRegisterManager.getInstance().doLogin(true);
                                PbLog.d("AuthorLogin", "login  author doLogin--> ret" + ret);
                                //行情认证登陆成功
                                if (ret == 0) {
                                    // Finishes whatever activity is on top of PbActivityStack, not
                                    // necessarily this fragment's host.
                                    Activity activity = PbActivityStack.getInstance().currentActivity();
                                    if (activity != null) {
                                        activity.finish();
                                    }
                                    PbLog.d("AuthorLogin", "fragment 行情认证登陆成功");
                                } else {
                                    PbLog.d("AuthorLogin", "行情认证登陆失败");
                                }
                            }
                        }

                    }
                    //行情认证失败回调
                    else if (loginReturn == 12) {
                        PbLog.d("AuthorLogin", "fragment handleMessage:  acme author fail-->");
                        String failMsg = (String) msg.obj;
                        Toast.makeText(PbGlobalData.getInstance().getContext(), failMsg, Toast.LENGTH_SHORT).show();
                        Activity activity = PbActivityStack.getInstance().currentActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                        PbRegisterManager.getInstance().showRegisterPage();
                    }
                    // After a 200 message the subclass's handleMessage still runs.
                    break;

                // HTTP replies and 5009 events go straight to the page and are not forwarded to
                // the subclass.
                case 3001:
                case 3002:
                    PbJSUtils.setCallbackHttpDataToJS(msg.getData(), mPbWebView);
                    return;
                case 5009://H5回调消息
                    String eventData = data.getString("data");
                    // Passes the string under "data" to the page's JS function named callback.
                    PbJSUtils.callJsOnUiThread(fragment.getPbWebView(), "callback", eventData, false);
                    return;
                default:
                    break;
            }
            // Reached from the default case and every case ending in break, so the subclass also
            // sees 1000, 1002 for other modules, 5000, 5007, 5008 and 200.
            if (fragment != null) {
                fragment.handleMessage(msg);
            }
        }
    }

    public abstract void handleMessage(Message msg);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two gesture request codes are relayed, and only when a web view exists; the
        // string given to the page comes from gestureLockResult.
        if ((requestCode == PbWebViewBaseActivity.REQUEST_CODE_GESTURE_SETUP || requestCode == PbWebViewBaseActivity.REQUEST_CODE_GESTURE_LOCK) && mPbWebView != null) {
            mPbWebView.dataReturn(PbWebViewBaseActivity.gestureLockResult(requestCode, resultCode));
        }
    }


    /**
     * Translates HQ replies into the Bundle keys read by PbJSUtils.setCallbackDataToJs and sends
     * them straight to mPbWebView.
     */
    public PbHQListener mHQlistenerH5 = new PbHQListener() {
        @Override
        public void onHQDataAllReturn(int moduleId, int reservId,
                                      int owner, int recver, int requestNo, int functionNo,
                                      long errorCode, int isLastPack, int size, JSONObject jData) {
            // Each reply field is copied under its own key, with jData stored as a Serializable.
            Bundle data = new Bundle();
            data.putInt("moduleId", moduleId);
            data.putInt("reservId", reservId);
            data.putInt("functionNO", functionNo);
            data.putInt("size", size);
            data.putInt("requestNO", requestNo);
            data.putLong("errorCode", errorCode);
            data.putInt("isLastPack", isLastPack);
            data.putSerializable("jData", jData);

            PbJSUtils.setCallbackDataToJs(data, mPbWebView);
        }

        public void onHQDataPush(int moduleId, int reservId,
                                 int networkFlow, int size, JSONObject jData) {
        }

        @Override
        public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int functionNo, int requestNo, int count, JSONObject jData) {
            Bundle data = new Bundle();
            // codeInfo is added only for a non-empty list, as an array of market and code objects
            // with the market id turned into a string.
            if (codeList != null && codeList.size() > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < codeList.size(); i++) {
                    PbCodeInfo codeInfo = codeList.get(i);
                    JSONObject object = new JSONObject();
                    object.put("market", PbSTD.IntToString(codeInfo.MarketID));
                    object.put("code", codeInfo.ContractID);
                    array.add(object);
                }
                data.putSerializable("codeInfo", array);
            }
            // Quote pushes are tagged with module 90000; functionNo is stored under reservId,
            // requestNo under functionNO and count under size.
            data.putInt("moduleId", 90000);
            data.putInt("reservId", functionNo);
            data.putInt("functionNO", requestNo);
            data.putInt("size", count);
            data.putSerializable("jData", jData);
            PbJSUtils.setCallbackDataToJs(data, mPbWebView);
        }

        @Override
        public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList,int requestNo) {

        }

        @Override
        public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList,int requestNo) {

        }

        @Override
        public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList,int requestNo) {

        }

        @Override
        public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList,int requestNo) {

        }
    };

    public PbWebView getPbWebView() {
        return mPbWebView;
    }

    public void setBaiduJSBridge() {
        // Skipped when no Baidu app key is configured, and when no web view exists yet.
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getBaiduSdkAppKey())) {
            return;
        }
        if (mPbWebView != null) {
            Context context = getContext();
            StatService.bindJSInterface(context, mPbWebView, mPbWebView.getPbWebViewClient());
        }
    }

    private void showReconnectDialog(String msg) {
        // Uses the top activity from PbActivityStack rather than getActivity(); nothing is shown
        // when the stack is empty.
        final Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) {
            return;
        }
        // Not cancelable by back or by an outside touch, so the reconnect button is the only way
        // to close it.
        new PbAlertDialog(activity)
                .builder().setTitle("提示").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("重新连接", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Register manager results now reach this fragment's H5Handler, where case
                        // 200 closes the progress dialog shown next.
                        PbRegisterManager.getInstance().setUIHandler(mHandler);
                        PbRegisterManager.getInstance().doCertifyWhenH5AuthTokenExpired();
                        showProgress();
                    }
                })
                .show();
    }

    /**
     * Asks the info-collection proxy for H5 device info and returns it to the page as JSON with
     * functionNO 301001 and the collected map under data; with no proxy the page gets no reply.
     */
    public void getChuanTou(String ppfType) {
        PbInfoCollectionInterface cTSMonitorInterface = PbThirdSDKProxyFactory.getInstance()
                .getProxyInstance(PbInfoCollectionInterface.class);
        if (cTSMonitorInterface != null) {
            cTSMonitorInterface.asyncGetDeviceInfoForH5(mHandler, new PbInfoCollectionInterface.OnGetDeviceListener() {
                @Override
                public void getDevice(HashMap data) {
                    JSONObject cts = new JSONObject();
                    cts.put("functionNO", "301001");
                    cts.put("data", data);
                    PbLog.d("PbDeviceMonitor", " ChuanTouInfo to H5:" + cts.toJSONString());
                    mPbWebView.dataReturn(cts.toJSONString());
                }
            }, ppfType);
        }
    }

    /**
     * Like getChuanTou but for trading: it also passes the environment string resource and replies
     * with functionNO 301004. When the proxy is absent it shows a toast and still replies with an
     * empty data map, so the page always gets a 301004 answer.
     */
    public void getChuanTouForTrade(String ppfType) {
        PbInfoCollectionInterface cTSMonitorInterface = PbThirdSDKProxyFactory.getInstance()
                .getProxyInstance(PbInfoCollectionInterface.class);
        if (cTSMonitorInterface != null) {
            String envir = PbGlobalData.getInstance().getContext().getString(R.string.CTS_ENVIR_DEFINE);
            cTSMonitorInterface.asyncGetDeviceInfo(mHandler, new PbInfoCollectionInterface.OnGetDeviceListener() {
                @Override
                public void getDevice(HashMap data) {
                    JSONObject cts = new JSONObject();

                    cts.put("functionNO", "301004");
                    cts.put("data", data);
                    PbLog.d("PbDeviceMonitor", " ChuanTouInfo to H5:" + cts.toJSONString());
                    // Uses mPbWebView as it is when the result arrives, so the web view must still
                    // exist by then.
                    mPbWebView.dataReturn(cts.toJSONString());
                }
            }, ppfType, envir);
        } else {
            PbToastUtils.showToast("缺少穿透式库异常! PPF_TYPE:" + ppfType);
            JSONObject cts = new JSONObject();
            cts.put("functionNO", "301004");
            cts.put("data", new HashMap());
            PbLog.d("PbDeviceMonitor", " ChuanTouInfo to H5:" + cts.toJSONString());
            mPbWebView.dataReturn(cts.toJSONString());
        }
    }

    public void showProgress() {
        final Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) {
            return;
        }
        // Calling closeProgress first dismisses and drops a showing dialog, so a new one is built;
        // a dialog that exists but is not showing is reused.
        closeProgress();
        if (progressDialog == null) {
            // Built on the top activity with a fixed reconnecting message and not cancelable;
            // within this class only closeProgress dismisses it.
            progressDialog = new Dialog(activity, R.style.ProgressDialogStyle);
            View view = View.inflate(activity, R.layout.pb_qiquan_loading, null);
            ((TextView) view.findViewById(R.id.loading_text)).setText("正在重新登录!");
            progressDialog.setContentView(view);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void closeProgress() {
        // The field is nulled only when the dialog was showing, which is why showProgress may
        // reuse one that is not showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Auth过期,显示重连token的dialog
     *
     * @param msgString
     */
    public static void showAuthExpiredDialog(PbBaseWebViewFragment fragment, String msgString) {
        // Lets outside callers reach the private showReconnectDialog of the given fragment, which
        // must be non-null.
        fragment.showReconnectDialog(msgString);
    }
}
