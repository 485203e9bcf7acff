/*
 * Base activity that each app screen extends. It ties screen setup, shared lifecycle state and
 * several manager singletons to the activity lifecycle. onCreate either sets up the screen and
 * registers it with PbActivityStack, or restarts the app and finishes. onStop, onRestart and
 * onStart share static flags to detect a return from background, then rerun the quote and trade
 * connection checks. onResume hands mBaseHandler to the page's UI listener and the managers, and
 * onPause takes it back. It also keeps horizontal scroll views in step and switches fragments in a
 * container, tracking the visible one in mCurrentFragment.
 */
package com.galrero.pbmobile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbNetReconnectManager;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.fingerprint.PbFingerPrintManager;
import com.galrero.pbmobile.home.PbBaseMainActivity;
import com.galrero.pbmobile.home.PbOnHScrollListener;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.eligibility.PbEligibilityManager;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.startup.pbsdkmodularmanager.PbSDKModular;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.pbmobile.utils.PbMessageAlert;
import com.galrero.pbmobile.utils.PbScreenLongLightUtils;
import com.galrero.pbmobile.ytz.PbYTZSystemParamManager;
import com.galrero.thirdsdkinterface.PbCloudroomManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.cloudtrade.BindingProgress;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

public abstract class PbBaseActivity extends FragmentActivity
    implements PbOnHScrollListener, PbNetReconnectManager.NetConnectedAction {

  /**
   * Shared by every instance. onRestart sets it when the app was in background, and onStart resets
   * it after running the reconnect checks, so the checks run once per return to the foreground.
   */
  public static boolean fromBackground = false;
  /**
   * onStop recomputes this from PbActivityUtils.isForeground each time an activity stops.
   * onRestart sets it back to true and raises fromBackground.
   */
  public static boolean appInForeground = true;
  /**
   * Id of the notification channel that getNotificationChannelID creates. It is created once and
   * reused for the rest of the process.
   */
  public static String notificationChannelId = null;
  public static final String TAG = "BaseActivity";
  public PbSystemBarEngine mSystemBarEngine;
  public int mOwner = -1;
  public int mReceiver = -1;

  /**
   * Key into PbUIManager: onResume registers this page as top and fetches its UI listener under
   * it, and onPause fetches the listener again to unregister.
   */
  public int mPagerId;
  /**
   * Handed to the UI listener and managers while the page is resumed. If no subclass sets it, they
   * receive null and addHViews skips its scroll alignment.
   */
  public Handler mBaseHandler = null;

  public FragmentManager fragmentManager = null;
  /**
   * Fragment last shown by showFragment or turnToFragment. The reconnect callbacks forward to it.
   */
  public Fragment mCurrentFragment = null;
  public PbUIListener uiListener;
  public ActivityResultCallback resultCallBack;
  public Dialog progressDialog;
  /**
   * Scroll view the user is touching. onHScrollChanged skips it, so the view driving the scroll is
   * not scrolled again by its own echo.
   */
  public PbCHScrollView mTouchView;
  public List<PbCHScrollView> mHScrollViews = new ArrayList<PbCHScrollView>();
  public PbMessageAlert messageAlert;
  public String pageName;

  public void setActivityResultCall(ActivityResultCallback tag) {
    this.resultCallBack = tag;
  }

  /**
   * Unchecked cast: a wrong T fails with ClassCastException where the result is assigned, not
   * here.
   */
  @SuppressWarnings("unchecked")
  public <T> T findViewByIdAutoCast(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PbLog.i("ClassName-->>  " + this.getClass().getName());
    // When the app is neither normal nor launching, the app is reinitialised and this activity
    // finishes. onPreCreated and onSuccessfulCreate are then never called, and the activity is not
    // added to the stack.
    if (PbMobileApplication.isAppNormal() || PbMobileApplication.isAPPLaunching()) {
      PbScreenLongLightUtils.keepScreenLongLight(this);
      mSystemBarEngine = new PbSystemBarEngine(this);
      // Must follow creating mSystemBarEngine, because setStatusBarColor does nothing while the
      // engine is null.
      initStatusBarColors();
      onPreCreated();
      // Subclass hooks run in a fixed order: onPreCreated before the activity joins the stack,
      // then onSuccessfulCreate after.
      PbActivityStack.getInstance().addActivity(this);
      onSuccessfulCreate(savedInstanceState);
    } else {
      PbLog.i("PbBaseActivity:", "reInitApp");
      PbMobileApplication.reInitApp();
      finish();
    }
  }

  /**
   * Hook for subclasses. It runs after the status bar is tinted and before the activity is added
   * to PbActivityStack.
   */
  public void onPreCreated() {
  }

  @Override
  public Resources getResources() {
    return super.getResources();
  }

  @Override
  public void onDestroy() {
    PbActivityStack.getInstance().removeActivity(this);
    this.resultCallBack = null;

    if (messageAlert != null) {
      messageAlert.disWindow();
    }

    // Destroying the main page exits the whole app when not in modular mode, unless the current
    // activity is the startup page.
    if (this instanceof PbBaseMainActivity) {
      PbSDKModular modular = PbSDKModular.getInstance();
      if (!modular.isModularBoolean()) {
        if (!(PbActivityStack.getInstance().currentActivity() instanceof PbStartupActivity)) {
          PbActivityStack.getInstance().AppExit(false);
        }
      }
    }
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    PbActivityStack.getInstance().activityOnResume(this);
    startBaiduSdk();
    // The listener is looked up again on each resume, so the field always reflects the page
    // registered as top.
    PbUIManager.getInstance().registerTop(mPagerId);
    PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
    this.uiListener = uiListener;
    if (null != uiListener) {
      uiListener.regHandler(mBaseHandler);
    }
    PbRegisterManager.getInstance().setUIHandler(mBaseHandler);
    PbJYDataManager.getInstance().setHandler(mBaseHandler);
    PbCloudroomManagerInterface managerInterface =
        PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbCloudroomManagerInterface.class);
    if (null != managerInterface) {
      managerInterface.setUIHandler(mBaseHandler, this);
    }
    PbFingerPrintManager.getInstance().setUIHandler(mBaseHandler, this);
  }

  /**
   * Final and empty, and super is not called, so the framework saves no view or fragment state for
   * any subclass. Restored Bundles will not hold that state.
   */
  @SuppressLint("MissingSuperCall")
  @Override
  public final void onSaveInstanceState(Bundle outState) {

  }

  @Override
  public void onStart() {
    super.onStart();

    if (fromBackground) {
      // In browser mode fromBackground stays true, so the checks wait for a later onStart when the
      // flag is cleared.
      if (!PbMobileApplication.mIsForBrowser) {
        //从后台回到前台，检查行情与交易连接
        fromBackground = false;
        PbLog.d("HQCONNECT", "from background to foreground");
        {
          PbHQConnectManager.getInstance().hqReconnectCheck();
          PbTradeReconnectManager.getInstance().jyCheck();
          //处理易投资参数
          PbYTZSystemParamManager.getInstance().checkActive();

        }
      }
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // Moving between this app's own activities leaves the app in foreground, so only leaving the
    // app turns this false.
    appInForeground = PbActivityUtils.isForeground(getApplicationContext());
    PbLog.d("HQCONNECT",
        appInForeground ? "remain foreground" : "from foreground to background");

    if (!appInForeground) {
      PbSDKModular modular = PbSDKModular.getInstance();
      if (!modular.isModularBoolean()) {
        // The "running" notification is posted only when the whole app has gone to background.
        showBackgroundNotification();
      }
    }
  }

  @Override
  public void onRestart() {
    super.onRestart();

    // Only the first restart after going to background raises fromBackground. onStart, which
    // follows onRestart, consumes it.
    if (!appInForeground) {
      appInForeground = true;
      fromBackground = true;
      PbLog.d("HQCONNECT", "BackToForeground");
    }

    PbSDKModular modular = PbSDKModular.getInstance();
    if (!modular.isModularBoolean()) {
      // Cancelled on every restart, whether or not a notification was posted.
      cancelAppBackgroundNotification();
    }
  }

  /**
   * 收到行情重连消息的回调
   */
  @Override
  public void onHQConnected() {
    // Reconnect events reach only the current fragment, and only if it implements
    // NetConnectedAction. Otherwise they are dropped.
    if (mCurrentFragment != null) {
      if (mCurrentFragment instanceof PbNetReconnectManager.NetConnectedAction) {
        ((PbNetReconnectManager.NetConnectedAction) mCurrentFragment).onHQConnected();
      }
    }
  }

  /**
   * 收到交易重连消息的回调
   */
  @Override
  public void onJYConnected() {
    if (mCurrentFragment != null) {
      if (mCurrentFragment instanceof PbNetReconnectManager.NetConnectedAction) {
        ((PbNetReconnectManager.NetConnectedAction) mCurrentFragment).onJYConnected();
      }
    }
  }

  /**
   * Unlike processRightText there is no null check here, so the layout must contain both header
   * views.
   */
  public void processTitle(View.OnClickListener listener, String titleName) {
    ImageView view =
        (ImageView) findViewById(com.galrero.pbmobile.R.id.img_public_head_left_back);
    view.setImageResource(R.drawable.pb_my_setting_back_selector);
    view.setVisibility(View.VISIBLE);
    view.setOnClickListener(listener);
    TextView name =
        (TextView) findViewById(com.galrero.pbmobile.R.id.tv_public_head_middle_name);
    name.setText(titleName);
    name.setVisibility(View.VISIBLE);
  }

  /**
   * Does nothing when the layout has no right-hand header text view.
   */
  public void processRightText(View.OnClickListener listener, String rightName) {
    TextView right =
        (TextView) findViewById(
            R.id.tv_public_head_right_name);
    if (right != null) {
      right.setText(rightName);
      right.setVisibility(View.VISIBLE);
      right.setOnClickListener(listener);
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    // Ends the monitoring that startBaiduSdk began in onResume, using the same pageName.
    PbBaiduMonitor.switchMonitorPage(false, this, pageName);

    PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
    this.uiListener = uiListener;
    if (null != uiListener) {
      uiListener.unRegHandler();
    }

    PbRegisterManager.getInstance().setUIHandler(null);

    PbCloudroomManagerInterface managerInterface =
        PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbCloudroomManagerInterface.class);
    if (null != managerInterface) {
      managerInterface.setUIHandler(null, null);
    }
    PbFingerPrintManager.getInstance().setUIHandler(null, null);
  }

  public void regHandler() {
    if (uiListener != null) {
      uiListener.regHandler(mBaseHandler);
    }
  }

  /**
   * Clears the handler by registering null, rather than calling the listener's unRegHandler as
   * onPause does.
   */
  public void unRegHandler() {
    if (uiListener != null) {
      uiListener.regHandler(null);
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  public void onSuccessfulCreate(Bundle savedInstanceState) {
    PbYTZSystemParamManager.getInstance().registerXg();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // A long press on the menu key is consumed and only logged. Other keys go to the default
    // handling.
    if ((keyCode == KeyEvent.KEYCODE_MENU) && event.isLongPress()) {
      PbLog.i(TAG, "menu long press");
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  /**
   * A new dialog is built only when none is held. A held dialog that is not showing is shown again
   * with the text it was built with, not msg.
   */
  public void showProgressDialog(String msg) {
    closeProgressDialog();

    if (progressDialog == null) {
      progressDialog = new Dialog(this, R.style.AlertDialogStyle);
      progressDialog.setContentView(com.galrero.pbmobile.R.layout.pb_list_loading);
      // A null or empty msg keeps the layout's default loading text.
      if (!TextUtils.isEmpty(msg)) {
        TextView loading_text =
            (TextView) progressDialog.findViewById(com.galrero.pbmobile.R.id.loading_text);
        loading_text.setText(msg);
      }
      progressDialog.setCancelable(false);
    }
    progressDialog.show();
  }

  public void closeProgressDialog() {
    // While the activity is finishing or destroyed, the dialog is left alone and its reference
    // kept.
    if (this.isDestroyed() || this.isFinishing()) {
      return;
    }
    if (progressDialog != null) {
      if (progressDialog.isShowing()) {
        progressDialog.cancel();
        progressDialog.dismiss();
        // Clearing the reference makes the next showProgressDialog build a fresh dialog carrying
        // the new message.
        progressDialog = null;
      }
    }
  }

  /**
   * Adapter that lets the bind-account flow drive this activity's progress dialog. Each call
   * creates a new adapter that captures msg.
   */
  public BindingProgress getBindingProgress(String msg) {
    return new BindingProgress() {
      @Override
      public void showProgress() {
        showProgressDialog(msg);
      }

      @Override
      public void dismissProgress() {
        closeProgressDialog();
      }
    };
  }

  /**
   * Back and outside taps cannot dismiss this dialog. Only the button does, and it restarts
   * registration through PbBindAccountManager, showing a progress dialog with the default text.
   */
  public void showAuthExpireDialog() {
    new PbAlertDialog(this).builder()
        .setTitle("提示")
        .setMsg("登录过期，请重新登录")
        .setCancelable(false)
        .setCanceledOnTouchOutside(false)
        .setPositiveButton("重新连接", v -> {
          BindingProgress progress = getBindingProgress(null);
          PbBindAccountManager.getInstance().onUserConfirmRegister(progress);
        }).show();
  }

  public void processPopWindowNew(JSONObject jsonObject, int type) {
    // Created lazily once per activity; onDestroy closes its window.
    if (messageAlert == null) {
      messageAlert = new PbMessageAlert(this);
    }
    messageAlert.processWTHBPopWindow(jsonObject, type);
  }

  public void setBackgroundAlpha(float bgAlpha) {
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    // Alpha applies to the whole window, from 0 (transparent) to 1 (opaque).
    lp.alpha = bgAlpha;
    getWindow().setAttributes(lp);
  }

  @Override
  public void addHScrollView(PbCHScrollView hScrollView) {
    // The list is public and can be set to null from outside, so it is recreated before use.
    if (mHScrollViews == null) {
      mHScrollViews = new ArrayList<PbCHScrollView>();
    }
    mHScrollViews.add(hScrollView);
    // This activity becomes the view's scroll listener, so scrolling any registered view calls
    // onHScrollChanged here.
    hScrollView.setHScrollListener(this);

    // Scroll-stop events are wired up only when the subclass implements ScrollViewListener and the
    // view is a PbObserverCHScrollView.
    if (this instanceof PbObserverCHScrollView.ScrollViewListener
        && hScrollView instanceof PbObserverCHScrollView) {
      ((PbObserverCHScrollView) hScrollView).setOnScrollStopListner(
          (PbObserverCHScrollView.ScrollViewListener) this);
    }
  }

  @Override
  public void addHViews(PbCHScrollView hScrollView) {
    addHScrollView(hScrollView);

    // A newly added view is aligned to the first registered view. For example, with the first at
    // scrollX 120 the new view is posted scrollTo(120, 0). When the new view is the first one, it
    // is compared with itself.
    if (!mHScrollViews.isEmpty()) {
      PbCHScrollView first = mHScrollViews.get(0);
      int val = first.getScrollX();
      if (val != 0) {
        if (mBaseHandler != null) {
          // Posted rather than run directly, so the scroll happens after the current call returns.
          mBaseHandler.post(() -> {
            hScrollView.scrollTo(val, 0);
          });
        }
      }
    }
  }

  public void sendPBBroadcast(String action) {
    LocalBroadcastManager mLocalBroadcastManager =
        LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext());
    Intent intent = new Intent();
    intent.setAction(action);
    mLocalBroadcastManager.sendBroadcast(intent);
    PbLog.d("PbBroadcast", "send broadcast. action:" + action);
  }

  @Override
  public void onHScrollChanged(
      int l, int t, int oldl,
      int oldt) {
    // Mirrors one view's offset onto every other registered view, except the one being touched.
    for (PbCHScrollView horizontalScrollView : mHScrollViews) {
      if (mTouchView != horizontalScrollView) {
        horizontalScrollView.smoothScrollTo(l, t);
      }
    }
  }

  /**
   * 用于横向滚动视图被触摸时，会调用这个方法
   */
  @Override
  public void setTouchedView(PbCHScrollView hScrollView) {
    // Called by a scroll view when it is touched, so onHScrollChanged knows which view to leave
    // alone.
    mTouchView = hScrollView;
  }

  @Override
  public PbCHScrollView getTouchView() {
    return mTouchView;
  }

  /**
   * 清除水平滚动视图对象数组
   */
  @Override
  public void clearHScrollView() {
    if (mHScrollViews == null) {
      mHScrollViews = new ArrayList<>();
    }
    mHScrollViews.clear();
  }

  @Override
  public void resetToPos() {
    // Unlike onHScrollChanged, this also resets the touched view.
    for (PbCHScrollView horizontalScrollView : mHScrollViews) {
      horizontalScrollView.smoothScrollTo(0, 0);
    }
  }

  public int pauseHQSubscribe(int hqType, int dateDir, int pageIndex, String dataList) {
    // Forwards to the quote controller's unsubscribe and returns its result unchanged.
    return PbHQController.getInstance().HQUnSubscribe(hqType, dateDir, pageIndex, dataList);
  }

  //fragment相关--------------------
  private void showFragment(int id, Fragment to) {
    if (fragmentManager == null) {
      fragmentManager = this.getSupportFragmentManager();
    }

    // Fragments are tagged with their class name, so lookups by tag find a fragment by its class.
    // Two instances of one class share a tag.
    String toNameStr = to.getClass().getName();
    FragmentTransaction transaction = fragmentManager.beginTransaction();

    // An already added fragment is only shown again. Other fragments in the container are not
    // hidden here.
    if (to.isAdded()) {
      transaction.show(to);
    } else {
      transaction.add(id, to, toNameStr);
    }
    mCurrentFragment = to;
    // Allows committing after state may have been saved, which matters because onSaveInstanceState
    // saves nothing.
    transaction.commitAllowingStateLoss();
  }

  private void removeFragment(Fragment from) {
    if (from == null) {
      return;
    }

    if (fragmentManager == null) {
      fragmentManager = this.getSupportFragmentManager();
    }

    String fromNameStr = from.getClass().getName();
    PbLog.i(TAG, "removeFragment-->> " + fromNameStr);
    FragmentTransaction transaction = fragmentManager.beginTransaction();

    // Removes whatever fragment holds this class-name tag, which is not necessarily the from
    // instance.
    Fragment fra = fragmentManager.findFragmentByTag(fromNameStr);
    if (fra != null) {
      transaction.remove(fra);
    }

    transaction.commitAllowingStateLoss();
  }

  /**
   * 跳转到from  fragment到to fragment
   *
   * @param from      跳转的fragment
   * @param to        目标fragment
   * @param frameID   fragment所在的布局
   * @param arguments to fragment所需要的参数
   */
  public void turnToFragment(Fragment from, Fragment to, int frameID, Bundle arguments) {
    turnToFragment(from, to, frameID, arguments, false);
  }

  public void turnToFragment(Fragment from, Fragment to, int frameID, Bundle arguments, boolean forceStart) {
    // With no from fragment, arguments are set directly and to is shown without hiding anything.
    // An empty bundle is ignored.
    if (from == null) {
      if (arguments != null) {
        if (!arguments.isEmpty()) {
          to.setArguments(arguments);
        }
      }
      showFragment(frameID, to);
      mCurrentFragment = to;
      return;
    }

    if (fragmentManager == null) {
      fragmentManager = this.getSupportFragmentManager();
    }
    String toNameStr = to.getClass().getName();
    String fromNameStr = from.getClass().getName();

    //目标重复不再进行跳转
    if (!forceStart) {
      // Compared by class name, ignoring case. If from and to are both of class X, nothing happens
      // unless forceStart is true.
      if (fromNameStr.equalsIgnoreCase(toNameStr)) {
        return;
      }
    }

    if (arguments != null) {
      if (!arguments.isEmpty()) {
        // New arguments are merged into any existing Bundle, and keys present in both take the new
        // values.
        if (to.getArguments() == null) {
          to.setArguments(arguments);
        } else {
          to.getArguments().putAll(arguments);
        }
      }
    }
    FragmentTransaction transaction = fragmentManager.beginTransaction();

    if (!to.isAdded()) {
      // The from fragment is hidden, not removed, so it keeps its state and can be shown again
      // later.
      transaction.hide(from).add(frameID, to, toNameStr);
    } else {
      transaction.hide(from).show(to);
    }
    mCurrentFragment = to;
    transaction.commitAllowingStateLoss();
  }
  //fragment相关--------------------

  //显示后台指示信息
  private void showBackgroundNotification() {
    Context context = PbMobileApplication.getInstance().getApplicationContext();
    if (context == null) {
      return;
    }
    String applicationName = context.getString(R.string.IDS_APP_NAME);
    String message = applicationName + "软件正在运行";
    Intent intent = new Intent();
    // Tapping the notification starts the startup activity as a launcher MAIN intent in a new
    // task.
    intent.setClass(context, PbStartupActivity.class);
    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    intent.setAction(Intent.ACTION_MAIN);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
    PendingIntent pi =
        PendingIntent.getActivity(context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT);
    NotificationManager notificationManager = (NotificationManager) context.
        getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager == null) {
      return;
    }

    Notification notification = null;
    // API 26 and later require a channel, so one is fetched or created first.
    if (android.os.Build.VERSION.SDK_INT >= 26) {
      String channelId = getNotificationChannelID(
          context, applicationName, notificationManager);
      notification = new Notification.Builder(context, channelId)
          .setAutoCancel(true)
          .setSmallIcon(R.drawable.pb_icon)
          .setContentIntent(pi)
          .setTicker(message)
          .setContentTitle(message)
          .setContentText("点击返回程序")
          .setShowWhen(true)
          .build();

    } else {
      notification = new Notification.Builder(context)
          .setAutoCancel(true)
          .setSmallIcon(R.drawable.pb_icon)
          .setContentIntent(pi)
          .setTicker(message)
          .setContentTitle(message)
          .setContentText("点击返回程序")
          .setShowWhen(true)
          .build();
    }

    if (notification != null) {
      // Fixed id 10000, shared with cancelAppBackgroundNotification. Posting again replaces the
      // earlier notification.
      notificationManager.notify(10000, notification);
    }
  }

  //后台指示信息取消
  public void cancelAppBackgroundNotification() {
    Context context = PbMobileApplication.getInstance().getApplicationContext();
    if (context == null) {
      return;
    }
    NotificationManager notificationManager = (NotificationManager) context.
        getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager == null) {
      return;
    }
    // Any failure to cancel is swallowed, so a restart never fails because of it.
    try {
      notificationManager.cancel(10000);
    } catch (Exception e) {
      //取消通知失败时忽略
    }
    PbLog.d("Foreground", "cancelAppBackgroundNotification");
  }

  @RequiresApi(api = Build.VERSION_CODES.O)
  public String getNotificationChannelID(
      Context context,
      String appName,
      NotificationManager notificationManager) {
    // Builds the channel once per process. The id is the package name plus ".id", for example
    // "a.b" becomes "a.b.id". The name falls back to the package name plus ".name" when appName is
    // empty, and the sound is set to null.
    if (notificationChannelId == null) {
      String packageName = context.getPackageName();
      String id = packageName + ".id";
      String name;
      if (TextUtils.isEmpty(appName)) {
        name = packageName + ".name";
      } else {
        name = appName;
      }
      NotificationChannel notificationChannel =
          new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
      notificationChannel.setSound(null, null);
      notificationManager.createNotificationChannel(notificationChannel);
      notificationChannelId = id;
    }
    PbLog.d("Foreground", "get channel id:" + notificationChannelId);
    return notificationChannelId;
  }

  public void initStatusBarColors() {
    // Called from onCreate after mSystemBarEngine exists, applying the theme's default bar color.
    setStatusBarColor(
        PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
  }

  public void setStatusBarColor(int color) {
    if (mSystemBarEngine != null) {
      mSystemBarEngine.setStatusBarTintColor(
          color);
    }
  }

  public void onAppRestore() {
    // Finishes every tracked activity, starts the startup page in a new, cleared task, then
    // finishes this one.
    PbActivityStack.getInstance().finishAllActivity();
    Intent intent = new Intent(this, PbStartupActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
    finish();
  }

  public void startBaiduSdk() {
    // Recomputed on each resume. The default title is null unless a subclass overrides
    // getStatisticsTitle.
    pageName = getStatisticsTitle();
    PbBaiduMonitor.switchMonitorPage(true, this, pageName);
  }

  public String getStatisticsTitle() {
    return null;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Reapplies the theme after any configuration change.
    PbThemeManager.getInstance().setTheme();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The post-login suitability checks open their pages for a result from whichever page is on top.
    PbEligibilityManager.getInstance().onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void finish() {
    // Removed from the stack here through remove, as well as through removeActivity in onDestroy.
    PbActivityStack.getInstance().remove(this);
    super.finish();
  }

  /**
   * Stored by setActivityResultCall and cleared in onDestroy.
   */
  public interface ActivityResultCallback {
    void onResult(PbBaseActivity context, int resultCode, int rsIndex, Intent data);
  }
}
