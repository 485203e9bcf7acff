/*
 * Runs the system settings screen. onPreCreated sets the layout and then calls initView, initData
 * and initViewColors in that order. initView binds the views and attaches listeners, initData
 * loads the stored values into those views, and initViewColors paints the header. Switch changes
 * are written to the "MySettingConfig" preferences or to PbScreenLongLightUtils, and row clicks
 * open the sub-setting screens. Theme choice goes through PbThemeManager, either by following the
 * system night mode or through a white/black radio pair. A name-table refresh is sent to
 * PbHQController, and its result comes back through messageHandler. A delayed timeout task on that
 * same handler covers the case where no result arrives.
 */
package com.galrero.pbmobile.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.hqmenu.PbHqDrawerMenuItemText;
import com.galrero.pbmobile.customui.hqmenu.PbHqDrawerMenuItemToggle;
import com.galrero.pbmobile.home.PbBaseMainActivity;
import com.galrero.pbmobile.home.PbMainNavgatorManager;
import com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingActivity;
import com.galrero.pbmobile.jgchoose.PbJgChooseActivity;
import com.galrero.pbmobile.search.PbOpenToTheElderlyActivity;
import com.galrero.pbmobile.stockdetail.PbDetailDrawLineSettingActivity;
import com.galrero.pbmobile.utils.PbScreenLongLightUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbNewSearchManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * 系统设置界面
 */

public class PbSystemSettingActivity extends PbBaseActivity implements PbOnThemeChangedListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener
{
    /**
     * Timeout for a name-table refresh, in milliseconds. refreshNameTable posts
     * nameTableTimeoutTask this long after sending the request. With 40000, the timeout dialog
     * appears 40 seconds later unless handleNameTableResult removes the task first.
     */
    public static final int REFRESH_NAMETABLE_TIMEOUT_MS_PUBLIC = 40000;

    /**
     * All six toggles report to onCheckedChanged(CompoundButton, boolean), which tells them apart
     * by view id. screenAutoSleepToggle is inverted: checked means the screen is kept lit, not
     * allowed to sleep.
     */
    public ToggleButton yuJingMsgToggle, systemMsgToggle, crosslineFollowToggle, screenAutoSleepToggle, showHoldLineToggle, singleTapIndicatorToggle;

    public ImageView backIcon;
    public TextView titleText;
    public RelativeLayout myHqSettingLayout, titleSettingLayout, averageLineSettingLayout, indicatorSettingLayout, subViewSettingLayout, zhangdieCompareSettingLayout, bandSettingLayout, alertSettingLayout, drawLineSettingLayout;
    public PbHqDrawerMenuItemToggle systemThemeSwitch;
    public RelativeLayout themeSettingLayout;
    public RadioGroup themeRadioGroup;
    public RadioButton whiteThemeRadio, blackThemeRadio;
    public RelativeLayout firstChoiceNavLayout;
    public TextView firstChoiceNavTitle;
    public PbThemeChangeReceiver themeChangeReceiver;
    /**
     * Holds the theme id most recently applied through this screen's radio group. Only applyTheme
     * assigns it, and it starts null, so the first radio selection made here always applies its
     * theme.
     */
    public String currentThemeId;
    public RelativeLayout switchJgLayout;
    public TextView switchJgField;
    public RelativeLayout updateNameTableLayout;
    public TextView updateNameTableField;
    public PbHqDrawerMenuItemText blockBreedMenuItem;

    public RelativeLayout elderlyLayout;

    public TextView elderlyTitle;

    public TextView elderlySwitchStatus;

    public ImageView elderlyRemindIcon;

    /**
     * The preference file, key and default are recorded by initElderlyRemind so that
     * markElderlyRemindRead can later write the "read" flag to the same place.
     */
    public String elderlyGuidePref;

    public String elderlyGuideKey;

    public boolean elderlyGuideDefault;

    /**
     * Root layout bound in initView. It is cast to ViewGroup and walked by
     * PbViewTools.traversalViewTheme both on creation and on each theme change.
     */
    public View mView;
    /**
     * Optional menu items. Each setup method leaves its field null when the layout has no matching
     * view, so every later use checks for null first.
     */
    public PbHqDrawerMenuItemToggle menu_hide_pankou_head_switch;
    public PbHqDrawerMenuItemText menu_kline_candle_style;
    public PbHqDrawerMenuItemToggle menu_trend_shadow_switch;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The receiver is built around this activity, which implements PbOnThemeChangedListener.
        // It is registered through LocalBroadcastManager for the CHANGE_THEME action, so only
        // broadcasts from inside the app process reach it.
        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(themeChangeReceiver, intentFilter);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters from the same application-context LocalBroadcastManager used in onCreate.
        // Clearing the field then drops the receiver's reference.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(themeChangeReceiver);
        themeChangeReceiver = null;
        // Leaving the screen by any route hides the new-feature dot and stores it as read. If the
        // dot was already hidden, nothing is written.
        markElderlyRemindRead();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Both rows are refreshed on every resume, because the sub-screens opened from here can
        // change the first-choice navigation or the elderly mode.
        refreshFirstChoiceNav();
        refreshElderlyStatus();
    }

    /**
     * Binds every view and attaches click and check listeners. It must run before initData, which
     * calls setChecked on the toggles found here and assumes they are non-null.
     */
    private void initView()
    {
        mView = findViewById(R.id.llayout_system_setting);

        backIcon = (ImageView) findViewById(R.id.img_public_head_left_back);
        backIcon.setImageResource(R.drawable.pb_my_setting_back_selector);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
         String title = "";
        // The title extra is optional. A failure while reading the extras, or a missing or empty
        // value, leaves title empty, and the default system-settings string is used instead.
        try
        {
            Bundle extras = getIntent().getExtras();
            if (extras != null)
            {
                title = extras.getString("title");
            }
        }
        catch(Exception e)
        {

        }
        if (TextUtils.isEmpty(title))
        {
            titleText.setText(R.string.IDS_XiTongSheZhi);
        }
        else
        {
            titleText.setText(title);
        }
        titleText.setVisibility(View.VISIBLE);

        yuJingMsgToggle = (ToggleButton) findViewById(R.id.tb_yujing_msg_setting);
        systemMsgToggle = (ToggleButton) findViewById(R.id.tb_system_msg_setting);
        crosslineFollowToggle = (ToggleButton) findViewById(R.id.tb_crossline_follow_setting);
        screenAutoSleepToggle = (ToggleButton) findViewById(R.id.tb_screen_auto_sleep_setting);
        showHoldLineToggle = (ToggleButton) findViewById(R.id.tb_show_hold_line_setting);
        singleTapIndicatorToggle = (ToggleButton) findViewById(R.id.tb_singletap_change_indicator_setting);

        yuJingMsgToggle.setOnCheckedChangeListener(this);
        systemMsgToggle.setOnCheckedChangeListener(this);
        crosslineFollowToggle.setOnCheckedChangeListener(this);
        screenAutoSleepToggle.setOnCheckedChangeListener(this);
        showHoldLineToggle.setOnCheckedChangeListener(this);
        singleTapIndicatorToggle.setOnCheckedChangeListener(this);

        titleSettingLayout = (RelativeLayout) findViewById(R.id.rlayout_title_setting);
        titleSettingLayout.setOnClickListener(this);

        myHqSettingLayout = (RelativeLayout) findViewById(R.id.rlayout_myhq_setting);
        myHqSettingLayout.setOnClickListener(this);

        averageLineSettingLayout = (RelativeLayout) findViewById(R.id.rlayout_average_line_setting);
        averageLineSettingLayout.setOnClickListener(this);

        indicatorSettingLayout = (RelativeLayout) findViewById(R.id.rlayout_indicator_setting);
        indicatorSettingLayout.setOnClickListener(this);

        subViewSettingLayout = (RelativeLayout) findViewById(R.id.rlayout_subview_setting);
        subViewSettingLayout.setOnClickListener(this);

        zhangdieCompareSettingLayout = (RelativeLayout) findViewById(R.id.rlayout_zhangdie_compare_setting);
        zhangdieCompareSettingLayout.setOnClickListener(this);

        bandSettingLayout = (RelativeLayout) findViewById(R.id.rlayout_band_setting);
        bandSettingLayout.setOnClickListener(this);

        alertSettingLayout = findViewByIdAutoCast(R.id.rlayout_alert_setting);
        alertSettingLayout.setOnClickListener(this);

        drawLineSettingLayout = (RelativeLayout) findViewById(R.id.rlayout_figure_draw_line_setting);
        drawLineSettingLayout.setOnClickListener(this);

        firstChoiceNavLayout = (RelativeLayout) findViewById(R.id.rlayout_firstchoice_nav_setting);
        firstChoiceNavLayout.setOnClickListener(this);
        firstChoiceNavTitle = (TextView) findViewById(R.id.tv_firstchoice_nav_title_field);

        // The row is hidden here when isHKWaiPan is set. refreshFirstChoiceNav repeats the same
        // check on every resume, so the row is not shown again afterwards.
        if(PbGlobalData.getInstance().isHKWaiPan()) {
            firstChoiceNavLayout.setVisibility(View.GONE);
        }

        updateNameTableLayout = (RelativeLayout) findViewById(R.id.rlayout_update_nametable_setting);
        updateNameTableField = (TextView) findViewById(R.id.tv_update_nametable_field);
        updateNameTableLayout.setOnClickListener(this);

        elderlyLayout = (RelativeLayout) findViewById(R.id.rlayout_elderly_setting);
        elderlyLayout.setOnClickListener(this);
        elderlyTitle = (TextView) findViewById(R.id.tv_elderly_title);
        elderlySwitchStatus = (TextView) findViewById(R.id.tv_elderly_switch_open);
        elderlyRemindIcon = (ImageView) findViewById(R.id.iv_new_fun_remind_elderly);
        // The arguments are the preference file, the key and the default. With a default of false,
        // the dot stays visible until markElderlyRemindRead saves true.
        initElderlyRemind("hq_system_elderly_guide", "pb_system_elderly_new", false);

        switchJgLayout = (RelativeLayout)findViewById(R.id.rlayout_switch_jg_setting);
        switchJgField = (TextView) findViewById(R.id.tv_switch_jg_field);
        // The divider under the switch row follows the row's visibility. The click listener is
        // attached only when isAPPPoboZSCF is set, so the hidden row never has a handler.
        View v = findViewById(R.id.line_switch_jg_down);
        if(PbGlobalData.getInstance().isAPPPoboZSCF())
        {
            switchJgLayout.setOnClickListener(this);
            switchJgLayout.setVisibility(View.VISIBLE);
            v.setVisibility(View.VISIBLE);
        }
        else
        {
            switchJgLayout.setVisibility(View.GONE);
            v.setVisibility(View.GONE);
        }
        // These optional items are set up last. initBlockBreedMenu receives this activity so its
        // click handler can start the picker for a result on it.
        addTrendShadow();
        addHidePankou();
        addKLineStyle();
        initBlockBreedMenu(this);
    }

    private void initElderlyRemind(String prefLogo, String elderPrefKey, boolean defaultValue) {
        elderlyGuidePref = prefLogo;
        elderlyGuideKey = elderPrefKey;
        elderlyGuideDefault = defaultValue;
        // A stored true hides the icon. On a first run nothing is stored, so the default of false
        // gives VISIBLE.
        boolean isRead = PbPreferenceEngine.getInstance().getBoolean(elderlyGuidePref, elderlyGuideKey, elderlyGuideDefault);
        elderlyRemindIcon.setVisibility(isRead ? View.GONE : View.VISIBLE);
    }

    private void markElderlyRemindRead() {
        // This only acts while the icon is visible. The back button and then onDestroy both call
        // it, but the preference is written at most once per showing. The null checks cover the
        // case where the icon or the key was never set.
        if (elderlyRemindIcon != null && elderlyRemindIcon.getVisibility() == View.VISIBLE) {
            elderlyRemindIcon.setVisibility(View.GONE);
            if (elderlyGuidePref != null && elderlyGuideKey != null) {
                PbPreferenceEngine.getInstance().saveBoolean(elderlyGuidePref, elderlyGuideKey, true);
            }
        }
    }
    /**
     * Applies theme color ids to the page background, the header and the title text. The ids are
     * resolved by PbThemeManager, so running this again after a theme change picks up the new
     * palette.
     */
    private void initViewColors()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.llayout_system_setting,"c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ind_my_system_setting_head,"c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_public_head_middle_name, "c_1_4");
    }

    /**
     * Reads stored settings and pushes them into the toggles. The hold-line and single-tap keys
     * default to true and the rest default to false. Listeners were attached in initView, so any
     * setChecked that changes a toggle's state fires onCheckedChanged and writes the same value
     * back. For the screen toggle, that also calls PbScreenLongLightUtils.
     */
    private void initData()
    {
        boolean isYuJingMsgSet = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "IsYuJingMsgSet", false);
        boolean isSystemMsgSet = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "IsSystemMsgSet", false);
        boolean isCrosslineFollow = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", false);
        // The screen toggle's state comes from PbScreenLongLightUtils rather than from a
        // preference key. It is negated when applied further down.
        boolean isScreenAutoSleep = PbScreenLongLightUtils.isScreenAutoSleep();
        boolean isShowHoldLine = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_HOLDING_LINE_SHOW", true);
        boolean singleTapChangeIndicator = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR", true);

        if (isYuJingMsgSet)
            yuJingMsgToggle.setChecked(true);
        else
            yuJingMsgToggle.setChecked(false);
        if (isSystemMsgSet)
            systemMsgToggle.setChecked(true);
        else
            systemMsgToggle.setChecked(false);

        // themeSettingLayout is the manual white/black picker. It is hidden whenever follow-system
        // is on, because the system night mode then picks the theme.
        themeSettingLayout = (RelativeLayout) findViewById(R.id.rlayout_ui_theme_setting);
        systemThemeSwitch = (PbHqDrawerMenuItemToggle) findViewById(R.id.pb_menu_self_system_theme);
        if (systemThemeSwitch != null)
        {
            // Passes the preference file, the key and a default of false to the follow-system
            // switch.
            systemThemeSwitch.setPrefAttrs("MySettingConfig",
                    "pref_follow_system_theme", false);
            //跟随系统深色模式
            systemThemeSwitch.setOnCheckedListener(new PbHqDrawerMenuItemToggle.OnToggleCheckedListener()
            {
                @Override
                public void afterCheck(boolean checked)
                {
                    if (checked)
                    {
                        PbThemeManager.getInstance().changeSystemThemeMenu(true);
                        // Tests the night bit of the application configuration at the moment the
                        // switch is turned on. For example, night bits 0x20 (UI_MODE_NIGHT_YES)
                        // give a non-zero result and Theme_Black, while 0x10 (UI_MODE_NIGHT_NO)
                        // gives zero and Theme_White.
                        boolean dark = (getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_YES) != 0;
                        if (dark)
                        {
                            PbThemeManager.getInstance().changeTheme("Theme_Black");
                        }
                        else
                        {
                            PbThemeManager.getInstance().changeTheme("Theme_White");
                        }
                        themeSettingLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        PbThemeManager.getInstance().changeSystemThemeMenu(false);
                        themeSettingLayout.setVisibility(View.VISIBLE);
                        // Turning follow-system off shows the picker and syncs its radios to the
                        // theme now current in PbThemeManager. Once the radio-group listener is
                        // attached, the setChecked calls here can reach
                        // onCheckedChanged(RadioGroup, int) and applyTheme.
                        updateThemeRadioState();
                    }
                }
            });
            if (PbThemeManager.getInstance().getSystemThemeFlag())
            {
                themeSettingLayout.setVisibility(View.GONE);
                systemThemeSwitch.setCheck(true);
            }
            else
            {
                systemThemeSwitch.setCheck(false);
                themeSettingLayout.setVisibility(View.VISIBLE);
            }
        }

        //主题切换
        themeRadioGroup = (RadioGroup) findViewById(R.id.rgroup_ui_theme_setting);
        whiteThemeRadio = (RadioButton) findViewById(R.id.rb_white_theme);
        blackThemeRadio = (RadioButton) findViewById(R.id.rb_black_theme);
        // The radios are synced before the group listener is attached, so this first setChecked
        // cannot trigger applyTheme.
        updateThemeRadioState();
        themeRadioGroup.setOnCheckedChangeListener(this);

        crosslineFollowToggle.setChecked(isCrosslineFollow);
        // Inverted mapping: when auto-sleep is true, the toggle is shown off.
        screenAutoSleepToggle.setChecked(!isScreenAutoSleep);
        showHoldLineToggle.setChecked(isShowHoldLine);
        singleTapIndicatorToggle.setChecked(singleTapChangeIndicator);
    }

    /**
     * Checks the radio that matches PbThemeManager's current theme, colors it "c_1_5", and colors
     * the other "c_1_7". Any id other than Theme_White, including null, selects black. The null
     * check returns early for calls made before initData binds the radio group.
     */
    private void updateThemeRadioState()
    {
        if (themeRadioGroup != null)
        {
            if ("Theme_White".equals(PbThemeManager.getInstance().getCurrentThemeId()))
            {
                whiteThemeRadio.setChecked(true);
                blackThemeRadio.setChecked(false);

                whiteThemeRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
                blackThemeRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

            }
            else
            {
                blackThemeRadio.setChecked(true);
                whiteThemeRadio.setChecked(false);

                blackThemeRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
                whiteThemeRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            }
        }
    }

    /**
     * Sets the content layout and the page id, and installs messageHandler as the base handler so
     * name-table results reach it. messageHandler is a field initializer, so it already exists
     * here. It then binds, loads and paints, in that order.
     */
    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        setContentView(R.layout.pb_my_system_setting_activity);
        mPagerId = 805007;
        mBaseHandler = messageHandler;

        initView();
        initData();
        initViewColors();


        // Themes the whole view tree, then calls onThemeChanged on each custom menu item that was
        // found.
        PbViewTools.traversalViewTheme((ViewGroup) mView);
        if (blockBreedMenuItem != null)
            blockBreedMenuItem.onThemeChanged();
        if (menu_trend_shadow_switch != null)
            menu_trend_shadow_switch.onThemeChanged();
        if (menu_kline_candle_style != null)
            menu_kline_candle_style.onThemeChanged();
        if (menu_hide_pankou_head_switch != null)
            menu_hide_pankou_head_switch.onThemeChanged();
        if (systemThemeSwitch != null)
            systemThemeSwitch.onThemeChanged();
    }

    /**
     * Theme-change callback. It recolors the status bar, walks the view tree, and re-applies the
     * header colors.
     */
    @Override
    public void onThemeChanged()
    {
        setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
        PbViewTools.traversalViewTheme((ViewGroup) mView);
        initViewColors();
    }

    /**
     * Returns early, leaving the field null, when the layout lacks the item. Otherwise it binds
     * the switch to "PREF_KEY_HIDE_PANKOW_HEAD" with a default of false.
     */
    public void addHidePankou() {
        menu_hide_pankou_head_switch = (PbHqDrawerMenuItemToggle) findViewById(R.id.menu_pankou_head_indicator);
        if(menu_hide_pankou_head_switch == null) {
            return;
        }
        menu_hide_pankou_head_switch.setPrefAttrs("MySettingConfig",
                "PREF_KEY_HIDE_PANKOW_HEAD", false);
        menu_hide_pankou_head_switch.setOnCheckedListener(new PbHqDrawerMenuItemToggle.OnToggleCheckedListener() {
            @Override
            public void afterCheck(boolean isChecked) {
            }
        });
    }

    /**
     * Returns early when the item is absent. A click opens PbKLineStyleSettingActivity.
     */
    public void addKLineStyle() {
        menu_kline_candle_style = (PbHqDrawerMenuItemText) findViewById(R.id.menu_kline_candle_style);
        if(menu_kline_candle_style == null) {
            return;
        }
        menu_kline_candle_style.setOnClickListener(v -> {
            startActivity(new Intent(PbSystemSettingActivity.this,PbKLineStyleSettingActivity.class));
        });
    }

    /**
     * Binds the trend-shadow switch to "PREF_KEY_IS_TREND_SHADOW". Unlike the pankou switch, its
     * default is true.
     */
    public void addTrendShadow() {
        menu_trend_shadow_switch = (PbHqDrawerMenuItemToggle) findViewById(R.id.menu_trend_shadow_indicator);
        if(menu_trend_shadow_switch == null) {
            return;
        }
        menu_trend_shadow_switch.setPrefAttrs("MySettingConfig",
                "PREF_KEY_IS_TREND_SHADOW", true);
        menu_trend_shadow_switch.setOnCheckedListener(new PbHqDrawerMenuItemToggle.OnToggleCheckedListener() {
            @Override
            public void afterCheck(boolean isChecked) {
            }
        });
    }

    /**
     * Starts PbQHBlockBreedsActivity for a result with request code 326, which onActivityResult
     * matches. The option text shows the blocked count: for example, 3 gives "已屏蔽3个".
     */
    private void initBlockBreedMenu(final Activity act)
    {
        blockBreedMenuItem = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_pbpz);
        if(blockBreedMenuItem != null)
        {
            blockBreedMenuItem.setOnClickListener(v -> {
                Intent intent = new Intent(act, PbQHBlockBreedsActivity.class);
                act.startActivityForResult(intent, 326);
            });

            int blockBreedNum = PbQHBlockBreedsActivity.getBlockBreedNum();
            blockBreedMenuItem.setOptionText(String.format("已屏蔽%d个",blockBreedNum));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 326 is handled whatever the resultCode is, so the count is re-read and the
        // broadcast is sent even if the picker was cancelled. The return means super never sees
        // this code; every other code goes to super.
        if(requestCode == 326){
            PbLog.d("BLOCK_SETTING", " onActivityResult. PbQHBlockBreeds code:" + requestCode);
            if(blockBreedMenuItem != null){
                int blockBreedNum = PbQHBlockBreedsActivity.getBlockBreedNum();
                blockBreedMenuItem.setOptionText(String.format("已屏蔽%d个",blockBreedNum));
            }
            //发送被屏蔽品种数量改变广播
            this.notifyBlockBreedsComplete();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 被屏蔽品种设置改动广播（发送）
     */
    private void notifyBlockBreedsComplete()
    {
        // Sends the "block_breeds_complete" action through the base class's sendPBBroadcast.
        sendPBBroadcast("block_breeds_complete");
    }

    /**
     * Ignores a null or empty id. It records the id before asking PbThemeManager to switch, so the
     * next radio comparison sees the new value.
     */
    private void applyTheme(String themeId)
    {
        if(TextUtils.isEmpty(themeId)){
            return;
        }
        currentThemeId = themeId;
        PbThemeManager.getInstance().changeTheme(currentThemeId);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // The two message toggles are matched against their fields' ids, and the others against
        // resource ids. Both refer to the same views, because the fields were bound from those
        // ids.
        if(buttonView.getId() == yuJingMsgToggle.getId())
        {
            if(isChecked)
            {
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "IsYuJingMsgSet", true);
            }
            else
            {
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "IsYuJingMsgSet", false);
            }
        }
        else if(buttonView.getId() == systemMsgToggle.getId())
        {
            if(isChecked)
            {
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "IsSystemMsgSet", true);
            }
            else
            {
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "IsSystemMsgSet", false);
            }
        }
        else if(buttonView.getId() == R.id.tb_crossline_follow_setting)
        {
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", isChecked);
        }
        else if(buttonView.getId() == R.id.tb_screen_auto_sleep_setting)
        {
            // Checked means keep the screen lit. In both branches the new mode is stored first,
            // then keepScreenLongLight is called for this activity and for the main activity,
            // which may be null.
            if(isChecked)
            {
                PbScreenLongLightUtils.setScreenLongLight();
                PbScreenLongLightUtils.keepScreenLongLight(this);
                PbScreenLongLightUtils.keepScreenLongLight(PbActivityStack.getInstance().getMainActivity());
            }
            else
            {
                PbScreenLongLightUtils.setScreenAutoSleep();
                PbScreenLongLightUtils.keepScreenLongLight(this);
                PbScreenLongLightUtils.keepScreenLongLight(PbActivityStack.getInstance().getMainActivity());
            }
        }
        else if(buttonView.getId() == R.id.tb_show_hold_line_setting)
        {
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_HOLDING_LINE_SHOW", isChecked);
        }
        else if (buttonView.getId() == R.id.tb_singletap_change_indicator_setting)
        {
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR", isChecked);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Dispatches by view id. Most rows start a sub-settings activity. The average-line and
        // indicator launches are wrapped in try, so any exception from them is swallowed.
        int id = view.getId();
        if (id == R.id.img_public_head_left_back)
        {
            finish();
            // onDestroy calls this again, but because the icon is already hidden by then, the
            // second call writes nothing.
            markElderlyRemindRead();
        }
        else if (id == R.id.rlayout_myhq_setting)
        {
            Intent intent = new Intent(PbSystemSettingActivity.this, PbMyHqHeadSettingActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.rlayout_title_setting)
        {
            Intent intent = new Intent(PbSystemSettingActivity.this, PbTitleSettingActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.rlayout_average_line_setting)
        {
            try
            {
                Intent intent = new Intent(PbSystemSettingActivity.this, PbMyAverageLineSettingActivity.class);
                startActivity(intent);
            }
            catch(Exception e)
            {

            }
        }
        else if (id == R.id.rlayout_indicator_setting)
        {
            try
            {
                Intent intent = new Intent(PbSystemSettingActivity.this, PbIndicatorSettingActivity.class);
                startActivity(intent);
            }
            catch(Exception e)
            {

            }
        }
        else if (id == R.id.rlayout_subview_setting)
        {
            Intent intent = new Intent(PbSystemSettingActivity.this, PbSubViewSettingActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.rlayout_zhangdie_compare_setting)
        {
            Intent intent = new Intent(PbSystemSettingActivity.this, PbZhangdieChangeSettingActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.rlayout_band_setting)
        {
            Intent intent = new Intent(PbSystemSettingActivity.this, PbBandHighLowPriceSettingActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.rlayout_firstchoice_nav_setting)
        {
            Intent intent = new Intent(PbSystemSettingActivity.this, PbFirstChoiceNavSettingActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.rlayout_elderly_setting)
        {
            Intent intent = new Intent(PbSystemSettingActivity.this, PbOpenToTheElderlyActivity.class);
            startActivity(intent);
            // Opening the elderly screen counts as having seen its new-feature dot.
            markElderlyRemindRead();
        }
        else if (id == R.id.rlayout_alert_setting)
        {
            Intent intent = new Intent(PbSystemSettingActivity.this, PbAlertSettingActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.rlayout_figure_draw_line_setting)
        {
            Intent intent = new Intent(PbSystemSettingActivity.this, PbDetailDrawLineSettingActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.rlayout_switch_jg_setting)
        {
            Intent intent = new Intent(PbSystemSettingActivity.this, PbJgChooseActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.rlayout_update_nametable_setting)
        {
            // The name-table row starts a server refresh instead of opening a screen.
            refreshNameTable();
        }
    }

    private void refreshFirstChoiceNav()
    {
        PbMainNavigatorItem item = PbMainNavgatorManager.getInstance().getFirstChoiceNavigatorItem();
        // The row is hidden when there is no first-choice item, no main activity, or the variant
        // hides it.
        if(item == null || PbActivityStack.getInstance().getMainActivity() == null || PbGlobalData.getInstance().isHKWaiPan())
        {
            firstChoiceNavLayout.setVisibility(View.GONE);
        }
        else{
            firstChoiceNavLayout.setVisibility(View.VISIBLE);
            // Shows the first-choice item's mItemName as the row's value.
            firstChoiceNavTitle.setText(item.mItemName);
        }
    }

    private void refreshElderlyStatus()
    {
        // The status text reads PbThemeManager's elderly flag on each resume, so it reflects
        // changes made in PbOpenToTheElderlyActivity.
        boolean mode = PbThemeManager.getInstance().isElderStyle();
        if(mode){
            elderlySwitchStatus.setText(R.string.elderly_style_opened);
        }
        else{
            elderlySwitchStatus.setText(R.string.elderly_style_closed);
        }
    }

    /**
     * Shows a progress dialog, asks PbHQController to refresh, and arms the timeout. The result
     * comes back through messageHandler to handleNameTableResult, which cancels the timeout. Each
     * call posts another copy of the same Runnable, but removeCallbacks removes every pending
     * copy.
     */
    private void refreshNameTable()
    {
        showProgressDialog("正在更新码表，可能耗时较长...");
        PbHQController hqCtrl = PbHQController.getInstance();
        hqCtrl.refreshNametable();
        messageHandler.postDelayed(nameTableTimeoutTask, REFRESH_NAMETABLE_TIMEOUT_MS_PUBLIC);
    }

    /**
     * The base class's preHandleMessage can stop a message first. Only msg.what 1004 with moduleId
     * 90000 and status 22 counts as a name-table result. A missing Bundle key reads as 0 and so
     * never matches.
     */
    public PbHandler messageHandler = new PbHandler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (!preHandleMessage(msg))
            {
                return;
            }

            Bundle b = msg.getData();
            if (b == null)
            {
                return;
            }
            int moduleID = b.getInt("moduleId");
            int status = b.getInt("status");

            if (msg.what == 1004 && moduleID == 90000 && status == 22)
            {
                // 码表更新结果
                JSONObject jData = (JSONObject) b.get("jData");
                // If "jData" is missing, get returns null, the cast passes, and
                // handleNameTableResult takes its null branch.
                handleNameTableResult(jData);
            }
        }
    };

    private void handleNameTableResult(JSONObject finishData)
    {
        // Cancels the timeout first, so a result that arrives in time means the timeout dialog
        // never appears.
        if (messageHandler != null)
        {
            messageHandler.removeCallbacks(nameTableTimeoutTask);
        }
        if (finishData != null)
        {
            String errorCode = finishData.getAsString("errorcode");
            // Success needs a non-empty "errorcode" that parses to 0, for example "0". On success,
            // the cached search codes, the home search list, each logged-in account's option and
            // search lists, and the main activity's non-current fragments are all cleared.
            if (!TextUtils.isEmpty(errorCode) && PbSTD.StringToInt(errorCode) == 0)
            {
                PbGlobalData.getInstance().clearSearchCodeArray();

                // 清空首页搜索信息
                PbNewSearchManager.getInstance().resetSearchList();
                // 清空已登录交易账户的期权列表和搜索列表
                ArrayList<PbUser> alreadyLoginUserArray = PbJYDataManager.getInstance().getAlreadyLoginUserArray();
                // The loop condition handles a null list. Null users and null trade data are
                // skipped.
                for (int i = 0; alreadyLoginUserArray != null && i < alreadyLoginUserArray.size(); i++) {
                    PbUser user = alreadyLoginUserArray.get(i);
                        if (user != null) {
                            int cid = user.getCid();
                            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
                            if (tradeData != null) {
                                tradeData.SetOptionList4(null);
                                tradeData.resetSearchStockList();
                            }
                        }
                }
                // 移除主界面中当前页以外的页面
                PbBaseActivity pbMainActivity = PbActivityStack.getInstance().getMainActivity();
                if(pbMainActivity != null){
                    ((PbBaseMainActivity)pbMainActivity).removeFragmentWithoutCurrentFragment();
                }
                closeProgressDialog();
                Toast.makeText(this,"服务器所有码表已返回",Toast.LENGTH_SHORT).show();
            }
            else
            {
                closeProgressDialog();
                // The error code is shown inside the brackets. For example, "-1" gives
                // "服务器码表更新失败[-1]，请重试". A missing key gives errorCode null, which String.format
                // prints as "null".
                Toast.makeText(this,String.format("服务器码表更新失败[%s]，请重试",errorCode),Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            closeProgressDialog();
            Toast.makeText(this,"服务器码表更新失败，请重试",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on messageHandler once the timeout passes without a result. It closes the progress
     * dialog and shows a non-cancelable dialog. Its positive button calls refreshNameTable again,
     * which arms a fresh timeout; the negative button's handler does nothing more.
     */
    public Runnable nameTableTimeoutTask = new Runnable()
    {
        @Override
        public void run()
        {
            closeProgressDialog();
            new PbAlertDialog(PbSystemSettingActivity.this).builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setTitle("提示")
                    .setPositiveButton("重新下载", new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            refreshNameTable();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                        }
                    })
                    .setMsg("码表更新超时")
                    .show();
        }
    };

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.IDS_STATISTICS_SYS_SETTING);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Recolors the radios right away. The theme is applied only if it differs from
        // currentThemeId, compared ignoring case. Because currentThemeId starts null, the first
        // selection always calls applyTheme.
        if (checkedId == R.id.rb_white_theme)
        {
            whiteThemeRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
            blackThemeRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

            if (!"Theme_White".equalsIgnoreCase(currentThemeId))
            {
                applyTheme("Theme_White");
            }
        }
        else if (checkedId == R.id.rb_black_theme)
        {
            blackThemeRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
            whiteThemeRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

            if (!"Theme_Black".equalsIgnoreCase(currentThemeId))
            {
                applyTheme("Theme_Black");
            }
        }
    }
}
