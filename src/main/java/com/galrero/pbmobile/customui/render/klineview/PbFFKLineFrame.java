/*
 * Hosts a candlestick chart view inside a relative layout and turns raw touch input into chart
 * actions. onTouch first offers each action to the chart view's own check methods, then to a
 * touchMode state machine (idle, pinch, long-press crosshair, scroll), and finally hands the event
 * to a GestureDetector whose listener drives scrolling, fling animation, long press, taps and
 * double tap. The info pop-up, the trend-history callback, lastTouchPoint and the scroll animation
 * are shared by these paths, so exitLongPressMode resets them together. Orientation switches are
 * bridged by saving a KlineState, which the next updateAllView applies once the target candle can
 * be found.
 */
package com.galrero.pbmobile.customui.render.klineview;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoDismissDialog;
import com.galrero.pbmobile.customui.PbImageView;
import com.galrero.pbmobile.customui.PbIndexSelectionPanel;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.render.IPMagnifierTouchEvent;
import com.galrero.pbmobile.customui.render.IPPopWindow;
import com.galrero.pbmobile.customui.render.IPStatisticTouchEvent;
import com.galrero.pbmobile.customui.render.IPTouchEvent;
import com.galrero.pbmobile.customui.render.IPTrendHistoryEvent;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.PbOnStockChange;
import com.galrero.pbmobile.customui.render.PbSwitchStateInterface;
import com.galrero.pbmobile.customui.render.index.IPAbsIndexData;
import com.galrero.pbmobile.customui.render.line.view.PbLineDrawImpl;
import com.galrero.pbmobile.customui.render.line.view.PbStatisticImpl;
import com.galrero.pbmobile.stockdetail.PbOptionChangeGestureListener;
import com.galrero.pbmobile.stockdetail.strategy.PbGDSignalInterface;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.pbmobile.stockdetail.util.PbScrollAnimation;
import com.galrero.pbmobile.stockdetail.util.PbTJDDataInterface;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The constructor registers the frame as its own OnTouchListener, so touches delivered to this
 * view pass through onTouch before its default handling runs.
 */
public class PbFFKLineFrame extends FrameLayout implements PbOnThemeChangedListener, View.OnTouchListener, PbOnStockChange
    , PbSwitchStateInterface {
    public static final String TAG = PbFFKLineFrame.class.getSimpleName();
    public PbFFKLineView klineView;
    public IPPopWindow popWindow;

    public IPKlineData klineData;
    /**
     * Reads go through isZoomMode (value 1) and isInLongPressMode (value 2); a plain finger-down
     * sets 3 so that onScroll and onFling treat the gesture as a drag.
     */
    public int touchMode;// 1为双指操作，2为长按，3为滑动，-1为空闲态
    public RelativeLayout horizontalLayout;
    public float baseStepDistance;// 双指操作初始时,屏幕上K线所占宽度
    public float originPinchDistance;// 双指操作，双指间的距离(操作前)
    public float currentPinchDistance;// 双指操作，双指间的距离(操作后)
    public PopupWindow subIndexPopWindow;
    public Handler toastHandler;
    public PbKLineGestureOperationListener gestureListener;
    public DisplayMetrics mDisplayMetrics;
    public PbImageView mImgSwitch;
    public PbScrollAnimation scrollAnimation;
    /**
     * Crosshair position, clamped by the chart view in setLastTouchPoint; resetTouchState sets it
     * to (-1, -1), which setMotionOffset reads as "no previous crosshair".
     */
    public PointF lastTouchPoint = new PointF();
    public IPTouchEvent touchEvent;
    /**
     * Stamped on every fling animation step; isFling treats a tap within 1000 ms of the last step
     * as part of the fling and ignores it.
     */
    public long lastScrollTime;
    public IPMagnifierTouchEvent magnifierEvent;
    public IPTrendHistoryEvent trendHistoryEvent;
    public PbStatisticImpl mStatisticImpl;

    public PbTextView countDownView;
    public boolean countDownEnabled = false;
    /**
     * offsetX and offsetY hold the gap between the finger and the crosshair at touch-down in
     * long-press mode; subtracting them from later events keeps the crosshair from jumping to the
     * finger.
     */
    public float offsetX;
    public float offsetY;
    /**
     * True while the trend-history view is driven from the crosshair; it stops startTrendHistory
     * from entering twice and gates syncTrendHistoryIndex.
     */
    public boolean inHistoryMode;
    public boolean m_bPortrait;
    /**
     * Sign of the raw X travel of the current scroll (true when the finger moved left), exposed to
     * the chart view through touchEvent.
     */
    public boolean scrollingLeft;
    /**
     * Set when a second finger lands and cleared only 1000 ms after the final finger lifts, so
     * isInPintch and disableContractChange stay true briefly after a pinch.
     */
    public boolean pinching = false;
    public GestureDetector detector;

    public PbFFKLineFrame(Context context, IPKlineData data) {
        this(context, data, true);
    }

    /**
     * m_bPortrait must be set before initData and initView, because the pop-up and createKlineView
     * read it; initData must precede initView because the chart view is built from klineData and
     * touchEvent.
     */
    public PbFFKLineFrame(Context context, IPKlineData dataInterface, boolean isPortrait) {
        super(context);

        m_bPortrait = isPortrait;

        initData(context, dataInterface);
        initView(context);
        setTouchEnable(true);
    }

    /**
     * Gate that lets the chart view's check methods claim an action before the frame's own
     * handling; it returns true in every case here.
     */
    private boolean canHandleTouch() {
        return true;
    }

    /**
     * Moves the crosshair by one candle width. For example with the crosshair at x = 300 and a
     * step of 12, stepping right targets 312; a target beyond the chart's left or right limit
     * leaves everything unchanged, otherwise the crosshair, the trend-history index and the stored
     * touch point all move together.
     */
    private void moveCrosslineByStep(boolean stepRight) {
        int dir = stepRight ? 1 : -1;
        float xPosition = lastTouchPoint.x + dir * getStep();
        if (xPosition < klineView.getLimitLeft()) {
            return;
        }
        if (xPosition > klineView.getLimitRight()) {
            return;
        }
        onMoveLine(xPosition, lastTouchPoint.y);
        syncTrendHistoryIndex();

        setLastTouchPoint(xPosition, lastTouchPoint.y);
    }

    /**
     * offsetLocation changes the event object itself, so the shifted coordinates are also what the
     * gesture detector receives at the end of onTouch.
     */
    private MotionEvent offsetEventByOrigin(MotionEvent event) {
        event.offsetLocation(-offsetX, -offsetY);
        return event;
    }

    /**
     * Opens trend history only for cycle 0, only while the crosshair is shown by long press, only
     * when a history event receiver is set, and never a second time while already open. It hands
     * over the dates of all loaded records and the selected index, plus a callback through which
     * the history side reads bases, moves the chart's selected candle and ends the mode.
     */
    private void startTrendHistory() {
        if (klineData.getCycle() != 0) {
            return;
        }
        if (!isInLongPressMode() || trendHistoryEvent == null) {
            return;
        }
        if (inHistoryMode) {
            return;
        }
        trendHistoryEvent.gotoHistoryMode(getTrendDatesFromKLines(), klineView.m_iIndex, new IPTrendHistoryEvent() {
            @Override
            public void gotoHistoryMode(ArrayList<Integer> al, int crosslineIndex, IPTrendHistoryEvent event) {
            }

            @Override
            public int getTrendLastBase(int index) {
                return getHistoryLastBase(index);
            }

            @Override
            public void moveToIndex(int index) {
                // A negative index is only logged; it is still written to the chart view.
                if (index < 0) {
                    PbLog.d("INDEX<0", "moveToIndex index < 0");
                }
                klineView.m_iIndex = index;
                klineView.updateIndex(index, popWindow);
            }

            @Override
            public void quitHistoryMode() {
                // Quitting from the history side returns the frame to idle and hides the pop-up,
                // which also removes the crosshair on the next redraw.
                inHistoryMode = false;
                dismissCrosslineAndPop();
                touchMode = -1;
                klineView.invalidate();
            }
        });

        trendHistoryEvent.moveToIndex(klineView.m_iIndex);
        inHistoryMode = true;
    }

    /**
     * initData already creates the pop-up, so this normally returns the existing one; the null
     * branch recreates it with the current orientation flag.
     */
    private IPPopWindow getPopInterface() {
        if (popWindow == null) {
            popWindow = new IPKLinePopWindow(this, m_bPortrait);
        }
        return popWindow;
    }

    /**
     * Created lazily on the first call, which comes from onFling on the UI thread, so the Handler
     * binds to that thread's Looper.
     */
    private Handler getToastHandler() {
        if (toastHandler == null) {
            toastHandler = new Handler();
        }
        return toastHandler;
    }

    /**
     * Shows the index selection panel full-width at the bottom of the window. While it is open the
     * host activity is dimmed to 0.7 alpha and restored to 1 on dismiss; a click inside the panel
     * dismisses it and makes the chart recalculate its index data.
     */
    private void showSubIndexPanel(int type, int idx, IPAbsIndexData indexInfo) {
        PbIndexSelectionPanel panel = new PbIndexSelectionPanel(getContext(), indexInfo, isOption()
                , m_bPortrait);
        panel.updateData();
        panel.setViewOnClickListener(view -> {
            disMissSubIndexPopWindow();
            klineView.reCalculateIndexData();
        });
        subIndexPopWindow = new PopupWindow(panel,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        subIndexPopWindow.setHeight(panel.getTotalHeight());
        subIndexPopWindow.setFocusable(true);
        // The activity comes from setActivityContext and must be a PbBaseActivity for the cast;
        // when none was set the dimming is skipped.
        if (activity != null) {
            ((PbBaseActivity) activity).setBackgroundAlpha(0.7f);
        }
        // A background drawable together with setOutsideTouchable lets a touch outside the panel
        // dismiss the window, which then runs the dismiss listener below.
        subIndexPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        subIndexPopWindow.setOutsideTouchable(true);

        subIndexPopWindow.setOnDismissListener(() -> {
            klineView.setIndexPopWindowOnDismiss();
            if (activity != null) {
                ((PbBaseActivity) activity).setBackgroundAlpha(1f);
            }
        });

        subIndexPopWindow.setTouchable(true);

        panel.setSelection(indexInfo.getIndexPosition());

        subIndexPopWindow.showAtLocation(this, Gravity.BOTTOM, 0, 0);
        klineView.setIndexPopWindowOnDismiss();
    }

    /**
     * Hook with a fixed value here, passed to the index selection panel; subclasses can override
     * it.
     */
    public boolean isOption() {
        return true;
    }

    /**
     * Hook checked in onLongPress; returning true stops long press from showing the crosshair.
     */
    public boolean isBlockPop() {
        return false;
    }

    /**
     * Creates the countdown label only if countDownEnabled is already true when initView runs; the
     * existing-view check stops a second call from adding a duplicate label.
     */
    private void initCountDownView() {
        if (!countDownEnabled) {
            return;
        }
        if (countDownView != null) {
            return;
        }
        countDownView = new PbTextView(getContext());
        countDownView.setTextSize(11);
        countDownView.setPbTextColor("c_21_1");
        countDownView.setBgColor("c_24_12");

        // The label is 40 by 16 dp in the top-right corner of horizontalLayout and stays invisible
        // until showCountdown receives a non-empty string.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(PbViewTools.dip2px(40f),
                PbViewTools.dip2px(16f));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        countDownView.setGravity(Gravity.CENTER);
        countDownView.setLayoutParams(lp);
        countDownView.setVisibility(View.INVISIBLE);
        horizontalLayout.addView(countDownView);
    }

    /**
     * Adds the landscape switch icon only in portrait, 100 ms after the call, aligned to the end
     * edge of the view whose id is given; setSwitchButtClickListener has effect only after this
     * delayed block has run and created the icon.
     */
    public void addSwitchButton(ViewGroup existLayout, int topAlignViewId) {
        if (!needSwitchButton()) {
            return;
        }
        //延迟显示
        postDelayed(() -> {
            mImgSwitch = new PbImageView(getContext());
            mImgSwitch.setImageResource("pb_detail_switch_land");
            mImgSwitch.setId(R.id.trend_switch_btn);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            int bottomPadding = PbViewTools.dip2px(getContext(), 2);
            int extraClickPadding = PbViewTools.dip2px(getContext(), 16);
            // Padding is left 16 dp, top 2 dp, right 2 dp, bottom 16 dp, which enlarges the touch
            // area towards the lower left of the icon.
            mImgSwitch.setPadding(extraClickPadding, bottomPadding, bottomPadding, extraClickPadding);

            lp.addRule(RelativeLayout.ALIGN_END, topAlignViewId);
            existLayout.addView(mImgSwitch, lp);
            mImgSwitch.setVisibility(View.VISIBLE);
            mImgSwitch.setOnClickListener(view -> switchToLandscape());
            // The vertical position depends on the chart's sub views, so setButtonY runs after the
            // icon has layout params to change.
            setButtonY();
        },100);
    }

    public boolean needSwitchButton() {
        return m_bPortrait;// 需要横竖屏
    }

    public int getCycle() {
        return klineData.getCycle();
    }

    public float[] getPriceRange() {
        return klineView.getPriceRange();
    }

    /**
     * Wires the data source, screen metrics, the touch bridge for the chart view, the gesture
     * detector and the pop-up; the pop-up's trend-history button is routed to startTrendHistory.
     */
    public void initData(Context context, IPKlineData dataInterface) {
        this.klineData = dataInterface;
        mDisplayMetrics = PbViewTools.getScreenSize(getContext());
        touchEvent = createTouchEvent();
        detector = getGestureDetector(context);
        popWindow = new IPKLinePopWindow(PbFFKLineFrame.this, m_bPortrait);

        ((IPKLinePopWindow) popWindow).setOpenTrendHistory(view -> startTrendHistory());
    }

    /**
     * Bridge through which the chart view reads frame state: whether the pop-up is open and the
     * current scroll direction; night mode is reported as 0.
     */
    private IPTouchEvent createTouchEvent() {
        return new IPTouchEvent() {
            @Override
            public boolean isPopWindowShown() {
                return isInfoPoped();
            }

            @Override
            public boolean isScrollingLeft() {
                return scrollingLeft;
            }

            @Override
            public int getNightMode() {
                return 0;
            }
        };
    }

    /**
     * Portrait frames get the base chart view and landscape frames the landscape subclass, both
     * sharing klineData and touchEvent.
     */
    public PbFFKLineView createKlineView(Context context) {
        if (isPortrait()) {
            return new PbFFKLineView(context, klineData, touchEvent);
        } else {
            return new PbFFKLineViewForLand(context, klineData, touchEvent);
        }
    }

    public Rect getMainRect() {
        return klineView.getLimit().getRect();
    }

    /**
     * Order matters: addViewToFrame creates horizontalLayout, which initCountDownView and
     * addSwitchButton both add to, and it also gives the chart the id that the switch icon aligns
     * to.
     */
    public void initView(Context context) {
        klineView = createKlineView(context);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        klineView.setLayoutParams(layoutParams);
        setNameIndexClickListener();
        addViewToFrame();
        initCountDownView();
        addSwitchButton(horizontalLayout, klineView.getId());
    }

    public void addViewToFrame() {
        RelativeLayout.LayoutParams paramsP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // The fixed id lets addSwitchButton align the icon with ALIGN_END against the chart view.
        klineView.setId(R.id.detail_kline_view_id);
        paramsP.addRule(RelativeLayout.ALIGN_PARENT_END);
        klineView.setLayoutParams(paramsP);

        horizontalLayout = new RelativeLayout(getContext());
        horizontalLayout.addView(klineView);

        addView(horizontalLayout);
    }

    public GestureDetector getGestureDetector(Context context) {
        return new GestureDetector(context, new PbGestureListener());
    }

    public void setDrawLines(IPDrawingLineData drawingLineData) {
        klineView.setDrawLineItems(drawingLineData);
    }

    // 横竖屏切换时保存当前K线位置
    @Override
    public Serializable getSwitchState() {
        KlineState kState = new KlineState();
        PbKLineRecord kline = klineView.getCurrentRecord();
        if (kline != null) {
            kState.currentDate = kline.date;
            kState.currentTime = kline.time;
            if (this.klineData.getKLineRecords() != null) {
                kState.klineNum = this.klineData.getKLineRecords().size();
            }
        }
        PbLog.d(TAG + "-landswitch-", " kline state:" + kState.toString());
        return kState;
    }

    @Override
    public Serializable onSwitchOver(Bundle getBundle) {
        KlineState kState = null;
        if (getBundle != null) {
            kState = (KlineState) getBundle.getSerializable(getBundleKey());
            if (kState != null) {
                pendingState = kState;
                if (klineView.setItemWidthIfChange()) {
                    updateAllView();
                    PbLog.d(TAG + "-landswitch-", " onSwitchOver item width changed.");
                }
            }
        }

        return kState;
    }

    public KlineState pendingState;

    @Override
    public String getBundleKey() {
        return "PbFFKLineFrame";
    }

    public boolean isPortrait() {
        return m_bPortrait;
    }

    /**
     * Serializable so it can travel in a Bundle under getBundleKey; applied marks that the target
     * candle was reached, so later updates do not jump back to it.
     */
    public static class KlineState implements Serializable {
        public boolean applied = false;
        public int currentTime = 0;
        public int currentDate = 0;
        public int klineNum = 0;

        @Override
        public String toString() {
            return "KlineState{" + "applied=" + applied + ", currentTime=" + currentTime + ", currentDate=" + currentDate + ", klineNum=" + klineNum + '}';
        }
    }

    /**
     * Reapplies a saved chart position once. If fewer records are loaded than before the switch,
     * more are requested first; for example 300 saved against 200 loaded triggers requestMore.
     * When goToKline cannot find the saved date and time the state stays pending and the next
     * updateAllView retries.
     */
    private void applyPendingState() {
        if (pendingState == null || pendingState.applied) {
            return;
        }
        if (klineData != null && klineData.getKLineRecords() != null && klineData.getKLineRecords().size() < pendingState.klineNum) {
            if (gestureListener != null) {
                gestureListener.requestMore();
            }
        }
        if (klineView.goToKline(pendingState.currentDate, pendingState.currentTime)) {
            pendingState.applied = true;
        }

    }

    @Override
    public void onStockChange() {
        if (klineView != null) {
            klineView.onStockChanged();
        }
    }

    /**
     * Each action is first offered to the chart view's check method (with the magnifier receiver
     * where passed); a claimed action returns true and skips the frame logic and the gesture
     * detector. Unclaimed actions update touchMode, the crosshair or the pinch, and then reach the
     * detector unless a branch consumed them.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        PbLog.d("Motion", " PbFFKLineFrame. action:" + event.getActionMasked());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                PbLog.e("ACTION_FRAME", "ACTION_DOWN");
                if (canHandleTouch() && klineView.checkDown(event, magnifierEvent)) {
                    // A down claimed by the chart view ends any drag mode so a later scroll or
                    // fling does not act on it.
                    if (touchMode == 3) {
                        touchMode = -1;
                    }
                    return true;
                } else {
                    // In long-press mode a new finger-down measures its offset from the crosshair
                    // and moves the crosshair with the shifted event, so dragging continues from
                    // where the crosshair was.
                    if (isInLongPressMode()) {
                        setMotionOffset(event);
                        onMoveLine(offsetEventByOrigin(event));
                        syncTrendHistoryIndex();
                    } else {
                        // Touching during a fling stops the animation; if an animation is still
                        // reported running the down is consumed and never reaches the detector.
                        if (touchMode == 3) {
                            stopAnimation();
                        }
                        if (scrollAnimation != null && scrollAnimation.isAnimRunning()) {
                            return true;
                        }
                        touchMode = 3;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                PbLog.e("ACTION_FRAME", "ACTION_MOVE");
                if (klineView.checkMove(event, magnifierEvent)) {
                    requestDisallowInterceptTouchEvent(true);
                    return true;
                } else {
                    // Pinch zoom needs two pointers; a single remaining pointer in pinch mode is
                    // ignored here.
                    if (touchMode == 1) {
                        if (event.getPointerCount() > 1) {
                            currentPinchDistance = getPinchDistance(event);
                            handlePinch(event);
                        }
                    } else if (isInLongPressMode()) {// 处于长按状态
                        // Keeps ancestor views from taking over the gesture while the crosshair
                        // follows the finger.
                        requestDisallowInterceptTouchEvent(true);
                        onMoveLine(offsetEventByOrigin(event));
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // 当屏幕同时被两根手指按下的时候
                PbLog.e("ACTION_FRAME", "ACTION_POINTER_DOWN");
                if (canHandleTouch() && klineView.checkPointDown(event)) {
                    return true;
                } else {
                    // pinching is set even in long-press mode, but touchMode only switches to
                    // pinch outside it, so the crosshair is not replaced by a zoom.
                    pinching = true;
                    if (!isInLongPressMode()) {
                        touchMode = 1;
                        originPinchDistance = getPinchDistance(event);
                        // Records the starting finger gap and the width the visible candles take
                        // up, the two baselines handlePinch scales from.
                        baseStepDistance = getLeftKLineDistance();
                        PbLog.e("PINDIS", "mDis_origin:" + originPinchDistance);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                PbLog.e("ACTION_FRAME", "ACTION_POINTER_UP");
                if (canHandleTouch() && klineView.checkPointUp(event)) {
                    return true;
                } else {
                    // Lifting one finger ends the zoom and returns the frame to idle; the event is
                    // consumed so the detector does not see it.
                    if (touchMode == 1) {
                        touchMode = -1;
                        onZoomStop();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                PbLog.e("ACTION_FRAME", "ACTION_UP");
                PbLog.d("**ONSCROLL**", "ACTION_UP");
                // After a pinch the final lift is consumed here, so the detector gets no up for
                // that gesture and no tap fires.
                if (pinching) {
                    processPinching();
                    return true;
                } else if (canHandleTouch() && klineView.checkUp(event, magnifierEvent)) {
                    return true;
                }
                if (isInLongPressMode()) {
                    // Stores where the crosshair ended, in shifted coordinates, so the next
                    // finger-down computes its offset from it.
                    setFirstPointInLongPress(offsetEventByOrigin(event));
                    syncTrendHistoryIndex();
                }
                onActionUp();
                break;
            default:
                break;
        }
        // Events reaching this point, including ones shifted by offsetEventByOrigin, drive the
        // scroll, fling, tap and long-press callbacks.
        return detector.onTouchEvent(event);
    }

    /**
     * Hook run after an unclaimed finger lift; it does nothing here.
     */
    public void onActionUp() {

    }

    /**
     * Turns detector callbacks into chart actions; scroll and fling act only in drag mode
     * (touchMode 3).
     */
    public class PbGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // Mostly vertical scrolls return false so the gesture is not treated as a chart drag.
            if (PbOptionChangeGestureListener.isVerticalScroll(e1,e2,distanceX,distanceY)) {
                return false;
            }

            if (e1!=null && e2!=null) {
                float currentDirection = e2.getRawX() - e1.getRawX();
                scrollingLeft = currentDirection < 0;
            }else {

                return false;
            }
            if (touchMode == 3) {
                // The detector reports distanceX as previous minus current X, so a negative value
                // means the finger moved right, towards older candles; for example moving from x =
                // 200 to 210 gives -10 and handleLeftEndScroll is told the scroll heads left.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    requestDisallowInterceptTouchEvent(true);
                    // At the left end the scroll is swallowed after a possible data request, so
                    // the chart does not move past its first candle.
                    if (handleLeftEndScroll(distanceX < 0, true)) {
                        return true;
                    }
                }

                PbLog.d(TAG, "GES_onScroll. distance x:" + distanceX);
                onScrollLine(false, e2.getY(), distanceX, distanceY);
                return true;
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            PbLog.e("ACTION_FRAME", "GES_ON_LONG_PRESS");
            if (isBlockPop()){
                return;
            }
            // Long press enters crosshair mode only when the chart view accepted the crosshair
            // position.
            if (longPress(e)) {
                touchMode = 2;
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {

            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            PbLog.e(TAG, "GES_onDoubleTap");
            exitLongPressMode();

            doubleTap();

            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            PbLog.e(TAG, "GES_onSingleTapConfirmed");
            if (isInLongPressMode()) {
                return exitLongPressMode();
            } else {
                if (isFling()) {
                    return true;
                }
                onTapped(e);
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, final MotionEvent e2,
                               float velocityX, float velocityY) {
            if (PbOptionChangeGestureListener.isVerticalFling(e1,e2,velocityX,velocityY)) {
                return false;
            }

            if (e1 == null || e2 == null) {
                return false;
            }
            // Positive when the finger travelled right, meaning the fling heads towards older
            // candles.
            float motionEventDiretion = e2.getRawX() - e1.getRawX();
            PbLog.e(TAG, "GES_onFling. velocityx:" + velocityX + " motion event:" + motionEventDiretion);

            // 没有更多的数据,自动消失提示框
            if (handleDataEndScroll(motionEventDiretion > 0)) {
                PbAutoDismissDialog.autoDismiss(getContext(), "已加载全部", getToastHandler());
                return true;
            }

            // At the left end a fling that is not heading right is blocked; flings heading right
            // still run.
            if (checkLeftEndFlingBlocked(motionEventDiretion > 0)) {
                return true;
            }

            final float distance = PbScrollAnimation.velocityToDistance(velocityX);
            PbLog.d("**ONSCROLL**", "onFling. fling left:" + (motionEventDiretion < 0));
            if (touchMode == 3) {
                // The animation is created once and reused; each step stamps lastScrollTime, stops
                // itself at the left end for negative steps or at the right end for positive ones,
                // and scrolls the chart as a fling at the starting Y.
                if (scrollAnimation == null) {
                    scrollAnimation = new PbScrollAnimation(
                            (scrollY, distanceX, scrollX) -> {
                                PbLog.d(TAG, " PbScrollAnimation on scroll. distance x:" + distanceX + " is to left end:"
                                        + klineView.isLeftEnd());
                                lastScrollTime = System.currentTimeMillis();
                                if (klineView.isLeftEnd() && distanceX < 0) {
                                    scrollAnimation.stopScrollAnimation();
                                } else if (klineView.isRightEnd() && distanceX > 0) {
                                    scrollAnimation.stopScrollAnimation();
                                }

                                onScrollLine(true, scrollY, distanceX, 0);
                            }
                    );
                    scrollAnimation.setMinDistance(10);
                }
                scrollAnimation.startScrollAnimation((int) e2.getY(), (int) distance, 0,
                        new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator arg0) {
                                PbLog.d("**ONSCROLL**", "onAnimationStart");
                            }

                            @Override
                            public void onAnimationRepeat(Animator arg0) {

                            }

                            @Override
                            public void onAnimationEnd(Animator arg0) {
                                PbLog.d("**ONSCROLL**", "onAnimationEnd");
                            }

                            @Override
                            public void onAnimationCancel(Animator arg0) {
                                PbLog.d("**ONSCROLL**", "onAnimationCancel");
                            }
                        });
                PbLog.e(TAG, "GES_onFling. start scroll animation.");
            }
            // Returns false even after starting the animation.
            return false;
        }
    }

    private void setFirstPointInLongPress(MotionEvent event) {
        setLastTouchPoint(event.getX(), event.getY());
    }

    /**
     * Example: crosshair at (300, 150) and finger down at (320, 170) gives an offset of (20, 20),
     * so shifted events land on the crosshair; after a reset the -1 sentinel yields a zero offset.
     * Fractions are cut off by the int cast.
     */
    private void setMotionOffset(MotionEvent event) {
        if (lastTouchPoint.x == -1) {
            offsetX = 0;
            offsetY = 0;
        } else {
            offsetX = (int) (event.getX() - lastTouchPoint.x);
            offsetY = (int) (event.getY() - lastTouchPoint.y);
        }
    }

    /**
     * When the drag heads left and the chart says a page may be requested, asks the listener for
     * more records unless it reports the data end; returns true only when the chart is already at
     * its left end, telling the caller to skip scrolling. The one call here passes true for
     * canScrollLeft.
     */
    private boolean handleLeftEndScroll(boolean scrollLeft, boolean canScrollLeft) {
        if (scrollLeft) {
            if (canScrollLeft) {
                if (klineView.isPageCanRequest()) {
                    if (gestureListener != null) {
                        if (!gestureListener.isDataEnd()) {
                            PbLog.d(TAG, " on scroll:  requestMore");
                            gestureListener.requestMore();
                        }
                    }
                }
            }
            if (klineView.isLeftEnd()) {
                PbLog.d(TAG, " on scroll:  scroll to left end.");
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true only when the chart is at its left end and the fling is not heading right.
     */
    private boolean checkLeftEndFlingBlocked(boolean rightScroll) {
        if (klineView.isLeftEnd()) {
            // 到达左边界，右移不拦截
            if (rightScroll) {

            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for a fling towards older data at the left end while the listener reports that all
     * data is loaded.
     */
    private boolean handleDataEndScroll(boolean scrollLeft) {
        if (scrollLeft && klineView.isLeftEnd()) {
            if (gestureListener != null) {
                if (gestureListener.isDataEnd()) {
                    PbLog.d(TAG, " on scroll:  scroll to data end.");
                    return true;
                }
            }
        }
        return false;
    }

    @Deprecated
    public PbKLineRecord getFirstKLine() {
        // Returns the record at position 0 of the loaded list, or null when no data interface is
        // set or the list is empty.
        if (klineData != null && klineData.getKLineRecords().size() > 0) {
            return klineData.getKLineRecords().get(0);
        }
        return null;
    }

    public boolean isFling() {
        // Example: a fling step 400 ms ago gives true; 1200 ms ago gives false.
        long diff = System.currentTimeMillis() - lastScrollTime;
        if (diff < 1000) {
            return true;
        }

        return false;
    }

    public void doubleTap() {
        // The preference defaults to true, so double tap notifies the listener unless the user
        // turned it off.
        boolean bChanageLandScape = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "PREF_KEY_IS_DOUBLETAP_CHANGE_LANDSCAPE", true);
        if (bChanageLandScape == true) {
            if (gestureListener != null) {
                gestureListener.doubleClick();
            }
        }
    }

    /**
     * Handles a confirmed single tap, which the detector reports with its down event. The first
     * tap after a pinch is skipped; otherwise the chart area is told about the tap unless a
     * drawing tool is active, and crosshair mode is cleared in both cases.
     */
    public void onTapped(MotionEvent e) {
        PbLog.d(TAG, "------------------onTouchLine------------------" + e.getAction());
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            if (skipNextTap) {
                skipNextTap = false;
                return;
            }
            if (isDrawingLine()) {

            } else if (PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                    "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR", true)) {
                // K线单击切换指标, as doubleTap honours its own setting
                klineView.onTouchArea(e);
            }
            exitLongPressMode();
        }
    }

    /**
     * getPopInterface makes sure a pop-up exists before the chart view positions the crosshair and
     * fills it; the result says whether the chart accepted the point.
     */
    public boolean onMoveLine(MotionEvent event) {
        return klineView.onMoveLine(event.getX(), event.getY(), getPopInterface());
    }

    public boolean onMoveLine(float x, float y) {
        return klineView.onMoveLine(x, y, getPopInterface());
    }

    public boolean longPress(MotionEvent e) {
        return onMoveLine(e);
    }

    /**
     * A data source equal to the current one is ignored, so the chart is not reset for the same
     * source.
     */
    public void switchIPData(IPKlineData dataInterface) {
        if (klineData.equals(dataInterface)) {
            return;
        }
        klineData = dataInterface;

        if (klineView != null) {
            klineView.switchIPData(dataInterface);
        }
    }

    public void changeBetweenCycle(int iOldCycle, int iNewCycle) {
    }

    /**
     * Posted so the chart resets to the right edge and redraws on a later UI-thread message rather
     * than inside the caller.
     */
    public void scrollToRightIfNotDragEnough() {
        post(() -> {
            klineView.resetToRightIfNotDragEnough();
            inValidateAllViews();
        });

    }

    public void setActivityContext(Activity activity) {
        this.activity = activity;
    }



    public void disMissSubIndexPopWindow() {
        if (subIndexPopWindow != null && subIndexPopWindow.isShowing()) {
            subIndexPopWindow.dismiss();
        }
    }

    /**
     * Hiding the pop-up is what clears the crosshair; the touch mode is left unchanged here.
     */
    public void dismissCrosslineAndPop() {
        if (isInfoPoped()) {
            popWindow.dismiss();
        }
    }

    public boolean isInfoPoped() {
        if (popWindow == null) {
            return false;
        }
        return popWindow.isPopped();
    }

    public void stopAnimation() {
        if (scrollAnimation != null) {
            scrollAnimation.stopScrollAnimation();
        }
    }


    @Override
    public void onDetachedFromWindow() {
        exitLongPressMode();
        super.onDetachedFromWindow();
    }

    public boolean isZoomMode() {
        return touchMode == 1;
    }

    public boolean isDrawingLine() {
        return false;
    }

    /**
     * Hides the pop-up, returns to idle, tells any history receiver to quit and resets the stored
     * touch point. It always returns true, which onSingleTapConfirmed passes on.
     */
    public boolean exitLongPressMode() {
        if (isInfoPoped()) {
            popWindow.dismiss();
        }
        touchMode = -1;

        if (trendHistoryEvent != null) {
            inHistoryMode = false;
            trendHistoryEvent.quitHistoryMode();
        }

        resetTouchState();
        klineView.invalidate();
        return true;
    }

    private void resetTouchState() {
        // (-1, -1) is the sentinel setMotionOffset checks to skip the offset on the next
        // finger-down.
        lastTouchPoint.set(-1, -1);
        offsetX = 0;
        offsetY = 0;
    }

    public boolean isInLongPressMode() {
        return touchMode == 2;
    }

    /**
     * Volume keys step the crosshair by one candle, left for down and right for up, within the
     * chart limits.
     */
    public void onVolumeDown() {
        moveCrosslineByStep(false);
        PbLog.d(TAG, "onVolumnDown");
    }

    public void onVolumeUp() {
        moveCrosslineByStep(true);
        PbLog.d(TAG, "onVolumnUp");
    }

    @Override
    public void onThemeChanged() {
        if (klineView != null) {
            klineView.setColors();
            inValidateAllViews();
        }
    }

    private void refreshPopWindow() {
        if (isInfoPoped()) {
            klineView.updatePopWindow(popWindow);
        }
    }

    /**
     * Pushes the chart's selected index to the history view only for cycle 0, with the crosshair
     * shown and history mode open.
     */
    private void syncTrendHistoryIndex() {
        if (klineData.getCycle() != 0) {
            return;
        }
        if (!isInLongPressMode() || !inHistoryMode) {
            return;
        }

        if (trendHistoryEvent != null) {
            trendHistoryEvent.moveToIndex(klineView.m_iIndex);
        }
    }

    /**
     * Stores the point after the chart view limits it to its touchable area, so volume-key steps
     * start from a valid position.
     */
    private void setLastTouchPoint(float x, float y) {
        float xLimitedValue = klineView.getTouchEnableX(x);
        float yLimitedValue = klineView.getTouchEnableY(y);
        lastTouchPoint.set(xLimitedValue, yLimitedValue);
    }

    /**
     * Ignores drags that start outside the chart's rectangles; otherwise hides the pop-up, scrolls
     * horizontally, scrolls vertically only when supportVerticalMove allows it, and redraws.
     */
    public void onScrollLine(boolean isFling, float startY, float scrollX, float scrollY) {
        if (!klineView.isYInAllRect(startY)) {
            return;
        }
        dismissCrosslineAndPop();
        klineView.onScrollLine(isFling, scrollX);
        if (supportVerticalMove()) {
            klineView.onScrollVertical(scrollY);
        }
        inValidateAllViews();
    }

    public boolean supportVerticalMove() {
        return false;
    }

    public void onScrollVertical(float startY, float scrollY) {
        if (!supportVerticalMove()) {
            return;
        }
        if (!klineView.isYInAllRect(startY)) {
            return;
        }
        dismissCrosslineAndPop();
        klineView.onScrollVertical(scrollY);
        inValidateAllViews();
    }

    /**
     * Set on every pinch scale step so the tap ending a pinch does not also act as a chart tap;
     * onZoomStop and onTapped clear it.
     */
    public boolean skipNextTap;

    /**
     * disDistance is positive when the fingers moved apart; stepDis is the visible candle width
     * measured when the pinch began.
     */
    public void onScaleLine(float disDistance, float stepDis) {
        dismissCrosslineAndPop();
        skipNextTap = true;
        klineView.onScaleLine(disDistance, stepDis);
        inValidateAllViews();
    }

    public void onZoomStop() {
        klineView.onZoomStopped();
        skipNextTap = false;
    }

    public void setGestureOperationListener(
            PbKLineGestureOperationListener listener) {
        gestureListener = listener;
    }

    /**
     * While the pop-up is open it is refreshed together with the chart; otherwise only the chart
     * is redrawn.
     */
    public void inValidateAllViews() {
        if (isInfoPoped()) {
            klineView.updatePopWindow(popWindow);
        } else {
            klineView.invalidate();
        }
    }

    /**
     * The empty string passed to showCountdown hides the countdown label and clears the chart's
     * countdown text.
     */
    public void resetKLineParam(boolean resetZoom) {
        PbLog.i("KLineView", "resetKLineParam");
        if (resetZoom) {
            klineView.resetParam();
            stopAnimation();
        }
        showCountdown("");
    }

    public void setInjectorForTJD(PbTJDDataInterface ptjddi) {
        klineView.setDataInjectorForTJD(ptjddi);
    }

    public void setSignals(PbGDSignalInterface pgdsi) {
        klineView.setSignalData(pgdsi);
    }

    public void setLineTradeSource(PbLineTradeDataInjector lineTradeDataInjector) {
        klineView.setIpLineTrade(lineTradeDataInjector);
    }

    /**
     * Width the visible candles occupy, for example 60 shown candles at 10 px each gives 600.
     */
    private float getLeftKLineDistance() {
        return klineView.m_iShowNum * klineView.getStepWidth();
    }

    private void handlePinch(MotionEvent event) {
        requestDisallowInterceptTouchEvent(true);
        // Example: a starting gap of 200 and a current gap of 260 gives 60, compared with the
        // pinch threshold; the scale call gets the unrounded difference.
        int disDis = (int) (currentPinchDistance - originPinchDistance);
        if (disDis>PbFFConstants.getPinDistance(getContext())){
            pinching = true;
        }

        PbLog.e("PINDIS", "mDis_current:" + currentPinchDistance + " pin distance:"
                + disDis + " isPintch:" + pinching);
        onScaleLine(currentPinchDistance - originPinchDistance,
                baseStepDistance);
    }

    /**
     * Uses only pointers 0 and 1, so a third finger does not change the measured gap.
     */
    private float getPinchDistance(MotionEvent event) {
        PointF pisrt = new PointF();
        pisrt.set(event.getX(0), event.getY(0));
        PointF point = new PointF();
        point.set(event.getX(1), event.getY(1));
        return PbViewTools.getDistanceOf2p(pisrt, point);
    }

    /**
     * isZoomIn is true when the fingers closed by more than the pinch threshold, isZoomOut when
     * they spread by more than it; both compare the last measured gap with the starting one.
     */
    public boolean isZoomIn() {
        return (currentPinchDistance - originPinchDistance) < -1 * PbFFConstants.getPinDistance(getContext());
    }

    public boolean isZoomOut() {
        return (currentPinchDistance - originPinchDistance) > PbFFConstants.getPinDistance(getContext());
    }

    /**
     * With sub charts the icon sits above the last sub chart by its own height plus 2 dp, for
     * example a sub chart top of 800 and a 40 px icon gives 760 minus 2 dp; without sub charts it
     * sits 100 dp above the bottom of the main chart.
     */
    public void setButtonY() {
        if (mImgSwitch == null || klineView == null) {
            return;
        }
        int bottomPadding = PbViewTools.dip2px(getContext(), 2);
        int buttonTop;
        if (klineView.getSubViewSize() > 0) {
            // 存在副图时
            buttonTop = klineView.getLastSubView().top - mImgSwitch.getDrawable().getIntrinsicHeight() - bottomPadding;
        } else {
            buttonTop = klineView.getBottomOfMain() - PbViewTools.dip2px(getContext(), 100);
        }

        PbLog.d("BUTTONTOPY", " set button top:" + buttonTop + " get subview size:" + klineView.getSubViewSize());
        setButtonTopMargin(0, buttonTop);
    }

    public Rect getSubViewRect(int index) {
        return klineView.getSubViewRect(index);
    }

    public Rect getSubTitleRect(int order) {
        return klineView.getSubTitleRect(order);
    }

    public float getStep() {
        return klineView.getStepWidth();
    }

    /**
     * The remove callback clears the frame's reference, so inStatisticMode turns false when the
     * statistic view removes itself.
     */
    public void addStatisticView(PbStatisticImpl statisticImpl, IPStatisticTouchEvent event) {
        PbLog.d("区间统计", "addStatisticView");
        mStatisticImpl = statisticImpl;
        mStatisticImpl.addDrawView(this, klineView, event);
        mStatisticImpl.setRemoveCallback(() -> removeStatisticView());

        inValidateAllViews();
    }

    public void removeStatisticView() {
        PbLog.d("区间统计", "removeStatisticView");
        if (mStatisticImpl == null) {
            return;
        }
        mStatisticImpl.removeDrawView();
        mStatisticImpl = null;
        inValidateAllViews();
    }

    /**
     * Blocks switching contracts while zooming, shortly after a pinch, while the crosshair is
     * shown, or while the index panel is open.
     */
    public boolean disableContractChange() {
        boolean subIndexPopShowing = subIndexPopWindow != null && subIndexPopWindow.isShowing();
        return isZoomMode() || isInPintch() || isInLongPressMode() || subIndexPopShowing;
    }

    public boolean inStatisticMode() {
        PbLog.d("区间统计", "inStatisticMode");
        if (mStatisticImpl != null && !mStatisticImpl.removedView()) {
            return true;
        }
        return false;
    }

    /**
     * Counts outside 0 to the maximum are ignored; the switch icon is repositioned 100 ms later
     * against the new sub chart layout.
     */
    public void resetSubViewNum(int subNum) {
        if (subNum > PbFFConstants.getMaxSubViewNum() || subNum < 0) {
            return;
        }
        if (klineView != null) {
            klineView.resetSubViewNum(subNum);
        }

        postDelayed(() -> setButtonY(), 100L);
    }

    public void resetLandSubViewShow(boolean show) {
        if (klineView != null) {
            klineView.resetLandSubViewShow(show);
        }
    }

    /**
     * Turning touch off also removes the listener, so onTouch and the gesture detector stop
     * receiving events.
     */
    public void setTouchEnable(boolean enable) {
        if (enable) {
            this.setClickable(true);
            this.setOnTouchListener(this);
        } else {
            setClickable(false);
            setOnTouchListener(null);
        }
    }

    public void addDrawingView(PbLineDrawImpl drawImpl, int idx) {

    }

    public void removeDrawingView(PbLineDrawImpl drawImpl) {

    }

    public void setTrendHistoryTouchEvent(IPTrendHistoryEvent event) {
        trendHistoryEvent = event;
    }

    /**
     * When the separate label is disabled the chart draws the countdown itself; when enabled the
     * chart stops drawing it and the label is shown above the top of the drawing frame, aligned
     * with its right margin and sized to the text width. An empty string hides the label.
     */
    public void showCountdown(String string) {
        if (klineView != null) {
            PbLog.d("COUNTDOWN", " kline frame show count down String:" + string);
            klineView.setCountDownText(string);
            klineView.setDrawCountDown(!countDownEnabled);
            if (!countDownEnabled) {
                klineView.invalidate();
            }
        }
        if (!countDownEnabled || countDownView == null) {
            return;
        }
        if (TextUtils.isEmpty(string)) {
            countDownView.setVisibility(View.INVISIBLE);
        } else {
            countDownView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) countDownView.getLayoutParams();
            // Example: a frame top margin of 30 and a text height of 12 puts the label's top
            // margin at 18.
            int topMargin = (int) (klineView.getDrawFrameTopMargin() - klineView.getCountDownTextHeight());
            layoutParams.width = klineView.getCountDownTextWidth();
            layoutParams.setMargins(0, topMargin, klineView.getDrawFrameRightMargin(), 0);
            countDownView.setLayoutParams(layoutParams);
            countDownView.setText(string);
        }
    }

    private void setButtonTopMargin(int leftMargin, int topMargin) {

        int bottomPadding = PbViewTools.dip2px(getContext(), 4);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImgSwitch.getLayoutParams();
        // The icon's right margin is fixed at 4 dp; only the top margin depends on the chart
        // layout.
        layoutParams.setMargins(0, topMargin, bottomPadding, 0);
        mImgSwitch.setLayoutParams(layoutParams);
    }

    private void switchToLandscape() {
        if (gestureListener != null) {
            gestureListener.switchToLandScape();
        }
    }

    public void setSwitchButtClickListener(View.OnClickListener listener) {
        if (mImgSwitch != null) {
            mImgSwitch.setOnClickListener(listener);
        }
    }

    public Activity activity;


    public int getHistoryLastBase(int index) {
        return klineView.getHistoryLastBase(index);
    }

    /**
     * One date per loaded record in record order, duplicates kept; empty when no records are
     * loaded.
     */
    public ArrayList<Integer> getTrendDatesFromKLines() {
        ArrayList<Integer> dates = new ArrayList<>();
        if (klineData != null && klineData.getKLineRecords() != null) {
            for (PbKLineRecord record : klineData.getKLineRecords()) {
                dates.add(record.date);
            }
        }
        return dates;
    }

    public void invalidateEntrustLine() {
        inValidateAllViews();
    }

    /**
     * When all loaded candles fit on screen after a pinch, more records are requested unless the
     * listener reports the data end; pinching is cleared 1000 ms later.
     */
    public void processPinching() {
        if (klineView.isZoomAllInScreen()) {
            if (gestureListener != null) {
                if (!gestureListener.isDataEnd()) {
                    PbLog.d(TAG, " processPinching:  requestMore");
                    gestureListener.requestMore();
                }
            }
        }

        postDelayed(() -> pinching = false, 1000);
    }

    public boolean isInPintch() {
        return this.pinching;
    }

    public void onRightViewOpen(boolean open) {
        klineView.clearRightMargin(open);
    }

    public void setMagnifierTouchEvent(IPMagnifierTouchEvent magnifierEvent) {
        this.magnifierEvent = magnifierEvent;
    }

    public void setNameIndexClickListener() {
        klineView.setSubIndexNameClickListener((type, idx, indexInfo) -> {
            showSubIndexPanel(type, idx, indexInfo);
        });
    }

    public void setStartIndexAdd(int i) {
        klineView.setStartIndexAdd(i);
    }

    /**
     * The pending orientation state is applied before the chart refreshes its data, and an open
     * pop-up is then refreshed to match.
     */
    public void updateAllView() {
        applyPendingState();

        klineView.updateData();
        refreshPopWindow();
    }
}
