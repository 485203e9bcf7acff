/*
 * Decides how a user registers or certifies before market-data login, checks whether a stored
 * token is still usable, and reports each outcome to one registered Handler as a message with
 * what=200 and a result code in arg1. The certification page can be an app-supplied view, an SDK
 * page, the JVerify one-tap flow or a bundled web page, chosen from the custom login type and the
 * JVerify proxy. Successful or visitor certification ends in doLogin, which logs into the quote
 * server, signs in to cloud certification, optionally handles the push subscription and sets
 * tracking user ids. The manager is a lazily created singleton, and its callbacks reach it again
 * through getInstance(). setUIHandler must be called before results can reach the screen. Two
 * asynchronous HTTP calls first fetch an authorization page address and then exchange an
 * authorization code for a token.
 */
package com.galrero.pbmobile.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.cloud.PbCloudCertifyManager;
import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbRequestParams;
import com.galrero.pbkit.startup.PbStartupController;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.startup.pbsdkmodularmanager.PbSDKModular;
import com.galrero.pbmobile.ytz.PbYTZSystemParamManager;
import com.galrero.thirdsdkinterface.PbJVerifyInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbXingYeManager;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbRegisterManager
{
    public final static int REGISTER_TYPE_ONE = 1;
    public final static int REGISTER_TYPE_TWO = 2;
    public final static String TAG = "PbRegisterManager";
    /**
     * Holder that PbKitMain.queryModule fills with the PbModuleYunTZ module; bind and unbind share
     * it, so the lookup runs only while mModuleObj is still null.
     */
    public PbModuleObject moduleObject = new PbModuleObject();

    /**
     * Receiver for every result this class reports; while it is null, sendUIMessage posts nothing.
     */
    public Handler uiHandler;

    public static PbRegisterManager instance;

    /**
     * Lazy singleton; synchronized on the class so concurrent first calls still create a single
     * instance.
     */
    public static synchronized PbRegisterManager getInstance()
    {
        if (null == instance)
        {
            instance = new PbRegisterManager();
        }
        return instance;
    }

    //需要发送到主页面进行UI处理的数据
    private void sendUIMessage(int uiMessageId, int resultCode, String resultData)
    {
        // Without a handler the message is simply not sent, so results produced before
        // setUIHandler are lost, not queued.
        if (uiHandler != null)
        {
            // obtainMessage takes a pooled Message bound to this handler; arg1 carries the result
            // code and obj the text, e.g. what=200, arg1=-2, obj="显示认证页面".
            Message uiMessage = uiHandler.obtainMessage();
            uiMessage.what = uiMessageId;
            uiMessage.arg1 = resultCode;
            uiMessage.obj = resultData;
            uiHandler.sendMessage(uiMessage);
        }
    }

    /**
     * Only one handler is held; setting a new one redirects every later result to it.
     */
    public synchronized void setUIHandler(Handler handler)
    {
        this.uiHandler = handler;
    }

    /**
     * 显示注册页面
     */
    public void showRegisterPage()
    {
        // Custom login type selects the flow: 2 hands off to the app's own view, 1 opens SDK page
        // 999001 in the current activity, and any other value tries the JVerify proxy, falling
        // back to the bundled web registration page.
        if (PbGlobalData.getInstance().getSDKCustomLoginType() == 2)
        {
            //走应用层自定义流程
            PbGlobalData.getInstance().onLoadAPPCertifyView();
        }
        else if (PbGlobalData.getInstance().getSDKCustomLoginType() == 1)
        {
            //走SDK层自定义流程
            PbUICommand uiCommand = new PbUICommand(999001,
                    PbActivityStack.getInstance().currentActivity(), new Intent(), false);
            PbUIManager.getInstance().execUICommand(uiCommand);
        }
        else
        {
            // The proxy factory can return null, and then the bundled page opens with ?visitor=0
            // in the current page.
            PbJVerifyInterface jverifyInterface = PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbJVerifyInterface.class);

            if (null == jverifyInterface)
            {
                PbLog.d("AuthorLogin", "不支持一键登录 jverifyInterface==null");
                skipPoboVerifyPage(false, false);
                return;
            }

            // Activity and callback are set before skipJVerifyPage because the flow reports back
            // through this callback, built here with isStartUp false.
            jverifyInterface.setActivity(PbActivityStack.getInstance().currentActivity());

            PbJVerifyInterface.CallBack callBack = generateJVerifyCallBack(false);

            jverifyInterface.setCallBack(callBack);

            // Even with a proxy present, useJVerify can decline, and the bundled page is used
            // instead.
            if (jverifyInterface.useJVerify())
            {
                PbLog.d("AuthorLogin", "showRegisterPage: jiguang");

                jverifyInterface.skipJVerifyPage(false, false);
            }
            else
            {
                PbLog.d("AuthorLogin", "showRegisterPage: examplesoft");

                skipPoboVerifyPage(false, false);
            }
        }

    }

    /**
     * 启动时显示注册页面
     */
    public void showRegisterPageForStartUp()
    {
        // Unlike showRegisterPage, the proxy is queried before the login type is checked, so
        // setActivity runs even when a custom flow is chosen; a null proxy just leaves useJVerify
        // false.
        PbJVerifyInterface jverifyInterface = PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbJVerifyInterface.class);

        boolean useJVerify = false;
        if (jverifyInterface != null)
        {
            jverifyInterface.setActivity(PbActivityStack.getInstance().currentActivity());
            useJVerify = jverifyInterface.useJVerify();
        }

        if (PbGlobalData.getInstance().getSDKCustomLoginType() == 2)
        {
            //走应用层自定义流程
            PbGlobalData.getInstance().onLoadAPPCertifyView();
        }
        else if (PbGlobalData.getInstance().getSDKCustomLoginType() == 1)
        {
            //走SDK层自定义流程，模块化时在新页面打开
            boolean newPage = PbSDKModular.getInstance().isModularBoolean();
            // newPage follows the modular flag, so in modular mode page 999001 opens as a new page
            // instead of replacing the current one.
            PbUICommand uiCommand = new PbUICommand(999001,
                    PbActivityStack.getInstance().currentActivity(), new Intent(), newPage);
            PbUIManager.getInstance().execUICommand(uiCommand);
        }
        else if (useJVerify)
        {
            PbLog.d("AuthorLogin", "showRegisterPageForStartUp,skipJVerifyPage");

            // Callback built with isStartUp true, so a later switch to the authorization page
            // passes true for its visitor button.
            jverifyInterface.setCallBack(getInstance().generateJVerifyCallBack(true));
            jverifyInterface.skipJVerifyPage(true, false, true);
        }
        else
        {
            PbLog.d("AuthorLogin", "showRegisterPageForStartUp,skipPoboVerifyPage");

            // Passing true yields the ?visitor=1 URL for the startup case.
            getInstance().skipPoboVerifyPage(true, false);
        }
    }

    /**
     * 生成极光验证的回调
     *
     * @return
     */
    public PbJVerifyInterface.CallBack generateJVerifyCallBack(final boolean isStartUp)
    {
        // Callback handed to the JVerify proxy; isStartUp is captured and used only when switching
        // to the authorization page, as its visitor-button flag.
        PbJVerifyInterface.CallBack callBack = new PbJVerifyInterface.CallBack()
        {
            @Override
            public void jverifySucToSaveData(JSONObject data)
            {
                PbLog.d(TAG, "jverifySucToSaveData: ");

                // The pending jump URL is read before the token is saved and the login runs, and
                // cleared after the jump so it is followed at most once.
                String jumpUrl = PbGlobalData.getInstance().mStrJumpUrlAfterCloudCertify;
                // The token data is saved before doSuccessRegister, so the certified login below
                // starts after it is stored.
                PbGlobalData.getInstance().setCloudCertifyTokenInfo(data, true);
                getInstance().doSuccessRegister();
                if (!TextUtils.isEmpty(jumpUrl))
                {
                    PbWebViewTool tool = new PbWebViewTool((Handler) null);
                    tool.jumpToNative(PbActivityStack.getInstance().currentActivity(), jumpUrl);
                    PbGlobalData.getInstance().mStrJumpUrlAfterCloudCertify = "";
                }
            }

            @Override
            public void skipXingYeLoginPage(boolean haveVisitorBtn)
            {
                PbLog.d(TAG, "skipXingYeLoginPage: ");

                getInstance().reqAuthorLoginPageUrl(isStartUp);
            }

            @Override
            public void skipPoboVerifyPage(boolean haveVisitBtn, boolean newPage, boolean fromStartup)
            {
                PbLog.d(TAG, "skipPoboVerifyPage: ");

                getInstance().skipPoboVerifyPage(haveVisitBtn, newPage, fromStartup);
            }

            @Override
            public void skipPoboRegisterPage(String url)
            {
                PbLog.d(TAG, "skipPoboRegisterPage: ");

                // The address passes through PbConfManager.getValidUrl and is handed to page
                // 900005 in the url extra.
                String poboRegisterUrl = PbConfManager.getInstance().getValidUrl(url);
                Intent intent = new Intent();
                intent.putExtra("url", poboRegisterUrl);
                PbUICommand uiCommand = new PbUICommand(900005, PbActivityStack.getInstance().currentActivity(), intent, false);
                PbUIManager.getInstance().execUICommand(uiCommand);
            }

            @Override
            public void gotoVisitorLogin()
            {
                PbLog.d(TAG, "gotoVisitorLogin: ");

                // Visitor login: doLogin(false, false) logs in uncertified and skips push
                // preparation; token info and the token file are cleared unless the quote login
                // returned -1.
                if (getInstance().doLogin(false, false) != -1)
                {
                    //清除数据
                    PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
                    PbGlobalData.getInstance().deleteTokenFile();
                }

                PbLog.d(TAG, "gotoVisitorLogin: complete ");
            }
        };

        return callBack;
    }

    /**
     * 云认证登录
     */
    private void startCloudCertify()
    {
        // Every outcome becomes a what=200 message: code 0 on success, -1 with a message on any
        // failure; a null requestFail message adds nothing after the fixed text.
        PbCloudCertifyManager.getInstance().startLoginCloudCertify(new PbCloudCertifyManager.ICloudCertifyLogin()
        {
            @Override
            public void loginSuccess()
            {
                postResult(PbRegisterManager.this, 200, 0, "认证成功");
            }

            @Override
            public void loginFail(String msg)
            {
                postResult(PbRegisterManager.this, 200, -1, msg);
            }

            @Override
            public void requestFail(String msg)
            {
                postResult(PbRegisterManager.this, 200, -1, "服务器通讯失败！" + (msg == null ? "" : msg));
            }

            @Override
            public void serverDataErr()
            {
                postResult(PbRegisterManager.this, 200, -1, "服务器返回数据格式错误！");
            }
        });
    }

    /* --------------------------表单注册   start------------------------------ */

    /**
     * 确定登陆方式 启动之初需要注册
     */
    public void doCloudCertify()
    {
        // A startup-progress message (what=201, arg1=50, the START_REGISTER state name) goes out
        // before any decision; then a stored login name leads to cloud certification if its token
        // has expired, or to code 1 if it is still valid.
        sendUIMessage(201, 50,
                PbStartupController.STARTUP_STATE.START_REGISTER.getName());

        //判断能否能够读取用户信息
        if (PbGlobalData.getInstance().existHQLoginName())
        {
            //判断是否过期
            if (PbGlobalData.getInstance().isCloudCertifyTokenExpired())
            {
                //向云平台请求最新加密信息
                startCloudCertify();
            }
            else
            {
                //返回用户信息
                sendUIMessage(200, 1, "本地token未过期");
            }
        }
        else
        {
            // Without a stored login name the config picks the code: reg load type 0 yields -2
            // (show the certification page), any other value -3 (visitor login); the receiver acts
            // on these codes.
            if (PbCommonConfigJson.getInstance().getRegLoadType() == 0)
            {
                // 显示注册页面
                sendUIMessage(200, -2, "显示认证页面");
            }
            else
            {
                //默认后台注册
                // 直接游客登录
                sendUIMessage(200, -3, "直接游客登录");
            }
        }
    }

    /**
     * Reconnect path: unlike doCloudCertify it skips the expiry check and re-certifies whenever a
     * login name is stored, and without one it acts directly instead of posting a code.
     */
    public void doCertifyWhenDisconnect()
    {
        //判断能否能够读取用户信息
        if (PbGlobalData.getInstance().existHQLoginName())
        {
            startCloudCertify();
        }
        else
        {
            // Load type 0 clears token info and opens the registration page; any other value logs
            // in as visitor.
            if (PbCommonConfigJson.getInstance().getRegLoadType() == 0)
            {
                //清除数据
                PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
                //显示注册页面
                showRegisterPage();
            }
            else
            {
                //默认后台注册
                //直接游客登录
                doVisitorHQLogin();
            }
        }
    }

    /**
     * Startup reconnect mixes both paths: with a login name it always re-certifies, otherwise it
     * posts -2 or -3 like doCloudCertify, clearing token info first for -2.
     */
    public void doCertifyWhenStartUpDisconnect()
    {
        //启动时，断线后重连所走流程
        if (PbGlobalData.getInstance().existHQLoginName())
        {
            //直接走云认证流程
            startCloudCertify();
        }
        else
        {
            if (PbCommonConfigJson.getInstance().getRegLoadType() == 0)
            {
                //清除数据
                PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
                // 显示注册页面
                sendUIMessage(200, -2, "显示认证页面");
            }
            else
            {
                //默认后台注册
                //直接游客登录
                sendUIMessage(200, -3, "直接游客登录");
            }
        }
    }

    /**
     * 认证成功后，进行普通登录，需要区分游客和正常用户
     */
    public void doSuccessRegister()
    {
        // Returns without logging in when isHKWaiPan is set; otherwise a certified login whose
        // push preparation also binds the subscription.
        if (PbGlobalData.getInstance().isHKWaiPan())
            return;
        doLogin(true);
    }

    /**
     * 游客登录行情服务器，游客登录和跳过验证都会用到
     */
    public void doVisitorHQLogin()
    {
        // Same guard; doLogin(false) still refreshes push parameters through prepareYTZ but does
        // not bind.
        if (PbGlobalData.getInstance().isHKWaiPan())
            return;
        doLogin(false);
    }

    /**
     * 注册登录流程之后准备云音讯数据
     */
    public void prepareYTZ(boolean bRegister)
    {
        // Parameters are refreshed on every call; binding happens only after a certified login.
        PbYTZSystemParamManager.getInstance().modifyYuntzParams();
        if (bRegister)
        {
            bindCloudEquipment();
            PbLog.e("YTZ", "bindCloudEquipment");
        }
    }

    /**
     * 解绑订阅数据
     */
    public void unBindCloudEquipment()
    {
        // The holder is recreated if it was cleared, and the module is queried only when none is
        // cached.
        if (moduleObject == null)
        {
            moduleObject = new PbModuleObject();
        }

        if (moduleObject.mModuleObj == null)
        {
            PbKitMain.getInstance().queryModule("PbModuleYunTZ", 0, moduleObject);
        }

        // The body carries the user id and token current at the moment of the call.
        JSONObject jo = new JSONObject();
        jo.put("user_id", PbGlobalData.getInstance().getCloudCertifyUserId());
        jo.put("auth_token", PbGlobalData.getInstance().getCloudCertifyToken());

        String jsonParam = jo.toString();

        PbYunTZRequestService yuntzModule = (PbYunTZRequestService) moduleObject.mModuleObj;

        //2：解绑
        int returnCode = yuntzModule.PrivateSubscribeOrUnSubscribe(PbUIManager.getInstance().getTopPageId(),
                PbUIManager.getInstance().getTopPageId(), 2, jsonParam);
        // The return code is only logged; the handler is not told about the result.
        PbLog.e("YTZ", "CloudRequestBindingEquipment. return code:" + returnCode);
    }

    /**
     * 绑定订阅数据
     */
    public void bindCloudEquipment()
    {
        if (moduleObject == null)
        {
            moduleObject = new PbModuleObject();
        }

        if (moduleObject.mModuleObj == null)
        {
            PbKitMain.getInstance().queryModule("PbModuleYunTZ", 0, moduleObject);
        }

        JSONObject jo = new JSONObject();
        jo.put("user_id", PbGlobalData.getInstance().getCloudCertifyUserId());
        jo.put("auth_token", PbGlobalData.getInstance().getCloudCertifyToken());
        String jsonParam = jo.toString();

        // Sends operation 1 (bind) with the top page id in both id arguments; the returned code is
        // not used.
        PbYunTZRequestService yuntzModule = (PbYunTZRequestService) moduleObject.mModuleObj;

        //1：绑定
        yuntzModule.PrivateSubscribeOrUnSubscribe(PbUIManager.getInstance().getTopPageId(),
                PbUIManager.getInstance().getTopPageId(), 1, jsonParam);
    }

    /**
     * 清理所有注册过程中的数据
     */
    public void clearRegisterData()
    {
        //token处理
        PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
        // Clears both the in-memory token info and the stored token file, then bound-account info,
        // then sends the unsubscribe request.
        PbGlobalData.getInstance().deleteTokenFile();

        //绑定账号处理
        PbBindAccountManager.getInstance().clearBindUserInfo();

        unBindCloudEquipment();
        PbLog.e("YTZ", "unBindCloudEquipment");

    }

    //进行行情登录，并准备云音讯数据
    public int doLogin(boolean bCloudCertify)
    {
        // Shorthand that always prepares push data; visitor paths that skip push work call the
        // two-argument form with false.
        return doLogin(bCloudCertify, true);
    }

    public void skipPoboVerifyPage(boolean bShowStartUpPage, boolean newPage)
    {
        // The query flag follows bShowStartUpPage only: true gives
        // web1/modules/reg/index.html?visitor=1, false gives ?visitor=0; the page opens as UI
        // command 800001.
        String url = "web1/modules/reg/index.html";
        if (bShowStartUpPage)
        {
            url = url + "?visitor=1";
        }
        else
        {
            url = url + "?visitor=0";
        }

        Bundle extra = new Bundle();
        extra.putString("url", url);
        Intent intent = new Intent();
        intent.putExtras(extra);
        PbUICommand uiCommand = new PbUICommand(800001,
                PbActivityStack.getInstance().currentActivity(), intent, newPage);
        PbUIManager.getInstance().execUICommand(uiCommand);
    }

    /**
     * Same page and URL rule, plus extras: back key disabled, bHaveVistorBtn mirroring the visitor
     * flag, and fromStartup passed through.
     */
    public void skipPoboVerifyPage(boolean bShowStartUpPage, boolean newPage, boolean fromStartup)
    {
        String url = "web1/modules/reg/index.html";
        if (bShowStartUpPage)
        {
            url = url + "?visitor=1";
        }
        else
        {
            url = url + "?visitor=0";
        }

        Bundle extra = new Bundle();
        extra.putString("url", url);
        Intent intent = new Intent();
        intent.putExtras(extra);
        intent.putExtra("forbidBackKey", true);
        intent.putExtra("bHaveVistorBtn", bShowStartUpPage);
        intent.putExtra("fromStartup", fromStartup);
        PbUICommand uiCommand = new PbUICommand(800001,
                PbActivityStack.getInstance().currentActivity(), intent, newPage);
        PbUIManager.getInstance().execUICommand(uiCommand);
    }

    public int doLogin(boolean bCloudCertify, boolean bPrepareYTZ)
    {
        // The quote login result is what the method returns; cloud sign-in, push preparation and
        // tracking ids run whatever that result is.
        int result = 0;

        //登录行情
        result = PbHQConnectManager.getInstance().hqLogin(bCloudCertify);

        //登录云认证
        PbCloudCertifyManager.getInstance().signInCloudCertify(bCloudCertify);

        //准备订阅数据
        if (bPrepareYTZ)
        {
            prepareYTZ(bCloudCertify);
        }

        //给埋点系统传入需要的数据
        PbXingYeManager.getInstance().setTinyunUserId();
        PbXingYeManager.getInstance().setSensorsUserId();

        return result;
    }

    /* --------------------------表单注册   end------------------------------ */


    /* --------------------------星耀注册   start------------------------------ */

    public String authorLoginUrl;
    /**
     * Both addresses are cached after first use, so a later change to reg/serverUrl is not picked
     * up while the fields hold a value.
     */
    public String authorTokenUrl;

    private String getAuthorLoginUrl()
    {
        if (!TextUtils.isEmpty(authorLoginUrl))
        {
            return authorLoginUrl;
        }

        String registURL = PbGlobalData.getInstance().readFromConfigCenter("reg", "serverUrl");
        if (TextUtils.isEmpty(registURL))
        {
            authorLoginUrl = "https://203.0.113.6:10229/certification_rest/sso/getAuthLoginUrl";
        }
        else
        {
            if (registURL.endsWith("/"))
            {
                authorLoginUrl = registURL + "getAuthLoginUrl";
            }
            else
            {
                authorLoginUrl = registURL + "/getAuthLoginUrl";
            }
        }
        PbLog.d("AuthorLogin", "getAuthorLoginUrl: " + authorLoginUrl);
        return authorLoginUrl;
    }

    /**
     * Same rule as getAuthorLoginUrl, with getAuthToken as the last path segment.
     */
    private String getAuthorTokenUrl()
    {
        if (!TextUtils.isEmpty(authorTokenUrl))
            return authorTokenUrl;

        String registURL = PbGlobalData.getInstance().readFromConfigCenter("reg", "serverUrl");
        if (TextUtils.isEmpty(registURL))
        {
            authorTokenUrl = "https://203.0.113.6:10229/certification_rest/sso/getAuthToken";
        }
        else
        {
            if (registURL.endsWith("/"))
                authorTokenUrl = registURL + "getAuthToken";
            else
                authorTokenUrl = registURL + "/getAuthToken";
        }
        PbLog.d("AuthorLogin", "getAuthorTokenUrl: " + authorTokenUrl);
        return authorTokenUrl;
    }

    /**
     * 星耀注册请求授权页面地址
     *
     * @param bHaveVistorBtn 是否有游客按钮
     */
    public int reqAuthorLoginPageUrl(boolean bHaveVistorBtn)
    {
        // Opens the authorization page in the current page rather than a new one.
        return reqAuthorLoginPageUrl(bHaveVistorBtn, false);
    }

    /**
     * 星耀注册请求授权页面地址
     *
     * @param bHaveVistorBtn 是否有游客按钮
     * @param bJumpToNew     是否跳转到新页面
     */
    public int reqAuthorLoginPageUrl(final boolean bHaveVistorBtn, final boolean bJumpToNew)
    {
        // The post is asynchronous, so the method returns its initial -1; the outcome arrives
        // later as page 800020 or as a what=200, code -1 message.
        int result = -1;
        PbAsyncHttpConnection httpConnection = new PbAsyncHttpConnection();
        PbRequestParams params = new PbRequestParams();
        // Only orgCode, taken from the JGID in global data, is sent.
        params.put("orgCode", PbGlobalData.getInstance().getJGID());

        httpConnection.post(getAuthorLoginUrl(), params,
                new PbAsyncHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(String content)
                    {
                        super.onSuccess(content);
                        // A null or empty body produces neither a page nor a message.
                        if (content != null && !content.isEmpty())
                        {
                            PbLog.d("AuthorLogin", "getAuthorLoginUrl onSuccess --->" + content);
                            try
                            {
                                // Expected body is an object whose obj.value holds the page
                                // address; a missing object, obj or value each give code -1, with
                                // the server's msg used only when obj is absent, and a body that
                                // is not an object fails the cast and reaches the catch.
                                JSONObject data = (JSONObject) JSONValue.parse(content);
                                if (data == null)
                                {
                                    postResult(PbRegisterManager.this, 200, -1, "服务器没有返回登陆地址！");
                                    return;
                                }

                                JSONObject obj = (JSONObject) data.get("obj");
                                String msg = data.getAsString("msg");

                                if (obj == null)
                                {
                                    msg = (msg == null) ? "服务器没有返回登陆地址！" : msg;
                                    postResult(PbRegisterManager.this, 200, -1, msg);
                                    return;
                                }

                                String authorURL = obj.getAsString("value");
                                if (authorURL == null)
                                {
                                    postResult(PbRegisterManager.this, 200, -1, "服务器没有返回登陆地址！");
                                    return;
                                }

                                Bundle extra = new Bundle();
                                extra.putString("url", authorURL);
                                // The key matches what PbXingyeLoginActivity reads, where an
                                // absent value counts as true.
                                extra.putBoolean("bHaveVistorBtn", bHaveVistorBtn);
                                Intent intent = new Intent();
                                intent.putExtras(extra);
                                PbUICommand uiCommand = new PbUICommand(800020,
                                        PbActivityStack.getInstance().currentActivity(), intent, bJumpToNew);
                                PbUIManager.getInstance().execUICommand(uiCommand);
                            }
                            catch (Exception e)
                            {
                                postResult(PbRegisterManager.this, 200, -1, "服务器没有返回登陆地址！");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error)
                    {
                        postResult(PbRegisterManager.this, 200, -1, "服务器通讯失败！");
                    }
                }
        );

        return result;
    }

    /**
     * 星耀注册请求授权token
     */
    public int reqAuthorToken(String authorCode)
    {
        // Asynchronous like reqAuthorLoginPageUrl; results arrive as what=200 with code 11 and obj
        // serialized to JSON text, or code 12 with error text.
        int result = -1;
        PbAsyncHttpConnection httpConnection = new PbAsyncHttpConnection();
        PbRequestParams params = new PbRequestParams();

        params.put("orgCode", PbGlobalData.getInstance().getJGID());
        params.put("password", authorCode);

        // The PbXingYeManager uuid is preferred; the global one is sent only when that is empty.
        String uuid = PbXingYeManager.getInstance().getUUID();
        params.put("uuid", (TextUtils.isEmpty(uuid)) ? PbGlobalData.getInstance().getUUID() : uuid);
        params.put("version", PbGlobalData.getInstance().getAppVersion());

        PbLog.d("AuthorLogin", "reqAuthorToken request");

        httpConnection.post(getAuthorTokenUrl(), params,
                new PbAsyncHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(String content)
                    {
                        super.onSuccess(content);
                        if (content != null && !content.isEmpty())
                        {
                            PbLog.d("AuthorLogin", "reqAuthorToken suc");
                            try
                            {
                                // Same parsing rules as the page-address request, but errors use
                                // code 12 and success passes the whole obj on.
                                JSONObject resultItem = (JSONObject) JSONValue.parse(content);

                                //判断是否有返回关键字段
                                if (resultItem == null)
                                {
                                    postResult(PbRegisterManager.this, 200, 12, "服务器返回数据格式错误！");
                                    return;
                                }

                                JSONObject object = (JSONObject) resultItem.get("obj");
                                String msg = resultItem.getAsString("msg");

                                if (object == null)
                                {
                                    msg = (msg == null) ? "服务器返回数据格式错误！" : msg;
                                    postResult(PbRegisterManager.this, 200, 12, msg);
                                    return;
                                }

                                postResult(PbRegisterManager.this, 200, 11, object.toJSONString());
                            }
                            catch (Exception e)
                            {
                                postResult(PbRegisterManager.this, 200, 12, "服务器返回数据格式错误！");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error)
                    {
                        postResult(PbRegisterManager.this, 200, 12, "服务器通讯失败！");

                    }
                }
        );

        return result;
    }
    /* --------------------------星耀注册   end------------------------------ */

    public boolean isVisitorWithoutToken()
    {
        // Any non-empty token counts as certified; a null or empty token means a visitor.
        String cloudCertifyToken = PbGlobalData.getInstance().getCloudCertifyToken();
        if ((cloudCertifyToken != null && !cloudCertifyToken.isEmpty()))
        {
            return false;
        }
        return true;
    }

    public boolean needShowRegisterPage(int actionId)
    {
        boolean visitorWithoutToken = isVisitorWithoutToken();
        // Only visitors without a token are gated; the config decides per action id, passed as a
        // string with default false, whether registration is needed, and then the page opens and
        // true is returned.
        if (visitorWithoutToken && (PbCommonConfigJson.getInstance()
                .isNeedCheckRegLogin(PbSTD.IntToString(actionId), false)))
        {
            //弹出注册页面
            showRegisterPage();
            return true;
        }
        return false;
    }

    public void logoutRegister(boolean intoRegisterFromMe)
    {
        // Data is cleared before the visitor login; when the flag is set, the SDK link for page
        // 800011 is triggered afterwards.
        clearRegisterData();
        doVisitorHQLogin();
        if (intoRegisterFromMe)
        {
            PbGlobalData.getInstance().onPbSDKItemClick("pobo:uncheck=1&pageId=800011");
        }
    }

    public void logoutRegisterFromSDK()
    {
        logoutRegister(false);
    }

    //需要发送到主页面进行UI处理的数据
    public static void postResult(PbRegisterManager manager, int uiMessageId, int resultCode, String resultData)
    {
        // Static entry used by the anonymous callbacks; the manager passed in determines which
        // handler receives the message.
        manager.sendUIMessage(uiMessageId, resultCode, resultData);
    }

    /**
     * With a stored login name cloud certification restarts; without one a -1 message reports that
     * there is no certified account.
     */
    public void doCertifyWhenH5AuthTokenExpired()
    {
        //判断能否能够读取用户信息
        if (PbGlobalData.getInstance().existHQLoginName())
        {
            //直接走云认证流程
            startCloudCertify();
        }
        else
        {
            //提示无认证账号
            sendUIMessage(200, -1, "没有认证账号！");
        }
    }
}
