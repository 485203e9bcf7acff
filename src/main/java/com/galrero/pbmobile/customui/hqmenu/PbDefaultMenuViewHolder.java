/*
 * Builds the market drawer menu for one instrument and wires each menu item to a settings screen,
 * a stored preference toggle or a callback. initView inflates the layout and then calls
 * setCompleteMenu, which runs one setup method per item. Each setup method looks its view up in
 * mRootView and returns early when the layout lacks that id, so the rest of the class null-checks
 * these fields before using them. Visibility of the quick-order, alert, signal and
 * conditional-order items is decided from PbGlobalData, PbGDStrategy and the record's MarketID and
 * GroupFlag. updateMenuData later refreshes the summary texts that other settings screens can
 * change.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.pbmobile.search.PbOpenToTheElderlyActivity;
import com.galrero.pbmobile.settings.PbAlertSettingActivity;
import com.galrero.pbmobile.settings.PbBandHighLowPriceSettingActivity;
import com.galrero.pbmobile.settings.PbChoiceSettingActivity;
import com.galrero.pbmobile.settings.PbIndicatorSettingActivity;
import com.galrero.pbmobile.settings.PbKLineStyleSettingActivity;
import com.galrero.pbmobile.settings.PbQhKmkmPriceSettingActivity;
import com.galrero.pbmobile.settings.PbRightCJDetailSettingActivity;
import com.galrero.pbmobile.settings.PbSignalSettingActivity;
import com.galrero.pbmobile.settings.PbSubViewSettingActivity;
import com.galrero.pbmobile.settings.PbZhangdieChangeSettingActivity;
import com.galrero.pbmobile.stockdetail.PbDetailDrawLineSettingActivity;
import com.galrero.pbmobile.stockdetail.PbDrawLineManagerActivity;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.stockdetail.strategy.PbGDStrategy;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.utils.PbSettingDataManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

//行情菜单

public class PbDefaultMenuViewHolder extends PbBaseMenuViewHolder {

    public PbHqDrawerMenuItemText menu_alert;    //到价提醒

    /**
     * Set up by goTradePage; seShowTradeMenu can later show or hide it, and its click goes to
     * menuInterface.
     */
    public PbHqDrawerMenuItemText menu_go_trade_page;

    public PbHqDrawerMenuItemText menu_signal_setting;

    public PbHqDrawerMenuItemToggle menu_crossline_attach_kline; //十字线是否按k线移动
    public PbHqDrawerMenuItemToggle menu_trend_shadow_switch;    //趋势阴影
    public PbHqDrawerMenuItemToggle menu_singletap_switch_indicator; //K线单击指标前后切换
    public PbHqDrawerMenuItemToggle menu_doubletap_switch_landscape; //K线双击切换横屏
    public PbHqDrawerMenuItemText menu_figure_tab_setting; //图表周期切换
    public PbHqDrawerMenuItemText menu_figure_draw_line_setting; //功能标注:图表划线配置
    public PbHqDrawerMenuItemText menu_draw_line_management; //线交易：划线管理
    public PbHqDrawerMenuItemText menu_portrait_subview_setting;   //副图个数设置
    public PbHqDrawerMenuItemText menu_drawline_price_setting;   //划线交易默认设置
    public PbHqDrawerMenuItemText menu_right_cjmx_setting; //五档右边成交明细设置
    /**
     * Two-choice theme switch: index 0 is the white theme and index 1 is the black theme. It is
     * hidden while the follow-system toggle is on.
     */
    public PbHqDrawerMenuItemSwitch menu_ui_theme;
    public PbHqDrawerMenuItemText menu_kline_candle_style;
    public PbHqDrawerMenuItemText elderSetting;  // 长辈模式
    /**
     * Bound to the key pref_follow_system_theme in MySettingConfig. refreshSystemMenuUiTheme
     * dereferences it without a null check.
     */
    public PbHqDrawerMenuItemToggle systemThemeToggle;

    public PbHqDrawerMenuItemText menu_kmkm_price;          //快码开码默认价格
    public PbHqDrawerMenuItemSwitch menu_kmkm_ui_style;  //快码UI样式设置

    public PbHqDrawerMenuItemToggle menu_hide_pankou_head_switch; // 隐藏盘口价格
    public PbHqDrawerMenuItemText menu_notice_type_setting;   //提醒方式设置
    public PbHqDrawerMenuItemText menu_band_price;   //突破设置
    public PbHqDrawerMenuItemText menu_indicator_setting;   //指标设置
    public PbHqDrawerMenuItemText menu_condition_trade_list; //条件交易列表
    public PbHqDrawerMenuItemText menu_zszy;  // 止损止盈设置

    public PbHqDrawerMenuItemText menu_zd_calc_setting;   //涨跌计算方式

    /**
     * mContext and mStockRecord used throughout are inherited. No view exists until initView has
     * set mRootView, so every setup method depends on initView running first.
     */
    public PbDefaultMenuViewHolder(Context context, PbStockRecord record) {
        super(context, record);
    }

    @Override
    public void initView() {
        // With a null parent, inflate returns the layout's own root view, and that root's XML
        // layout params are not applied. The cast below requires this root to be a ViewGroup.
        mRootView = LayoutInflater.from(mContext).inflate(getMenuInflaterId(),
                null);

        // Theming runs after wiring so that it walks the whole inflated tree, with item texts and
        // visibility already set.
        setCompleteMenu();

        //统一设置换肤
        PbViewTools.traversalViewTheme((ViewGroup) mRootView);
    }

    /**
     * Subclasses can return another layout here. A layout that omits an item only makes that
     * item's setup method return early.
     */
    public int getMenuInflaterId(){
        return R.layout.pb_detail_drawer_menu_qh;
    }

    //设置完整的菜单
    public void setCompleteMenu() {
        // Order matters. The visibility blocks at the end of this method read menu_kmkm_*,
        // menu_condition_trade_list, menu_zszy and menu_drawline_price_setting, so the setup
        // methods that assign those fields must run first.
        goTradePage();

        setIndicator();

        setSignal();
        addSubViewNum();
        setCJMXShowOrder();
        crossLineAttach();
        setGraphLinesShow();
        setZDComparePrice();
        setBindPrice();
        hidePankou();
        addTrendShadow();
        switchKLineIndicators();
        doubleClickSwitchLandView();
        commonCycleSetting();
        setQuickTradeStyle();
        setQuickTradeDefaultPrice();
        setLineTradeDefaultPrice();
        setAlert();
        setCondition();
        setZSZY();
        setUITheme();
        setSystemUITheme();
        refreshElderSettingItem();

        addKLineStyle();
        setAlertType();

        setDrawLineManagement();

        // The separator follows the two quick-order items, so all three appear or disappear
        // together.
        PbThemeView sepLine = mRootView.findViewById(R.id.sep_line);
        if (PbGlobalData.getInstance().isTradeSupport("8")){
            if (menu_kmkm_ui_style!=null){
                menu_kmkm_ui_style.setVisibility(View.VISIBLE);
            }

            if (menu_kmkm_price!=null){
                menu_kmkm_price.setVisibility(View.VISIBLE);
            }

            if (sepLine!=null){
                sepLine.setVisibility(View.VISIBLE);
            }
        }else{
            if (menu_kmkm_ui_style!=null){
                menu_kmkm_ui_style.setVisibility(View.GONE);
            }

            if (menu_kmkm_price!=null){
                menu_kmkm_price.setVisibility(View.GONE);
            }

            if (sepLine!=null){
                sepLine.setVisibility(View.GONE);
            }
        }

        // In the supported case the three items are made visible first, because
        // resetConditionMenuInNewVersion may then hide menu_zszy again. Running it earlier would
        // let the unconditional VISIBLE override that.
        if (PbGlobalData.getInstance().checkCloudTradeSupport(mStockRecord.MarketID, mStockRecord.GroupFlag)){
            if (menu_condition_trade_list != null) {
                menu_condition_trade_list.setVisibility(View.VISIBLE);
            }

            if (menu_zszy!= null){
                menu_zszy.setVisibility(View.VISIBLE);
            }
            if (menu_drawline_price_setting!= null){
                menu_drawline_price_setting.setVisibility(View.VISIBLE);
            }

            resetConditionMenuInNewVersion();
        }else{
            if (menu_condition_trade_list != null) {
                menu_condition_trade_list.setVisibility(View.GONE);
            }

            if (menu_zszy!= null){
                menu_zszy.setVisibility(View.GONE);
            }
            if (menu_drawline_price_setting!= null){
                menu_drawline_price_setting.setVisibility(View.GONE);
            }
        }
    }

    // 新版条件单和止损止盈的菜单入口更新
    public void resetConditionMenuInNewVersion(){
        // There are three outcomes. If the version-2 flag is off, the labels stay unchanged. In
        // traditional mode, the list item is relabeled and menu_zszy stays visible. Otherwise,
        // menu_zszy is hidden and the list item's option text is cleared.
        if (PbGlobalData.getInstance().isVersion2Condition()){
            if (PbGlobalData.getInstance().isTJDTraditionMode()){
                if (menu_condition_trade_list != null) {
                    menu_condition_trade_list.setTitleName("条件单列表");
                    menu_condition_trade_list.setOptionText("兼容显示高级版");
                }
            }else{
                if (menu_zszy!= null){
                    menu_zszy.setVisibility(View.GONE);
                }
                if (menu_condition_trade_list != null) {
                    menu_condition_trade_list.setTitleName("我的条件单");
                    menu_condition_trade_list.setOptionText("");
                }
            }
        }
    }


    public void goTradePage(){
        menu_go_trade_page = mRootView
                .findViewById(R.id.menu_go_trade_page);
        if (menu_go_trade_page == null) {
            return;
        }
        // The drawer closes even when no interface has been set; without setMenHolderInterface the
        // click does nothing more.
        menu_go_trade_page.setOnClickListener(v -> {
            closeDrawer();
            if (menuInterface != null){
                menuInterface.goToTrade();
            }
        });
    }

    /**
     * For a null item the result is an empty Rect (all zeros). Otherwise getGlobalVisibleRect
     * fills the rect with the item's visible area in window coordinates.
     */
    private Rect getItemRect(PbHqDrawerMenuItemText item){
        Rect rect = new Rect();
        if (item!=null){
            item.getGlobalVisibleRect(rect);
        }

        return rect;
    }

    // 五档右侧成交明细位置
    public void setCJMXShowOrder() {
        menu_right_cjmx_setting = mRootView
                .findViewById(R.id.menu_right_cjmx_setting);
        if (menu_right_cjmx_setting == null) {
            return;
        }
        menu_right_cjmx_setting.setOnClickListener(v -> {
            closeDrawer();
            mContext.startActivity(new Intent(mContext, PbRightCJDetailSettingActivity.class));
        });
        // The stored index selects the label from sRightCjDetail, so it must lie within that
        // array's bounds. updateMenuData repeats this lookup after the settings screen returns.
        menu_right_cjmx_setting.setOptionText(PbSettingDataManager.sRightCjDetail[PbSettingDataManager.getRightCjDetailIndex()]);
    }

    // 十字线跟随K线
    public void crossLineAttach() {
        menu_crossline_attach_kline = mRootView
                .findViewById(R.id.menu_crossline_attach_kline);
        if (menu_crossline_attach_kline == null) {
            return;
        }
        // The toggle item stores its checked state under this key, defaulting to false. The
        // listener below only closes the drawer.
        menu_crossline_attach_kline.setPrefAttrs("MySettingConfig",
                "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", false);
        menu_crossline_attach_kline.setOnCheckedListener(isChecked -> closeDrawer());
    }

    //功能标注：图表划线
    public void setGraphLinesShow() {
        menu_figure_draw_line_setting = mRootView
                .findViewById(R.id.menu_figure_draw_line_setting);
        if (menu_figure_draw_line_setting == null) {
            return;
        }
        menu_figure_draw_line_setting.setOnClickListener(v -> {
            // Clearing the new-feature marker before closing means the dot does not reappear the
            // next time the drawer opens.
            menu_figure_draw_line_setting.setGuideShowed();
            closeDrawer();
            Intent intent = new Intent(mContext, PbDetailDrawLineSettingActivity.class);
            mContext.startActivity(intent);
        });

        // The marker's state is kept under this key in the hq_detail_guide preferences, defaulting
        // to false.
        menu_figure_draw_line_setting.setGuidePrefAttrs("hq_detail_guide", "pb_detail_drawer_figure_draw_line_spot", false);
    }

    //线交易：划线管理
    public void setDrawLineManagement() {
        menu_draw_line_management = mRootView
                .findViewById(R.id.menu_figure_draw_line_management);
        if (menu_draw_line_management == null) {
            return;
        }
        menu_draw_line_management.setOnClickListener(v -> {
            // The cast below requires mContext to be an Activity, otherwise the click throws
            // ClassCastException.
            menu_draw_line_management.setGuideShowed();
            closeDrawer();
            ((Activity) mContext).startActivity(new Intent(mContext,
                    PbDrawLineManagerActivity.class));
        });

        menu_draw_line_management.setGuidePrefAttrs("hq_detail_guide", "pb_detail_draw_line_manager_spot", false);
    }

    public void addKLineStyle() {
        menu_kline_candle_style = mRootView.findViewById(R.id.menu_kline_candle_style);
        if (menu_kline_candle_style == null) {
            return;
        }
        menu_kline_candle_style.setOnClickListener(v -> {
            menu_kline_candle_style.setGuideShowed();
            closeDrawer();
            ((Activity) mContext).startActivity(new Intent(mContext,
                    PbKLineStyleSettingActivity.class));
        });

        menu_kline_candle_style.setGuidePrefAttrs("hq_detail_guide", "pb_detail_kline_candle_style_spot", false);
    }

    public void refreshElderSettingItem(){
        elderSetting = mRootView.findViewById(R.id.pb_menu_elder_setting);
        if (elderSetting == null) {
            return;
        }
        // The label reflects elder mode at setup time; updateMenuData re-reads it after the elder
        // screen may have changed it.
        elderSetting.setOptionText(PbThemeManager.getInstance().isElderStyle()?"已开启":"未开启");
        elderSetting.setOnClickListener(v -> {
            closeDrawer();
            startActivityByClass(PbOpenToTheElderlyActivity.class);
        });
    }

    /**
     * Starts the activity from the plain context with no flags or extras.
     */
    private void startActivityByClass(Class cls){
        Intent intent = new Intent(mContext, cls);
        mContext.startActivity(intent);
    }

    /**
     * Joins the price choice and the validity text with the "、" separator; for example, values "X"
     * and "Y" give "X、Y".
     */
    private String getLineTradeSummary(){
        String hangType = PbContractDetailUtil.getLineTradePrice(true);
        String validTime = PbContractDetailUtil.getLineTradeValidTime();

        return hangType + "、" + validTime;
    }

    //线交易：划线交易默认设置
    public void setLineTradeDefaultPrice() {
        menu_drawline_price_setting = mRootView
                .findViewById(R.id.menu_drawline_price_setting);
        if (menu_drawline_price_setting == null) {
            return;
        }

        // The summary is computed now and refreshed by updateMenuData, since
        // PbChoiceSettingActivity can change both parts.
        menu_drawline_price_setting.setOptionText(getLineTradeSummary());

        menu_drawline_price_setting.setOnClickListener(v -> {
            menu_drawline_price_setting.setGuideShowed();
            closeDrawer();
            mContext.startActivity(new Intent(mContext, PbChoiceSettingActivity.class));
        });

        menu_drawline_price_setting.setGuidePrefAttrs("hq_detail_guide", "pb_detail_draw_line_trade_spot", false);
    }

    //功能标注：图表周期
    public void commonCycleSetting() {
        menu_figure_tab_setting = mRootView
                .findViewById(R.id.menu_figure_tab_setting);
        if (menu_figure_tab_setting == null) {
            return;
        }
        // This item opens no screen; its click only clears the guide marker and closes the drawer.
        menu_figure_tab_setting.setOnClickListener(v -> commonCycleSettingClick());

        menu_figure_tab_setting.setGuidePrefAttrs("hq_detail_guide", "pb_detail_drawer_figure_tab_spot", false);
    }
    public void commonCycleSettingClick() {
        menu_figure_tab_setting.setGuideShowed();
        closeDrawer();
    }

    /**
     * Stores the callback that the go-to-trade item invokes; until this is called, menuInterface
     * stays null.
     */
    public void setMenHolderInterface(QHMenuInterface menQiHuoInterface){
        menuInterface = menQiHuoInterface;
    }

    //快码开码默认价格
    public void setQuickTradeDefaultPrice(){
        menu_kmkm_price = mRootView.findViewById(R.id.menu_kmkm_price);
        if (menu_kmkm_price == null) {
            return;
        }
        menu_kmkm_price.setOnClickListener(v -> {
            closeDrawer();
            mContext.startActivity(new Intent(mContext, PbQhKmkmPriceSettingActivity.class));
        });
        // The index from getQhKmkmPriceIndex must be valid for sKmkmPriceTypesQH or this throws
        // ArrayIndexOutOfBoundsException.
        menu_kmkm_price.setOptionText(PbSettingDataManager.sKmkmPriceTypesQH[PbSettingDataManager.getQhKmkmPriceIndex()]);
    }

    //快码UI样式设置
    public void setQuickTradeStyle(){
        menu_kmkm_ui_style = mRootView
                .findViewById(R.id.menu_kmkm_ui_style);
        if (menu_kmkm_ui_style == null){
            return;
        }

        menu_kmkm_ui_style.setButtonText(mContext.getString(R.string.IDS_ChuanTong),mContext.getString(R.string.IDS_SanJian));
        // The item is bound to ISQHQuickTradeStyle in MySettingConfig with the values 0 and 1,
        // defaulting to the mode from PbGlobalData.
        menu_kmkm_ui_style.setPrefAttrs("MySettingConfig","ISQHQuickTradeStyle",0,1, PbGlobalData.getInstance().getDefaultQhTradeMode());
        // The listener casts mContext to PbMarketDetailActivity, so this holder must live in that
        // activity for a style change to apply.
        menu_kmkm_ui_style.setOnRadioButtonCheckedListener(checkedId -> {
            closeDrawer();
            ((PbMarketDetailActivity)mContext).updateQuickTradeUiStyle();
        });
    }

    //UI风格设置
    public void setUITheme() {
        menu_ui_theme = mRootView.findViewById(R.id.menu_ui_theme);
        if (menu_ui_theme == null) {
            return;
        }

        menu_ui_theme.setButtonText(mContext.getString(
                R.string.IDS_Theme_White), mContext.getString(
                R.string.IDS_Theme_Black));
        // Example: if selIndex is 0 while the current theme id is "theme_white", equalsIgnoreCase
        // matches and no theme change is made. If selIndex is 1 while the id is "Theme_White", the
        // theme switches to Theme_Black.
        menu_ui_theme.setOnRadioButtonCheckedListener(selIndex -> {
            String curThemeId = PbThemeManager.getInstance()
                    .getCurrentThemeId();
            if (selIndex == 0) {
                if (!"Theme_White".equalsIgnoreCase(curThemeId)) {
                    PbThemeManager.getInstance().changeTheme("Theme_White");
                }
            } else {
                if (!"Theme_Black".equalsIgnoreCase(curThemeId)) {
                    PbThemeManager.getInstance().changeTheme("Theme_Black");
                }
            }
            closeDrawer();
        });
        // This is a case-sensitive compare, so any id other than exactly "Theme_White", including
        // null, preselects index 1.
        if ("Theme_White".equals(PbThemeManager.getInstance()
                .getCurrentThemeId())) {
            menu_ui_theme.setSelection(0);
        } else {
            menu_ui_theme.setSelection(1);
        }
    }

    //涨跌计算方式
    public void setZDComparePrice() {
        menu_zd_calc_setting = mRootView
                .findViewById(R.id.menu_zd_calc_setting);
        if (menu_zd_calc_setting == null) {
            return;
        }
        menu_zd_calc_setting.setOnClickListener(v -> {
            closeDrawer();
            mContext.startActivity(new Intent(mContext, PbZhangdieChangeSettingActivity.class));
        });
    }

    //功能标注：趋势阴影
    public void addTrendShadow() {
        menu_trend_shadow_switch = mRootView
                .findViewById(R.id.menu_trend_shadow_indicator);
        if (menu_trend_shadow_switch == null) {
            return;
        }
        // Unlike the crossline toggle, this one defaults to true when nothing is stored yet.
        menu_trend_shadow_switch.setPrefAttrs("MySettingConfig",
                "PREF_KEY_IS_TREND_SHADOW", true);
        menu_trend_shadow_switch.setOnCheckedListener(isChecked -> closeDrawer());

        // This key is one of the two guide markers that updateNewFunRemind also clears.
        menu_trend_shadow_switch.setGuidePrefAttrs("hq_detail_guide", "pb_detail_drawer_trend_shadow_new", false);
    }

    //K线单击指标前后切换
    public void switchKLineIndicators() {
        menu_singletap_switch_indicator = mRootView
                .findViewById(R.id.menu_singletap_switch_indicator);
        if (menu_singletap_switch_indicator == null) {
            return;
        }
        // Defaults to true. Only the stored value changes here, and the K-line view reads it
        // elsewhere.
        menu_singletap_switch_indicator.setPrefAttrs("MySettingConfig",
                "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR", true);
        menu_singletap_switch_indicator.setOnCheckedListener(isChecked -> closeDrawer());
    }

    //双击K线切换横屏状态
    public void doubleClickSwitchLandView() {
        menu_doubletap_switch_landscape = mRootView
                .findViewById(R.id.menu_doubletap_switch_landscape);
        if (menu_doubletap_switch_landscape == null) {
            return;
        }
        // Defaults to true. A change only closes the drawer, leaving the stored value to be read
        // by the chart code.
        menu_doubletap_switch_landscape.setPrefAttrs("MySettingConfig",
                "PREF_KEY_IS_DOUBLETAP_CHANGE_LANDSCAPE", true);
        menu_doubletap_switch_landscape.setOnCheckedListener(isChecked -> closeDrawer());
    }

    /**
     * Callback for the go-to-trade item, assigned through setMenHolderInterface.
     */
    public QHMenuInterface menuInterface;

    //隐藏盘口面板
    public void hidePankou() {
        menu_hide_pankou_head_switch = mRootView
                .findViewById(R.id.menu_pankou_head_indicator);
        if (menu_hide_pankou_head_switch == null) {
            return;
        }
        // Defaults to false, so the price header is shown until the user turns this on.
        menu_hide_pankou_head_switch.setPrefAttrs("MySettingConfig",
                "PREF_KEY_HIDE_PANKOW_HEAD", false);
        menu_hide_pankou_head_switch.setOnCheckedListener(isChecked -> closeDrawer());

        menu_hide_pankou_head_switch.setGuidePrefAttrs("hq_detail_guide", "pb_detail_drawer_hide_price_new", false);
    }

    //设置到价预警消息提醒方式
    public void setAlertType() {
        menu_notice_type_setting = mRootView
                .findViewById(R.id.menu_notice_type_setting);
        if (menu_notice_type_setting == null) {
            return;
        }
        menu_notice_type_setting.setOnClickListener(v -> {
            closeDrawer();
            mContext.startActivity(new Intent(mContext,
                    PbAlertSettingActivity.class));
        });
    }

    //条件单
    public void setCondition() {
        menu_condition_trade_list = mRootView.findViewById(R.id.menu_condition_trade_list);
        if (menu_condition_trade_list == null) {
            return;
        }
        menu_condition_trade_list.setOnClickListener(v -> {
            closeDrawer();
            // onConditionListClick is inherited; the drawer closes before it runs.
            onConditionListClick();
        });
    }

    // 止损止盈
    public void setZSZY() {
        menu_zszy = mRootView.findViewById(R.id.menu_zszy);
        if (menu_zszy == null) {
            return;
        }
        menu_zszy.setOnClickListener(v -> {
            closeDrawer();
            onZSZYListClick();
        });
    }

    //到价预警
    public void setAlert(){
        menu_alert = mRootView.findViewById(R.id.menu_alert);
        if (menu_alert == null) {
            return;
        }
        menu_alert.setOnClickListener(v -> {
            closeDrawer();
            onAlertClick();
        });

        // Alert support is checked per market ID and group flag of the current record, and both
        // states are set explicitly so that a re-run of setup can show the item again.
        if (!PbGlobalData.getInstance().checkAlertTradeSupport(mStockRecord.MarketID, mStockRecord.GroupFlag)){
            menu_alert.setVisibility(View.GONE);
        }else{
            menu_alert.setVisibility(View.VISIBLE);
        }
    }

    //突破预警
    public void setBindPrice() {
        menu_band_price = mRootView
                .findViewById(R.id.menu_band_price);
        if (menu_band_price == null) {
            return;
        }
        menu_band_price.setOnClickListener(v -> {
            closeDrawer();
            mContext.startActivity(new Intent(mContext,
                    PbBandHighLowPriceSettingActivity.class));
        });
    }

    //去交易
    public void seShowTradeMenu(boolean showTrade){
        // This has no effect until goTradePage has assigned the field.
        if (menu_go_trade_page!=null){
            menu_go_trade_page.setVisibility(showTrade ? View.VISIBLE:View.GONE);
        }
    }

    //功能标注：指标设置
    public void setIndicator() {
        menu_indicator_setting = mRootView.findViewById(R.id.menu_indicator_setting);
        if (menu_indicator_setting == null) {
            return;
        }
        menu_indicator_setting.setOnClickListener(v -> {
            menu_indicator_setting.setGuideShowed();
            closeDrawer();
            ((Activity) mContext).startActivityForResult(new Intent(mContext, PbIndicatorSettingActivity.class), REQUEST_CODE_INDICATOR);
        });

        menu_indicator_setting.setGuidePrefAttrs("hq_detail_guide", "pb_detail_indicator_setting_spot", false);
    }

    //功能标注：副图个数
    public void addSubViewNum() {
        menu_portrait_subview_setting = mRootView.findViewById(R.id.menu_portrait_subview_setting);
        if (menu_portrait_subview_setting == null) {
            return;
        }
        menu_portrait_subview_setting.setOnClickListener(v -> {
                    menu_portrait_subview_setting.setGuideShowed();
                    closeDrawer();
                    ((Activity) mContext).startActivityForResult(new Intent(mContext, PbSubViewSettingActivity.class), REQUEST_CODE_SUBVIEW_NUM);
        });
        menu_portrait_subview_setting.setGuidePrefAttrs("hq_detail_guide", "pb_detail_drawer_sub_view_spot", false);
    }

    //信号标注设置
    public void setSignal() {
        menu_signal_setting = mRootView.findViewById(R.id.menu_signal_setting);
        if (menu_signal_setting == null) {
            return;
        }
        menu_signal_setting.setOnClickListener(v -> {
                    closeDrawer();
                    ((Activity) mContext).startActivityForResult(new Intent(mContext, PbSignalSettingActivity.class), REQUEST_CODE_SIGNAL);
        });

        // The click listener is attached even when the item is hidden; without a server URL from
        // PbGDStrategy the entry is just not shown.
        if (!PbGDStrategy.getInstance().hasServerUrl()) {
            menu_signal_setting.setVisibility(View.GONE);
        }
    }

    //刷新跟随系统主题及UI风格菜单状态
    public void refreshSystemMenuUiTheme(){
        // menu_ui_theme is used only when setUITheme has found it. setCompleteMenu calls
        // setUITheme before setSystemUITheme for that reason.
        if (PbThemeManager.getInstance().getSystemThemeFlag()){
            if (menu_ui_theme != null) {
                menu_ui_theme.setVisibility(View.GONE);
            }
            // systemThemeToggle is not null-checked, so this method must run only after
            // setSystemUITheme has found the toggle.
            systemThemeToggle.setCheck(true);
        }else{
            systemThemeToggle.setCheck(false);
            if (menu_ui_theme != null) {
                menu_ui_theme.setVisibility(View.VISIBLE);
                // This mirrors setUITheme: only an exact "Theme_White" id selects index 0.
                if ("Theme_White".equals(PbThemeManager.getInstance().getCurrentThemeId())) {
                    menu_ui_theme.setSelection(0);
                } else {
                    menu_ui_theme.setSelection(1);
                }
            }
        }
    }

    public void setSystemUITheme(){
        // If the layout has no follow-system toggle, nothing is wired and refreshSystemMenuUiTheme
        // is skipped, leaving menu_ui_theme as setUITheme left it.
        systemThemeToggle = mRootView.findViewById(R.id.pb_menu_self_system_theme);
        if (systemThemeToggle!= null){
            systemThemeToggle.setPrefAttrs("MySettingConfig","pref_follow_system_theme",false);
            systemThemeToggle.setOnCheckedListener(new PbHqDrawerMenuItemToggle.OnToggleCheckedListener() {
                @Override
                public void afterCheck(boolean isChecked) {
                    if (isChecked){
                        PbThemeManager.getInstance().changeSystemThemeMenu(true);
                        // UI_MODE_NIGHT_YES is a bit inside uiMode's night mask, so a non-zero AND
                        // means the system is currently in night mode. For example, uiMode 0x21
                        // gives 0x20, which is dark, while 0x11 gives 0, which is light.
                        boolean isDarkMode = (mContext.getResources().getConfiguration().uiMode
                                & Configuration.UI_MODE_NIGHT_YES) != 0;

                        if (isDarkMode){
                            //暗黑模式
                            PbThemeManager.getInstance().changeTheme("Theme_Black");
                        }else{
                            //非暗黑模式
                            PbThemeManager.getInstance().changeTheme("Theme_White");
                        }
                        // While following the system, the manual theme choice is hidden so that it
                        // cannot conflict with the system-driven theme.
                        if (menu_ui_theme != null) {
                            menu_ui_theme.setVisibility(View.GONE);
                        }
                    }else{
                        // When the user stops following the system, the theme stays as it is and
                        // the manual switch reappears, preselected to match it.
                        PbThemeManager.getInstance().changeSystemThemeMenu(false);
                        if (menu_ui_theme != null) {
                            menu_ui_theme.setVisibility(View.VISIBLE);
                            if ("Theme_White".equals(PbThemeManager.getInstance().getCurrentThemeId())) {
                                menu_ui_theme.setSelection(0);
                            } else {
                                menu_ui_theme.setSelection(1);
                            }
                        }
                    }
                    closeDrawer();
                }
            });

            // Brings the toggle and theme switch in line with the stored flag once, at setup time.
            refreshSystemMenuUiTheme();
        }
    }

    @Override
    public void updateMenuData(){
        if (menu_kmkm_price!=null){
            menu_kmkm_price.setOptionText(PbSettingDataManager.sKmkmPriceTypesQH[PbSettingDataManager.getQhKmkmPriceIndex()]);
        }

        if (menu_drawline_price_setting!=null){
            menu_drawline_price_setting.setOptionText(getLineTradeSummary());
        }

        if (menu_right_cjmx_setting != null) {
            menu_right_cjmx_setting.setOptionText(PbSettingDataManager.sRightCjDetail[PbSettingDataManager.getRightCjDetailIndex()]);
        }

        if (elderSetting!= null){
            elderSetting.setOptionText(PbThemeManager.getInstance().isElderStyle()?"已开启":"未开启");
        }
    }

    @Override
    public void updateNewFunRemind(){
        //当前页面的的更新新功能标记
        SharedPreferences.Editor editor = mContext.getSharedPreferences("hq_detail_guide", 0).edit();
        // Both keys are stored as strings of these numbers in the hq_detail_guide file, and apply
        // writes them asynchronously.
        editor.putBoolean(String.valueOf(15), true);
        editor.putBoolean(String.valueOf(14), true);
        editor.apply();

        // After the stored flags, the two toggles clear their own guide markers, because their
        // marker keys differ from the two written above.
        if (menu_hide_pankou_head_switch != null) {
            menu_hide_pankou_head_switch.setGuideShowed();
        }
        if (menu_trend_shadow_switch != null) {
            menu_trend_shadow_switch.setGuideShowed();
        }
    }

    /**
     * Returns an empty Rect when the sub-chart item was not found; otherwise its on-screen bounds.
     */
    public Rect getMenuPortraitSubviewSettingRect() {
        return getItemRect(menu_portrait_subview_setting);
    }

    /**
     * Same as above for the right-side trade-detail item.
     */
    public Rect getMenuPortraitCJMXSettingRect() {
        return getItemRect(menu_right_cjmx_setting);
    }

    /**
     * Implemented by the host screen to move to trading when the go-to-trade item is tapped.
     */
    public interface QHMenuInterface{
        public void goToTrade();
    }
}
