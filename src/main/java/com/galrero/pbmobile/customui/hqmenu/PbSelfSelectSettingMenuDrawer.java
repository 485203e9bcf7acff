/*
 * Builds the side drawer menu for the self-selected list. It inflates a fixed layout, and each row
 * closes the drawer and then opens a screen, a web page or a UI command. Several rows are shown or
 * hidden from feature checks on global data and other managers, and these checks run once at
 * construction. The system-follow toggle and the manual white/black switch share state through
 * PbThemeManager. While following the system is on, the manual switch is hidden, and the two
 * refresh methods bring both controls back in line with the manager. onThemeChanged re-themes the
 * views and refreshes the switch selection and the elder row text.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.search.PbOpenToTheElderlyActivity;
import com.galrero.pbmobile.selfstock.PbSelfStockEditActivity;
import com.galrero.pbmobile.selfstock.PbSelfSyncActivity;
import com.galrero.pbmobile.settings.PbAlertSettingActivity;
import com.galrero.pbmobile.settings.PbTitleSettingActivity;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

public class PbSelfSelectSettingMenuDrawer extends LinearLayout implements PbOnThemeChangedListener {
    public static final String TAG = PbSelfSelectSettingMenuDrawer.class.getSimpleName();

    public PbHqDrawerMenuItemSwitch themeSwitch; //夜间模式
    public PbHqDrawerMenuItemToggle systemThemeToggle; //自动切换夜间模式

    public View contentView;
    /**
     * The Context given at construction. It starts activities and is cast to Activity for UI
     * commands, so the drawer must be created with an Activity context for those rows to work.
     */
    public Context context;
    public OnSelfEditListener selfEditListener;

    /**
     * Called when the hide-title toggle changes, after the stored value is updated by the toggle
     * and before the drawer closes.
     */
    public OnSelfEditListener hideTitleListener;

    public PbSelfSelectSettingMenuDrawer(Context context) {
        this(context, null);
    }

    public PbSelfSelectSettingMenuDrawer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化布局
     */
    public void initView(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.pb_self_select_drawer_menu, this);
        //自选编辑
        ((PbHqDrawerMenuItemText)findViewById(R.id.pb_menu_self_edit)).setOnClickListener(v -> {
            // The callback runs before the drawer closes and the edit screen starts.
            if (selfEditListener != null) {
                selfEditListener.onMenuClick();
            }
            closeDrawer();
            startActivityFromMenu(PbSelfStockEditActivity.class);
        });

        //自选同步
        PbHqDrawerMenuItemText syncItem = findViewById(R.id.pb_menu_self_sync);
        syncItem.setOnClickListener(v -> {
            closeDrawer();
            startActivityFromMenu(PbSelfSyncActivity.class);
        });
        //云服务器自选
        if (PbNewSelfDataManager.getInstance().isSupportCloudSelf())
            syncItem.setVisibility(VISIBLE);
        else
            syncItem.setVisibility(GONE);

        //一组自选隐藏顶部按钮
        PbHqDrawerMenuItemToggle oneGroupHideTitleItem = findViewById(R.id.pb_menu_self_hide_title);
        // The hide-title row is optional in the layout, so it is wired only if found.
        if(oneGroupHideTitleItem!=null)
        {
            // Binds the toggle to a preference in "MySettingConfig" with false as the default, so
            // the row starts unchecked when nothing is stored.
            oneGroupHideTitleItem.setPrefAttrs("MySettingConfig", "PREF_KEY_SELF_ONE_GROUP_HIDE_TITLE", false);
            oneGroupHideTitleItem.setOnCheckedListener(new PbHqDrawerMenuItemToggle.OnToggleCheckedListener() {
                @Override
                public void afterCheck(boolean checked) {
                    if (hideTitleListener != null) {
                        hideTitleListener.onMenuClick();
                    }
                    closeDrawer();
                }
            });
        }

        //分组标题配置项
        findViewById(R.id.pb_menu_title_setting).setOnClickListener(v -> {
            closeDrawer();
            startActivityFromMenu(PbTitleSettingActivity.class);
        });

        //预警
        PbHqDrawerMenuItemText yujingItem = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_yujing);
        yujingItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeMenuDrawer(PbSelfSelectSettingMenuDrawer.this);
                onAlertClick();
            }
        });
        // The row is hidden when checkAlertTradeSupport(-1, -1) returns false.
        if (!PbGlobalData.getInstance().checkAlertTradeSupport(-1, -1))
            yujingItem.setVisibility(GONE);
        else
            yujingItem.setVisibility(VISIBLE);

        // This single flag decides below whether kccmItem and zjlxItem are both shown or both
        // hidden.
        boolean isGuaranteeService = PbGlobalData.getInstance().isHQSupport("8");

        //看穿财迷
        PbHqDrawerMenuItemText kccmItem = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_kccd);
        kccmItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeMenuDrawer(PbSelfSelectSettingMenuDrawer.this);
                // The relative page path is resolved to a full URL by PbConfManager. The URL and
                // the page id go into the intent extras, and the same id is used for the UI
                // command.
                String url = PbConfManager.getInstance().getValidUrl("web1/modules/dataCenter/index.html#/Inventory");
                Intent intent = new Intent();
                intent.putExtra("pageId", 900005);
                intent.putExtra("url", url);
                PbUIManager.getInstance().execUICommand(new PbUICommand(900005, (Activity) getDrawerContext(PbSelfSelectSettingMenuDrawer.this), intent,
                        false));
            }
        });

        //资金流向
        PbHqDrawerMenuItemText zjlxItem = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_zjlx);
        zjlxItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenuDrawer(PbSelfSelectSettingMenuDrawer.this);
                String url = PbConfManager.getInstance().getValidUrl("web1/modules/mrkHot/index.html");
                Intent intent = new Intent();
                intent.putExtra("pageId", 900005);
                intent.putExtra("url", url);
                PbUIManager.getInstance().execUICommand(new PbUICommand(900005, (Activity) getDrawerContext(PbSelfSelectSettingMenuDrawer.this), intent,
                        false));
            }
        });

        //看穿财迷&资金流向显隐
        if (!isGuaranteeService) {
            kccmItem.setVisibility(View.GONE);
            zjlxItem.setVisibility(View.GONE);
        } else {
            kccmItem.setVisibility(View.VISIBLE);
            zjlxItem.setVisibility(View.VISIBLE);
        }

        // 自动切换夜间模式 start
        systemThemeToggle = (PbHqDrawerMenuItemToggle) findViewById(R.id.pb_menu_self_system_theme);
        if (systemThemeToggle != null) {
            systemThemeToggle.setPrefAttrs("MySettingConfig", "pref_follow_system_theme", false);
            systemThemeToggle.setOnCheckedListener(new PbHqDrawerMenuItemToggle.OnToggleCheckedListener() {
                @Override
                public void afterCheck(boolean checked) {

                    if (checked) {
                        PbThemeManager.getInstance().changeSystemThemeMenu(true);

                        // 切换
                        boolean isBlack = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_YES) != 0;
                        if (isBlack) {
                            PbThemeManager.getInstance().changeTheme("Theme_Black");
                        }else{
                            PbThemeManager.getInstance().changeTheme("Theme_White");
                        }

                        // While the theme follows the system, the manual switch is hidden so the
                        // two controls cannot disagree.
                        themeSwitch.setVisibility(GONE);
                    } else {
                        PbThemeManager.getInstance().changeSystemThemeMenu(false);
                        themeSwitch.setVisibility(VISIBLE);

                    }
                    closeDrawer();
                }
            });
        }
        // 自动切换夜间模式 end

        // 夜间模式
        themeSwitch = (PbHqDrawerMenuItemSwitch) findViewById(R.id.pb_menu_theme);
        themeSwitch.setButtonText(context.getString(R.string.IDS_Theme_White),context.getString(R.string.IDS_Theme_Black));
        // Index 0 maps to Theme_White and any other index to Theme_Black. The id is compared
        // ignoring case, and changeTheme runs only when the chosen theme differs from the current
        // one.
        themeSwitch.setOnRadioButtonCheckedListener((checkedIndex) -> {
            String currentPackId = PbThemeManager.getInstance().getCurrentThemeId();
            if (checkedIndex == 0) {
                if (!"Theme_White".equalsIgnoreCase(currentPackId)) {
                    PbThemeManager.getInstance().changeTheme("Theme_White");
                }
            } else {
                if (!"Theme_Black".equalsIgnoreCase(currentPackId)) {
                    PbThemeManager.getInstance().changeTheme("Theme_Black");
                }
            }
            closeDrawer();
        });

        // Also run from onThemeChanged so the elder row text follows the current style.
        refreshElderSettingItem();

        // 默认设置UI主题
        refreshSystemMenuUiTheme();
        // Both refresh calls must come after themeSwitch and systemThemeToggle are looked up
        // above, because refreshSystemMenuUiTheme uses both without null checks.
        refreshMenuItemUiTheme();

        //设置
        PbHqDrawerMenuItemText menuSetting = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_alert_setting);
        menuSetting.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeMenuDrawer(PbSelfSelectSettingMenuDrawer.this);
                startTargetActivity(PbSelfSelectSettingMenuDrawer.this, PbAlertSettingActivity.class);
            }
        });

        //隐私政策
        PbHqDrawerMenuItemText menuPrivacyPolicy = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_privacy_policy);
        menuPrivacyPolicy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenuDrawer(PbSelfSelectSettingMenuDrawer.this);
                Intent intent = new Intent();
                intent.putExtra("url", PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyUrl"));
                PbUIManager.getInstance().execUICommand(new PbUICommand(900004, (Activity) getDrawerContext(PbSelfSelectSettingMenuDrawer.this),
                        intent, false));
            }
        });

        //用户协议
        PbHqDrawerMenuItemText menuUserProtocol = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_user_protocol);
        menuUserProtocol.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenuDrawer(PbSelfSelectSettingMenuDrawer.this);
                Intent intent = new Intent();
                intent.putExtra("url", PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementUrl"));
                PbUIManager.getInstance().execUICommand(new PbUICommand(900004, (Activity) getDrawerContext(PbSelfSelectSettingMenuDrawer.this),
                        intent, false));
            }
        });

        // The privacy and user-agreement rows are shown only when isNeedHideTrade is true.
        if (PbGlobalData.getInstance().isNeedHideTrade()) {
            menuPrivacyPolicy.setVisibility(VISIBLE);
            menuUserProtocol.setVisibility(VISIBLE);
        } else {
            menuPrivacyPolicy.setVisibility(GONE);
            menuUserProtocol.setVisibility(GONE);
        }
    }

    /**
     * Static helpers that take the drawer instance give outside code and the anonymous listeners
     * access to its fields and private methods.
     */
    public static PbHqDrawerMenuItemSwitch getThemeSwitch(PbSelfSelectSettingMenuDrawer self){
        return self.themeSwitch;
    }

    public static void closeMenuDrawer(PbSelfSelectSettingMenuDrawer self) {
        self.closeDrawer();
    }

    private void closeDrawer() {
        // The drawer closes only when its direct parent is a DrawerLayout; in any other parent
        // this is a no-op.
        if (getParent() instanceof DrawerLayout) {
            DrawerLayout drawerLayout = (DrawerLayout) getParent();
            drawerLayout.closeDrawer(PbSelfSelectSettingMenuDrawer.this);
        }
    }

    public static Context getDrawerContext(PbSelfSelectSettingMenuDrawer self) {
        return self.context;
    }

    private void startActivityFromMenu(Class<?> clz) {
        Intent intent = new Intent(context, clz);
        // Every screen opened through this method gets go_group_contracts set to true.
        intent.putExtra("go_group_contracts", true);
        context.startActivity(intent);
    }

    public static void startTargetActivity(PbSelfSelectSettingMenuDrawer self, Class<?> clz) {
        self.startActivityFromMenu(clz);
    }

    /**
     * If alerts are not enabled the register page is shown instead of the alert list.
     */
    public void onAlertClick() {

        // 1. 检查预警交易功能
        boolean isAlertEnable = PbYTZUtils.isAlertEnable();

        // 2. 注册
        if (!isAlertEnable) {
            PbRegisterManager.getInstance().showRegisterPage();
        } else {
            PbYTZUtils.startAlertListActivity(context);
        }
    }

    public void setOnSelfEditListener(OnSelfEditListener listener) {
        this.selfEditListener = listener;
    }

    public void setOnHideTitleListener(OnSelfEditListener listener) {
        this.hideTitleListener = listener;
    }

    @Override
    public void onThemeChanged() {
        // inflate with a non-null root returns that root, so contentView is this drawer and the
        // cast holds.
        PbViewTools.traversalViewTheme((ViewGroup) contentView);
        // 主题切换后，菜单状态也需要刷新
        refreshMenuItemUiTheme();
        refreshElderSettingItem();
    }

    public void refreshElderSettingItem() {
        PbHqDrawerMenuItemText elderSettingItem = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_elder_setting);
        // The option text is one of two fixed strings, chosen by isElderStyle.
        elderSettingItem.setOptionText(PbThemeManager.getInstance().isElderStyle() ? "\u5df2\u5f00\u542f" : "\u672a\u5f00\u542f");

        // A new click listener replaces the old one on each refresh.
        elderSettingItem.setOnClickListener(v -> {
            closeDrawer();
            startActivityFromMenu(PbOpenToTheElderlyActivity.class);
        });
    }

    /**
     * 刷新夜间模式图标
     */
    public void refreshMenuItemUiTheme() {
        // 手动切换夜间模式
        if (themeSwitch != null) {
            String currentThemeId = PbThemeManager.getInstance().getCurrentThemeId();
            // This uses an exact match, unlike the case-insensitive match in the switch listener.
            // Any id other than exactly "Theme_White" selects index 1.
            if ("Theme_White".equals(currentThemeId)) {
                themeSwitch.setSelection(0);
            } else {
                themeSwitch.setSelection(1);
            }
        }
    }

    /**
     * 刷新自动切换夜间模式按钮
     */
    public void refreshSystemMenuUiTheme() {
        // The system-theme flag from PbThemeManager sets both the toggle state and whether the
        // manual switch is visible.
        if (PbThemeManager.getInstance().getSystemThemeFlag()) {
            themeSwitch.setVisibility(GONE);
            systemThemeToggle.setCheck(true);
        } else {
            systemThemeToggle.setCheck(false);
            themeSwitch.setVisibility(VISIBLE);
        }
    }


    /**
     * Shared callback type for both the edit row and the hide-title toggle.
     */
    public interface OnSelfEditListener {
        void onMenuClick();
    }
}
