/*
 * Lets the user switch technical-indicator signals on or off as a whole, for all breeds, for all
 * cycles, and for each breed or cycle, with each choice kept as a boolean in the
 * "QHTechSignalSettingConfig" preference group. initView binds three master toggles to those keys
 * and builds one row per breed and one per cycle into two LinearLayouts; a radio group picks which
 * list is visible. The master switch enables or greys out every row and both "all" switches. An
 * "all" switch sets every row in its list, and each row's own listener then saves its per-item
 * key. The flags are also exposed through public static getters and setters, and two list adapters
 * render the same row layout from the same keys.
 */
package com.galrero.pbmobile.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.hqmenu.PbHqDrawerMenuItemToggle;
import com.galrero.pbmobile.stockdetail.PbCycleBean;
import com.galrero.pbmobile.stockdetail.PbCycleManager;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * Handles the back arrow through onClick and the breed/cycle page switch through onCheckedChanged.
 */
public class PbSignalSettingActivity extends PbBaseActivity implements View.OnClickListener
        , RadioGroup.OnCheckedChangeListener {

    public final static int SIGNAL_REQUEST_CODE = 113;
    /**
     * Extra set to true in the result intent when the screen is left through the back arrow.
     */
    public final static String INTENT_KEY_SIGNAL    = "signal";
    public final static String SHOW_SIGNAL_KEY      = "signal_show";                // 显示指标信号
    public final static String SHOW_ALL_CYCLE_KEY   = "signal_show_all_cycle";      // 显示所有周期信号
    public final static String SHOW_ALL_BREED_KEY   = "signal_show_all_breed";      // 显示所有品种信号

    public ImageView       leftBackView;
    public TextView        titleView, titleNameView;
    public PbHqDrawerMenuItemToggle techSignalSwitch, allBreedSwitch, allCycleSwitch;
    public RadioGroup      breedCycleGroup;
    public RadioButton     breedRadio, cycleRadio;
    public LinearLayout    breedListLayout, cycleListLayout;

    public CycleAdapter     cycleAdapter;
    public BreedAdapter     breedAdapter;

    /**
     * Returns result code 200 with the signal extra set to true, then closes the screen; it always
     * returns true.
     */
    private boolean finishWithSignal(){
        Intent intent = new Intent();
        intent.putExtra(INTENT_KEY_SIGNAL, true);
        setResult(200, intent);
        finish();
        return true;
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        // The layout must be set before initView, because every findViewById there depends on it.
        setContentView(R.layout.pb_signal_setting_activity);

        initView();
    }

    private void initView() {
        // 后退键
        leftBackView = (ImageView) findViewById(R.id.img_public_head_left_back);
        leftBackView.setVisibility(View.VISIBLE);
        leftBackView.setOnClickListener(this);

        // 中间标题
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getText(R.string.IDS_Signal_Setting));

        // 品种和周期文字标题
        titleNameView = (TextView) findViewById(R.id.pb_signal_title_name);

        // 全部品种信号的开关（默认开）
        allBreedSwitch = (PbHqDrawerMenuItemToggle) findViewById(R.id.pb_signal_all_breed_switch);
        // Bound to the same group and key that getShowAllBreedsSetting reads, with the same
        // default of on.
        allBreedSwitch.setPrefAttrs("QHTechSignalSettingConfig", SHOW_ALL_BREED_KEY, true);
        // Starts enabled only while the master signal flag is on; the master switch's listener
        // keeps it in step afterwards.
        allBreedSwitch.setCheckEnable(getShowTechSignalSetting());
        // Turning "all breeds" on or off sets every breed row's toggle, and each row's own
        // listener then saves that breed's key.
        allBreedSwitch.setOnCheckedListener(bCheckEnable -> {
            setAllBreedsChecked(bCheckEnable);
        });

        // 全部周期信号的开关（默认开）
        allCycleSwitch = (PbHqDrawerMenuItemToggle) findViewById(R.id.pb_signal_all_cycle_switch);
        allCycleSwitch.setPrefAttrs("QHTechSignalSettingConfig", SHOW_ALL_CYCLE_KEY, true);
        allCycleSwitch.setCheckEnable(getShowTechSignalSetting());
        allCycleSwitch.setOnCheckedListener(bCheckEnable -> {
            setAllCyclesChecked(bCheckEnable);
        });

        // 技术信号的开关（默认开）
        techSignalSwitch = (PbHqDrawerMenuItemToggle) findViewById(R.id.tech_signal_setting_switch);
        techSignalSwitch.setPrefAttrs("QHTechSignalSettingConfig", SHOW_SIGNAL_KEY, true);
        // The master switch changes only enabled state and colours, never any row's checked value,
        // so per-item choices survive turning signals off and on again.
        techSignalSwitch.setOnCheckedListener(bCheckEnable -> {
            allBreedSwitch.setCheckEnable(bCheckEnable);
            allCycleSwitch.setCheckEnable(bCheckEnable);
            // 对应品种和周期的子开关状态
            updateBreedItemsEnabled(bCheckEnable);
            updateCycleItemsEnabled(bCheckEnable);
        });

        breedCycleGroup = (RadioGroup) findViewById(R.id.signal_breed_cycle_rb);
        breedRadio = (RadioButton) findViewById(R.id.pb_signal_breed_rb);
        cycleRadio = (RadioButton) findViewById(R.id.pb_signal_cycle_rb);
        breedListLayout = (LinearLayout) findViewById(R.id.signal_breed_llayout);
        cycleListLayout = (LinearLayout) findViewById(R.id.signal_cycle_llayout);

        // 品种信号列表项
        ArrayList<PbCUserMarketMenu> breedMenus = getBreedMenus();
        populateBreedList(breedMenus);

        // 周期信号列表项
        ArrayList<PbCycleBean> cycleBeans = getCycleList();
        populateCycleList(cycleBeans);

        // showBreedPage is also called directly, because setChecked does not fire this listener
        // when the breed button is already checked.
        breedCycleGroup.setOnCheckedChangeListener(this);
        breedRadio.setChecked(true);
        showBreedPage();
    }

    /**
     * Shows the breed list and its "all" switch, hides the cycle ones, and marks the breed tab
     * with theme colour "c_21_6" and the other tab with "c_21_2".
     */
    private void showBreedPage(){
        allBreedSwitch.setVisibility(View.VISIBLE);
        breedListLayout.setVisibility(View.VISIBLE);
        cycleListLayout.setVisibility(View.GONE);
        allCycleSwitch.setVisibility(View.GONE);
        // Guarded because findViewById returns null when the layout lacks this id.
        if(titleNameView != null) titleNameView.setText("品种");
        breedRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
        cycleRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
    }

    private void showCyclePage(){
        allBreedSwitch.setVisibility(View.GONE);
        breedListLayout.setVisibility(View.GONE);
        cycleListLayout.setVisibility(View.VISIBLE);
        allCycleSwitch.setVisibility(View.VISIBLE);
        if(titleNameView != null) titleNameView.setText("周期");
        cycleRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
        breedRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
    }

    private void setAllBreedsChecked(boolean isChecked){
        // Posted to the layout's queue, so the rows change after the current click handling ends.
        // A ToggleButton's listener fires only when its state actually changes, so only rows that
        // flip get saved. Disabled rows are set too.
        breedListLayout.post(() -> {
            // 点击"全部品种"开关，所有品种开关同步
            for (int i=0; i<breedListLayout.getChildCount(); i++){
                View breedView = breedListLayout.getChildAt(i);
                ToggleButton toggleButton = (ToggleButton) breedView.findViewById(R.id.tb_show_signal);
                toggleButton.setChecked(isChecked);
            }
        });
    }

    private void setAllCyclesChecked(boolean isChecked){
        cycleListLayout.post(() -> {
            // 点击"全部周期"开关，所有周期开关同步
            for (int i=0; i<cycleListLayout.getChildCount(); i++){
                View cycleView = cycleListLayout.getChildAt(i);
                ToggleButton toggleButton = (ToggleButton) cycleView.findViewById(R.id.tb_show_signal);
                toggleButton.setChecked(isChecked);
            }
        });
    }

    /**
     * Recolours each row's name ("c_21_1" when enabled, "c_21_2" when not) and enables or disables
     * its toggle, leaving checked states as they are.
     */
    private void updateBreedItemsEnabled(boolean enabled){
        breedListLayout.post(() -> {
            for (int i=0; i<breedListLayout.getChildCount(); i++){
                View breedView = breedListLayout.getChildAt(i);
                TextView textView = breedView.findViewById(R.id.tv_name);
                textView.setTextColor(PbThemeManager.getInstance().getColorById(enabled ? "c_21_1" : "c_21_2"));
                ToggleButton toggleButton = (ToggleButton) breedView.findViewById(R.id.tb_show_signal);
                toggleButton.setEnabled(enabled);
            }
        });
    }

    /**
     * Same as updateBreedItemsEnabled, applied to the cycle rows.
     */
    private void updateCycleItemsEnabled(boolean enabled){
        cycleListLayout.post(() -> {
            for (int i=0; i<cycleListLayout.getChildCount(); i++){
                View cycleView = cycleListLayout.getChildAt(i);
                ToggleButton toggleButton = (ToggleButton) cycleView.findViewById(R.id.tb_show_signal);
                TextView textView = cycleView.findViewById(R.id.tv_name);
                textView.setTextColor(PbThemeManager.getInstance().getColorById(enabled ? "c_21_1" : "c_21_2"));
                toggleButton.setEnabled(enabled);
            }
        });
    }

    /**
     * Breed ids, as strings because getBreedMenus compares them with each node's mIds string; only
     * top-level nodes with these ids reach the breed page.
     */
    private ArrayList<String> getTechSignalBreedIds() {
        ArrayList<String> idList = new ArrayList<>();

        idList.add(String.valueOf(805));
        idList.add(String.valueOf(806));
        idList.add(String.valueOf(807));
        idList.add(String.valueOf(808));
        idList.add(String.valueOf(820));
        idList.add(String.valueOf(814));

        return idList;
    }

    /**
     * Cycle rows follow the order of PbCycleManager's list.
     */
    public ArrayList<PbCycleBean> getCycleList() {
        return PbCycleManager.getTechSignalCycles();
    }

    /**
     * Keeps the top-level config nodes whose mIds is in the fixed id list, in the config's order
     * rather than the id list's order, then flattens their menus into one list. A null config list
     * gives an empty result.
     */
    public ArrayList<PbCUserMarketMenu> getBreedMenus() {
        ArrayList<PbCUserMarketMenu> breedMenus = new ArrayList<>();

        // 获得根品种列表
        ArrayList<PbCUserMarket> marketList = new ArrayList<>();
        ArrayList<PbCUserMarket> allNodes = PbFuturesConfigBean.getInstance().getSettingList();
        //只取显示技术信号的breedID的一级品种树
        ArrayList<String> techBreedIdList = getTechSignalBreedIds();
        if (allNodes != null) {
            for (PbCUserMarket node : allNodes) {
                if (techBreedIdList.contains(node.mIds)) {
                    marketList.add(node);
                }
            }
        }

        // 品种列表去除TAS，得到二级品种树
        for (PbCUserMarket market : marketList) {
            // Each kept market's menus are appended in turn, so the page lists breeds grouped by
            // market.
            ArrayList<PbCUserMarketMenu> menuList = market.getNoneTASMenuList();
            breedMenus.addAll(menuList);
        }

        return breedMenus;
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; clicks from any other view are ignored.
        if (v.getId() == R.id.img_public_head_left_back) {//处理后退事件
            finishWithSignal();
        }
    }

    /**
     * Master flag; it reads as true until something saves false.
     */
    public static boolean getShowTechSignalSetting(){
        PbPreferenceEngine preferenceEngine = PbPreferenceEngine.getInstance();
        boolean status = preferenceEngine.getBoolean("QHTechSignalSettingConfig", SHOW_SIGNAL_KEY, true);
        return status;
    }
    
    public static void saveShowTechSignalSetting(boolean status){
        PbPreferenceEngine preferenceEngine = PbPreferenceEngine.getInstance();
        preferenceEngine.saveBoolean("QHTechSignalSettingConfig", SHOW_SIGNAL_KEY, status);
    }

    /**
     * The "all breeds" flag, defaulting to true; populateBreedList uses it to decide whether rows
     * show their stored values.
     */
    public static boolean getShowAllBreedsSetting(){
        PbPreferenceEngine preferenceEngine = PbPreferenceEngine.getInstance();
        boolean status = preferenceEngine.getBoolean("QHTechSignalSettingConfig", SHOW_ALL_BREED_KEY, true);
        return status;
    }

    public static void saveAllBreedsSetting(boolean status){
        PbPreferenceEngine preferenceEngine = PbPreferenceEngine.getInstance();
        preferenceEngine.saveBoolean("QHTechSignalSettingConfig", SHOW_ALL_BREED_KEY, status);
    }

    /**
     * The "all cycles" flag, defaulting to true and read the same way by populateCycleList.
     */
    public static boolean getShowAllCyclesSetting(){
        PbPreferenceEngine preferenceEngine = PbPreferenceEngine.getInstance();
        boolean status = preferenceEngine.getBoolean("QHTechSignalSettingConfig", SHOW_ALL_CYCLE_KEY, true);
        return status;
    }

    public static void saveAllCyclesSetting(boolean status){
        PbPreferenceEngine preferenceEngine = PbPreferenceEngine.getInstance();
        preferenceEngine.saveBoolean("QHTechSignalSettingConfig", SHOW_ALL_CYCLE_KEY, status);
    }

    public static boolean getSingleBreedSetting(String breedCode){
        // The key is lower-cased, so breed code "AB" and "ab" share the key "signal_breed_ab". An
        // unsaved breed reads as on.
        String key = "signal_breed_" + breedCode.toLowerCase();
        return PbPreferenceEngine.getInstance().getBoolean("QHTechSignalSettingConfig", key, true);
    }

    public static void saveSingleBreedSetting(String breedCode, boolean status){
        String key = "signal_breed_" + breedCode.toLowerCase();
        PbPreferenceEngine.getInstance().saveBoolean("QHTechSignalSettingConfig", key, status);
    }

    public static boolean getSingleCycleSetting(String cycleKey){
        // For a cycle key "5" the stored key is "signal_cycle_5"; an unsaved cycle reads as on.
        String key = "signal_cycle_" + cycleKey.toLowerCase();
        return PbPreferenceEngine.getInstance().getBoolean("QHTechSignalSettingConfig", key, true);
    }

    public static void saveSingleCycleSetting(String cycleKey, boolean status){
        String key = "signal_cycle_" + cycleKey.toLowerCase();
        PbPreferenceEngine.getInstance().saveBoolean("QHTechSignalSettingConfig", key, status);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two radio buttons leave the page unchanged.
        if(checkedId == R.id.pb_signal_breed_rb)
            showBreedPage();
        else if(checkedId == R.id.pb_signal_cycle_rb)
            showCyclePage();

    }

    // 添加品种列表项
    private void populateBreedList(ArrayList<PbCUserMarketMenu> breedMenus) {
        // Both flags are read once, before the loop, and apply to every row built in this call.
        boolean showTechSignalSetting = getShowTechSignalSetting();
        boolean showAllBreeds = getShowAllBreedsSetting();

        for (PbCUserMarketMenu breedMenu : breedMenus) {
            View breedView = View.inflate(this, R.layout.pb_signal_breed_item, null);
            TextView breedTextView = breedView.findViewById(R.id.tv_name);
            ToggleButton breedToggleButton = (ToggleButton) breedView.findViewById(R.id.tb_show_signal);
            // The breed code travels on the button's tag, so the listener can recover it from the
            // view passed to it.
            breedToggleButton.setTag(breedMenu.mBreedCode);
            breedTextView.setText(breedMenu.mTitle);

            if (showTechSignalSetting) {
                breedTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
                breedToggleButton.setEnabled(true);
            }else {
                breedTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
                breedToggleButton.setEnabled(false);
            }

            // With "all breeds" off, every row is shown unchecked whatever its stored value. The
            // stored value is not overwritten, because the listener is attached only after this.
            if (showAllBreeds){
                boolean singleBreedSetting = getSingleBreedSetting(breedMenu.mBreedCode);
                breedToggleButton.setChecked(singleBreedSetting);
            }else {
                breedToggleButton.setChecked(false);
            }

            breedToggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                String code = (String) buttonView.getTag();
                saveSingleBreedSetting(code, isChecked);
            });

            breedListLayout.addView(breedView);
        }
    }

    // 添加周期列表项
    private void populateCycleList(ArrayList<PbCycleBean> cycleBeans) {
        boolean showTechSignalSetting = getShowTechSignalSetting();
        boolean showAllCycles = getShowAllCyclesSetting();

        for (PbCycleBean cycleBean : cycleBeans) {
            // Cycle rows reuse the breed row layout, so they carry the same tv_name and
            // tb_show_signal ids that the bulk update methods look up.
            View cycleView = View.inflate(this, R.layout.pb_signal_breed_item, null);
            TextView cycleTextView = cycleView.findViewById(R.id.tv_name);

            ToggleButton cycleToggleButton = (ToggleButton) cycleView.findViewById(R.id.tb_show_signal);
            // The numeric viewType becomes the string key; viewType 5 gives tag "5" and later the
            // preference key "signal_cycle_5".
            String cycleKey = String.valueOf(cycleBean.viewType);
            cycleToggleButton.setTag(cycleKey);
            cycleTextView.setText(cycleBean.viewTypeString);

            if (showTechSignalSetting){
                cycleTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
                cycleToggleButton.setEnabled(true);
            }else {
                cycleTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
                cycleToggleButton.setEnabled(false);
            }

            // With "all cycles" off, every cycle row is shown unchecked and its stored value is
            // left untouched.
            if (showAllCycles){
                boolean singleCycleSetting = getSingleCycleSetting(cycleKey);
                cycleToggleButton.setChecked(singleCycleSetting);
            }else {
                cycleToggleButton.setChecked(false);
            }

            cycleToggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                String key = (String) buttonView.getTag();
                saveSingleCycleSetting(key, isChecked);
            });

            cycleListLayout.addView(cycleView);
        }
    }

    /**
     * List adapter over breed menus. The list starts empty and is refilled through replaceMenus.
     */
    public class BreedAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<PbCUserMarketMenu> menus;

        public BreedAdapter(Context context) {
            this.context = context;
            menus = new ArrayList<PbCUserMarketMenu>();
        }

        /**
         * Linear search by breed code; returns -1 for a null code or when no menu matches.
         */
        private int indexOfBreed(String breedCode) {
            if (breedCode != null && menus != null) {
                for (int i = 0; i < menus.size(); i++) {
                    if (menus.get(i).mBreedCode.equals(breedCode)) {
                        return i;
                    }
                }
            }

            return -1;
        }

        /**
         * Clears the list and then copies the new entries in, so a null argument leaves it empty.
         * It does not notify observers, so a list view showing this adapter needs
         * notifyDataSetChanged afterwards.
         */
        private void replaceMenus(ArrayList<PbCUserMarketMenu> newMenus) {
            menus.clear();

            if (newMenus != null) {
                menus.addAll(newMenus);
            }
        }

        @Override
        public int getCount() {
            int count = 0;

            if (menus != null) {
                count = menus.size();
            }

            return count;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns null only when menus is null; a position outside the list throws
         * IndexOutOfBoundsException from ArrayList.get.
         */
        @Override
        public PbCUserMarketMenu getItem(int position) {
            PbCUserMarketMenu menu = null;

            if (menus != null) {
                menu = menus.get(position);
            }

            return menu;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its holder stored in the view's tag; a recycled row reuses
            // that holder, so every field below is set again on each bind.
            ViewHolder holder;
            if (convertView == null) {
                synchronized (this) {
                    holder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.pb_signal_breed_item, null);
                    holder.nameView = convertView.findViewById(R.id.tv_name);
                    holder.switchView = convertView.findViewById(R.id.tb_show_signal);
                    convertView.setTag(holder);
                }

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final PbCUserMarketMenu menu = menus.get(position);
            holder.nameView.setText(menu.mTitle);

            final String breedCode = menu.mBreedCode;
            holder.switchView.setTag(breedCode);

            // A row is enabled and shows its stored value only when both the master and "all
            // breeds" flags are on; otherwise it is disabled and shown unchecked.
            if (getShowTechSignalSetting() && getShowAllBreedsSetting()) {
                holder.switchView.setEnabled(true);
                holder.switchView.setChecked(getSingleBreedSetting(breedCode));
            } else {
                holder.switchView.setEnabled(false);
                holder.switchView.setChecked(false);
            }


            // The listener is replaced on each bind because rows are recycled. Saving is skipped
            // when the bound breed code is not found in menus.
            holder.switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                String breedCode1 = (String) buttonView.getTag();
                int index = indexOfBreed(breedCode);
                if (index == -1) {
                    return;
                }

                saveSingleBreedSetting(breedCode1, isChecked);
            });

            return convertView;
        }

        /**
         * Caches the row's two child views so recycled rows avoid repeated findViewById calls.
         */
        public class ViewHolder {
            public TextView nameView;
            public ToggleButton switchView;
        }
    }

    /**
     * List adapter over cycles, mirroring BreedAdapter but keyed by the string form of viewType.
     */
    public class CycleAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<PbCycleBean> cycles;

        public CycleAdapter(Context context) {
            this.context = context;
            cycles = new ArrayList<>();
        }

        /**
         * Matches by string form, so viewType 5 matches the argument "5"; returns -1 for null or
         * no match.
         */
        private int indexOfCycle(String viewType) {
            if (viewType != null && cycles != null) {
                for (int i = 0; i < cycles.size(); i++) {
                    if (String.valueOf(cycles.get(i).viewType).equals(viewType)) {
                        return i;
                    }
                }
            }

            return -1;
        }

        /**
         * Clears the list and then copies the new entries in; null leaves it empty and no
         * observers are notified.
         */
        private void replaceCycles(ArrayList<PbCycleBean> cycleElements) {
            cycles.clear();

            if (cycleElements != null) {
                cycles.addAll(cycleElements);
            }
        }

        @Override
        public int getCount() {
            int count = 0;

            if (cycles != null) {
                count = cycles.size();
            }

            return count;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public PbCycleBean getItem(int position) {
            PbCycleBean element = null;

            if (cycles != null) {
                element = cycles.get(position);
            }

            return element;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                synchronized (this) {
                    holder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.pb_signal_breed_item, null);
                    holder.nameView = convertView.findViewById(R.id.tv_name);
                    holder.switchView = convertView.findViewById(R.id.tb_show_signal);
                    convertView.setTag(holder);
                }

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Binding needs the "all cycles" flag in place of the "all breeds" flag; otherwise the
            // rules match BreedAdapter.getView.
            final PbCycleBean element = cycles.get(position);
            holder.nameView.setText(element.viewTypeString);

            final String viewType = String.valueOf(element.viewType);
            holder.switchView.setTag(viewType);

            if (getShowTechSignalSetting() && getShowAllCyclesSetting()) {
                holder.switchView.setEnabled(true);
                holder.switchView.setChecked(getSingleCycleSetting(viewType));
            } else {
                holder.switchView.setEnabled(false);
                holder.switchView.setChecked(false);
            }


            // Here both the lookup and the save use the tag's value, so a cycle that is no longer
            // in the list is not saved.
            holder.switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                String viewType1 = (String) buttonView.getTag();
                int index = indexOfCycle(viewType1);
                if (index == -1) {
                    return;
                }

                saveSingleCycleSetting(viewType1, isChecked);
            });

            return convertView;
        }

        public class ViewHolder {
            public TextView nameView;
            public ToggleButton switchView;
        }
    }
}
