/*
 * Receives JPush SDK callbacks and turns a few of them into app actions. Opening a notification
 * launches its "url" extra, an arriving notification shows an in-app popup, and a non-empty
 * registration ID notifies the app's system-parameter manager. The popup and registration steps
 * reach classes in the com.galrero.pbmobile.ytz packages by reflection, so there is no
 * compile-time reference to them. If such a class or method is missing, the printed exception ends
 * the callback. Command results handle vendor-channel tokens and log general messages; the
 * remaining callbacks delegate to the base class or only build message strings.
 */
package com.galrero.jiguang.jpush;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.galrero.commutils.fileutils.PbLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息接收
 */
public class PbJPushMessageReceiver extends JPushMessageReceiver {
    /**
     * Prefixed with "JIGUANG_", the same prefix PbJPushThirdNotifyUtils uses for its tag.
     */
    public static final String TAG = "JIGUANG_" + PbJPushMessageReceiver.class.getSimpleName();

    /**
     * 自定义消息
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        String msg = "[onMessage] " + customMessage;
        // Custom messages go only to handleCustomMessage; nothing else in this receiver reads
        // them.
        handleCustomMessage(context, customMessage);
    }

    /**
     * 点击通知触发
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        String msg = "[onNotifyMessageOpened] " + notificationMessage;
        String notificationExtras = notificationMessage.notificationExtras;
        // The extras are the JSON string attached to the notification; without them there is no
        // target to open.
        if (TextUtils.isEmpty(notificationExtras)) {
            return;
        }
        try {
            // Malformed extras throw JSONException, which is caught with no further action.
            JSONObject jsonObject = new JSONObject(notificationExtras);
            String url = jsonObject.optString("url");
            String uri = "onNotifyMessageOpened: url= " + url;
            // 跳转第三方应用
            if (TextUtils.isEmpty(url)) {
                // A missing "url" key gives "" from optString, so the tap opens nothing.
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The receiver's Context is not an Activity, and Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (JSONException e) {

        } catch (ActivityNotFoundException e) {
            // No installed app handles the URL; the failure is logged instead of propagating out
            // of the receiver.
            PbLog.d(TAG, "[onNotifyMessageOpened] no activity for url");
        }
    }
    /**
     * 解析返回的信息，弹出推送消息弹框
     *
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        String msg = "[onNotifyMessageArrived] " + notificationMessage;
        try {
            if (null == context) {
                return;
            }

            // The "url" extra is parsed into a Uri, which the app's notification manager converts
            // into its bean object before the popup is shown.
            JSONObject jsonObject = new JSONObject(notificationMessage.notificationExtras);
            String url = jsonObject.optString("url");
            Uri uri = Uri.parse(url);
            // Loaded by name at runtime; the class needs a public no-argument constructor for
            // newInstance and a public getNofiBeanFromUrl(Uri).
            Class<?> managerUse = Class.forName("com.galrero.pbmobile.ytz.PbYTZNotificationManager");
            Method methodUse = managerUse.getMethod("getNofiBeanFromUrl",Uri.class);
            Object instanceUse = managerUse.newInstance();
            Object notificationBean = methodUse.invoke(instanceUse, uri);
            Class<?> classKet = Class.forName("com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean");
            // showPopwindow is looked up on the manager class with parameter types Context and the
            // bean class, then invoked with the context and the bean built above.
            Method methodKet = managerUse.getMethod("showPopwindow",Context.class,classKet);
            instanceUse = classKet.newInstance();
            methodKet.invoke(instanceUse,context,notificationBean);
        } catch (JSONException e) {
            // Each listed failure is printed to stderr and the popup is skipped.
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知被删除
     * 针对用户主动清除和 api 调用清除
     */
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        String msg = "[onNotifyMessageDismiss] " + notificationMessage;
    }

    /**
     * 通知栏按钮点击
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        // The clicked button is identified by the string under the SDK's action-extra key; a
        // missing bundle or value returns early, so the equals checks below never run on null.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        String nActionExtra = bundle.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        if (nActionExtra == null) {
            return;
        }
        // 处理点击事件
        if (nActionExtra.equals("my_extra1")) {
        } else if (nActionExtra.equals("my_extra2")) {
        } else if (nActionExtra.equals("my_extra3")) {
        }
    }

    /**
     * App 通知状态检测
     * 详细的开关状态可以在 isOn 中确认，而 source 则会标明当前检查的是 app 本身的，还是系统的通知状态。
     */
    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        String msg = "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source;
    }

    /**
     * 手机号设置结果
     */
    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        // These result callbacks only pass through to the base class so its default handling is
        // kept.
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }


    /**
     * 别名相应结果
     */
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    /**
     * 标签相应结果
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    /**
     * 查询标签相应结果
     */
    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    /**
     * 注册返回的 registrationId
     */
    @Override
    public void onRegister(Context context, String registrationId) {
        String msg = "[onRegister] 注册返回的 registrationId ：" + registrationId;
        // Only a non-empty ID triggers the app callback.
        if (!TextUtils.isEmpty(registrationId)) {
            try {
                // get方式获取单例对象
                Class<?> clazz = Class.forName("com.galrero.pbmobile.ytz.PbYTZSystemParamManager");
                Method method = clazz.getMethod("getInstance");
                // getInstance is static, so invoke takes null as the target; its return value is
                // the singleton on which onRegisterSuc is called.
                Object object = method.invoke(null);
                //调用此对象中的方法onRegisterSuc()
                Method method01 = clazz.getMethod("onRegisterSuc");
                // onRegisterSuc takes no arguments, so the registration ID itself is not passed
                // on.
                method01.invoke(object);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 命令回执，包括厂商通道 token 的获取结果
     */
    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        String msg = "[onCommandResult] " + cmdMessage;
        if (null == cmdMessage) {
            return;
        }
        String msgText = "";
        // Command 10000 carries a vendor-channel token in extra under "token" and a numeric
        // "platform" code.
        if (cmdMessage.cmd == 10000) {
            if (null != cmdMessage.extra) {
                String token = cmdMessage.extra.getString("token");
                String cmdNickName = "";
                int cmdPlatForm = cmdMessage.extra.getInt("platform");
                // Maps the platform code to a vendor name for the message; 7, 0 and any code above
                // 8 fall to "unkown", so platform 7 yields "unkown". Codes 1–6 and 8 match the IDs
                // in PbJPushThirdNotifyUtils.getPushSDKName.
                switch (cmdPlatForm) {
                    case 1:
                        cmdNickName = "小米";
                        break;
                    case 2:
                        cmdNickName = "华为";
                        break;
                    case 3:
                        cmdNickName = "魅族";
                        break;
                    case 4:
                        cmdNickName = "OPPO";
                        break;
                    case 5:
                        cmdNickName = "VIVO";
                        break;
                    case 6:
                        cmdNickName = "ASUS";
                        break;
                    case 8:
                        cmdNickName = "FCM";
                        break;
                    default:
                        cmdNickName = "unkown";
                }
                msgText = "获取到 " + cmdNickName + " 的token:" + token;
                // Returns after building the token text, so a 10000 command with extras never
                // reaches the 2005 and 0 checks; with a null extra it falls through, matches
                // neither and ends.
                return;
            }
        }
        if (cmdMessage.cmd == 2005) {
            // Command 2005 only stores its msg text; command 0 is the one case written to PbLog.
            msgText = cmdMessage.msg;
        } else if (cmdMessage.cmd == 0) {
            {
                PbLog.d(TAG, "[onCommandResult]" + cmdMessage.msg);
            }
        }
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        String msg = "[onConnected] " + isConnected;
    }

    private void handleCustomMessage(Context context, CustomMessage customMessage) {
    }
}
