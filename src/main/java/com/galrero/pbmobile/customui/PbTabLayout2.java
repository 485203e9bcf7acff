/*
 * A PbTabLayout whose tab layout carries a right-hand divider tab_right_line instead of an
 * underline. The divider is hidden on the selected tab, on the tab just to its left, and on the
 * last tab, so no divider sits beside the highlighted tab. Both addTabLayout overrides record the
 * item count before the parent builds the tabs.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

//带右侧分隔线的Tab导航栏,选中tab及其左侧相邻tab和最后一个tab不显示分隔线.
public class PbTabLayout2 extends PbTabLayout {

    /**
     * The full tab count, known before the tabs exist, because procTabCustomViewChange runs while
     * tabs are still being added and getTabCount is not final yet.
     */
    public int tabItemCount;

    public PbTabLayout2(Context context) {
        super(context);
    }

    public PbTabLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addTabLayout(ArrayList<String> items, int layoutId, onTabSelected selected, final int indexSelected) {
        // Must be set before the parent call, which styles every tab as it is created.
        tabItemCount = items.size();
        super.addTabLayout(items, layoutId, selected, indexSelected);
    }

    @Override
    public void addTabLayout(ArrayList<String> items, int layoutId, onTabSelected selected) {
        tabItemCount = items.size();
        super.addTabLayout(items, layoutId, selected);
    }

    @Override
    public void procOtherViewOnTabSelected() {
        // Recomputes every divider after a selection. With 4 tabs and tab 2 selected, tabs 2, 1
        // and 3 hide their divider and only tab 0 shows one.
        int len = getTabCount();
        for (int i = 0; i < len; i++) {
            View tabView = getTabAt(i).getCustomView();
            // The tag is the Integer index set by addTabLayout; comparing it with an int unboxes
            // it.
            Integer index = (Integer) tabView.getTag();
            int tabCountMinus = getSelectedTabPosition();
            PbThemeView line = (PbThemeView) tabView.findViewById(R.id.tab_right_line);
            if (index == tabCountMinus) {
                line.setVisibility(View.GONE);
            }else if(index == (tabCountMinus - 1)) {
                line.setVisibility(View.GONE);
            }else if (index == len - 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void procTabCustomViewChange(View tabView, boolean isSelected) {
        if (tabView == null) {
            return;
        }
        PbTextView textView = (PbTextView) tabView.findViewById(R.id.tab_text);
        PbThemeView line = (PbThemeView) tabView.findViewById(R.id.tab_right_line);
        Integer index = (Integer) tabView.getTag();
        // getSelectedTabPosition is -1 while no tab is selected, so no unselected tab matches the
        // left-neighbor case then.
        int tabCountMinus = getSelectedTabPosition();
        if (isSelected)  // Tab选中状态,文字要用特定的颜色
        {
            textView.setPbTextColor(selectedTextColor);
            if (!TextUtils.isEmpty(selectedBgColor)) {
                tabView.setBackgroundColor(PbThemeManager.getInstance().getColorById(selectedBgColor));
            }
            if (!TextUtils.isEmpty(borderColor)) {
                tabView.setBackground(createTabBgDrawable());
            }
            line.setVisibility(View.GONE);
        } else {
            //Tab未选中状态,文字要用普通的颜色
            if (index == tabCountMinus - 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            textView.setPbTextColor(unselectedTextColor);
            if (!TextUtils.isEmpty(unselectedBgColor)) {
                tabView.setBackgroundColor(PbThemeManager.getInstance().getColorById(unselectedBgColor));
            } else {
                tabView.setBackgroundColor(getContext().getColor(R.color.transparent));
            }
        }

        // Applied last so that the final tab never shows a divider, whatever its selection state.
        if (index == tabItemCount-1) {
            line.setVisibility(View.GONE);
        }
    }
}
