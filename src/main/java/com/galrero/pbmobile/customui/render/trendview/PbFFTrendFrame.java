/*
 * Hosts the trend chart view, plus a switch button in portrait, inside a RelativeLayout, and turns
 * raw touches into chart gestures. onTouch first offers each event to the trend view's check
 * methods. It then runs its own state machine over touchMode (idle, two-finger pinch, long-press
 * crosshair) and passes the remaining events to the GestureDetector, whose listener starts the
 * crosshair, hides it on a tap and reports double taps. Pinches and switch-button clicks reach the
 * page only through callBackListener. The setters pass overlay data sources straight to the trend
 * view, and the drawing-line hooks are empty here so that PbFFTrendDrawingFrame can fill them.
 */
package com.galrero.pbmobile.customui.render.trendview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbImageView;
import com.galrero.pbmobile.customui.PbOnCallBackListener;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.render.IPMagnifierTouchEvent;
import com.galrero.pbmobile.customui.render.IPPopWindow;
import com.galrero.pbmobile.customui.render.IPTouchEvent;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.PbOnStockChange;
import com.galrero.pbmobile.customui.render.PbSwitchStateInterface;
import com.galrero.pbmobile.customui.render.klineview.IPDrawingLineData;
import com.galrero.pbmobile.customui.render.line.view.PbLineDrawImpl;
import com.galrero.pbmobile.stockdetail.PbOptionChangeGestureListener;
import com.galrero.pbmobile.stockdetail.strategy.PbGDSignalInterface;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.pbmobile.stockdetail.util.PbTJDDataInterface;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import android.content.Intent;

import java.io.Serializable;

/**
 * 分时图外框：放分时图，处理长按十字线、双指缩放（增减分时天数）、双击与横竖屏切换按钮，
 * 以及条件单、画线交易、画线等叠加层的数据来源。与 K 线外框 PbFFKLineFrame 同一套用法。
 */
public class PbFFTrendFrame extends FrameLayout implements PbOnThemeChangedListener, View.OnTouchListener,
        PbOnStockChange, PbSwitchStateInterface {

    public PbFFTrendView trendView;
    public IPTrendData trendData;
    public IPPopWindow popWindow;
    public IPTouchEvent touchEvent;
    public PbOnCallBackListener callBackListener;
    public IPMagnifierTouchEvent magnifierEvent;
    public RelativeLayout horizontalLayout;
    public PbImageView mImgSwitch;
    public PbTextView tipView;
    public GestureDetector detector;
    public Activity activity;
    /**
     * 1 双指，2 长按十字线，-1 空闲
     */
    public int touchMode = -1;
    public boolean m_bPortrait;
    /**
     * Set by the pop-window stub; the trend view draws the info itself, so this flag is the whole
     * pop state.
     */
    public boolean popped;
    /**
     * Stays true from the second finger until the last finger lifts, even after touchMode falls
     * back to -1, so contract changes stay blocked and the final ACTION_UP is swallowed.
     */
    public boolean pinching;
    /**
     * Limits each pinch to a single zoom report.
     */
    public boolean pinchReported;
    /**
     * Finger distance when the pinch began; handlePinch compares the current distance against it.
     */
    public float originPinchDistance;

    public PbFFTrendFrame(Context context, IPTrendData data) {
        this(context, data, true);
    }

    public PbFFTrendFrame(Context context, IPTrendData data, boolean isPortrait) {
        super(context);
        m_bPortrait = isPortrait;
        trendData = data;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // touchEvent must exist before initView, because createTrendView hands it to the new trend
        // view.
        touchEvent = createTouchEvent();
        popWindow = createPopWindow();
        detector = new GestureDetector(context, new PbTrendGestureListener());
        initView(context);
        // Being clickable matters: when the listener returns false on a plain down, as the
        // detector usually does, the clickable View still consumes ACTION_DOWN, so the rest of the
        // gesture keeps arriving.
        setTouchEnable(true);
    }

    /**
     * Public factory, so a subclass can supply another trend view; it is called from initView
     * inside the constructor.
     */
    public PbFFTrendView createTrendView(Context context) {
        return new PbFFTrendView(context, trendData, touchEvent);
    }

    public void initView(Context context) {
        trendView = createTrendView(context);
        trendView.setId(R.id.detail_trend_view_id);
        horizontalLayout = new RelativeLayout(context);
        horizontalLayout.addView(trendView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        addView(horizontalLayout);
        // The button is added after the chart so it is drawn above it.
        addSwitchButton();
    }

    private IPTouchEvent createTouchEvent() {
        return new IPTouchEvent() {
            @Override
            public boolean isPopWindowShown() {
                return isInfoPoped();
            }

            @Override
            public boolean isScrollingLeft() {
                return false;
            }

            @Override
            public int getNightMode() {
                return PbFFTrendFrame.this.getNightMode();
            }
        };
    }

    /**
     * 分时图的信息画在图内（信息行与十字线），这里只记下是否弹出
     */
    private IPPopWindow createPopWindow() {
        return new IPPopWindow() {
            @Override
            public void popWindow(Point point, PbStockRecord stockRecord, Object... object) {
                popped = true;
            }

            @Override
            public void dismiss() {
                popped = false;
                // Redraws so the in-chart crosshair and info line disappear.
                trendView.invalidate();
            }

            @Override
            public boolean isPopped() {
                return popped;
            }

            @Override
            public int getX() {
                return 0;
            }

            @Override
            public int getPopInfoWidth() {
                return 0;
            }
        };
    }

    public boolean needSwitchButton() {
        return m_bPortrait;
    }

    public void addSwitchButton() {
        // Only portrait frames get the button, and its click goes to callBackListener.
        if (!needSwitchButton()) {
            return;
        }
        mImgSwitch = new PbImageView(getContext());
        mImgSwitch.setImageResource("pb_detail_switch_land");
        mImgSwitch.setId(R.id.trend_switch_btn);
        int padding = PbViewTools.dip2px(getContext(), 4);
        mImgSwitch.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Places the button in the bottom-right corner, raised 40 dp above the bottom edge.
        lp.bottomMargin = PbViewTools.dip2px(getContext(), 40);
        horizontalLayout.addView(mImgSwitch, lp);
        mImgSwitch.setOnClickListener(view -> {
            if (callBackListener != null) {
                callBackListener.callbackSwitchClick();
            }
        });
    }

    /**
     * 交易页上的提示：点它进入该合约的行情详情
     */
    public void setTipViewVisible(boolean visible) {
        // The tip is created on the first request to show it; hiding it before then creates
        // nothing.
        if (tipView == null) {
            if (!visible) {
                return;
            }
            tipView = new PbTextView(getContext());
            tipView.setText(R.string.IDS_Trend_GoDetail);
            tipView.setTextSize(11);
            tipView.setPbTextColor("c_21_1");
            tipView.setBgColor("c_24_12");
            int padding = PbViewTools.dip2px(getContext(), 4);
            tipView.setPadding(padding, padding / 2, padding, padding / 2);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_END);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            tipView.setGravity(Gravity.CENTER);
            horizontalLayout.addView(tipView, lp);
            tipView.setOnClickListener(v -> goDetailPage());
        }
        // GONE rather than INVISIBLE, so the hidden tip takes no layout space.
        tipView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void goDetailPage() {
        PbStockRecord stock = trendData == null ? null : trendData.getStockRecord();
        // An explicitly set activity is used first, then the one the data source offers; without a
        // stock record or an activity, nothing opens.
        Activity context = activity != null ? activity : (trendData == null ? null : trendData.getActivityContext());
        if (stock == null || context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("market", stock.MarketID);
        intent.putExtra("code", stock.ContractID);
        intent.putExtra("groupflag", stock.GroupFlag);
        PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, context, intent, false));
    }

    public void setTouchEnable(boolean enable) {
        setClickable(enable);
        setOnTouchListener(enable ? this : null);
    }

    public void setOnCallBackListener(PbOnCallBackListener listener) {
        callBackListener = listener;
        if (listener != null) {
            // The trend view holds the night mode, copied from the listener when it is set;
            // getNightMode and the touch event read it back from there.
            trendView.nightMode = listener.getNightMode();
        }
    }

    public int getNightMode() {
        return trendView.nightMode;
    }

    public void setActivityContext(Activity activity) {
        this.activity = activity;
    }

    public void updateData() {
        trendView.updateData();
    }

    public void updateAllView() {
        trendView.updateData();
        // If the crosshair is shown, it is placed again at the x of the current index and at the
        // last crossY, so it follows the new data.
        if (isInfoPoped()) {
            trendView.updatePopWindow(false, trendView.getCordiXFromIndex(trendView.m_iIndex), trendView.crossY, popWindow);
        }
    }

    public void inValidateAllViews() {
        trendView.invalidate();
    }

    public void invalidateEntrustLine() {
        inValidateAllViews();
    }

    /**
     * 换合约时丢掉十字线与缓存的画面，按新合约重画
     */
    @Override
    public void onStockChange() {
        // Order matters: the crosshair is removed first, then the view drops its per-contract
        // state and parameters, and only then loads the new contract's data.
        exitLongPressMode();
        trendView.onStockChanged();
        trendView.resetParam();
        trendView.updateData();
    }

    public void clearTrendCache() {
        // Clearing both saved-canvas flags makes the next draw render afresh instead of reusing a
        // cached image.
        trendView.saveCanvas = trendView.canvasSaved = false;
        trendView.resetParam();
        trendView.updateData();
    }

    @Override
    public void onThemeChanged() {
        trendView.onThemeChanged();
        if (tipView != null) {
            // The tip colours are theme keys, so they are set again to pick up the new theme.
            tipView.setPbTextColor("c_21_1");
            tipView.setBgColor("c_24_12");
        }
    }

    public void setInjectorForTJD(PbTJDDataInterface tjdDataInterface) {
        trendView.setDataInjectorForTJD(tjdDataInterface);
    }

    public void setSignals(PbGDSignalInterface signalInterface) {
        trendView.setSignalData(signalInterface);
    }

    public void setLineTradeSource(PbLineTradeDataInjector lineTradeDataInjector) {
        trendView.setIpLineTrade(lineTradeDataInjector);
    }

    public void setDrawLines(IPDrawingLineData drawingLineData) {
        trendView.setDrawLineItems(drawingLineData);
    }

    public void setMagnifierTouchEvent(IPMagnifierTouchEvent magnifierEvent) {
        this.magnifierEvent = magnifierEvent;
    }

    /**
     * No-op hooks for a frame without line drawing; PbFFTrendDrawingFrame overrides them.
     */
    public void addDrawingView(PbLineDrawImpl drawImpl, int cycle) {
    }

    public void removeDrawingView(PbLineDrawImpl drawImpl) {
    }

    public boolean isDrawingLine() {
        return false;
    }

    public void onActionUp() {
    }

    public float[] getPriceRange() {
        return trendView.getPriceRange();
    }

    public void onRightViewOpen(boolean open) {
        trendView.clearRightMargin(open);
    }

    public void resetSubViewShowOfLand(boolean show) {
        trendView.resetLandSubViewShow(show);
    }

    public boolean isInfoPoped() {
        return popWindow != null && popWindow.isPopped();
    }

    public boolean isInLongPressMode() {
        return touchMode == 2;
    }

    /**
     * Blocks contract switching while the crosshair is up or a pinch is unfinished; pinching stays
     * set until the last finger lifts.
     */
    public boolean disableContractChange() {
        return isInLongPressMode() || pinching;
    }

    /**
     * Always returns true, so onSingleTapConfirmed can report the tap as consumed.
     */
    public boolean exitLongPressMode() {
        if (isInfoPoped()) {
            popWindow.dismiss();
        }
        touchMode = -1;
        trendView.invalidate();
        return true;
    }

    public void onVolumeDown() {
        // The volume keys step the crosshair's record index by -1 or +1.
        trendView.moveIndex(-1, popWindow);
    }

    public void onVolumeUp() {
        trendView.moveIndex(1, popWindow);
    }

    public void onMoveLine(float x, float y) {
        trendView.onMoveLine(x, y, popWindow);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The trend view gets first claim on each event; when it takes one, the frame's
                // own handling and the gesture detector are skipped for that event.
                if (trendView.checkDown(event, magnifierEvent)) {
                    return true;
                }
                // A new touch while the crosshair is shown moves the crosshair to the touch point.
                if (isInLongPressMode()) {
                    onMoveLine(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (trendView.checkMove(event, magnifierEvent)) {
                    // Stops a parent from intercepting the drag that the trend view has claimed.
                    requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                // A pinch needs two pointers; with only one left, the move goes to the crosshair
                // branch or to the detector.
                if (touchMode == 1 && event.getPointerCount() > 1) {
                    handlePinch(event);
                    return true;
                } else if (isInLongPressMode()) {
                    requestDisallowInterceptTouchEvent(true);
                    onMoveLine(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (trendView.checkPointDown(event)) {
                    return true;
                }
                // A second finger starts a pinch unless the crosshair is up, and the callback is
                // told the pinch began, with a null direction.
                if (!isInLongPressMode() && event.getPointerCount() > 1) {
                    touchMode = 1;
                    pinching = true;
                    pinchReported = false;
                    originPinchDistance = getPinchDistance(event);
                    if (callBackListener != null) {
                        callBackListener.pinchGestureCallBack(true, null);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (trendView.checkPointUp(event)) {
                    return true;
                }
                // Lifting one finger ends touchMode 1 but leaves pinching set until ACTION_UP.
                if (touchMode == 1) {
                    touchMode = -1;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The last finger of a pinch is consumed here, so it never reaches onActionUp or
                // the detector.
                if (pinching) {
                    pinching = false;
                    touchMode = -1;
                    return true;
                }
                if (trendView.checkUp(event, magnifierEvent)) {
                    return true;
                }
                // A plain finger-up is passed to onActionUp, which the drawing frame forwards to
                // its line layer.
                onActionUp();
                break;
            default:
                break;
        }
        return detector.onTouchEvent(event);
    }

    /**
     * 每次双指只报一次方向：手指合拢（zoomIn）多看一天，张开少看一天
     */
    private void handlePinch(MotionEvent event) {
        requestDisallowInterceptTouchEvent(true);
        float diff = getPinchDistance(event) - originPinchDistance;
        // Example: fingers start 300 px apart and move to 240 px apart, so diff is -60; once its
        // size reaches getPinDistance the callback gets true (fingers closer), and nothing more is
        // reported until the next pinch.
        if (pinchReported || Math.abs(diff) < PbFFConstants.getPinDistance(getContext())) {
            return;
        }
        pinchReported = true;
        if (callBackListener != null) {
            callBackListener.pinchGestureCallBack(false, diff < 0);
        }
    }

    private float getPinchDistance(MotionEvent event) {
        // Uses only pointers 0 and 1; both callers first check that more than one pointer is down.
        return PbViewTools.getDistanceOf2p(new PointF(event.getX(0), event.getY(0)), new PointF(event.getX(1), event.getY(1)));
    }

    public class PbTrendGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false from onDown leaves consuming the down event to the clickable frame.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // No crosshair appears while lines are being edited or during a pinch, and crosshair
            // mode starts only if the trend view could place the crosshair.
            if (isDrawingLine() || touchMode == 1) {
                return;
            }
            if (trendView.onMoveLine(e.getX(), e.getY(), popWindow)) {
                touchMode = 2;
                requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (isInLongPressMode()) {
                // A single tap while the crosshair is up hides it and consumes the tap.
                return exitLongPressMode();
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap always clears the crosshair before the page is told.
            exitLongPressMode();
            if (callBackListener != null) {
                callBackListener.callbackDoubleClick();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Horizontal scrolls are consumed only in crosshair mode; vertical scrolls, and
            // scrolls while idle, go unclaimed.
            return !PbOptionChangeGestureListener.isVerticalScroll(e1, e2, distanceX, distanceY) && isInLongPressMode();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Hides the crosshair so that a reattached frame starts idle.
        exitLongPressMode();
        super.onDetachedFromWindow();
    }

    // 横竖屏切换时带上十字线位置
    @Override
    public String getBundleKey() {
        return "PbFFTrendFrame";
    }

    @Override
    public Serializable getSwitchState() {
        // The crosshair's data index is carried across a rotation; -1 means no crosshair was
        // shown.
        return isInfoPoped() ? trendView.m_iIndex : -1;
    }

    @Override
    public Serializable onSwitchOver(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Serializable state = bundle.getSerializable(getBundleKey());
        // Only a non-negative Integer restores the crosshair; a null bundle or a missing key
        // returns without doing anything.
        if (state instanceof Integer && (Integer) state >= 0) {
            int index = (Integer) state;
            // 等新方向的布局与数据到了再放回十字线
            post(() -> {
                trendView.m_iIndex = index;
                // The crosshair is put back at the mid-line y, and long-press mode resumes only if
                // placing it succeeded.
                if (trendView.updatePopWindow(false, trendView.getCordiXFromIndex(index), trendView.mLineMidY, popWindow)) {
                    touchMode = 2;
                }
            });
        }
        return state;
    }
}
