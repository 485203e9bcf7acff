/*
 * Runs a contract search screen with two ways to find a contract. Typed text, entered through
 * custom letter and digit keyboards or the system input method, goes to PbNewSearchManager, whose
 * result listener fills the fast-search list. Quick-pick tabs build result lists from local quote
 * and configuration data: futures and options in every mode, plus self-selected groups, positions
 * and main contracts when the screen is opened for trading. initData fixes the tab set from intent
 * flags, and selectTab sets currentViewType, which the category, variety and option handlers read
 * to decide what to load. Picking an item either hands it back to the caller through setResult or
 * opens the quote page through PbUIManager, and the item is added to the history list shown on the
 * search-record tab.
 */
package com.galrero.pbmobile.search;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbOptionBDGroupDetail;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.CustomImageSpan;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbIconTextSpan;
import com.galrero.pbmobile.customui.PbImageView;
import com.galrero.pbmobile.customui.PbRelativeLayout;
import com.galrero.pbmobile.customui.PbRoundTextView;
import com.galrero.pbmobile.customui.PbTabLayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.pbmobile.customui.keyboard.PbNewStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbNewStockZMKeyBoard;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLogintMarkets;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTaoLiMarketMenu;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbNewSearchManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbStockSearchActivity extends PbBaseActivity implements View.OnClickListener, PbOnThemeChangedListener {
    /**
     * Intent extra keys, read once in initData. A flag is set only when its extra is present, so a
     * missing extra leaves the matching field false.
     */
    public static final String IS_SEARCH_FROM_TRADE = "is_search_form_trade";
    public static final String IS_SEARCH_FROM_YUN_TRADE = "is_search_form_yun_trade";
    public static final String IS_SEARCH_FOR_RETURN = "IS_SEARCH_FOR_RETURN";
    /**
     * Uses the search manager's class name, so log lines from this screen share a tag with that
     * class.
     */
    public static final String LOG_TAG = PbNewSearchManager.class.getName();
    /**
     * Handler message codes. delayShowKeyboard posts MSG_SHOW_LETTER_KEYBOARD with a 300 ms delay,
     * and onDestroy drops both codes along with every other pending message.
     */
    public static final int MSG_SHOW_SOFT_INPUT = 10001;
    public static final int MSG_SHOW_LETTER_KEYBOARD = 54321;
    /**
     * View types stored in tabTypes. selectTab maps the tapped tab position to one of these values
     * through tabTypes and stores it in currentViewType, which handleVarietyClick,
     * refreshCategoryData, selectCategory and setResultVisibility all branch on.
     */
    public static final int TYPE_SEARCH = 0;
    public static final int TYPE_FUTURES = 1;
    public static final int TYPE_OPTIONS = 2;
    public static final int TYPE_SELF = 3;
    public static final int TYPE_POSITION = 4;
    public static final int TYPE_MAIN_FORCE = 5;
    /**
     * Extra key under which openStockItem returns the chosen PbStockSearchDataItem to the caller
     * together with RESULT_OK.
     */
    public static final String SEARCH_RESULT_ITEM = "search_result_item";
    public static final int STOCK_SEARCH_REQUEST = 1340;
    public static final int STOCK_SEARCH_REQUEST_2 = 1341;
    /**
     * 期货期权
     */
    public static final String MARKET_ID_FUTURES = "QHQQ";
    /**
     * 股票（单只股票）期权
     */
    public static final String MARKET_ID_STOCK_OPTION = "GPQQ";
    /**
     * 股指期权
     */
    public static final String MARKET_ID_INDEX_OPTION = "GZQQ";
    /**
     * Anchor view for the custom keyboards and the change-keyboard popup, which are all shown at
     * its bottom centre. onThemeChanged also walks this view when it reapplies colours.
     */
    public View rootView;
    public EditText searchEditText;
    public View cancelView;
    public View elderlyView;
    public LayoutInflater layoutInflater;
    public ImageView deleteImageView;
    public TextView historyTitleView;
    public ListView historyListView;
    public ListView groupContractsListView;
    public ListView fastSearchListView;
    public PbTabLayout searchTabLayout;
    public PbTabLayout qiquanTabLayout;
    public FrameLayout searchFrameLayout;
    /**
     * Shown in place of deleteImageView while a quick-pick label fills the search box
     * (searchActive). Tapping it calls clearSearchText, which also turns typed search back on.
     */
    public View clickAreaForDelete;
    public LinearLayout categoryLayout;
    public ListView categoryListView;
    public PbCategoryListAdapter categoryAdapter;
    public LinearLayout searchResultLayout;
    public GridView varietyGridView;
    public PbVarietyGridAdapter varietyAdapter;
    public RelativeLayout qiquanSelectionLayout;
    public TextView rengouTextView;
    public TextView renguTextView;
    public LinearLayout groupLayout;
    public ListView selfGroupListView;
    public PbSelfGroupListAdapter selfGroupAdapter;
    public ArrayList<PbSelfGroup> selfGroups;
    public LinearLayout groupEmptyLayout;
    /**
     * Category column data. categoryAdapter holds this same list instance, so loadFuturesMarkets
     * and loadOptionMarkets clear and refill it rather than replace it, and categoryIndex indexes
     * into it.
     */
    public ArrayList<PbCUserMarket> markets;
    /**
     * In futures mode the variety grid shows one cell per entry here, in the same order, so a grid
     * position is also an index into this list.
     */
    public ArrayList<PbCUserMarketMenu> marketMenus;
    /**
     * In options mode the variety grid shows one cell per entry here. extractOptionNames keeps the
     * positions aligned even for unnamed groups.
     */
    public ArrayList<PbOptionBDGroupDetail> optionBdGroups;
    /**
     * Parallel to dateStrings. Entry i holds the underlying contract whose expiry label is
     * dateStrings entry i, and dateIndex selects both.
     */
    public ArrayList<PbCodeInfo> codeInfos;
    /**
     * categoryIndex points into markets, and varietyIndex points into marketMenus or
     * optionBdGroups, depending on currentViewType. selectCategory resets varietyIndex to 0
     * whenever the category changes.
     */
    public int categoryIndex;
    public int varietyIndex;
    public int dateIndex = 0;
    public ArrayList<String> dateStrings;
    /**
     * Option side passed to getOptionList: 0 when 认购 is chosen, 1 when 认沽 is chosen. setupTabs
     * resets it to 0 each time a new option variety is opened.
     */
    public byte sideType = 0;
    public PbStockSearchAdapter fastSearchAdapter;
    public PbStockSearchAdapter historyAdapter;
    public PbStockSearchAdapter groupContractsAdapter;
    /**
     * Shared with historyAdapter, so changes must be made to this list instance. The history click
     * handler treats the last entry as the clear-history row, not as a contract.
     */
    public ArrayList<PbStockSearchDataItem> historyItems;
    /**
     * Shared with fastSearchAdapter. showResults clears and refills it in place, then notifies the
     * adapter.
     */
    public ArrayList<PbStockSearchDataItem> fastSearchItems;
    // 键盘
    public PbNewStockZMKeyBoard letterKeyboard;
    public PbNewStockDigitKeyBoard digitKeyboard;
    public Context appContext;
    public PbNewSearchManager searchManager;
    public PopupWindow keyboardPopup;
    public CustomImageSpan deleteIconSpan;
    public ArrayList<String> tabTitles;
    public int[] tabTypes;
    public int currentViewType;
    /**
     * True on every tab except search-record. setResultVisibility uses it to hide the history list
     * and show the quick-pick frame.
     */
    public boolean quickMode = false;
    /**
     * True while a quick-pick label, rather than typed text, fills the search box. While it is
     * set, searchTextWatcher does not start a search, and the option selection panel can be shown.
     */
    public boolean searchActive = false;
    // 从交易界面进入
    public boolean forTrade = false;
    // 从条件单界面进入
    public boolean forYunTrade = false;
    public boolean forReturn = false;
    public boolean elderlyMode = false;
    public boolean elderlyStyleShown = false;
    public PbThemeChangeReceiver themeChangeReceiver;
    public View changeKeyboardView;

    /**
     * One listener serves the digit keyboard, the letter keyboard and the change-keyboard popup,
     * dispatching on the view id. Keys that add text append to the current box content. Keys that
     * switch input dismiss the current keyboard before opening the next, so at most one custom
     * keyboard is on screen.
     */
    public final View.OnClickListener keyboardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_digit_600:
                case R.id.btn_digit_601:
                case R.id.btn_digit_000:
                case R.id.btn_digit_002:
                case R.id.btn_digit_300:
                    TextView t = (TextView) v;
                    String str = t.getText().toString();
                    // Each text key rebuilds the whole string and calls setText. While the watcher
                    // is attached and searchActive is false, each call starts a new search. The
                    // empty branch and the append branch give the same text, because "" plus the
                    // key text is the key text.
                    if (searchEditText.getText().length() == 0) {
                        searchEditText.setText(str);
                    } else {
                        if (str != null) {
                            String strAdd = searchEditText.getText().toString() + str;
                            searchEditText.setText(strAdd);
                        }
                    }
                    break;
                case R.id.btn_digit_0:
                case R.id.btn_digit_1:
                case R.id.btn_digit_2:
                case R.id.btn_digit_3:
                case R.id.btn_digit_4:
                case R.id.btn_digit_5:
                case R.id.btn_digit_6:
                case R.id.btn_digit_7:
                case R.id.btn_digit_8:
                case R.id.btn_digit_9:
                    //数字键盘按钮的监听
                    TextView pb = (TextView) v;
                    String strId = pb.getText().toString();
                    if (searchEditText.getText().length() == 0) {
                        searchEditText.setText(strId);
                    } else {
                        if (strId != null) {
                            String strAdd = searchEditText.getText().toString() + strId;
                            searchEditText.setText(strAdd);
                        }
                    }
                    break;
                case R.id.btn_digit_del:
                    // 数字键盘的删除按钮的监听
                    if (searchEditText.getText().length() > 0) {
                        String strId1 = searchEditText.getText().toString();
                        String strRemove = strId1.substring(0, strId1.length() - 1);
                        searchEditText.setText(strRemove);
                    }
                    break;
                case R.id.btn_digit_confirm:
                    // 数字键盘隐藏
                    digitKeyboard.dismiss();
                    break;
                case R.id.btn_digit_ABC:
                    // 数字键盘切换到字母键盘
                    digitKeyboard.dismiss();
                    openLetterKeyboard();
                    break;
                case R.id.btn_zm_a:
                case R.id.btn_zm_b:
                case R.id.btn_zm_c:
                case R.id.btn_zm_d:
                case R.id.btn_zm_e:
                case R.id.btn_zm_f:
                case R.id.btn_zm_g:
                case R.id.btn_zm_h:
                case R.id.btn_zm_i:
                case R.id.btn_zm_j:
                case R.id.btn_zm_k:
                case R.id.btn_zm_l:
                case R.id.btn_zm_m:
                case R.id.btn_zm_n:
                case R.id.btn_zm_o:
                case R.id.btn_zm_p:
                case R.id.btn_zm_q:
                case R.id.btn_zm_r:
                case R.id.btn_zm_s:
                case R.id.btn_zm_t:
                case R.id.btn_zm_u:
                case R.id.btn_zm_v:
                case R.id.btn_zm_w:
                case R.id.btn_zm_x:
                case R.id.btn_zm_y:
                case R.id.btn_zm_z:
                    PbRoundTextView tt = (PbRoundTextView) v;
                    String strzm = tt.getText().toString();
                    if (searchEditText.getText().length() == 0) {
                        searchEditText.setText(strzm);
                    } else {
                        if (strzm != null) {
                            String strLetter = searchEditText.getText().toString() + strzm;
                            searchEditText.setText(strLetter);
                        }
                    }
                    break;
                case R.id.btn_sz_0:
                case R.id.btn_sz_1:
                case R.id.btn_sz_2:
                case R.id.btn_sz_3:
                case R.id.btn_sz_4:
                case R.id.btn_sz_5:
                case R.id.btn_sz_6:
                case R.id.btn_sz_7:
                case R.id.btn_sz_8:
                case R.id.btn_sz_9:
                    PbRoundTextView tsz = (PbRoundTextView) v;
                    String strsz = tsz.getText().toString();
                    if (searchEditText.getText().length() == 0) {
                        searchEditText.setText(strsz);
                    } else {
                        if (strsz != null) {
                            String strScAdd = searchEditText.getText().toString() + strsz;
                            searchEditText.setText(strScAdd);
                        }
                    }
                    break;
                // The dash and space keys append a literal "-" or " " in the same way as the
                // letter and digit keys, so they also trigger a search.
                case R.id.btn_sz_gan:
                    if (searchEditText.getText().length() == 0) {
                        searchEditText.setText("-");
                    } else {
                        String strgan = searchEditText.getText().toString() + "-";
                        searchEditText.setText(strgan);
                    }
                    break;
                case R.id.btn_zm_space:
                    if (searchEditText.getText().length() == 0) {
                        searchEditText.setText(" ");
                    } else {
                        String strSpace = searchEditText.getText().toString() + " ";
                        searchEditText.setText(strSpace);
                    }
                    break;
                case R.id.btn_zm_123:
                    // 字母键盘切换数字键盘
                    letterKeyboard.dismiss();
                    openDigitKeyboard();
                    break;
                case R.id.btn_zm_confirm:
                    // 字母键盘隐藏
                    letterKeyboard.dismiss();
                    break;
                case R.id.tv_digit_bt:
                    //切换到数字键盘的监听
                    if (letterKeyboard != null) {
                        letterKeyboard.dismiss();
                    }
                    hideSoftInputMethod(searchEditText);
                    openDigitKeyboard();
                    break;
                case R.id.tv_zm_bt:
                    //切换到字母键盘的监听
                    if (digitKeyboard != null) {
                        digitKeyboard.dismiss();
                    }
                    hideSoftInputMethod(searchEditText);
                    openLetterKeyboard();
                    break;
                case R.id.tv_Chinese_bt:
                    //切换系统中文键盘
                    if (digitKeyboard != null) {
                        digitKeyboard.dismiss();
                    }
                    if (letterKeyboard != null) {
                        letterKeyboard.dismiss();
                    }
                    showChangeKeyboardPopup(searchEditText);
                    break;
                case R.id.pb_next_setting:
                    // 关闭键盘
                    if (digitKeyboard != null) {
                        digitKeyboard.dismiss();
                    }
                    if (letterKeyboard != null) {
                        letterKeyboard.dismiss();
                    }
                    hideSoftInputMethod(searchEditText);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Turns each text change into a search while the box holds typed text. setSearchInputEnabled
     * attaches it and detaches it.
     */
    public TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Skipped while a quick-pick label is shown, so setting that label cannot start a text
            // search. The text is read from the field, which holds the same content as s.
            if (!searchActive) {
                String str = searchEditText.getText().toString();
                boolean isSearching = !str.isEmpty();
                // Example: typing "a" calls setResultVisibility(true), which hides the history and
                // tabs and shows the result area. Clearing the box to "" calls
                // setResultVisibility(false), and searchStock("") still runs; the result listener
                // then keeps the result area hidden, because the text is empty.
                setResultVisibility(isSearching);
                searchStock(str);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Moves the cursor to the end after every change, including the setText calls made by
            // the custom keyboard keys.
            searchEditText.setSelection(s.length());
        }
    };

    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.getData() == null) {
                return;
            }
            // Each message first goes through the base activity's preHandleMessage, and a false
            // result drops it.
            if (!preHandleMessage(msg)) {
                return;
            }
            switch (msg.what) {
                case 1000:
                    PbStartupDataQuery.getInstance().checkHQDataReturn(null);
                    break;
                // MSG_SHOW_SOFT_INPUT brings up the system input method. MSG_SHOW_LETTER_KEYBOARD
                // hides the system input method and opens the custom letter keyboard instead.
                case MSG_SHOW_SOFT_INPUT:
                    showSoftInputMethod(searchEditText);
                    break;
                case MSG_SHOW_LETTER_KEYBOARD:
                    hideSoftInputMethod(searchEditText);
                    openLetterKeyboard();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(getContentViewId());
        // Pans the window instead of resizing it when the system input method appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        appContext = this;
        initData();
        initView();
        setupListViews();
        initTabSelection();
        initViewColors();
        registerThemeReceiver();
    }

    private void initData() {
        // Page id handed to the base activity. It is replaced below when the screen is opened from
        // either trade entry point.
        mPagerId = 801003;
        searchManager = PbNewSearchManager.getInstance();
        // Starts loading the search list in the background. Typed searches go through the same
        // manager instance.
        searchManager.initSearchListAsync();
        fastSearchItems = new ArrayList<>();
        // Sends the base activity's messages to this screen's handler.
        mBaseHandler = handler;

        if (getIntent() != null) {
            Intent intent = getIntent();
            if (intent.hasExtra(IS_SEARCH_FROM_TRADE)) {
                forTrade = intent.getBooleanExtra(IS_SEARCH_FROM_TRADE, false);
                PbLog.d(LOG_TAG, "initData. is for trade:" + forTrade);
            }
            if (intent.hasExtra(IS_SEARCH_FROM_YUN_TRADE)) {
                forYunTrade = intent.getBooleanExtra(IS_SEARCH_FROM_YUN_TRADE, false);
                PbLog.d(LOG_TAG, "initData. is for yun trade:" + forYunTrade);
            }
            if (intent.hasExtra(IS_SEARCH_FOR_RETURN)) {
                forReturn = intent.getBooleanExtra(IS_SEARCH_FOR_RETURN, false);
                PbLog.d(LOG_TAG, "initData. is search for return:" + forReturn);
            }
        }

        // History is loaded from a file and then, in either trade mode, reduced to tradable
        // entries with a trailing null row (see filterResultsForTrade).
        historyItems = PbSearchHistoryTool.initHistorySearchResultFromFile();
        historyItems = filterResultsForTrade(historyItems);

        if (forTrade || forYunTrade) {
            mPagerId = 801004;
        }
        // The tab set depends only on forTrade. A screen opened only for conditional orders gets
        // the same three tabs as normal search. Tab 0's type becomes the starting currentViewType.
        tabTypes = initViewTypes(forTrade);
        currentViewType = tabTypes[0];
    }

    /**
     * Fills tabTitles and returns the view types in the same order, so tab position i has title
     * tabTitles[i] and type result[i]. Example with forTrade: position 3 is "搜索记录" and maps to
     * TYPE_SEARCH. Without it, position 0 is "搜索记录".
     */
    public int[] initViewTypes(boolean forTrade) {
        tabTitles = new ArrayList<>();
        if (forTrade) {
            tabTitles.add("自选");
            tabTitles.add("持仓");
            tabTitles.add("主力");
            tabTitles.add("搜索记录");
            tabTitles.add("期货");
            tabTitles.add("期权");
            return new int[]{TYPE_SELF, TYPE_POSITION, TYPE_MAIN_FORCE, TYPE_SEARCH, TYPE_FUTURES, TYPE_OPTIONS};
        }
        tabTitles.add("搜索记录");
        tabTitles.add("期货");
        tabTitles.add("期权");
        return new int[]{TYPE_SEARCH, TYPE_FUTURES, TYPE_OPTIONS};
    }

    private void initView() {

        rootView = findViewById(R.id.llayout_fastsearch);

        // The cancel view leaves the screen through exitSearch. In forTrade mode the caller then
        // receives RESULT_CANCELED.
        cancelView = findViewById(R.id.pb_hq_search_tv_cancel);
        cancelView.setVisibility(View.VISIBLE);
        cancelView.setOnClickListener(this);

        deleteImageView = (ImageView) findViewById(R.id.img_public_search_edittext_delete);
        deleteImageView.setOnClickListener(this);

        searchEditText = (EditText) findViewById(R.id.edit_public_head_middle);
        searchEditText.setVisibility(View.VISIBLE);
        // On finger-up, the input type is set to TYPE_NULL so the system keyboard does not open.
        // The method then opens the custom letter keyboard. It returns false, so the EditText
        // still handles the touch itself.
        searchEditText.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                searchEditText.setInputType(InputType.TYPE_NULL);
                hideSoftInputMethod(searchEditText);
                openLetterKeyboard();
            }
            return false;
        });
        searchEditText.setHintTextColor(PbThemeManager.getInstance().getColorById("c_21_11"));
        clickAreaForDelete = findViewById(R.id.click_area_for_delete);
        clickAreaForDelete.setOnClickListener(v -> {
            clearSearchText();
        });
        searchEditText.addTextChangedListener(searchTextWatcher);

        // Called with each typed-search result list. The box is checked again, so results for text
        // that has since been cleared are not shown. In trade modes untradable contracts are
        // removed before display.
        searchManager.setOnResultListener(list -> {
            trackSearchEvent(true);
            String text = searchEditText.getText().toString();
            if (!text.isEmpty()) {
                showResults(filterTradableResults(list));
            } else {
                setResultVisibility(false);
            }
        });

        searchFrameLayout = (FrameLayout) findViewById(R.id.search_framelayout);
        setupTabLayout();

        // All three indexes start at the first entry. The lists they index are created empty here
        // and filled when a tab is selected.
        categoryIndex = 0;
        varietyIndex = 0;
        dateIndex = 0;
        markets = new ArrayList<>();
        categoryListView = (ListView) findViewById(R.id.lv_category);
        categoryAdapter = new PbCategoryListAdapter(appContext, markets);
        categoryListView.setAdapter(categoryAdapter);
        // Only the category index changes here. selectCategory reloads the variety grid for the
        // new category.
        categoryListView.setOnItemClickListener((parent, view, position, id) -> {
            selectCategory(position);
        });
        categoryListView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_3"));

        marketMenus = new ArrayList<>();
        optionBdGroups = new ArrayList<>();
        codeInfos = new ArrayList<>();
        varietyGridView = (GridView) findViewById(R.id.gv_variety);
        varietyAdapter = new PbVarietyGridAdapter(appContext, new ArrayList<String>());
        varietyGridView.setAdapter(varietyAdapter);
        // searchActive is set before handleVarietyClick, so the label that handler writes into the
        // search box does not trigger a text search.
        varietyGridView.setOnItemClickListener((parent, view, position, id) -> {
            varietyIndex = position;
            searchActive = true;
            handleVarietyClick(position);
        });

        bindQiquanViews();

        categoryLayout = (LinearLayout) findViewById(R.id.search_category_lv);
        groupLayout = (LinearLayout) findViewById(R.id.search_group_lv);
        groupEmptyLayout = (LinearLayout) findViewById(R.id.group_position_empty);
    }

    /**
     * In futures mode, loads the contracts of the chosen menu and shows them right away. Arbitrage
     * menus come from the quote manager, and other menus are built from their rules. In options
     * mode, it loads the expiry dates of the chosen underlying, builds the date tabs, and selects
     * the first date, which fills the result list. Either way the search box then shows a label
     * and becomes read-only. Positions outside the current list are ignored.
     */
    private void handleVarietyClick(int position) {
        if (currentViewType == TYPE_FUTURES) {
            if (position >= 0 && position < marketMenus.size()) {
                PbCUserMarketMenu menu = marketMenus.get(position);
                ArrayList<PbNameTableItem> nameTableArray;
                if (menu instanceof PbTaoLiMarketMenu) {
                    nameTableArray = PbHQDataManager.getInstance().loadTaoLiVarieties((PbTaoLiMarketMenu) menu);
                } else {
                    nameTableArray = getMenuStocks(menu);
                }
                trackSearchEvent(false);
                ArrayList<PbStockSearchDataItem> stockItems = toStockItems(nameTableArray);
                showResults(stockItems);
                String name = getVarietyName(position);
                setSearchText(name);
            }
        } else if (currentViewType == TYPE_OPTIONS) {
            if (position >= 0 && position < optionBdGroups.size()) {
                PbOptionBDGroupDetail detail = optionBdGroups.get(position);
                loadOptionDates(detail);
                setupTabs(dateStrings);
                selectGroupDate(0);
                String name = buildVarietyLabel(position);
                setSearchText(name);
            }
        }
    }

    /**
     * Reports an analytics event. Passing true records a typed-search event (sent from the result
     * listener). Passing false records a click event (sent from the quick-pick paths).
     */
    private void trackSearchEvent(boolean isSelectFromList) {
        if (isSelectFromList) {
            PbBaiduMonitor.onEvent(PbStockSearchActivity.this,
                    R.string.statis_id_search_input, R.string.statis_label_search_input);
        } else {
            PbBaiduMonitor.onEvent(PbStockSearchActivity.this,
                    R.string.statis_id_search_click, R.string.statis_label_search_click);
        }
    }

    /**
     * Builds the position list from the current trade data's holdings under "data". Each row's
     * fields "63" and "54" are passed as code and market to getHQCodeInfoFromTrade. With no trade
     * data, no holdings map or no data array, the result is empty.
     */
    private ArrayList<PbCodeInfo> getHoldStockCodes() {
        ArrayList<PbCodeInfo> codes = new ArrayList<>();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            HashMap map = tradeData.GetHoldStock();
            if (map != null) {
                JSONArray array = (JSONArray) map.get("data");
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object = (JSONObject) array.get(i);
                        String tradeCode = object.getAsString("63");
                        String tradeMarket = object.getAsString("54");
                        // Rows missing either field are skipped rather than failing the whole
                        // list.
                        if (TextUtils.isEmpty(tradeCode) || TextUtils.isEmpty(tradeMarket)) {
                            continue;
                        }
                        PbCodeInfo codeInfo = tradeData.getHQCodeInfoFromTrade(tradeMarket, tradeCode);
                        // Rows that map to no quote contract are skipped. Rows equal to one
                        // already collected are skipped too, so two holding rows for one contract
                        // give one entry.
                        if (codeInfo == null || codes.contains(codeInfo)) {
                            continue;
                        }
                        codes.add(codeInfo);
                    }
                }
            }
        }
        return codes;
    }

    /**
     * Returns the grid cell text at this position. The grid adapter returns null when it has no
     * items.
     */
    private String getVarietyName(int position) {
        return varietyAdapter.getItem(position);
    }

    /**
     * Reloads the category column for the futures or options tab. Any other view type leaves
     * markets unchanged.
     */
    private void refreshCategoryData() {
        if (currentViewType == TYPE_FUTURES) {
            loadFuturesMarkets();
        } else if (currentViewType == TYPE_OPTIONS) {
            loadOptionMarkets();
        }
    }

    /**
     * Joins variety name, expiry label and side. Example: variety "X", dateStrings ["D1", "D2"],
     * dateIndex 1 and sideType 1 give "X-D2-认沽". When dateIndex is outside dateStrings, the middle
     * part is empty, giving "X--认沽".
     */
    private String buildVarietyLabel(int position) {
        String date = dateIndex >= 0 && dateIndex < dateStrings.size() ? dateStrings.get(dateIndex) : "";
        return getVarietyName(position) + "-" + date + "-" + (sideType == 0 ? "认购" : "认沽");
    }

    /**
     * Shows a result list in the fast-search list. Returns at once if the activity is finishing.
     * The updates run through runOnUiThread, so callers on any thread can use this. A null or
     * empty list leaves the list empty but still visible.
     */
    private void showResults(ArrayList<PbStockSearchDataItem> results) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(() -> {
            setResultVisibility(true);
            // The elder-mode header is removed before each refresh and added again only when
            // searchManager.isElderly() is true. The list therefore never carries a stale header,
            // and the click handler's offset of one stays correct.
            if (elderlyView != null) {
                fastSearchListView.removeHeaderView(elderlyView);
            }
            elderlyMode = searchManager.isElderly();
            if (elderlyMode && fastSearchListView.getHeaderViewsCount() == 0) {
                createElderlyView();
                if (fastSearchListView != null) {
                    fastSearchListView.addHeaderView(elderlyView);
                }
            }
            // The list is refilled in place because fastSearchAdapter holds this same instance.
            fastSearchItems.clear();
            if (results != null && results.size() > 0) {
                fastSearchItems.addAll(results);
            }
            fastSearchAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Reloads all self-selected groups into the group column. The adapter is created once with the
     * first list. Later loads reach it through setGroups in selectSelfGroup. The item click
     * listener is set again on every call.
     */
    private void loadSelfGroups() {
        if (selfGroups == null) {
            selfGroups = new ArrayList<>();
        }
        selfGroups.clear();
        selfGroups = PbNewSelfDataManager.getInstance().getAllSelfGroupData();
        if (selfGroupListView == null) {
            selfGroupListView = (ListView) findViewById(R.id.self_groups);
        }
        if (selfGroupAdapter == null) {
            selfGroupAdapter = new PbSelfGroupListAdapter(this, selfGroups);
        }
        selfGroupListView.setAdapter(selfGroupAdapter);
        selfGroupListView.setOnItemClickListener((parent, view, position, id) -> {
            selectSelfGroup(position);
        });
        selfGroupListView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_3"));
    }

    /**
     * Converts code infos to result items through the quote name table. Entries that are null,
     * have no contract id, have no name-table match, or fail isSearchable are dropped. A null or
     * empty input gives an empty list.
     */
    private ArrayList<PbStockSearchDataItem> toSearchDataItems(ArrayList<PbCodeInfo> codes) {
        ArrayList<PbStockSearchDataItem> results = new ArrayList<>();
        if (codes != null && !codes.isEmpty()) {
            for (PbCodeInfo code : codes) {
                if (code == null || TextUtils.isEmpty(code.ContractID)) {
                    continue;
                }
                PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(code.MarketID, code.ContractID);
                if (nameTableItem == null || TextUtils.isEmpty(nameTableItem.ContractID)) {
                    continue;
                }
                if (isSearchable(nameTableItem.MarketID, nameTableItem.ContractID)) {
                    results.add(new PbStockSearchDataItem(nameTableItem));
                }
            }
        }
        return results;
    }

    /**
     * Collects the main-contract name-table rows. The configured market list and code list are
     * read as parallel lists, so market i goes with code i. Markets whose id is 0 or less are
     * skipped.
     */
    private ArrayList<PbNameTableItem> getZlhyNameTableItems() {
        ArrayList<PbNameTableItem> items = new ArrayList<>();
        ArrayList<Short> marketList = PbFuturesConfigBean.getInstance().getZLHYMarketList();
        ArrayList<String> codeList = PbFuturesConfigBean.getInstance().getZLHYCodeList();
        if (marketList != null && marketList.size() > 0) {
            for (int i = 0; i < marketList.size(); i++) {
                short marketId = marketList.get(i);
                if (marketId > 0) {
                    ArrayList<PbNameTableItem> tableItemArrayList = PbHQDataManager.getInstance().getNameTableArrayByCode(marketId, codeList.get(i));
                    if (tableItemArrayList != null && tableItemArrayList.size() > 0) {
                        for (PbNameTableItem nameTableItem : tableItemArrayList) {
                            items.add(nameTableItem);
                        }
                    }
                }
            }
        }
        return items;
    }

    /**
     * Filters history for either trade mode, keeping only non-null items that pass isSearchable.
     * Outside trade modes the list is returned unchanged.
     */
    private ArrayList<PbStockSearchDataItem> filterResultsForTrade(ArrayList<PbStockSearchDataItem> items) {
        if (isTradeMode()) {
            ArrayList<PbStockSearchDataItem> tradableItems = new ArrayList<>();
            if (items != null && items.size() > 0) {
                for (PbStockSearchDataItem item : items) {
                    if (item == null) {
                        continue;
                    }
                    if (isSearchable(item.market, item.code)) {
                        tradableItems.add(item);
                    }
                }
            }
            // A null is always appended, even to an empty list. The history click handler treats
            // the last entry as the clear-history row, so this null fills that slot.
            tradableItems.add(null);
            return tradableItems;
        } else {
            return items;
        }
    }

    /**
     * Does the same filtering as filterResultsForTrade but with no trailing row, because this list
     * feeds typed-search results, where every row is a contract.
     */
    private ArrayList<PbStockSearchDataItem> filterTradableResults(ArrayList<PbStockSearchDataItem> items) {
        if (isTradeMode()) {
            ArrayList<PbStockSearchDataItem> tradableItems = new ArrayList<>();
            if (items != null && items.size() > 0) {
                for (PbStockSearchDataItem item : items) {
                    if (item == null) {
                        continue;
                    }
                    if (isSearchable(item.market, item.code)) {
                        tradableItems.add(item);
                    }
                }
            }
            return tradableItems;
        } else {
            return items;
        }
    }

    /**
     * Rebuilds codeInfos and dateStrings as parallel lists, one entry per expiry of the given
     * underlying, using the first m_date_code_amount entries of m_optionDateItems. Each code info
     * takes the underlying's market, the expiry entry's code and the underlying's name. A null
     * detail leaves both lists empty.
     */
    private void loadOptionDates(PbOptionBDGroupDetail detail) {
        codeInfos.clear();
        if (dateStrings == null) {
            dateStrings = new ArrayList<>();
        }
        dateStrings.clear();
        if (detail != null) {
            int amount = detail.m_date_code_amount;
            for (int i = 0; i < amount; i++) {
                PbCodeInfo codeInfo = new PbCodeInfo();
                codeInfo.MarketID = (short) detail.m_item.marketId;
                codeInfo.ContractID = detail.m_optionDateItems.get(i).pbCode;
                codeInfo.ContractName = detail.m_item.optionBDName;
                codeInfos.add(codeInfo);
                String date = PbSTD.IntToString(detail.m_optionDateItems.get(i).Date);
                dateStrings.add(date);
            }
        }
    }

    /**
     * Keeps menu order, so grid cell i shows marketMenus entry i and handleVarietyClick can index
     * marketMenus by grid position.
     */
    private ArrayList<String> extractMenuTitles(ArrayList<PbCUserMarketMenu> menus) {
        ArrayList<String> varieties = new ArrayList<>();
        for (PbCUserMarketMenu menu : menus) {
            varieties.add(menu.mTitle);
        }
        return varieties;
    }

    private ArrayList<String> extractOptionNames(ArrayList<PbOptionBDGroupDetail> details) {
        ArrayList<String> names = new ArrayList<>();
        for (PbOptionBDGroupDetail detail : details) {
            // Groups without a name get an empty cell, so grid positions match optionBdGroups.
            String name = getOptionName(detail);
            names.add(TextUtils.isEmpty(name) ? "" : name);
        }
        return names;
    }

    /**
     * Returns "" when the group or its item is null, so extractOptionNames always adds a string.
     */
    private String getOptionName(PbOptionBDGroupDetail detail) {
        if (detail != null && detail.m_item != null) {
            return detail.m_item.optionBDName;
        } else {
            return "";
        }
    }

    /**
     * Wraps name-table rows as result items. Rows that are null, have no contract id, or fail
     * isSearchable are dropped, and a null or empty input gives an empty list.
     */
    private ArrayList<PbStockSearchDataItem> toStockItems(ArrayList<PbNameTableItem> items) {
        ArrayList<PbStockSearchDataItem> results = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            for (PbNameTableItem item : items) {
                if (item == null || TextUtils.isEmpty(item.ContractID)) {
                    continue;
                }
                if (isSearchable(item.MarketID, item.ContractID)) {
                    results.add(new PbStockSearchDataItem(item));
                }
            }
        }
        return results;
    }

    /**
     * Looks up the option selection panel: the date tab strip and the two side buttons. It also
     * styles the tab strip with a plain background, no underline and a brand-coloured border.
     */
    private void bindQiquanViews() {
        qiquanSelectionLayout = (RelativeLayout) findViewById(R.id.qiquan_selection_rl);
        searchResultLayout = (LinearLayout) findViewById(R.id.search_result_ll);
        rengouTextView = (TextView) findViewById(R.id.qiquan_selection_rengou_tv);
        renguTextView = (TextView) findViewById(R.id.qiquan_selection_rengu_tv);
        qiquanTabLayout = (PbTabLayout) findViewById(R.id.qiquan_selection_tabs);
        qiquanTabLayout.setShowUnderLine(false);
        qiquanTabLayout.setBgColor("c_22_2", "c_22_2");
        qiquanTabLayout.setBorderColor("c_brand_1", 2);
    }

    /**
     * Builds the read-only label shown in the search box for a quick pick. The text is two spaces.
     * A PbIconTextSpan covers the first character and draws the given name with the delete
     * drawable in theme colours. A null name is drawn as "".
     */
    private SpannableString buildHintSpan(String name) {
        if (name == null) {
            name = "";
        }
        SpannableString spannableString = new SpannableString("  ");
        String searchIcon = " ";
        PbIconTextSpan deleteSpan = new PbIconTextSpan(this, PbThemeManager.getInstance().getColorById("c_22_17"), PbThemeManager.getInstance().getColorById("c_21_9"), name, R.drawable.pb_search_new_delete);
        spannableString.setSpan(deleteSpan, 0, searchIcon.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Builds one date tab per expiry label. A tab tap selects that expiry, which reloads the
     * option list, and refreshes the label. The side buttons change sideType, reload the list,
     * recolour themselves and refresh the label. At the end the side is reset to 认购 for each new
     * variety.
     */
    private void setupTabs(ArrayList<String> dates) {
        qiquanTabLayout.addTabLayout(dates, R.layout.pb_search_group_tab_item, (tab, position) -> {
            selectGroupDate(position);
            String name = buildVarietyLabel(varietyIndex);
            setSearchText(name);
        });
        rengouTextView.setOnClickListener(v -> {
            setSideType(true);
            updateTabColors(sideType == 0);
            String name = buildVarietyLabel(varietyIndex);
            setSearchText(name);
        });
        renguTextView.setOnClickListener(v -> {
            setSideType(false);
            updateTabColors(sideType == 0);
            String name = buildVarietyLabel(varietyIndex);
            setSearchText(name);
        });
        sideType = 0;
        updateTabColors(true);
    }

    /**
     * Colours the selected side button in the brand colour and the other in normal text colour.
     * Passing true marks the 认购 button as selected.
     */
    private void updateTabColors(boolean isFirst) {
        if (rengouTextView != null && renguTextView != null) {
            if (isFirst) {
                rengouTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_brand_1"));
                renguTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
            } else {
                rengouTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
                renguTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_brand_1"));
            }
        }
    }

    /**
     * Listens for the theme-change broadcast through the local broadcast manager. onDestroy
     * unregisters the same receiver.
     */
    private void registerThemeReceiver() {
        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(themeChangeReceiver, filter);
    }

    /**
     * Empties history down to one blank item. That item is the last entry, so it becomes the row
     * the click handler treats as clear-history. The stored history file is cleared as well.
     */
    private void clearSearchHistory() {
        PbStockSearchDataItem item = new PbStockSearchDataItem();
        item.market = 0;
        item.code = "";
        item.name = "";
        ArrayList<PbStockSearchDataItem> items = historyItems;
        items.clear();
        items.add(item);
        historyAdapter.notifyDataSetChanged();
        PbSearchHistoryTool.clearHistorySearchResultFromFile();
    }

    /**
     * Starts a search whose results come back through the listener set in initView. An interrupted
     * search is only logged, and no results are delivered.
     */
    private void searchStock(String searchText) {
        try {
            searchManager.getSearchResultWithCallBack(searchText);
            PbLog.d(LOG_TAG, " do search. searchText:" + searchText);
        } catch (InterruptedException e) {
            PbLog.d(LOG_TAG, " do search. InterruptedException:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Stores the chosen expiry index and reloads the option list for it and the current side.
     */
    private void selectGroupDate(int position) {
        dateIndex = position;
        refreshOptionList();
    }

    /**
     * Fetches the options for the selected expiry and side and shows them. The expiry label is
     * turned into an integer date, except for the futures-option category, where 0 is passed. When
     * dateIndex is out of range, an empty list is shown.
     */
    private void refreshOptionList() {
        ArrayList<PbCodeInfo> codes = new ArrayList<>();
        boolean isSelectFuturesMarket = isFuturesMarketSelected();
        if (dateIndex >= 0 && dateIndex < codeInfos.size()) {
            PbCodeInfo codeInfo = codeInfos.get(dateIndex);
            int date = PbSTD.StringToInt(dateStrings.get(dateIndex));
            if (isSelectFuturesMarket) {
                date = 0;
            }
            ArrayList<PbCodeInfo> optionCodes = PbHQDataManager.getInstance().getOptionList(codeInfo.ContractID, codeInfo.MarketID, date, sideType);
            if (optionCodes != null) {
                codes.addAll(optionCodes);
            }
        }
        trackSearchEvent(false);
        showResults(toSearchDataItems(codes));
    }

    /**
     * True only when the selected category's id equals MARKET_ID_FUTURES. A categoryIndex past the
     * end of markets gives false.
     */
    private boolean isFuturesMarketSelected() {
        boolean result = false;
        if (markets != null && categoryIndex < markets.size()) {
            PbCUserMarket market = markets.get(categoryIndex);
            if (market != null && market.mIds != null && market.mIds.equals(MARKET_ID_FUTURES)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Shows the keyboard switch bar at the bottom together with the system input method. Nothing
     * is done if the activity is finishing or the EditText is not attached to a window. The popup
     * is inflated again on every call. INPUT_METHOD_NEEDED lets it sit alongside the input method.
     * The finishing check is repeated just before the popup is shown.
     */
    private void showChangeKeyboardPopup(EditText editText) {
        if (isFinishing()) {
            return;
        }
        if (editText == null || !editText.isAttachedToWindow()) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        changeKeyboardView = inflater.inflate(R.layout.pb_change_keyboard, null);
        keyboardPopup = new PopupWindow(changeKeyboardView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        keyboardPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        keyboardPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 切换到数字键盘
        PbTextView btnDigit = (PbTextView) changeKeyboardView.findViewById(R.id.tv_digit_bt);
        btnDigit.setOnClickListener(keyboardClickListener);
        // 切换到字母键盘
        PbTextView btnZm = (PbTextView) changeKeyboardView.findViewById(R.id.tv_zm_bt);
        btnZm.setOnClickListener(keyboardClickListener);
        // 关闭键盘
        ImageView btnNext = (ImageView) changeKeyboardView.findViewById(R.id.pb_next_setting);
        btnNext.setOnClickListener(keyboardClickListener);
        applyKeyboardTheme();
        if (isFinishing()) {
            return;
        }
        // 在底部显示
        keyboardPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        showSoftInputMethod(editText);
        // The editor action only hides the input method and returns false, so the EditText's own
        // handling still runs.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideSoftInputMethod(editText);
                return false;
            }
        });
        // Closing the system input method in any way also dismisses the switch bar, so the bar is
        // never left on screen alone.
        new PbSoftKeyboardStateHelper(rootView).addSoftKeyboardStateListener(new PbSoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            }

            @Override
            public void onSoftKeyboardClosed() {
                if (keyboardPopup != null && keyboardPopup.isShowing()) {
                    keyboardPopup.dismiss();
                }
            }
        });

    }

    /**
     * Applies theme colours to the switch bar. The 中文 button gets the brand colour to mark the
     * system keyboard as the active choice. Nothing happens if the popup has never been inflated.
     */
    private void applyKeyboardTheme() {
        if (changeKeyboardView != null) {
            PbRelativeLayout rlChangeKeyboard = (PbRelativeLayout) changeKeyboardView.findViewById(R.id.pb_qh_keyboard_change);
            rlChangeKeyboard.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_26_7"));
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(changeKeyboardView, R.id.tv_digit_bt, "c_21_1");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(changeKeyboardView, R.id.tv_zm_bt, "c_21_1");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(changeKeyboardView, R.id.tv_Chinese_bt, "c_brand_1");
        }
    }

    /**
     * Inflates a new elder-mode header each time and replaces elderlyView. Any list still holding
     * the previous header keeps its own instance.
     */
    private void createElderlyView() {
        layoutInflater = LayoutInflater.from(appContext);
        elderlyView = layoutInflater.inflate(R.layout.pb_for_the_elderly, null);
        applyElderlyTheme();
    }

    /**
     * Colours the elder-mode header and picks the icon background for the black or the light
     * theme. Nothing happens while no header exists.
     */
    private void applyElderlyTheme() {
        if (elderlyView != null) {
            PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(elderlyView, R.id.rl_elderly, "c_4_15");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(elderlyView, R.id.tv_elderly_name, "c_1_6");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(elderlyView, R.id.tv_info, "c_1_7");
            PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(elderlyView, R.id.v_line_bottom, "c_4_14");
            PbImageView icon = (PbImageView) elderlyView.findViewById(R.id.iv_elderly_icon);
            if (PbThemeManager.getInstance().isBlackTheme()) {
                icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.pb_elderly_view_round_bg_theme2));
            } else {
                icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.pb_elderly_view_round_bg_theme1));
            }
        }
    }

    /**
     * Creates the fast-search and history lists once. Each adapter wraps the activity's own list
     * (fastSearchItems, historyItems), so in-place changes to those lists show after
     * notifyDataSetChanged. Ends with the non-search layout.
     */
    private void setupListViews() {
        if (fastSearchListView == null) {
            fastSearchListView = (ListView) findViewById(R.id.fast_search_lv);
            fastSearchAdapter = new PbStockSearchAdapter(this, fastSearchItems, false);
            fastSearchListView.setAdapter(fastSearchAdapter);
            fastSearchListView.setOnItemClickListener((parent, view, position, id) -> {
                // With the elder-mode header at position 0, tapping the header also adds a header
                // to the history list and saves that choice, then opens the elder-mode page. Any
                // other row is offset by one; position 3 is item 2. Tapped items go into history
                // before they are opened.
                if (elderlyMode && fastSearchListView.getHeaderViewsCount() == 1) {
                    if (position == 0) {
                        if (historyListView != null && historyListView.getHeaderViewsCount() == 0) {
                            createElderlyView();
                            historyListView.addHeaderView(elderlyView);
                            elderlyStyleShown = true;
                            PbPreferenceEngine.getInstance().saveBoolean("pb_name_elderly_style", "pb_key_show_elderly_style", elderlyStyleShown);
                        }
                        Intent lintent = new Intent(appContext, PbOpenToTheElderlyActivity.class);
                        appContext.startActivity(lintent);
                    } else {
                        PbStockSearchDataItem item = fastSearchAdapter.getItem(position - 1);
                        addToHistory(item);
                        openStockItem(item);
                    }
                } else {
                    PbStockSearchDataItem item = fastSearchAdapter.getItem(position);
                    addToHistory(item);
                    openStockItem(item);
                }
            });
        }

        if (historyListView == null) {
            historyListView = (ListView) findViewById(R.id.lv_fast_search_history);
            historyAdapter = new PbStockSearchAdapter(this, historyItems, true);
            // The saved preference decides whether the history list starts with an elder-mode
            // header. The header is added before setAdapter.
            elderlyStyleShown = PbPreferenceEngine.getInstance().getBoolean("pb_name_elderly_style", "pb_key_show_elderly_style", false);
            if (elderlyStyleShown) {
                createElderlyView();
                historyListView.addHeaderView(elderlyView);
            }
            historyListView.setAdapter(historyAdapter);
            historyListView.setOnItemClickListener((parent, view, position, id) -> {
                // With a header, positions are shifted by one. Example with 3 history entries:
                // position 0 opens the elder-mode page, position 3 equals historyItems.size() and
                // asks to clear history, and position 2 opens historyItems[1]. Without a header,
                // position 2 (size minus 1) asks to clear.
                if (historyListView.getHeaderViewsCount() == 1) {
                    if (position == 0) {
                        Intent intent = new Intent(appContext, PbOpenToTheElderlyActivity.class);
                        appContext.startActivity(intent);
                    } else if (position == historyItems.size()) {
                        confirmClearHistory();
                    } else {
                        openStockItem(historyItems.get(position - 1));
                    }
                } else {
                    if (position == historyItems.size() - 1) {
                        confirmClearHistory();
                    } else {
                        openStockItem(historyItems.get(position));
                    }
                }
            });
        }

        historyTitleView = (TextView) findViewById(R.id.tv_history);
        setResultVisibility(false);
    }

    private void confirmClearHistory() {
        // Asks before clearing history. Confirming removes the history list's elder-mode header,
        // saves that choice as false and then clears the history entries. The negative button only
        // closes the dialog.
        new PbAlertDialog(appContext).builder()
                .setMsg(appContext.getResources().getString(R.string.IDS_QingChuSouSuoJiLu))
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(appContext.getResources().getString(R.string.IDS_QueRenQingChu), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (elderlyView != null && historyListView.getHeaderViewsCount() == 1) {
                            historyListView.removeHeaderView(elderlyView);
                            elderlyStyleShown = false;
                            PbPreferenceEngine.getInstance().saveBoolean("pb_name_elderly_style", "pb_key_show_elderly_style", elderlyStyleShown);
                        }
                        if (historyItems == null) {
                            return;
                        }
                        clearSearchHistory();
                    }
                })
                .setNegativeButton(appContext.getResources().getString(R.string.IDS_QuXiao), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    /**
     * Builds one tab per tabTitles entry. A tab's position is passed to selectTab, which maps it
     * through tabTypes.
     */
    private void setupTabLayout() {
        searchTabLayout = (PbTabLayout) findViewById(R.id.pb_search_tablayout);
        searchTabLayout.addTabLayout(tabTitles, R.layout.pb_normal_fragment_group_tab_item, (tab, position) -> {
            PbLog.d(LOG_TAG, " tab is selected:" + tab.getText());
            selectTab(position);
        });
    }

    /**
     * Refills markets with the configured futures markets. Markets with an empty id, and the ids
     * 602, 810 and 812, are skipped. marketMenus is also emptied, so the grid stays empty until
     * selectCategory reloads it.
     */
    private void loadFuturesMarkets() {
        if (markets == null) {
            markets = new ArrayList<>();
        }
        markets.clear();
        if (marketMenus == null) {
            marketMenus = new ArrayList<>();
        }
        marketMenus.clear();
        ArrayList<PbCUserMarket> futuresMarkets = PbFuturesConfigBean.getInstance().getSettingList();
        for (int i = 0; i < futuresMarkets.size(); i++) {
            String marketId = futuresMarkets.get(i).mIds;
            if (!TextUtils.isEmpty(marketId)) {
                if (marketId.equals("602") || marketId.equals("810") || marketId.equals("812")) {
                    continue;
                }
                if (forYunTrade) {// 条件单界面不显示KQ和KP市场
                    PbCUserMarket item = futuresMarkets.get(i);
                    if (item.isKQMarket() || item.isKPMarket()) {
                        continue;
                    }
                }
                markets.add(futuresMarkets.get(i));
            }
        }
    }

    /**
     * Builds the option categories from the supported login types. Each type "8" entry adds 期货期权
     * and 股指期权 when their config market lists are not empty. Each type "6" entry adds 股票期权, except
     * in forTrade mode. optionBdGroups is also emptied until a category is selected.
     */
    private void loadOptionMarkets() {
        if (markets == null) {
            markets = new ArrayList<>();
        }
        markets.clear();
        if (optionBdGroups == null) {
            optionBdGroups = new ArrayList<>();
        }
        optionBdGroups.clear();
        ArrayList<PbLogintMarkets> logintMarkets = PbGlobalData.getInstance().getSupportLoginType();
        for (int index = 0; index < logintMarkets.size(); index++) {
            // This local variable shadows the field, so the field is reached through this.markets
            // inside the loop.
            PbLogintMarkets markets = logintMarkets.get(index);
            if (markets.getSupportHQType().equalsIgnoreCase("8")) {
                //期货期权
                ArrayList<String> futuresList = PbFuturesOptionConfigBean.getInstance().getMarketList();
                if (futuresList != null && futuresList.size() > 0) {
                    this.markets.add(new PbCUserMarket("期货期权", MARKET_ID_FUTURES));
                }
                ArrayList<String> indexList = PbIndexOptionConfigBean.getInstance().getMarketList();
                if (indexList != null && indexList.size() > 0) {

                    this.markets.add(new PbCUserMarket("股指期权", MARKET_ID_INDEX_OPTION));
                }
            } else if (markets.getSupportHQType().equalsIgnoreCase("6") && !forTrade) {
                // 交易时不显示个股期权
                //个股期权
                this.markets.add(new PbCUserMarket("股票期权", MARKET_ID_STOCK_OPTION));
            }
        }
    }

    /**
     * Refills optionBdGroups with the underlyings of the category at this index. The category id
     * chooses which list the quote manager returns. An unknown id or an index past the end leaves
     * the list empty.
     */
    private void loadOptionBdGroups(int index) {
        if (optionBdGroups == null) {
            optionBdGroups = new ArrayList<>();
        }
        optionBdGroups.clear();
        if (markets != null && index < markets.size()) {
            PbCUserMarket market = markets.get(index);
            if (market != null) {
                if (market.mIds != null && market.mIds.equals(MARKET_ID_STOCK_OPTION)) {
                    ArrayList<PbOptionBDGroupDetail> stock_list = PbHQDataManager.getInstance().getBiaoDiList(1);
                    optionBdGroups.addAll(stock_list);
                } else if (market.mIds != null && market.mIds.equals(MARKET_ID_FUTURES)) {
                    ArrayList<PbOptionBDGroupDetail> futures_list = PbHQDataManager.getInstance().getBiaoDiList(2);
                    optionBdGroups.addAll(futures_list);
                } else if (market.mIds != null && market.mIds.equals(MARKET_ID_INDEX_OPTION)) {
                    ArrayList<PbOptionBDGroupDetail> index_list = PbHQDataManager.getInstance().getBiaoDiList(4);
                    optionBdGroups.addAll(index_list);
                }
            }
        }
    }

    /**
     * Shows the contracts of one self-selected group in the shared group-contracts list. The
     * adapter and list are created on first use. Because the positions and main-contract tabs
     * reuse this adapter, this must run first. The group is fetched again by plate id. When no
     * group matches, the list is emptied. An index out of range leaves the list as it was.
     */
    private void loadSelfGroupContracts(int groupIndex) {
        if (groupContractsAdapter == null) {
            groupContractsAdapter = new PbStockSearchAdapter(this, new ArrayList<PbStockSearchDataItem>(), false);
        }
        if (groupContractsListView == null) {
            groupContractsListView = (ListView) findViewById(R.id.group_contracts_lv);
            groupContractsListView.setAdapter(groupContractsAdapter);
            groupContractsListView.setOnItemClickListener((parent, view, position, id) -> {
                PbStockSearchDataItem item = groupContractsAdapter.getItem(position);
                addToHistory(item);
                openStockItem(item);
            });
        }
        if (groupIndex >= 0 && groupIndex < selfGroups.size()) {
            PbSelfGroup selfGroup = selfGroups.get(groupIndex);
            PbSelfGroup group = PbNewSelfDataManager.getInstance().getSelfGroupByPlateId(selfGroup.mPlateId);
            if (group != null) {
                ArrayList<PbStockSearchDataItem> stockItems = toSearchDataItems(group.mContractList);
                groupContractsAdapter.setData(stockItems);
            } else {
                groupContractsAdapter.setData(toSearchDataItems(null));
            }
        }
    }

    /**
     * Leaves the screen. Only forTrade mode sets RESULT_CANCELED; other callers get the activity's
     * default result.
     */
    private void exitSearch() {
        if (forTrade) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Empties the box and goes back to typed input. Resetting searchActive and re-enabling input
     * turns the watcher back on and schedules the letter keyboard, and the result area is hidden.
     */
    private void clearSearchText() {
        if (searchEditText.getText().length() > 0) {
            searchEditText.setText("");
        }
        searchActive = false;
        setSearchInputEnabled(true);
        setResultVisibility(false);
    }

    /**
     * Turns typed input on or off as a unit: editability, focus, cursor and the text watcher.
     * Enabling also schedules the custom letter keyboard after 300 ms through delayShowKeyboard.
     */
    private void setSearchInputEnabled(boolean enabled) {
        searchEditText.setEnabled(enabled);
        searchEditText.setFocusable(enabled);
        searchEditText.setFocusableInTouchMode(enabled);
        if (enabled) {
            searchEditText.addTextChangedListener(searchTextWatcher);
        } else {
            searchEditText.removeTextChangedListener(searchTextWatcher);
        }
        searchEditText.setCursorVisible(enabled);
        if (enabled) {
            delayShowKeyboard();
        }
    }

    /**
     * The label is set while the watcher is still attached. searchActive, set earlier by the
     * callers, keeps it from starting a search. Disabling input afterwards makes the box read-only
     * until clearSearchText.
     */
    private void setSearchText(String text) {
        searchEditText.setText(buildHintSpan(text));
        setSearchInputEnabled(false);
    }

    /**
     * Maps the button to a side value (认购 to 0, anything else to 1) and reloads the option list
     * for the current expiry.
     */
    private void setSideType(boolean isRenGou) {
        if (isRenGou) {
            sideType = 0;
        } else {
            sideType = 1;
        }
        refreshOptionList();
    }

    /**
     * Creates the delete icon span once and reuses it. The bounds are set to the drawable's own
     * size, because an ImageSpan draws its drawable at its bounds.
     */
    private ImageSpan getDeleteIconSpan() {
        if (deleteIconSpan == null) {
            Drawable deletePng = appContext.getDrawable(R.drawable.pb_search_new_delete);
            deletePng.setBounds(0, 0, deletePng.getIntrinsicWidth(), deletePng.getIntrinsicHeight());
            deleteIconSpan = new CustomImageSpan(deletePng, ImageSpan.ALIGN_CENTER);
        }
        return deleteIconSpan;
    }

    /**
     * Runs checks only when the screen was opened for a return. In forTrade mode, an item the
     * current trade data cannot map is refused. In forYunTrade mode, an item without
     * conditional-order support is refused. Each refusal shows a centred toast and returns false.
     * With no trade data, the trade check passes.
     */
    private boolean checkTradeable(PbStockSearchDataItem item) {
        if (forReturn) {
            if (forTrade) {
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                if (tradeData != null && !isTradeSupported(tradeData, item.market, item.code)) {
                    PbSingleToast.makeText(this, "所选合约不能交易!", Toast.LENGTH_LONG).showInCenter();
                    return false;
                }
            }
            if (forYunTrade) {
                if (!isYunTradable(item.market, item.code)) {
                    PbSingleToast.makeText(this, "所选合约不支持条件单!", Toast.LENGTH_LONG).showInCenter();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A null item is ignored. For trade or return callers the item is checked, returned with
     * RESULT_OK and the screen closes. Otherwise it opens page 801001 with the item's market, code
     * and group flag, after clearing the global current-stock list.
     */
    private void openStockItem(PbStockSearchDataItem item) {
        if (item == null) {
            return;
        }
        if (forTrade || forReturn) {
            if (!checkTradeable(item)) {
                return;
            }
            Intent resultIntent = new Intent();
            resultIntent.putExtra(SEARCH_RESULT_ITEM, item);
            setResult(RESULT_OK, resultIntent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("market", item.market);
            intent.putExtra("code", item.code);
            intent.putExtra("groupflag", item.groupFlag);
            PbGlobalData.getInstance().mCurrentStockArray.clear();
            PbUICommand uiCmd = new PbUICommand(801001, this, intent, false);
            PbUIManager.getInstance().execUICommand(uiCmd);
        }
    }

    /**
     * Sets every panel's visibility from forSearch, quickMode, searchActive and currentViewType.
     * Example, search-record tab while typing: history and tabs hidden, results and delete icon
     * shown. Example, options tab after picking a variety: results, option panel and label delete
     * area shown, delete icon hidden. Example, futures tab, idle: tabs and quick-pick frame shown.
     */
    private void setResultVisibility(boolean forSearch) {
        historyTitleView.setVisibility(quickMode || forSearch ? View.GONE : View.VISIBLE);
        historyListView.setVisibility(historyTitleView.getVisibility());
        searchResultLayout.setVisibility(forSearch ? View.VISIBLE : View.GONE);
        qiquanSelectionLayout.setVisibility(forSearch && currentViewType == TYPE_OPTIONS && searchActive ? View.VISIBLE : View.GONE);
        searchTabLayout.setVisibility(forSearch ? View.GONE : View.VISIBLE);
        searchFrameLayout.setVisibility(forSearch || !quickMode ? View.GONE : View.VISIBLE);
        deleteImageView.setVisibility(forSearch && !searchActive ? View.VISIBLE : View.GONE);
        clickAreaForDelete.setVisibility(forSearch && searchActive ? View.VISIBLE : View.GONE);
    }

    /**
     * Redraws history only when it has entries. An empty list is left untouched.
     */
    private void refreshHistoryList() {
        if (historyItems.size() > 0) {
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks the chosen category and reloads the variety grid with its menus or underlyings. The
     * grid's selection goes back to the first cell. Other view types only update the category
     * mark.
     */
    private void selectCategory(int position) {
        categoryIndex = position;
        varietyIndex = 0;
        categoryAdapter.setSelectedIndex(position);
        if (currentViewType == TYPE_FUTURES) {
            loadMenusForMarket(categoryIndex);
            varietyAdapter.setItems(varietyIndex, extractMenuTitles(marketMenus));
        } else if (currentViewType == TYPE_OPTIONS) {
            loadOptionBdGroups(categoryIndex);
            varietyAdapter.setItems(varietyIndex, extractOptionNames(optionBdGroups));
        }
    }

    /**
     * Refills marketMenus with the search menus of the category at this position. A position past
     * the end leaves the list empty.
     */
    private void loadMenusForMarket(int categoryPosition) {
        if (marketMenus == null) {
            marketMenus = new ArrayList<>();
        }
        marketMenus.clear();
        if (markets != null && categoryPosition < markets.size()) {
            PbCUserMarket market = markets.get(categoryPosition);
            if (market != null) {
                // The market's menus are copied into the list, so the market's own list is kept.
                marketMenus.addAll(market.getSearchMarketMenu());
            }
        }
    }

    /**
     * Builds a menu's contracts from its rules in rule order. The market id is parsed from text,
     * and rules with an id of 0 or less are skipped. Categories are matched ignoring case: a code
     * list, a group, or a whole market. Rules in any other category add nothing. Example: rule
     * market "0" is skipped before its category is checked.
     */
    private ArrayList<PbNameTableItem> getMenuStocks(PbCUserMarketMenu menu) {
        ArrayList<PbNameTableItem> items = new ArrayList<>();
        for (PbCUserMarketMenuRule rule : menu.mRules) {
            short marketId = (short) PbSTD.StringToInt(rule.mMarketID);
            if (marketId <= 0) {
                continue;
            }
            if (rule.mCategory.equalsIgnoreCase("MarketAndCode")) {
                ArrayList<PbNameTableItem> nameTables = PbHQDataManager.getInstance().getNameTableArrayByCode(marketId, rule.mCode);
                if (nameTables != null) {
                    items.addAll(nameTables);
                }
            } else if (rule.mCategory.equalsIgnoreCase("MarketAndGroup")) {
                ArrayList<PbNameTableItem> nameTables = PbHQDataManager.getInstance().getNameTableArrayByGroup(marketId, rule.mGroupCode);
                if (nameTables != null) {
                    items.addAll(nameTables);
                }
            } else if (rule.mCategory.equalsIgnoreCase("Market")) {
                ArrayList<PbNameTableItem> nameTables = PbHQDataManager.getInstance().getNameTableArray(marketId);
                if (nameTables != null) {
                    items.addAll(nameTables);
                }
            }
        }
        return items;
    }

    @Override
    public void onClick(View v) {
        // Handles the delete icon, the cancel view and a clear-history control. Other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.img_public_search_edittext_delete:
                clearSearchText();
                break;
            case R.id.pb_hq_search_tv_cancel:
                exitSearch();
                break;
            case R.id.tv_clear_history:
                confirmClearHistory();
                break;
        }
    }

    /**
     * Works on a copy, because PbSearchHistoryTool.addToHistory returns a new list. The result is
     * then copied back into historyItems, since historyAdapter holds that instance.
     */
    public void addToHistory(PbStockSearchDataItem item) {
        ArrayList<PbStockSearchDataItem> items = new ArrayList<>();
        items.addAll(historyItems);
        items = PbSearchHistoryTool.addToHistory(items, item);
        historyItems.clear();
        historyItems.addAll(items);
        historyAdapter.notifyDataSetChanged();
    }

    public void initTabSelection() {
        // Selects tab 0: the self tab when the screen is opened for trading, otherwise the
        // search-record tab.
        selectTab(0);
    }

    /**
     * Sets currentViewType from tabTypes, switches the quick-pick content for that type, and
     * always returns to the non-search layout.
     */
    private void selectTab(int position) {
        int viewType = tabTypes[position];
        currentViewType = viewType;
        switch (viewType) {
            case TYPE_SEARCH:
                changeSearchView();
                break;
            case TYPE_FUTURES:
            case TYPE_OPTIONS:
                changeQuickView();
                break;
            case TYPE_MAIN_FORCE:
                changeQuickZhuliView();
                break;
            case TYPE_SELF:
                changeQuickSelfView();
                break;
            case TYPE_POSITION:
                changeQuickChicangView();
                break;
        }
        setResultVisibility(false);
    }

    /**
     * Chooses between the category and variety layout (futures and options tabs) and the group and
     * contract layout (self, positions and main contracts).
     */
    public void switchToGroupSearch(boolean isGroupSearch) {
        if (isGroupSearch) {
            categoryLayout.setVisibility(View.GONE);
            groupLayout.setVisibility(View.VISIBLE);
        } else {
            categoryLayout.setVisibility(View.VISIBLE);
            groupLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Futures or options tab: reloads categories for currentViewType and selects the first
     * category, which fills the variety grid.
     */
    public void changeQuickView() {
        quickMode = true;
        setSearchInputEnabled(true);
        switchToGroupSearch(false);
        refreshCategoryData();
        selectCategory(0);
    }

    /**
     * Search-record tab: redraws history and searches again for whatever text is in the box. An
     * empty box is passed on too.
     */
    public void changeSearchView() {
        quickMode = false;
        setSearchInputEnabled(true);
        refreshHistoryList();
        searchStock(searchEditText.getText().toString());
    }

    /**
     * Creates the digit keyboard on first use and re-targets it at the search box afterwards. The
     * popup does not take focus, so the EditText keeps it, and an outside touch dismisses it. The
     * finishing check runs again just before it is shown.
     */
    private void openDigitKeyboard() {
        if (isFinishing()) {
            return;
        }
        if (digitKeyboard == null) {
            digitKeyboard = new PbNewStockDigitKeyBoard(appContext, keyboardClickListener, searchEditText);
        } else {
            digitKeyboard.ResetKeyboard(searchEditText);
        }
        digitKeyboard.setOutsideTouchable(true);
        digitKeyboard.setFocusable(false);
        if (isFinishing()) {
            return;
        }
        digitKeyboard.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Same as openDigitKeyboard for the letter keyboard, with one extra guard: it also does
     * nothing when the search box is missing or not yet attached to a window, as can happen when
     * the delayed message arrives.
     */
    private void openLetterKeyboard() {
        if (isFinishing()) {
            return;
        }
        if (searchEditText == null || !searchEditText.isAttachedToWindow()) {
            return;
        }
        if (letterKeyboard == null) {
            letterKeyboard = new PbNewStockZMKeyBoard(appContext, keyboardClickListener, searchEditText, false);
            letterKeyboard.setOutsideTouchable(true);
            letterKeyboard.setFocusable(false);
            if (isFinishing()) {
                return;
            }
            letterKeyboard.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            letterKeyboard.ResetKeyboard(searchEditText);
            letterKeyboard.setOutsideTouchable(true);
            letterKeyboard.setFocusable(false);
            if (isFinishing()) {
                return;
            }
            letterKeyboard.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /*主力合约*/
    public void changeQuickZhuliView() {
        // Lists the configured main contracts in the group-contracts list, filtered by
        // isSearchable. It relies on selfGroups, selfGroupListView and groupContractsAdapter made
        // by the self tab, which is tab 0 whenever this tab exists. The group column is hidden.
        quickMode = true;
        setSearchInputEnabled(true);
        switchToGroupSearch(true);
        groupEmptyLayout.setVisibility(View.GONE);
        selfGroups.clear();
        selfGroupListView.setVisibility(View.GONE);
        ArrayList<PbNameTableItem> nameTableItems = getZlhyNameTableItems();
        ArrayList<PbStockSearchDataItem> results = toStockItems(nameTableItems);
        groupContractsAdapter.setData(results);
    }

    /* 持仓 */
    public void changeQuickChicangView() {
        // Lists the current holdings, filtered by isSearchable, in the group-contracts list and
        // shows "暂无持仓" when none remain. Like the main-contract tab, it reuses the views and
        // adapter made by the self tab.
        quickMode = true;
        setSearchInputEnabled(true);
        switchToGroupSearch(true);
        selfGroups.clear();
        selfGroupListView.setVisibility(View.GONE);
        ArrayList<PbCodeInfo> codes = getHoldStockCodes();
        groupContractsAdapter.setData(toSearchDataItems(codes));
        setEmptyState(groupContractsAdapter.getCount() == 0, "暂无持仓");
    }

    /* 自选 */
    public void changeQuickSelfView() {
        // Loads the self-selected groups and shows the first group's contracts.
        quickMode = true;
        setSearchInputEnabled(true);
        switchToGroupSearch(true);
        loadSelfGroups();
        selectSelfGroup(0);
    }

    /**
     * Delays the custom letter keyboard by 300 ms through the handler instead of opening it at
     * once.
     */
    public void delayShowKeyboard() {
        handler.sendEmptyMessageDelayed(MSG_SHOW_LETTER_KEYBOARD, 300);
    }

    /**
     * Marks and shows one self-selected group's contracts. The group column is hidden when there
     * is at most one group. "暂无自选" is shown when the group has no usable contracts. Outside the
     * self tab, only the mark changes.
     */
    private void selectSelfGroup(int groupIndex) {
        selfGroupAdapter.setSelectedIndex(groupIndex);
        if (currentViewType == TYPE_SELF) {
            loadSelfGroupContracts(groupIndex);
            selfGroupAdapter.setGroups(groupIndex, selfGroups);
            if (selfGroups.size() <= 1) {
                selfGroupListView.setVisibility(View.GONE);
            } else {
                selfGroupListView.setVisibility(View.VISIBLE);
            }
            boolean isEmpty = groupContractsAdapter.getCount() == 0;
            setEmptyState(isEmpty, "暂无自选");
        }
    }

    /**
     * Shows or hides the empty placeholder. The text is set only when shown, so a hidden
     * placeholder keeps its previous text.
     */
    private void setEmptyState(boolean empty, String text) {
        groupEmptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            TextView textView = (TextView) findViewById(R.id.contracts_empty_tv);
            if (textView != null) {
                textView.setText(text);
            }
        }
    }

    /**
     * A contract counts as tradable when the trade data maps it to a non-empty trade code. No
     * trade data means not tradable.
     */
    private boolean isTradeSupported(PbTradeData tradeData, short marketId, String code) {
        if (tradeData == null) {
            return false;
        } else {
            String result = tradeData.getContractCode(marketId, code);
            if (TextUtils.isEmpty(result)) {
                PbLog.d(LOG_TAG, "not support trade. name:" + code);
                return false;
            }
        }
        return true;
    }

    /**
     * Asks PbDataTools whether the quote contract supports conditional orders, and logs the code
     * when it does not.
     */
    private boolean isYunTradable(short marketId, String code) {
        boolean isThirdpartyTradeable = PbDataTools.supportYunTradeWithHQMarket(marketId, code);
        if (!isThirdpartyTradeable) {
            PbLog.d(LOG_TAG, "not support tjd. name:" + code);
        }
        return isThirdpartyTradeable;
    }

    @Override
    public void onPause() {
        // Hides the system input method whenever the screen pauses. Only when it is finishing does
        // it also end the search manager's searching.
        super.onPause();
        if (searchEditText != null) {
            hideSoftInputMethod(searchEditText);
        }
        if (isFinishing()) {
            PbNewSearchManager.getInstance().exitSearching();
        }
    }

    /**
     * Starts from true and requires every active mode to accept the contract. With both forTrade
     * and forYunTrade set, both checks must pass; with neither set, every contract passes.
     */
    private boolean isSearchable(short marketId, String code) {
        boolean flag = true;
        if (forTrade) {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            flag &= isTradeSupported(tradeData, marketId, code);
        }
        if (forYunTrade) {
            flag &= isYunTradable(marketId, code);
        }
        return flag;
    }

    /**
     * True in either trade entry mode. Chooses whether the result and history filters apply.
     */
    private boolean isTradeMode() {
        return forTrade || forYunTrade;
    }

    public int getContentViewId() {
        return R.layout.pb_new_search_activity;
    }

    /**
     * Moves the cursor to the end and sets a text input type, undoing the TYPE_NULL set on touch.
     * It then requests focus and asks the input method manager to show the keyboard, with flag 2
     * and a ResultReceiver on the handler.
     */
    public void showSoftInputMethod(EditText inputEditText) {
        inputEditText.setSelection(inputEditText.getText().length());
        inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputEditText.requestFocus();
        imm.showSoftInput(inputEditText, 2, new ResultReceiver(handler));
    }

    /**
     * Dismisses the keyboard switch popup first, then hides the system input method for the box's
     * window when the manager reports it active. A null EditText only dismisses the popup.
     */
    public void hideSoftInputMethod(EditText inputEditText) {
        if (keyboardPopup != null && keyboardPopup.isShowing()) {
            keyboardPopup.dismiss();
        }
        if (inputEditText != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onResume() {
        // On return, redraws whichever list is in use: results when the box has text, history
        // otherwise.
        super.onResume();
        if (searchEditText.getText().length() > 0) {
            fastSearchAdapter.notifyDataSetChanged();
        } else {
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Pending messages are removed first, so a delayed keyboard message cannot run after
        // destruction. The theme receiver is then unregistered.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        unregisterThemeReceiver();
        super.onDestroy();
    }

    private void unregisterThemeReceiver() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(themeChangeReceiver);
        themeChangeReceiver = null;
    }

    /**
     * Reapplies the search box hint colour from the theme. It is called at start and on each theme
     * change.
     */
    private void initViewColors() {
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this,
                R.id.edit_public_head_middle, "c_1_11");
    }

    /**
     * Reapplies theme colours to every part of the screen: the status bar, the hint, the root view
     * and its children, both list backgrounds, both result lists, the side buttons, both custom
     * keyboards, the elder-mode header and the switch popup. Parts not yet created are skipped.
     */
    @Override
    public void onThemeChanged() {
        initStatusBarColors();
        initViewColors();
        if (rootView instanceof PbOnThemeChangedListener) {
            PbOnThemeChangedListener changedListener = (PbOnThemeChangedListener) rootView;
            changedListener.onThemeChanged();
        }
        PbViewTools.traversalViewTheme((ViewGroup) rootView);
        if (selfGroupListView != null) {
            selfGroupListView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_3"));
        }
        if (categoryListView != null) {
            categoryListView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_3"));
        }
        if (fastSearchAdapter != null) {
            fastSearchAdapter.notifyDataSetChanged();
        }
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
        updateTabColors(sideType == 0);
        if (letterKeyboard != null) {
            letterKeyboard.onThemeChanged();
        }
        if (digitKeyboard != null) {
            digitKeyboard.onThemeChanged();
        }
        applyElderlyTheme();
        applyKeyboardTheme();
    }

    /**
     * Adapter for the self-selected group column. selectedIndex -1 means no row is marked. getItem
     * returns null when the list is empty.
     */
    public class PbSelfGroupListAdapter extends BaseAdapter {
        public final Context context;
        public ArrayList<PbSelfGroup> groups;
        public int selectedIndex = -1;

        public PbSelfGroupListAdapter(Context context, ArrayList<PbSelfGroup> groups) {
            this.context = context;
            this.groups = groups;
        }

        @Override
        public int getCount() {
            return groups == null ? 0 : groups.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setGroups(int selected, ArrayList<PbSelfGroup> groups) {
            this.groups = groups;
            selectedIndex = selected;
            notifyDataSetChanged();
        }

        @Override
        public PbSelfGroup getItem(int position) {
            if (groups != null && groups.size() > 0) {
                return groups.get(position);
            }
            return null;
        }

        /**
         * Indexes outside the current list are ignored, so the mark stays where it was.
         */
        public void setSelectedIndex(int selectedIndex) {
            if (selectedIndex >= 0 && selectedIndex < groups.size()) {
                this.selectedIndex = selectedIndex;
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PbSelfGroupListAdapter.ViewHolder viewHolder;
            View view = convertView;
            if (convertView == null) {
                viewHolder = new PbSelfGroupListAdapter.ViewHolder();
                view = View.inflate(this.context, R.layout.pb_biaodi_select_pz_item, null);
                viewHolder.nameView = (PbTextView) view.findViewById(R.id.text_item);
                viewHolder.selectView = (PbThemeView) view.findViewById(R.id.view_select);
                view.setTag(viewHolder);
            } else {
                viewHolder = (PbSelfGroupListAdapter.ViewHolder) convertView.getTag();
            }
            viewHolder.nameView.setText(this.groups.get(position).mPlateName);
            if (position == selectedIndex) {
                viewHolder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
                viewHolder.selectView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_3"));
                viewHolder.selectView.setVisibility(View.GONE);
            }
            return view;
        }

        public class ViewHolder {
            public PbTextView nameView;
            public PbThemeView selectView;
        }

    }

    /**
     * Adapter for the category column. It has the same structure and selection rules as the group
     * adapter but shows each market's mName.
     */
    public class PbCategoryListAdapter extends BaseAdapter {
        public final Context context;
        public ArrayList<PbCUserMarket> categories;
        public int selectedIndex = -1;

        public PbCategoryListAdapter(Context context, ArrayList<PbCUserMarket> categories) {
            this.context = context;
            this.categories = categories;
        }

        @Override
        public int getCount() {
            return categories == null ? 0 : categories.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setCategories(int selected, ArrayList<PbCUserMarket> categories) {
            this.categories = categories;
            selectedIndex = selected;
            notifyDataSetChanged();
        }

        @Override
        public PbCUserMarket getItem(int position) {
            if (categories != null && categories.size() > 0) {
                return categories.get(position);
            }
            return null;
        }

        /**
         * Indexes outside the category list are ignored. selectCategory relies on this when
         * markets is empty.
         */
        public void setSelectedIndex(int selectedIndex) {
            if (selectedIndex >= 0 && selectedIndex < categories.size()) {
                this.selectedIndex = selectedIndex;
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PbCategoryListAdapter.ViewHolder viewHolder;
            View view = convertView;
            if (convertView == null) {
                viewHolder = new PbCategoryListAdapter.ViewHolder();
                view = View.inflate(this.context, R.layout.pb_biaodi_select_pz_item, null);
                viewHolder.nameView = (PbTextView) view.findViewById(R.id.text_item);
                viewHolder.selectView = (PbThemeView) view.findViewById(R.id.view_select);
                view.setTag(viewHolder);
            } else {
                viewHolder = (PbCategoryListAdapter.ViewHolder) convertView.getTag();
            }
            viewHolder.nameView.setText(this.categories.get(position).mName);
            if (position == selectedIndex) {
                viewHolder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
                viewHolder.selectView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_3"));
                viewHolder.selectView.setVisibility(View.GONE);
            }
            return view;
        }

        public class ViewHolder {
            public PbTextView nameView;
            public PbThemeView selectView;
        }

    }

    /**
     * Adapter for the variety grid, holding the text of each cell. setItems replaces the list and
     * redraws.
     */
    public class PbVarietyGridAdapter extends BaseAdapter {
        public final Context context;
        public ArrayList<String> items;
        public int selectedIndex = 0;
        public TextView titleView;

        public PbVarietyGridAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setItems(int selected, ArrayList<String> items) {
            selectedIndex = selected;
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PbVarietyGridAdapter.ViewHolder viewHolder;
            View view = convertView;
            // Position 0 always gets a newly inflated cell, and other positions reuse the recycled
            // view when one is given.
            if (convertView == null || position == 0) {
                viewHolder = new PbVarietyGridAdapter.ViewHolder();
                view = View.inflate(this.context, R.layout.pb_biaodi_select_grid_item, null);
                viewHolder.textView = (PbTextView) view.findViewById(R.id.text_item);
                view.setTag(viewHolder);
            } else {
                viewHolder = (PbVarietyGridAdapter.ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setBgColor("c_22_2");
            viewHolder.textView.setText(items.get(position));
            return view;
        }

        @Override
        public String getItem(int position) {
            if (items != null && items.size() > 0) {
                return items.get(position);
            }
            return null;
        }

        public class ViewHolder {
            public PbTextView textView;
        }

    }
}
