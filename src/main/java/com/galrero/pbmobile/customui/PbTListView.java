/*
 * A ListView with a pull-to-refresh header that is inflated once, measured, and hidden above the
 * rows by a negative top padding equal to its own height. While the first position is visible,
 * onTouchEvent turns the vertical drag distance into the normal, pull, release and refreshing
 * states and moves the header down by a third of the drag. updateHeaderByState redraws the
 * header's text, spinner and padding for each state. Lifting the finger in the release state
 * switches to refreshing and calls the OnRefreshListener, and onRefreshComplete returns to normal
 * and stamps the update time. dispatchTouchEvent also forwards every touch event to any linked
 * PbTListView so that linked lists move together.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Registers itself as its own scroll listener in initView, but both scroll callbacks are empty.
 */
public class PbTListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * refreshState takes these values; STATE_DISABLED makes the touch handler skip every header
     * transition.
     */
    public final static int STATE_NORMAL = 3;
    public final static int STATE_RELEASE = 0;
    public final static int STATE_PULL = 1;
    public final static int STATE_REFRESHING = 2;
    public final static int STATE_DISABLED = 4;
    // 下拉距离与头部偏移的比例
    public final static int PULL_RATIO = 3;
    /**
     * One of the STATE_* values, starting at STATE_NORMAL after initView.
     */
    public int refreshState;
    public LayoutInflater inflater;
    public OnRefreshListener refreshListener;
    public LinearLayout mListHead;
    /**
     * Set when a drag crosses into the release state; cleared on up or cancel and when
     * updateHeaderByState shows the pull state again.
     */
    public boolean wasReleased;
    /**
     * True from the first DOWN or MOVE seen at the top until up or cancel, so startY is recorded
     * only once per gesture.
     */
    public boolean touchStarted;
    public int initialOffset;
    public int listWidth;
    /**
     * Y position where the current pull began; every drag distance is measured from here.
     */
    public int startY;
    public LinearLayout headerView;
    public TextView lastUpdatedText;
    public TextView tipsText;
    public ProgressBar progressBar;
    public RotateAnimation flipUpAnimation;
    public RotateAnimation flipDownAnimation;
    public DateFormat dateFormat = DateFormat.getTimeInstance();
    public Handler handler;
    /**
     * Measured header height: it is both the hidden offset (padding -headerHeight) and the
     * threshold, since a drag of three times this height reaches the release state.
     */
    public int headerHeight;
    public boolean isPending = false;
    public int screenItemNum = 2;
    /**
     * Lists that receive a copy of each touch event this list dispatches; the one-argument
     * constructor leaves this null until addRelatedListView creates it.
     */
    public ArrayList<PbTListView> relatedListViews;
    public PbUIListener uiListener;
    public boolean leftToRight = true;

    public boolean sleftouched = false;
    /**
     * Reset to false when this list dispatches its own event, and set to true on each linked list
     * just before it gets a forwarded copy.
     */
    public boolean mbNegation = false;

    public GestureDetector gestureDetector;
    public View.OnTouchListener touchListener;
    public final int scrollLimit = 25;

    /**
     * True from a DOWN at the top until up or cancel; onTouchEvent clears it on every linked list
     * after each event.
     */
    public boolean moveSelf = false;

    public boolean isMoveSelf() {
        return moveSelf;
    }

    /**
     * 下拉刷新回调
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * 判断滑动是否以纵向为主
     */
    public class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // Ties count as vertical: distanceX 10 and distanceY 10 returns true, and distanceX 10
            // and distanceY 4 returns false.
            if (Math.abs(distanceY) < Math.abs(distanceX)) {
                return false;
            } else {
                return true;
            }
        }

    }

    public PbTListView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 添加联动的ListView，触摸事件会同步分发给它
     */
    public void addRelatedListView(PbTListView view) {
        // Created lazily because the one-argument constructor does not create the list.
        if (relatedListViews == null) {
            relatedListViews = new ArrayList<PbTListView>();
        }
        relatedListViews.add(view);
    }

    /**
     * 移除下拉刷新的头部
     */
    public void disablePullRefresh() {
        // With the header gone, STATE_DISABLED keeps onTouchEvent from running the pull
        // transitions or padding changes.
        removeHeaderView(headerView);
        refreshState = STATE_DISABLED;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Linked lists get the event through onTouch, which calls ListView's own dispatch rather
        // than this override, so two lists linked to each other do not forward back and forth.
        mbNegation = false;
        if (relatedListViews != null) {
            for(int i = 0;i < relatedListViews.size(); i++){
                relatedListViews.get(i).mbNegation = true;
                relatedListViews.get(i).onTouch(ev);
            }
        }
        ev.getAction();
        ev.getAction();

        // This list handles the event only after every linked list has received its copy.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 获取联动的ListView列表
     *
     * @return
     */
    public ArrayList<PbTListView> getRelatedView() {
        return this.relatedListViews;
    }

    /**
     * 设置下拉头部的主题颜色
     */
    public void initPullViewColors()
    {
        // Colors are looked up by theme id each call; the header views must already exist, so this
        // runs at the end of initView.
        this.headerView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        this.tipsText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        this.lastUpdatedText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
    }

    /**
     * 初始化下拉头部及动画
     */
    private void initView(Context context) {
        setCacheColorHint(context.getResources().getColor(
                R.color.transparent));
        inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the header has no layout params yet and measureView falls
        // back to MATCH_PARENT by WRAP_CONTENT.
        headerView = (LinearLayout) inflater.inflate(
                R.layout.pb_hq_listview_head, null);
        tipsText = (TextView) headerView.findViewById(R.id.lvHeaderTipsTv);
        lastUpdatedText = (TextView) headerView
                .findViewById(R.id.lvHeaderLastUpdatedTv);
        progressBar = (ProgressBar) headerView.findViewById(R.id.lvHeaderProgressBar);
        // The header is measured before it is attached so that its height is known for the hidden
        // offset below.
        measureView(headerView);

        WindowManager winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        initialOffset = winManager.getDefaultDisplay().getHeight() * 0;
        headerHeight = headerView.getMeasuredHeight();
        // A top padding of minus the height pushes the content fully out of sight; for a 60 px
        // header the padding is -60.
        headerView.setPadding(0, -1 * headerHeight, 0, 0);
        headerView.invalidate();
        // Added as a non-selectable header, so it takes adapter position 0 and isAtTop is true
        // only while the header row is the first visible one.
        addHeaderView(headerView, null, false);
        setOnScrollListener(this);

        // Half-turn rotations about the view's center; fillAfter keeps the final angle after each
        // run ends.
        flipUpAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        flipUpAnimation.setFillAfter(true);
        flipDownAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(200);
        flipDownAnimation.setFillAfter(true);
        // Set only after the header is hidden and attached, so the first gesture starts from the
        // hidden state.
        refreshState = STATE_NORMAL;

        initPullViewColors();
    }

    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {

    }

    /**
     * 通过反射让指定的ListView纵向滚动
     */
    public void scrollVertical(final ListView listView, final Activity context, final int scrollY) {
        // A null list is ignored; the scroll is posted to the activity's UI thread because views
        // may only be changed there.
        if (listView==null)
            return;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes -scrollY as both the total and the incremental delta of the list's
                // trackMotionScroll method, which invokeMethod finds by walking up the class
                // hierarchy.
                invokeMethod(listView, "trackMotionScroll", new Object[] { -scrollY, -scrollY }, new Class[]
                        { Integer.TYPE, Integer.TYPE });
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Each new adapter stamps the header with the current time, formatted by the
        // default-locale time-only formatter.
        lastUpdatedText.setText("最后更新:"+ dateFormat.format(new Date()));

        super.setAdapter(adapter);
    }

    public void setWidth(int listWidth) {
        this.listWidth = listWidth;
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    private boolean isAtTop() {
        // Position 0 is the header row added in initView.
        return getFirstVisiblePosition() == 0;
    }

    /**
     * Measures a detached view with open specs to learn its natural size: a positive layout height
     * such as 80 gives EXACTLY 80, while WRAP_CONTENT or MATCH_PARENT gives UNSPECIFIED.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public PbTListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setOverScrollMode exists from API 9 on; turning overscroll off leaves the header as the
        // only response to pulling past the top.
        if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        setVerticalScrollBarEnabled(false);
        initView(context);
        // Only this constructor always creates the linked-list container and the gesture detector;
        // with the one-argument constructor gestureDetector stays null.
        relatedListViews = new ArrayList<PbTListView>();
        gestureDetector = new GestureDetector(context, new YScrollDetector());
    }

    // 根据刷新状态更新头部显示
    private void updateHeaderByState() {
        // Only NORMAL and REFRESHING set the padding here; in PULL and RELEASE, onTouchEvent sets
        // the padding on every move, and DISABLED changes nothing.
        switch (refreshState) {
            case STATE_NORMAL: {
                headerView.setPadding(0, -1 * headerHeight, 0, 0);
                progressBar.setVisibility(View.GONE);
                lastUpdatedText.setVisibility(View.VISIBLE);
                tipsText.setText("下拉刷新...");
                break;
            }
            case STATE_PULL: {
                progressBar.setVisibility(View.GONE);
                tipsText.setVisibility(View.VISIBLE);
                lastUpdatedText.setVisibility(View.VISIBLE);
                if (wasReleased) {
                    wasReleased = false;
                    tipsText.setText("下拉刷新...");
                } else {
                    tipsText.setText("下拉刷新...");
                }
                break;
            }
            case STATE_RELEASE: {
                progressBar.setVisibility(View.GONE);
                tipsText.setVisibility(View.VISIBLE);
                lastUpdatedText.setVisibility(View.VISIBLE);
                tipsText.setText("释放刷新...");
                break;
            }
            case STATE_REFRESHING: {
                // Zero padding shows the whole header and keeps it shown while the refresh runs.
                headerView.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.VISIBLE);
                tipsText.setText("更新中...");
                lastUpdatedText.setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Without a listener the list stays in STATE_REFRESHING until onRefreshComplete is called.
     */
    private void fireRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * 刷新完成，恢复头部并更新时间
     */
    public void onRefreshComplete() {
        // Must be called when the refresh work ends; until then the touch handler ignores pulls
        // because the state is STATE_REFRESHING.
        refreshState = STATE_NORMAL;
        lastUpdatedText.setText("最后更新:"+ dateFormat.format(new Date()));
        updateHeaderByState();
    }

    public void removeAllRelatedListView() {
        if (relatedListViews != null) {
            relatedListViews.clear();
        }
    }

    public void setPbUIListener(PbUIListener listener) {
        uiListener = listener;
    }

    public void setLeftToRight(boolean leftToRight) {
        this.leftToRight = leftToRight;
    }

    public void setScreenItemNum(int screenItemNum) {
        this.screenItemNum = screenItemNum;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Away from the top only the gesture flags are reset, so a later pull records a fresh
        // startY, and the event goes to normal list scrolling.
        if (!isAtTop()) {
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                touchStarted = false;
                wasReleased = false;
            }
            if (relatedListViews != null) {
                for (int i = 0; i < relatedListViews.size(); i++) {
                    PbTListView view = relatedListViews.get(i);
                    view.moveSelf = false;
                }
            }
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                moveSelf = true;
                // DOWN sets startY only once per gesture; if DOWN happened while scrolled down,
                // the first MOVE at the top sets it instead.
                if (!touchStarted) {
                    touchStarted = true;
                    startY = (int) event.getY();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int MoveY = (int) event.getY();
                if (!touchStarted) {
                    touchStarted = true;
                    startY = MoveY;
                }
                // The checks run one after another, so a single MOVE can pass through two states.
                // With headerHeight 60, a 150 px drag gives 150/3 = 50, which is PULL with padding
                // -60 + 50 = -10; a 200 px drag gives 66, which is RELEASE with padding 66 - 60 =
                // 6.
                if (refreshState != STATE_REFRESHING && touchStarted
                        && refreshState != STATE_DISABLED) {
                    if (refreshState == STATE_RELEASE) {
                        // Dropping back below the threshold while still below startY returns to
                        // PULL; moving back to or above startY returns to NORMAL.
                        if (((MoveY - startY) / 3 < headerHeight)
                                && (MoveY - startY) > 0) {
                            refreshState = STATE_PULL;
                            updateHeaderByState();
                        } else if (MoveY - startY <= 0) {
                            refreshState = STATE_NORMAL;
                            updateHeaderByState();
                        }
                    }
                    if (refreshState == STATE_PULL) {
                        if (((MoveY - startY) / 3 >= headerHeight)) {
                            refreshState = STATE_RELEASE;
                            wasReleased = true;
                            updateHeaderByState();
                        } else if (MoveY - startY <= 0) {
                            refreshState = STATE_NORMAL;
                            updateHeaderByState();
                        }
                    }
                    if (refreshState == STATE_NORMAL) {
                        // Any downward drag starts a pull: a 1 px drag becomes PULL with padding
                        // -60 + 0, so the header is still hidden.
                        if (MoveY - startY > 0) {
                            refreshState = STATE_PULL;
                            updateHeaderByState();
                        }
                    }
                    if (refreshState == STATE_PULL) {
                        headerView.setPadding(0,
                                -1 * headerHeight + (MoveY - startY) / 3, 0, 0);
                    }
                    if (refreshState == STATE_RELEASE) {
                        headerView.setPadding(0, (MoveY - startY) / 3
                                - headerHeight, 0, 0);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                moveSelf = false;
                // Releasing in PULL snaps the header back to hidden; releasing in RELEASE shows
                // the spinner first and then calls the listener on the touch thread.
                if (refreshState != STATE_REFRESHING
                        && refreshState != STATE_DISABLED) {
                    if (refreshState == STATE_PULL) {
                        refreshState = STATE_NORMAL;
                        updateHeaderByState();
                    }
                    if (refreshState == STATE_RELEASE) {
                        refreshState = STATE_REFRESHING;
                        updateHeaderByState();
                        fireRefresh();
                    }
                }
                touchStarted = false;
                wasReleased = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                moveSelf = false;
                // A cancelled gesture never starts a refresh; it only hides a partly pulled
                // header.
                if (refreshState == STATE_PULL || refreshState == STATE_RELEASE) {
                    refreshState = STATE_NORMAL;
                    updateHeaderByState();
                }
                touchStarted = false;
                wasReleased = false;
                break;
            }
            default:
                break;
        }

        // After each event handled at the top, every linked list's moveSelf is cleared, while this
        // list keeps the value set by its own DOWN.
        if (relatedListViews != null) {
            for (int i = 0; i < relatedListViews.size(); i++) {
                PbTListView view = relatedListViews.get(i);
                view.moveSelf = false;
            }
        }

        // The event always reaches ListView as well, so clicks and scrolling still work during a
        // pull; the header moves only through its padding.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    // 沿类层次查找并调用声明的方法（包括非公开方法）
    public Object invokeMethod(Object obj, String meth, Object[] args, Class[] parameterTypes) {
        Object result = null;

        if (obj == null)
            return null;

        Class cl = obj.getClass();
        Method m = null;

        // The first class in the chain that declares the method wins, so a subclass declaration is
        // preferred over one in a superclass.
        while (cl != Object.class) {
            try {
                m = cl.getDeclaredMethod(meth, parameterTypes);
                break;
            } catch (NoSuchMethodException e) {
                cl = cl.getSuperclass();
            } catch (SecurityException e) {
                cl = cl.getSuperclass();
            }
        }

        if (m != null) {
            m.setAccessible(true);
            try {
                result = m.invoke(obj, args);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Gives a forwarded event to ListView's dispatch without running this class's forwarding
     * again; onTouchEvent is still the overridden one, so the pull logic runs in linked lists too.
     */
    public void onTouch(MotionEvent event)
    {
        super.dispatchTouchEvent(event);
    };
}
