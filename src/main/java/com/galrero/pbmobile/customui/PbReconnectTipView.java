/*
 * Shows a full-width connection-status banner as an application window at x 0, with separate
 * network, hq and jy lines and a close button. The setters decide which lines are visible: a
 * network message hides the hq and jy lines, an hq message hides the network line, and the jy line
 * appears only while the network line is hidden. show() recomputes y from the visible lines, the
 * orientation and any y saved in PbNetReconnectManager. It then updates the window if it is
 * attached, or adds it if some text is set. The close button hands off to the manager, which
 * destroys this banner and shows the floating move view.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.notchutils.SizeUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 重连提示视图
 * 显示网络、行情、交易的连接状态，点击关闭后显示重连移动视图
 */
public class PbReconnectTipView extends RelativeLayout implements View.OnClickListener, PbOnThemeChangedListener { 
    /**
     * Activity对象
     */
    public Activity activity;
    /**
     * 窗口管理对象
     */
    public WindowManager windowManager;
    /**
     * 悬浮窗显示位置信息，重点关注x，y
     */
    public WindowManager.LayoutParams layoutParams;
    /**
     * 此悬浮窗的内容视图
     */
    public View rootView;
    /**
     * 根布局
     */
    public PbRelativeLayout rootLayout;
    /**
     * 重连logo图标
     */
    public PbImageView reconnectIcon;
    /**
     * 网络、行情、交易，当前连接断网状态详情
     */
    public PbLinearlayout stateLayout;
    /**
     * 网络状态文本
     */
    public PbTextView netStateText;
    /**
     * 交易状态文本
     */
    public PbTextView jyStateText;
    /**
     * 行情状态文本
     */
    public PbTextView hqStateText;
    /**
     * 关闭按钮
     */
    public PbImageView closeIcon;
    /**
     * 屏幕宽高
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * 悬浮窗初始化位置坐标位置信息，超出范围处理
     */
    public int startX, startY;

    public PbThemeChangeReceiver themeReceiver;

    public PbReconnectTipView(Activity activity) {
        super(activity);
        this.activity = activity;
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = PbViewTools.getScreenSize(activity).widthPixels;
        screenHeight = PbViewTools.getScreenSize(activity).heightPixels;
        initLayoutParam();
        rootView = LayoutInflater.from(activity).inflate(R.layout.pb_reconnect_tip_view, null);
        rootLayout = (PbRelativeLayout) rootView.findViewById(R.id.rl_reconnect_state);
        //Logo图标
        reconnectIcon = (PbImageView) rootView.findViewById(R.id.reconnect_icon);
        //状态文本容器
        stateLayout = (PbLinearlayout) rootView.findViewById(R.id.pb_reconnect_state);
        //sdk网络状态文本
        netStateText = (PbTextView) rootView.findViewById(R.id.tv_net_connect_state);
        //sdk交易状态文本
        jyStateText = (PbTextView) rootView.findViewById(R.id.tv_jy_connect_state);
        //sdk行情状态文本
        hqStateText = (PbTextView) rootView.findViewById(R.id.tv_hq_connect_state);
        // Texts are cleared and hidden before the view is added, so show() does not attach the
        // window until a setter has supplied a message.
        clearStateTexts();
        closeIcon = (PbImageView) rootView.findViewById(R.id.close_icon);
        closeIcon.setOnClickListener(this);
        // Measuring with UNSPECIFIED gives the content measured sizes before the window is
        // attached.
        rootView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        addView(rootView);
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_reconnect_state, "c_22_22");
        registerThemeReceiver();
    }

    /**
     * 关闭按钮点击，传递PbNetReconnectManager，处理连接状态
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_icon:
                // The rootView check makes destroyTipView run only once for this banner;
                // showMoveView runs on every click.
                if (rootView != null) {
                    PbNetReconnectManager.getInstance().destroyTipView();
                    rootView = null;
                }
                PbNetReconnectManager.getInstance().showMoveView();
                break;
        }
    }

    @Override
    public void onThemeChanged() {
        // Before rootLayout exists there is nothing to re-theme. After that, the whole banner
        // subtree is re-themed and the background colour is set again.
        if (rootLayout == null) {
            return;
        }

        PbViewTools.traversalViewTheme(rootLayout);

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_reconnect_state, "c_22_22");
    }

    public void setHQText(String content) {
        // A non-empty hq message replaces the network line; an empty one hides only the hq line.
        // content must not be null, since equals is called on it.
        if (!content.equals("")) {
            netStateText.setVisibility(View.GONE);
            hqStateText.setVisibility(View.VISIBLE);
            hqStateText.setText(content);
        } else {
            hqStateText.setVisibility(View.GONE);
        }
    }

    public void setJYText(String content) {
        // The jy line shows only when its message is non-empty and the network line is already
        // hidden, so setNetText has to run first. For example, while a network message is showing,
        // a jy message stays hidden.
        if (!content.equals("") && netStateText.getVisibility() == View.GONE) {
            jyStateText.setVisibility(View.VISIBLE);
            jyStateText.setText(content);
        } else {
            jyStateText.setVisibility(View.GONE);
        }
    }

    public void setNetText(String content) {
        // A non-empty network message takes over the banner by hiding the hq and jy lines; an
        // empty one hides only the network line and leaves the others as they were.
        if (!content.equals("")) {
            hqStateText.setVisibility(View.GONE);
            jyStateText.setVisibility(View.GONE);
            netStateText.setVisibility(View.VISIBLE);
            netStateText.setText(content);
        } else {
            netStateText.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化 view 的 LayoutParam
     */
    private void initLayoutParam() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        // The width is the full screen width at creation; switchOrientation resets it after a
        // rotation.
        layoutParams.width = PbViewTools.getScreenSize(activity).widthPixels;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * API >= 14
     */
    public boolean SupportAndroidVersion() {
        boolean bResult = false;
        final int SDK_INT = android.os.Build.VERSION.SDK_INT;
        if (SDK_INT >= 14) {
            bResult = true;
        }
        return bResult;
    }

    private void registerThemeReceiver() {
        themeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(activity).registerReceiver(themeReceiver, filter);
    }

    private void clearStateTexts() {
        netStateText.setText("");
        hqStateText.setText("");
        jyStateText.setText("");
        netStateText.setVisibility(View.GONE);
        hqStateText.setVisibility(View.GONE);
        jyStateText.setVisibility(View.GONE);
    }

    private void unregisterThemeReceiver() {
        if (activity != null && themeReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(themeReceiver);
            themeReceiver = null;
        }
    }

    private void getStartPosition() {
        try {
            // The banner always starts at x 0. stateLayout is measured first because its height is
            // needed when both the hq and jy lines are visible: the default y is then raised by
            // half that height, e.g. a 200 px state area lifts it 100 px. Otherwise y is screen
            // height minus the orientation's bottom-bar height and the status-bar height.
            startX = 0;
            stateLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (screenWidth < screenHeight) {
                //行情和交易状态均显示时
                if (hqStateText.getVisibility() == View.VISIBLE && jyStateText.getVisibility() == View.VISIBLE) {
                    // 底部（屏幕高-底部栏高）- 状态区高度的一半
                    startY = screenHeight - activity.getResources().getDimensionPixelSize(R.dimen.pb_public_qh_detail_bottom_height) - SizeUtils.getStatusBarHeight(activity) - stateLayout.getMeasuredHeight() / 2;
                } else {
                    // 底部（屏幕高-底部栏高）
                    startY = screenHeight - activity.getResources().getDimensionPixelSize(R.dimen.pb_public_qh_detail_bottom_height) - SizeUtils.getStatusBarHeight(activity);
                }
            } else {
                //行情和交易状态均显示时
                if (hqStateText.getVisibility() == View.VISIBLE && jyStateText.getVisibility() == View.VISIBLE) {
                    // 底部（屏幕高-底部栏高）- 状态区高度的一半
                    startY = screenHeight - activity.getResources().getDimensionPixelSize(R.dimen.pb_hq_landscape_bottom_height) - SizeUtils.getStatusBarHeight(activity) - stateLayout.getMeasuredHeight() / 2;
                } else {
                    // 底部（屏幕高-底部栏高）
                    startY = screenHeight - activity.getResources().getDimensionPixelSize(R.dimen.pb_hq_landscape_bottom_height) - SizeUtils.getStatusBarHeight(activity);
                }
            }
            //移动过位置显示上次悬浮窗的位置
            int float_location_y = PbNetReconnectManager.getInstance().float_location_y; //拖拽保存的距离Y 坐标
            //横屏
            if (screenWidth > screenHeight) {
                // A y shared with the floating icon (not -1) overrides the default; in landscape
                // this happens only if that y lies above the screen height.
                if (float_location_y != -1 && float_location_y < screenHeight) {
                    startY = float_location_y;
                }
            } else {
                if (float_location_y != -1) {
                    startY = float_location_y;
                }
            }
        } catch (Exception e) {
            // An exception such as a missing resource is printed, and startY keeps whatever it
            // held before.
            e.printStackTrace();
        }
    }

    /**
     * 销毁视图
     */
    public void destroy() {
        // 注销主题改变的广播
        unregisterThemeReceiver();
        // Receiver removal needs activity, so it runs before activity is cleared; the window is
        // removed only while attached.
        if (isShown()) {
            if (windowManager != null) {
                windowManager.removeViewImmediate(this);
            }
        }
        activity = null;
    }

    /**
     * 显示
     */
    public void show() {
        if (SupportAndroidVersion()) {
            // Position is recomputed on every call, so a change in the visible lines moves the
            // banner. If the banner is already attached only its layout is updated; otherwise the
            // window is added only when at least one text differs from "".
            getStartPosition();
            layoutParams.x = startX;
            layoutParams.y = startY;
            if (isShown()) {
                windowManager.updateViewLayout(this, layoutParams);
            } else {
                if (windowManager != null && !(netStateText.getText().equals("") && hqStateText.getText().equals("") && jyStateText.getText().equals(""))) {
                    windowManager.addView(this, layoutParams);
                }
            }
        }
    }

    public void switchOrientation() {
        screenWidth = PbViewTools.getScreenSize(activity).widthPixels;
        screenHeight = PbViewTools.getScreenSize(activity).heightPixels;

        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape, y is reset only when it now lies off the bottom, using the same
            // half-state-height rule as getStartPosition; in portrait, getStartPosition recomputes
            // y, including any saved value.
            if (layoutParams.y >= screenHeight) {
                //行情和交易状态均显示时
                if (hqStateText.getVisibility() == View.VISIBLE && jyStateText.getVisibility() == View.VISIBLE) {
                    layoutParams.y = screenHeight - activity.getResources().getDimensionPixelSize(R.dimen.pb_hq_landscape_bottom_height) - SizeUtils.getStatusBarHeight(activity) - stateLayout.getMeasuredHeight() / 2;
                } else {
                    layoutParams.y = screenHeight - activity.getResources().getDimensionPixelSize(R.dimen.pb_hq_landscape_bottom_height) - SizeUtils.getStatusBarHeight(activity);
                }
            }
        } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            getStartPosition();
            layoutParams.y = startY;
        }
        // After rotation the banner again spans the new full width from x 0, and the window is
        // updated only if it is attached.
        layoutParams.x = 0;
        layoutParams.width = screenWidth;

        if (isShown()) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }
}
