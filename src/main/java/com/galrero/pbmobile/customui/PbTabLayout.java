/*
 * A material TabLayout whose tabs inflate a caller-supplied layout holding a text view and a
 * bottom indicator, with colors kept as theme color ids and resolved through PbThemeManager each
 * time a tab is restyled. addTabLayout builds one tab per string, tags both the tab and its view
 * with the index, and installs a selection listener that restyles tabs through
 * procTabCustomViewChange and reports the index to the caller. onThemeChanged reapplies the theme,
 * restyles every tab by its selection state, and applies the elder or normal height read from XML
 * attributes. onScrollChanged tells a listener whether the strip is at the left edge, the right
 * edge or in between.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * Tab导航栏
 * 用户选择某一个tab后，会有一个明显的视觉区分，把tab的textview改变颜色，下面划线变色等等。
 */

public class PbTabLayout extends TabLayout implements PbOnThemeChangedListener {

    /**
     * Set only through setOnTabSelected and read by the listener of the three-argument
     * addTabLayout; the other overloads call their callback directly.
     */
    public onTabSelected tabSelectedListener;
    public OnScrollChangedListener scrollListener;
    public TabLayout.Tab selectedTab;

    /**
     * These hold theme color ids, not colors. An empty selected background leaves the background
     * as it is, and an empty unselected background means transparent.
     */
    public String unselectedTextColor;
    public String selectedTextColor;
    public String unselectedBgColor;
    public String selectedBgColor;
    public String borderColor;
    /**
     * Stored in pixels: setBorderColor converts it from dp.
     */
    public int borderRadius;
    /**
     * Read only by the two-argument constructor; 0 means not set, and then onElderStyleChanged
     * leaves that height alone.
     */
    public float mElderHeightPx;
    public float mHeightPx;

    public boolean showUnderLine = true;

    public void setShowUnderLine(final boolean showUnderLine) {
        this.showUnderLine = showUnderLine;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // The strip counts as at the right edge when its child is exactly as wide as scrollX
            // plus the visible width: a 1000 px child in a 400 px view scrolled to 600 is at the
            // right edge.
            if (getScrollX() == 0) {
                //到达最左侧
                scrollListener.onScrollToLeftEdge();
            } else {
                View view = getChildAt(0);
                if (view != null && view.getMeasuredWidth() == getScrollX() + getWidth()) {
                    //到达最右侧
                    scrollListener.onScrollToRightEdge();
                } else {
                    scrollListener.onScrollToMiddle();
                }
            }
        }
    }

    public interface OnScrollChangedListener {
        void onScrollToLeftEdge();

        void onScrollToRightEdge();

        void onScrollToMiddle();
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }

    public PbTabLayout(Context context) {
        super(context);
        initDefaults();
    }

    public PbTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
        // Only this constructor reads the height attributes; the other two leave both heights at
        // 0.
        loadStyleAttrs(context, attrs);
    }

    public PbTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    private void initDefaults() {
        unselectedTextColor = "c_1_6";
        selectedTextColor = "c_brand_1";
    }

    private void loadStyleAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PbTabLayout);
        if (a != null) {
            mElderHeightPx = a.getDimension(R.styleable.PbTabLayout_pbElderHeight, 0);
            mHeightPx = a.getDimension(R.styleable.PbTabLayout_pbHeight, 0);
            a.recycle();
        }
    }

    //选中某个Tab并且回调onTabSelected()
    public void setTapSelected(final int position) {
        // Selection is posted 100 ms later on the view's queue, and position must be a valid tab
        // index when it runs. Selecting fires onTabSelected, or onTabReselected if that tab is
        // already selected.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                getTabAt(position).select();
            }
        }, 100);
    }

    /**
     * The tab layout must contain a PbTextView tab_text and a PbThemeView tab_bottom_indicator,
     * because both are cast and used without a null check.
     */
    public void procTabCustomViewChange(View tabView, boolean isSelected) {
        if (tabView == null) {
            return;
        }
        PbTextView textView = (PbTextView) tabView.findViewById(R.id.tab_text);
        PbThemeView bottomLine = (PbThemeView) tabView.findViewById(R.id.tab_bottom_indicator);
        if (isSelected)  // Tab选中状态,文字和下划线要用特定的颜色
        {
            if (showUnderLine) {
                bottomLine.setVisibility(View.VISIBLE);
                //暂时先处理下划线跟文字颜色保持一致.
                bottomLine.setBgColor(selectedTextColor);
            } else
                //非下划线模式，直接隐藏
            {
                bottomLine.setVisibility(View.INVISIBLE);
            }
            textView.setPbTextColor(selectedTextColor);
            // When a border id is set, the bordered drawable replaces the plain background just
            // set, and it is filled with the same selected background color.
            if (!TextUtils.isEmpty(selectedBgColor)) {
                tabView.setBackgroundColor(PbThemeManager.getInstance().getColorById(selectedBgColor));
            }
            if (!TextUtils.isEmpty(borderColor)) {
                tabView.setBackground(createTabBgDrawable());
            }
        } else {
            //Tab未选中状态,文字和下划线要用普通的颜色
            if (showUnderLine) {
                // Unselected underlines are hidden in both modes, but the color is still reset, so
                // a later selection starts from the unselected color.
                bottomLine.setVisibility(View.INVISIBLE);
                bottomLine.setBgColor(unselectedTextColor);
            } else
                //非下划线模式，直接隐藏
            {
                bottomLine.setVisibility(View.INVISIBLE);
            }
            textView.setPbTextColor(unselectedTextColor);
            if (!TextUtils.isEmpty(unselectedBgColor)) {
                tabView.setBackgroundColor(PbThemeManager.getInstance().getColorById(unselectedBgColor));
            } else {
                // Resetting to transparent clears a background left over from when this tab was
                // selected.
                tabView.setBackgroundColor(getContext().getColor(R.color.transparent));
            }
        }
    }

    /**
     * Builds a 1 dp stroke in the border color filled with the selected background, with square
     * corners when borderRadius is 0.
     */
    public Drawable createTabBgDrawable() {
        GradientDrawable gd = new GradientDrawable();
        if (borderRadius > 0) {
            gd.setCornerRadius(borderRadius);
        }
        int borderColorResult = PbThemeManager.getInstance().getColorById(borderColor);
        gd.setStroke(PbViewTools.dip2px(1F), borderColorResult);
        gd.setColor(PbThemeManager.getInstance().getColorById(selectedBgColor));
        return gd;
    }

    //设置tab选中回调
    public void setOnTabSelected(PbTabLayout.onTabSelected selected) {
        tabSelectedListener = selected;
    }

    public void setTextColor(String unselectedColor, String selectedColor) {
        unselectedTextColor = unselectedColor;
        selectedTextColor = selectedColor;
    }

    public void setBgColor(String unselectedColor, String selectedColor) {
        unselectedBgColor = unselectedColor;
        selectedBgColor = selectedColor;
    }

    public void setBorderColor(String color, int radius) {
        borderColor = color;
        borderRadius = PbViewTools.dip2px(radius);
    }

    /**
     * Called after each selection by the listener of the three-argument addTabLayout; empty here
     * so subclasses can restyle other tab parts.
     */
    public void procOtherViewOnTabSelected() {

    }

    public void addTabLayout(ArrayList<String> items, int layoutId, PbTabLayout.onTabSelected selected, final int indexSelected) {
        addTabLayout(items, layoutId, selected, indexSelected, false);
    }

    /**
     * When lastTabOpenPopWnd is true, picking the last tab fires the callback but skips restyling,
     * so the previous tab still looks selected. onTabUnselected skips restyling in that mode,
     * leaving unstyling to the saved selectedTab, and reselecting the last tab fires the callback
     * again.
     */
    public void addTabLayout(ArrayList<String> items, int layoutId, PbTabLayout.onTabSelected selected, final int indexSelected, final boolean lastTabOpenPopWnd) {
        this.removeAllTabs();
        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (!lastTabOpenPopWnd || getSelectedTabPosition() != (getTabCount() - 1)) {
                    if (selectedTab != null) {
                        procTabCustomViewChange(selectedTab.getCustomView(), false);
                    }
                    procTabCustomViewChange(tab.getCustomView(), true);
                    selectedTab = tab;
                }
                selected.onSelected(tab, (int) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (!lastTabOpenPopWnd) {
                    procTabCustomViewChange(tab.getCustomView(), false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                //最后一个tab再次点击时也回调
                if (lastTabOpenPopWnd && getSelectedTabPosition() == (getTabCount() - 1)) {
                    selected.onSelected(tab, (int) tab.getTag());
                }
            }
        };
        // The listener is attached before the tabs are added, so addTab(tab, true) for
        // indexSelected already fires the callback while the tabs are being built.
        clearOnTabSelectedListeners();
        addOnTabSelectedListener(listener);
        for (int i = 0; i < items.size(); i++) {
            TabLayout.Tab tab = newTab();
            tab.setTag(i);
            tab.setCustomView(layoutId);
            View tabView = tab.getCustomView();
            if (tabView != null) {
                tabView.setTag(i);
                PbTextView tabText = (PbTextView) tabView.findViewById(R.id.tab_text);
                tabText.setText(items.get(i));

                // Tabs are both styled and added with the right selection state here, so they look
                // right even before the listener restyles them.
                if (i == indexSelected) {
                    addTab(tab, true);
                    procTabCustomViewChange(tabView, true);
                    selectedTab = tab;
                } else {
                    addTab(tab, false);
                    procTabCustomViewChange(tabView, false);
                }
            }
        }


    }


    public void onElderStyleChanged() {
        // The elder height is used only when it is set and elder style is on; otherwise the normal
        // height applies if it is set, and with both at 0 the height is unchanged.
        if (mElderHeightPx != 0 && PbThemeManager.getInstance().isElderStyle()) {
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            if (null != layoutParams) {
                layoutParams.height = (int) mElderHeightPx;
                this.setLayoutParams(layoutParams);
            }
        } else if (mHeightPx != 0) {
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            if (null != layoutParams) {
                layoutParams.height = (int) mHeightPx;
                this.setLayoutParams(layoutParams);
            }
        }
    }

    //刷新所有tab标签
    private void refreshAllTabViews() {
        // Restyles each tab from its current selection state, so colors changed by a theme switch
        // reach every tab.
        for (int i = 0; i < getTabCount(); i++) {
            TabLayout.Tab tab = getTabAt(i);
            procTabCustomViewChange(tab.getCustomView(), tab.isSelected());
        }
    }

    // 响应主题改色
    @Override
    public void onThemeChanged() {
        // The general theme pass runs first, then the tabs are restyled from their selection
        // state, then the height is updated.
        PbViewTools.traversalViewTheme(this);
        refreshAllTabViews();
        onElderStyleChanged();
    }

    public static onTabSelected getTabSelectedListener(PbTabLayout tabLayout) {
        return tabLayout.tabSelectedListener;
    }

    public interface onTabSelected {
        void onSelected(TabLayout.Tab tab, int index);
    }


    public void addTabLayout(ArrayList<String> items, int layoutId, PbTabLayout.onTabSelected selected) {
        // The one-argument addTab below selects the first tab added to an empty layout, which
        // matches the selected styling given to index 0; the listener is attached only afterwards,
        // so that first selection is not reported.
        this.removeAllTabs();
        this.clearOnTabSelectedListeners();
        setOnTabSelected(selected);
        for (int i = 0; i < items.size(); i++) {
            TabLayout.Tab tab = this.newTab();
            tab.setTag(i);
            tab.setCustomView(layoutId);
            View tabView = tab.getCustomView();
            if (tabView != null) {
                tabView.setTag(i);
                PbTextView tabText = (PbTextView) tabView.findViewById(R.id.tab_text);
                tabText.setText(items.get(i));

                if (i == 0) {
                    procTabCustomViewChange(tabView, true);
                } else {
                    procTabCustomViewChange(tabView, false);
                }
                this.addTab(tab);
            }
        }
        //实现tab选中事件.
        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                procTabCustomViewChange(tab.getCustomView(), true);
                if (getTabSelectedListener(PbTabLayout.this) != null) {
                    getTabSelectedListener(PbTabLayout.this).onSelected(tab, (int) tab.getTag());
                }
                procOtherViewOnTabSelected();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                procTabCustomViewChange(tab.getCustomView(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        this.clearOnTabSelectedListeners();
        this.addOnTabSelectedListener(listener);
    }
}
