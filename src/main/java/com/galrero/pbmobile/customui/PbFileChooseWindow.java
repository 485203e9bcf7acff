/*
 * Bottom-sheet popup offering a file pick, a photo and, optionally, a video, and reporting the
 * choice as a BTN_MENU_* code through a FileChooseCallBack. The constructor inflates the layout
 * and styles the rounded panel. initMenus then builds one text row and one divider per menu item,
 * filling menuItems and menuTextViews in the same order, so onClick can match a clicked row to its
 * item by index. showAtLocation dims the host window to half alpha and dismiss restores it, which
 * requires the context to be an Activity.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.selfstock.view.PbContractMenuItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbFileChooseWindow extends PopupWindow implements View.OnClickListener,
        PbOnThemeChangedListener, PopupWindow.OnDismissListener {

    /**
     * Codes passed to the callback; CANCEL comes only from the close button, and the other three
     * come from menu rows.
     */
    public static final int BTN_MENU_FILE = 100;
    public static final int BTN_MENU_CAMERA = 101;
    public static final int BTN_MENU_VIDEO = 102;
    public static final int BTN_MENU_CANCEL = 103;

    public Context context;
    public View contentView;
    public PbLinearlayout quickMenuLayout;
    public PbRelativeLayout closeButton;
    public PbTextView titleView;
    public String title;
    public PbLinearlayout menuItemContainer;
    public ArrayList<PbContractMenuItem> menuItems;
    public ArrayList<PbTextView> menuTextViews;
    public FileChooseCallBack callBack;

    public PbFileChooseWindow(Context context, String title, boolean showVideo) {
        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pb_file_choose_menu, null);

        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(false);
        // 动画效果
        this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        // A fully transparent drawable, so only the themed panel from the layout is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.quickMenuLayout = (PbLinearlayout) contentView.findViewById(R.id.pll_contract_quick_menu);
        // The panel background is a round-rect shape built by the theme manager from colour key
        // c_22_4; onThemeChanged rebuilds it with the same arguments.
        quickMenuLayout.setBackground(PbThemeManager.getInstance().
                createBackgroundRoundRectShape(20, 0 , "c_22_4", "c_22_4"));
        this.closeButton = (PbRelativeLayout) contentView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        this.titleView = (PbTextView) contentView.findViewById(R.id.ptv_title);
        this.menuItemContainer = (PbLinearlayout) quickMenuLayout.findViewById(R.id.pll_menu_item_container);
        // A null or empty title falls back to the default prompt; initMenus repeats the same
        // fallback.
        if (TextUtils.isEmpty(title)) {
            this.title = "选择";
        } else {
            this.title = title;
        }
        // Must run after titleView and menuItemContainer have been looked up, because initMenus
        // writes into both.
        initMenus(showVideo);
        // The window is its own dismiss listener, and onDismiss does nothing.
        setOnDismissListener(this);
    }

    /**
     * Wires every generated row to this window's onClick; dividers get no listener.
     */
    private void setMenuClickListeners() {
        if (menuTextViews == null) {
            return;
        }
        int count = menuTextViews.size();
        for (int i = 0; i < count; i++) {
            View view = menuTextViews.get(i);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void dismiss() {
        // Restores the full window alpha set down by showAtLocation before the popup closes.
        setBackgroundAlpha(1.0f);
        super.dismiss();
    }

    /**
     * Rebuilds the menu from scratch: both lists are replaced and the old rows removed, so a
     * repeat call with a different showVideo swaps the rows without duplicating them. showVideo
     * false gives two rows, true gives three.
     */
    public void initMenus(boolean showVideo) {
        menuItems = new ArrayList<>();
        menuTextViews = new ArrayList<>();
        menuItemContainer.removeAllViews();

        if (TextUtils.isEmpty(title)) {
            this.title = "选择";
        }
        titleView.setText(title);
        titleView.getPaint().setFakeBoldText(true);
        menuItems.add(new PbContractMenuItem(BTN_MENU_FILE, "从文件选择一张"));
        menuItems.add(new PbContractMenuItem(BTN_MENU_CAMERA, "拍照"));
        if (showVideo) {
            menuItems.add(new PbContractMenuItem(BTN_MENU_VIDEO, "录像"));
        }
        // One params object is shared by every row and one dividerParams by every divider; the
        // loop rewrites the same fields on each pass, so every row ends up 50dp tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                PbViewTools.dip2px(0.5f));
        int len = menuItems.size();
        for (int i = 0; i < len; i++) {
            PbContractMenuItem item = menuItems.get(i);
            PbTextView menuTextView = new PbTextView(context);
            params.height = PbViewTools.dip2px(context, 50);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            menuTextView.setSingleLine(true);
            menuTextView.setGravity(Gravity.CENTER);
            if (item != null) {
                menuTextView.setText(item.menuText);
                menuTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                menuTextView.setPbTextColor("c_21_1");
            }
            // The row is added at the same index i as its item, which the index match in onClick
            // depends on.
            menuTextViews.add(menuTextView);
            menuItemContainer.addView(menuTextView, params);

            // A divider follows every row, including the last one.
            PbThemeView divider = new PbThemeView(context);
            dividerParams.leftMargin = (int) context.getResources().getDimension(R.dimen.pb_contract_menu_divider_margin_left_right);
            dividerParams.rightMargin = (int) context.getResources().getDimension(R.dimen.pb_contract_menu_divider_margin_left_right);
            divider.setLayoutParams(dividerParams);
            divider.setBgColor("c_22_5");
            menuItemContainer.addView(divider, dividerParams);
        }

        setMenuClickListeners();
    }

    @Override
    public void onClick(View v) {
        // The close button reports CANCEL; any other view is searched for in menuTextViews by
        // identity.
        int id = v.getId();
        if (id == R.id.btn_close) {
            if (callBack != null) {
                callBack.onCallBack(BTN_MENU_CANCEL);
            }
            dismiss();
        } else {
            for (int i = 0; i < menuTextViews.size(); i++) {
                // A row counts only if its index also exists in menuItems. The callback then runs
                // before dismiss, so the window is still dimmed while it runs.
                if (i < menuItems.size()
                        && v == menuTextViews.get(i)) {
                    PbContractMenuItem menuItem = menuItems.get(i);
                    switch (menuItem.menuId) {
                        case BTN_MENU_FILE: {
                            if (callBack != null) {
                                callBack.onCallBack(BTN_MENU_FILE);
                            }
                            dismiss();
                        }
                        break;
                        case BTN_MENU_CAMERA: {
                            if (callBack != null) {
                                callBack.onCallBack(BTN_MENU_CAMERA);
                            }
                            dismiss();
                        }
                        break;
                        case BTN_MENU_VIDEO: {
                            if (callBack != null) {
                                callBack.onCallBack(BTN_MENU_VIDEO);
                            }
                            dismiss();
                        }
                        break;
                        // Item ids other than the three menu codes are ignored and the popup stays
                        // open.
                        default:
                            break;
                    }
                }
            }
        }
    }

    public void setSelectCallBack(FileChooseCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onThemeChanged() {
        quickMenuLayout.setBackground(PbThemeManager.getInstance().
                createBackgroundRoundRectShape(20, 0 , "c_22_4", "c_22_4"));
        // After the panel background is reset, the panel is handed to
        // PbViewTools.traversalViewTheme for its child views.
        PbViewTools.traversalViewTheme(quickMenuLayout);
    }

    @Override
    public void onDismiss() {
    }

    /**
     * 设置窗口背景透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // A null context makes this a no-op; any other context is cast to Activity, so it must be
        // one.
        if (context == null) {
            return;
        }
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        // 1.0 is fully opaque and 0.5 half-dims the whole activity window behind the popup.
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // A second call while the popup is showing is ignored, so the dim is applied once per
        // show.
        if (isShowing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        setBackgroundAlpha(0.5f);
    }
}
