/*
 * Builds a trade settings screen and writes each change straight to the "MySettingConfig"
 * preference file through PbPreferenceEngine, with no separate save step. initView inflates the
 * layout and calls initViews, which binds the widgets and attaches listeners. initData then reads
 * the stored values into those widgets, so it depends on initViews having run first. Price-mode
 * and auto-cancel-time rows open pop-up lists whose callbacks update the row text, a mode field
 * and the preference together. Four price modes are shown as indices 0–3 but stored as an index
 * 0–2 plus a separate "CHAOYI" boolean, and the get/save helper pairs translate between the two
 * forms.
 */
package com.galrero.pbmobile.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbQuickTradeDialog;
import com.galrero.pbmobile.customui.Pb_toggle_layout;
import com.galrero.pbmobile.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * Acts as its own listener for the style radio group, the three toggle buttons and every clickable
 * row; each handler branches on the view id to decide which setting changes.
 */
public class PbQQTradeSettingFragment extends PbBaseFragment implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Request code for the advanced button settings activity; onActivityResult acts only when this
     * request comes back with RESULT_ADVANCED_SETTING.
     */
    public static final int REQUEST_ADVANCED_SETTING = 0;
    public static final int RESULT_ADVANCED_SETTING = 1;
    /**
     * Request code used when opening the out-of-price notice activity; onActivityResult has no
     * branch for it, so that screen's result leaves this fragment unchanged.
     */
    public static final int REQUEST_OUT_OF_NOTICE = 3;
    public static final int RESULT_OUT_OF_NOTICE = 4;


    public RadioGroup orderStyleGroup;//委托界面风格
    public RadioButton normalStyleRadio;//普通风格
    public RadioButton advancedStyleRadio;//高级风格
    public ToggleButton jyhbFdtsToggle;//交易回报浮动提示是否启用
    public ToggleButton xdCdConfirmToggle;//下单、撤单、反手确认提示是否启用
    public EditText orderCountEdit;//委托默认数量
    public EditText orderCountAddNumEdit;//委托Add数量
    public EditText chaidanNumEdit;//默认拆单数量
    public TextView orderPriceModeText;//委托默认模式
    public TextView kjfsPriceText;//快捷反手价格模式
    public TextView quanpingPriceText;//全平价格模式
    public TextView kmkmPriceText;//快速开平价格模式
    public TextView kjfsZdcdTimeText;//快捷反手 自动撤单时间
    public TextView kmkmZdcdTimeText;//快速开/平 自动撤单时间
    public TextView secondKjfsText;//快捷反手秒
    public TextView secondKmkmText;//快速开/平秒
    public EditText kmkmCountEdit;//快速开/平手数
    public RelativeLayout costCheckLayout;//交易费用提示

    /**
     * Bound in initViews to the Filter_Empty_Position preference; unlike the other toggles it gets
     * no listener from this class.
     */
    public Pb_toggle_layout emptyPositionToggle;//过滤空仓品种
    public ToggleButton sellCostToggle;//卖出覆盖成本

    public RelativeLayout advancedModeLayout;//高级模式布局
    public RelativeLayout outOfNoticeLayout;//委托价格越界提醒布局
    /**
     * Row that opens the price-exceeds notice screen; it carries a "new" badge that is cleared the
     * first time the row is tapped.
     */
    public RelativeLayout priceExceedsNoticeLayout;
    /**
     * Shows the entry of AdvancedButtonUiModeStrs chosen by advancedButtonUiMode.
     */
    public TextView gaojiIndexText;

    public View rootView;
    /**
     * Equal to the 10-second default that getKjfsZdcdTime and getKmkmZdcdTime use when nothing is
     * stored.
     */
    public final static int DEFAULT_AUTO_CD_TIME = 10;
    /**
     * Parallel arrays: entry i of CDTimesKJFS is the number of seconds saved when row i of
     * CDTimeNamesKJFS is picked, so both arrays must keep the same length and order.
     */
    public static int[] CDTimesKJFS = new int[]{3, 5, 10, 15};
    public static String[] CDTimeNamesKJFS = new String[]{"3秒", "5秒", "10秒", "15秒"};
    /**
     * Same pairing for quick open/close, with a fifth entry 0 shown as "无"; updateKmkmZdcdTimeText
     * treats any value of 0 or less as no auto-cancel and hides the seconds label.
     */
    public static int[] CDTimesKMKM = new int[]{3, 5, 10, 15, 0};
    public static String[] CDTimeNamesKMKM = new String[]{"3秒", "5秒", "10秒", "15秒", "无"};

    /**
     * Display indices into OrderPriceModeNames and the price pop-up list. Index 3 has no stored
     * index of its own; it is saved as index 0 with the matching CHAOYI flag set.
     */
    public final static int ORDER_PRICE_MODE_DSJ_INDEX = 0;//对手价
    public final static int ORDER_PRICE_MODE_ZXJ_INDEX = 1;//最新价
    public final static int ORDER_PRICE_MODE_GDJ_INDEX = 2;//挂单价
    public final static int ORDER_PRICE_MODE_DSJCY_INDEX = 3;//对手价超一

    /**
     * Display index (0–3) currently shown for each price row; initData and the pop-up callbacks
     * keep these in step with the row texts.
     */
    public int orderPriceMode = 0;
    public int quanpingModeIndex = 0;
    public int kjfsModeIndex = 0;
    public int kmkmModeIndex = 0;
    /**
     * Mirror the stored CHAOYI booleans; both the get*Mode readers and the save*Mode writers
     * overwrite them.
     */
    public boolean orderModeChaoyi = false;
    public boolean quanpingModeChaoyi = false;
    public boolean kjfsModeChaoyi = false;
    public boolean kmkmModeChaoyi = false;

    public PbMoreKLinePopWindow.PopWindowCallBack priceModeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        // Runs after a pick in the default order price list. index is used directly as a position
        // in OrderPriceModeNames, so it must be 0–3. The method updates the text, then the field,
        // then the preference.
        @Override
        public void popwindowdo(int index) {
            orderPriceModeText.setText(OrderPriceModeNames[index]);
            orderPriceMode = index;
            saveOrderMode(orderPriceMode);
        }
    };

    public PbMoreKLinePopWindow.PopWindowCallBack quanpingPriceCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        // Same steps as priceModeCallback, for the close-all row and its DefaultQuanPingMode
        // preferences.
        @Override
        public void popwindowdo(int index) {
            quanpingPriceText.setText(OrderPriceModeNames[index]);
            quanpingModeIndex = index;
            saveQuanpingMode(quanpingModeIndex);
        }
    };

    public PbMoreKLinePopWindow.PopWindowCallBack kjfsPriceCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        // Same steps as priceModeCallback, for the quick reverse row and its DefaultKJFSMode
        // preferences.
        @Override
        public void popwindowdo(int index) {
            kjfsPriceText.setText(OrderPriceModeNames[index]);
            kjfsModeIndex = index;
            saveKjfsMode(kjfsModeIndex);
        }
    };

    public PbMoreKLinePopWindow.PopWindowCallBack kmkmPriceCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        // Same steps as priceModeCallback, for the quick open/close row and its DefaultKMKMMode
        // preferences.
        @Override
        public void popwindowdo(int index) {
            kmkmPriceText.setText(OrderPriceModeNames[index]);
            kmkmModeIndex = index;
            saveKmkmMode(kmkmModeIndex);
        }
    };

    public PbMoreKLinePopWindow.PopWindowCallBack kjfsTimeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        // Converts the picked row to seconds through CDTimesKJFS, saves it, then re-reads the
        // preference to refresh the text. For example, row 1 saves 5, which is shown as "5" with
        // the seconds label visible.
        @Override
        public void popwindowdo(int index) {
            saveKjfsZdcdTime(CDTimesKJFS[index]);
            updateKjfsZdcdTimeText();
        }
    };

    public PbMoreKLinePopWindow.PopWindowCallBack kmkmTimeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        // Converts the row through CDTimesKMKM. Row 4 saves 0, which the refresh shows as "无" with
        // the seconds label hidden.
        @Override
        public void popwindowdo(int index) {
            saveKmkmZdcdTime(CDTimesKMKM[index]);
            updateKmkmZdcdTimeText();
        }
    };


    /**
     * Names for display indices 0–3; the same array feeds priceModeAdapter, so all four price rows
     * share one list.
     */
    public static String[] OrderPriceModeNames = new String[]{"对手价", "最新价", "挂单价", "对手价超一"};
    /**
     * Recreated on every price-row click, so this holds only the most recently opened pop-up.
     */
    public PbMoreKLinePopWindow priceModePopWindow;
    public PbKLinePopWindowAdapter priceModeAdapter;

    public PbCDTimePopWindow kjfsTimePopWindow;
    public PbCDTimePopWindow kmkmTimePopWindow;
    public PbKLinePopWindowAdapter kjfsTimeAdapter;
    public PbKLinePopWindowAdapter kmkmTimeAdapter;

    /**
     * Toggle states loaded in initData; they change only when a toggle is switched on or a
     * switch-off is confirmed in the dialog.
     */
    public boolean xdCdConfirmEnabled = true;
    public boolean jyhbFdtsEnabled = true;


    @Override
    public View initView() {
        // Inflated with a null parent, so the layout's root layout parameters are not resolved
        // against any container.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_trade_qq_setting_fragment, null);
        rootView = view;

        // rootView must be set before this call, because every widget lookup in initViews goes
        // through it.
        initViews();

        PbViewTools.traversalViewTheme((ViewGroup)rootView);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        initOrderStyleRadios();

        //下单、撤单、反手确认提示
        xdCdConfirmEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true);
        // setChecked calls the listener only when the new state differs from the current one.
        xdCdConfirmToggle.setChecked(xdCdConfirmEnabled);
        //交易回报浮动提示是否启用
        jyhbFdtsEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QQ", true);
        jyhbFdtsToggle.setChecked(jyhbFdtsEnabled);

        //默认委托数量
        orderCountEdit.setText(String.valueOf(getOrderCount()));
        // Places the cursor after the loaded digits, so typing appends to the value.
        orderCountEdit.setSelection(orderCountEdit.getText().toString().length());

        //默认Add数量
        orderCountAddNumEdit.setText(String.valueOf(getOrderCountAddNum()));
        orderCountAddNumEdit.setSelection(orderCountAddNumEdit.getText().toString().length());

        //委托默认模式
        int prize_mode = getOrderMode();
        orderPriceMode = prize_mode;
        // The get*Mode readers return only 0–3, so each result can index OrderPriceModeNames
        // directly.
        orderPriceModeText.setText(OrderPriceModeNames[prize_mode]);
        //全平默认模式
        int quanping_mode = getQuanpingMode();
        quanpingModeIndex = quanping_mode;
        quanpingPriceText.setText(OrderPriceModeNames[quanping_mode]);
        //快捷反手默认模式
        int mode = getKjfsMode();
        kjfsModeIndex = mode;
        kjfsPriceText.setText(OrderPriceModeNames[mode]);
        //快速开平默认模式
        mode = getKmkmMode();
        kmkmModeIndex = mode;
        kmkmPriceText.setText(OrderPriceModeNames[mode]);

        //快速开平默认手数
        this.kmkmCountEdit.setText(String.valueOf(getDefaultKmkmNum()));
        this.kmkmCountEdit.setSelection(kmkmCountEdit.getText().toString().length());
        //快捷反手 自动撤单时间
        updateKjfsZdcdTimeText();
        //快速开平 自动撤单时间
        updateKmkmZdcdTimeText();

        //默认拆单数量
        chaidanNumEdit.setText(String.valueOf(getChaidanNum()));
        chaidanNumEdit.setSelection(chaidanNumEdit.getText().toString().length());

        //高级模式
        advancedButtonUiMode = getAdvancedButtonUiMode();
        // The field is assigned first, because getAdvancedButtonUiModeStr reads the field rather
        // than the preference.
        gaojiIndexText.setText(getAdvancedButtonUiModeStr());

        // Adapters are built last; the pop-ups that use them open only when a row is clicked.
        priceModeAdapter = new PbKLinePopWindowAdapter(mActivity, OrderPriceModeNames);
        kjfsTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKJFS);
        kmkmTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKMKM);
    }

    private int getAdvancedButtonUiMode() {
        // Written by saveAdvancedButtonUiMode; returns 0 when the preference has never been set.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "GaoJiButtonUiMode", 0);
    }

    private String getAdvancedButtonUiModeStr() {
        // Only modes 0 and 1 have labels. Any other stored value falls back to index 0, so the
        // first label is shown instead of the array being indexed out of range.
        int index = 0;

        if (advancedButtonUiMode == 0) {
            index = 0;
        } else if (advancedButtonUiMode == 1) {
            index = 1;
        }

        return AdvancedButtonUiModeStrs[index];
    }

    /**
     * Two labels listing the button order; the position in the array matches advancedButtonUiMode.
     */
    public static String[] AdvancedButtonUiModeStrs = new String[]{"买开，卖平，卖开，买平", "买开，卖开，卖平，买平"};
    public int advancedButtonUiMode = 0;

    private void initViews() {
        // Looks up each widget and attaches its listener. The toggle and radio listeners are
        // registered here, before initData sets their states.
        orderStyleGroup = (RadioGroup)rootView.findViewById(R.id.rgroup_my_trade_qq_order_ui_style);
        orderStyleGroup.setOnCheckedChangeListener(this);
        normalStyleRadio = (RadioButton)rootView.findViewById(R.id.rb_order_style_normal);
        advancedStyleRadio = (RadioButton)rootView.findViewById(R.id.rb_order_style_advanced);

        xdCdConfirmToggle = (ToggleButton)rootView.findViewById(R.id.tb_xd_cd_fs_confirm_set_qq);
        jyhbFdtsToggle = (ToggleButton)rootView.findViewById(R.id.tb_jyhbfdts_set_qq);
        xdCdConfirmToggle.setOnCheckedChangeListener(this);
        jyhbFdtsToggle.setOnCheckedChangeListener(this);

        sellCostToggle = (ToggleButton)rootView.findViewById(R.id.tb_sell_cost_notice);
        sellCostToggle.setOnCheckedChangeListener(this);

        // The sell-cost toggle is loaded here rather than in initData. Its listener is already
        // attached, so a change from the layout's initial state writes the same value back.
        boolean isSellCoverCost = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "SellCoverCost", true);
        sellCostToggle.setChecked(isSellCoverCost);

        costCheckLayout = (RelativeLayout)rootView.findViewById(R.id.rrlayout_cost_check);


        //默认下单手数
        orderCountEdit = (EditText)rootView.findViewById(R.id.et_my_defalut_order_count_set);
        // Saves on every edit. A positive count is stored as typed and 0 is stored as 1. A
        // negative parse result is not saved, so the previously stored value stays.
        orderCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String orderCountStr = s.toString().trim();
                int orderCount = PbSTD.StringToInt(orderCountStr);
                if(orderCount > 0){
                    saveOrderCount(orderCount);
                }else if(orderCount == 0){
                    saveOrderCount(1);
                }
            }
        });

        //默认下单手数ADD
        orderCountAddNumEdit = (EditText)rootView.findViewById(R.id.et_my_defalut_order_count_add_num);
        // Same rule as the order count, applied to the add step: positive values are stored as
        // typed, 0 becomes 1 and negatives are not saved.
        orderCountAddNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String orderCountAddNumStr = s.toString().trim();
                int orderCountAddNum = PbSTD.StringToInt(orderCountAddNumStr);
                if(orderCountAddNum > 0){
                    saveOrderCountAddNum(orderCountAddNum);
                }else if(orderCountAddNum == 0){
                    saveOrderCountAddNum(1);
                }
            }
        });

        //委托默认模式
        orderPriceModeText = (TextView)rootView.findViewById(R.id.tv_my_default_order_price_set);

        //快速清理 全平默认模式
        quanpingPriceText = (TextView)rootView.findViewById(R.id.tv_my_default_quanping_price);

        //快捷反手 默认模式
        kjfsPriceText = (TextView)rootView.findViewById(R.id.tv_my_default_kjfs_price);

        //快速开平默认模式
        kmkmPriceText = (TextView)rootView.findViewById(R.id.tv_my_default_kmkm_price);

        //listener
        orderPriceModeText.setOnClickListener(this);
        quanpingPriceText.setOnClickListener(this);
        kjfsPriceText.setOnClickListener(this);
        kmkmPriceText.setOnClickListener(this);

        //快速开平默认手数
        kmkmCountEdit = (EditText)rootView.findViewById(R.id.et_my_defalut_kmkm_count);
        // Positive counts are stored as typed and 0 becomes 1; a negative parse result leaves the
        // stored value unchanged.
        kmkmCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String kmkmNumStr = s.toString().trim();
                int kmkmNum = PbSTD.StringToInt(kmkmNumStr);
                if(kmkmNum > 0){
                    saveDefaultKmkmNum(kmkmNum);
                }else if(kmkmNum == 0){//等于0时默认设为1
                    saveDefaultKmkmNum(1);
                }
            }
        });

        //快捷反手 自动撤单时间
        kjfsZdcdTimeText = (TextView)rootView.findViewById(R.id.tv_my_kjfs_zdcd_time);
        //快速开平 自动撤单时间
        kmkmZdcdTimeText = (TextView)rootView.findViewById(R.id.tv_my_kmkm_zdcd_time);

        kjfsZdcdTimeText.setOnClickListener(this);
        kmkmZdcdTimeText.setOnClickListener(this);

        secondKjfsText = (TextView)rootView.findViewById(R.id.text_second_kjfs);
        secondKmkmText = (TextView)rootView.findViewById(R.id.text_second_kmkm);

        //默认拆单数量
        chaidanNumEdit = (EditText)rootView.findViewById(R.id.et_my_defalut_chaidan_num);
        // Unlike the counts, 0 is kept for the split size, and any negative parse result is stored
        // as 0, so the saved value is never negative.
        chaidanNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String chaidanNumStr = s.toString().trim();
                int chaidanNum = PbSTD.StringToInt(chaidanNumStr);
                if(chaidanNum >= 0){
                    saveChaidanNum(chaidanNum);
                }else {
                    saveChaidanNum(0);
                }
            }
        });

        advancedModeLayout = (RelativeLayout)rootView.findViewById(R.id.rlayout_advanced_mode);
        // A click opens the advanced button settings activity, whose result sets the label in
        // gaojiIndexText.
        advancedModeLayout.setOnClickListener(this);

        gaojiIndexText = (TextView)rootView.findViewById(R.id.tv_gaoji_index);

        priceExceedsNoticeLayout = (RelativeLayout)rootView.findViewById(R.id.rlayout_price_exceeds_notice);
        priceExceedsNoticeLayout.setOnClickListener(this);
        // Shows the "new" badge until setGuideShowed records it under hq_detail_guide; the false
        // default means the badge appears on first use.
        setGuidePrefAttrs(rootView.findViewById(R.id.pb_iv_new_exceeds),
                "hq_detail_guide", "pb_qq_setting_exceeds_notice", false);

        outOfNoticeLayout = (RelativeLayout)rootView.findViewById(R.id.rlayout_out_of_notice);
        outOfNoticeLayout.setOnClickListener(this);
        // When the trade config turns a check off, its row and divider are both hidden; the row's
        // click listener stays attached.
        if(!PbTradeConfigJson.getInstance().getWTPriceOutCheck()){
            outOfNoticeLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.out_of_price_divider).setVisibility(View.GONE);
        }

        if(!PbTradeConfigJson.getInstance().getWTTransactionFeeCheck()){
            costCheckLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.cost_check_divider).setVisibility(View.GONE);
        }

        //过滤空仓品种
        emptyPositionToggle = (Pb_toggle_layout)rootView.findViewById(R.id.pb_trade_empty_position);
        // The custom toggle reads and writes this preference itself; it defaults to on.
        emptyPositionToggle.setPrefAttrs("MySettingConfig", "Filter_Empty_Position", true);

    }

    private void initOrderStyleRadios() {
        // Checks the radio for the stored style and colours the selected text pb_color15 and the
        // other pb_color17. Only 2 (normal) and 3 (advanced) are handled; any other value leaves
        // both radios as the layout set them. Checking a radio fires onCheckedChanged, which saves
        // the same style again.
        int orderUiStyle = getOrderUiStyle();
        switch (orderUiStyle) {
            case 2://普通风格
                normalStyleRadio.setChecked(true);
                normalStyleRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                advancedStyleRadio.setTextColor(getResources().getColor(R.color.pb_color17));
                break;
            case 3://高级风格
                advancedStyleRadio.setChecked(true);
                advancedStyleRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                normalStyleRadio.setTextColor(getResources().getColor(R.color.pb_color17));
                break;
        }
    }

    /**
     * 获取默认反手模式
     * @return
     */
    private int getKjfsMode(){
        // Decodes the stored pair into a display index: 0 with CHAOYI true gives 3, 0 with false
        // gives 0, 1 gives 1, 2 gives 2, and any other value gives 0. The local kjfsModeIndex
        // hides the field of the same name, so only kjfsModeChaoyi is updated as a side effect.
        int kjfsModeIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_QQ", 0);
        kjfsModeChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QQ", false);
        int mode = 0;

        if (kjfsModeIndex == 0){
            if (kjfsModeChaoyi){
                mode = ORDER_PRICE_MODE_DSJCY_INDEX;
            } else {
                mode = ORDER_PRICE_MODE_DSJ_INDEX;
            }
        } else if (kjfsModeIndex == 1) {
            mode = ORDER_PRICE_MODE_ZXJ_INDEX;
        } else if (kjfsModeIndex == 2){
            mode = ORDER_PRICE_MODE_GDJ_INDEX;
        }

        return mode;
    }

    /**
     * 获取默认开平模式
     * @return
     */
    private int getKmkmMode(){
        // Same decoding as getKjfsMode, using the DefaultKMKMMode preferences, and refreshes
        // kmkmModeChaoyi.
        int kmkmModeIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_QQ", 0);
        kmkmModeChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QQ", false);
        int mode = 0;

        if (kmkmModeIndex == 0){
            if (kmkmModeChaoyi){
                mode = ORDER_PRICE_MODE_DSJCY_INDEX;
            } else {
                mode = ORDER_PRICE_MODE_DSJ_INDEX;
            }
        } else if (kmkmModeIndex == 1) {
            mode = ORDER_PRICE_MODE_ZXJ_INDEX;
        } else if (kmkmModeIndex == 2){
            mode = ORDER_PRICE_MODE_GDJ_INDEX;
        }

        return mode;
    }

    /**
     * 获取默认委托模式
     * @return
     */
    private int getOrderMode(){
        // Same decoding as getKjfsMode, using the DefaultOrderMode preferences, and refreshes
        // orderModeChaoyi.
        int lastModeIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QQ", 0);
        orderModeChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QQ", false);
        int mode = 0;

        if (lastModeIndex == 0){
            if (orderModeChaoyi){
                mode = ORDER_PRICE_MODE_DSJCY_INDEX;
            } else {
                mode = ORDER_PRICE_MODE_DSJ_INDEX;
            }
        } else if (lastModeIndex == 1) {
            mode = ORDER_PRICE_MODE_ZXJ_INDEX;
        } else if (lastModeIndex == 2){
            mode = ORDER_PRICE_MODE_GDJ_INDEX;
        }

        return mode;
    }

    /**
     * 获取默认全平模式
     * @return
     */
    private int getQuanpingMode(){
        // Same decoding as getKjfsMode, using the DefaultQuanPingMode preferences, and refreshes
        // quanpingModeChaoyi.
        int lastModeIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_QQ", 0);
        quanpingModeChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QQ", false);
        int mode = 0;

        if (lastModeIndex == 0){
            if (quanpingModeChaoyi){
                mode = ORDER_PRICE_MODE_DSJCY_INDEX;
            } else {
                mode = ORDER_PRICE_MODE_DSJ_INDEX;
            }
        } else if (lastModeIndex == 1) {
            mode = ORDER_PRICE_MODE_ZXJ_INDEX;
        } else if (lastModeIndex == 2){
            mode = ORDER_PRICE_MODE_GDJ_INDEX;
        }

        return mode;
    }

    /**
     * 获取默认拆分手数
     * @return
     */
    private int getChaidanNum(){
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ", 0);
    }

    /**
     * 获取默认委托手数
     * @return
     */
    private int getOrderCount(){
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QQ", 1);
    }

    /**
     * 获取默认委托Add手数
     * @return
     */
    private int getOrderCountAddNum(){
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QQ", 1);
    }

    /**
     * 获取快捷反手自动撤单时间
     * @return
     */
    private int getKjfsZdcdTime(){
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QQ", 10);
    }

    /**
     * 获取快速开平默认手数
     * @return
     */
    private int getDefaultKmkmNum(){
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_QQ", 1);
    }

    /**
     * 获取快速开平自动撤单时间
     * @return
     */
    private int getKmkmZdcdTime(){
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_QQ", 10);
    }

    private int getOrderUiStyle(){
        // The default of 3 selects the advanced style when nothing has been stored.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "QQOrderUiStyle", 3);
    }

    /**
     * 保存反手默认模式
     * @param index
     */
    private void saveKjfsMode(int index){
        // Inverse of getKjfsMode: display index 3 is stored as 0 with CHAOYI true, and 0–2 are
        // stored as themselves with the flag false. For example, picking 对手价超一 writes 0 and true.
        int kjfsModeIndex = 0;
        switch (index){
            case ORDER_PRICE_MODE_DSJ_INDEX:
                kjfsModeChaoyi = false;
                kjfsModeIndex = 0;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                kjfsModeChaoyi = false;
                kjfsModeIndex = 1;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                kjfsModeChaoyi = false;
                kjfsModeIndex = 2;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                kjfsModeIndex = 0;
                kjfsModeChaoyi = true;
                break;
        }

        // Both keys are written every time, so switching from 对手价超一 to another mode also clears
        // the stored flag.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKJFSMode_QQ", kjfsModeIndex);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QQ", kjfsModeChaoyi);
    }

    /**
     * 保存快速开平默认模式
     * @param index
     */
    private void saveKmkmMode(int index){
        // Same encoding as saveKjfsMode, written to the DefaultKMKMMode keys.
        int kmkmModeIndex = 0;
        switch (index){
            case ORDER_PRICE_MODE_DSJ_INDEX:
                kmkmModeChaoyi = false;
                kmkmModeIndex = 0;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                kmkmModeChaoyi = false;
                kmkmModeIndex = 1;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                kmkmModeChaoyi = false;
                kmkmModeIndex = 2;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                kmkmModeIndex = 0;
                kmkmModeChaoyi = true;
                break;
        }

        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKMKMMode_QQ", kmkmModeIndex);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QQ", kmkmModeChaoyi);
    }

    /**
     * 保存委托默认模式
     * @param index
     */
    private void saveOrderMode(int index){
        // Same encoding as saveKjfsMode, written to the DefaultOrderMode keys.
        int orderModeIndex = 0;
        switch (index){
            case ORDER_PRICE_MODE_DSJ_INDEX:
                orderModeChaoyi = false;
                orderModeIndex = 0;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                orderModeChaoyi = false;
                orderModeIndex = 1;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                orderModeChaoyi = false;
                orderModeIndex = 2;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                orderModeIndex = 0;
                orderModeChaoyi = true;
                break;
        }

        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderMode_QQ", orderModeIndex);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QQ", orderModeChaoyi);
    }

    /**
     * 保存全平默认模式
     * @param index
     */
    private void saveQuanpingMode(int index){
        // Same encoding as saveKjfsMode, written to the DefaultQuanPingMode keys.
        int quanpingModeIndex = 0;
        switch (index){
            case ORDER_PRICE_MODE_DSJ_INDEX:
                quanpingModeChaoyi = false;
                quanpingModeIndex = 0;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                quanpingModeChaoyi = false;
                quanpingModeIndex = 1;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                quanpingModeChaoyi = false;
                quanpingModeIndex = 2;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                quanpingModeIndex = 0;
                quanpingModeChaoyi = true;
                break;
        }

        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultQuanPingMode_QQ", quanpingModeIndex);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QQ", quanpingModeChaoyi);
    }

    /**
     * 保存拆单数量
     * @param chaidanNum
     */
    private void saveChaidanNum(int chaidanNum){
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ", chaidanNum);
    }

    /**
     * 保存委托数量
     * @param orderCount
     */
    private void saveOrderCount(int orderCount){
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_QQ", orderCount);
    }

    /**
     * 保存委托AddNum数量
     * @param orderCountAddNum
     */
    private void saveOrderCountAddNum(int orderCountAddNum){
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_AddNum_QQ", orderCountAddNum);
    }

    /**
     * 保存快捷反手自动撤单时间
     * @param cdt
     */
    private void saveKjfsZdcdTime(int cdt){
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KJFS_ZDCD_TIME_QQ", cdt);
    }

    /**
     * 保存快速开平默认手数
     * @param kmkmNum
     */
    private void saveDefaultKmkmNum(int kmkmNum){
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "Default_KMKM_NUM_QQ", kmkmNum);
    }

    /**
     * 保存快速开平自动撤单时间
     * @param cdt
     */
    private void saveKmkmZdcdTime(int cdt){
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KMKM_ZDCD_TIME_QQ", cdt);
        // Called after the write, so anything this call reads from the preference sees the new
        // value.
        PbQuickTradeDialog.initZDCDTimeConfig();
    }

    private void saveOrderUiStyle(int orderUiStyle){
        // Written only from the radio group listener, with 2 for the normal style and 3 for the
        // advanced style.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "QQOrderUiStyle", orderUiStyle);
    }

    /**
     * 更新快捷反手自动撤单时间显示
     */
    private void updateKjfsZdcdTimeText(){
        // Re-reads the preference rather than using the picked value, so the text always matches
        // what was stored. A value of 0 or less shows "无" and hides the seconds label; any other
        // value shows the number.
        int time = getKjfsZdcdTime();
        if(time <= 0){
            kjfsZdcdTimeText.setText("无");
            secondKjfsText.setVisibility(View.INVISIBLE);
        }else {
            kjfsZdcdTimeText.setText(String.valueOf(time));
            secondKjfsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新快速开平自动撤单时间显示
     */
    private void updateKmkmZdcdTimeText(){
        // Same display rule as updateKjfsZdcdTimeText, for the quick open/close time.
        int time = getKmkmZdcdTime();
        if(time <= 0){
            kmkmZdcdTimeText.setText("无");
            secondKmkmText.setVisibility(View.INVISIBLE);
        }else {
            kmkmZdcdTimeText.setText(String.valueOf(time));
            secondKmkmText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 快捷反手撤单时间弹窗
     * @param anchor
     * @param callback
     */
    private void showKjfsTimePopWindow(View anchor, PbMoreKLinePopWindow.PopWindowCallBack callback){
        // Builds a fresh window on each call using the shared KJFS adapter; the callback decides
        // what is saved.
        kjfsTimePopWindow = new PbCDTimePopWindow(mActivity, anchor, false);
        kjfsTimePopWindow.setContent(kjfsTimeAdapter);
        kjfsTimePopWindow.setPopWindowCallback(callback);
        kjfsTimePopWindow.showPop(true);
    }

    /**
     * 快速开平撤单时间弹窗
     * @param anchor
     * @param callback
     */
    private void showKmkmTimePopWindow(View anchor, PbMoreKLinePopWindow.PopWindowCallBack callback){
        // Builds a fresh window on each call using the KMKM adapter, whose extra "无" row maps to
        // 0.
        kmkmTimePopWindow = new PbCDTimePopWindow(mActivity, anchor, false);
        kmkmTimePopWindow.setContent(kmkmTimeAdapter);
        kmkmTimePopWindow.setPopWindowCallback(callback);
        kmkmTimePopWindow.showPop(true);
    }

    /**
     * 价格模式弹窗
     * @param anchor
     * @param callback
     */
    private void showPriceModePopWindow(View anchor, PbMoreKLinePopWindow.PopWindowCallBack callback){
        // One adapter serves all four price rows; the anchor positions the list, and the callback
        // chooses which setting changes.
        priceModePopWindow = new PbMoreKLinePopWindow(mActivity, anchor, false);
        priceModePopWindow.setContent(priceModeAdapter);
        priceModePopWindow.setPopWindowCallback(callback);
        priceModePopWindow.showPop(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Runs both for user taps and for initOrderStyleRadios; the saved values 2 and 3 match the
        // cases read back by getOrderUiStyle.
        if (checkedId == R.id.rb_order_style_normal) {//普通风格
            normalStyleRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            advancedStyleRadio.setTextColor(getResources().getColor(R.color.pb_color17));
            saveOrderUiStyle(2);
        } else if (checkedId == R.id.rb_order_style_advanced) {//高级风格
            advancedStyleRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            normalStyleRadio.setTextColor(getResources().getColor(R.color.pb_color17));
            saveOrderUiStyle(3);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only the advanced button screen's success result; if the extras bundle is
        // missing, the current mode is left unchanged.
        if (requestCode == REQUEST_ADVANCED_SETTING && resultCode == RESULT_ADVANCED_SETTING) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // A missing key yields 0. The mode is saved, then the label is rebuilt from the field.
            advancedButtonUiMode = bundle.getInt("GaoJiButtonUiMode", 0);

            saveAdvancedButtonUiMode(advancedButtonUiMode);
            gaojiIndexText.setText(getAdvancedButtonUiModeStr());
            return;
        }
    }

    private void saveAdvancedButtonUiMode(int mode) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "GaoJiButtonUiMode", mode);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; the four price rows share one pop-up routine and
        // differ only in anchor and callback.
        int id = v.getId();
        if (id == R.id.tv_my_default_order_price_set) {
            showPriceModePopWindow(orderPriceModeText, priceModeCallback);
        } else if (id == R.id.tv_my_default_quanping_price) {
            showPriceModePopWindow(quanpingPriceText, quanpingPriceCallback);
        } else if (id == R.id.tv_my_default_kjfs_price) {
            showPriceModePopWindow(kjfsPriceText, kjfsPriceCallback);
        } else if (id == R.id.tv_my_default_kmkm_price) {
            showPriceModePopWindow(kmkmPriceText, kmkmPriceCallback);
        } else if (id == R.id.rlayout_advanced_mode) {
            // The result comes back to onActivityResult under REQUEST_ADVANCED_SETTING.
            Intent i = new Intent(mActivity, PbQQAdvancedButtonSettingActivity.class);
            startActivityForResult(i, REQUEST_ADVANCED_SETTING);
        } else if (id == R.id.tv_my_kjfs_zdcd_time) {
            showKjfsTimePopWindow(kjfsZdcdTimeText, kjfsTimeCallback);
        } else if (id == R.id.tv_my_kmkm_zdcd_time) {
            showKmkmTimePopWindow(kmkmZdcdTimeText, kmkmTimeCallback);
        } else if (id == R.id.rlayout_out_of_notice) {
            Intent intent = new Intent(mActivity, PbQQSettingOutOfPriceNoticeActivity.class);
            startActivityForResult(intent, REQUEST_OUT_OF_NOTICE);
        } else if (id == R.id.rlayout_price_exceeds_notice) {
            // Clears the badge and stores the seen flag before the notice screen opens, so the
            // badge is gone on return.
            setGuideShowed(rootView.findViewById(R.id.pb_iv_new_exceeds),
                    "hq_detail_guide", "pb_qq_setting_exceeds_notice");
            startActivity(new Intent(mActivity, PbQQSettingPriceExceedsNoticeActivity.class));
        }
    }

    public void setGuidePrefAttrs(View guideLayout, String filePath, String key, boolean defValue) {
        // Shows guideLayout while the stored flag is false and hides it once the flag is true; a
        // null view is ignored.
        if (guideLayout == null) {
            return;
        }

        boolean viewed = PbPreferenceEngine.getInstance().getBoolean(filePath, key, defValue);
        if (!viewed) {
            guideLayout.setVisibility(View.VISIBLE);
        } else {
            guideLayout.setVisibility(View.GONE);
        }
    }

    public void setGuideShowed(View guideLayout, String filePath, String key) {
        if (guideLayout == null) {
            return;
        }

        // Acts only while the badge is visible: it hides the badge and stores true, so
        // setGuidePrefAttrs keeps it hidden from then on. A null path or key hides the badge
        // without saving.
        if (guideLayout.getVisibility() == View.VISIBLE) {
            guideLayout.setVisibility(View.GONE);

            if (filePath == null || key == null) {
                return;
            }

            PbPreferenceEngine.getInstance().saveBoolean(filePath, key, true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switching either confirmation toggle on saves immediately. Switching it off opens a
        // warning dialog, and the new state is saved only when 确认 is pressed. The sell-cost toggle
        // saves without asking.
        int id = buttonView.getId();
        if (id == R.id.tb_xd_cd_fs_confirm_set_qq) {
            if (isChecked){
                xdCdConfirmEnabled = true;
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true);
                // Also pushes the flag to PbLocalDataAccess, so it is updated there as well as in
                // the preference.
                PbLocalDataAccess.getInstance().setQQTradeConfirm(true);
                return;
            }

            //关闭下单、撤单、全平、反手确认提示前再次确认
            new PbAlertDialog(mActivity).builder().setTitle("警告")
                    .setMsg("关闭此功能后，下单、撤单、全平、反手将没有确认提示，请谨慎使用")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Runs only on 确认; the toggle already shows off, so only the field and
                            // the two stores change.
                            xdCdConfirmEnabled = false;
                            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", false);
                            PbLocalDataAccess.getInstance().setQQTradeConfirm(false);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel restores the toggle. setChecked(true) re-enters
                            // onCheckedChanged with isChecked true, which saves true again.
                            xdCdConfirmToggle.setChecked(true);
                        }
                    }).show();
        } else if (id == R.id.tb_jyhbfdts_set_qq) {
            //交易回报浮动提示是否启用
            if (isChecked){
                jyhbFdtsEnabled = true;
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QQ", true);
            }else {
                new PbAlertDialog(mActivity).builder().setTitle("警告")
                        .setMsg("交易回报将没有浮动提示，请谨慎使用")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Runs only on 确认; until then the stored value stays true, even
                                // though the toggle already shows off.
                                jyhbFdtsEnabled = false;
                                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QQ", false);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Re-checking the toggle re-enters this method with isChecked true, which
                        // saves true and keeps the stored value on.
                        jyhbFdtsToggle.setChecked(true);
                    }
                }).show();
            }
        } else if (id == R.id.tb_sell_cost_notice) {
            // Saved directly on every change, including any change caused by setChecked in
            // initViews.
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "SellCoverCost", isChecked);
        }
    }
}
