/*
 * Runs one-key phone-number login through the JVerification SDK and routes every outcome to the
 * app's own screens through the stored CallBack. skipJVerifyPage records the visitor, finish and
 * startup flags and starts initAndAuthorLogin on the stored activity. That method initializes the
 * SDK if needed, then realAuthorLogin checks network support, installs the custom auth page built
 * by getPortraitConfig and calls loginAuth. A returned token is posted to the backend, whose JSON
 * reply decides between saving login data, opening a register page or showing a failure toast.
 * Failures, an unsupported environment and the "other login" button all divert to the app's own
 * verify page with bToPhoneLogin set.
 */
package com.galrero.jverify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbBinaryHttpResponseHandler;
import com.galrero.thirdsdkinterface.PbJVerifyInterface;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbXingYeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbJVerifyManager implements PbJVerifyInterface {

    public static final String TAG = "PbJVerifyManager";

    public Activity mActivity;
    public PbJVerifyInterface.CallBack mCallBack;
    /**
     * Set to true each time the flow is sent to the app's own verify page, and read on cancel to
     * suppress visitor login; nothing in this class sets it back to false, so it stays true for
     * the rest of this instance's life.
     */
    public boolean bToPhoneLogin = false;
    /**
     * Stored by skipJVerifyPage and read in three places: it is forwarded to the verify page,
     * written as visitor=0/1 into the register page route, and required for a cancel to open
     * visitor login.
     */
    public boolean bHaveVisitorBtn;
    public boolean isNeedFinish;
    public boolean isFromStartup;
    /**
     * Set only when the custom author-login image on the auth page is tapped; like bToPhoneLogin
     * it blocks visitor login on a later cancel.
     */
    public boolean bToAuthorLogin = false;
    /**
     * Base URL cache filled on first use by getJVerifyURL; leave it null to force a fresh read
     * from the config center.
     */
    public String JVerifyURL;

    /**
     * The SDK init and every view on the auth page use this global context rather than an
     * activity.
     */
    private Context getApplicationContext() {
        return PbGlobalData.getInstance().getContext();
    }

    public void initAndAuthorLogin(final Activity context) {
        // Start time used only to log how long SDK initialization took.
        final long start = System.currentTimeMillis();
        // 必须在初始化成功后才能调用 setCustomUIWithConfig 和 loginAuth 方法

        PbLog.d(TAG,"init start----->");
        // Initialization runs only once; later calls go straight to the auth page.
        if (!JVerificationInterface.isInitSuccess()){
            // The 10000 ms timeout is passed to init; in the callback only code 8000 continues to
            // the auth page, and any other code diverts to the app's own verify page.
            JVerificationInterface.init(getApplicationContext(), 10000, new RequestCallback<String>() {
                @Override
                @SuppressLint("DefaultLocale")
                public void onResult(int code, String result) {
                    PbLog.d(TAG,"init thread "+Thread.currentThread().getName());
                    PbLog.d(TAG,"init onResult code = " + code + " msg = " + result + " consists = " + (System.currentTimeMillis() - start));
                    if (code == 8000){
                        authorLogin(context);
                    } else {
                        String info = String.format("一键登录初始化失败[%d:%s]，跳转我们的认证登录",code,result);
                        PbLog.d(TAG, info);
                        bToPhoneLogin = true;
                        skipPoboVerifyPage();
                    }
                }
            });
            // Debug logging in the SDK follows the app's own log switch.
            JVerificationInterface.setDebugMode(PbLog.enableLog);
        }else{
            PbLog.d(TAG,"init success----->");
            authorLogin(context);
        }
    }

    private void authorLogin(Activity context) {
        realAuthorLogin(context);
    }

    /**
     * The code argument is the content string that loginAuth delivers with result 6000; it is sent
     * with the device and app identity from PbGlobalData as one JSON body, with a 60 s timeout.
     */
    public void procJiguangAuthLoginSucceed(Context context, String code) {
        // The path is appended directly, so a configured authUrl must end with a slash, as the
        // built-in default does.
        String url = getJVerifyURL()+"fastLogin/onekeyLogin";

        PbAsyncHttpConnection httpConnection = new PbAsyncHttpConnection();
        httpConnection.setTimeout(60000);
        JSONObject innerObj = new JSONObject();
        innerObj.put("code", code);
        innerObj.put("orgNumber", PbGlobalData.getInstance().getJGID());
        innerObj.put("OS", PbGlobalData.getInstance().getAndroidInfo());
        innerObj.put("uuid", PbGlobalData.getInstance().getUUID());
        innerObj.put("version", PbGlobalData.getInstance().getAppResAndInnerVer());

        try {
            String contentType = "application/json;charset=UTF-8";
            // The handler is given the accepted response content type, while the request itself is
            // labelled plain application/json.
            httpConnection.post(PbGlobalData.getInstance().getContext(), url, innerObj.toJSONString(), "application/json", new PbBinaryHttpResponseHandler(new String[]{contentType}) {
                @Override
                public void handleMessage(Message msg) {
                    // Exceptions raised while dispatching the response are printed and dropped, so
                    // a bad reply cannot crash the app.
                    try {
                        super.handleMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(int statusCode, byte[] responseBody) {
                    super.onSuccess(statusCode, responseBody);
                    // The body is decoded with the platform default charset.
                    String result = new String(responseBody);
                    PbLog.d(TAG, result);
                    Object parsed = JSONValue.parse(result);
                    // A reply that is not a JSON object, including one that fails to parse, leaves
                    // o null and ends in the generic failure toast.
                    JSONObject o = parsed instanceof JSONObject ? (JSONObject) parsed : null;
                    if (o != null) {
                        String code = o.getAsString("code");
                        // Code "0" means success; even when obj is missing the callback is still
                        // called, with null.
                        if ("0".equals(code)) {
                            final JSONObject object = (JSONObject) o.get("obj");
                            if (object != null) {
                                // An empty value, or any exception while reading it, counts as
                                // having no previous-login info.
                                String lastLoginInfo = "";
                                try {
                                    lastLoginInfo = object.getAsString("lastLoginInfo");
                                } catch (Exception e) {
                                    // 读取失败时按无上次登录信息处理
                                }
                                // With previous-login info, the data is saved and the auth page
                                // closed only after the user acknowledges it, or straight away
                                // when no foreground activity can be found.
                                if (!TextUtils.isEmpty(lastLoginInfo)) {
                                    Activity activity = null;
                                    try {
                                        // The foreground activity is looked up by reflection; any
                                        // failure leaves it null and the info is shown as a toast
                                        // instead.
                                        activity = getCurrentActivity();
                                    } catch (Exception e) {
                                        // 取不到当前页面时改用 toast 提示
                                    }
                                    if (activity != null) {
                                        String title = "上次登录信息";
                                        String info = lastLoginInfo;
                                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                                        dialogBuilder.setTitle(title);
                                        dialogBuilder.setMessage(info);
                                        dialogBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (mCallBack != null) {
                                                    mCallBack.jverifySucToSaveData(object);
                                                }
                                                JVerificationInterface.dismissLoginAuthActivity();
                                            }
                                        });
                                        AlertDialog dialog = dialogBuilder.create();
                                        // The dialog cannot be cancelled, so its single button is
                                        // the only way out, and that button always performs the
                                        // save and dismiss.
                                        dialog.setCancelable(false);
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.show();
                                    } else {
                                        // No activity to host a dialog, so the info is shown as a
                                        // long toast and the data is saved at once.
                                        String s = String.format("上次登录信息:[%s]", lastLoginInfo);
                                        toast(context, s, Toast.LENGTH_LONG);
                                        if (mCallBack != null) {
                                            mCallBack.jverifySucToSaveData(object);
                                        }
                                        JVerificationInterface.dismissLoginAuthActivity();
                                    }
                                } else {
                                    if (mCallBack != null) {
                                        mCallBack.jverifySucToSaveData(object);
                                    }
                                    JVerificationInterface.dismissLoginAuthActivity();
                                }
                            } else {
                                if (mCallBack != null) {
                                    mCallBack.jverifySucToSaveData(object);
                                }
                                JVerificationInterface.dismissLoginAuthActivity();
                            }
                        } else if ("-3".equals(code)) {
                            JSONObject object = (JSONObject) o.get("obj");
                            if (object != null) {
                                String regid = object.getAsString("regid");
                                String param = String.format("web1/modules/reg/index.html#/setPassword?oneKeyReg=1&regid=%s&visitor=%d", Uri.encode(regid), bHaveVisitorBtn ? 1 : 0);
                                if (mCallBack != null) {
                                    mCallBack.skipPoboRegisterPage(param);
                                }
                                JVerificationInterface.dismissLoginAuthActivity();
                            } else {
                                // "-3" without obj falls back to the same failure toast as any
                                // other code, and the auth page stays open.
                                final String msg = o.getAsString("msg");
                                final String s = String.format("一键登录失败:%s[%s]，建议使用其它登录方式", msg, code);
                                toast(context, s, Toast.LENGTH_SHORT);
                            }
                        } else {
                            // For every other code the server msg and code are shown; the auth
                            // page is left open so the user can choose another way to log in.
                            final String msg = o.getAsString("msg");
                            final String s = String.format("一键登录失败:%s[%s]，建议使用其它登录方式", msg, code);
                            toast(context, s, Toast.LENGTH_SHORT);
                        }
                    } else {
                        toast(context, "一键登录失败，建议使用其它登录方式", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    // Only transport-level failures divert to the app's own verify page; server
                    // error codes are handled in onSuccess.
                    super.onFailure(error, content);
                    gotoPoboAuthLogin();
                }
            });
        } catch (Exception e) {
            // An exception while starting the request is only printed; no callback or navigation
            // follows.
            e.printStackTrace();
        }
    }

    /**
     * Reads the hidden ActivityThread.mActivities map by reflection. With exactly one record it
     * returns that activity even if it is paused. Otherwise it returns the first record in map
     * order that is not paused, or null when all are paused. A missing hidden field throws, and
     * the caller treats that as having no activity.
     */
    private Activity getCurrentActivity() throws ClassNotFoundException, IllegalArgumentException,
            SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException {

        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");

        Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);

        Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
        activitiesField.setAccessible(true);
        Map activities = (Map) activitiesField.get(activityThread);
        // The record count is taken once, before the loop.
        int size = activities.size();
        for (Object activityRecord : activities.values()) {
            Class activityRecordClass = activityRecord.getClass();

            // The paused field is looked up for every record, so a missing field throws even when
            // only one record exists.
            Field pausedField = activityRecordClass.getDeclaredField("paused");
            pausedField.setAccessible(true);
            if (size==1) {
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(activityRecord);
                return activity;
            }else {
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    return activity;
                }
            }
        }

        return null;
    }

    /**
     * Holds the single loading dialog; showLoadingDialog dismisses the previous one before
     * replacing it.
     */
    public AlertDialog alertDialog;

    /**
     * Does nothing if no dialog was created or it is already hidden.
     */
    public void dismissLoadingDialog() {
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
            }
        }
    }

    /**
     * Builds a modal loading dialog with a transparent background that ignores back and search
     * keys and touches outside it.
     */
    public void showLoadingDialog(Activity activity) {
        dismissLoadingDialog();
        alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        alertDialog.setCancelable(false);//按返回键不能退出
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {//search键或back键
                    return true;
                } else {
                    return false;
                }
            }
        });
        alertDialog.show();

        // The custom layout is set after show(), because AlertDialog installs its own content the
        // first time it is shown and would replace a layout set earlier.
        alertDialog.setContentView(R.layout.pb_jverify_loading_alert);
        alertDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * Reached for every loginAuth result other than 6000 and 6002.
     */
    private void procJiguangAuthLoginFailed() {
        gotoPoboAuthLogin();
    }

    private void procJiguangAuthLoginCanceled() {
        // Visitor login on cancel needs the visitor button and no earlier diversion to phone or
        // author login. Once the flow has moved to another login page, a cancel does not also open
        // visitor login. Unlike most callers, this line does not check mCallBack for null.
        if (!bToPhoneLogin && !bToAuthorLogin && bHaveVisitorBtn) {
            mCallBack.gotoVisitorLogin();
        }
    }

    private void gotoPoboAuthLogin() {
        // The flag is set before the callback runs, then the SDK auth page is closed after the
        // app's page has been requested.
        bToPhoneLogin = true;
        skipPoboVerifyPage();
        JVerificationInterface.dismissLoginAuthActivity();
    }

    /**
     * Rounds to the nearest pixel, e.g. 305 dp at density 2.75 gives 838.75 + 0.5 = 839; if the
     * density cannot be read, the dp value is returned unscaled.
     */
    private int dp2Pix(Context context, float dp) {
        float density;
        try {
            density = context.getResources().getDisplayMetrics().density;
        } catch (Exception ex) {
            return (int) dp;
        }
        return (int) (dp * density + 0.5f);
    }

    //设置授权界面样式
    private JVerifyUIConfig getPortraitConfig(boolean isLoading) {
        // Builds the auth page: the SDK's own logo, number, slogan, login button and privacy line
        // at fixed offsets, plus custom back and "other login" views and, when enabled,
        // author-login views; each custom view routes its tap to a flow method.
        JVerifyUIConfig.Builder configBuilder = new JVerifyUIConfig.Builder();

        ImageView otherloginLoadingImageButton = new ImageView(getApplicationContext());
        otherloginLoadingImageButton.setImageResource(R.drawable.umcsdk_load_dot_white);
        RelativeLayout.LayoutParams RLPloading = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RLPloading.addRule(RelativeLayout.CENTER_IN_PARENT);
        otherloginLoadingImageButton.setLayoutParams(RLPloading);

        // Top-left back button; its margins and padding are raw pixels, not dp. A tap only closes
        // the auth page, with no callback of its own.
        ImageButton returnImageButton = new ImageButton(getApplicationContext());
        returnImageButton.setImageResource(R.drawable.pb_jverify_back);
        returnImageButton.setBackgroundColor(0xFFFFFFFF);
        RelativeLayout.LayoutParams imgReturnParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imgReturnParams.setMargins(30, 30, 0, 0);
        returnImageButton.setLayoutParams(imgReturnParams);
        returnImageButton.setPadding(20, 20, 20, 20);

        // The "other login" button is 305 by 38 dp, the same size given to the login button, and
        // sits 310 dp from the top; a tap goes through gotoPoboAuthLogin.
        TextView otherloginTextButton = new TextView(getApplicationContext());
        otherloginTextButton.setText("其它登录方式");
        otherloginTextButton.setTextColor(getApplicationContext().getResources().getColor(R.color.pb_color4_grey));
        otherloginTextButton.setTextColor(getApplicationContext().getResources().getColor(R.color.pb_color4_grey));
        otherloginTextButton.setBackgroundResource(R.drawable.pb_jverify_grey_button_for_other_login);
        otherloginTextButton.setTextSize(15);
        RelativeLayout.LayoutParams RLPtext = new RelativeLayout.LayoutParams(
                dp2Pix(getApplicationContext(), 305), dp2Pix(getApplicationContext(), 38));
        RLPtext.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);//水平居中
        RLPtext.setMargins(0, dp2Pix(getApplicationContext(), 310), 0, 0);
        otherloginTextButton.setLayoutParams(RLPtext);
        otherloginTextButton.setGravity(Gravity.CENTER);

        // The privacy line offset is screen height minus 438 dp, converted back to dp. For
        // example, 1920 px at density 3 gives 1920 − 1314 = 606 px, which is 202 dp.
        int h1 = PbViewTools.getScreenSize(getApplicationContext()).heightPixels;//屏幕高度（像素，如：800p）
        int h2 = PbViewTools.dip2px(438);
        int h3 = h1-h2;
        int h4 = PbViewTools.px2dip(getApplicationContext(),h3);

        int privacyOffsetY = h4;

        // Author-login views are created only when PbXingYeManager enables them; otherwise both
        // stay null and are never added.
        boolean useAuthorLogin = PbXingYeManager.getInstance().useAuthorLogin();
        ImageView authorImageButton = null;
        TextView authorTextView = null;
        if (useAuthorLogin) {
            authorImageButton = new ImageView(getApplicationContext());
            authorImageButton.setImageResource(R.drawable.pb_jverify_xy_author_login);
            // A generated id lets the caption below be placed above this image with
            // RelativeLayout.ABOVE.
            authorImageButton.setId(View.generateViewId());

            RelativeLayout.LayoutParams RLPauthor = new RelativeLayout.LayoutParams(
                    dp2Pix(getApplicationContext(), 40), dp2Pix(getApplicationContext(), 40));
            RLPauthor.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);//靠近底部
            RLPauthor.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);//水平居中
            RLPauthor.setMargins(0, 0, 0, dp2Pix(getApplicationContext(), 60));
            authorImageButton.setLayoutParams(RLPauthor);

            authorTextView = new TextView(getApplicationContext());
            authorTextView.setText("示例机构统一用户入口");
            authorTextView.setTextColor(0xFF999999);
            authorTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            RelativeLayout.LayoutParams RLPtvauthor = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RLPtvauthor.addRule(RelativeLayout.ABOVE, authorImageButton.getId());//针对某个控件之上
            RLPtvauthor.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);//水平居中
            RLPtvauthor.setMargins(0, 0, 0, dp2Pix(getApplicationContext(), 10));
            authorTextView.setLayoutParams(RLPtvauthor);
        }

        // Privacy sentence head and tail come from the privacy config, with built-in wording when
        // either is empty.
        String onekeyPrivacyHead = PbGlobalData.getInstance().readFieldFromPrivacy("onekeyPrivacyHead");
        if (TextUtils.isEmpty(onekeyPrivacyHead)){
            onekeyPrivacyHead = "我已阅读并同意";
        }

        String onekeyPrivacyTail = PbGlobalData.getInstance().readFieldFromPrivacy("onekeyPrivacyTail");
        if (TextUtils.isEmpty(onekeyPrivacyTail)){
            onekeyPrivacyTail = "并使用本机号码登录";
        }

        // Vertical layout set here: logo at 80, number at 180, slogan at 210, login button at 254
        // (210 + 44); the checkbox starts unchecked, so the user must tick it before logging in.
        configBuilder
                .setAuthBGImgPath("main_bg") //设置授权页面的背景图片
                .setNavHidden(true) //设置导航栏是否隐藏
                .setLogoWidth(70)  //设置logo宽度
                .setLogoHeight(70)  //设置logo高度
                .setLogoHidden(false) //设置logo是否隐藏
                .setNumberColor(0xFF1A1A1A) //设置手机号码字体颜色
                .setNumberSize(18) //设置手机号码字体大小
                .setLogBtnText("本机号码一键登录") //设置登录按钮文字
                .setLogBtnTextColor(0xFFFFFFFF) //设置登录按钮文字颜色
                .setLogBtnImgPath("pb_blue_button_press_selector") //设置登录按钮图片
                .setLogBtnHeight(38)  //设置登录按钮高度
                .setLogBtnWidth(305)  //设置登录按钮宽度
                .setAppPrivacyColor(0xFFA3A3A3, 0xFF3F65C6) //设置协议文字颜色
                .setUncheckedImgPath("pb_sg_checkbox_unchecked") //设置checkbox未选中时的图片
                .setCheckedImgPath("pb_sg_checkbox_checked") //设置checkbox选中时的图片
                .setPrivacyCheckboxSize(15)
                .setPrivacyText(onekeyPrivacyHead,onekeyPrivacyTail)  //设置协议文字
                .setPrivacyTextSize(12)   //授权页隐私条款文字大小
                .setSloganTextColor(0xFFA3A3A3)  //设置slogan文字颜色
                .setSloganTextSize(12)   //设置slogan文字大小
                .setLogoImgPath("pb_icon")  //设置logo图片路径
                .setPrivacyState(false)  //设置隐私条款的checkbox是否默认勾选
                .setNavTransparent(false) //标题栏不透明
                .setLogoOffsetY(80)
                .setNumFieldOffsetY(180)  //设置号码栏y轴的偏移量
                .setSloganOffsetY(210)    //设置slogan的y轴偏移量
                .setLogBtnOffsetY(210 + 44)  //设置登录按钮的y轴偏移量
                .setPrivacyOffsetY(privacyOffsetY)
                .setPrivacyTextWidth(285)
                .setPrivacyOffsetX(15) //设置协议的X轴偏移
                .addCustomView(otherloginTextButton, false, new JVerifyUIClickCallback() {
                    @Override
                    public void onClicked(Context context, View view) {
                        gotoPoboAuthLogin();
                    }
                }).addCustomView(returnImageButton, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                JVerificationInterface.dismissLoginAuthActivity();
            }
        });
        // A privacy link is added only when its URL is configured, so the list may be empty, hold
        // one entry or hold both.
        List<PrivacyBean> list = new ArrayList<>();

        String userAgreementUrl = PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementUrl");
        if (!TextUtils.isEmpty(userAgreementUrl)){
            list.add(new PrivacyBean("用户协议", userAgreementUrl, "、"));
        }

        String privacyPolicyUrl = PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyUrl");
        if (!TextUtils.isEmpty(privacyPolicyUrl)) {
            list.add(new PrivacyBean("隐私条款", privacyPolicyUrl, "、"));
        }
        configBuilder.setPrivacyNameAndUrlBeanList(list);

        if (useAuthorLogin) {
            // Tapping the image marks the author path, opens that login page through the callback
            // and closes the auth page. Tapping the caption only logs.
            configBuilder.addCustomView(authorImageButton, false, new JVerifyUIClickCallback() {
                @Override
                public void onClicked(Context context, View view) {
                    PbLog.d(TAG, "onClicked: 示例机构认证登录 ImageView");
                    bToAuthorLogin = true;
                    if (mCallBack != null) {
                        mCallBack.skipXingYeLoginPage(bHaveVisitorBtn);
                    }
                    JVerificationInterface.dismissLoginAuthActivity();
                }
            }).addCustomView(authorTextView, false, new JVerifyUIClickCallback() {
                @Override
                public void onClicked(Context context, View view) {
                    PbLog.d(TAG, "onClicked: 示例机构认证登录TextView");
                }
            });
        }

        return configBuilder.build();
    }

    /**
     * In an unsupported network environment this method diverts to the app's own verify page
     * without showing the auth page. Otherwise the custom UI is set before loginAuth so the page
     * opens with it.
     */
    private void realAuthorLogin(final Activity context) {
        if (!checkJVerifyEnable()) {
            bToPhoneLogin = true;
            skipPoboVerifyPage();
            return;
        }

        PbLog.d(TAG,"loginAuth start---->");
        setUIConfig(false);
        JVerificationInterface.loginAuth(context, false, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                PbLog.d(TAG, "loginAuth onResult code=" + code + ",message=" + content + ", operator=" + operator);
                // 6000 hands content on as the token for the backend, 6002 goes to cancel
                // handling, and any other code goes to failure handling.
                if (code == 6000) {
                    procJiguangAuthLoginSucceed(context, content);
                } else if (code == 6002) {
                    procJiguangAuthLoginCanceled();
                } else {
                    procJiguangAuthLoginFailed();
                }
            }
        }, new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, final String msg) {
                // Auth page events are only logged.
                PbLog.d(TAG, "loginAuth onEvent cmd=" + cmd + ",message=" + msg);
            }
        });
    }




    public String getJVerifyURL() {
        // Cached after the first call, including the fallback, so a config change is not seen
        // later by this instance.
        if (JVerifyURL!=null){
            return JVerifyURL;
        }
        JVerifyURL = PbGlobalData.getInstance().readFromConfigCenter("reg", "authUrl");
        // A missing or empty config value falls back to the built-in default base URL.
        if (TextUtils.isEmpty(JVerifyURL)) {
            JVerifyURL =  "https://203.0.113.6:8111/pbauth/";
        }
        return JVerifyURL;
    }


    /******************************************************************
     功能：检查是否支持Jverify
     返回值 false: 不支持
     *******************************************************************/
    private boolean checkJVerifyEnable() {
        // Support is checked against the stored activity.
        boolean verifyEnable = JVerificationInterface.checkVerifyEnable(mActivity);
        if (!verifyEnable) {
            PbLog.d(TAG, "[2016],msg = " + "当前网络环境不支持认证");
            return false;
        }
        return true;
    }

    private void skipPoboVerifyPage() {
        if (mCallBack!=null) {
            // Forwards the three flags stored by skipJVerifyPage.
            mCallBack.skipPoboVerifyPage(bHaveVisitorBtn, isNeedFinish, isFromStartup);
        }
    }

    private void toast(final Context context, final String s, final int duration) {
        // The toast is posted to the UI thread through the stored activity, so it works from
        // network and SDK callbacks; with no activity set, nothing is shown.
        if (mActivity!=null) {
            mActivity.runOnUiThread(() -> Toast.makeText(context, s, duration).show());
        }
    }

    private void setUIConfig(boolean isLoading) {
        JVerificationInterface.setCustomUIWithConfig(getPortraitConfig(isLoading));
    }

    @Override
    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean useJVerify() {
        // All three conditions must hold. Evaluation short-circuits, so the network check runs
        // only when the config enables one-key login and a one-key id exists.
        return "1".equals(PbGlobalData.getInstance().readFromConfigCenter("reg", "oneKeyLogin"))
                && !TextUtils.isEmpty(PbGlobalData.getInstance().getOneKeyId())
                && checkJVerifyEnable();
    }

    @Override
    public void skipJVerifyPage(boolean bHaveVisitorBtn, boolean isNeedFinish) {
        // The two-argument form always passes isFromStartup = false.
        skipJVerifyPage(bHaveVisitorBtn,isNeedFinish,false);
    }

    @Override
    public void skipJVerifyPage(boolean bHaveVisitorBtn, boolean isNeedFinish, boolean isFromStartup) {
        // The flags are stored before the flow starts because later callbacks read them. Without
        // an activity set, only the flags change.
        this.bHaveVisitorBtn = bHaveVisitorBtn;
        this.isNeedFinish = isNeedFinish;
        this.isFromStartup = isFromStartup;
        if (mActivity!=null) {
            initAndAuthorLogin(mActivity);
        }
    }

}
