/*
 * Abstract base for hybrid (web view) pages. It routes page URLs either to a web page activity or
 * to native page commands, and relays quote (HQ) callbacks and handler messages into JavaScript
 * callbacks on mPbWebView. When the web token expires, it runs a relogin dialog and progress flow.
 * H5Handler handles each message first and then forwards it to the subclass's abstract
 * handleMessage, unless a case returns early. onPreCreated makes mHandler the base class's
 * handler, and mHandler is already assigned at construction.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.pbmobile.utils.PbOpenAccountUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public abstract class PbHybridBaseActivity extends PbBaseActivity
{


    /**
     * PbJSUtils reads this web view at the moment a callback arrives, so it must be assigned
     * before HQ or handler data comes in.
     */
    public PbWebView mPbWebView;
    public PbEngine mPbEngine;
    /**
     * showProgress creates this dialog lazily and closeProgress nulls it, so the next show after a
     * close builds a fresh dialog.
     */
    public Dialog progressDialog2;


    /**
     * A null or empty url does nothing; any other value opens PbWebViewNoNativeTitleActivity with
     * the url in the "url" extra.
     */
    public static void jumpToUrlPage(Activity activity, String url)
    {
        String log = " jumpToUrl:" + url;
        if (TextUtils.isEmpty(url))
        {
            return;
        }
        Intent intent = new Intent(activity, PbWebViewNoNativeTitleActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed from any Activity context passed in.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * 当鉴权信息不正确时需要重新登录
     */
    public static void showReloginAlert(PbHybridBaseActivity h5HomeActivity, String errMsg) {
        // Static entry point that H5Handler uses to reach the private dialog method on a given
        // activity.
        h5HomeActivity.showReloginDialog(errMsg);
    }

    /**
     * Page ids 800006 and 800018 go straight to PbOpenAccountUtil; every other id becomes a
     * PbUICommand carrying the bundle as intent extras. Any exception thrown on the way is caught
     * and only printed.
     */
    public static void execPageCommand(Activity activity, int pageId, Bundle bundle, boolean isNeedClose)
    {
        try
        {
            //期货开户处理
            if(pageId == 800006){
                // The cast requires a FragmentActivity; any other Activity throws
                // ClassCastException, which the catch below absorbs. The WeakReference keeps the
                // util from holding the activity strongly.
                PbOpenAccountUtil.procFutureOpenAccount(new WeakReference<FragmentActivity>((FragmentActivity) activity));

                return ;
            }else if(pageId == 800018){
                //带参数的期货开户处理
                PbOpenAccountUtil.procFutureOpenAccountWithParams(activity, bundle.getString("yyb"),bundle.getString("qdh"),bundle.getString("phoneNum"));
                return ;
            }
            Intent intent = new Intent();
            intent.putExtras(bundle);
            PbUICommand command = new PbUICommand(pageId, activity, intent, isNeedClose);
            PbUIManager.getInstance().execUICommand(command);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 鉴权过期,重新登录弹框
     */
    private void showReloginDialog(String alertMsg) {
        // The dialog is attached to the top activity on PbActivityStack, which need not be this
        // one; with no activity, nothing is shown.
        final Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null)
            return;

        // With both cancel options off, the user cannot dismiss the dialog by back or outside
        // touch, only by pressing the reconnect button.
        new PbAlertDialog(activity).builder().setTitle("提示")
                .setMsg(alertMsg).setCancelable(false)
                .setCanceledOnTouchOutside(false).setPositiveButton("重新连接", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The handler is registered before certification starts, so results the
                        // register manager posts arrive at H5Handler, whose case 200 closes the
                        // progress dialog.
                        PbRegisterManager.getInstance().setUIHandler(mHandler);
                        PbRegisterManager.getInstance().doCertifyWhenH5AuthTokenExpired();
                        showProgress();
                    }
                }).show();
    }

    /**
     * Converts HQ callbacks into Bundles for the page; only onHQDataAllReturn and
     * onHQQuotationPushResult send anything, and the other callbacks are ignored.
     */
    public PbHQListener mHQlistenerH5 = new PbHQListener() {
        @Override
        public void onHQDataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo,
                                      long errorCode, int isLastPack, int size, JSONObject jData) {
            // Every argument except owner and recver is packed; the key spellings, including
            // "functionNO" and "requestNO", are what the page receives.
            Bundle data = new Bundle();
            data.putInt("moduleId", moduleId);
            data.putInt("reservId", reservId);
            data.putInt("functionNO", functionNo);
            data.putInt("size", size);
            data.putInt("requestNO", requestNo);
            data.putLong("errorCode", errorCode);
            data.putInt("isLastPack", isLastPack);
            // json-smart's JSONObject is a HashMap, so it can be stored as Serializable.
            data.putSerializable("jData",jData);

            PbJSUtils.setCallbackDataToJs(data,mPbWebView);
        }

        @Override
        public void onHQDataPush(int moduleId, int reservId, int type, int size, JSONObject jData) {

        }

        @Override
        public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int functionNo, int requestNo, int count, JSONObject jData) {

            Bundle data = new Bundle();
            // The "codeInfo" array is added only for a non-empty list; a null or empty list leaves
            // the key out.
            if (codeList != null && codeList.size() > 0) {

                JSONArray codeInfos = new JSONArray();
                for (int i = 0; i < codeList.size(); i++) {
                    PbCodeInfo codeInfo = codeList.get(i);
                    JSONObject codeInfoObj = new JSONObject();
                    // Each entry becomes {"market": MarketID as a string, "code": ContractID}.
                    codeInfoObj.put("market", PbSTD.IntToString(codeInfo.MarketID));
                    codeInfoObj.put("code", codeInfo.ContractID);
                    codeInfos.add(codeInfoObj);
                }
                data.putSerializable("codeInfo", codeInfos);
            }
            // Quotation pushes always report moduleId 90000. The callback's count travels
            // as "size".
            data.putInt("moduleId", 90000);
            data.putInt("reservId", functionNo);
            data.putInt("functionNO", requestNo);
            data.putInt("size", count);
            data.putSerializable("jData",jData);

            PbJSUtils.setCallbackDataToJs(data,mPbWebView);

        }

        @Override
        public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

        }

        @Override
        public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

        }

        @Override
        public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

        }

        @Override
        public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

        }
    };

    public PbWebView getPbWebView(){
        return  mPbWebView ;
    }


    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        // The field initializer for mHandler has already run, so mBaseHandler receives a non-null
        // H5Handler.
        mBaseHandler = mHandler;
    }

    /**
     * Holds a strong reference to its activity, and the switch below calls back into it.
     */
    public static class H5Handler extends PbHandler
    {
        public PbHybridBaseActivity activity;

        public H5Handler(PbHybridBaseActivity a)
        {
            activity = a;
        }

        @Override
        public void handleMessage(Message msg)
        {
            Bundle data = msg.getData();
            if (data == null)
            {
                return;
            }

            // When preHandleMessage returns false, all handling stops, including the forward to
            // the subclass.
            if(!preHandleMessage(msg)){
                return ;
            }

            // getInt yields 0 when "moduleId" is absent.
            int moduleId = data.getInt("moduleId");

            switch (msg.what) {
                // 1000 passes the whole bundle to the page and is then still forwarded to the
                // subclass.
                case 1000:
                    PbJSUtils.setCallbackDataToJs(msg.getData(), activity.getPbWebView());
                    break;
                case 5000:
                {
                    String authUpdate = data.getString("PbKey_H5_Home_Auth_Update");
                    // An empty or missing auth update text shows no alert.
                    if (activity != null && !TextUtils.isEmpty(authUpdate))
                    {
                        PbHybridBaseActivity.showReloginAlert(activity, authUpdate);
                    }
                }
                break;

                case 5009:
                {
                    String callbackData = data.getString("data");
                    // The "data" string is passed as the argument to the page's "callback"
                    // function; the return keeps the subclass from seeing this message.
                    PbJSUtils.callJsOnUiThread(activity.getPbWebView(), "callback", callbackData, false);
                    return;
                }

                case 1002:
                {
                    // 1002 is consumed only for module 90007; for other modules it is just
                    // forwarded.
                    if (moduleId == 90007) {
                        if (activity != null && activity.getPbWebView() != null)
                            PbJSUtils.setCallbackDataToJs(data, activity.getPbWebView());
                        return;
                    }
                }
                break;

                case 3001:
                case 3002: {
                    // HTTP results 3001 and 3002 go to the page and are not forwarded.
                    PbJSUtils.setCallbackHttpDataToJS(data, activity.getPbWebView());
                    return;
                }

                case 200:
                {
                    // The result code travels in arg1, and the progress dialog is closed before
                    // any code is examined.
                    int errCode = msg.arg1;

                    if(activity != null)
                    {
                        activity.closeProgress();
                    }

                    if (errCode == -1)
                    {
                        PbRegisterManager.getInstance().showRegisterPage();
                    }
                    else if (errCode == 11)
                    {
                        PbLog.d("AuthorLogin", "PbHybridBaseActivity handleMessage, xingye author succ--> ");

                        // msg.obj must be a String; a null or empty string skips login, but the
                        // message is still forwarded.
                        String str = (String)msg.obj;
                        if(str == null || str.isEmpty()){
                            break;
                        }
                        // Only a parsed JSON object is used; a null parse result skips both
                        // storing the token and logging in.
                        JSONObject jsonRsp= (JSONObject) JSONValue.parse(str);
                        if(jsonRsp!=null){
                            // The token is stored before doLogin runs, and a return of 0 finishes
                            // whichever activity is on top of the stack.
                            PbGlobalData.getInstance().setCloudCertifyTokenInfo(jsonRsp,true);
                            int iRet=PbRegisterManager.getInstance().doLogin(true);
                            PbLog.d("AuthorLogin", "PbHybridBaseActivity,login author doLogin--> ret=" + iRet);

                            if(iRet == 0)
                            {
                                // This local variable shadows the handler's activity field, so the
                                // stack's top activity is finished, not necessarily the one this
                                // handler holds.
                                Activity activity = PbActivityStack.getInstance().currentActivity();
                                if (activity != null)
                                    activity.finish();
                            }
                        }
                    }
                    else if (errCode == 12)
                    {
                        PbLog.d("AuthorLogin", "fragment handleMessage:  xingye author fail-->");

                        String errMsg = (String)msg.obj;
                        // The Toast uses the context from PbGlobalData rather than the activity
                        // that is finished right after.
                        Toast.makeText(PbGlobalData.getInstance().getContext(),errMsg,Toast.LENGTH_SHORT).show();

                        Activity activity = PbActivityStack.getInstance().currentActivity();
                        if(activity != null)
                            activity.finish();

                        PbRegisterManager.getInstance().showRegisterPage();
                    }
                }
                break;
            }

            // Cases that did not return above reach the subclass.
            if(activity != null)
                activity.handleMessage(msg);
        }
    }
    /**
     * Receives every H5Handler message not consumed by an early return.
     */
    public abstract void handleMessage(Message msg);

    /**
     * Initialized at construction with this activity, before onPreCreated copies it into
     * mBaseHandler.
     */
    public PbHandler mHandler = new H5Handler(this);

    // 显示进度条
    public void showProgress() {

        // The dialog is built on the top activity, and with no activity nothing is shown.
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null)
            return;

        // Closing first dismisses and nulls a dialog that is showing, so a new one is built below;
        // a dialog that exists but is hidden is reused.
        closeProgress();
        if (progressDialog2 == null) {
            progressDialog2 = new Dialog(activity, R.style.ProgressDialogStyle);
            View dialogView = View.inflate(activity,
                    R.layout.pb_qiquan_loading, null);
            TextView textView = (TextView) dialogView.findViewById(R.id.loading_text);
            textView.setText("正在重新登录!");
            progressDialog2.setContentView(dialogView);
            progressDialog2.setCancelable(false);
        }
        progressDialog2.show();
    }

    public void closeProgress() {
        // A dialog that is not showing is neither dismissed nor nulled, so showProgress reuses it.
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
            progressDialog2 = null;
        }
    }

    /**
     * 处理管道中的Url
     *
     * @param values Url的内容
     */
    public static void processUrl(Activity activity, String values) {

        String log = " process:" + values;

        if (TextUtils.isEmpty(values)) {
            return;
        }

        if (values.startsWith("http")) {
            jumpToUrlPage(activity, values);
            return;
        } else if (values.startsWith("pobo:")) {
            Bundle bundle = new Bundle();
            PbH5Utils.putIntoBundle(values, bundle);

            // getInt returns 0 when "pageId" is absent, which is not -1, so execPageCommand still
            // runs with page 0.
            int pageId = bundle.getInt("pageId");
            if (pageId == -1) {
                return;
            }

            boolean isNeedClose = false;
            String status = bundle.getString("closeBefore");
            if (status != null) {
                // Only "1", compared case-insensitively, requests closing the current page; any
                // other value, or no value, keeps it open.
                isNeedClose = "1".equalsIgnoreCase(status);
            }

            String data = " pageId: " + pageId + " is need  :" + isNeedClose + " \n bundle:" + PbH5Utils.printBundle(bundle);
            execPageCommand(activity, pageId, bundle, isNeedClose);

        }


    }
}
