/*
 * A full-width popup whose content is a vertical LinearLayout of TextView rows built from
 * menuItems. updateContract rebuilds two rows for a contract, labelling the first one 删除自选 or 加入自选
 * according to whether the contract is already in the watchlist, and then recolours the rows. A
 * row click dismisses the popup; the self row then passes the activity, listener, contract and
 * page id to PbNewSelfUIManager.editSelfGroup. Every dismiss notifies the quick-trade listener.
 */
package com.galrero.pbmobile.selfstock.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.selfstock.PbNewSelfUIManager;
import com.galrero.pbmobile.selfstock.PbOnSelfChangeListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * The menu of a long-pressed quote row: add the contract to the watchlist (or choose its groups
 * when it is in one already), or cancel.
 */
public class PbContractMenuWindow extends PopupWindow {

    public static final int MENU_SELF = 1;
    public static final int MENU_CANCEL = 2;

    public Activity mActivity;
    public int mPageId;
    public PbCodeInfo mCodeInfo;
    public PbOnSelfChangeListener mSelfChangeListener;
    public DialogInterface.OnDismissListener mQuickTradeDismissListener;
    public LinearLayout mContainer;
    public ArrayList<PbContractMenuItem> menuItems = new ArrayList<>();

    public PbContractMenuWindow(Activity activity, int pageId, PbCodeInfo codeInfo) {
        // The content view is created here, and the last argument makes the popup focusable.
        super(new LinearLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mActivity = activity;
        mPageId = pageId;
        // mContainer must be set before updateContract runs at the end of the constructor, because
        // that method fills it.
        mContainer = (LinearLayout) getContentView();
        mContainer.setOrientation(LinearLayout.VERTICAL);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // This fires on every dismiss, including the one onMenuClick starts. It passes null
        // because there is no DialogInterface to hand over.
        setOnDismissListener(() -> {
            if (mQuickTradeDismissListener != null) {
                mQuickTradeDismissListener.onDismiss(null);
            }
        });
        updateContract(codeInfo);
    }

    public void setOnSelfChangeListener(PbOnSelfChangeListener listener) {
        mSelfChangeListener = listener;
    }

    public void setOnQuickTradeDismissListener(DialogInterface.OnDismissListener listener) {
        mQuickTradeDismissListener = listener;
    }

    /**
     * Shows the menu for another contract.
     */
    public void updateContract(PbCodeInfo codeInfo) {
        mCodeInfo = codeInfo;
        menuItems.clear();
        // A null codeInfo is treated as not in the watchlist and labelled 加入自选, but onMenuClick
        // ignores clicks while mCodeInfo is null.
        boolean inSelf = codeInfo != null && PbNewSelfDataManager.getInstance().isExistInSelf(codeInfo);
        menuItems.add(new PbContractMenuItem(MENU_SELF, inSelf ? "删除自选" : "加入自选"));
        menuItems.add(new PbContractMenuItem(MENU_CANCEL, "取消"));
        // Old rows are cleared so that repeated calls do not stack rows.
        mContainer.removeAllViews();
        for (final PbContractMenuItem item : menuItems) {
            TextView row = new TextView(mActivity);
            row.setText(item.menuText);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(17);
            row.setPadding(0, 30, 0, 30);
            row.setOnClickListener(v -> onMenuClick(item.menuId));
            mContainer.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        onThemeChanged();
    }

    /**
     * The popup is dismissed first for every item; MENU_CANCEL does nothing beyond that.
     */
    public void onMenuClick(int menuId) {
        dismiss();
        if (menuId == MENU_SELF && mCodeInfo != null) {
            PbNewSelfUIManager.getInstance().editSelfGroup(mActivity, mSelfChangeListener, mCodeInfo, mPageId);
        }
    }

    /**
     * Every child is cast to TextView, which holds because updateContract adds only TextViews.
     */
    public void onThemeChanged() {
        int textColor = PbThemeManager.getInstance().getColorById("c_21_1");
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            ((TextView) mContainer.getChildAt(i)).setTextColor(textColor);
        }
    }
}
