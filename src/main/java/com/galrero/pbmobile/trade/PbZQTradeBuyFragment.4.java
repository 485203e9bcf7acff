package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.PbZqFZView;
import com.galrero.pbmobile.customui.PbZqKCView;
import com.galrero.pbmobile.customui.PbZqKYView;
import com.galrero.pbmobile.customui.PbZqSelfView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.trade.adapter.PbZQTradeSearchAdapter;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.util.ArrayList;
import net.minidev.json.JSONObject;

/**
 * Order-entry fragment: code search with history and filtered lists, custom keyboards for code,
 * price and quantity, and a flipper that swaps the lower panel.
 */
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener, PbAutoRefreshHqWithNetworkInter {

    public View mView;
    public PbViewFlipper viewFlipper;
    public int currentViewIndex = 0;

    public PbAutoCompleteTextView codeInput;
    public TextView availableFundsView;
    public ImageView iconView;
    public EditText etOrderPrice;
    public EditText quantityInput;
    public PbQQCodePriceKeyBoard priceKeyBoard;
    public PbZqOrderCountKeyBoard orderCountKeyBoard;
    public TextView mTickSizeViewC;
    public TextView balanceText;
    public PbAutoScaleTextView autoScaleText;

    /**
     * 历史使用到的数据
     */
    public ArrayList<PbStockSearchDataItem> historyItems;
    public ArrayList<PbStockSearchDataItem> filteredSearchItems;
    public ArrayList<PbStockSearchDataItem> mSearchCandidateItems;
    public ListView historyListView;
    public ListView fastSearchListView;

    public PbZQTradeSearchAdapter historyAdapter;
    public PbZQTradeSearchAdapter searchAdapter;
    public TextView emptyView;
    public boolean busy;

    public PbZqSelfView selfView;
    public PbZqFZView fzView;
    public PbZqKCView kcView;
    public PbZqKYView kyView;

    public boolean keyboardVisible = false;
    public JSONObject infoJson;
    public JSONObject accountData;
    public JSONObject holdStockCopy;
    public JSONObject holdStockData;
    public int mViewSwitcherIndex = 0;
    public View addAmountView;
    public View bottomView;
    public TextView availableLabel;
    public ArrayList<PbCodeInfo> codeInfoList;
    public long lastRefreshTime = 0L;

    public View priceRow;
    public RadioGroup tradeTypeGroup;
    public RadioButton buyRadio;
    public RadioButton sellRadio;
    public RadioButton mRadioRzmr;
    public RadioButton mRadioRqmc;
    public RadioButton mRadioMqhk;
    public RadioButton mRadioPtmc;

    public RadioButton indexRadio;
    public RadioButton kcRadio;
    public RadioButton amountRadio;

    public int[] fieldPositions;

    /**
     * 限价键盘按键处理
     */
    public View.OnClickListener itemsOnClick_XJ = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_price_0 || id == R.id.btn_price_1
                    || id == R.id.btn_price_2
                    || id == R.id.btn_price_3
                    || id == R.id.btn_price_4
                    || id == R.id.btn_price_5
                    || id == R.id.btn_price_6
                    || id == R.id.btn_price_7
                    || id == R.id.btn_price_8
                    || id == R.id.btn_price_9) {
                String str = ((Button) v).getText().toString();
                // An empty field takes the key text as-is; otherwise the key is appended, so keys
                // 1, 2 then point give "12.".
                if (getPriceXjEdit(PbZQTradeBuyFragment.this).getText().length() == 0) {
                	getPriceXjEdit(PbZQTradeBuyFragment.this).setText(str);
                } else {
                    if (str != null) {
                        String inputOldStr =
                        	getPriceXjEdit(PbZQTradeBuyFragment.this).getText().toString()
                                        + str;
                        getPriceXjEdit(PbZQTradeBuyFragment.this).setText(inputOldStr);
                    }
                }
                // Only digit keys re-enable the two rows below. The point, clear and delete keys
                // leave them unchanged.
                getBondsRowView(PbZQTradeBuyFragment.this).setEnabled(true);
                getDeliveryRowView(PbZQTradeBuyFragment.this).setEnabled(true);
            } else if (id == R.id.btn_price_point) {
                String str = ((Button) v).getText().toString();
                if (getPriceXjEdit(PbZQTradeBuyFragment.this).getText().length() == 0) {
                	getPriceXjEdit(PbZQTradeBuyFragment.this).setText(str);
                } else {
                    if (str != null) {
                        String inputOldStr =
                        	getPriceXjEdit(PbZQTradeBuyFragment.this).getText().toString()
                                        + str;
                        getPriceXjEdit(PbZQTradeBuyFragment.this).setText(inputOldStr);
                    }
                }
            } else if (id == R.id.btn_price_clear) {
            	getPriceXjEdit(PbZQTradeBuyFragment.this).setText("");
            } else if (id == R.id.btn_price_del) {
                // Delete removes one trailing character, e.g. "12.5" becomes "12.", and does
                // nothing on an empty field.
                if (getPriceXjEdit(PbZQTradeBuyFragment.this).getText().length() > 0) {
                    String oldStr = getPriceXjEdit(PbZQTradeBuyFragment.this).getText().toString();
                    int len = oldStr.length();
                    String inputOldStr = oldStr.substring(0, len - 1);
                	getPriceXjEdit(PbZQTradeBuyFragment.this).setText(inputOldStr);
                }
            } else if (id == R.id.btn_price_wc) {
            	// The finish key only closes the keyboard and leaves the typed price as it is.
            	getPriceKeyBoard(PbZQTradeBuyFragment.this).dismiss();
            }
        }
    };

    // 页面仍存活时关闭弹出窗口
    public Runnable dismissPopupRunnable = new Runnable() {

        @Override
        public void run() {
            // This runnable can run after the page is gone, so the popup is dismissed only while
            // the activity is alive and the popup is showing.
            if (getActivity() != null
                    && !getActivity().isFinishing()
                    && !getActivity().isDestroyed()
                    && getPopupWindow(PbZQTradeBuyFragment.this) != null
                    && getPopupWindow(PbZQTradeBuyFragment.this).isShowing()) {
                getPopupWindow(PbZQTradeBuyFragment.this).dismiss();
            }
        }
    };

    public static void callFilterSearchItems(PbZQTradeBuyFragment fragment, String str) {
        fragment.filterSearchItems(str);
    }

    public static PbQQCodePriceKeyBoard setPriceKeyBoard(PbZQTradeBuyFragment fragment, PbQQCodePriceKeyBoard board) {
        fragment.priceKeyBoard = board;
        return board;
    }

    /**
     * initTradeViews runs first. initOptionChooser and initSearchLists read mView, so mView must
     * be inflated before this call.
     */
    private void initViews() {
        initTradeViews();
        initOptionChooser();
    }

    public static JSONObject setHoldStockCopy(PbZQTradeBuyFragment fragment, JSONObject object) {
        fragment.holdStockCopy = object;
        return object;
    }

    public static Activity getActivityOf(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    private void initSearchLists() {

        // Both lists are built only once. Later calls reuse them and do not add their listeners
        // again; only the empty view is reset each time.
        if (fastSearchListView == null) {
            fastSearchListView = (ListView) this.mView.findViewById(R.id.fast_search_lv);

            searchAdapter = new PbZQTradeSearchAdapter(mActivity.getApplicationContext(), filteredSearchItems, false);
            fastSearchListView.setAdapter(searchAdapter);
            fastSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // The row position indexes the filtered list, so that list must keep the same
                    // order as the rows the adapter shows.
                    PbStockSearchDataItem selectedData = (PbStockSearchDataItem) getFilteredSearchItems(PbZQTradeBuyFragment.this).get(position);
                    // Only picks from the filtered list go into history. Picks from the history
                    // list do not add to it again.
                    addToHistory(selectedData);
                    setPanelMode(PbZQTradeBuyFragment.this, false);
                    PbCodeInfo codeInfo = new PbCodeInfo(selectedData.market, selectedData.code);
                    handleCodeSelected(PbZQTradeBuyFragment.this, codeInfo);
                    refreshOptionState(PbZQTradeBuyFragment.this);
                    // Index 3 is the panel that shows the chosen code, so it alone is refreshed
                    // after a pick.
                    if (3 == mViewSwitcherIndex) {
                        refreshSelectedView(PbZQTradeBuyFragment.this);
                    }
                }

            });

            // Returns false so the list still scrolls and gets item clicks. The option state is
            // refreshed on every touch event, not only on taps.
            fastSearchListView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					refreshOptionState(PbZQTradeBuyFragment.this);
					return false;
				}

			});
        }

        if (historyListView == null) {
            historyListView = (ListView) this.mView.findViewById(R.id.lv_fast_search_history);

            historyAdapter = new PbZQTradeSearchAdapter(mActivity.getApplicationContext(), historyItems, true);
            historyListView.setAdapter(historyAdapter);

            historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The last history row is the self-stock entry, not a search item. Only the
                    // other positions are read as items.
                    if (position == getSearchItems(PbZQTradeBuyFragment.this).size() - 1) {
                        onSelfStockEntryClicked(PbZQTradeBuyFragment.this);
                    } else {
                        PbStockSearchDataItem selectedData = (PbStockSearchDataItem) getSearchItems(PbZQTradeBuyFragment.this).get(position);
                        // A null entry is skipped, but the option state and panel refresh below
                        // still run.
                        if (selectedData != null) {
                            setPanelMode(PbZQTradeBuyFragment.this, false);
                            PbCodeInfo codeInfo = new PbCodeInfo(selectedData.market, selectedData.code);
                            handleCodeSelected(PbZQTradeBuyFragment.this, codeInfo);
                        }
                    }
                    refreshOptionState(PbZQTradeBuyFragment.this);
                    if (3 == mViewSwitcherIndex) {
                        refreshSelectedView(PbZQTradeBuyFragment.this);
                    }
                }

            });
            
            historyListView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					refreshOptionState(PbZQTradeBuyFragment.this);
					return false;
				}
			});
        }

        this.emptyView = (TextView) mView.findViewById(R.id.tv_history);
        this.emptyView.setVisibility(View.VISIBLE);
    }

    public static Activity getParentActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static EditText getOrderPriceEdit(PbZQTradeBuyFragment fragment) {
        return fragment.etOrderPrice;
    }

    private void initOptionChooser() {

        codeInput = (PbAutoCompleteTextView) mView
                .findViewById(R.id.zq_jy_option_choose);

        // Acts on ACTION_UP only. Returning false lets the field's own touch handling go on as
        // well.
        codeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getCodeInput(PbZQTradeBuyFragment.this).setText("");
                    // TYPE_NULL keeps the system keyboard from opening, so the custom digit
                    // keyboard is the only input.
                    getCodeInput(PbZQTradeBuyFragment.this).setInputType(InputType.TYPE_NULL);
                    hideInputFor(PbZQTradeBuyFragment.this, getCodeInput(PbZQTradeBuyFragment.this));

                    // The digit keyboard is created once and then reset for each new code.
                    if (getDigitKeyboard(PbZQTradeBuyFragment.this) == null) {
                    	setDigitKeyboard(PbZQTradeBuyFragment.this, new PbStockDigitKeyBoard(getHostActivity(PbZQTradeBuyFragment.this),
                    			getClickListener(PbZQTradeBuyFragment.this), getCodeInput(PbZQTradeBuyFragment.this)));
                    } else {
                        //切换代码请清空输入框
                        getDigitKeyboard(PbZQTradeBuyFragment.this).ResetKeyboard(getCodeInput(PbZQTradeBuyFragment.this));
                    }

                    // Touches outside do not dismiss the keyboard, and it takes no focus from the
                    // window behind it.
                    getDigitKeyboard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                    getDigitKeyboard(PbZQTradeBuyFragment.this).setFocusable(false);

                    getDigitKeyboard(PbZQTradeBuyFragment.this).showAtLocation(mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    // 进入界面时，显示全部的数据列表
                    setPanelMode(PbZQTradeBuyFragment.this, true);
                    // Text in the field means the filtered list is showing; an empty field means
                    // the history list is, so only that list's adapter is refreshed.
                    if (getCodeInput(PbZQTradeBuyFragment.this).getText().length() > 0) {
                        //键盘输入后返回，数据过滤了，应该通知一下刷新数据
                        if(getSearchAdapter(PbZQTradeBuyFragment.this) != null) {
                            getSearchAdapter(PbZQTradeBuyFragment.this).notifyDataSetChanged();
                        }
                        
                    } else {
                        if(getSecondSearchAdapter(PbZQTradeBuyFragment.this) != null) {
                            getSecondSearchAdapter(PbZQTradeBuyFragment.this).notifyDataSetChanged();
                        }
                    }
                }
                return false;
            }
        });
        codeInput.addTextChangedListener(new OptionTextWatcher(codeInput,
                codeInput));
        iconView = (ImageView) this.mView.findViewById(R.id.zq_option_clear);
        iconView.setOnClickListener(this);

        initSearchLists();

    }

    /**
     * Does nothing for the index already shown. The new view is added before showNext so there is
     * a next child, and the old child at 0 is removed after, leaving the flipper with one view.
     * This relies on the flipper holding exactly one child before the call.
     */
    private void ChangeView(int index, View newView) {
        if (index == currentViewIndex)
            return;
        viewFlipper.addView(newView);
        currentViewIndex = index;
        viewFlipper.showNext();
        viewFlipper.removeViewAt(0);
    }

    public static PbZqKYView getKyView(PbZQTradeBuyFragment fragment) {
        return fragment.kyView;
    }

    public static PbZqOrderCountKeyBoard getOrderCountKeyBoard(PbZQTradeBuyFragment fragment) {
        return fragment.orderCountKeyBoard;
    }

    /**
     * Rebuilds codeInfoList from scratch on each call. A null or empty self-stock list leaves it
     * empty.
     */
    private void loadSelfStocks() {
    	if (this.codeInfoList == null) {
    		this.codeInfoList = new ArrayList<PbCodeInfo>();
        }
        codeInfoList.clear();
        ArrayList<PbCodeInfo> selfStockList = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        PbNameTableItem nameItem;

        if (selfStockList != null && selfStockList.size() > 0) {
            for (int i = 0; i < selfStockList.size(); i++) {
            	PbCodeInfo codeInfo = selfStockList.get(i);
                nameItem = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
                // A code with no name-table entry is skipped, because its market and group flag
                // are needed for the isStockZQ check.
                if (nameItem != null) {
                    if (PbDataTools.isStockZQ(nameItem.MarketID, nameItem.GroupFlag)) {
                        codeInfoList.add(codeInfo);
                    }
                }
            }
        }
    }

    public static JSONObject setHoldStockData(PbZQTradeBuyFragment fragment, JSONObject object) {
        fragment.holdStockData = object;
        return object;
    }

    public static PbZqOrderCountKeyBoard setOrderCountKeyBoard(PbZQTradeBuyFragment fragment, PbZqOrderCountKeyBoard board) {
        fragment.orderCountKeyBoard = board;
        return board;
    }
}
