/*
 * Shows a small draggable reconnect icon as an application window over the activity, created
 * through the activity's WindowManager and attached by show(). The constructor reads the screen
 * size, builds the window LayoutParams and picks a start position from defaults or from the x/y
 * saved in PbNetReconnectManager. It then inflates the icon, whose rounded background depends on
 * whether the window sits at x == 0. onTouch moves the window while dragging; on release it either
 * snaps the window to the left or right edge and saves the position back to the manager, or treats
 * the gesture as a tap that closes this view through the manager and asks it to reprocess the
 * connection status. A local theme broadcast re-colours the icon, switchOrientation re-fits it
 * after a rotation, and destroy() unregisters the receiver and removes the window.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.notchutils.SizeUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.lang.reflect.Method;

/**
 *    重连提示移动视图
 * 应用场景：
 * 上一页面用户手动点击关闭图标@重连提示视图，显示重连移动视图
 * 用户重新点击查看连接状态
 */
public class PbReconnectTipMoveView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, PbOnThemeChangedListener { 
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
    public View contentView;
    /**
     * 悬浮窗图标主题可识别背景View，（java代码修改）
     */
    public FrameLayout reconnectFrame;
    /**
     * 悬浮窗图标，可点击，触摸域
     */
    public PbImageView iconView;
    /**
     * 屏幕宽，高
     */
    public int screenWidth, screenHeight;
    /**
     * 主题改变监听接收广播
     */
    public PbThemeChangeReceiver themeReceiver;

    /**
     * Gesture state used by the touch handler: isTouching is set on DOWN and is required by MOVE
     * and UP, isLongPress is set once the finger has been down for 1000 ms, and isDragging is set
     * once a drag starts. All three are cleared on UP or CANCEL.
     */
    public volatile boolean isLongPress, isDragging, isTouching;
    /**
     * 手指抬起时刻，处悬浮窗所在指定视图坐标位置信息
     */
    public int[] screenLocation = new int[2];
    /**
     * 悬浮窗初始化位置坐标位置信息，超出范围处理
     */
    public int startX, startY;
    /**
     * Finger position from the latest MOVE, with the status-bar height taken off Y. Both start at
     * 0 and are never reset after a gesture; the tap test on UP reads them.
     */
    public float rawX, rawY;
    /**
     * 处悬浮窗所在指定视图坐标位置信息， 与触摸偏移量
     */
    public float touchOffsetX, touchOffsetY, downRawX, downRawY, upRawX, upRawY;
    /**
     * 悬浮窗默认宽高
     */
    public int densityIconSize;

    /**
     * 悬浮窗停靠左右
     */
    public static final int LEFT_SIDE = 0;
    public static final int RIGHT_SIDE = 1;

    /**
     * Order matters here: layoutParams must exist and hold the start x before inflateView runs,
     * because inflateView reads layoutParams.x to choose which side of the icon background is
     * rounded.
     */
    public PbReconnectTipMoveView(Activity activity) {
        super(activity);
        this.activity = activity;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int densityDpi = metrics.densityDpi;
        // Buckets the display density into a fixed size, e.g. 320 dpi gives 96.
        densityIconSize = getIconSizeForDensity(densityDpi);
        screenWidth = PbViewTools.getScreenSize(activity).widthPixels;
        screenHeight = PbViewTools.getScreenSize(activity).heightPixels;
        initLayoutParams();
        getStartPosition();
        layoutParams.x = startX;
        layoutParams.y = startY;
        addView(inflateView(activity));
        registerThemeReceiver();
    }

    /**
     * True once the gap between the gesture's down time and the current event time reaches the
     * timeout, e.g. down at 5000 ms and a MOVE at 6000 ms with 1000 passed in gives true.
     */
    private boolean isLongPressTimeout(long downTime, long keyDownTime, long timeoutDuration) {
        return keyDownTime - downTime >= timeoutDuration;
    }

    /**
     * 初始化 view 的 LayoutParams
     */
    protected void initLayoutParams() {
        // An ordinary application window, placed by absolute x/y from the top-left corner and
        // sized to its content. FLAG_NOT_TOUCH_MODAL lets touches outside the icon reach the
        // activity behind it, and FLAG_NOT_FOCUSABLE keeps key input in the activity.
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    private View inflateView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.pb_reconnect_tip_move_view, null);
        reconnectFrame = (FrameLayout) contentView.findViewById(R.id.rl_reconnect_state_move);
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_reconnect_state_move, "c_22_22");
        iconView = (PbImageView) contentView.findViewById(R.id.reconnect_icon_move);
        iconView.setOnClickListener(this);
        iconView.setOnTouchListener(this);
        // The two radius arrays are mirror images of each other: x == 0 is taken as docked left,
        // and any other x as docked right.
        if(layoutParams.x == 0) {
            reconnectFrame.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(new float[] {0,0,PbViewTools.dip2px(40),PbViewTools.dip2px(40),PbViewTools.dip2px(40),PbViewTools.dip2px(40),0,0}, 0, "c_22_22","c_22_22"));
        } else {
            reconnectFrame.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(new float[] {PbViewTools.dip2px(40),PbViewTools.dip2px(40),0,0,0,0,PbViewTools.dip2px(40),PbViewTools.dip2px(40)}, 0, "c_22_22","c_22_22"));
        }

        // Measuring with UNSPECIFIED gives the icon measured sizes before the window is attached;
        // onTouch uses the icon's measured width and height for its drag threshold and its snap
        // test.
        contentView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return contentView;
    }

    /**
     * API >= 14
     */
    public boolean SupportAndroidVersion() {
        // Returns true on API level 14 or later; show() adds the window only when this holds.
        boolean bResult = false;
        final int SDK_INT = android.os.Build.VERSION.SDK_INT;
        if (SDK_INT >= 14) {
            bResult = true;
        }
        return bResult;
    }

    /**
     * PbThemeChangeReceiver gets this view as its listener, so the app's local theme-change action
     * ends up in onThemeChanged.
     */
    private void registerThemeReceiver() {
        themeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(activity).registerReceiver(themeReceiver, filter);
    }

    private void unregisterThemeReceiver() {
        if (activity != null && themeReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(themeReceiver);
            themeReceiver = null;
        }
    }

    /**
     * 显示
     */
    public void show() {
        if (SupportAndroidVersion()) {
            // isShown is true only while the view is attached and visible, so a repeated call does
            // not add the same view to the window manager twice.
            if (isShown()) {
                return;
            }
            if (windowManager != null) {
                windowManager.addView(this, layoutParams);
            }
        }

    }

    /**
     * Docks the window against one edge. LEFT_SIDE puts x at 0; RIGHT_SIDE puts it at screen width
     * minus the tip width dimension, e.g. 1080 - 150 = 930 with a 150 px tip width. y is kept from
     * the drag, and any other side value leaves x unchanged.
     */
    private void moveToSide(int side) {
        switch (side) {
            case LEFT_SIDE:
                layoutParams.x = 0;
                break;
            case RIGHT_SIDE:
                layoutParams.x = screenWidth - activity.getResources().getDimensionPixelSize(R.dimen.pb_move_tip_view_width);
                break;
        }
        //手指抬起更新悬浮窗坐标位置，并保存x，y
        windowManager.updateViewLayout(this, layoutParams);
        // Saving x and y in the shared manager lets the next instance, through getStartPosition,
        // reappear where this one was dropped.
        PbNetReconnectManager.getInstance().float_location_x = layoutParams.x;
        PbNetReconnectManager.getInstance().float_location_y = layoutParams.y;
    }

    /**
     * Uses the standard density buckets: up to 120 dpi gives 36, up to 160 gives 48, up to 240
     * gives 72, up to 320 gives 96, and anything higher gives 108, e.g. 480 dpi falls through to
     * 108.
     */
    private int getIconSizeForDensity(int densityDpi) {
        if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
            return 36;
        } else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return 48;
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            return 72;
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            return 96;
        } else {
            return 108;
        }
    }

    /**
     * Reads the full display height through Display.getRealMetrics, called by reflection, which
     * does not subtract system bars such as the navigation bar. If the lookup or the call throws,
     * the stack trace is printed and 0 is returned.
     */
    public static int getHasVirtualHight(Activity activity) {
        int dpi = 0;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            dpi = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }

    /**
     * Same as getHasVirtualHight but returns the real display width, again 0 on failure.
     */
    public static int getHasVirtualWidth(Activity activity) {
        int dpi = 0;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            dpi = dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }

    /**
     * The default start is the right edge. Its y is screen height minus the bottom-bar height for
     * the current orientation, the status-bar height and a 15-padding dimension. A saved
     * coordinate of -1 in the manager means nothing has been saved yet.
     */
    private void getStartPosition() {
        try {
            // 悬浮窗起始位置
            startX = screenWidth - activity.getResources().getDimensionPixelSize(R.dimen.pb_move_tip_view_width);
            //竖屏
            if (screenWidth < screenHeight) {
                // 底部（屏幕高-底部栏高）
                startY = screenHeight - activity.getResources().getDimensionPixelSize(R.dimen.pb_public_qh_detail_bottom_height) - SizeUtils.getStatusBarHeight(activity) - activity.getResources().getDimensionPixelSize(R.dimen.pb_hq_padding15);
            } else {
                // 底部（屏幕高-底部栏高）
                startY = screenHeight - activity.getResources().getDimensionPixelSize(R.dimen.pb_hq_landscape_bottom_height) - SizeUtils.getStatusBarHeight(activity) - activity.getResources().getDimensionPixelSize(R.dimen.pb_hq_padding15);
            }
            //移动过位置显示上次悬浮窗的位置
            int float_location_x = PbNetReconnectManager.getInstance().float_location_x; //拖拽保存的距离X 坐标
            int float_location_y = PbNetReconnectManager.getInstance().float_location_y; //拖拽保存的距离Y 坐标
            //横屏
            if (screenWidth > screenHeight) {
                // In landscape, a saved x strictly between 0 and the screen width is pushed to the
                // right edge, so only 0 keeps the icon on the left. A saved y is used only if it
                // lies above the screen height, e.g. y 1500 on a 1080-high landscape screen is
                // ignored.
                if (float_location_x != -1) {
                    if (float_location_x > 0 && float_location_x < screenWidth) {
                        float_location_x = screenWidth - activity.getResources().getDimensionPixelSize(R.dimen.pb_move_tip_view_width);
                    }
                    startX = float_location_x;
                }
                if (float_location_y != -1 && float_location_y < screenHeight) {
                    startY = float_location_y;
                }
            } else {
                if (float_location_x != -1) {
                    // In portrait, the saved x is capped at the right-edge position, e.g. a saved
                    // 1900 from a landscape width becomes 1080 minus the tip width on a 1080-wide
                    // screen; the saved y is taken as it is.
                    startX = Math.min(float_location_x, screenWidth - activity.getResources().getDimensionPixelSize(R.dimen.pb_move_tip_view_width));
                }
                if (float_location_y != -1) {
                    startY = float_location_y;
                }
            }
        } catch (Exception e) {
            // An exception such as a missing resource is printed and leaves startX/startY at
            // whatever was set before it was thrown.
            e.printStackTrace();
        }
    }

    /**
     * Unregistering comes first because it needs activity; once activity is null, a later call
     * does nothing for the receiver. The window is removed only while attached, since removing an
     * unattached view throws.
     */
    public void destroy() {
        // 注销主题改变的广播
        unregisterThemeReceiver();
        if (isShown()) {
            if (windowManager != null) {
                windowManager.removeViewImmediate(this);
            }
        }
        activity = null;
    }

    @Override
    public void onClick(View v) {
        // A click on the icon closes this floating view through the manager, sets the manager's
        // isShowView to "openView" and calls processHqConnectStatus, the same steps onTouch takes
        // for a tap.
        switch (v.getId()) {
            case R.id.reconnect_icon_move:
                if (contentView != null) {
                    PbNetReconnectManager.getInstance().destroyMoveView();
                    contentView = null;
                }
                PbNetReconnectManager.getInstance().isShowView = "openView";
                PbNetReconnectManager.getInstance().processHqConnectStatus();
                break;
        }
    }

    @Override
    public void onThemeChanged() {
        // Before the frame and layout params exist there is nothing to re-theme. After that, the
        // children are re-themed, the frame colour is set again and the rounded shape is rebuilt
        // for the current dock side, so the drawable picks up the new colours.
        if (reconnectFrame == null || layoutParams == null) {
            return;
        }
        PbViewTools.traversalViewTheme(reconnectFrame);
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_reconnect_state_move, "c_22_22");
        if(layoutParams.x == 0) {
            reconnectFrame.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(new float[] {0,0,PbViewTools.dip2px(40),PbViewTools.dip2px(40),PbViewTools.dip2px(40),PbViewTools.dip2px(40),0,0}, 0, "c_22_22","c_22_22"));
        } else {
            reconnectFrame.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(new float[] {PbViewTools.dip2px(40),PbViewTools.dip2px(40),0,0,0,0,PbViewTools.dip2px(40),PbViewTools.dip2px(40)}, 0, "c_22_22","c_22_22"));
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                isTouching = true;
                // getX/getY give the finger's offset inside the icon; updateDragPosition subtracts
                // it from the raw position so the icon stays under the finger at the same grip
                // point. Raw Y drops the status-bar height so it matches window y.
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY() - SizeUtils.getStatusBarHeight(activity);
                break;
            }
            // 拖动，超出屏幕范围不处理
            case MotionEvent.ACTION_MOVE: {
                rawX = event.getRawX();
                rawY = event.getRawY() - SizeUtils.getStatusBarHeight(activity);
                // A MOVE without a DOWN, or one that would push the icon past the screen width or
                // height, is ignored, and the window keeps its last position.
                if (!isTouching || Math.abs(rawX - touchOffsetX) + activity.getResources().getDimensionPixelSize(R.dimen.pb_move_tip_view_width) > screenWidth
                        || Math.abs(rawY - touchOffsetY) + activity.getResources().getDimensionPixelSize(R.dimen.pb_move_tip_view_width) > screenHeight) {
                    return false;
                }

                // Once set, isLongPress stays true until UP, so the timeout is not checked again
                // during the gesture.
                if (!isLongPress) {
                    isLongPress = isLongPressTimeout(event.getDownTime(), event.getEventTime(), 1000);
                }
                // A drag starts on a long press or once the finger has moved far enough: the x
                // distance plus the y distance from DOWN must reach a third of the icon's measured
                // width plus height. For example, a 120 x 120 icon needs 80 px, so moving 50 right
                // and 40 down (90) starts a drag. After that, isDragging keeps every further MOVE
                // dragging.
                if (isDragging || isLongPress || (Math.abs(rawX - downRawX) + Math.abs(rawY - downRawY)) >= (view.getMeasuredWidth() + view.getMeasuredHeight()) / 3) {


                    isDragging = true;

                    //moving徽标显示
                    ViewGroup.LayoutParams params = reconnectFrame.getLayoutParams();
                    // While dragging, the frame grows to the icon size plus 10dp and gets 50dp
                    // radii on all corners, so it shows as a round badge rather than an edge tab.
                    params.width = iconView.getWidth() + PbViewTools.dip2px(10);
                    params.height = iconView.getHeight() + PbViewTools.dip2px(10);
                    reconnectFrame.setLayoutParams(params);
                    reconnectFrame.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(new float[] {PbViewTools.dip2px(50),PbViewTools.dip2px(50),PbViewTools.dip2px(50),PbViewTools.dip2px(50),PbViewTools.dip2px(50),PbViewTools.dip2px(50),PbViewTools.dip2px(50),PbViewTools.dip2px(50)}, 0, "c_22_22","c_22_22"));

                    updateDragPosition();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!isTouching) {
                    return false;
                }
                upRawX = event.getRawX();
                upRawY = event.getRawY();
                view.getLocationOnScreen(screenLocation);
                //非拖放才执行点击，其余的都是拖放
                //点击事件触发 or 区分手指抬起边界（0，0）
                if (downRawX == rawX && downRawY == rawY || rawX == 0 && rawY == 0) {
                    if (contentView != null) {
                        PbNetReconnectManager.getInstance().destroyMoveView();
                        contentView = null;
                    }
                    PbNetReconnectManager.getInstance().isShowView = "openView";
                    PbNetReconnectManager.getInstance().processHqConnectStatus();

                }
                // 松手吸边
                else if (screenLocation[0] < (screenWidth / 2 - (view.getMeasuredWidth() / 2))) {
                    reconnectFrame.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(new float[] {0,0,PbViewTools.dip2px(40),PbViewTools.dip2px(40),PbViewTools.dip2px(40),PbViewTools.dip2px(40),0,0}, 0, "c_22_22","c_22_22"));
                    moveToSide(LEFT_SIDE);
                } else {
                    reconnectFrame.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(new float[] {PbViewTools.dip2px(40),PbViewTools.dip2px(40),0,0,0,0,PbViewTools.dip2px(40),PbViewTools.dip2px(40)}, 0, "c_22_22","c_22_22"));

                    moveToSide(RIGHT_SIDE);
                }
                if (isDragging) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                // All gesture flags are cleared here so the next DOWN starts with no drag or
                // long-press state.
                isDragging = false;
                isLongPress = false;
                isTouching = false;
                break;
            }
        }

        // Returning false leaves the touch to the clickable icon, which keeps the gesture, so MOVE
        // and UP still arrive and onClick can also fire on a tap; the UP that ends a drag is handed
        // on as CANCEL so no click follows it. The contentView null check makes
        // destroyMoveView run only once.
        return false;
    }

    private void updateDragPosition() {
        // Puts the window's top-left at the finger position minus the grip offset taken on DOWN;
        // rawY already excludes the status bar.
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    public void switchOrientation() {
        // Re-reads the screen size after a rotation, because the docking and clamping below use
        // the new width and height.
        this.screenWidth =PbViewTools.getScreenSize(activity).widthPixels;
        this.screenHeight = PbViewTools.getScreenSize(activity).heightPixels;

        int currentOrientation = getResources().getConfiguration().orientation;
        // In landscape, y is pulled back to the default above the landscape bottom bar only if it
        // now lies off the bottom. In portrait, the start position is recomputed, which also
        // re-applies any saved y.
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (layoutParams.y >= screenHeight) {
                layoutParams.y = screenHeight - activity.getResources().getDimensionPixelSize(R.dimen.pb_hq_landscape_bottom_height) - SizeUtils.getStatusBarHeight(activity) - activity.getResources().getDimensionPixelSize(R.dimen.pb_hq_padding15);
            }
        }//当是竖屏得时候
        else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            getStartPosition();
            layoutParams.y = startY;
        }
        // Any x other than 0 counts as right-docked and moves to the right edge of the new width,
        // and the background is rebuilt for that side.
        if (layoutParams.x != 0) {
            layoutParams.x = (screenWidth - activity.getResources().getDimensionPixelSize(R.dimen.pb_move_tip_view_width));
            reconnectFrame.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(new float[] {PbViewTools.dip2px(40),PbViewTools.dip2px(40),0,0,0,0,PbViewTools.dip2px(40),PbViewTools.dip2px(40)}, 0, "c_22_22","c_22_22"));

        } else {
            reconnectFrame.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(new float[] {0,0,PbViewTools.dip2px(40),PbViewTools.dip2px(40),PbViewTools.dip2px(40),PbViewTools.dip2px(40),0,0}, 0, "c_22_22","c_22_22"));
        }

        // Only x is saved here; y stays as moveToSide last saved it. The layout is updated only
        // while attached, because updateViewLayout needs the view to be in the window manager.
        PbNetReconnectManager.getInstance().float_location_x = layoutParams.x;
        if (isShown()) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }
}
