/*
 * Lets the user set a default order lot count for each variety of a fixed group of futures
 * markets. The left list shows the entries of the futures settings list whose mIds is one of six
 * ids, and the right list shows the selected market's menus, each with an edit box. Typing in a
 * box saves the parsed number under that menu's breed code in the "MyTradeAccountSettingConfig"
 * store. The static getters read a count back without an instance. selectedMarketIndex is shared
 * by the click handler and PbMarketAdapter, which uses it to highlight a row. The reset button
 * clears the whole store after a confirmation.
 */
package com.galrero.pbmobile.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbQHDefaultTradeCountActivity extends PbBaseActivity{


    /**
     * Name of the preference store used by saveCountPref, loadBreedCount and resetSavedCounts.
     * Changing it leaves counts saved under the old name unread.
     */
    public static final String KSetting_Trade_Count = "MyTradeAccountSettingConfig";
    private static final String KTAG = "PbQHDefaultTradeCountActivity";

    public ImageView backButton;
    public TextView titleView;
    public TextView resetButton;

    public ListView marketListView;
    public ListView varietyListView;

    public PbMarketAdapter mMarketAdapter;
    public PbVarietyAdapter mVarietyAdapter;
    public ArrayList<PbCUserMarket> markets;
    /**
     * Index into markets of the highlighted market. PbMarketAdapter.getView compares each row
     * position with it, so it must be updated before notifyDataSetChanged is called on that
     * adapter.
     */
    public int selectedMarketIndex;// 默认选择0

    private void initView(){
        titleView = findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(getString(R.string.hqmenu_trade_account_setting));
        titleView.setVisibility(View.VISIBLE);

        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        resetButton = (TextView) findViewByIdAutoCast(R.id.tv_public_head_right_name);
        resetButton.setText(getString(R.string.hqmenu_trade_account_setting_reset));
        resetButton.setOnClickListener(view -> showResetDialog());

        marketListView = findViewById(R.id.lv_jy_qh_market);

        varietyListView = (ListView) findViewById(R.id.lv_jy_qh_variety);
        // Hides the soft keyboard when the user starts dragging the variety list, so an open edit
        // box does not keep the keyboard up while scrolling.
        varietyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    // Returns early when no view has focus, because the window token passed to
                    // hideSoftInputFromWindow is taken from the focused view.
                    if (PbQHDefaultTradeCountActivity.this == null ||
                            PbQHDefaultTradeCountActivity.this.getCurrentFocus() == null ||
                            PbQHDefaultTradeCountActivity.this.getCurrentFocus() == null) {
                        return;
                    }
                    InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(PbQHDefaultTradeCountActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }
    private void initData(){
        initMarket();
    }

    /**
     * A null markets list or an out-of-range position leaves the list unchanged. For example, with
     * no matching markets, position 0 fails 0 < 0 and no variety adapter is ever created. The
     * adapter is built on the first valid call and reused afterwards, with the new menus copied in
     * through setMenus.
     */
    private void refreshVarietyList(int position){
        if(markets!=null&&position<markets.size()){
            PbCUserMarket market = markets.get(position);
            if(market!=null) {
                if (mVarietyAdapter == null) {
                    mVarietyAdapter = new PbVarietyAdapter(this, market.getNoneTASMenuList());
                    varietyListView.setAdapter(mVarietyAdapter);
                } else {
                    mVarietyAdapter.setMenus( market.getNoneTASMenuList());
                    mVarietyAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    /**
     * Refills the existing markets list in place and keeps the order of the configs. It builds a
     * new market adapter on each call, resets the selection to the first market and then fills the
     * variety list for it.
     */
    public void initMarket(){
        if(markets ==null ){
            markets = new ArrayList<>();
        }
        markets.clear();

        ArrayList<PbCUserMarket> configs= PbFuturesConfigBean.getInstance().getSettingList();
        ArrayList<String> supportMarketIds = getDefaultBreedIds();
        if(configs!=null) {
            for (PbCUserMarket config : configs) {
                // Matching is string equality through contains, so mIds must be exactly the
                // decimal text, for example "805".
                if (supportMarketIds.contains(config.mIds)) {
                    markets.add(config);
                }
            }
        }
        mMarketAdapter = new PbMarketAdapter(this, markets );
        selectedMarketIndex = 0;
        marketListView.setAdapter(mMarketAdapter);
        // Updates the index before refreshing, so the variety list and the highlight both follow
        // the clicked row.
        marketListView.setOnItemClickListener((adapterView, view, i, l) -> {
            selectedMarketIndex = i;
            refreshVarietyList(selectedMarketIndex);
            mMarketAdapter.notifyDataSetChanged();
        });

        refreshVarietyList(selectedMarketIndex);
    }

    /**
     * Clears every key in the store and writes synchronously with commit. The rows are then
     * redrawn, and because loadBreedCount defaults to 0, every box shows "0".
     */
    private void resetSavedCounts(){
        SharedPreferences prefs = getSharedPreferences(KSetting_Trade_Count, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
        if (mVarietyAdapter != null) {
            mVarietyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Negative counts are ignored and leave any saved value in place. Zero is saved.
     */
    public static void saveCountPref(String breedCode, int lots){
        if(lots>=0){
            PbPreferenceEngine.getInstance().saveInt(KSetting_Trade_Count, breedCode, lots);
        }
    }

    /**
     * Returns 0 when nothing has been saved for breedCode.
     */
    public static int loadBreedCount(String breedCode){
        int lots = 0;
        lots = PbPreferenceEngine.getInstance().getInt(KSetting_Trade_Count, breedCode, 0);
        return lots;
    }

    /**
     * A composite code is saved under each part and also under the whole code. For example, "A|B"
     * with 3 lots writes 3 to "A", "B" and "A|B". A null breedCode throws NullPointerException at
     * contains.
     */
    private void saveBreedCounts(String breedCode, int lots){

        if(breedCode.contains("|")){
            String[] codes = breedCode.split("\\|");
            for(String code: codes) {
                saveCountPref(code, lots);
            }
        }
        saveCountPref(breedCode, lots);
    }

    public static int getBreedCount(String breedCode){
        return loadBreedCount(breedCode);
    }

    /**
     * Static entry point used by the row text watcher. It needs an instance because
     * saveBreedCounts is a private instance method.
     */
    public static void applyBreedCount(PbQHDefaultTradeCountActivity context, String breedCode, int lots){
        context.saveBreedCounts(breedCode, lots);
    }

    /**
     * The ids are compared as strings in initMarket. Their order here does not affect display
     * order, which follows the configs.
     */
    private ArrayList<String> getDefaultBreedIds(){
        ArrayList<String> ids = new ArrayList<>();
        ids.add(String.valueOf(805));
        ids.add(String.valueOf(806));
        ids.add(String.valueOf(807));
        ids.add(String.valueOf(808));
        ids.add(String.valueOf(820));
        ids.add(String.valueOf(814));
        return ids;
    }

    @Override
    public void onDestroy(){
        // Detaches the scroll listener before the activity is torn down.
        if(varietyListView!=null){
            varietyListView.setOnScrollListener(null);
        }
        super.onDestroy();
    }

    /**
     * Holds its own list of menus, filled by fillMenus with addAll, so later changes to a market's
     * menu list do not alter the rows until setMenus is called.
     */
    public class  PbVarietyAdapter extends BaseAdapter {
        public Activity context;
        public ArrayList<PbCUserMarketMenu> menus;
        public int rowHeight = 0;

        public PbVarietyAdapter(Activity context, ArrayList<PbCUserMarketMenu> menus) {
            this.context = context;
            // 50dp is converted to pixels once and used as the height of every row.
            this.rowHeight = PbViewTools.dip2px(context, 50);
            fillMenus(menus);
        }

        public void setMenus( ArrayList menus) {
            fillMenus(menus);
        }

        /**
         * A null argument empties the list instead of nulling the field, so getCount and getView
         * keep working.
         */
        private void fillMenus(ArrayList<PbCUserMarketMenu> menus){

            if(this.menus == null){
                this.menus = new ArrayList<>();
            }
            if(menus==null){
                this.menus.clear();
            }else{
                this.menus.clear();
                this.menus.addAll(menus);
            }
        }

        @Override
        public int getCount() {
            return menus == null ? 0 : menus.size();
        }

        @Override
        public Object getItem(int position) {
            return menus == null ? null : menus.get(position) ;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A new row is inflated and styled, and its holder is stored as the view tag. Recycled
            // rows take the holder back from that tag.
            if (view == null) {
                synchronized (this) {
                    viewHolder = new ViewHolder();
                    view = View.inflate(context, R.layout.pb_hq_variety_item_theme, null);
                    viewHolder.titleView = (TextView) view.findViewById(R.id.tv_name);
                    viewHolder.editView = (EditText) view.findViewById(R.id.pb_qh_trade_account_edit);

                    view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
                    viewHolder.editView.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools.dip2px(context,1),"c_22_2","c_22_15"));
                    viewHolder.editView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
                    view.setTag(viewHolder);
                }
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            PbCUserMarketMenu menu = menus.get(position);
            viewHolder.titleView.setText(menu.mTitle);

            String breedCode = menu.mBreedCode;

            // The edit box tag carries the breed code of the row now bound, and the watcher reads
            // it at each change.
            viewHolder.editView.setTag(breedCode);
            viewHolder.editView.clearFocus();
            final ViewHolder holder = viewHolder;
            // The old watcher is removed before rebinding. Otherwise each rebind would stack
            // another watcher, and the setText below would fire them all.
            if (holder.watcher != null) {
                holder.editView.removeTextChangedListener(holder.watcher);
            }
            holder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Saves on every text change. For example, typing "12" saves 1 and then 12.
                    // Negative results are dropped by saveCountPref.
                    int value = PbSTD.StringToInt(charSequence.toString());
                    String breedCode = (String) holder.editView.getTag();
                    applyBreedCount(PbQHDefaultTradeCountActivity.this, breedCode, value);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };

            // Unsaved codes show "0" because loadBreedCount defaults to 0.
            int value = getBreedCount(breedCode);
            String defaultValue = String.valueOf(value);
            PbLog.d(KTAG," variety:"+ menu.mTitle +"  breedCode:" + menu.mBreedCode+"\n  value from pref:" + defaultValue );
            // The watcher is attached after this setText, so showing the loaded value writes
            // nothing back.
            viewHolder.editView.setText(defaultValue);
            viewHolder.editView.addTextChangedListener(holder.watcher);

            return view;
        }

        public class  ViewHolder{
            public TextView titleView;
            public EditText editView;
            public TextWatcher watcher;
        }

    }

    /**
     * Keeps a reference to the list it is given, not a copy.
     */
    public class  PbMarketAdapter extends BaseAdapter {
        public Activity context;
        public ArrayList<PbCUserMarket> markets;

        public int rowHeight = 0;
        /**
         * Holds the market of the row bound most recently and is overwritten on every getView
         * call.
         */
        public PbCUserMarket currentMarket;

        public PbMarketAdapter(Activity context,ArrayList<PbCUserMarket> markets ) {
            this.context = context;
            this.markets = markets;
            this.rowHeight = PbViewTools.dip2px(context, 60);
        }

        @Override
        public int getCount() {
            return markets == null ? 0 : markets.size();
        }

        @Override
        public Object getItem(int position) {
            return markets == null ? null : markets.get(position) ;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                synchronized (this) {
                    viewHolder = new ViewHolder();
                    view = View.inflate(context, R.layout.pb_hq_trade_account_market_item, null);
                    viewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
                    view.setTag(viewHolder);
                    view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));

                }
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            currentMarket = markets.get(position);
            viewHolder.nameView.setText(currentMarket.mName);

            // The row at the outer activity's selectedMarketIndex gets colour c_1_1, and all other
            // rows get c_1_6.
            if(position == selectedMarketIndex){
                viewHolder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            }else{
                viewHolder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
            return view;
        }

        public class  ViewHolder{
            public TextView nameView;
        }
    }

    /**
     * The dialog cannot be dismissed by back or by an outside touch. Only the confirm button
     * resets the counts, and cancel just closes it.
     */
    private void showResetDialog(){
        new PbAlertDialog(this).builder().setTitle("提示")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMsg("是否重置已设置的默认下单手数？")
                .setPositiveButton(getResources().getString(R.string.IDS_QueDing), view -> {
                    resetSavedCounts();
                })
                .setNegativeButton(getResources().getString(R.string.IDS_QuXiao), (view) -> {})
                .show();
    }
    /**
     * The layout must be set before initView looks up the views, and initView must run before
     * initData, because initMarket uses marketListView and varietyListView.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_qh_trade_acount_setting);
        initView();
        initData();

    }
}
