/*
 * Settings drawer panel inflated from a layout, with a two-choice key-style switch and three
 * action rows. Every action first closes the enclosing DrawerLayout. The switch is bound to a
 * stored preference through setPrefAttrs, and a new choice is also passed to OnTradeMenuListener.
 * One row opens the preset stop-loss page, and the other two delegate to PbYTZUtils. open()
 * rereads the switch and recomputes the cloud rows each time it is called. The rect getters report
 * where rows sit on screen.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.hqmenu.PbHqDrawerMenuItemSwitch;
import com.galrero.pbmobile.customui.hqmenu.PbHqDrawerMenuItemText;
import com.galrero.pbmobile.settings.PbPresetZSZYSettingActivity;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * The settings drawer of the futures order page: order-key style (traditional two keys or three
 * keys, kept in MySettingConfig "QHOrderUiStyle" where the order page reads it), preset stop
 * loss/take profit, and the cloud condition-order and stop-loss lists.
 */
public class Pb_trade_drawer_menu extends LinearLayout implements PbOnThemeChangedListener {

    public PbHqDrawerMenuItemSwitch menuTradeStyle;
    public PbHqDrawerMenuItemText menuPresetSetting;
    public PbHqDrawerMenuItemText menuMyCondition;
    public PbHqDrawerMenuItemText menuZSZY;
    public OnTradeMenuListener mListener;

    public Pb_trade_drawer_menu(Context context) {
        this(context, null);
    }

    public Pb_trade_drawer_menu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this as the root attaches the layout's children directly to this view,
        // which the findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.pb_trade_drawer_menu, this);
        menuTradeStyle = findViewById(R.id.menu_trade_style);
        menuPresetSetting = findViewById(R.id.menu_preset_setting);
        menuMyCondition = findViewById(R.id.menu_my_condition);
        menuZSZY = findViewById(R.id.menu_trade_zszy);

        // The labels are given in the order of the switch's button indexes, so the traditional
        // style is the first choice and three keys the second.
        menuTradeStyle.setButtonText(context.getString(R.string.IDS_ChuanTong), context.getString(R.string.IDS_SanJian));
        // The stored state is loaded before the checked listener is attached, so loading it
        // reports nothing to mListener.
        refreshView();
        menuTradeStyle.setOnRadioButtonCheckedListener(index -> {
            // The drawer closes before the listener runs, and with no listener set a choice only
            // closes it.
            closeDrawer();
            if (mListener != null) {
                mListener.onKeysModeChanged(index);
            }
        });
        menuPresetSetting.setOnClickListener(v -> {
            closeDrawer();
            getContext().startActivity(new Intent(getContext(), PbPresetZSZYSettingActivity.class));
        });
        menuMyCondition.setOnClickListener(v -> {
            closeDrawer();
            PbYTZUtils.onClickCondition();
        });
        menuZSZY.setOnClickListener(v -> {
            closeDrawer();
            PbYTZUtils.onClickZSZY();
        });
        // Row visibility is set here once, and again on each open().
        setConditionAndZSZYEnable();
    }

    public void setTradeMenuListener(OnTradeMenuListener listener) {
        mListener = listener;
    }

    /** Rereads the stored key style (the setting pages may have changed it). */
    public void refreshView() {
        menuTradeStyle.setPrefAttrs("MySettingConfig", "QHOrderUiStyle", 0, 1,
                PbGlobalData.getInstance().getDefaultQhTradeMode());
    }

    public void open() {
        refreshView();
        setConditionAndZSZYEnable();
    }

    /**
     * The cloud rows show only where cloud trade is available; in the new condition version outside
     * the traditional mode the list is "我的条件单" and stop-loss has no row of its own.
     */
    public void setConditionAndZSZYEnable() {
        boolean cloud = PbGlobalData.getInstance().checkCloudTradeSupport(-1, -1);
        // The three cloud rows share one visibility.
        menuMyCondition.setVisibility(cloud ? VISIBLE : GONE);
        menuZSZY.setVisibility(cloud ? VISIBLE : GONE);
        menuPresetSetting.setVisibility(cloud ? VISIBLE : GONE);
        // Runs after the shared visibility so it can still hide the stop-loss row. The title
        // change and the hiding happen only when cloud trade is available.
        if (cloud && PbGlobalData.getInstance().isVersion2Condition() && !PbGlobalData.getInstance().isTJDTraditionMode()) {
            menuMyCondition.setTitleName("我的条件单");
            menuZSZY.setVisibility(GONE);
        }
    }

    public Rect getMenuPresetSettingRect() {
        return getItemRect(menuPresetSetting);
    }

    public Rect getMenuTradeStyleRect() {
        return getItemRect(menuTradeStyle);
    }

    public Rect getMenuMyConditionRect() {
        return getItemRect(menuMyCondition);
    }

    private Rect getItemRect(View item) {
        // A null item yields an empty rect; otherwise the rect holds the row's visible area in the
        // root view's coordinates.
        Rect rect = new Rect();
        if (item != null) {
            item.getGlobalVisibleRect(rect);
        }
        return rect;
    }

    private void closeDrawer() {
        ViewParent parent = getParent();
        // Walks up any number of ancestors, so the menu may sit nested inside other layouts within
        // the drawer. With no DrawerLayout above it, nothing is closed.
        while (parent != null && !(parent instanceof DrawerLayout)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ((DrawerLayout) parent).closeDrawers();
        }
    }

    @Override
    public void onThemeChanged() {
        // Re-themes every view in this menu by walking its view tree.
        PbViewTools.traversalViewTheme(this);
    }

    public interface OnTradeMenuListener {
        /**
         * newMode is the index of the button the user checked on the style switch.
         */
        void onKeysModeChanged(int newMode);
    }
}
