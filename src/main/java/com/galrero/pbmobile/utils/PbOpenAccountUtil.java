/*
 * Launches the in-app futures and securities account-opening flows, including the reflection-based
 * launch of an external account-opening SDK. Futures opening can first ask for location
 * permission, then may post to a channel-lookup URL to get a department and channel. It merges
 * those with the configured fallbacks into one channel id and may request camera, microphone and
 * storage permission. It then loads the SDK classes by name and passes a dynamic proxy as the
 * SDK's HTTP callback, whose success result picks the activity to start. A single static loading
 * dialog is shared across calls, so show and dismiss must be paired on the same flow.
 */
package com.galrero.pbmobile.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.encryption.PbEncryptionForAuth;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.jetbrains.annotations.NotNull;

public class PbOpenAccountUtil {
    /**
     * Log tag used by every PbLog call in this class.
     */
    public static final String TAG = "PbOpenAccountUtil";
    /**
     * 开期货账户
     *
     * @param activity
     */
    public static void openFutureAccount(FragmentActivity activity) {
        // Goes straight to the channel lookup and skips the location-permission step that
        // procFutureOpenAccount may run first.
        queryChannelAndOpen(activity);
    }

    /**
     * 期货开户入口，需要定位时先申请定位权限
     *
     * @param reference
     */
    @SuppressLint("CheckResult")
    public static void procFutureOpenAccount(WeakReference<FragmentActivity> reference) {
        // The activity is held weakly, so if it has already been collected the whole flow is
        // dropped silently.
        FragmentActivity activity = reference.get();
        if (activity == null) {
            return;
        }
        String locationFlag = PbGlobalData.getInstance().getLocationFlag();
        // Location is only required when the flag is exactly "1"; a null flag or any other value
        // counts as not required.
        boolean bNeedLocation = locationFlag != null && locationFlag.equals("1");
        // When location is neither required nor enabled in the settings centre, the permission
        // prompt is skipped and the channel lookup runs at once.
        if (!bNeedLocation && !PbGlobalData.getInstance().hasLocationInSettingCenter()) {
            queryChannelAndOpen(activity);
        } else {
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
            // All three outcomes continue to openFutureAccount, so a denied or cancelled location
            // prompt never blocks account opening; queryChannelAndOpen just finds no location to
            // send.
            PermissionApplyHelper.AfterPermission afterPermission = new PermissionApplyHelper.AfterPermission() {
                @Override
                public void onCancel() {
                    openFutureAccount(activity);
                }

                @Override
                public void onGranted() {
                    openFutureAccount(activity);
                }

                @Override
                public void onNoGranted() {
                    openFutureAccount(activity);
                }
            };
            // The empty alert message and false flag mean no extra alert window; the
            // "openaccountlocation" key tells the helper which request this is.
            PermissionApplyHelper.applyPermissionWithDescribe(activity,
                    PbTradeConfigJson.getInstance().getLocationAlertMsg(), "openaccountlocation",
                    permissions, "", false, afterPermission);
        }
    }

    /**
     * 按指定营业部和渠道开户
     *
     * @param context
     * @param yybID
     * @param cdqudao
     * @param phoneNumber
     */
    public static void procFutureOpenAccountWithParams(Context context, String yybID, String cdqudao, String phoneNumber) {
        // Example: yybID "101" and cdqudao "A" give channel id "@101$A", which then goes through
        // the same permission and SDK launch as the other paths.
        prepareOpenAccount(context, buildChannelId(yybID, cdqudao), phoneNumber);
    }

    /**
     * 打开第三方APP，未安装时提示前往下载
     *
     * @param activity
     * @param packageName
     * @param downloadMsg
     * @param downloadUrl
     */
    public static void doWithThirdApp(Activity activity, String packageName, String downloadMsg, String downloadUrl) {
        // All three strings must be non-null and non-empty; if any is missing the method does
        // nothing at all.
        if (packageName != null && !packageName.isEmpty() && downloadMsg != null && !downloadMsg.isEmpty()
                && downloadUrl != null && !downloadUrl.isEmpty()) {
            // A null launch intent means the package is not installed or has no launcher activity,
            // which leads to the download prompt.
            Intent openIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            if (openIntent != null) {
                activity.startActivity(openIntent);
            } else {
                new PbAlertDialog(activity).builder()
                        .setTitle("提示")
                        .setMsg(downloadMsg)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setNegativeButton("取消", new View.OnClickListener() {
                            // The cancel button has no action of its own.
                            @Override
                            public void onClick(View v) {
                            }
                        }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(downloadUrl));
                        // Without an app that can handle ACTION_VIEW for the URL, the exception is
                        // caught and only printed, so the tap has no visible effect.
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
            }
        }
    }

    /**
     * The parameter is a plain activity despite its name; it is copied into a local that the
     * response handler captures.
     */
    public static void queryChannelAndOpen(FragmentActivity weakReference) {
        FragmentActivity activity = weakReference;
        final String locationFlag = PbGlobalData.getInstance().getLocationFlag();
        //获取渠道地址
        final String readChannelURL = PbGlobalData.getInstance().getPoboChannelMgrURL(locationFlag);
        PbLog.d(TAG, "procFutureOpenAccount: channelURL=" + readChannelURL);
        //渠道地址不为空走指定渠道开户
        if (readChannelURL != null && !readChannelURL.isEmpty()) {
            PbAsyncHttpConnection connection = new PbAsyncHttpConnection();
            String postParams = "";
            String phoneNumber = PbGlobalData.getInstance().getPhoneNum();
            //参数--post
            boolean joseParams = "3".equalsIgnoreCase(locationFlag);
            if (joseParams) {
                JSONObject jsonObject = new JSONObject();
                // If encryption returns null, loginName is sent as an empty string instead of
                // being left out.
                String codeNumber = PbEncryptionForAuth.encrypt(phoneNumber);
                jsonObject.put("loginName", codeNumber != null ? codeNumber : "");
                jsonObject.put("appUuid", PbGlobalData.getInstance().getIMEI(true));
                jsonObject.put("appOs", PbGlobalData.getInstance().getAndroidInfo());
                jsonObject.put("appVersion", PbGlobalData.getInstance().getAppAndInnerVer());

                // Here the location is fetched whenever flag "3" is set, without checking the
                // settings-centre switch; coordinates are added only when a fix is available.
                Location location = PbGlobalData.getInstance().getLocation(activity);
                if (location != null) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    jsonObject.put("longitude", PbSTD.DoubleToString(longitude));
                    jsonObject.put("latitude", PbSTD.DoubleToString(latitude));
                }
                postParams = jsonObject.toJSONString();
            } else {
                // Outside flag "3" the phone number is required; without it the lookup is skipped
                // and the configured channel is used.
                if (phoneNumber == null || phoneNumber.isEmpty()) {
                    startConfigOpenAccount(activity);
                    return;
                }
                PbJSONObject jsonObject = new PbJSONObject();
                PbJSONObject dataObject = new PbJSONObject();
                dataObject.put("phone", "" + phoneNumber, false);

                boolean bNeedLocation = false;
                if (locationFlag != null && locationFlag.equals("1")) {
                    bNeedLocation = true;
                }
                //是否需要定位
                Location location = null;
                // The location is also fetched when only the settings-centre switch is on, but it
                // is written into the body only when the flag is "1".
                if (bNeedLocation || PbGlobalData.getInstance().hasLocationInSettingCenter()) {
                    location = PbGlobalData.getInstance().getLocation(activity);
                }
                // Body shape by flag: "1" sends the data object with phone and any coordinates,
                // "2" sends the data object with phone only, and any other flag wraps it as func
                // "5" with data as a JSON string.
                if (bNeedLocation) {
                    if (location != null) {
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        dataObject.put("longitude", "" + longitude, false);
                        dataObject.put("latitude", "" + latitude, false);
                    }
                    postParams = dataObject.toJSONString();
                } else if (locationFlag != null && locationFlag.equals("2")) {
                    postParams = dataObject.toJSONString();
                } else {
                    jsonObject.put("func", "5", true);
                    jsonObject.put("data", dataObject.toJSONString(), true);
                    postParams = jsonObject.toJSONString();
                }
            }
            //显示加载框
            showLoadingDialog(activity, "请稍候...");
            //请求网络
            connection.post(activity, readChannelURL,
                    postParams, "application/json", new PbAsyncHttpResponseHandler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // An exception while dispatching the response message hides the dialog
                            // and falls back to the configured channel instead of leaving the flow
                            // stuck.
                            try {
                                super.handleMessage(msg);
                            } catch (Exception e) {
                                cancelLoading(activity);
                                PbLog.d(TAG, "post,handleMessage:e" + e.toString());
                                openConfigAccount(activity);
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            cancelLoading(activity);
                            //打开配资开户
                            openConfigAccount(activity);
                        }

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            super.onSuccess(statusCode, content);
                            cancelLoading(activity);
                            if (content != null && !content.isEmpty()) {
                                String orgId = null;
                                String channelID = null;
                                // A body that does not parse to a JSON object gives null and falls
                                // back below; a top-level value of another type would fail this
                                // cast.
                                JSONObject object = (JSONObject) JSONValue.parse(content);
                                if (object != null) {
                                    HashMap<String, Object> data = (JSONObject) object.get("data");
                                    // A missing "data" object is not treated as an error: both ids
                                    // stay null and the fallbacks below fill them.
                                    if (data != null) {
                                        int funcID = PbSTD.StringToInt(object.getAsString("func"));
                                        // func 5 responses carry a result array whose first row
                                        // holds CHANNEL_ID and ORG_ID; any other func value reads
                                        // channelId and crmDeptId directly from data.
                                        if (funcID == 5) {
                                            //解析数据
                                            JSONArray jsonArray = (JSONArray) data.get("result");
                                            if (jsonArray != null && jsonArray.size() > 0) {
                                                HashMap<String, Object> hashMap = (JSONObject) jsonArray.get(0);
                                                channelID = (String) hashMap.get("CHANNEL_ID");
                                                orgId = (String) hashMap.get("ORG_ID");
                                            }
                                        } else {
                                            channelID = (String) data.get("channelId");
                                            orgId = (String) data.get("crmDeptId");
                                        }
                                    }
                                } else {
                                    //打开配资开户
                                    openConfigAccount(activity);
                                    return;
                                }

                                // The flag is read again here at response time rather than reused
                                // from the request, so the fallback choice follows the current
                                // value.
                                boolean isSetting = !"3".equalsIgnoreCase(PbGlobalData.getInstance().getLocationFlag());

                                // Missing ids fall back to the configured channel and department
                                // unless the flag is "3", where they become empty. Example: flag
                                // "2", empty channelId and crmDeptId "88" give orgId "88" and the
                                // configured channel.
                                if (channelID == null || channelID.isEmpty()) {
                                    if (isSetting) {
                                        channelID = PbGlobalData.getInstance().getKaiHuQudao();
                                    } else {
                                        channelID = "";
                                    }
                                }
                                if (orgId == null || orgId.isEmpty()) {
                                    if (isSetting) {
                                        orgId = PbGlobalData.getInstance().getKaiHuYYB();
                                    } else {
                                        orgId = "";
                                    }
                                }

                                String phone = PbGlobalData.getInstance().getPhoneNum();

                                // The phone number is read again here instead of using the one
                                // captured for the request body.
                                openAccountByChannel(activity, getChannelId(orgId, channelID), phone);

                            } else {
                                //打开配资开户
                                openConfigAccount(activity);
                            }
                        }
                    });
        } else {
            // No channel URL configured, so the configured department and channel are used
            // directly.
            PbLog.d(TAG, "procFutureOpenAccount: 渠道地址为空，走配置开户");
            //打开配资开户
            startConfigOpenAccount(activity);
        }
    }

    /**
     * Single shared loading dialog for the whole class; showLoadingDialog and dismissLoading keep
     * at most one reference here.
     */
    public static Dialog loadingDialog;

    public static void showLoadingDialog(Activity activity, String msg) {
        if (activity == null) {
            return;
        }
        // Any earlier dialog is dropped and a new one is built for this activity.
        dismissLoading(activity);
        // dismissLoading has just cleared the field, so this branch runs on every call with a
        // non-null activity.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(activity,
                    R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_list_loading);
            // With an empty message the layout's default text in loading_text is kept.
            if (!TextUtils.isEmpty(msg)) {
                TextView msgView = (TextView) loadingDialog.findViewById(R.id.loading_text);
                msgView.setText(msg);
            }
            // The user can close the dialog by back or outside touch; the request keeps running
            // and its handler still calls cancelLoading.
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.setCancelable(true);
        }
        loadingDialog.show();
    }

    public static void dismissLoading(Activity activity) {
        // For a destroyed activity nothing is dismissed, but the shared reference is still
        // dropped.
        if (activity == null) {
            return;
        }
        // cancel runs before dismiss, so any cancel listener on the dialog also fires.
        if (loadingDialog != null && loadingDialog.isShowing() && !activity.isDestroyed()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public static void cancelLoading(Activity activity) {
        // Same as dismissLoading; the response handlers call this one.
        dismissLoading(activity);
    }

    /**
     * Response failures call this, and it has the same effect as startConfigOpenAccount.
     */
    public static void openConfigAccount(Context context) {
        startConfigOpenAccount(context);
    }

    /**
     * 打开配资开户
     *
     * @param context
     */
    public static void startConfigOpenAccount(Context context) {
        PbLog.d(TAG, "startPeiZiKaiHuActivity: ");
        String phoneNumber = PbGlobalData.getInstance().getPhoneNum();
        // Uses only configured values. Example: configured channel "A" with no department gives
        // "@$A"; with neither set the channel id is "".
        String cdqudao = PbGlobalData.getInstance().getKaiHuQudao();
        String yybID = PbGlobalData.getInstance().getKaiHuYYB();
        String channelId = getChannelId(yybID, cdqudao);
        prepareOpenAccount(context, channelId, phoneNumber);
    }

    public static String getChannelId(String yybID, String cdqudao) {
        // Same result as buildChannelId.
        String channelId = buildChannelId(yybID, cdqudao);
        return channelId;
    }

    /**
     * 打开指定渠道开户
     *
     * @param context
     * @param layout
     */
    public static void openAccountByChannel(Context context, String layout, String phoneNumber) {
        // The layout parameter is passed on as the channel id.
        prepareOpenAccount(context, layout, phoneNumber);
    }

    /**
     * 打开开户
     *
     * @param context
     * @param channelId
     * @param phoneNumber
     */
    @SuppressLint("CheckResult")
    public static void prepareOpenAccount(Context context, String channelId, String phoneNumber) {
        PbLog.d(TAG, "prepareOpenAccount: ");
        // A global switch decides whether the camera, microphone and storage prompt runs before
        // the SDK is started.
        boolean needPermission = PbGlobalData.getInstance().isNeedOpenAccountPermission();
        if (needPermission) {
            applyOpenAccountPermission(context, channelId, phoneNumber);
        } else {
            startOpenAccount5(context, channelId, phoneNumber);
        }
    }

    /**
     * 开户权限申请
     *
     * @param context
     * @param channelId
     * @param phoneNumber
     */
    public static void applyOpenAccountPermission(Context context, String channelId, String phoneNumber) {
        // Read and write storage are both requested; buildPermissionMessage turns them into a
        // single storage paragraph.
        String[] permissions = {Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        String describeMsg = "为了保证您的开户功能正常使用，需要您对【相机】【麦克风】【存储】权限进行授权";
        // Builds the per-permission explanation shown by the helper when alerts are enabled.
        String alertMsg = buildPermissionMessage(context, permissions);

        // Granted, denied and cancelled all go to openAccount5, so the prompt informs the user but
        // never stops the launch.
        PermissionApplyHelper.AfterPermission afterPermission = new PermissionApplyHelper.AfterPermission() {
            @Override
            @SuppressLint("CheckResult")
            public void onGranted() {
                openAccount5(context, channelId, phoneNumber);
            }

            @Override
            public void onNoGranted() {
                openAccount5(context, channelId, phoneNumber);
            }

            @Override
            public void onCancel() {
                openAccount5(context, channelId, phoneNumber);
            }
        };

        boolean isNeedAlphaWindow = PbGlobalData.getInstance().isPermissionNeedAlert();

        // context must be an Activity here; any other Context type throws ClassCastException from
        // this cast.
        PermissionApplyHelper.applyPermissionWithDescribe((Activity) context,
                describeMsg, "kaihu", permissions, alertMsg, isNeedAlphaWindow, afterPermission);
    }

    public static void openAccount5(Context context, String channelId, String phoneNumber) {
        // Same as startOpenAccount5; the permission callbacks call this one.
        startOpenAccount5(context, channelId, phoneNumber);
    }

    public static void startOpenAccount5(Context context, String channelId, String phoneNumber) {
        // The kaihu5Date string resource picks which calling convention is used for the
        // reflectively loaded SDK.
        String kaihu5Date = context.getResources().getString(R.string.kaihu5Date);
        String msg = "Resource.kaihu5Date:" + kaihu5Date;
        try {
            // In test mode a toast shows the resource value before the launch.
            if (PbGlobalData.getInstance().isKaihu5Test()) {
                Toast.makeText(context, "当前是开户5期测试环境，sdk版本日期为" + kaihu5Date + "（该提示只会在测试环境有)", Toast.LENGTH_SHORT).show();
            }

            // One value uses the two-argument lookup whose success checks sysStatus. Four other
            // values use the lookup that also sends a local IP address. Any other value uses the
            // reflection path that starts the page without a status check.
            if ("20210501".equals(kaihu5Date)) {
                startOpenAccount20210501(context, channelId, phoneNumber);
            } else if ("20211001".equals(kaihu5Date) ||
                    "20220301".equals(kaihu5Date) ||
                    "20220801".equals(kaihu5Date) || "20230201".equals(kaihu5Date)) {
                startOpenAccount20220301(context, channelId, phoneNumber);
            } else {
                startOpenAccountByReflection(context, channelId, phoneNumber);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            PbLog.d(TAG, "startActivityForOpenAccount5: ClassNotFoundException=" + e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            PbLog.d(TAG, "startActivityForOpenAccount5: IllegalAccessException=" + e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            PbLog.d(TAG, "startActivityForOpenAccount5: NoSuchMethodException=" + e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            PbLog.d(TAG, "startActivityForOpenAccount5: InvocationTargetException=" + e);
        } catch (InstantiationException e) {
            e.printStackTrace();
            PbLog.d(TAG, "startActivityForOpenAccount5: InstantiationException=" + e);
        }
    }

    /**
     * @param context
     * @param channelId
     * @param phoneNumber
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws ClassNotFoundException
     * @throws InvocationTargetException
     */
    public static void startOpenAccountByReflection(Context context, String channelId, String phoneNumber) throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        // The broker id is read once and captured by the callback, so the started activity gets
        // the value from when the lookup began.
        String brokerId = PbGlobalData.getInstance().getKaiHuBrokerId();
        //17.声明类
        Class<?> rclass = Class.forName("com.cfmmc.app.cfmmckh.common.ManagerUtil");
        // The callback type is loaded by name and cannot be implemented directly, so a
        // java.lang.reflect.Proxy is built for it below.
        Class<?> proxyClazz3 = Class.forName("com.cfmmc.app.cfmmckh.common.HttpCallback");
        //18.声明方法
        Method method1 = rclass.getMethod("getCfmmcUrl", String.class, String.class, proxyClazz3);
        //19.生成代理实例
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object object, Method method, Object[] args) throws Throwable {
                PbLog.d(TAG, "method:" + method.getName() + ",arg");
                if ("fail".equals(method.getName())) {
                    PbLog.d(TAG, "method:" + method.getName());
                    if (args != null && args.length > 0 && args[0] instanceof String) {
                        //打印log
                        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "获取访问地址失败" + args[0], Toast.LENGTH_LONG).show());
                    }
                } else if ("success".equals(method.getName())) {
                    if (args != null && args.length > 0 && args[0] instanceof Map) {
                        openAccountPage((Map) args[0], context, brokerId, channelId, phoneNumber);
                    }
                }
                // Every proxied call returns null, which suits void callback methods.
                return null;
            }
        };
        // The proxy uses this class's class loader and implements only the SDK callback interface.
        Object proxy = Proxy.newProxyInstance(PbOpenAccountUtil.class.getClassLoader(), new Class<?>[]{proxyClazz3}, handler);
        // The test or production address resource follows the same test-mode switch as the toasts.
        String openAccountUrl = context.getString(PbGlobalData.getInstance().isKaihu5Test() ? R.string.IDS_KAI_HU_TEST_URL : R.string.IDS_KAI_HU_PRODUCT_URL);
        if (PbGlobalData.getInstance().isKaihu5Test()) {
            Toast.makeText(context, "当前是开户5期测试环境（该提示只会在测试环境有）", Toast.LENGTH_SHORT).show();
        }
        // newInstance needs a public no-argument constructor on the SDK manager; the URL result
        // arrives later through the proxy.
        method1.invoke(rclass.newInstance(), openAccountUrl, brokerId, proxy);
    }


    /**
     * 2021.05.01
     *
     * @param context
     * @param channelId
     * @param phoneNumber
     * @throws ClassNotFoundException
     * @throws NoSuchMethodException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public static void startOpenAccount20210501(Context context, String channelId, String phoneNumber) throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        String brokerId = PbGlobalData.getInstance().getKaiHuBrokerId();
        //1.声明类
        Class<?> rclass = Class.forName("com.cfmmc.app.cfmmckh.common.ManagerUtil");
        Class<?> proxyClazz3 = Class.forName("com.cfmmc.app.cfmmckh.common.HttpCallback");
        //2.声明方法
        Method method1 = rclass.getMethod("getCfmmcUrl", String.class, String.class, proxyClazz3);
        //3.生成代理实例
        InvocationHandler handler = (object, method, args) -> {
            PbLog.d(TAG, "method:" + method.getName() + ",arg");
            if ("fail".equals(method.getName())) {
                PbLog.d(TAG, "method:" + method.getName());
                if (args != null && args.length > 0 && args[0] instanceof String) {
                    //打印log
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "获取访问地址失败" + args[0], Toast.LENGTH_LONG).show());
                }
            } else if ("success".equals(method.getName())) {
                if (args != null && args.length > 0 && args[0] instanceof Map) {
                    handleOpenAccountSuccess((Map<String, Object>) args[0], context, brokerId, channelId, phoneNumber);
                }
            }
            return null;
        };
        Object proxy = Proxy.newProxyInstance(PbOpenAccountUtil.class.getClassLoader(), new Class<?>[]{proxyClazz3}, handler);
        String openAccountUrl = context.getString(PbGlobalData.getInstance().isKaihu5Test() ? R.string.IDS_KAI_HU_TEST_URL : R.string.IDS_KAI_HU_PRODUCT_URL);
        // Unlike the reflection path there is no test-mode toast here; startOpenAccount5 has
        // already shown one in test mode.
        method1.invoke(rclass.newInstance(), openAccountUrl, brokerId, proxy);
    }

    /**
     * 2022.03.01
     *
     * @param context
     * @param channelId
     * @param phoneNumber
     */
    public static void startOpenAccount20220301(Context context, String channelId, String phoneNumber) {
        String brokerId = PbGlobalData.getInstance().getKaiHuBrokerId();
        // Unlike the other two paths, every exception is caught and only logged here, so
        // startOpenAccount5 sees no exception from this branch.
        try {
            //1.声明类
            Class<?> rclass = Class.forName("com.cfmmc.app.cfmmckh.common.ManagerUtil");
            Class<?> proxyClazz3 = Class.forName("com.cfmmc.app.cfmmckh.common.HttpCallback");
            //3.生成代理实例
            InvocationHandler handler = (object, method, args) -> {
                PbLog.d(TAG, "method:" + method.getName() + ",arg");
                if ("fail".equals(method.getName())) {
                    PbLog.d(TAG, "method:" + method.getName());
                    if (args != null && args.length > 0 && args[0] instanceof String) {
                        //打印log
                        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "获取访问地址失败" + args[0], Toast.LENGTH_LONG).show());
                    }
                } else if ("success".equals(method.getName())) {
                    if (args != null && args.length > 0 && args[0] instanceof Map) {
                        handleOpenAccountSuccess20220301((Map<String, Object>) args[0], context, brokerId, channelId, phoneNumber);
                    }
                }
                return null;
            };
            Object proxy = Proxy.newProxyInstance(PbOpenAccountUtil.class.getClassLoader(), new Class<?>[]{proxyClazz3}, handler);
            String openAccountUrl = context.getString(PbGlobalData.getInstance().isKaihu5Test() ? R.string.IDS_KAI_HU_TEST_URL : R.string.IDS_KAI_HU_PRODUCT_URL);
            PbLog.d(TAG, "openAccountUrl：" + openAccountUrl);
            Class<?> classNetworkUtils;
            try {
                // The NetworkUtils class is looked up under two package names. Throwable is caught
                // so that a class-loading error also moves on to the second name; if both fail,
                // the second error goes to the outer catch.
                classNetworkUtils = Class.forName("com.cfmmc.common.utils.NetworkUtils");
                PbLog.d(TAG, "com.cfmmc.common.utils.NetworkUtils be fund");
            } catch (Throwable t) {
                classNetworkUtils = Class.forName("com.wellebex.khylib.utils.NetworkUtils");
                PbLog.d(TAG, "com.wellebex.khylib.utils.NetworkUtils be fund");
            }
            Method methodGetNetworkIp = classNetworkUtils.getMethod("getAllLocalIp");
            // getAllLocalIp is static, so it is invoked with a null receiver; its result is passed
            // as the third argument of the four-argument lookup.
            String ipAddress = (String) methodGetNetworkIp.invoke(null);
            PbLog.d(TAG, "startActivityForOpenAccount20220301: ipAddress" + ipAddress);
            //2.声明方法
            Method method1 = rclass.getMethod("getCfmmcUrl", String.class, String.class, String.class, proxyClazz3);
            method1.invoke(rclass.newInstance(), openAccountUrl, brokerId, ipAddress, proxy);
        } catch (Exception e) {
            PbLog.d(TAG, "startActivityForOpenAccount20220301: Exception=" + e);
        }
    }

    public static boolean openAccountPage(Map info, Context context, String brokerId, String channelId, String phoneNumber) {
        // The raw Map from the proxy is passed on unchecked to the typed method.
        return launchAccountPage(info, context, brokerId, channelId, phoneNumber);
    }

    /**
     * 打开开户H5主页
     *
     * @param info
     * @param context
     * @param brokerId
     * @param channelId
     * @param phoneNumber
     * @return
     */
    public static boolean launchAccountPage(Map<String, Object> info, Context context, String brokerId, String channelId, String phoneNumber) {
        // A null map shows a message and stops before any extras are read.
        if (info == null) {
            Looper.prepare();
            Toast.makeText(context, "获取访问地址为空", Toast.LENGTH_LONG).show();
            Looper.loop();
            return false;
        }
        PbLog.d(TAG, "info=" + info.toString());
        // flag and url are cast straight to String, so a value of another type would throw
        // ClassCastException here.
        String flag = (String) info.get("flag");
        String urlStr = (String) info.get("url");
        try {
            Intent intent;
            // Flag "4" opens one SDK activity; any other value, including null, opens the other,
            // with no sysStatus check on this path.
            if ("4".equals(flag)) {
                Class<?> manager = Class.forName("com.cfmmc.app.sjkh.SjkhMainActivity");
                intent = new Intent(context, manager);
            } else {
                Class<?> manager = Class.forName("com.cfmmc.app.cfmmckh.activity.CfmmcMainActivity");
                intent = new Intent(context, manager);
            }
            // Both activities receive the same extras; packName is a fixed package string rather
            // than the running app's package name.
            intent.putExtra("brokerId", brokerId);
            intent.putExtra("cfmmcUrl", urlStr);
            intent.putExtra("channel", channelId);
            intent.putExtra("mobile", phoneNumber);
            intent.putExtra("packName", "com.galrero.pbmobile");
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // The result is false on every path, including after a successful start.
        return false;
    }

    /**
     * 开户成功回调
     *
     * @param info
     * @param context
     * @param brokerId
     * @param channelId
     * @param phoneNumber
     * @return
     */
    public static boolean handleOpenAccountSuccess(Map<String, Object> info, Context context, String brokerId, String channelId, String phoneNumber) {
        PbLog.d(TAG, "onSuccess: ");
        if (info == null) {
            Looper.prepare();
            Toast.makeText(context, "获取访问地址为空", Toast.LENGTH_LONG).show();
            Looper.loop();
            return false;
        }
        PbLog.d(TAG, "info=" + info.toString());
        String flag = (String) info.get("flag");
        String urlStr = (String) info.get("url");
        // Defaults apply when a key is missing: isIPV6 "false", sysStatus "-1" and a generic
        // service-error message.
        String isIPV6 = "false";
        if (info.get("isIPV6") != null) {
            isIPV6 = info.get("isIPV6").toString();
        }
        String sysStatus = "-1";
        if (info.get("sysStatus") != null) {
            sysStatus = info.get("sysStatus").toString();
        }

        String sysInfo = "系统服务异常";
        if (info.get("sysInfo") != null) {
            sysInfo = info.get("sysInfo").toString();
        }
        // secretInfo only goes into a local string and has no other effect.
        Object secretInfo = info.get("secretInfo");
        if (secretInfo != null) {
            String secretMsg = "onSuccess20210501: secretInfo=" + secretInfo.toString();
        }
        // Only sysStatus "0" continues. Example: {sysStatus: 1, sysInfo: "busy"} shows "busy", and
        // a map without sysStatus uses "-1" and shows the default message.
        boolean isSuccess = "0".equals(sysStatus);
        if (!isSuccess) {
            String toastMsg = sysInfo;
            // The error toast is posted to the main looper because this runs inside the SDK
            // callback.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, toastMsg, Toast.LENGTH_LONG).show());
            return false;
        }

        try {
            Intent intent;
            // Flag "4" and flag "5" each map to an SDK activity; any other flag is reported as a
            // bad backend value and nothing starts.
            if ("4".equals(flag)) {
                Class<?> manager = Class.forName("com.cfmmc.app.sjkh.SjkhMainActivity");
                intent = new Intent(context, manager);
            } else if ("5".equals(flag)) {
                Class<?> manager = Class.forName("com.cfmmc.app.cfmmckh.activity.CfmmcMainActivity");
                intent = new Intent(context, manager);
            } else {
                Looper.prepare();
                Toast.makeText(context, "开户后台返回值错误", Toast.LENGTH_LONG).show();
                Looper.loop();
                return false;
            }
            intent.putExtra("brokerId", brokerId);
            intent.putExtra("cfmmcUrl", urlStr);
            intent.putExtra("channel", channelId);
            // isIPV6 is passed as its string form, for example "true", not as a boolean extra.
            intent.putExtra("isIPV6", isIPV6);
            intent.putExtra("mobile", phoneNumber);
            intent.putExtra("packName", "com.galrero.pbmobile");
            PbLog.d(TAG, "intent:broker=" + brokerId + ",cfmmcUrl=" + urlStr + ",channel=" + channelId + "，isIPV6=" + isIPV6);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Returns false even after starting the activity, so callers cannot use the result to tell
        // success from failure.
        return false;
    }

    /**
     * 开户成功回调(2022.03.01)
     *
     * @param info
     * @param context
     * @param brokerId
     * @param channelId
     * @param phoneNumber
     * @return
     */
    public static boolean handleOpenAccountSuccess20220301(Map<String, Object> info, Context context, String brokerId, String channelId, String phoneNumber) {
        PbLog.d(TAG, "onSuccess20220301: ");
        // Adds only a log line; the status check and launch are shared with the two-argument path.
        return handleOpenAccountSuccess(info, context, brokerId, channelId, phoneNumber);
    }


    public static String buildChannelId(String yybID, String cdqudao) {
        String channelId;
        // "@" marks the department and "$" the channel; a missing part keeps its marker. Example:
        // ("101","") gives "@101$", ("","A") gives "@$A", and both empty gives "".
        if (!TextUtils.isEmpty(yybID) && !TextUtils.isEmpty(cdqudao)) {
            channelId = "@" + yybID + "$" + cdqudao;
        } else if (!TextUtils.isEmpty(yybID)) {
            channelId = "@" + yybID + "$";
        } else if (!TextUtils.isEmpty(cdqudao)) {
            channelId = "@$" + cdqudao;
        } else {
            channelId = "";
        }
        PbLog.d(TAG, "channelId=" + channelId);
        return channelId;
    }

    @NotNull
    public static String buildPermissionMessage(Context context, String[] permissions) {
        // Paragraphs always come out in camera, microphone, storage order, whatever order the
        // input array uses.
        String alertMsg = "";
        String appName = "";
        // If the app name resource cannot be read, the messages are built with an empty app name.
        try {
            appName = context.getResources().getString(R.string.IDS_APP_NAME);
        } catch (Exception e) {

        }
        if (permissions != null && permissions.length > 0) {
            String tempMsg = "";
            String tempMsg1 = "";
            String tempMsg2 = "";
            // Entries must be non-null, because equalsIgnoreCase is called on each one. A repeated
            // permission just rebuilds the same text.
            for (String permission : permissions) {
                if (permission.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                    tempMsg = PbGlobalData.getInstance().getPermissionAlertMsgCamera(appName);
                } else if (permission.equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)) {
                    tempMsg1 = PbGlobalData.getInstance().getPermissionAlertMsgMic(appName);
                } else if (permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    tempMsg2 = PbGlobalData.getInstance().getPermissionAlertMsgStorage(appName);
                }
            }
            // Camera and microphone paragraphs end with a blank line but storage does not.
            // Example: camera plus storage gives "cam\n\nstorage", and camera alone keeps the
            // trailing "\n\n".
            if (!TextUtils.isEmpty(tempMsg))
                alertMsg = alertMsg + tempMsg + "\n\n";
            if (!TextUtils.isEmpty(tempMsg1))
                alertMsg = alertMsg + tempMsg1 + "\n\n";
            if (!TextUtils.isEmpty(tempMsg2))
                alertMsg += tempMsg2;
        } else {
            alertMsg = "";
        }
        return alertMsg;
    }

    /**
     * 开证券账户
     *
     * @param activity
     */
    public static void procZqOpenAccount(Activity activity) {
        PackageManager manager = activity.getPackageManager();
        // Same launch-or-download pattern as doWithThirdApp, but the package and download URL come
        // from the global stock-app entry and nothing is checked for empty.
        Intent openIntent = manager.getLaunchIntentForPackage(PbGlobalData.getInstance().getStockApp().packageName);
        if (null != openIntent) {
            activity.startActivity(openIntent);
        } else {
            PbAlertDialog dialog = new PbAlertDialog(activity)
                    .builder();
            dialog.setTitle("提示")
                    .setMsg("开户APP未安装，是否前往下载！")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The download URL is read when the button is tapped, not when the dialog is
                    // built.
                    intent.setData(Uri.parse(PbGlobalData.getInstance().getStockApp().downloadUrl));
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }).show();
        }
    }
}
