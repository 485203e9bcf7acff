/*
 * Lets the user choose, for each market, which breeds to block, and answers other code's queries
 * about whether a contract or breed is blocked. On creation the market list is filtered to a fixed
 * set of ids, the first market is selected, and its split breeds fill the variety list. Clicking a
 * market swaps the variety rows and recomputes the all-breeds toggle. Each row toggle and the
 * all-breeds toggle write an integer flag per lowercased breed code through PbPreferenceEngine
 * under "BlockBreedShowConfig", and the static queries read those keys back. Two guards stop
 * programmatic toggle changes from being saved: the all-breeds listener is detached while its
 * state is set, and the variety adapter's notifyEnabled flag is cleared while rows rebind.
 */
package com.galrero.pbmobile.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Map;

public class PbQHBlockBreedsActivity extends PbBaseActivity {

    public final static int BLOCK_REQUEST_CODE = 326;

    public final static int STATE_ON = 1;

    public final static int STATE_OFF = 0;

    /**
     * Markets shown in the left list; selectedIndex and the list positions both index into it.
     */
    public ArrayList<PbCUserMarket> markets;

    public PbMarketAdapter mMarketAdapter;

    public PbVarietyAdapter mVarietyAdapter;

    public ListView marketListView;

    public ListView varietyListView;

    public LinearLayout allBreedLayout;

    public ToggleButton allBreedToggle;

    /**
     * Position in markets of the market whose breeds are shown; the market adapter also reads it
     * to highlight that row.
     */
    public int selectedIndex;

    public AllBreedOnCheckedChangeListener allBreedListener;

    public TextView titleView;

    public ImageView backButton;

    public final static String BLOCK_KEY_PREFIX = "block_breed_";

    public static final String BLOCK_COMPLETE_ACTION = "block_breeds_complete";

    public static final String LOG_TAG = "BLOCK_SETTING";

    /**
     * Created on the first refresh and reused afterwards to re-enable row callbacks after a delay.
     */
    public Handler handler;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // initView must run before initData, because initMarket sets adapters on the list views
        // and selectMarket sets allBreedToggle.
        setContentView(R.layout.pb_qh_block_breeds_setting);
        initView();
        initData();
    }

    private void initData() {
        initMarket();
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(getString(R.string.IDS_PingBiBuGuanZhu));
        titleView.setVisibility(View.VISIBLE);
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> finish());

        marketListView = findViewById(R.id.lv_breeds_market);

        varietyListView = findViewById(R.id.lv_breeds_variety);

        allBreedToggle = findViewById(R.id.all_breed_toggle);
        allBreedToggle.setChecked(false);

        allBreedLayout  =findViewById(R.id.all_breed_layout);
        // Uses the same 48dp height as the variety rows, so the all-breeds row lines up with them.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getAllBreedLayoutHeight());
        allBreedLayout.setLayoutParams(layoutParams);

        allBreedListener = new AllBreedOnCheckedChangeListener();
        allBreedToggle.setOnCheckedChangeListener(allBreedListener);
    }

    /**
     * Applies one state to every split breed of the selected market: checked saves STATE_ON for
     * each breed code and unchecked saves STATE_OFF. The variety list is then refreshed so each
     * row re-reads its saved state instead of keeping its old toggle position.
     */
    public class AllBreedOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            PbCUserMarket market = getSelectedMarket();
            if (market != null) {
                ArrayList<PbCUserMarketMenu> btnList = new ArrayList<>();
                btnList.addAll(market.getSplitBreeds());
                if (btnList.size() > 0) {
                    for (PbCUserMarketMenu cfgBtn : btnList) {
                        saveBreedSetting(cfgBtn.mBreedCode, isChecked ? STATE_ON : STATE_OFF);
                    }
                }
                refreshVarietyList();
            }
        }
    }

    /**
     * The rows rebind during a layout pass that runs after this call returns, so the flag is
     * restored after a 100 ms delay rather than at once.
     */
    private void refreshVarietyList() {
        if (mVarietyAdapter != null){
            // suppress toggle callbacks while the list rebinds its rows
            mVarietyAdapter.notifyEnabled = false;
            mVarietyAdapter.notifyDataSetChanged();
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(()-> {
                mVarietyAdapter.notifyEnabled = true;
            },100);
        }
    }

    /**
     * Strips special characters with PbDataTools before the lookup; a null or empty code counts as
     * not blocked.
     */
    public static boolean isContractBlocked(String contractCode) {
        if (TextUtils.isEmpty(contractCode)) {
            return false;
        }
        String formatId = PbDataTools.getStrWithNoSpecial(contractCode);
        PbLog.d(LOG_TAG, "isContractBlocked:" + formatId);
        return isBreedBlocked(formatId);
    }

    /**
     * Any stored value other than 0 counts as blocked. The null/empty check matters because
     * getBreedSetting calls contains on the key directly.
     */
    public static boolean isBreedBlocked(String breedId) {
        if (TextUtils.isEmpty(breedId)) {
            return false;
        }
        int shown = getBreedSetting(breedId);
        if (shown == 0) {
            return false;
        }
        return true;
    }

    /**
     * A key holding several codes joined by "|" returns the value of the first part that is not
     * STATE_OFF. For "AB|cd", where ab is off and cd is on, the parts give 0 and then 1, so the
     * result is 1. A single code is lowercased and prefixed, so "AB" reads "block_breed_ab", and
     * the default is STATE_OFF when nothing is stored.
     */
    public static int getBreedSetting(String key) {
        if (key.contains("|")) {
            for (String cKey : key.split("\\|")) {
                int value = getBreedSetting(cKey);
                if (value != STATE_OFF) {
                    return value;
                }
            }
            return STATE_OFF;
        }
        String format = BLOCK_KEY_PREFIX + key.toLowerCase();
        return PbPreferenceEngine.getInstance().getInt("BlockBreedShowConfig", format, STATE_OFF);
    }

    /**
     * Writes the same flag under every "|"-separated part, which matches how getBreedSetting reads
     * them; a flag other than STATE_ON or STATE_OFF is dropped without a write.
     */
    private void saveBreedSetting(String key, int flag) {
        if (key.contains("|")){
            String[] keys = key.split("\\|");
            for(String cKey : keys){
                saveBreedSetting(cKey,flag);
            }
        }else {
            String format = BLOCK_KEY_PREFIX + key.toLowerCase();
            if (flag == STATE_OFF || flag == STATE_ON) {
                PbPreferenceEngine.getInstance().saveInt("BlockBreedShowConfig", format, flag);
                PbLog.d(LOG_TAG, " save block setting key:" + format + " value:" + flag);
            }
        }
    }

    /**
     * Ids are compared as strings against each market's mIds, so they are stored as String values;
     * display order follows getSettingList, not the order here.
     */
    private ArrayList<String> getMarketIds() {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(String.valueOf(805));
        ids.add(String.valueOf(806));
        ids.add(String.valueOf(807));
        ids.add(String.valueOf(808));
        ids.add(String.valueOf(820));
        ids.add(String.valueOf(814));
        return ids;
    }

    private int getMarketItemHeight() {
        return PbViewTools.dip2px(this, 60);
    }

    private int getAllBreedLayoutHeight() {
        return PbViewTools.dip2px(this, 48);
    }

    /**
     * Safe to call again: markets is cleared and refilled rather than replaced, then a new market
     * adapter is set and the first market is selected.
     */
    public void initMarket() {
        if (markets == null) {
            markets = new ArrayList<>();
        } else {
            markets.clear();
        }
        ArrayList<PbCUserMarket> allMenuArr = PbFuturesConfigBean.getInstance().getSettingList();
        ArrayList<String> marketIds = getMarketIds();
        if (allMenuArr != null) {
            for (PbCUserMarket market : allMenuArr) {
                if (marketIds.contains(market.mIds)) {
                    markets.add(market);
                }
            }
        }

        mMarketAdapter = new PbMarketAdapter(this, markets);
        selectedIndex = 0;
        marketListView.setAdapter(mMarketAdapter);
        // The market adapter is notified so that getView recolors the rows against the new
        // selectedIndex.
        marketListView.setOnItemClickListener((parent, view, position, id) -> {
            selectedIndex = position;
            selectMarket(position);
            mMarketAdapter.notifyDataSetChanged();
        });
        selectMarket(selectedIndex);
    }

    /**
     * An index past the end, including any index when no market matched, returns before the toggle
     * is touched. The first call creates the variety adapter; later calls refill it in place and
     * go through refreshVarietyList so the rebound rows do not save.
     */
    private void selectMarket(int index) {
        if (markets != null) {
            if (index >= markets.size()) {
                return;
            }
            PbCUserMarket market = markets.get(index);
            if (market != null) {
                if (mVarietyAdapter == null) {
                    mVarietyAdapter = new PbVarietyAdapter(PbQHBlockBreedsActivity.this, market.getSplitBreeds());
                    varietyListView.setAdapter(mVarietyAdapter);
                } else {
                    mVarietyAdapter.replaceBreedMenus(market.getSplitBreeds());
                    refreshVarietyList();
                }
            }
            updateAllToggle(market);
        }
    }

    /**
     * Returns null when markets is empty or selectedIndex is past its end; both callers of this
     * method check for that.
     */
    private PbCUserMarket getSelectedMarket() {
        if (selectedIndex >= markets.size()) {
            return null;
        }
        return markets.get(selectedIndex);
    }

    /**
     * The toggle is on only when the market has at least one breed and every one of its breeds is
     * blocked; a null market or an empty breed list leaves it off.
     */
    private void updateAllToggle(PbCUserMarket market) {
        boolean allBlock = false;
        if (market != null) {
            ArrayList<PbCUserMarketMenu> btnList = new ArrayList<>();
            btnList.addAll(market.getSplitBreeds());
            if (btnList.size() > 0) {
                allBlock = true;
                for (PbCUserMarketMenu cfgBtn : btnList) {
                    allBlock &= isBreedBlocked(cfgBtn.mBreedCode);
                }
            }
        }
        // Detaching the listener keeps this setChecked from firing
        // AllBreedOnCheckedChangeListener, which would otherwise write the displayed state to
        // every breed of the market.
        allBreedToggle.setOnCheckedChangeListener(null);
        allBreedToggle.setChecked(allBlock);
        allBreedToggle.setOnCheckedChangeListener(allBreedListener);
    }

    /**
     * Counts Integer entries equal to STATE_ON in the "BlockBreedShowConfig" SharedPreferences
     * file, read through the global context so no activity is needed; entries of other types and
     * STATE_OFF entries are skipped.
     */
    public static int getBlockBreedNum() {
        Context context = PbGlobalData.getInstance().getContext();
        SharedPreferences prefs = context.getSharedPreferences("BlockBreedShowConfig", Context.MODE_PRIVATE);
        Map<String, ?> allEntries = prefs.getAll();
        int num = 0;
        if (allEntries != null && allEntries.size() > 0) {
            for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    int cValue = (Integer) value;
                    if (cValue == STATE_ON) {
                        PbLog.d(LOG_TAG + "_num", "get block breed: Key = " + key + ", Value = " + value);
                        num++;
                    }
                }
            }
        }
        return num;
    }

    /**
     * Left-hand list of markets. Rows are fixed at 60dp, the row at selectedIndex gets theme color
     * c_1_1 and the others get c_1_6.
     */
    public class PbMarketAdapter extends BaseAdapter {
        public Activity context;
        public ArrayList<PbCUserMarket> markets;
        public int itemHeight;
        public PbCUserMarket currentMarket;

        public PbMarketAdapter(Activity cxt, ArrayList<PbCUserMarket> list) {
            context = cxt;
            markets = list;
            itemHeight = getMarketItemHeight();
        }

        @Override
        public int getCount() {
            if (markets == null) {
                return 0;
            } else {
                return markets.size();
            }
        }

        @Override
        public Object getItem(int position) {
            if (markets == null) {
                return null;
            } else {
                return markets.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder = null;
            View view;
            if (convertView == null) {
                synchronized (this) {
                    mHolder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.pb_hq_trade_account_market_item, null);
                    mHolder.nameView = convertView.findViewById(R.id.tv_name);
                    convertView.setTag(mHolder);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                }
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            view = convertView;
            currentMarket = markets.get(position);
            mHolder.nameView.setText(currentMarket.mName);
            if (position == selectedIndex) {
                mHolder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            } else {
                mHolder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
            return view;
        }

        public class ViewHolder {
            public TextView nameView;
        }
    }

    /**
     * Right-hand list of the selected market's breeds. breedMenus is the adapter's own list,
     * cleared and refilled by replaceBreedMenus, so the market's list object is never modified.
     */
    public class PbVarietyAdapter extends BaseAdapter {
        public Activity context;

        public ArrayList<PbCUserMarketMenu> breedMenus;

        public int itemHeight;

        /**
         * While this is false, row toggle changes are ignored; refreshVarietyList clears it during
         * rebinds.
         */
        public boolean notifyEnabled = true;

        public PbVarietyAdapter(Activity cxt, ArrayList<PbCUserMarketMenu> list) {
            context = cxt;
            itemHeight = getAllBreedLayoutHeight();
            replaceBreedMenus(list);
        }

        private void replaceBreedMenus(ArrayList<PbCUserMarketMenu> list) {
            if (breedMenus == null) {
                breedMenus = new ArrayList<>();
            }
            if (list == null) {
                breedMenus.clear();
            } else {
                breedMenus.clear();
                breedMenus.addAll(list);
            }
        }

        @Override
        public int getCount() {
            if (breedMenus == null) {
                return 0;
            } else {
                return breedMenus.size();
            }
        }

        @Override
        public Object getItem(int position) {
            if (breedMenus == null) {
                return null;
            } else {
                return breedMenus.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder mHolder = null;
            View convertView;
            if (view == null) {
                synchronized (this) {
                    mHolder = new ViewHolder();
                    view = View.inflate(context, R.layout.pb_block_breed_item, null);
                    mHolder.nameView = view.findViewById(R.id.tv_name);
                    mHolder.toggleView = view.findViewById(R.id.tb_show_block);
                    view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                    view.setTag(mHolder);
                }
            } else {
                mHolder = (ViewHolder) view.getTag();
            }
            convertView = view;

            PbCUserMarketMenu btn = breedMenus.get(i);

            mHolder.nameView.setText(btn.mTitle);
            // The breed code is stored on the toggle so the listener reads the code of the row the
            // view is bound to now; a recycled row gets its new tag before its checked state is
            // set.
            mHolder.toggleView.setTag(btn.mBreedCode);
            mHolder.toggleView.setChecked(isBreedBlocked(btn.mBreedCode));
            // A manual change saves this breed and then recomputes the all-breeds toggle, which
            // turns on when the last unblocked breed of the market is blocked and turns off when
            // any breed is unblocked.
            mHolder.toggleView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (!notifyEnabled) {
                    return;
                }
                String cBreedCode = (String) buttonView.getTag();
                saveBreedSetting(cBreedCode, isChecked ? STATE_ON : STATE_OFF);
                updateAllToggle(getSelectedMarket());
                PbLog.d(LOG_TAG, " variety adapter: check all check button status " + cBreedCode + " isChecked:" + isChecked);
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView nameView;

            public ToggleButton toggleView;
        }
    }
}
