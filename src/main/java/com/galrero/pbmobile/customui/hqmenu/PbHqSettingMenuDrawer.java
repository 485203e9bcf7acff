/*
 * A settings drawer panel. It inflates the drawer menu, and each item closes the drawer and then
 * opens a screen, a web page or a setting. It also keeps the theme controls in line with
 * PbThemeManager. The follow-system toggle and the white/black switch exclude each other: while
 * the drawer follows the system theme, the switch is hidden. onOpen refreshes the blocked-breed
 * count, the follow-system state and the elder label each time the drawer is shown. onThemeChanged
 * applies the theme to the whole tree again and resyncs the switch. Several handlers cast mContext
 * to Activity, so the drawer needs an Activity context.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingActivity;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.search.PbOpenToTheElderlyActivity;
import com.galrero.pbmobile.settings.PbAlertSettingActivity;
import com.galrero.pbmobile.settings.PbQHBlockBreedsActivity;
import com.galrero.pbmobile.settings.PbTitleSettingActivity;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

public class PbHqSettingMenuDrawer extends LinearLayout  implements PbOnThemeChangedListener {
    public static final String TAG = PbHqSettingMenuDrawer.class.getSimpleName();
    public Context mContext;
    public PbHqDrawerMenuItemSwitch themeSwitch;
    public PbHqDrawerMenuItemToggle systemThemeToggle;
    /**
     * A handler on the main looper, used to close the drawer shortly after a theme choice.
     */
    public Handler handler;
    public View rootView;
    public boolean isClosePending;

    public PbHqSettingMenuDrawer(Context context) {
        this(context, null);
    }

    public PbHqSettingMenuDrawer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        this.mContext = context;
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_drawer_menu, this);
        PbLog.d(TAG, "initView: getContext()" + getContext().equals(context));


        // This one support flag controls the visibility of both the kccd item and the zjlx item.
        boolean bSupportKCCD = PbGlobalData.getInstance().isHQSupport("8");

        PbHqDrawerMenuItemText kccd = findViewById(R.id.pb_menu_kccd);
        kccd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDrawer(PbHqSettingMenuDrawer.this);
                // getValidUrl turns the relative path into a full URL. The zjlx item below follows
                // the same route with a different path.
                String url = PbConfManager.getInstance().getValidUrl("web1/modules/dataCenter/index.html#/Inventory");
                Intent intent = new Intent();
                intent.putExtra("pageId", 900005);
                intent.putExtra("url", url);
                PbUICommand uiCommand = new PbUICommand(900005, (Activity)mContext, intent, false);
                PbUIManager.getInstance().execUICommand(uiCommand);
            }
        });

        PbHqDrawerMenuItemText zjlx = findViewById(R.id.pb_menu_zjlx);
        zjlx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDrawer(PbHqSettingMenuDrawer.this);
                String url = PbConfManager.getInstance().getValidUrl("web1/modules/mrkHot/index.html");
                Intent intent = new Intent();
                intent.putExtra("pageId", 900005);
                intent.putExtra("url", url);
                PbUICommand uiCommand = new PbUICommand(900005, (Activity)mContext, intent, false);
                PbUIManager.getInstance().execUICommand(uiCommand);
            }
        });

        if (!bSupportKCCD)
        {
            kccd.setVisibility(GONE);
            zjlx.setVisibility(GONE);
        }
        else
        {
            kccd.setVisibility(VISIBLE);
            zjlx.setVisibility(VISIBLE);
        }

        PbHqDrawerMenuItemText myHqSetting = findViewById(R.id.pb_menu_my_hq_setting);
        myHqSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDrawer(PbHqSettingMenuDrawer.this);
                openActivityFromDrawer(PbHqSettingMenuDrawer.this, PbMyHqHeadSettingActivity.class);
            }
        });

        PbHqDrawerMenuItemText titleSetting = findViewById(R.id.pb_menu_title_setting);
        titleSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDrawer(PbHqSettingMenuDrawer.this);
                openActivityFromDrawer(PbHqSettingMenuDrawer.this, PbTitleSettingActivity.class);
            }
        });

        PbHqDrawerMenuItemText yujing = findViewById(R.id.pb_menu_yujing);
        // This item closes the drawer directly and then decides in onAlertClick where to go.
        yujing.setOnClickListener(v -> {
            closeDrawer();
            onAlertClick();
        });
        // The alert item is shown only when checkAlertTradeSupport(-1, -1) returns true.
        boolean bAlertSupport = PbGlobalData.getInstance().checkAlertTradeSupport(-1, -1);
        if(!bAlertSupport)
        {
            yujing.setVisibility(GONE);
        }
        else
        {
            yujing.setVisibility(View.VISIBLE);
        }

        // 品种屏蔽
        PbHqDrawerMenuItemText blockBreeds = findViewById(R.id.pb_menu_pbpz);
        // This item is null-checked, unlike the others, so a layout without it still inflates
        // without error.
        if (blockBreeds != null) {
            blockBreeds.setOnClickListener(v -> {
                closeDrawer();
                ((Activity) mContext).startActivityForResult(
                        new Intent(mContext, PbQHBlockBreedsActivity.class),
                        326
                );
            });
            // The count is set once here. refreshBlockedCount updates it each time onOpen runs.
            blockBreeds.setOptionText(String.format("已屏蔽%d个", PbQHBlockBreedsActivity.getBlockBreedNum()));
        }

        systemThemeToggle = findViewById(R.id.pb_menu_self_system_theme);
        if (systemThemeToggle != null) {
            // The stored value is loaded before the listener is attached, so this load never calls
            // afterCheck.
            systemThemeToggle.setPrefAttrs("MySettingConfig", "pref_follow_system_theme", false);
            systemThemeToggle.setOnCheckedListener(new PbHqDrawerMenuItemToggle.OnToggleCheckedListener() {
                @Override
                public void afterCheck(boolean isChecked) {
                    if (isChecked) {
                        PbThemeManager.getInstance().changeSystemThemeMenu(true);
                        // The night bit of uiMode chooses the theme. If it is set, Theme_Black is
                        // applied; otherwise Theme_White is applied.
                        boolean isDarkMode = (context.getResources().getConfiguration().uiMode &
                                Configuration.UI_MODE_NIGHT_YES) != 0;
                        if (isDarkMode) {
                            PbThemeManager.getInstance().changeTheme("Theme_Black");
                        } else {
                            PbThemeManager.getInstance().changeTheme("Theme_White");
                        }
                        // themeSwitch is assigned further down. afterCheck first runs from
                        // syncSystemThemeMenu or from a tap, both after that assignment.
                        getThemeSwitch(PbHqSettingMenuDrawer.this).setVisibility(GONE);
                    } else {
                        PbThemeManager.getInstance().changeSystemThemeMenu(false);
                        getThemeSwitch(PbHqSettingMenuDrawer.this).setVisibility(VISIBLE);
                    }
                    // The drawer closes in both branches, whether the toggle was turned on or off.
                    hideDrawer(PbHqSettingMenuDrawer.this);
                }
            });
        }

        themeSwitch = findViewById(R.id.pb_menu_theme);
        themeSwitch.setButtonText(mContext.getString(R.string.IDS_Theme_White),
                mContext.getString(R.string.IDS_Theme_Black));
        handler = new Handler(Looper.getMainLooper());
        themeSwitch.setOnRadioButtonCheckedListener(pos -> {
            String currentId = PbThemeManager.getInstance().getCurrentThemeId();
            PbLog.d(TAG, "currentId:" + currentId + ",pos=" + pos);

            // Position 0 is white and any other position is black. The theme changes only when it
            // differs from the current id, compared without regard to case, so choosing the active
            // theme again does not re-apply it.
            if (pos == 0) {
                if (!"Theme_White".equalsIgnoreCase(currentId)) {
                    PbThemeManager.getInstance().changeTheme("Theme_White");
                }
            } else {
                if (!"Theme_Black".equalsIgnoreCase(currentId)) {
                    PbThemeManager.getInstance().changeTheme("Theme_Black");
                }
            }
            // 延迟关闭抽屉。
            if (handler != null) {
                // Closing is posted to run 50 ms later on the main thread. handler is always set
                // here, so the else branch, which closes at once, does not run from this
                // constructor.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideDrawer(PbHqSettingMenuDrawer.this);
                    }
                },50);
            } else {
                closeDrawer();
            }
        });

        // syncSystemThemeMenu does not null-check themeSwitch or systemThemeToggle, so the layout
        // must contain both. It can also fire the toggle's afterCheck when the theme manager flag
        // differs from the stored preference.
        syncSystemThemeMenu();
        refreshMenuItemUiTheme();

        // 关怀版设置
        refreshElderSetting();

        PbHqDrawerMenuItemText alertSetting = findViewById(R.id.pb_menu_alert_setting);
        alertSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDrawer(PbHqSettingMenuDrawer.this);
                openActivityFromDrawer(PbHqSettingMenuDrawer.this, PbAlertSettingActivity.class);
            }
        });
    }

    public void onAlertClick() {
        // When alerts are not enabled, the register page opens instead of the alert list.
        if (!PbYTZUtils.isAlertEnable()) {
            PbRegisterManager.getInstance().showRegisterPage();
        } else {
            PbYTZUtils.startAlertListActivity(mContext);
        }
    }

    /**
     * These static helpers simply forward to the instance, so anonymous listeners can call them
     * with the outer drawer.
     */
    public static void openActivityFromDrawer(PbHqSettingMenuDrawer drawer, Class clazz) {
        drawer.startTargetActivity(clazz);
    }

    public static void hideDrawer(PbHqSettingMenuDrawer drawer) {
        drawer.closeDrawer();
    }

    public static PbHqDrawerMenuItemSwitch getThemeSwitch(PbHqSettingMenuDrawer drawer) {
        return drawer.themeSwitch;
    }

    /**
     * This does nothing unless the direct parent is a DrawerLayout.
     */
    private void closeDrawer() {
        if (getParent() instanceof DrawerLayout) {
            ((DrawerLayout) getParent()).closeDrawer(PbHqSettingMenuDrawer.this);
        }
    }

    private void startTargetActivity(Class clazz) {
        mContext.startActivity(new Intent(mContext, clazz));
    }

    /**
     * Call this each time the drawer is shown, so that values changed in other screens are
     * reflected.
     */
    public void onOpen() {
        refreshBlockedCount();
        syncSystemThemeMenu();
        refreshElderSetting();
    }

    private void refreshBlockedCount() {
        PbHqDrawerMenuItemText blockBreeds = findViewById(R.id.pb_menu_pbpz);
        if (blockBreeds != null) {
            blockBreeds.setOptionText(String.format("已屏蔽%d个", PbQHBlockBreedsActivity.getBlockBreedNum()));
        }
    }

    private void refreshElderSetting() {
        PbHqDrawerMenuItemText elderSetting = findViewById(R.id.pb_menu_elder_setting);
        boolean isElderStyle = PbThemeManager.getInstance().isElderStyle();
        elderSetting.setOptionText(isElderStyle ? "已开启" : "未开启");
        // Each call replaces the item's click listener with a new one.
        elderSetting.setOnClickListener(v -> {
            closeDrawer();
            startTargetActivity(PbOpenToTheElderlyActivity.class);
        });
    }

    private void syncSystemThemeMenu() {
        // The flag comes from the theme manager, not from the toggle's preference, and setCheck
        // saves it back through the toggle's listener.
        boolean isFollowSystemStyle = PbThemeManager.getInstance().getSystemThemeFlag();
        if (isFollowSystemStyle) {
            themeSwitch.setVisibility(GONE);
            systemThemeToggle.setCheck(true);
        } else {
            systemThemeToggle.setCheck(false);
            themeSwitch.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onThemeChanged() {
        PbLog.d(TAG, "onThemeChanged: ");

        // 主题变更后，重新遍历根节点刷新主题。
        PbViewTools.traversalViewTheme((ViewGroup) rootView);

        // 同步主题按钮的状态。
        refreshMenuItemUiTheme();
    }

    public void refreshMenuItemUiTheme() {
        // 切换选中的主题。
        if (null != themeSwitch) {
            String currentId = PbThemeManager.getInstance().getCurrentThemeId();
            // The comparison is exact and case-sensitive. Any other theme id selects position 1.
            if("Theme_White".equals(currentId))
            {
                themeSwitch.setSelection(0);
            }
            else
            {
                themeSwitch.setSelection(1);
            }
        }
    }
}
