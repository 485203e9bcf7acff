/*
 * The subclass supplies one market's title config through getTitleConfig. initView copies every
 * configured column into allTitles with its check state and binds a check box to each copy.
 * saveEdit writes the checked copies back to the config. isSaved turns false on any toggle and
 * true after a save.
 */
package com.galrero.pbmobile.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.galrero.pbkit.config.system.IPbMarketTitleConfig;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

/**
 * 标题设置页: the list columns of one market. Every configured column is listed with a check box,
 * fixed columns stay checked; saveEdit keeps the checked ones, in list order, as the user's
 * columns of the market.
 */
public abstract class PbBaseTitleSettingFragment extends PbBaseFragment {

    public boolean isSaved = true;
    public ArrayList<PbMyTitleSetting> allTitles = new ArrayList<>();

    public abstract IPbMarketTitleConfig getTitleConfig();

    @Override
    public View initView() {
        ScrollView scrollView = new ScrollView(mActivity);
        LinearLayout listLayout = new LinearLayout(mActivity);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listLayout);

        IPbMarketTitleConfig config = getTitleConfig();
        ArrayList<PbMyTitleSetting> all = config.getTitleSettingArray_DZ_ALL();
        ArrayList<PbMyTitleSetting> checked = config.getTitleSettingArray_DZ();
        allTitles.clear();
        for (PbMyTitleSetting title : all) {
            // The entries are copied, so toggling a box changes nothing in the config until
            // saveEdit.
            PbMyTitleSetting item = new PbMyTitleSetting();
            item.name = title.name;
            item.id = title.id;
            item.sortType = title.sortType;
            item.isFixed = title.isFixed;
            // A fixed column is always checked and its box is disabled, so it is always included
            // when saving.
            item.isChecked = title.isFixed || contains(checked, title.id);
            allTitles.add(item);

            CheckBox box = new CheckBox(mActivity);
            box.setText(item.name);
            box.setChecked(item.isChecked);
            box.setEnabled(!item.isFixed);
            box.setOnCheckedChangeListener((buttonView, isChecked) -> {
                item.isChecked = isChecked;
                isSaved = false;
            });
            listLayout.addView(box);
        }
        return scrollView;
    }

    /**
     * Matches by id; a null list or a null id gives false.
     */
    private static boolean contains(ArrayList<PbMyTitleSetting> list, String id) {
        if (list == null || id == null) {
            return false;
        }
        for (PbMyTitleSetting title : list) {
            if (id.equals(title.id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The saved order follows allTitles, which is the full config order, not the user's earlier
     * order. Example: with all columns A, B, C and the user's list C, A, saving gives A, C.
     */
    public void saveEdit() {
        ArrayList<PbMyTitleSetting> result = new ArrayList<>();
        for (PbMyTitleSetting title : allTitles) {
            if (title.isChecked) {
                result.add(title);
            }
        }
        getTitleConfig().updateDZMyTitleSettings(result);
        isSaved = true;
    }
}
