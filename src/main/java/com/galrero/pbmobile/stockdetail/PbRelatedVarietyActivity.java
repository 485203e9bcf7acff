/*
 * Shows the contracts of one breed, or of the breeds configured as related to it, as a two-part
 * quote table: a fixed left list beside a right list whose columns scroll sideways under a header
 * built from the configured title settings. The breed code comes from the launching intent, and
 * the radio group picks the mode. Each pick refills the shared nameTableItems list, rebuilds the
 * market-and-code index, recreates both adapters and subscribes quotes for the listed contracts.
 * Pushed quotes are matched back to rows through that index and rebound in place. Market-status
 * pushes redraw the whole right list. Quote and scroll listeners live from onResume to onPause,
 * and the same handler also reports quick-trade entrust replies.
 */
package com.galrero.pbmobile.stockdetail;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbRelativeLayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.hqmenu.PbSwitchFontView;
import com.galrero.pbmobile.hq.adapter.VarietyLeftAdapter;
import com.galrero.pbmobile.hq.adapter.VarietyRightAdapter;
import com.galrero.pbmobile.stockdetail.util.ListViewTools;
import com.galrero.pbmobile.stockdetail.util.PbMyScrollView;
import com.galrero.pbmobile.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 同类产品、相关联品种
 */

public class PbRelatedVarietyActivity extends PbBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        PbObserverCHScrollView.ScrollViewListener, PbHQListener, VarietyRightAdapter.RightClickListener,VarietyLeftAdapter.LeftClickListener,
        PbOnThemeChangedListener, PbMyScrollView.OnMyScrollListener {

    public View rootLayout;
    public ImageView backImage;
    public RadioGroup toggleGroup;
    public RadioButton sameVarietyButton;
    public RadioButton relatedVarietyButton;
    public PbObserverCHScrollView titleScrollView;
    public LinearLayout headNameLayout;
    public ImageView leftArrowImage;
    public ImageView rightArrowImage;
    public ListView leftListView;
    public PbObserverCHScrollView rightScrollView;
    public ListView rightListView;
    public PbMyScrollView scrollView;
    public PbRelativeLayout listLayout;
    public VarietyLeftAdapter leftAdapter;
    public VarietyRightAdapter rightAdapter;
    /**
     * Set by setupAdapters so that the next refreshAdapters call scrolls the header and the outer
     * scroll view back to the start. refreshAdapters clears it as soon as the reset is posted.
     */
    public boolean needScrollReset = false;
    public PbSwitchFontView switchFontView;
    public Context context;
    /**
     * Column definitions for the header. Their ids also decide which quote fields subscribeQuotes
     * requests. buildSubscribeFields loads them itself if initHeader has not run yet.
     */
    public ArrayList<PbMyTitleSetting> titleSettings;
    /**
     * First row of nameTableItems included in a subscription. setupAdapters resets it to 0, so in
     * the shown flow every row is subscribed.
     */
    public int startIndex = 0;
    public View headNameView;
    public int defaultItemCount = 20;
    /**
     * Widths are counted in ninths of the screen width. The left container takes 3, split into 2
     * for the name column and 1 for the font switch. Each right column takes 3 in big-font or
     * elder style and 2 otherwise.
     */
    public int total_weight = 9;
    public int big_font_mode_right_item_weight = 3;
    public int small_font_mode_right_item_weight = 2;
    public int head_name_weight = 2;
    public int head_font_switch_weight = 1;
    /**
     * Pixel width of the header column built last. Every column in one pass gets the same value,
     * so it is also the width of each column.
     */
    public int itemWidth;
    public LinearLayout emptyLayout;
    public PbTextView emptyText;
    /**
     * Cache of active related contracts built by loadRelatedVarieties. It is reused only while
     * non-empty, so an empty result is computed again on the next switch.
     */
    public ArrayList<PbNameTableItem> filteredItems = new ArrayList<>();

    /**
     * Rows on display. Both adapters are built on this list object. The show methods clear and
     * refill it in place, then recreate the adapters.
     */
    public ArrayList<PbNameTableItem> nameTableItems;
    /**
     * Maps "marketId_contractId" to a row position in nameTableItems. It is rebuilt every time the
     * list is refilled.
     */
    public HashMap<String, Integer> indexByKey;
    /**
     * Row count at the time of the last subscription.
     */
    public int itemCount = 0;
    /**
     * One-slot array holding the request number returned by the latest HQSubscribe call. initData
     * must allocate it before the first subscription can write slot 0.
     */
    public int[] mRequestCode;
    public static final int MAX_ITEM_COUNT = 15;
    public static final String LOG_TAG = PbRelatedVarietyActivity.class.getName();
    /**
     * Same -1 that indexOfContract returns for an unknown contract. Push handling uses it to skip
     * codes that are not on screen.
     */
    public final int defaultIndex = -1;
    public int position;
    public String breedCode;
    /**
     * Empty until the first radio selection, then "sameVariety" or "relatedVariety".
     * onThemeChanged reads it to color the selected button.
     */
    public String currentMode = "";
    public PbThemeChangeReceiver themeChangeReceiver;
    /**
     * Handles trade replies routed to this page. Message 1000 carries a JSON reply; message 1002
     * triggers a position-record refresh for two function numbers.
     */
    public PbHandler mHandler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (data == null) {
                return;
            }

            // The base class may veto the message; when it returns false nothing below runs.
            if (!super.preHandleMessage(msg))
                return;
            int requestNo = data.getInt("requestNO");
            int functionNo = data.getInt("functionNO");
            // Bundle.getLong gives 0 for a missing key, so a reply without an error code takes the
            // success branch below.
            Long errorId = data.getLong("errorCode");
            switch (msg.what) {
                case 1000: {
                    JSONObject jData = (JSONObject) data.getSerializable("jData");
                    if (jData == null || jData.isEmpty()) {
                        return;
                    }
                    PbLog.e("handleMessage", jData.toJSONString());
                    // Every non-empty reply goes to the open helper first, whatever its function
                    // number. The quick-trade handling below is extra.
                    PbOpenZSHelper.getInstance().checkWTDataBack(functionNo, requestNo, jData);
                    // Only function 6021 replies whose request number the quick-trade manager
                    // still tracks are shown here. Others stop after the helper call.
                    if (functionNo == 6021 &&
                            PbQuickTradeManager.getInstance().containsReq(Integer.valueOf(requestNo))) {
                        // Removing the request means a repeated reply with the same number is
                        // ignored. A null item also ends handling.
                        PbRequestItem item = PbQuickTradeManager.getInstance().removeReq(Integer.valueOf(requestNo));
                        if (item == null)
                            return;
                        String loginType = item.mLoginType;
                        if (errorId < 0) {
                            // Field "2" of the reply is used as the dialog text on failure.
                            String msg2 = jData.getAsString("2");
                            new PbAlertDialog(contextOf(PbRelatedVarietyActivity.this)).builder()
                                    .setTitle("委托")
                                    .setMsg(msg2)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .show();
                        } else {
                            // The entrust number is read from field "65" of the first element of
                            // "data". If that array is missing or empty, wtbh stays empty, the
                            // toast shows no number, and the entry is still queued.
                            String wtbh = "";
                            JSONArray jDataInfos = (JSONArray) jData.get("data");
                            if (jDataInfos != null && jDataInfos.size() > 0) {
                                JSONObject jDataInfo = (JSONObject) jDataInfos.get(0);
                                if (jDataInfo != null) {
                                    wtbh = jDataInfo.getAsString("65");
                                }
                            }
                            String message = String.format("委托编号：%s", wtbh);
                            Toast.makeText(contextOf(PbRelatedVarietyActivity.this), message, Toast.LENGTH_SHORT).show();
                            PbEntrustNum entrustNum = new PbEntrustNum();
                            entrustNum.wtbh = wtbh;
                            entrustNum.time = 0;
                            entrustNum.loginType = loginType;
                            entrustNum.isKJFS = item.isKJFS;
                            // Owner and receiver ids come from the base activity through the
                            // static accessors. They are set on the manager before the entry is
                            // queued.
                            PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(ownerOf(PbRelatedVarietyActivity.this), receiverOf(PbRelatedVarietyActivity.this));
                            PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(entrustNum);
                        }
                    }
                    break;
                }
                case 1002:
                    // Functions 56005 and 56006 cause the same refresh; any other function number
                    // under 1002 is ignored.
                    if (functionNo == 56005) {
                        PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                    } else if (functionNo == 56006) {
                        PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Created with the no-argument constructor during field initialization, so it posts to the
     * thread that builds the activity.
     */
    public Handler uiHandler = new Handler();
    // 刷新行情数据
    private void refreshAdapters() {
        // Recreated if it was ever cleared. The two notifications are posted, not run inline, so
        // they run after the current message finishes.
        if (uiHandler == null) {
            uiHandler = new Handler();
        }
        uiHandler.post(() -> leftAdapter.notifyDataSetChanged());
        uiHandler.post(() -> rightAdapter.notifyDataSetChanged());
        // The reset goes through mHandler. The flag is cleared right after posting, so later
        // refreshes, such as the one in onResume, do not jump back to the top.
        if (needScrollReset) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    titleScrollViewOf(PbRelatedVarietyActivity.this).scrollTo(0, 0);
                    scrollViewOf(PbRelatedVarietyActivity.this).smoothScrollTo(0, 0);
                }
            });
            needScrollReset = false;
        }
    }

    /**
     * Rebuilds the header before notifying the adapters, so column widths follow the current font
     * mode. It is used on resume and when the font switch is tapped.
     */
    private void refreshTitles() {
        populateTitleViews(titleSettings, headNameLayout);
        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
    }
    /**
     * The receiver gets this activity as its theme listener. unregisterThemeReceiver in onDestroy
     * is its pair.
     */
    private void registerThemeReceiver(){
        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(themeChangeReceiver,intentFilter);
    }


    /**
     * Subscribes pushes for rows from startIndex to the end. With three rows, key "1" holds three
     * objects, each carrying the market id as text under "2" and the contract id under "3". Key
     * "5" holds the field list from the title settings. An empty or null list sends nothing and
     * leaves mRequestCode as it was.
     */
    private void subscribeQuotes(String reqJson) {
        if (nameTableItems == null || nameTableItems.size() <= 0) {
            return;
        }
        ArrayList<PbNameTableItem> codelist = new ArrayList<PbNameTableItem>();
        itemCount = nameTableItems.size();
        for (int i = startIndex; i < nameTableItems.size(); i++) {
            codelist.add(nameTableItems.get(i));
        }

        PbJSONArray codes = new PbJSONArray();
        for (int i = 0; i < codelist.size(); i++) {
            PbNameTableItem codeInfo = codelist.get(i);
            PbJSONObject codeObj = new PbJSONObject();
            codeObj.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
            codeObj.put("3", codeInfo.ContractID, false);
            codes.add(codeObj.getString());
        }

        PbJSONObject obj = new PbJSONObject();
        obj.put("1", codes.getString(), true);
        obj.put("5", buildSubscribeFields(), true);
        // A caller-supplied request is sent as given; every shown caller passes null, so the
        // request is always the one built above.
        if(reqJson==null){
            reqJson = obj.toJSONString();
        }
        // 只需要行情推送
        PbLog.d("HQPush request");
        mRequestCode[0] = PbHQController.getInstance().HQSubscribe(801300, 801300, 0, reqJson);

        PbLog.i("PbRelatedVarietyActivity", reqJson);
    }
    /**
     * Clears and rebuilds one header cell per title setting. On a 1080-pixel-wide screen each cell
     * is 1080*3/9 = 360 px in big-font or elder style and 1080*2/9 = 240 px otherwise. With five
     * titles in normal mode, the cells total 1200 px.
     */
    private void populateTitleViews(ArrayList<PbMyTitleSetting> values, LinearLayout nameLayout) {

        if (values == null || nameLayout == null) {
            return;
        }
        nameLayout.removeAllViews();
        DisplayMetrics displayMetrics = PbViewTools.getScreenSize(context);
        for (int i = 0; i < values.size(); i++) {
            PbAutoScaleTextView textView = new PbAutoScaleTextView(this);

            textView.setPbTextColor("c_21_2");
            // The dimension is truncated to whole pixels before being applied and kept as the
            // initial size.
            float mainFontSize = (int) getResources().getDimension(R.dimen.pb_xxh_font33);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainFontSize);
            textView.setInitTextSize(mainFontSize);
            textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            textView.setPadding(0, 0, 20, 0);
            textView.setText(values.get(i).name);
            textView.setLines(1);

            if (PbThemeManager.getInstance().isHQListBigFont() || PbThemeManager.getInstance().isElderStyle()) {
                itemWidth = displayMetrics.widthPixels * big_font_mode_right_item_weight / total_weight;
            } else {
                itemWidth = displayMetrics.widthPixels * small_font_mode_right_item_weight / total_weight;
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(lp);
            nameLayout.addView(textView);
        }
    }



    /**
     * Creates fresh adapters over nameTableItems for both lists, then refreshes and subscribes.
     * startIndex and needScrollReset are set first because refreshAdapters and subscribeQuotes
     * read them.
     */
    private void setupAdapters() {
        leftAdapter = new VarietyLeftAdapter(context, this, nameTableItems, 11, this);
        leftListView.setAdapter(leftAdapter);

        // Called after setAdapter, so it works from the newly attached adapter's rows.
        ListViewTools.setListViewHeightBasedOnChildren(leftListView);
        leftAdapter.setmListener(this);

        rightAdapter = new VarietyRightAdapter(context, this, nameTableItems, 11, this);
        rightListView.setAdapter(rightAdapter);

        ListViewTools.setListViewHeightBasedOnChildren(rightListView);
        rightAdapter.setListener(this);
        startIndex = 0;
        needScrollReset = true;
        refreshAdapters();

        subscribeQuotes(null);
    }


    /**
     * Sizes the fixed header parts from the screen width and builds the first set of title cells.
     * On a 1080-pixel screen the name cell gets 240 px and the font switch 120 px, together
     * matching the 360 px that adjustLeftContainerWidth gives the left container.
     */
    private void initHeader() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        View item1 = findViewById(R.id.item1_tv);
        ViewGroup.LayoutParams lp = item1.getLayoutParams();
        lp.width = (screenWidth * head_name_weight) / total_weight;
        item1.setLayoutParams(lp);

        initSwitchFontView(screenWidth * head_font_switch_weight / total_weight);

        PbFuturesConfigBean mConfigBean = PbFuturesConfigBean.getInstance();
        titleSettings = mConfigBean.getTitleSettingArray_DZ();
        int size = titleSettings.size();

        leftArrowImage.setVisibility(View.INVISIBLE);
        // With more than three columns the right arrow starts visible, hinting that more columns
        // lie off screen; for example, four titles show it and three hide it.
        if (size > 3) {
            rightArrowImage.setVisibility(View.VISIBLE);
        } else {
            rightArrowImage.setVisibility(View.INVISIBLE);
        }

        if (titleSettings != null) {
            for (int i = 0; i < titleSettings.size(); i++) {
                PbAutoScaleTextView textView = new PbAutoScaleTextView(this);
                textView.setPbTextColor("c_21_2");
                float mainFontSize = (int) getResources().getDimension(R.dimen.pb_xxh_font33);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainFontSize);
                textView.setInitTextSize(mainFontSize);
                textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                textView.setPadding(0, 0, 20, 0);
                textView.setText(titleSettings.get(i).name);
                textView.setLines(1);

                // As in populateTitleViews, elder style here also selects the wider big-font
                // column width.
                if (PbThemeManager.getInstance().isHQListBigFont() || PbThemeManager.getInstance().isElderStyle()) {
                    itemWidth = screenWidth * big_font_mode_right_item_weight / total_weight;
                } else {
                    itemWidth = screenWidth * small_font_mode_right_item_weight / total_weight;
                }

                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                textView.setLayoutParams(layoutParams);
                headNameLayout.addView(textView);
            }
        }
    }

    /**
     * Drops the receiver registered in registerThemeReceiver and clears the field.
     */
    private void unregisterThemeReceiver(){
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(themeChangeReceiver);
        themeChangeReceiver = null;
    }

    /**
     * Order matters here. breedCode and mRequestCode are set before setChecked(true), because
     * checking the button fires onCheckedChanged. That loads the breed's contracts and may
     * subscribe quotes into mRequestCode[0].
     */
    private void initData(){

        nameTableItems=new ArrayList<>();
        mPagerId = 801901;
        mBaseHandler = mHandler;
        mRequestCode = new int[1];
        Intent value = getIntent();
        position = value.getIntExtra("pos", 0);
        breedCode = value.getStringExtra("breedCode");
        // Runs before the first list is built, so the left container already has its three-ninths
        // width.
        adjustLeftContainerWidth();
        sameVarietyButton.setChecked(true);
        // The header scroll view and the right list's scroll view are registered with each other.
        titleScrollView.setScrollView(rightScrollView);
        rightScrollView.setScrollView(titleScrollView);
    }
    /**
     * Binds views and listeners, tints the two mode buttons, then builds the header. It must run
     * before initData, which relies on these views and on the checked-change listener set here.
     */
    private void initView(){
        rootLayout=findViewById(R.id.ll_all_layout);
        backImage=(ImageView) findViewById(R.id.img_left_back);
        toggleGroup=(RadioGroup) findViewById(R.id.rg_all_bt);
        sameVarietyButton=(RadioButton)findViewById(R.id.rb_same_variety);
        relatedVarietyButton=(RadioButton)findViewById(R.id.rb_related_variety);
        titleScrollView=(PbObserverCHScrollView) findViewById(R.id.hor_scroll_title);
        headNameLayout=(LinearLayout) findViewById(R.id.ll_head_name);
        leftArrowImage=(ImageView) findViewById(R.id.left_arrow_img);
        rightArrowImage=(ImageView) findViewById(R.id.right_arrow_img);
        leftListView=(ListView) findViewById(R.id.left_listview);
        rightScrollView=(PbObserverCHScrollView) findViewById(R.id.scrollView_right_list);
        rightListView=(ListView) findViewById(R.id.right_listview);
        scrollView=(PbMyScrollView) findViewById(R.id.scroll);
        listLayout=(PbRelativeLayout) findViewById(R.id.rl_list_layout);
        emptyLayout=(LinearLayout) findViewById(R.id.ll_variety_empty);
        emptyText=(PbTextView) findViewById(R.id.tv_variety_empty);
        backImage.setOnClickListener(this);
        toggleGroup.setOnCheckedChangeListener(this);
        titleScrollView.setOnScrollStopListner(this);
        rightScrollView.setOnScrollStopListner(this);
        // mutate() gives each button its own drawable state, so the color filter does not spread
        // to other views sharing the same background drawable.
        Drawable current=sameVarietyButton.getBackground().mutate();
        current.setColorFilter(PbThemeManager.getInstance().getColorById("c_3_6"), PorterDuff.Mode.SRC_ATOP);
        sameVarietyButton.setBackground(current);
        Drawable open=relatedVarietyButton.getBackground().mutate();
        open.setColorFilter(PbThemeManager.getInstance().getColorById("c_3_6"),PorterDuff.Mode.SRC_ATOP);
        relatedVarietyButton.setBackground(open);
        initViewColors();
        initHeader();
    }

    /**
     * Colors the header texts: item1 by resource id, then item2 to item18 looked up by name. Names
     * that resolve to no view inside the header are skipped.
     */
    private void initViewColors(){
        String localId;
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.item1, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_head_total, "c_22_4");

        headNameView = findViewById(R.id.ll_head_name);
        // item1 已单独设置，此处处理 item2 至 item18
        for (int i = 1; i < 18; i++) {
            localId = "item" + (i + 1);
            TextView textView = (TextView) headNameView.findViewById(getResources().getIdentifier(localId, "id", getPackageName()));
            if (textView != null) {
                textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            }
        }
    }
    //===========================util============

    public static Context contextOf(PbRelatedVarietyActivity sampleActivity) {
        // Context captured in onPreCreated; the trade handler uses it for dialogs and toasts.
        return sampleActivity.context;
    }

    public static int ownerOf(PbRelatedVarietyActivity sampleActivity) {
        // mOwner and mReceiver are base-class fields; these accessors let the handler reach them.
        return sampleActivity.mOwner;
    }
    public static int receiverOf(PbRelatedVarietyActivity sampleActivity) {
        return sampleActivity.mReceiver;
    }

    public static PbObserverCHScrollView titleScrollViewOf(PbRelatedVarietyActivity sampleActivity) {
        return sampleActivity.titleScrollView;
    }

    public static PbMyScrollView scrollViewOf(PbRelatedVarietyActivity sampleActivity) {
        return sampleActivity.scrollView;
    }
    //===========================override============
    @Override
    public void onScrollToTop() {

    }

    @Override
    public void onScrollToMiddle() {
        // Away from both edges, both arrows are shown, since columns exist on either side.
        leftArrowImage.setVisibility(View.VISIBLE);
        rightArrowImage.setVisibility(View.VISIBLE);

    }

    @Override
    public void onScrollToBottom() {

    }

    @Override
    public void onScroll(PbMyScrollView mScrollView, int scrollTop) {
    }

    @Override
    public void onScrollStateChanged(PbMyScrollView view, int scrollState) {
        // The handler is unregistered while the list is being scrolled. When scrolling stops, the
        // handler is registered again and the quote subscription is renewed.
        if (scrollState == 0) {
            super.regHandler();
            // 恢复请求行情
            subscribeQuotes(null);
        } else if (scrollState == 1) {
            // State 1 unregisters the handler; any other non-zero state leaves the registration as
            // it is.
            super.unRegHandler();
        }
    }

    @Override
    public void onScrollStoped() {
    }

    /**
     * The mode is recorded after the list is loaded. onThemeChanged relies on it to keep the
     * selected button's color.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i==R.id.rb_same_variety){
            showSameVarieties();
            currentMode="sameVariety";

        }else if(i==R.id.rb_related_variety){
            showRelatedVarieties();
            currentMode="relatedVariety";
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back image is wired to this listener; it closes the page.
        if (view.getId()==R.id.img_left_back){
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // The theme receiver is dropped before the base class tears the activity down.
        unregisterThemeReceiver();
        super.onDestroy();


    }

    /**
     * Re-sends the subscription whenever the quote connection comes up, so pushes resume after a
     * reconnect.
     */
    @Override
    public void onHQConnected() {
        subscribeQuotes(null);
    }

    @Override
    public void onHQDataPush(int moduleId, int reservId, int i2, int size, JSONObject jData) {
        // Only pushes whose third argument is 17, which the log labels HQFN_MKSTATUS, are handled.
        // They redraw the whole right list on the UI thread.
        if (i2 == 17) {
            PbLog.d("TAG", "onHQDataPush - HQFN_MKSTATUS");
            if (leftListView == null || rightListView == null || nameTableItems == null) {
                return;
            }
            runOnUiThread(() -> {
                rightAdapter.notifyDataSetChanged();
            });
        }
    }
    /**
     * Updates only the rows named in the push, not the whole list. Codes not found in indexByKey,
     * or past the adapter's count, are skipped.
     */
    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int functionNo, int requestNo, int count, JSONObject jData) {
        if (leftListView == null || rightListView == null || codeList == null || nameTableItems == null) {
            return;
        }
        runOnUiThread(() -> {
            for (PbCodeInfo codeInfo : codeList) {
                int index = indexOfContract(codeInfo.MarketID, codeInfo.ContractID);
                if (index != defaultIndex) { // found position
                    if (index < rightAdapter.getCount()) {
                        // 根据索引, 找到已经加载的数据
                        View rightView = rightListView.getChildAt(index);
                        // The returned view is discarded, so the update takes effect only through
                        // the existing row view passed in as the convert view.
                        rightAdapter.getView(index, rightView, rightListView);
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Undoes what onResume adds: the quote listener and the outer scroll listener.
        super.onPause();
        PbHQController.getInstance().removeHQListener(this);
        scrollView.removeOnScrollListener(this);
    }

    /**
     * setContentView must come first so that the lookups in initView find views. context is set
     * before initData because selecting the first mode builds adapters with it.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.activity_related_variety);
        context=this;
        initView();
        initData();
        registerThemeReceiver();

    }
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes and resubscribes before adding the quote listener, then rebuilds the titles in
        // case the font mode changed while paused.
        refreshAdapters();
        subscribeQuotes(null);
        PbHQController.getInstance().addHQListener(this);
        scrollView.addOnScrollListner(this);
        refreshTitles();
    }

    /**
     * Horizontal scrolling of the header or right list unregisters the handler until the view is
     * idle. Unlike vertical scrolling, becoming idle does not resubscribe.
     */
    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
        if (scrollType == PbObserverCHScrollView.ScrollType.IDLE) {
            super.regHandler();
        } else {
            super.unRegHandler();
        }
    }


    @Override
    public void onScrollToLeftEdge() {
        // At the left edge only the right arrow is shown; at the right edge, below, only the left
        // one.
        leftArrowImage.setVisibility(View.INVISIBLE);
        rightArrowImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToRightEdge() {
        leftArrowImage.setVisibility(View.VISIBLE);
        rightArrowImage.setVisibility(View.INVISIBLE);
    }


    /**
     * Highlights the tapped row in both lists. Adapter positions become child indexes by
     * subtracting each list's first visible position: position 12 with row 10 first visible gives
     * child 2.
     */
    @Override
    public void rightClicked(int position) {
        View leftConvertView = leftListView.getChildAt(position - leftListView.getFirstVisiblePosition());
        leftConvertView.setPressed(true);
        leftConvertView.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());
        View convertView = rightListView.getChildAt(position - rightListView.getFirstVisiblePosition());
        convertView.setPressed(true);
        convertView.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());
    }

    @Override
    public void onHQDataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, long errorCode, int isLastPack, int size, JSONObject jData) {

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

    }
    /**
     * Reapplies theme colors to the status bar, header texts and every view under the root. It
     * then recolors the mode buttons from currentMode, redraws both adapters and re-tints the
     * button backgrounds.
     */
    @Override
    public void onThemeChanged() {
        initStatusBarColors();
        initViewColors();
        if (rootLayout instanceof PbOnThemeChangedListener) {
            PbOnThemeChangedListener view = (PbOnThemeChangedListener) rootLayout;
            view.onThemeChanged();
        }

        PbViewTools.traversalViewTheme((ViewGroup) rootLayout);
        // While currentMode is still empty, neither button's text color is changed here.
        if(currentMode.equals("sameVariety")){
            sameVarietyButton.setTextColor(PbThemeManager.getInstance().getColorById("c_3_5"));
            relatedVarietyButton.setTextColor(PbThemeManager.getInstance().getColorById("c_21_9"));
        }else if(currentMode.equals("relatedVariety")){
            relatedVarietyButton.setTextColor(PbThemeManager.getInstance().getColorById("c_3_5"));
            sameVarietyButton.setTextColor(PbThemeManager.getInstance().getColorById("c_21_9"));
        }
        // The adapters are null only if no mode has been selected yet.
        if (leftAdapter != null) {
            leftAdapter.notifyDataSetChanged();
        }
        if (rightAdapter != null) {
            rightAdapter.notifyDataSetChanged();
        }
        Drawable current=sameVarietyButton.getBackground().mutate();
        current.setColorFilter(PbThemeManager.getInstance().getColorById("c_3_6"), PorterDuff.Mode.SRC_ATOP);
        sameVarietyButton.setBackground(current);
        Drawable open=relatedVarietyButton.getBackground().mutate();
        open.setColorFilter(PbThemeManager.getInstance().getColorById("c_3_6"),PorterDuff.Mode.SRC_ATOP);
        relatedVarietyButton.setBackground(open);
    }
    /**
     * Mirror of rightClicked, highlighting the right row first and then the left one.
     */
    @Override
    public void leftClicked(int position) {
        View convertView = rightListView.getChildAt(position - rightListView.getFirstVisiblePosition());
        convertView.setPressed(true);
        convertView.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());

        View leftConvertView = leftListView.getChildAt(position - leftListView.getFirstVisiblePosition());
        leftConvertView.setPressed(true);
        leftConvertView.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());
    }


    /**
     * Fills the list with active related contracts. The empty message is set inside
     * loadRelatedVarieties, which leaves it untouched when the cached list is returned.
     */
    private void showRelatedVarieties() {
        relatedVarietyButton.setTextColor(PbThemeManager.getInstance().getColorById("c_3_5"));
        sameVarietyButton.setTextColor(PbThemeManager.getInstance().getColorById("c_21_9"));
        if (nameTableItems == null)
            nameTableItems = new ArrayList<>();
        nameTableItems.clear();
        nameTableItems.addAll(loadRelatedVarieties());
        rebuildIndexMap();
        setupAdapters();
    }

    /**
     * Hides the empty message before loading, because loadVarietiesByBreed never sets it and a
     * related-mode message could still be showing.
     */
    private void showSameVarieties() {
        sameVarietyButton.setTextColor(PbThemeManager.getInstance().getColorById("c_3_5"));
        relatedVarietyButton.setTextColor(PbThemeManager.getInstance().getColorById("c_21_9"));
        if (nameTableItems == null)
            nameTableItems = new ArrayList<>();
        nameTableItems.clear();
        nameTableItems.addAll(loadVarietiesByBreed(breedCode));
        rebuildIndexMap();
        emptyLayout.setVisibility(View.GONE);
        setupAdapters();
    }
    // 构建索引 Map
    private void rebuildIndexMap() {
        // Positions follow nameTableItems order. If one market and contract appears twice, the
        // later position overwrites the earlier one.
        if (nameTableItems != null) {
            if (indexByKey == null) {
                indexByKey = new HashMap<>();
            }

            indexByKey.clear(); // 清空原有内容
            int index = 0;

            for (PbNameTableItem model : nameTableItems) {
                String key = model.MarketID + "_" + model.ContractID;
                indexByKey.put(key, index++);
            }
        }
    }
    /**
     * Collects contracts from every user market menu whose breed code matches, ignoring case. Each
     * rule adds a code list, a group or a whole market. No de-duplication is done, so overlapping
     * rules can add the same contract twice.
     */
    private ArrayList<PbNameTableItem> loadVarietiesByBreed(String selectBreedCode){
        ArrayList<PbNameTableItem> varieties = new ArrayList<>();
        PbFuturesConfigBean mFuturesConfigBean = PbFuturesConfigBean.getInstance();
        ArrayList<PbCUserMarket> userMarketArray = mFuturesConfigBean.getSettingList();
        for (int i = 0; i < userMarketArray.size(); i++) {
            ArrayList<PbCUserMarketMenu> userMarketMenuArray = userMarketArray.get(i).getSplitBreeds();
            for (int j = 0; j < userMarketMenuArray.size(); j++) {
                if (userMarketMenuArray.get(j).mBreedCode.equalsIgnoreCase(selectBreedCode)) {
                    ArrayList<PbCUserMarketMenuRule> userMarketMenuRuleArray = userMarketMenuArray.get(j).mRules;
                    for (PbCUserMarketMenuRule rule : userMarketMenuRuleArray) {
                        // The parsed id is cast to short, so an id of 40000 wraps to -25536 and is
                        // skipped by the check below along with zero and negative ids.
                        Short marketID = (short) PbSTD.StringToInt(rule.mMarketID);
                        if (marketID <= 0) {
                            continue;
                        }
                        String category = rule.mCategory;
                        // Categories are matched ignoring case; a rule with any other category
                        // adds nothing.
                        if (category.equalsIgnoreCase("MarketAndCode")) {
                            ArrayList<PbNameTableItem> items = PbHQDataManager.getInstance().getNameTableArrayByCode(marketID, rule.mCode);
                            if(items != null){
                                varieties.addAll(items);
                            }
                        } else if (category.equalsIgnoreCase("MarketAndGroup")) {
                            ArrayList<PbNameTableItem> items = PbHQDataManager.getInstance().getNameTableArrayByGroup(marketID.shortValue(), rule.mGroupCode);
                            if(items != null){
                                varieties.addAll(items);
                            }
                        } else if (category.equalsIgnoreCase("Market")) {
                            ArrayList<PbNameTableItem> items = PbHQDataManager.getInstance().getNameTableArray(marketID);
                            if(items != null){
                                varieties.addAll(items);
                            }
                        }
                    }
                }
            }
        }
        return varieties;
    }
    // 获取需要订阅的字段列表
    private String buildSubscribeFields() {
        // Falls back to the configured titles when the header has not loaded them. The field ids
        // follow title order.
        if (titleSettings == null) {
            titleSettings = PbFuturesConfigBean.getInstance().getTitleSettingArray_DZ();
        }
        ArrayList<String> orders = new ArrayList<>();
        for (PbMyTitleSetting titleSetting : titleSettings) {
            orders.add(titleSetting.id);
        }
        return PbViewTools.getHQSubscribeFieldNoArray(orders);
    }

    /**
     * Builds the same key as rebuildIndexMap, so market 5 with code "X1" looks up "5_X1". The map
     * is read twice for a hit; a miss returns -1.
     */
    private int indexOfContract(short marketId, String code) {
        if (indexByKey != null && indexByKey.get(marketId + "_" + code) != null) {
            return indexByKey.get(marketId + "_" + code);
        }
        return -1;
    }
    /**
     * Returns the cached list when it is non-empty. Otherwise it expands each breed code listed
     * for this breed in the global related-variety map, keeps the active contracts and sets the
     * empty message.
     */
    private ArrayList<PbNameTableItem> loadRelatedVarieties(){
        if(filteredItems != null && !filteredItems.isEmpty()){
            return filteredItems;
        }
        ArrayList<PbNameTableItem> varieties = new ArrayList<>();
        PbLog.d(LOG_TAG, "init related: file.readFileWithPath");
        HashMap<?, ?> relatedVarietyMap = PbGlobalData.getInstance().getRelatedVariety();
        if(relatedVarietyMap != null){
            for (Map.Entry<?, ?> entry : relatedVarietyMap.entrySet()) {
                String key = (String) entry.getKey();
                // Keys are compared with the page's breed code ignoring case; every matching entry
                // contributes its breed list.
                if (key.equalsIgnoreCase(breedCode)){
                    JSONArray value = (JSONArray) entry.getValue();
                    if(value != null){
                        for(int k = 0; k < value.size(); k++){
                            // Each array element is treated as a breed code and expanded by the
                            // same rules as the same-variety mode.
                            ArrayList<PbNameTableItem> breedCodeItems = loadVarietiesByBreed((String) value.get(k));
                            varieties.addAll(breedCodeItems);
                        }
                    }
                }
            }
        }
        // 只展示 zhly 标志为 1 的合约
        filteredItems = new ArrayList<>();
        for(PbNameTableItem item : varieties){
            // Only contracts whose zhly flag is exactly 1 are kept; any other value drops the
            // contract.
            int zhly = PbDataTools.getStockZhlyFlag(item.MarketID,item.ContractID,item.GroupFlag);
            if(zhly == 1){
                filteredItems.add(item);
            }
        }
        // Two empty cases are told apart: related contracts exist but none are active, or none
        // were found at all.
        if(filteredItems.isEmpty() && !varieties.isEmpty()){
            emptyText.setText("暂无活跃关联品种");
            emptyLayout.setVisibility(View.VISIBLE);
        }else if(filteredItems.isEmpty()) {
            emptyText.setText("暂无关联品种");
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.GONE);
        }
        return filteredItems;
    }
    /**
     * Gives the left container three ninths of the screen width, 360 px on a 1080-pixel screen.
     */
    private void adjustLeftContainerWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int leftWeight = 3;
        View leftContainer = findViewById(R.id.left_container);
        ViewGroup.LayoutParams params = leftContainer.getLayoutParams();
        params.width = screenWidth * leftWeight / total_weight;
        leftContainer.setLayoutParams(params);
    }

    private void initSwitchFontView(int switchFontWidth) {
        switchFontView = (PbSwitchFontView) findViewById(R.id.pb_switch_font_view);
        switchFontView.setWidth(switchFontWidth);
        // Tapping the font switch rebuilds the header and redraws the lists, so column widths
        // follow the new font mode.
        switchFontView.setPbSwitchListener(() -> {
            refreshTitles();
        });

    }
}
