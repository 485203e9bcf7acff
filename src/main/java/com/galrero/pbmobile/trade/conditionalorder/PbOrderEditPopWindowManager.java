/*
 * Manages the bottom-anchored popups of the order editor: a count keyboard, a price keyboard, a
 * time picker, a value menu and a price-type menu. Each show method creates its window on demand
 * and reuses it while it exists. It then shows the window at the bottom of anchorView and records
 * it in currentWindow, so hideCurrentWindow can dismiss the one opened last. Most windows clear
 * their own field when dismissed, so the next call builds a fresh one; the price keyboard keeps
 * its instance and only clears its input. The menu helpers choose the checked item by value or by
 * price type, and fall back to the first item.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.conditionalorder.model.PbPriceMenuItem;
import com.galrero.pbmobile.trade.conditionalorder.model.PbValueMenuItem;
import com.galrero.pbmobile.trade.conditionalorder.widgets.IPStepMove;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConditionCountKeyBoard;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConditionEntrustPriceWindow;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConditionPriceKeyBoard;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbCountKeyBoardWindow;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbPriceKeyBoardWindow;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbSelectionWindow;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbTimeSelectionWindow;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbOrderEditPopWindowManager {

    public Context context;
    public View anchorView;
    public PbSelectionWindow<PbValueMenuItem> selectionWindow;
    public PbTimeSelectionWindow timeSelectionWindow;
    public PbConditionEntrustPriceWindow entrustPriceWindow;
    public PbCountKeyBoardWindow countKeyBoardWindow;
    public PbPriceKeyBoardWindow priceKeyBoardWindow;

    /**
     * currentWindow is not cleared on dismiss and may refer to a closed window; hideCurrentWindow
     * therefore checks isShowing first.
     */
    public PopupWindow currentWindow;

    public PbOrderEditPopWindowManager(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
    }

    private Context getContext() {
        return context;
    }

    private View getAnchorView() {
        return anchorView;
    }

    public int getCountKeyBoardHeight() {
        // 280 dp is converted to pixels through PbViewTools; the price keyboard uses the same
        // height.
        return PbViewTools.dip2px(280.0F);
    }

    public void showCountKeyboard(PbConditionCountKeyBoard.IPCountKeyData input, boolean showShouShu) {
        if (countKeyBoardWindow == null) {
            countKeyBoardWindow = new PbCountKeyBoardWindow(context);
            countKeyBoardWindow.setOutsideTouchable(true);
            countKeyBoardWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dropping the field here means the next show builds a new window with new
                    // listeners. The hide listener below routes the keyboard's own hide request
                    // into this same reset.
                    countKeyBoardWindow.setInput(null);
                    countKeyBoardWindow = null;
                }
            });
            countKeyBoardWindow.setHideListener(new PbConditionCountKeyBoard.HideListener() {
                @Override
                public void onHideKeyboard() {
                    countKeyBoardWindow.dismiss();
                }
            });
        }
        // The input is set on every call, so a reused window serves the EditText of the latest
        // caller.
        countKeyBoardWindow.setInput(input);
        countKeyBoardWindow.showAtLocation(getAnchorView(), Gravity.BOTTOM, 0, 0);
        countKeyBoardWindow.showShouShuView(showShouShu);
        currentWindow = countKeyBoardWindow;
    }

    public int getPriceKeyBoardHeight() {
        return PbViewTools.dip2px(280.0F);
    }

    public void showPriceKeyboard(PbConditionPriceKeyBoard.IPViewControl input, IPStepMove move) {
        if (priceKeyBoardWindow == null) {
            priceKeyBoardWindow = new PbPriceKeyBoardWindow(context);
            priceKeyBoardWindow.setOutsideTouchable(true);
            // The dismiss listener only clears the input and the step mover and keeps the instance
            // for reuse.
            priceKeyBoardWindow.setOnDismissListener(() -> priceKeyBoardWindow.setPriceInput(null, null));
            priceKeyBoardWindow.setHideListener(() -> priceKeyBoardWindow.dismiss());
        }
        // A showing window is dismissed first. Its dismiss listener clears the input, so the new
        // input must be set afterwards or it would be wiped.
        if (priceKeyBoardWindow.isShowing()) {
            priceKeyBoardWindow.dismiss();
        }
        priceKeyBoardWindow.setPriceInput(input, move);
        priceKeyBoardWindow.showAtLocation(getAnchorView(), Gravity.BOTTOM, 0, 0);
        currentWindow = priceKeyBoardWindow;
    }


    public void showHourMinuteSelectionWindow(PbTimeSelectionWindow.TimeSelection clickListener) {
        if (timeSelectionWindow == null) {
            // The listener is captured only when the window is created. A reused window keeps the
            // first listener and just refreshes its time, so a different listener passed later is
            // not called.
            timeSelectionWindow = new PbTimeSelectionWindow(getContext(), clickListener);
            timeSelectionWindow.setOutsideTouchable(true);
            timeSelectionWindow.setOnDismissListener(() -> {
                // The time is reported when the window is dismissed, so any dismissal, including a
                // touch outside, delivers the values shown at that moment.
                clickListener.onTimeSelected(
                        timeSelectionWindow.getHour(),
                        timeSelectionWindow.getMinute(),
                        timeSelectionWindow.getSecond(),
                        timeSelectionWindow.getFormattedTimeStr());
                timeSelectionWindow = null;
            });
        } else {
            timeSelectionWindow.updateTime();
        }
        timeSelectionWindow.showAtLocation(getAnchorView(), Gravity.BOTTOM, 0, 0);
        currentWindow = timeSelectionWindow;
    }

    public void showSelectionWindow(String title,
                                    ArrayList<PbValueMenuItem> items,
                                    int checkMenuId,
                                    PbSelectionWindow.MenuClickListener listener) {
        showMenuWindow(new PbSelectionWindow.MenuInput() {
            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public ArrayList<PbValueMenuItem> getMenus() {
                return items;
            }

            @Override
            public int getCheckMenuId() {
                // The value to check is turned into a menu id by findMenuIdByValue, through the
                // static helper.
                return PbOrderEditPopWindowManager.getCheckMenuId(PbOrderEditPopWindowManager.this, getMenus(), checkMenuId);
            }

            @Override
            public PbSelectionWindow.MenuClickListener getMenuClickListener() {
                return listener;
            }
        });
    }

    public void showMenuWindow(PbSelectionWindow.MenuInput menu) {
        ArrayList<PbValueMenuItem> menus = menu.getMenus();
        // With no items, nothing is shown and currentWindow keeps its previous window. This also
        // guarantees findMenuIdByValue gets a non-empty list.
        if (menus == null || menus.isEmpty()) {
            return;
        }
        if (selectionWindow == null) {
            selectionWindow = new PbSelectionWindow<>(getContext(), menus, menu.getTitle(), menu.getCheckMenuId());
            selectionWindow.setOutsideTouchable(true);
            // The click listener is bound only at creation; a reused window takes new items and a
            // new check, but keeps its first listener.
            selectionWindow.setMenuClickListener(menu.getMenuClickListener());
            selectionWindow.setOnDismissListener(() -> {
                selectionWindow = null;
            });
        } else {
            selectionWindow.updateItems(menus, menu.getCheckMenuId());
        }
        selectionWindow.showAtLocation(getAnchorView(), Gravity.BOTTOM, 0, 0);
        currentWindow = selectionWindow;
    }

    public void showPriceTypeSelectionWindow(ArrayList<PbPriceMenuItem> items,
                                             String priceType,
                                             PbSelectionWindow.MenuClickListener clickListener) {
        // An empty list shows nothing, which also keeps findMenuIdByPriceType from reading item 0
        // of an empty list.
        if (items == null || items.isEmpty()) {
            return;
        }
        if (entrustPriceWindow == null) {
            entrustPriceWindow = new PbConditionEntrustPriceWindow(getContext(), items, findMenuIdByPriceType(items, priceType));
            entrustPriceWindow.setOutsideTouchable(true);
            // As with the value menu, a reused window keeps the listener from its first creation.
            entrustPriceWindow.setMenuClickListener(clickListener);
            entrustPriceWindow.setOnDismissListener(() -> {
                entrustPriceWindow = null;
            });
        } else {
            entrustPriceWindow.updateItems(items, findMenuIdByPriceType(items, priceType));
        }
        entrustPriceWindow.showAtLocation(getAnchorView(), Gravity.BOTTOM, 0, 0);

        currentWindow = entrustPriceWindow;
    }

    private int findMenuIdByPriceType(ArrayList<PbPriceMenuItem> items, String priceType) {
        // Requires a non-empty list. An empty price type picks the first item. Matching ignores
        // case, so for types "a" and "B", the price type "b" returns the second item's menuId, and
        // an unmatched type falls back to the first.
        if (TextUtils.isEmpty(priceType)) {
            return items.get(0).menuId;
        }
        for (PbPriceMenuItem item : items) {
            if (item.priceType.equalsIgnoreCase(priceType)) {
                return item.menuId;
            }
        }
        return items.get(0).menuId;
    }


    /**
     * Static bridge that forwards to the instance's private findMenuIdByValue.
     */
    public static int getCheckMenuId(PbOrderEditPopWindowManager manager, ArrayList items, int checkValue) {
        return manager.findMenuIdByValue(items, checkValue);
    }

    /**
     * Returns the menuId of the first item whose value equals checkValue. For values 1, 5 and 10,
     * a check of 5 gives the second item and 7 gives the first. Requires a non-empty list.
     */
    private int findMenuIdByValue(ArrayList<PbValueMenuItem> items, int checkValue) {
        for (PbValueMenuItem item : items) {
            if (item.value == checkValue) {
                return item.menuId;
            }
        }
        return items.get(0).menuId;
    }

    /**
     * Gives a popup full width, content height, focus, a transparent background, a slide animation
     * and resize-on-keyboard input mode.
     */
    public static void setWindowStyle(PopupWindow window, View contentView) {
        window.setContentView(contentView);
        window.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        ColorDrawable dw = new ColorDrawable(0x00);
        window.setBackgroundDrawable(dw);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void hideCurrentWindow() {
        if (currentWindow != null && currentWindow.isShowing()) {
            currentWindow.dismiss();
        }
    }

    public void hideSoftInputMethod(EditText ed, Activity context) {
        // Setting the input type to TYPE_NULL stays on the EditText after this call; the soft
        // keyboard is then hidden if the input method is active.
        ed.setInputType(InputType.TYPE_NULL);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
