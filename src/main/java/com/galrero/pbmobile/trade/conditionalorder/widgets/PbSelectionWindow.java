/*
 * Bottom popup listing selectable menu items, each row inflated from a layout and bound to one
 * PbContractMenuItem. updateItems is the rebuild path: it copies the list, inflates one 50dp row
 * per item with the item as its tag, ticks the chosen row and routes clicks to onClick. A row
 * click passes its tag to the MenuClickListener and dismisses, while the close button only
 * dismisses. Showing dims the host Activity window to half alpha and dismiss restores it, so the
 * Context must be an Activity.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbRelativeLayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.selfstock.view.PbContractMenuItem;
import com.galrero.pbmobile.trade.conditionalorder.PbConditionHelpPageActivity;
import com.galrero.pbmobile.trade.conditionalorder.PbOrderEditPopWindowManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 底部弹出选择窗口，可以自定义Item按钮布局
 */
public class PbSelectionWindow<T extends PbContractMenuItem> extends PopupWindow implements View.OnClickListener, PbOnThemeChangedListener {
    public Context mContext;
    public PbLinearlayout mRootView, mItemContainer;
    public View mView, mBtnClose;
    public ImageView ptv_contract_help;
    public PbRelativeLayout pb_selection_menu_title_rl;
    public PbTextView mMenuTitleName;
    /**
     * Source for setChecked's id lookup; updateItems replaces its contents wholesale.
     */
    public ArrayList<T> mMenuArray = new ArrayList<T>();
    /**
     * Row views in the same order as mMenuArray, so an index found in one applies to the other.
     */
    public ArrayList<ViewGroup> mMenuButtons = new ArrayList<>();

    public MenuClickListener menuClickCallback;
    /**
     * When set and returning a non-zero layout id, rows are inflated from that layout.
     */
    public MenuInput menuInput;

    public PbSelectionWindow(Context context, MenuInput<T> input) {
        // menuInput is still null while this delegated constructor builds the items, so the items
        // are built again once it is set, to use a custom layout from MenuInput.
        this(context, input.getMenus(), input.getTitle(), input.getCheckMenuId());
        this.menuInput = input;
        updateItems(input.getMenus(), input.getCheckMenuId());
        // Must follow the delegated constructor, which leaves menuClickCallback null.
        setMenuClickListener(input.getMenuClickListener());
    }

    public PbSelectionWindow(Context context, ArrayList<T> menuArray, String title, int checkMenuId) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.pb_condition_selection_menu, null);
        PbOrderEditPopWindowManager.setWindowStyle(this, mView);

        mRootView = mView.findViewById(R.id.pll_condition_menu_ll);
        mRootView.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(20.0f, 0, "c_22_4", "c_22_4"));

        mBtnClose = mView.findViewById(R.id.btn_close);
        mBtnClose.setOnClickListener(this);
        ptv_contract_help = mView.findViewById(R.id.ptv_contract_help);
        pb_selection_menu_title_rl = mView.findViewById(R.id.pb_selection_menu_title_rl);
        mMenuTitleName = mView.findViewById(R.id.ptv_title);
        // The title row is hidden when the title is null or empty.
        if (!TextUtils.isEmpty(title)) {
            pb_selection_menu_title_rl.setVisibility(View.VISIBLE);
            mMenuTitleName.setText(title);
        } else {
            pb_selection_menu_title_rl.setVisibility(View.GONE);
        }

        mItemContainer = mRootView.findViewById(R.id.pll_menu_item_container);
        updateItems(menuArray, checkMenuId);
    }


    @Override
    public void dismiss() {
        // Restores full alpha before closing, so the host window is not left dimmed however the
        // popup closes.
        setBackgroundAlpha(1.0f);
        super.dismiss();
    }

    /**
     * MenuInput提供自定义布局时使用该布局，否则使用默认菜单项布局
     */
    public int getMenuLayoutResource() {
        // 0 means no custom layout, which is also MenuInput's default.
        if (this.menuInput != null && this.menuInput.getMenuResourceID() != 0) {
            return this.menuInput.getMenuResourceID();
        }
        return R.layout.pb_condition_menu_item;
    }


    /**
     * 根据提供的菜单项，创建菜单
     */
    public void initMenus() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                PbViewTools.dip2px(50));
        int menuCount = mMenuArray.size();

        // Clears old rows first so repeated calls do not duplicate them.
        mItemContainer.removeAllViews();
        mMenuButtons.clear();
        for (int i = 0; i < menuCount; i++) {
            T menuItem = mMenuArray.get(i);
            // The layout's root view must be a RelativeLayout for this cast.
            RelativeLayout ll_menu_item = (RelativeLayout) inflater.inflate(
                    getMenuLayoutResource(), null);
            // onClick recovers the item from this tag.
            ll_menu_item.setTag(menuItem);
            setCustomView(ll_menu_item, menuItem);
            mMenuButtons.add(ll_menu_item);
            mItemContainer.addView(ll_menu_item, lp1);
        }
    }

    /**
     * 支持自定义每个Item View
     *
     * @param customView 菜单项布局
     * @param menuItem   菜单项数据
     */
    public void setCustomView(ViewGroup customView, T menuItem) {
        // The default binding only sets the name, so every row layout needs pb_menu_name;
        // subclasses can override this to bind more.
        TextView itemTextView = customView.findViewById(R.id.pb_menu_name);
        itemTextView.setText(menuItem.menuText);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            dismiss();
        } else if (v.getTag() != null) {
            // Unchecked cast; initMenus tags every row with a T.
            T menuItem = (T) v.getTag();
            if (menuClickCallback != null) {
                menuClickCallback.onMenuClicked(menuItem);
            }
            dismiss();
        }
    }

    @Override
    public void onThemeChanged() {
        PbViewTools.traversalViewTheme((ViewGroup) mView);
    }


    public void setBackgroundAlpha(float alpha) {
        if (mContext == null) {
            return;
        }
        // Requires mContext to be an Activity; 0.5 dims the window and 1.0 restores it.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = alpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    public void setChecked(int menuId) {
        // -1 means no selection, so nothing is ticked.
        if (menuId == -1) {
            return;
        }
        // If no item has menuId, the first row is ticked. Example: ids {3, 5} with menuId 7 ticks
        // row 0.
        int checkedIndex = 0;
        if (mMenuArray != null && !mMenuArray.isEmpty()) {
            for (int i = 0; i < mMenuArray.size(); i++) {
                if (mMenuArray.get(i).menuId == menuId) {
                    checkedIndex = i;
                    break;
                }
            }
        }
        if (mMenuButtons != null && checkedIndex < mMenuButtons.size()) {
            // Rows without pb_menu_checkbox stay unticked; other rows are not unchecked here, but
            // updateItems reinflates every row before calling this.
            CheckBox checkBox = (CheckBox) mMenuButtons.get(checkedIndex).findViewById(R.id.pb_menu_checkbox);
            if (checkBox != null) {
                checkBox.setChecked(true);
            }
        }
    }

    public void setMenuClickListener(MenuClickListener listener) {
        this.menuClickCallback = listener;
    }

    public void setMenuViewClickListener() {
        if (null == mMenuButtons) {
            return;
        }
        int menuSum = mMenuButtons.size();
        for (int i = 0; i < menuSum; i++) {
            View menuView = mMenuButtons.get(i);
            if (menuView != null) {
                menuView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Blocks a second show, so dimming is applied once per showing.
        if (isShowing()) {
            return;
        }

        super.showAtLocation(parent, gravity, x, y);
        // 弹窗显示时调暗背景
        setBackgroundAlpha(0.5f);
    }

    /**
     * 设置关闭按钮是否显示
     */

    public void showCloseBt(boolean show) {
        if (mBtnClose != null) {
            mBtnClose.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置帮助图标是否显示
     */

    public void showHelpIcon(boolean show) {
        if (ptv_contract_help != null) {
            ptv_contract_help.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        // This method attaches the click handler only when the title is the entrust price type
        // text; with other titles the icon shows without a listener.
        if (show && mMenuTitleName != null && mContext.getString(R.string.IDS_Entrust_Price_Type).equals(mMenuTitleName.getText().toString())) {
            ptv_contract_help.setOnClickListener(view -> PbConditionHelpPageActivity.startActivity(mContext, 1001));
        }
    }

    /**
     * 可更新新内容
     *
     * @param menuArray   菜单项列表
     * @param checkMenuId 选中的菜单id
     */
    public void updateItems(ArrayList<T> menuArray, int checkMenuId) {
        mMenuArray.clear();
        // Copies the references into the window's own list, so later changes to the caller's list
        // do not alter mMenuArray.
        mMenuArray.addAll(menuArray);
        initMenus();
        setChecked(checkMenuId);
        // Order matters: rows must exist before they are ticked and given click listeners.
        setMenuViewClickListener();
    }

    /**
     * 菜单内部item变动接口
     */
    public interface MenuClickListener<T extends PbContractMenuItem> {
        void onMenuClicked(T menuItem);
    }

    public interface MenuInput<T> {
        ArrayList<T> getMenus();

        MenuClickListener getMenuClickListener();

        String getTitle();

        int getCheckMenuId();

        default int getMenuResourceID() {
            return 0;
        }
    }
}
