/*
 * Lets the user pick stored defaults for a preset ZSZY order: a base price type, a stop-loss
 * strategy and a default order price. Each choice is kept in the MySettingConfig preferences and
 * shown as the option text of a PbPresetSettingItem row. Tapping a row opens a bottom
 * PbPresetSelectionWindow. Its MenuInput supplies the menus, the checked id and a click callback
 * that saves the choice and then refreshes that row from preferences. The spread row shows a breed
 * count taken from the PbPresetZSZYSpreadManager singleton, and it opens the spread editor only
 * while the auto ZSZY switch is on; that switch is bound to the same preference key isAutoZSZYOpen
 * reads. Static getters let other code read the stored values without this activity.
 */
package com.galrero.pbmobile.settings;

import android.content.Intent;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.hqmenu.PbPresetSettingItem;
import com.galrero.pbmobile.trade.conditionalorder.PbConditionHelpPageActivity;
import com.galrero.pbmobile.trade.conditionalorder.model.PbPriceMenuItem;
import com.galrero.pbmobile.trade.conditionalorder.model.PbValueMenuItem;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbSelectionWindow;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 预设止损止盈设置
 */
public class PbPresetZSZYSettingActivity extends PbBaseActivity {

    public static final String logTag = PbPresetZSZYSettingActivity.class.getSimpleName();
    public View outerView;
    public TextView titleView;
    public ImageView backButton;
    public PbPresetSettingItem basePriceItem;
    public PbPresetSettingItem stopLossStrategyItem;
    public PbPresetSettingItem wtPriceItem;
    public PbPresetSettingItem spreadSettingItem;
    public PbPresetSettingItem openAutoZszyItem;
    public PbTextView wtPriceExplainView;
    public PbTextView openAutoExplainView;
    /**
     * Request code for the spread editor; onActivityResult compares against it to know the spread
     * count may have changed.
     */
    public static int autoSpreadRequestCode = 1552;
    /**
     * Windows are created lazily and cached here; each dismiss listener clears its field, so a
     * later tap builds a new window that re-reads menus and the checked id.
     */
    public PbPresetSelectionWindow basePriceWindow;
    public PbPresetSelectionWindow wtPriceWindow;
    public PbPresetSelectionWindow stopLossWindow;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initView, because initView finds every view by id and
        // would get null otherwise.
        setContentView(R.layout.pb_preset_zszy_setting_activity);
        initView();
    }

    /**
     * Binds views, wires click handlers and fills each row from stored preferences; each update
     * call runs right after its listener is set, so rows show saved values on first display.
     */
    private void initView() {
        outerView = findViewById(R.id.pb_activity_outer);
        titleView = findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(getString(R.string.trademenu_preset_zszy_title));
        titleView.setVisibility(View.VISIBLE);
        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> finish());
        basePriceItem = findViewById(R.id.pb_preset_base_price);
        stopLossStrategyItem = findViewById(R.id.pb_preset_stoploss_strategy);
        wtPriceItem = findViewById(R.id.pb_preset_wt_price);
        wtPriceExplainView = findViewById(R.id.pb_preset_wt_price_explain);
        spreadSettingItem = findViewById(R.id.pb_preset_spread_setting);
        openAutoZszyItem = findViewById(R.id.pb_preset_open_auto_zszy);
        openAutoExplainView = findViewById(R.id.pb_preset_open_auto_zszy_explain);

        // The base price row opens the window built by showStopLossWindow, which saves
        // pb_preset_base_price_type; the strategy row opens showStopLossWindowAux.
        basePriceItem.setOnClickListener(view -> showStopLossWindow());
        updateBasePriceOption();
        stopLossStrategyItem.setOnClickListener(view -> showStopLossWindowAux());
        updateStopLossOption();
        wtPriceItem.setOptionClickListener(view -> showWtPriceWindow());
        updateWtPriceOption();
        // Spreads are only editable while the auto ZSZY switch is on; otherwise a dialog asks the
        // user to turn it on first and nothing is opened.
        spreadSettingItem.setOptionClickListener(view -> {
            if (!isAutoZSZYOpen()) {
                showEnableAutoStopDialog();
            } else {
                openAutoSpreadSettingForResult(autoSpreadRequestCode);
            }
        });
        updateSpreadSettingOption();
        // Binds the switch to MySettingConfig / pb_open_auto_zszy with default false;
        // isAutoZSZYOpen reads the same file and key, so the two must stay in step.
        openAutoZszyItem.setPrefAttrs("MySettingConfig", "pb_open_auto_zszy", false);
        // Colors the link text inside the explanation string and attaches a click span to it; the
        // view needs LinkMovementMethod, set below, or the span would not receive taps.
        SpannableString spannableString_1 = PbViewTools.addColorSpan(getString(R.string.auto_zszy_range), "了解更多>", "c_21_6");
        View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbConditionHelpPageActivity.startActivity(PbPresetZSZYSettingActivity.this, 2000);
            }
        };
        PbViewTools.addClickSpan(spannableString_1, "了解更多>", listener1);
        wtPriceExplainView.setMovementMethod(LinkMovementMethod.getInstance());
        wtPriceExplainView.setText(spannableString_1);

        SpannableString spannableString_2 = PbViewTools.addColorSpan(getString(R.string.auto_zszy_risk), "了解更多>", "c_21_6");
        View.OnClickListener listener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbConditionHelpPageActivity.startActivity(PbPresetZSZYSettingActivity.this, 2003);
            }
        };
        PbViewTools.addClickSpan(spannableString_2, "了解更多>", listener2);
        openAutoExplainView.setMovementMethod(LinkMovementMethod.getInstance());
        openAutoExplainView.setText(spannableString_2);
    }

    /**
     * Informational only: the positive button's listener is empty, and cancel and outside touch
     * are disabled, so that button is the only way to close it.
     */
    private void showEnableAutoStopDialog() {
        (new PbAlertDialog(this)).builder().setTitle("提示")
                .setMsg("请先开启自动止损止盈开关")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .show();
    }

    /**
     * Shows the default order price picker at the bottom of outerView; a choice stores the item's
     * priceType string and then refreshes the row.
     */
    private void showWtPriceWindow() {
        if (wtPriceWindow == null) {
            wtPriceWindow = new PbPresetSelectionWindow(this, new PbSelectionWindow.MenuInput() {
                @Override
                public PbSelectionWindow.MenuClickListener getMenuClickListener() {
                    return baseModel -> {
                        PbPriceMenuItem basePriceMenuItem = (PbPriceMenuItem)baseModel;
                        saveWtPrice(basePriceMenuItem.priceType);
                        updateWtPriceOption();
                    };
                }

                @Override
                public int getCheckMenuId() {
                    // The checked id comes from the stored price string mapped back to a menuId by
                    // getWtPriceMenuId.
                    return getWtPriceMenuId();
                }

                @Override
                public ArrayList getMenus() {
                    return buildWtPriceMenus();
                }

                @Override
                public String getTitle() {
                    return "默认委托价格";
                }
            });
            wtPriceWindow.setOutsideTouchable(true);
            wtPriceWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    wtPriceWindow = null;
                }
            });
        }
        if (wtPriceWindow.isShowing()) {
            wtPriceWindow.dismiss();
        }
        wtPriceWindow.showAtLocation(outerView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Opens the base price picker: a choice stores the PbValueMenuItem value as an int under
     * pb_preset_base_price_type and refreshes the base price row.
     */
    private void showStopLossWindow() {
        if (basePriceWindow == null) {
            basePriceWindow = new PbPresetSelectionWindow(this, new PbSelectionWindow.MenuInput() {
                @Override
                public PbSelectionWindow.MenuClickListener getMenuClickListener() {
                    return baseModel -> {
                        PbValueMenuItem basePriceMenuItem = (PbValueMenuItem)baseModel;
                        saveBasePriceType(basePriceMenuItem.value);
                        updateBasePriceOption();
                    };
                }

                @Override
                public int getCheckMenuId() {
                    return getBasePriceTypeFormPref();
                }

                @Override
                public ArrayList getMenus() {
                    return buildBasePriceMenus();
                }

                @Override
                public String getTitle() {
                    return "默认基准价";
                }
            });
            basePriceWindow.setOutsideTouchable(true);
            basePriceWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    basePriceWindow = null;
                }
            });
        }
        if (basePriceWindow.isShowing()) {
            basePriceWindow.dismiss();
        }
        basePriceWindow.showAtLocation(outerView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Opens the stop-loss strategy picker; the chosen value is saved as the strategy int, so
     * picking the value-0 item makes isSpreadZSZY return true.
     */
    private void showStopLossWindowAux() {
        if (stopLossWindow == null) {
            stopLossWindow = new PbPresetSelectionWindow(this, new PbSelectionWindow.MenuInput() {
                @Override
                public PbSelectionWindow.MenuClickListener getMenuClickListener() {
                    return baseModel -> {
                        PbValueMenuItem basePriceMenuItem = (PbValueMenuItem)baseModel;
                        saveZsStrategy(basePriceMenuItem.value);
                        updateStopLossOption();
                    };
                }

                @Override
                public int getCheckMenuId() {
                    return getZSStrategyFormPref();
                }

                @Override
                public ArrayList getMenus() {
                    return buildStopLossMenus();
                }

                @Override
                public String getTitle() {
                    return "默认止损策略";
                }
            });
            stopLossWindow.setOutsideTouchable(true);
            stopLossWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    stopLossWindow = null;
                }
            });
        }
        if (stopLossWindow.isShowing()) {
            stopLossWindow.dismiss();
        }
        stopLossWindow.showAtLocation(outerView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Values here are the ints stored as the base price type; 0 is also the preference default, so
     * an unset preference shows the first item.
     */
    private ArrayList buildBasePriceMenus() {
        ArrayList menus = new ArrayList();
        menus.add(new PbValueMenuItem("开仓均价", 0));
        menus.add(new PbValueMenuItem("第一笔成交价", 1));
        return menus;
    }

    /**
     * Strategy values are 0 and 2, not consecutive; callers compare against these exact ints, as
     * isSpreadZSZY does with 0.
     */
    private ArrayList buildStopLossMenus() {
        ArrayList menus = new ArrayList();
        menus.add(new PbValueMenuItem("价差止损", 0));
        menus.add(new PbValueMenuItem("回撤/反弹平仓(浮动止损)", 2));
        return menus;
    }

    /**
     * Rebuilt on every call, so each caller gets new item objects; the priceType string of an item
     * is what gets saved and matched by equals.
     */
    private ArrayList buildWtPriceMenus() {
        ArrayList menus = new ArrayList();
        menus.add(new PbPriceMenuItem(0, "对手价", "对手价"));
        menus.add(new PbPriceMenuItem(30, "停板价", "停板价"));
        menus.add(new PbPriceMenuItem(8, "对手价超一", "对手价超一"));
        return menus;
    }

    /**
     * Returns the menuId of the item whose priceType equals the stored string, or 0 when no item
     * matches.
     */
    private int getWtPriceMenuId() {
        String savedWtPrice = getWTPriceFormPref();
        List<PbPriceMenuItem> list = buildWtPriceMenus();
        for(PbPriceMenuItem item : list) {
            if (item.priceType.equals(savedWtPrice)) {
                return item.menuId;
            }
        }
        return 0;
    }

    private void updateSpreadSettingOption() {
        // Counts breeds with a non-zero zs or zy spread in the shared manager and puts that count
        // into the row text.
        int setNumber = PbPresetZSZYSpreadManager.getInstance().getSetBreedsNumber();
        spreadSettingItem.setOption(String.format("已设置%d个品种", setNumber));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the spread editor refreshes the count; any other result leaves the
        // row as it was.
        if (resultCode == RESULT_OK) {
            PbLog.d(logTag, "on activity result. request code:" + requestCode);
            if (requestCode == autoSpreadRequestCode) {
                updateSpreadSettingOption();
            }
        }
    }

    private void openAutoSpreadSettingForResult(int requestCode) {
        Intent intent = new Intent(this, PbAutoPresetSpreadSettingActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Static so other screens can test the switch without this activity; false when it was never
     * set.
     */
    public static boolean isAutoZSZYOpen() {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "pb_open_auto_zszy", false);
    }

    /**
     * 是否价差止损
     */
    public static boolean isSpreadZSZY() {
        // True for strategy 0, which is also the default, so a user who never picked a strategy
        // gets true.
        return getZSStrategyFormPref() == 0;
    }


    private void saveBasePriceType(int priceType) {
        // Writes use the same file and keys the static getters read, which the update methods rely
        // on to refresh rows.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "pb_preset_base_price_type", priceType);
    }

    private void saveWtPrice(String priceType) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "pb_preset_wt_price", priceType);
    }

    private void saveZsStrategy(int strategyType) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "pb_preset_zs_strategy", strategyType);
    }

    public static int getBasePriceTypeFormPref() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "pb_preset_base_price_type", 0);
    }

    public static String getWTPriceFormPref() {
        // The default applies when nothing is stored; getWtPriceMenuId returns 0 and
        // updateWtPriceOption changes nothing if the stored string matches no item.
        return PbPreferenceEngine.getInstance().getString("MySettingConfig", "pb_preset_wt_price", "对手价");
    }

    public static int getZSStrategyFormPref() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "pb_preset_zs_strategy", 0);
    }


    /**
     * Maps the stored int to its menu text; a stored value matching no item leaves the row text
     * unchanged.
     */
    private void updateBasePriceOption() {
        int savedPriceType = getBasePriceTypeFormPref();
        List<PbValueMenuItem> list = buildBasePriceMenus();
        for(PbValueMenuItem item : list) {
            if (item.value == savedPriceType) {
                String baseTypeText = item.menuText;
                basePriceItem.setOption(baseTypeText);
                break;
            }
        }
    }

    /**
     * Shows the stored price string itself as the row text, but only when it equals some item's
     * priceType.
     */
    private void updateWtPriceOption() {
        String savedWtPrice = getWTPriceFormPref();
        List<PbPriceMenuItem> list = buildWtPriceMenus();
        for(PbPriceMenuItem item : list) {
            if (item.priceType.equals(savedWtPrice)) {
                wtPriceItem.setOption(item.priceType);
                break;
            }
        }
    }

    /**
     * Same lookup for the strategy; a stored 1, for example, matches neither 0 nor 2 and leaves
     * the text as is.
     */
    private void updateStopLossOption() {
        int saveStopType = getZSStrategyFormPref();
        List<PbValueMenuItem> list = buildStopLossMenus();
        for(PbValueMenuItem item : list) {
            if (item.value == saveStopType) {
                stopLossStrategyItem.setOption(item.menuText);
                break;
            }
        }
    }
}
