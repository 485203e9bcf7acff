/*
 * Turns "pobo:" native-protocol URLs coming from H5 pages into native actions. jumpToNative parses
 * the URL's parameters into a Bundle with PbH5Utils.putIntoBundle and reads pageId. It then
 * applies an SDK-click hook and a cloud-certification gate, and switches on pageId to open pages
 * through PbUIManager, launch third-party SDK proxies, or post messages. Those messages go to the
 * shared handler field, taken either from a PbEngine or passed in directly; every post is skipped
 * when it is null. Page ids without a dedicated case fall through to a generic page command built
 * from the same Bundle.
 */
package com.galrero.h5browser.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.data.PbEWebStoreData;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.login.PbRiskTradeManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.pbmobile.utils.PbOpenAccountUtil;
import com.galrero.pbmobile.utils.PbOpenDZHUtil;
import com.galrero.pbmobile.utils.PbOpenEStarUtil;
import com.galrero.pbmobile.utils.PermissionApplyHelper;
import com.galrero.pbmobile.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.thirdsdkinterface.PbGuangDaSdkInterface;
import com.galrero.thirdsdkinterface.PbHaiZhengSDKInterface;
import com.galrero.thirdsdkinterface.PbHengShengLiCaiManagerInterface;
import com.galrero.thirdsdkinterface.PbHengShengZTInterface;
import com.galrero.thirdsdkinterface.PbKingstarZTInterface;
import com.galrero.thirdsdkinterface.PbYingheJijinSdkInterface;
import com.galrero.thirdsdkinterface.PbZhiNengKeFuSdkInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.interfaces.OnBindingAccount;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Stateless apart from the handler, so one instance can serve repeated jumpToNative calls,
 * including the recursive call made from the smart-service callback.
 */
public class PbWebViewTool {


    /**
     * Receiver of everything this class posts: sendMessageToNative, the 800017/800019 codes, and
     * the Hengsheng SDK launch. When it is null, those posts are silently skipped.
     */
    public Handler handler;

    /**
     * A null engine leaves handler null rather than failing, which turns the message-posting paths
     * into no-ops.
     */
    public PbWebViewTool(PbEngine engine){
        if (engine != null) {
            handler = engine.mHandler;
        }
    }
    public PbWebViewTool(Handler handler){
        this.handler = handler;
    }

    /**
     * Asks for storage, camera, microphone and phone permissions, then starts the Hengsheng SDK
     * activity. If the proxy factory has no implementation, it returns before any dialog is shown.
     * The permission and description lists are filled in matching order.
     */
    private void requestPermissionsThenStart(final Activity activity,final Handler handler,final String url,final String ctsType) {
        ArrayList<String> permissions = new ArrayList<>();
        ArrayList<String> permissions_des = new ArrayList<>();
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions_des.add("读取存储空间");
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions_des.add("写入存储空间");
        permissions.add(Manifest.permission.CAMERA);
        permissions_des.add("相机");
        permissions.add(Manifest.permission.RECORD_AUDIO);
        permissions_des.add("麦克风");
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions_des.add("电话");

        final PbHengShengZTInterface hengShengInterface = PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbHengShengZTInterface.class);
        if (hengShengInterface == null) return;
        //处理 请求权限结果
        PermissionApplyHelper.AfterPermission afterPermission = new PermissionApplyHelper.AfterPermission() {
            // Granted, cancel and not-granted all start the SDK the same way, so the user's choice
            // only affects which permissions it holds. The url/ctsType overload is used only when
            // both strings are non-empty; otherwise the no-argument launch is used.
            @Override
            public void onGranted() {
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(ctsType)){
                    hengShengInterface.startHSActivity(activity,handler,url, ctsType);
                }else {
                    hengShengInterface.startHSActivity(activity,handler);
                }
            }

            @Override
            public void onCancel() {
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(ctsType)){
                    hengShengInterface.startHSActivity(activity,handler,url, ctsType);
                }else {
                    hengShengInterface.startHSActivity(activity,handler);
                }
            }

            @Override
            public void onNoGranted() {
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(ctsType)){
                    hengShengInterface.startHSActivity(activity,handler,url, ctsType);
                }else {
                    hengShengInterface.startHSActivity(activity,handler);
                }
            }
        };
        // Shows a rationale dialog under the "hengshengZT" key with a settings hint for a later
        // denial. The result is reported through afterPermission.
        PermissionApplyHelper.applyPermissionWithDescribe(activity,"为了保证您的掌上营业厅功能正常使用，需要您对【存储】【相机】【麦克风】【电话】权限进行授权","hengshengZT",permissions.toArray(new String[permissions.size()]),"为保证功能的正常使用，请在设置-应用--权限中确保已经开启【存储】【相机】【麦克风】【电话】权限。",false,afterPermission);
    }

    /**
     * 打开指定页面，并把跳转地址放入jumpUrl参数
     * @param jumpUrl
     */
    public void jumpToAuthH5(Activity act, int pageId, String jumpUrl){
        // The target address travels only as the "jumpUrl" extra. The command passes false in the
        // slot where jumpToNative's calls pass their closeBefore flag.
        Bundle bundle = new Bundle();
        bundle.putString("jumpUrl", jumpUrl);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        PbUICommand uiCmd = new PbUICommand(pageId, act, intent, false);
        PbUIManager.getInstance().execUICommand(uiCmd);
    }


    /**
     * H5发过来的native协议
     * @param mStrJumpUrlAfterCloudCertify
     */
    public void jumpToNative(final Activity activity, String mStrJumpUrlAfterCloudCertify)
    {
        // Only non-empty strings with the exact "pobo:" prefix are handled. Anything else,
        // including a null activity, returns without effect.
        if (activity==null || TextUtils.isEmpty(mStrJumpUrlAfterCloudCertify) || (!mStrJumpUrlAfterCloudCertify.startsWith("pobo:")))
            return;

        Bundle bundle = new Bundle();
        // Bundle.getInt returns 0 when pageId is missing, so a URL without pageId is dispatched as
        // page 0 through the default branch. Only an explicit -1 stops here.
        PbH5Utils.putIntoBundle(mStrJumpUrlAfterCloudCertify, bundle);
        final int pageid = bundle.getInt("pageId");
        if (pageid == -1)  return;
        // 800011 bypasses both the SDK hook and the login gate below. A true result from
        // onPbSDKItemClick means the URL was consumed elsewhere and nothing further runs.
        if (pageid != 800011){
            if (PbGlobalData.getInstance().onPbSDKItemClick(mStrJumpUrlAfterCloudCertify))
                return;
        }
        // The config lookup is keyed by the page id as a string, with true passed as the fallback
        // argument.
        boolean isNeedLogin = PbCommonConfigJson.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(pageid), true);
        final String uncheck = bundle.getString("uncheck");
        // A missing or empty "uncheck" counts as 1. Only a value that parses to 0 forces the
        // certification check when the config does not require it; for example, uncheck=0 on a
        // page the config marks as not needing login still demands a token.
        final int intUncheck = (uncheck==null || uncheck.isEmpty()) ? 1 : PbSTD.StringToInt(uncheck);
        if ((isNeedLogin || (intUncheck == 0)) && pageid != 800011){
            // Without a cloud token, the whole URL is parked in PbGlobalData and the register page
            // is shown. The jump is abandoned here, so any resumption must read
            // mStrJumpUrlAfterCloudCertify later.
            String token = PbGlobalData.getInstance().getCloudCertifyToken();
            if (token == null || token.isEmpty())
            {
                PbGlobalData.getInstance().mStrJumpUrlAfterCloudCertify = mStrJumpUrlAfterCloudCertify;
                PbRegisterManager.getInstance().showRegisterPage();
                return;
            }
        }

        String strCloseBefore = bundle.getString("closeBefore");
        // Only the value "1" (any case) closes the current page. Absent, "0" or any other text
        // keeps it open.
        boolean closeBefore = ("1".equalsIgnoreCase(strCloseBefore))?true:false;
        switch (pageid)
        {
            case 2355:
            {
                // The register-finish callback runs on the UI thread with the raw "open" and
                // "wtid" strings, which may be null.
                String open = bundle.getString("open");
                String wtid = bundle.getString("wtid");
                activity.runOnUiThread(() -> PbOpenZSHelper.getInstance().onRegisterFinish(open, wtid));
                break;
            }
            case 800020:
                PbRegisterManager.getInstance().reqAuthorLoginPageUrl(false, closeBefore);
                break;
            case 800011:
                // The restart request is posted to the handler as a key/value message; without a
                // handler it does nothing.
                sendMessageToNative("PbKey_H5_APP_RESTART", "restart_app");
                break;
            case 802320:
                // Status 0 opens page 802320 immediately. Any other status first runs account
                // binding, and the page opens only from onBindingComplete; error and cancel leave
                // the user where they are.
                int flag5 = PbBindAccountManager.getInstance().getBindStatus();
                if (flag5 == 0) {
                    Intent intent2 = new Intent();
                    intent2.putExtras(bundle);
                    PbUIManager.getInstance().execUICommand(new PbUICommand(802320, activity, intent2, closeBefore));
                } else if (flag5 != 0) {
                    Toast.makeText(activity, "启动云交易服务……", Toast.LENGTH_SHORT).show();
                    // The listener captures the parsed bundle and closeBefore, so the deferred
                    // page gets the same extras as the direct path.
                    OnBindingAccount listener = new OnBindingAccount() {
                        @Override
                        public void onBindingError(String msg, boolean repeatBind) {
                            // 绑定出错的回调
                        }

                        @Override
                        public void onBindingComplete() {
                            // 完成绑定的回调
                            Intent intent2 = new Intent();
                            intent2.putExtras(bundle);
                            PbUIManager.getInstance().execUICommand(new PbUICommand(802320, activity, intent2, closeBefore));
                        }

                        @Override
                        public void onBindingCancel() {
                            // 放弃绑定的回调
                        }
                    };

                    // The listener is registered before binding starts so completion is reported
                    // to this jump.
                    PbBindAccountManager.getInstance().setOnBindListener(listener);
                    PbBindAccountManager.getInstance().startBindingAccount();
                }
                break;
            case 900003:
            {
                // Hands the "url" parameter to whatever app handles ACTION_VIEW. The H5 activity
                // is finished afterwards only when closeBefore is set.
                String url = bundle.getString("url");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
                if (closeBefore)
                    activity.finish();
                break;
            }
            case 902212:
            {
                String success = bundle.getString("success");
                // The "success" parameter is forwarded unchanged, possibly null, as the message
                // value.
                sendMessageToNative("PbKey_H5_Moni_Trade", success);
                break;
            }
            case 902304: {
                // This id opens page 900005, not 902304. Status -1 sends the user to registration,
                // 0 opens directly, and any other value binds first and opens on completion.
                int flag = PbBindAccountManager.getInstance().getBindStatus();
                if (flag == 0) {
                    Intent intent2 = new Intent();
                    intent2.putExtras(bundle);
                    PbUIManager.getInstance().execUICommand(new PbUICommand(900005, activity, intent2, closeBefore));
                } else if (flag == -1) {
                    PbRegisterManager rm = PbRegisterManager.getInstance();
                    rm.showRegisterPage();
                } else if (flag != 0) {
                    Toast.makeText(activity, "启动云交易服务……", Toast.LENGTH_SHORT).show();
                    OnBindingAccount listener = new OnBindingAccount() {
                        @Override
                        public void onBindingError(String msg, boolean repeatBind) {
                            // 绑定出错的回调
                        }

                        @Override
                        public void onBindingComplete() {
                            // 完成绑定的回调
                            Intent intent3 = new Intent();
                            intent3.putExtras(bundle);
                            PbUIManager.getInstance().execUICommand(new PbUICommand(900005, activity, intent3, closeBefore));
                        }

                        @Override
                        public void onBindingCancel() {
                            // 放弃绑定的回调
                        }
                    };

                    PbBindAccountManager.getInstance().setOnBindListener(listener);
                    PbBindAccountManager.getInstance().startBindingAccount();
                }
                break;
            }
            case 906100:
            {
                // Nothing happens unless Hengsheng licai support is enabled and its proxy exists.
                // The page is pushed before GMUOpen is called with the "url" parameter and the
                // current cloud token.
                if(PbGlobalData.getInstance().isSupportHengshengLicai())
                {
                    PbHengShengLiCaiManagerInterface verOpenLicai = PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbHengShengLiCaiManagerInterface.class);
                    if(verOpenLicai!=null){
                        verOpenLicai.pushPager(activity, false);
                        verOpenLicai.GMUOpen(activity, bundle.getString("url"), PbGlobalData.getInstance().getCloudCertifyToken(), null, null);
                    }
                }
                break;
            }
            case 300100:
            {
                String eventId = bundle.getString("eventId");
                String eventContent = bundle.getString("eventContent");
                // Event id and content are forwarded as given, on the UI thread.
                activity.runOnUiThread(() -> PbGlobalData.getInstance().onPbSDKItemClickWithEvent(eventId, eventContent));
                break;
            }
            case 800006:
            {
                // The activity is cast to FragmentActivity, so this id assumes the caller is one.
                // Only a weak reference is handed on.
                activity.runOnUiThread(() -> PbOpenAccountUtil.procFutureOpenAccount(new WeakReference<>((FragmentActivity) activity)));
                break;
            }
            case 805022:
            {
                // An event id configured in the privacy fields takes precedence and is fired with
                // empty content. Otherwise page 900004 opens with the configured user-agreement
                // URL and scale "1".
                String eventId = PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementEventId");
                if (TextUtils.isEmpty(eventId)) {

                    Intent intent2 = new Intent();
                    intent2.putExtras(bundle);
                    intent2.putExtra("url", PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementUrl"));
                    intent2.putExtra("scale", "1");
                    PbUIManager.getInstance().execUICommand(new PbUICommand(900004,
                            activity, intent2, closeBefore));
                }
                else
                {
                    activity.runOnUiThread(() -> PbGlobalData.getInstance().onPbSDKItemClickWithEvent(eventId, ""));
                }
                break;
            }
            case 805021:
            {
                // Same choice as 805022, but the page also receives privacyPage=805021 and
                // hideConfirmBar, which defaults to "0" when the H5 omits it.
                String eventId = PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyEventId");
                if (TextUtils.isEmpty(eventId)) {
                    Intent intent2 = new Intent();
                    intent2.putExtras(bundle);
                    intent2.putExtra("url", PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyUrl"));
                    intent2.putExtra("privacyPage", pageid);
                    intent2.putExtra("scale", "1");
                    intent2.putExtra("hideConfirmBar", bundle.getString("hideConfirmBar", "0"));
                    PbUIManager.getInstance().execUICommand(new PbUICommand(900004,
                            activity, intent2, closeBefore));
                }else
                {
                    activity.runOnUiThread(() -> PbGlobalData.getInstance().onPbSDKItemClickWithEvent(eventId, ""));
                }
                break;
            }
            case 800007:
            {
                // The "tel" or "qq" prefix is prepended to the value to tell
                // PbH5Utils.dailQQorPhone what to do. Both run if both parameters are present.
                String tel = (String)bundle.get("tel");
                String qq = (String)bundle.get("qq");
                // 拨打电话或联系QQ
                if(!TextUtils.isEmpty(tel)){
                    final String telTarget = "tel" + tel;
                    if (!TextUtils.isEmpty(telTarget))
                       activity.runOnUiThread(() -> PbH5Utils.dailQQorPhone(telTarget, activity));
                }
                if(!TextUtils.isEmpty(qq)){
                    final String qqTarget = "qq" + qq;
                    if (!TextUtils.isEmpty(qqTarget))
                        activity.runOnUiThread(() -> PbH5Utils.dailQQorPhone(qqTarget, activity));
                }
                break;
            }
            case 800012:
            {
                // 分享
                String type = (String)bundle.get("type");
                // Each field is URL-decoded only if present. A decode failure is logged and leaves
                // the fields decoded so far in place, with the failing one still raw.
                String url = "";
                String title = "";
                String des = "";
                try {
                    url = (String)bundle.get("url");
                    if (url != null)
                        url = URLDecoder.decode(url);

                    title = (String)bundle.get("title");
                    if (title != null)
                        title = URLDecoder.decode(title);

                    des = (String)bundle.get("des");
                    if (des != null)
                        des = URLDecoder.decode(des);
                } catch(Exception e) {
                    e.printStackTrace();
                }

                // Missing values and the literal text "null" are normalised: type becomes "1", url
                // becomes "", title falls back to url, and des becomes "". For example, url=a with
                // no title yields title "a".
                JSONObject shareObj = new JSONObject();

                if (!TextUtils.isEmpty(type) && !type.equalsIgnoreCase("null"))
                    shareObj.put("type", type);
                else
                    shareObj.put("type", "1");

                if (TextUtils.isEmpty(url) || url.equalsIgnoreCase("null"))
                    url = "";
                shareObj.put("url", url);

                if (!TextUtils.isEmpty(title) && !title.equalsIgnoreCase("null"))
                    shareObj.put("title", title);
                else
                    shareObj.put("title", url);

                if (!TextUtils.isEmpty(des) && !des.equalsIgnoreCase("null"))
                    shareObj.put("des", des);
                else
                    shareObj.put("des", "");

                // The share payload goes to the handler as a JSON string under the Pbkey_H5_SHARE
                // key.
                sendMessageToNative("Pbkey_H5_SHARE", shareObj.toJSONString());
                break;
            }
            case 800009:
            {
                // 800009 and 800008 post under the same key, so the receiver tells them apart only
                // by the page id sent as the value.
                sendMessageToNative("Pbkey_H5_Guestturelock_Setup", PbSTD.IntToString(pageid));
                break;
            }
            case 800008:
            {
                sendMessageToNative("Pbkey_H5_Guestturelock_Setup", PbSTD.IntToString(pageid));
                break;
            }
            case 800015:
            {
                // Runs on the UI thread with the activity itself.
                activity.runOnUiThread(() -> PbOpenAccountUtil.procZqOpenAccount(activity));
                break;
            }
            case 800016:
            {
                //跳原生的手机证
                final String hengshengztUrl = bundle.getString("url");
                final String ctsType = bundle.getString("ctsType");
                PbLog.d("HSZT", "jumpToNative: hengshengztUrl="+hengshengztUrl+",ctsType="+ctsType);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestPermissionsThenStart(activity,handler,hengshengztUrl,ctsType);
                    }
                });
                break;
            }
            case 800018:
            {
                // 期货开户（带参数）
                if (mStrJumpUrlAfterCloudCertify == null || mStrJumpUrlAfterCloudCertify.isEmpty()) return;
                Bundle bundleExtra = new Bundle();
                PbH5Utils.putIntoBundle(mStrJumpUrlAfterCloudCertify, bundleExtra);
                final String yyb = bundle.getString("yyb");
                final String qdh = bundle.getString("qdh");
                final String phoneNum = bundle.getString("phoneNum");
                activity.runOnUiThread(() -> PbOpenAccountUtil.procFutureOpenAccountWithParams(activity,yyb,qdh,phoneNum));
                break;
            }
            case 800021:
            {
                // Both SDK launches in 800021 and 800022 take only the activity and run on the UI
                // thread.
                activity.runOnUiThread(() -> PbOpenEStarUtil.openEStarSDK(activity));
                break;
            }
            case 800022:
            {
                activity.runOnUiThread(() -> PbOpenDZHUtil.openDZY(activity));
                break;
            }
            case 800023:
            {
                // Uses the global context rather than the activity, plus three Kingstar URLs read
                // from common config. A missing proxy means nothing happens.
                final PbKingstarZTInterface manager = PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbKingstarZTInterface.class);
                if (manager != null) {
                    manager.openZT(PbGlobalData.getInstance().getContext(), PbCommonConfigJson.getInstance().getKingstarZTServiceUrl(), PbCommonConfigJson.getInstance().getKingstarZTWebUrl(), PbCommonConfigJson.getInstance().getKingstarZTDoubleVideoUrl());
                }
                break;
            }
            case 800024:
            {
                // 800024 and 800025 pass the "url" parameter straight to their SDK. Each is a
                // no-op when its proxy is absent.
                final PbHaiZhengSDKInterface manager = PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbHaiZhengSDKInterface.class);
                if (manager != null) {
                    manager.startMeiXWebViewActivity(activity,bundle.getString("url"),1000);
                }
                break;
            }
            case 800025:
            {
                final PbGuangDaSdkInterface manager = PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbGuangDaSdkInterface.class);
                if (manager != null) {
                    manager.openGUMRemoteH5(activity,bundle.getString("url"));
                }
                break;
            }
            case 800026:
            {
                // 智能客服
                final PbZhiNengKeFuSdkInterface manager = PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbZhiNengKeFuSdkInterface.class);
                // Opens the service with the current user's account, or "" if no user. A
                // non-object JSON result is treated as an empty object.
                if (manager != null) {
                    PbUser user = PbJYDataManager.getInstance().getCurrentUser();
                    manager.open(activity, (user!=null?user.getAccount():""), result -> {
                        if (!TextUtils.isEmpty(result)) {
                            Object parsed = JSONValue.parse(result);
                            JSONObject json = parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
                            String pbhose="pobo";
                            String callBack = json.getAsString("picLink");
                            // A picLink beginning with "pobo" re-enters jumpToNative. That call's
                            // own guard still drops links lacking the full "pobo:" prefix.
                            if (callBack != null && callBack.startsWith(pbhose)) {
                                jumpToNative(activity,callBack);
                            }
                        }
                    });
                }
                break;
            }
            case 800027:{
                // Opens the system app-details settings; no parameters are read.
                PbPerimissionsDialogHelper.launchAppDetailsSettings();
                break;
            }

            case 800028:{
                // Forwards the "url" parameter to the fund SDK when its proxy exists.
                PbYingheJijinSdkInterface manager = PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbYingheJijinSdkInterface.class);
                if(manager != null){
                    manager.goToJijinPage(activity,bundle.getString("url"));
                }

                break;
            }

            default:
            {
                // The inner cases do extra work, and defaultJump decides whether the generic page
                // command still runs afterwards. 800017, 800019, 902607 and 902610 keep it true,
                // so they also open their page id.
                boolean defaultJump = true;
                switch (pageid)
                {
                    case 800017:
                    {
                        if(handler!=null){
                            // Posts code -111 to the handler with no payload, then continues to
                            // the generic page open.
                            Message messageTimer = handler.obtainMessage();
                            messageTimer.what = -111;
                            handler.sendMessage(messageTimer);
                        }
                        break;
                    }
                    case 800019:
                    {
                        if(handler!=null){
                            Message messageTimer = handler.obtainMessage();
                            messageTimer.what = -112;
                            // The obj is set only when needTrade is "0" (any case); otherwise the
                            // -112 message carries a null obj.
                            String needTrade = (String)bundle.get("needTrade");
                            if (!TextUtils.isEmpty(needTrade) && needTrade.equalsIgnoreCase("0")){
                                messageTimer.obj = needTrade;
                            }
                            handler.sendMessage(messageTimer);
                        }
                        break;
                    }
                    case 902607:
                    {
                        // Clears the stored "type", "city" and "mode" values before the generic
                        // command opens the page.
                        PbEWebStoreData.getInstance().clearWithKey("type");
                        PbEWebStoreData.getInstance().clearWithKey("city");
                        PbEWebStoreData.getInstance().clearWithKey("mode");
                        break;
                    }
                    case 902610:
                    {
                        // Clears only the stored "flag" value before the generic page open.
                        PbEWebStoreData.getInstance().clearWithKey("flag");
                        break;
                    }
                    case 802012:
                    {
                        // Shows the risk book directly and suppresses the generic page open.
                        PbRiskTradeManager rtm = new PbRiskTradeManager();
                        rtm.showRiskBook(activity);
                        defaultJump = false;
                        break;
                    }
                    case 802005:
                    {
                        final Intent intent2 = new Intent();
                        intent2.putExtras(bundle);

                        // A missing loginType becomes "-3". The fixed JUMPTYPE, QUICKTRADE and
                        // WITHBACK extras are added on top of the parsed parameters.
                        String loginType = bundle.getString("loginType");
                        intent2.putExtra("LOGINTYPE", TextUtils.isEmpty(loginType) ? "-3" : loginType);

                        intent2.putExtra("JUMPTYPE", 1005);
                        intent2.putExtra("QUICKTRADE", true);
                        intent2.putExtra("WITHBACK", true);
                        // The login-refresh flag is cleared before the page command executes, so
                        // it is already false when the new page starts.
                        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                        PbUIManager.getInstance().execUICommand(new PbUICommand(pageid, activity, intent2, "1".equalsIgnoreCase(bundle.getString("closeBefore"))));
                        defaultJump = false;
                        break;
                    }

                    case 802900:
                    case 802901:
                    {
                        if (activity == null)
                            return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The whole parsed bundle goes to the quick-trade manager on the
                                // UI thread instead of a page command.
                                PbQuickTradeManager.getInstance().customerJumpTrade(bundle);
                            }
                        });
                        defaultJump = false;
                        break;
                    }

                    case 809001:
                    {
                        // 启动第三方APP
                        activity.runOnUiThread(() -> PbOpenAccountUtil.doWithThirdApp(activity, PbGlobalData.getInstance().getThirdApp1().packageName, PbGlobalData.getInstance().getThirdApp1().noticeInfo, PbGlobalData.getInstance().getThirdApp1().downloadUrl));
                        defaultJump = false;
                        break;
                    }
                    case 809002:
                    {
                        // 启动第三方APP
                        activity.runOnUiThread(() -> PbOpenAccountUtil.doWithThirdApp(activity, PbGlobalData.getInstance().getThirdApp2().packageName, PbGlobalData.getInstance().getThirdApp2().noticeInfo, PbGlobalData.getInstance().getThirdApp2().downloadUrl));
                        defaultJump = false;
                        break;
                    }
                    default:
                        break;
                }

                if (defaultJump){
                    //泛化型 按pageId直接执行页面命令
                    Intent intent2 = new Intent();
                    intent2.putExtras(bundle);
                    // The generic path opens the page id itself with every parsed parameter as
                    // extras. It re-reads closeBefore with the same "1" rule as above.
                    PbUICommand uiCmd = new PbUICommand(pageid, activity, intent2, "1".equalsIgnoreCase(bundle.getString("closeBefore")));
                    PbUIManager.getInstance().execUICommand(uiCmd);
                }
                break;
            }
        }
    }

    /**
     * Posts code 5000 whose data Bundle holds exactly one entry, key to value. sendToTarget
     * delivers it to the handler that created it, and nothing is sent when handler is null.
     */
    public void sendMessageToNative(String key, String value)
    {
        if(handler!=null){
            Message messageTimer = handler.obtainMessage();
            messageTimer.what = 5000;
            Bundle bun = new Bundle();
            bun.putString(key, value);
            messageTimer.setData(bun);
            messageTimer.sendToTarget();
        }
    }

}
