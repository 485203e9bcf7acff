/*
 * Runs the conditional-order screen, which switches one frame layout between a creation page and a
 * list page. onPreCreated reads the launch extras into a view model scoped to this activity: a
 * contract from market and code, or a position passed whole. It then builds the tab navigation,
 * shows the page named by pageType and installs a horizontal-fling detector. Tab clicks, flings,
 * onNewIntent and the two switch methods all set pageType and then call loadFragment, which swaps
 * the cached fragment for that type in place of mCurrentFragment. The static start helpers build
 * the intents that initData reads, and the static getters expose the fragments and the click time
 * to other code.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.PbOptionChangeGestureListener;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.pbmobile.trade.conditionalorder.model.PbOrderActivityViewModel;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConTabNavigation;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbFutureOption;

/**
 * 条件单Activity，使用PbBaseActivity的方法管理子fragment
 *
 */

public class PbConditionalOrderActivity extends PbBaseActivity {

    /** 当前显示的页面类型 */
    public int pageType = 0;
    /**
     * 展现到TabNavigation上的Fragment类型标志
     *
     * <p>
     * 创建
     */
    public static final int CREATE_VIEW = 0;

    /**
     * 展现到TabNavigation上的Fragment类型标志
     *
     * <p>
     * 列表
     */
    public static final int LIST_VIEW = 1;

    /** 日志tag */
    public static final String TAG17 = "PbConditionalOrderActiv";

    /**
     * Obtained through ViewModelProviders with this activity as owner, so any lookup of this model
     * class against the same activity returns this instance, holding the chosen contract and
     * position.
     */
    public PbOrderActivityViewModel viewModel;
    public FragmentActivity activity;
    /** 我的条件单Fragment */
    public PbMyOrdersFragment myOrdersFragment;

    /** 创建和列表两个Fragment的切换导航 */
    public PbConTabNavigation tabNavigation;// 导航

    /** 创建条件单Fragment */
    public PbOrderCreationFragment creationFragment;

    /** fragment 参数 */
    public Bundle fragmentArgs;
    /**
     * 记录上次用户点击创建时间。 底层不允许用户快速执行点击操作，如果两次click小于0.3s，则第二次无效
     */
    public long lastClickTime;

    // 手势
    public GestureDetector mGestureDetector;
    /**
     * Stays null until setFlingListener runs, and dispatchTouchEvent feeds the gesture detector
     * only when it is set.
     */
    public MyOnTouchListener touchListener;

    /**
     * Can run more than once, because onNewIntent calls it again after setIntent. The order
     * matters: hq_code sets the contract first, trade_direction then looks up a position for that
     * contract, and future_option_data, when present, overrides both.
     */
    private void initData() {

        viewModel = ViewModelProviders.of(this).get(PbOrderActivityViewModel.class);

        Intent post_intent = getIntent();
        if (post_intent != null) {
            String targetcode = post_intent.getStringExtra("hq_code");

            // 首先从hq_code这个币种index
            if (!TextUtils.isEmpty(targetcode)) {
                int market = post_intent.getIntExtra("hq_market", 0);
                // 此字段暂无用，保留备用
                post_intent.getIntExtra("groupflag", 0);
                viewModel.setOptionStock(market,targetcode);
            }

            // Needs the contract set just above. The string "0" means buy and any other non-empty
            // value means sell. A null merged position is still stored after the toast, so it
            // clears any position kept from an earlier intent.
            if(post_intent.hasExtra("trade_direction")){
                String  direction = post_intent.getStringExtra("trade_direction");
                if(!TextUtils.isEmpty(direction)&& viewModel.getOptionStock()!=null){
                    boolean isBuy = direction.equals(String.valueOf('0'));//是否是买
                    PbFutureOption mTitleFutureOption = PbTradeUtils.getMergedFutureOptionOfStock(viewModel.getOptionStock().getCodeInfo(),isBuy);
                    if( mTitleFutureOption== null){
                        PbSingleToast.makeText(this, "不能获取当前条件单持仓!", Toast.LENGTH_LONG).showInCenter();
                    }
                    viewModel.setFutureOption(mTitleFutureOption);
                }
            }

            // A passed position wins over hq_code: it replaces the position, and the contract is
            // derived from it. If no quote record is found, both are cleared so the pages start
            // with nothing selected.
            if (post_intent.hasExtra("future_option_data")) {// 获取持仓
                PbFutureOption futureData = (PbFutureOption) post_intent.getSerializableExtra("future_option_data");
                viewModel.setFutureOption(futureData);
                // 获取持仓对应的合约信息
                PbStockRecord mTitleStock = PbTradeUtils.getStockFromFutureOption(futureData);
                if (mTitleStock != null) {
                    viewModel.setOptionStock(mTitleStock);
                } else {
                    PbSingleToast.makeText(PbConditionalOrderActivity.this, "不能获取合约行情，请重新选择！", Toast.LENGTH_LONG).showInCenter();
                    viewModel.setOptionStock(null);
                    viewModel.setFutureOption(null);
                }

            }
            // Without this extra, pageType keeps its current value, which is CREATE_VIEW (0) on
            // first launch.
            if (post_intent.hasExtra("pagetype")) {
                pageType = post_intent.getIntExtra("pagetype", getDefaultPageType());
            }

            // Rebuilt on every initData call, so tab indexes from an earlier intent do not carry
            // over. Only the list fragment receives these arguments.
            fragmentArgs = new Bundle();
            if (post_intent.hasExtra("list_first_tab_index")) {
                fragmentArgs.putInt("list_first_tab_index", post_intent.getIntExtra("list_first_tab_index", 0));
            }
            if (post_intent.hasExtra("list_second_tab_index")) {
                fragmentArgs.putInt("list_second_tab_index", post_intent.getIntExtra("list_second_tab_index", 0));
            }
        }
    }

    /**
     * Must run after initData, since setPageId reads the pageType that initData may have set.
     */
    private void initView() {
        tabNavigation = findViewById(R.id.pb_con_navigation);
        tabNavigation.setPageId(pageType);
        tabNavigation.setEventCallBack(new PbConTabNavigation.OnEventCallBack() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onTabLayoutClick(int position) {
                // A tab click sets the page type first, so loadFragment picks the tapped page.
                pageType = position;
                loadFragment();
            }
        });
    }
    /**
     * Each page type keeps a single fragment, created on first use and reused on later switches. A
     * pageType other than 0 or 1 hits the default branch and shows nothing new.
     */
    private void loadFragment() {

        switch (pageType) {

            case CREATE_VIEW:

                if (creationFragment == null) {
                    creationFragment = new PbOrderCreationFragment();
                }

                // The creation page gets no arguments. Only the list page below receives
                // fragmentArgs.
                turnToFragment(mCurrentFragment, creationFragment, R.id.framelayout, null);
                break;

            case LIST_VIEW:

                if (myOrdersFragment == null) {
                    myOrdersFragment = new PbMyOrdersFragment();
                }
                turnToFragment(mCurrentFragment, myOrdersFragment, R.id.framelayout, fragmentArgs);
                break;

            default:
                break;
        }
    }
    /**
     * Opens the creation page for one contract. The direction extra is added only when it is
     * non-empty, so without it initData does not look up a position.
     */
    public static void startConditionFragment(Context context, int market, String hqcode, String direction) {
        Intent intent = new Intent(context, PbConditionalOrderActivity.class);
        intent.putExtra("hq_market", market);
        intent.putExtra("hq_code", hqcode);
        if(!TextUtils.isEmpty(direction)){
            intent.putExtra("trade_direction", direction);
        }
        intent.putExtra("pagetype", CREATE_VIEW);// 进创建页面
        context.startActivity(intent);
    }

    public static void startMyConditionFragment(Context context) {
        startMyConditionFragment(context,null);
    }

    /**
     * Opens the list page with no tab-index extras.
     */
    public static void startMyConditionFragment(Context context, String fromtype) {
        Intent intent = new Intent(context, PbConditionalOrderActivity.class);
        intent.putExtra("pagetype", LIST_VIEW);// 进列表页面
        context.startActivity(intent);
    }
    /**
     * Opens the list page preset to first-tab index 0 and second-tab index 2, which initData
     * copies into fragmentArgs.
     */
    public static void startMyConditionFragmentZSZY(Context context) {
        Intent intent = new Intent(context, PbConditionalOrderActivity.class);
        intent.putExtra("pagetype", LIST_VIEW);// 进列表页面
        intent.putExtra("list_first_tab_index", 0);// 止损止盈tab
        intent.putExtra("list_second_tab_index", 2);// 等待触发的list
        context.startActivity(intent);

    }

    /**
     * 防止快速点击事件
     * <p>
     * 底层不允许用户快速执行点击操作，如果两次click小于0.3s，则第二次无效
     *
     * @return 判断是否可以点击
     */
    private boolean isClickAllowed() {
        // A tap passes only when more than 300 ms have passed since lastClickTime. With last =
        // 1000, a tap at 1250 (250 ms) is rejected and a tap at 1301 is allowed; exactly 300 ms is
        // still rejected. Before any recorded tap lastClickTime is 0, so the first tap always
        // passes.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 300) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 记录用户点击的按钮的时间
     */
    private void recordClickTime() {
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * Each touch goes to the gesture detector before normal dispatch. Its result is only logged
     * and never consumes the event, so child views still receive every touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //如果设置了触摸监听，先交给手势处理
        if (touchListener != null){
            PbLog.d("PbGesture", " touched: "+touchListener.onTouch(ev));
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Throttled by the 300 ms window, and the time is recorded only when a tap is allowed. A fling
     * also records the time, so this is blocked for 300 ms after a swipe.
     */
    public void gotoEditActivity(int opttype) {
        if (!isClickAllowed()) {
            return;
        } else {
            recordClickTime();
        }
        // A stored position is preferred. Otherwise the editor opens from the contract's market
        // and contract ID.
        if (viewModel.getFutureOption() != null) {
            PbOrderEditActivity.startConditionNewActivity(PbConditionalOrderActivity.this, viewModel.getFutureOption(), opttype);
        } else {
            PbOrderEditActivity.startConditionNewActivity(this, viewModel.getOptionStock().MarketID, viewModel.getOptionStock().ContractID, null, opttype);
        }
    }

    /**
     * Lets dispatchTouchEvent forward raw events without holding a direct reference to the
     * GestureDetector.
     */
    public interface MyOnTouchListener {
        boolean onTouch(MotionEvent ev);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * 重新进入时根据页面类型切换页面
     */
    @Override
    public void onNewIntent(Intent intent) {
        // An intent without pagetype changes nothing. A list request only switches page and does
        // not re-read the intent. Any other value replaces the intent, re-reads the extras, then
        // refreshes the tab indicator and the page.
        super.onNewIntent(intent);

        if (intent.hasExtra("pagetype")) {
            if (intent.getIntExtra("pagetype", getDefaultPageType()) == LIST_VIEW) {
                switchToListFragment();
            } else {
                setIntent(intent);
                initData();
                tabNavigation.setPageId(pageType);
                loadFragment();
            }
        }
    }

    /**
     * Order matters: initData sets pageType and the view model before initView shows pageType on
     * the tabs and loadFragment picks the page. Gesture handling is attached last.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_con_order_entry_activity);
        activity = PbConditionalOrderActivity.this;

        initData();
        initView();
        loadFragment();
        setFlingListener();
    }

    /**
     * A left fling on the creation page switches to the list, and a right fling on the list
     * switches to creation. Each switch records the click time and plays a switch animation on the
     * newly shown fragment's view. A statistics event is logged on every fling, whichever page is
     * shown.
     */
    public void setFlingListener() {
        PbOptionChangeGestureListener optionChangeGestureListener = new PbOptionChangeGestureListener();
        optionChangeGestureListener.setHorizontalChangeListener(new PbOptionChangeGestureListener.HorizontalChange() {
            @Override
            public boolean enableChange() {
                return true;
            }

            @Override
            public Rect[] getDisableChangeRect() {
                return null;
            }

            @Override
            public void onLeft() {
                // enableChange always returns true and there are no excluded rectangles, so a
                // fling anywhere on the screen counts.
                PbLog.d("PbGesture", " fragment fling onLeft ");
                PbBaiduMonitor.onButtonClick(PbConditionalOrderActivity.this, R.string.statis_id_switch_condition,
                        R.string.statis_label_switch_condition, "新建条件单");
                //到了新建界面的时候切换到列表界面
                if(getCurrentFragment(PbConditionalOrderActivity.this) instanceof PbOrderCreationFragment){
                    // getCurrentFragment and getActiveFragment both return mCurrentFragment, so
                    // the checks in onLeft and onRight test the same field.
                    switchToListFragment();
                    updateLastClickTime(PbConditionalOrderActivity.this);
                    if(getMyOrdersFragment(PbConditionalOrderActivity.this)!=null){
                        PbViewAnimal.startSwitchAnimal(getMyOrdersFragment(PbConditionalOrderActivity.this).rootView, PbConditionalOrderActivity.this, 4);
                    }
                }


            }

            @Override
            public void onRight() {
                PbLog.d("PbGesture", " fragment fling onRight ");
                PbBaiduMonitor.onButtonClick(PbConditionalOrderActivity.this, R.string.statis_id_switch_condition,
                        R.string.statis_label_switch_condition, "我的条件单");
                //到了列表界面的时候切换到创建界面
                if(getActiveFragment(PbConditionalOrderActivity.this) instanceof PbMyOrdersFragment){
                    switchToCreationFragment();
                    updateLastClickTime(PbConditionalOrderActivity.this);
                    if(getCreationFragment(PbConditionalOrderActivity.this)!=null){
                        PbViewAnimal.startSwitchAnimal(getCreationFragment(PbConditionalOrderActivity.this).contentView,PbConditionalOrderActivity.this, 3);
                    }
                }
            }
        });
        // Creating touchListener here is what makes dispatchTouchEvent begin forwarding events to
        // this detector.
        mGestureDetector = new GestureDetector(PbConditionalOrderActivity.this, optionChangeGestureListener);
        touchListener = new MyOnTouchListener() {
            @Override
            public boolean onTouch(MotionEvent ev) {
                return mGestureDetector.onTouchEvent(ev);
            }
        };
    }

    /**
     * Used as the fallback pagetype value, so a missing value means the creation page.
     */
    private int getDefaultPageType() {
        return CREATE_VIEW;
    }

    /**
     * Sets pageType and the tab indicator together before loading, so the tabs always match the
     * visible page.
     */
    public void switchToCreationFragment(){
        pageType = CREATE_VIEW;
        tabNavigation.setPageId(CREATE_VIEW);
        loadFragment();
    }
    public void switchToListFragment(){
        pageType = LIST_VIEW;
        tabNavigation.setPageId(LIST_VIEW);
        loadFragment();


    }
    //获取当前显示的是哪种页面
    public static Fragment getActiveFragment(PbConditionalOrderActivity activity){
        // Returns the same field as getCurrentFragment.
        return activity.mCurrentFragment;
    }

    //获取当前显示的是哪种页面
    public static Fragment getCurrentFragment(PbConditionalOrderActivity activity){
        return activity.mCurrentFragment;
    }
    //更新上次点击的时间
    public static void updateLastClickTime(PbConditionalOrderActivity activity) {
        // Refreshing the time blocks gotoEditActivity for the next 300 ms.
        activity.recordClickTime();
    }

    //获取界面
    public static PbOrderCreationFragment getCreationFragment(PbConditionalOrderActivity activity) {
        return activity.creationFragment;
    }
    //获取界面
    public static PbMyOrdersFragment getMyOrdersFragment(PbConditionalOrderActivity activity) {
        return activity.myOrdersFragment;
    }
}
