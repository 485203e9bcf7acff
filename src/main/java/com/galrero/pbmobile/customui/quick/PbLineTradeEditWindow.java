/*
 * Provides the on-screen editor for a single line-drawn conditional order, which is kept in the
 * static mLineTradeModel with a static clone in backup used to detect unsaved edits. The host
 * feeds contract, quote and page data through the IPLineTradeData set by setIpLineTradeData, and
 * gets redraw requests back through onDataChange. A commit passes through a fixed chain:
 * checkTradeReady, validateLineTradeModel, applyTradePrice, validateVolume, confirmOppositeClose,
 * commitAfterPauseCheck, checkAndCommit, checkSplitOrderLimit and sendLineTradeCommit. Any step
 * may stop the chain or open a dialog whose button resumes it at a later step. Asynchronous
 * commit, delete and query callbacks from PbLineTradeUtil update the model, then schedule a fresh
 * query of untriggered orders on the shared handler after QUERY_DELAY.
 */
package com.galrero.pbmobile.customui.quick;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoDismissDialog;
import com.galrero.pbmobile.customui.PbEditText;
import com.galrero.pbmobile.customui.PbHqDetailMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbQuickTradeCountKeyBoard;
import com.galrero.pbmobile.customui.PbRoundTextView;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.render.PbFFView;
import com.galrero.pbmobile.customui.render.PbSwitchStateInterface;
import com.galrero.pbmobile.settings.bean.PbChoiceItem;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.stockdetail.PbQhKLinePopWindowAdapter;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeUtil;
import com.galrero.pbmobile.stockdetail.util.PbStockDetailInterface;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.pbmobile.trade.conditionalorder.model.PbPriceMenuItem;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConditionEntrustPriceWindow;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.model.PbConditionTradeModel;
import com.galrero.uimanager.data.cloudtrade.model.PbLineTradeModel;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.Serializable;
import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * The panel also serves as the quote, position and theme listener for its host. Because the model,
 * its backup and confirmNoClick are static, every instance sees and changes the same order, for
 * example the portrait and landscape copies of the panel.
 */
public class PbLineTradeEditWindow extends PbLinearlayout implements PbStockDetailInterface, PbLineTradeDataInjector, PbOnThemeChangedListener, PbSwitchStateInterface {
    /**
     * editMode holds one of these three values: 1, 2 (edit) or 3 (drag). isNormalMode, isEditMode
     * and isDragMode compare against them, and saveLineTrade prompts only outside normal mode.
     */
    public static final int LINE_TRADE_NORMAL_MODE = 1; // 正常交易模式
    public static final String LOG_TAG = "PbLineTradeEditWindow";

    /**
     * Survives an orientation switch. getSwitchState fills it with the count text and onSwitchOver
     * writes that text back, keyed by getBundleKey.
     */
    public static class LineTradeState implements Serializable {
        public String countText;
    }

    public static final int LINE_TRADE_EDIT_MODE = 2; // 编辑模式
    /**
     * Fixed to LINE_TRADE_EDIT_MODE by the constructor, whatever the attributes say.
     */
    public final int defaultEditMode;

    public static final int LINE_TRADE_DRAG_MODE = 3; // 拖拽模式
    /**
     * Milliseconds after sending a commit before closeProgress runs on its own; if the reply comes
     * first, closeProgress finds no dialog and does nothing.
     */
    public static final int TIME_OUT = 15000;// 请求发送后等待进度框的超时时间
    public View rootView;
    /**
     * Created in the constructor on the constructing thread and nulled in onDetachedFromWindow;
     * each place that posts work recreates it when null.
     */
    public Handler handler;

    /**
     * Read from the pbPortrait styled attribute, default true. It picks the inflated layout and
     * decides whether the landscape-only price, time and margin views are used.
     */
    public boolean portrait = true;
    /**
     * The order being edited; null means no line is selected. onStockChange clears it, and an
     * empty id means the order has not been saved yet.
     */
    public static PbLineTradeModel mLineTradeModel; // 当前画线的数据

    /**
     * Tick used to move and round the line price. refreshMinPriceStep resets it to 0.01 and then
     * overrides it with the contract's strMinPrice when trade data has an entry.
     */
    public float minPriceStep; // 当前最小变动价位
    public Dialog progressDialog;

    public PbQuickTradeCountKeyBoard countKeyboard; // 手数键盘

    /**
     * When true, the add button creates a fresh empty model instead of committing the current one.
     * It is set after a delete or a successful commit and cleared once a direction and count are
     * chosen.
     */
    public static boolean confirmNoClick = false;

    public PbBZJLUtil pbBZJLUtil;

    /**
     * 委托手数内容
     */
    public PbEditText countEditText;

    /**
     * Reset to four zeros by resetAmountSlots on each trade-state refresh.
     */
    public int[] mKMSL = new int[4];
    /**
     * Six-slot position summary from PbTradeUtils.updatePositionStatus. validateVolume sums slots
     * 0 and 2 or slots 1 and 3 as the available amount, and uses slot 4 or slot 5 as the total.
     */
    public int[] mPositions = new int[6];

    /**
     * Copied from the stock record's PriceDecimal in refreshPriceDecimal; it stays at 2 until a
     * record is available.
     */
    public int mPriceDotLen = 2;

    public int editMode = LINE_TRADE_NORMAL_MODE; // 当前画线交易的模式
    
    /**
     * Compares only the button-driven fields of the current model with backup; it is false when
     * there is no model.
     */
    public static boolean isLineTradeButtonChanged() {
        if (mLineTradeModel != null) {
            return mLineTradeModel.isButtonChanged(backup);
        }
        return false;
    }
 
    /**
     * For an unsaved model (empty id) only button changes or a moved line count as edits; for a
     * saved model the full comparison against backup decides. saveLineTrade uses this to choose
     * whether to prompt.
     */
    public static boolean isLineTradeChanged() {
        if (mLineTradeModel != null) {
            if (mLineTradeModel.id.equals("")) {
                if (isLineTradeButtonChanged() || PbFFView.lineMove == true) {
                    return true;
                }
                return false;
            } else {
                return mLineTradeModel.isChanged(backup);
            }

        } else {
            return false;// 未创建说明无改变
        }

    }

    /**
     * Moves the line price by one minPriceStep and clamps it into range, where range[0] is the
     * minimum and range[1] the maximum. Example: value "3500", step 1, range [3490, 3500],
     * increase gives 3501, which is clamped to 3500. It does nothing while there is no usable
     * price.
     */
    private void dragLineTradePrice(boolean increase, float[] range) {
        if (mLineTradeModel == null || tradeData.getStockRecord() == null || TextUtils.isEmpty(mLineTradeModel.value) || mLineTradeModel.value.equals(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE))
            return;
        float price = PbSTD.StringToValue(mLineTradeModel.value);
        if (increase) {
            price += minPriceStep;
        } else
            price -= minPriceStep;
        // The minimum is applied first and the maximum second, so if the range were inverted the
        // maximum would win.
        if (price < range[0]) {
            price = range[0];
        }
        if (price > range[1])
            price = range[1];
        mLineTradeModel.value = PbViewTools.getStringByFloatPrice(price, tradeData.getStockRecord().PriceDecimal);
        // Marks the model as dragged so setNewHQPrice stops replacing the price with live quotes;
        // lineMove keeps the chart from resetting the line.
        mLineTradeModel.isDragged = true;
        PbFFView.lineMove = true; //防止重置指针
        if (tradeData != null) {
            tradeData.onDataChange();
        }
    }

    /**
     * Host callbacks for contract, quote, page id and redraws. Many methods dereference it without
     * a check, so it must be set before the window is shown or fed data.
     */
    public IPLineTradeData tradeData; // trade管理的数据类

    public final AudioManager audioManager;

    public final int maxVolume;

    /**
     * Static clone of the model as last loaded or saved. It is restored when the user declines to
     * save, and confirmOppositeClose checks it to see the side the saved order closes.
     */
    public static PbLineTradeModel backup; // 防误操作的备份数据
    public PbLinearlayout wtPriceLayout;
    public PbTextView wtPriceText; // 委托价

    // 横屏 界面的委托价 和 有效时间
    public PbLinearlayout landTimeLayout;
    public PbTextView landTimeText;

    public PbLinearlayout landWtPriceLayout;
    public PbTextView landWtPriceText;

    public PbQhKLinePopWindowAdapter timeMenuAdapter;
    public PbHqDetailMoreKLinePopWindow klinePopWindow;
    public PbConditionEntrustPriceWindow priceWindow;
    /**
     * Selected row of the landscape validity popup: 0 for day validity, 1 for permanent, -1 before
     * anything sets it.
     */
    public int timeIndex = -1; // 弹出窗口中选中项

    public PbAddLineTradeLayout addLineLayout;
    public View addLineParentView;

    public PbRoundTextView addLineButton;

    /**
     * Untriggered orders for the current contract returned by the last query. The selected order
     * is removed from it, so it holds only the other lines.
     */
    public ArrayList<PbLineTradeModel> untriggeredList = new ArrayList<PbLineTradeModel>();
    public PbRoundTextView buyButton; // 买按钮，开关切换功能
    public PbRoundTextView sellButton; // 卖按钮，开关切换功能
    public PbRoundTextView offsetButton; // 平仓按钮,存放三个对象中的平仓方向上的平仓
    public PbRoundTextView offsetLongButton; // 平多
    public PbRoundTextView offsetShortButton; // 平空
    public PbRoundTextView confirmButton; // 确定按钮
    /**
     * Set by the add button before it commits. After a successful commit this makes the callback
     * open a new empty model, and a delayed task clears it 2 seconds later.
     */
    public boolean addAfterCommit = false; // 保存后新增
    /**
     * Records whether the last untriggered-order query succeeded.
     */
    public boolean conditionQuery = true;

    /**
     * One-shot flag set after a delete. It makes the next createIfLineTradeEmpty skip creating a
     * blank model, and any later call clears it.
     */
    public boolean suppressEmptyCreate = false;

    public PbLineTradeEditWindow(Context context) {
        this(context, null);
    }

    /**
     * The margin helper is built here before tradeData exists. That works because its data
     * callbacks read tradeData only when they are invoked.
     */
    public PbLineTradeEditWindow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        defaultEditMode = LINE_TRADE_EDIT_MODE;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PbOrientation);
            if (a != null) {
                portrait = a.getBoolean(R.styleable.PbOrientation_pbPortrait, true);
            }
            // The styled array is recycled right after the one attribute is read.
            a.recycle();
        }

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);// 音量调节
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        initBzjUtil();
        handler = new Handler();
    }

    /**
     * Asks PbTradeUtils whether the host's trade contract is on the tradable list.
     */
    private boolean isInTradeListContract() {
        return PbTradeUtils.isInTradeListFlag(tradeData.getCodeInfoForTrade());
    }

    /**
     * Requires a direction, an offset flag and, for saved offset orders, a closable side, showing
     * a tip on the first miss. It also fills contractName from the code info and a default order
     * name built from it, so it changes the model even when it passes.
     */
    private boolean validateLineTradeModel() {
        if (mLineTradeModel == null) {
            return false;
        }
        if (TextUtils.isEmpty(mLineTradeModel.direction)) {
            showTip("请选择委托方向");
            return false;
        }
        if (TextUtils.isEmpty(mLineTradeModel.OffsetFlag)) {

            showTip("请选择委托方向");
            return false;
        }

        if (!isOffsetAllowed(mLineTradeModel)) {
            showTip("请选择委托方向");
            return false;
        }


        if (TextUtils.isEmpty(mLineTradeModel.contractName)) {
            if (tradeData.getCodeInfoForTrade() != null) {
                mLineTradeModel.contractName = tradeData.getCodeInfoForTrade().ContractName;
            }
        }

        // The default name depends on contractName, so it must stay after the contract-name fill
        // above.
        if (TextUtils.isEmpty(mLineTradeModel.name)) {
            mLineTradeModel.name = mLineTradeModel.contractName + "的画线下单";
        }


        return true;
    }

    /**
     * True only when both models close positions on the same contract and on opposite sides, one
     * buy and one sell.
     */
    private boolean isOppositeOffset(PbLineTradeModel a, PbLineTradeModel b) {
        // 仅对“平仓”动作判断是否互为反向
        if (a == null || b == null) {
            return false;
        }

        if (!a.contractCode.equals(b.contractCode)) {
            return false;
        }
        if (!a.isOffset() || !b.isOffset()) {
            return false;
        }
        if ((a.isBuy() && b.isSell()) || (a.isSell() && b.isBuy())) {
            return true;
        }
        return false;
    }

    /**
     * An unsaved order is only dropped locally and the list is queried at once. A saved order is
     * deleted on the server; only a successful reply clears the model, and the list query runs
     * after QUERY_DELAY when requested, whether or not the delete succeeded.
     */
    private void deleteLineTrade( boolean shouldQueryLineTrade ) {
        if (!checkTradeReady()) {
            return;
        }

        if (mLineTradeModel == null) {
            return;
        }
        // In the local-drop path, suppressEmptyCreate stops the query that follows from
        // immediately recreating a blank model.
        if (TextUtils.isEmpty(mLineTradeModel.id)) {
            setLineTradeModel(null);
            confirmNoClick = true;
            suppressEmptyCreate = true;
            getUnTriggered();
            refreshLineTradeUi();
            PbFFView.lineMove = false;
            return;
        }

        // The label is built before the async call because a successful reply sets the model to
        // null.
        final String operator = buildOperationLabel( false);
        PbLineTradeUtil.deleteLineTrade(mLineTradeModel.id, (success, err_msg) -> {

            showTip(operator + (success ? "成功" : "失败"));
            if (success) {
                setLineTradeModel(null);
                confirmNoClick = true;
                suppressEmptyCreate = true;
                refreshLineTradeUi();
                PbFFView.lineMove = false;
            }
            if ( shouldQueryLineTrade) {
                if (handler == null) {
                    handler = new Handler();
                }
                handler.postDelayed(() -> getUnTriggered(), QUERY_DELAY);
            }
        });

    }

    /**
     * True when either side is fully closable according to the position summary.
     */
    private boolean hasTotalPing() {
        return PbTradeUtils.isTotalBuyPing(mPositions) || PbTradeUtils.isTotalSellPing(mPositions);
    }

    /**
     * Maps the model's stored price type back to the shared entrust-price setting and its display
     * text, and maps timeCondition 1 or 2 to the shared validity id (any other value uses the
     * default). Without a model both settings return to their defaults. The result is then pushed
     * to the portrait add-line layout or to the landscape text.
     */
    private void refreshPriceAndTimeUi() {
        // 刷新价格和有效期
        if (mLineTradeModel != null) {
            ArrayList<PbChoiceItem> items = PbLineTradeUtil.getPriceItems();
            // The first price item is the fallback text; in the loop below a later matching item
            // overrides an earlier one.
            String showText = items.get(0).shortName; // 默认显示
            if (TextUtils.isEmpty(mLineTradeModel.limitPriceType)) {
                showText = PbLineTradeUtil.getWTPrice();

            } else if (mLineTradeModel.limitPriceType.equalsIgnoreCase("对手价") && mLineTradeModel.limitPriceOffset == 1) {
                showText = "对手超一";
            } else {
                for (PbChoiceItem item : items) {
                    if (mLineTradeModel.limitPriceType.equalsIgnoreCase(item.itemId)) {
                        showText = item.shortName;
                    }
                }
            }
            // 对手价加偏移一档时，委托价类型记为对手价超一
            String wtPriceType = mLineTradeModel.limitPriceType;
            if ("对手价".equalsIgnoreCase(wtPriceType) && mLineTradeModel.limitPriceOffset == 1) {
                wtPriceType = "对手价超一";
            }
            if (!TextUtils.isEmpty(wtPriceType)) {
                PbLineTradeUtil.setWTPrice(wtPriceType);
            }
            if (wtPriceText != null) {
                wtPriceText.setText(showText);
            }
            if (landWtPriceText != null) {
                landWtPriceText.setText(showText);
            }
            if (mLineTradeModel.timeCondition == 1) {
                PbAddLineTradeLayout.timeId = "当日有效";
            } else if (mLineTradeModel.timeCondition == 2) {
                PbAddLineTradeLayout.timeId = "永久有效";
            } else {
                PbAddLineTradeLayout.timeId = PbLineTradeUtil.getDefaultValidTime();
            }

        } else {
            PbLineTradeUtil.setWTPrice(PbLineTradeUtil.getDefaultWTPrice());
            refreshPriceText();
            PbAddLineTradeLayout.timeId = PbLineTradeUtil.getDefaultValidTime();
        }

        // In landscape only the two known validity ids update the text and timeIndex; any other id
        // leaves both unchanged.
        if (portrait) {
            if (addLineLayout != null) {
                addLineLayout.setTimeMenu(PbAddLineTradeLayout.timeId, false);
            }
        } else {
            if (landTimeText != null) {
                if (PbAddLineTradeLayout.timeId.equalsIgnoreCase("当日有效")) {
                    landTimeText.setText("当日");
                    timeIndex = 0;

                } else if (PbAddLineTradeLayout.timeId.equalsIgnoreCase("永久有效")) {
                    landTimeText.setText("永久");
                    timeIndex = 1;
                }

            }

        }

    }

    /**
     * Runs after the untriggered query while in edit or drag mode. It recolours the add and
     * confirm buttons from the current state and binds the add button's click handler again,
     * replacing the previous one each time.
     */
    public void addLineMenu() {
        // 待触发画线单获取完成后显示菜单
        if (addLineButton == null) {
            return;
        }
        // A zero count here, like a missing direction, leaves both buttons in the disabled colour.
        int count = PbSTD.StringToInt(getCountEditText().getText().toString());

        // With no selected line, the add button must create rather than commit; existing orders in
        // the list only change the colours.
        if (mLineTradeModel == null) {
            confirmNoClick = true;
            if (untriggeredList != null && untriggeredList.size() > 0) {
                addLineButton.setBackgroungColor(PbThemeManager.getInstance().getColorById("c_22_19"));
                confirmButton.setBackgroungColor(PbThemeManager.getInstance().getColorById("c_22_18"));
            }

        } else if (TextUtils.isEmpty(mLineTradeModel.direction) || count == 0) {
            confirmButton.setBackgroungColor(PbThemeManager.getInstance().getColorById("c_22_18"));
            addLineButton.setBackgroungColor(PbThemeManager.getInstance().getColorById("c_22_18"));

        } else {
            confirmNoClick = false;
            confirmButton.setBackgroungColor(PbThemeManager.getInstance().getColorById("c_22_19"));
            addLineButton.setBackgroungColor(PbThemeManager.getInstance().getColorById("c_22_19"));
        }

        // If the current order can be committed, it is saved first and addAfterCommit makes the
        // commit callback open a new blank line; otherwise a blank line is created at once.
        addLineButton.setOnClickListener(v -> {

            if (!confirmNoClick) {
                addAfterCommit = true;
                hideCountKeyboard();
                commitNewLineTrade( true, null);
            } else {// 新建画线单
                if (tradeData != null) {
                    tradeData.showTradeLineWindow(true);
                }
                // The new blank model goes through setLineTradeModel, so backup is replaced with
                // its clone and the panel refreshes.
                setLineTradeModel(PbLineTradeUtil.createEmptyLineTradeModel(tradeData.getCodeInfoForTrade(), tradeData.getStockRecord()));
                confirmNoClick = false;
                addLineButton.setBackgroungColor(PbThemeManager.getInstance().getColorById("c_22_18"));
                confirmButton.setBackgroungColor(PbThemeManager.getInstance().getColorById("c_22_18"));
            }
        });
    }

    /**
     * Highlights the sell button and puts buy and the offset button in the neutral colours.
     */
    private void applySellColors() {
        // 卖成绿色
        setButtonColors(sellButton, "c_22_11", "c_1_5");

        setButtonColors(buyButton, "c_2_9", "c_1_6");

        setButtonColors(offsetButton, "c_2_9", "c_1_6");

    }

    /**
     * A missing button is skipped, so the landscape and portrait layouts can lack some buttons.
     */
    private void setButtonColors(PbRoundTextView button, String bgColorId, String textColorId){
        if (button == null) return;
        button.setBackgroungColor(PbThemeManager.getInstance().getColorById(bgColorId));
        button.setTextColor(PbThemeManager.getInstance().getColorById(textColorId));

    }

    /**
     * Shows "--" with no trade contract. Otherwise it shows the model's volume when positive, or
     * the default quick-trade amount from preferences (1 when unset).
     */
    private void refreshTradeCount() {
        if (getTradeCount() == null)
            return;
        if (tradeData.getCodeInfoForTrade() == null) {
            getTradeCount().setText("--");
        } else {
            if (mLineTradeModel != null && mLineTradeModel.volume > 0) {
                getTradeCount().setText(String.valueOf(mLineTradeModel.volume));
            } else {
                final int stringSL = getDefaultQuickTradeAmout();

                getTradeCount().setText(String.valueOf(stringSL));

            }

        }

    }

    /**
     * Besides copying the price decimals, it has the count keyboard reload its default amount.
     */
    private void refreshPriceDecimal() {
        if (countKeyboard != null)
            countKeyboard.setDefaultAmountChange();
        if (tradeData.getStockRecord() != null) {
            mPriceDotLen = tradeData.getStockRecord().PriceDecimal;
        }
    }

    /**
     * 刷新交易状态
     */
    private void refreshTradeState() {
        refreshPriceDecimal();
        refreshPositions();
        resetAmountSlots();
        refreshCountAndButtons();
    }

    /**
     * 边框控制
     *
     * @param view
     * @param isFocused
     */
    private void setCountBorder(View view, boolean isFocused) {
        // Picks one of four border drawables from focus state and theme.
        if (view == null) {
            return;
        }
        if (isFocused) {

            if (PbThemeManager.getInstance().isBlackTheme()) {
                view.setBackground(getContext().getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_selected_black));
            } else {
                view.setBackground(getContext().getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_selected));

            }
        } else {

            if (PbThemeManager.getInstance().isBlackTheme()) {
                view.setBackground(getContext().getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_normal_black));
            } else {
                view.setBackground(getContext().getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_normal));

            }
        }
    }

    /**
     * Works only from the shared entrust-price setting, not from the model, so it can run before
     * any line is selected.
     */
    private void refreshPriceText() {
        ArrayList<PbChoiceItem> list = PbLineTradeUtil.getPriceItems();
        String wtPrice = PbLineTradeUtil.getWTPrice();
        String showText = list.get(0).shortName; // 默认显示
        if (TextUtils.isEmpty(wtPrice)) {
            showText = list.get(0).shortName;
        } else if (wtPrice.equalsIgnoreCase("对手价超一")) {
            showText = "对手超一";
        } else {
            for (PbChoiceItem item : list) {
                if (item.itemId.equalsIgnoreCase(wtPrice)) {
                    showText = item.shortName;
                }
            }
        }
        if (wtPriceText != null) {
            wtPriceText.setText(showText);
        }
        if (landWtPriceText != null) {
            landWtPriceText.setText(showText);
        }

    }

    /**
     * Runs only in landscape. It binds the landscape price and time views and takes the add button
     * from this panel (portrait gets it through setAddLineView). It is called from both initViews
     * and reloadForStock, so its click listeners are set again on each reload.
     */
    private void initLandscapeViews() {
        if (rootView == null) {
            return;
        }
        if (!portrait) {
            // 横屏初始化价格和时间
            landWtPriceLayout = (PbLinearlayout) rootView.findViewById(R.id.pb_ll_wt_price_land);
            landWtPriceText = (PbTextView) rootView.findViewById(R.id.wt_price_tv_land);
            landTimeLayout = (PbLinearlayout) rootView.findViewById(R.id.pb_ll_useful_time);
            landTimeText = (PbTextView) rootView.findViewById(R.id.tv_useful_time);
            addLineButton = (PbRoundTextView) findViewById(R.id.pb_add_line);
            // The add button is shown only when the global version-2 condition flag is set.
            if (PbGlobalData.getInstance().isVersion2Condition()) {
                addLineButton.setVisibility(VISIBLE);
            } else {

                addLineButton.setVisibility(GONE);
            }

            refreshPriceText();

            if (landWtPriceLayout != null) {
                landWtPriceLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLineTradeModel == null) {
                            showTip("请选择或添加一根画线");
                            return;
                        }
                        showPricePicker();
                    }
                });
            }

            // Day validity maps to index 0 and permanent to index 1 so the popup opens with the
            // right row selected.
            if (landTimeText != null) {
                if (PbAddLineTradeLayout.timeId.equalsIgnoreCase("当日有效")) {
                    landTimeText.setText("当日");
                    timeIndex = 0;

                } else if (PbAddLineTradeLayout.timeId.equalsIgnoreCase("永久有效")) {
                    landTimeText.setText("永久");
                    timeIndex = 1;
                }

            }
            if (landTimeLayout != null) {
                landTimeLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLineTradeModel == null) {
                            showTip("请选择或添加一根画线");
                            return;
                        }
                        showTimePopup();
                    }
                });
            }

        }
    }

    /**
     * 刷新保证金的view
     */
    private void refreshBzjView() {
        // The margin row exists only in the landscape layout. A zero value hides it with
        // INVISIBLE, so it keeps its space in the layout.
        if (rootView == null) {
            return;
        }
        int bzj = getBZJ();
        if (bzj != 0) {
            // 只有横屏有保证金
            if (!portrait && rootView.findViewById(R.id.pb_baozhengjin_rl_land) != null) {
                rootView.findViewById(R.id.pb_baozhengjin_rl_land).setVisibility(VISIBLE);
                if (rootView.findViewById(R.id.baozhengjin_tv) != null) {
                    ((TextView) rootView.findViewById(R.id.baozhengjin_tv)).setText(String.valueOf(bzj));
                }
            }
        } else {
            // 只有横屏有保证金
            if (!portrait && rootView.findViewById(R.id.pb_baozhengjin_rl_land) != null) {
                rootView.findViewById(R.id.pb_baozhengjin_rl_land).setVisibility(View.INVISIBLE);
            }
        }
    }



    /**
     * Uses the line price, or failing that the last quote divided by PriceRate and rounded to
     * PriceDecimal through string formatting. Example: nLastPrice 35000, PriceRate 10,
     * PriceDecimal 0 gives "3500", so 3500 is passed to the helper. The result is truncated to
     * int, and 0 comes back when the helper is missing.
     */
    private int getBZJ() {
        float price = 0;
        if (pbBZJLUtil == null) {
            return 0;
        }
        if (mLineTradeModel != null && !TextUtils.isEmpty(mLineTradeModel.value)) {
            price = PbSTD.StringToValue(mLineTradeModel.value);
        } else {
            // 无画线价格时按最新价计算
            PbStockRecord stockRecord = tradeData.getStockRecord();
            if (stockRecord != null) {
                PbHQRecord hqRecord = stockRecord.HQRecord;
                if (hqRecord != null) {
                    price = PbSTD.StringToValue(PbViewTools.getStringByFloatPrice(hqRecord.nLastPrice * 1.0f / stockRecord.PriceRate, stockRecord.PriceDecimal));
                }
            }
        }
        int bzj = (int) pbBZJLUtil.getBZJ(price, null);
        return bzj;
    }

    /**
     * In landscape the next button is shown so the keyboard can be closed; the long/short offset
     * chooser is hidden to avoid overlap.
     */
    private void showCountKeyboard() {
        if (countKeyboard != null) {
            countKeyboard.showKeyboard();
        }

        if (!portrait) {
            getNextButtonView().setVisibility(VISIBLE);
        }

        setOffsetButtonsVisible(false);

    }

    private EditText getCountEditText() {
        return countEditText;
    }

    private RelativeLayout getCountOuterLayout() {
        return (RelativeLayout) findViewById(R.id.pb_linetrade_count_out_layout);
    }

    /**
     * Preference default used when the model has no volume yet; 1 when nothing is stored.
     */
    private int getDefaultQuickTradeAmout() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_QH_USER", 1);
    }

    private View getNextButtonView() {
        return findViewById(R.id.pb_next_setting);

    }

    private int getPageId() {
        return tradeData.getPageId();
    }

    private EditText getTradeCount() {
        return getCountEditText();
    }

    private void applyBuyColors() {
        // 买成红色
        setButtonColors(buyButton, "c_22_10", "c_1_5");

        setButtonColors(sellButton, "c_2_9", "c_1_6");

        setButtonColors(offsetButton, "c_2_9", "c_1_6");

    }

    /**
     * Besides toggling the long/short chooser, it recolours an offset model: a buy-side close
     * highlights the short button and a sell-side close highlights the long button. Both chooser
     * buttons must already be bound.
     */
    private void setOffsetButtonsVisible(boolean isVisible) {
        // 平多平空的显示
        if (isVisible) {
            offsetLongButton.setVisibility(VISIBLE);
            offsetShortButton.setVisibility(VISIBLE);

        } else if (!isVisible) {
            offsetLongButton.setVisibility(GONE);
            offsetShortButton.setVisibility(GONE);
        }

        // Recolouring goes through applyOffsetCloseColors first, and the side-specific colours
        // then override it for the offset button.
        if (mLineTradeModel != null && mLineTradeModel.isOffset()) {

            applyOffsetCloseColors();

            if (mLineTradeModel.isBuy() ) {
                applyOffsetShortColors();
            } else if (mLineTradeModel.isSell()) {
                applyOffsetLongColors();
            }
        }
    }

    /**
     * Only saved offset orders can fail: a buy close is rejected when the summary says the sell
     * side is fully closable, and a sell close is rejected when the buy side is. A null model, a
     * new model or an open order always passes.
     */
    private boolean isOffsetAllowed(PbLineTradeModel model) {
        // 平仓时的可用仓位校验
        if (model == null) {
            return true;
        }
        if (TextUtils.isEmpty(model.id)) {
            // 新建
            return true;
        }

        if (!model.isOffset()) {
            return true;
        }

        if (model.isBuy() && PbTradeUtils.isTotalSellPing(mPositions)) {
            return false;
        }
        if (model.isSell() && PbTradeUtils.isTotalBuyPing(mPositions)) {
            return false;
        }

        return true;
    }

    /**
     * Returns every direction button to the neutral colours, hides the long/short chooser,
     * restores the plain offset label, and refreshes the count field to match the model.
     */
    private void resetOffsetButtons() {
        // 重置所有按钮为白色
        setButtonColors(buyButton, "c_2_9", "c_1_6");

        setButtonColors(sellButton, "c_2_9", "c_1_6");

        setButtonColors(offsetButton, "c_2_9", "c_1_6");


        setButtonColors(offsetLongButton, "c_2_9", "c_1_6");

        setButtonColors(offsetShortButton, "c_2_9", "c_1_6");

        if (offsetLongButton != null) {
            offsetLongButton.setVisibility(GONE);
        }
        if (offsetShortButton != null) {
            offsetShortButton.setVisibility(GONE);
        }
        if (offsetButton != null) {
            offsetButton.setClickable(true);
            offsetButton.setText("平");
        }

        refreshTradeCount();
    }

    /**
     * Asks the host to hide the line-trade window; does nothing without a host.
     */
    private void hideTradeLineWindow() {
        if (tradeData != null) {
            tradeData.showTradeLineWindow(false);
        }
    }


    /**
     * 处理暂停条件单二次确认逻辑
     */
    private void commitAfterPauseCheck(boolean shouldQueryLineTrade, SaveAction saveAction) {
        boolean isPaused = mLineTradeModel.isPaused();
        if (isPaused) {
            new PbAlertDialog(getContext()).builder().setTitle("提示").setMsg("当前条件单已暂停，条件内容修改后是否立即运行").setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("立即运行", v -> {
                        // 立即运行
                        mLineTradeModel.status = "22";
                        checkAndCommit(shouldQueryLineTrade, saveAction);
                        hideCountKeyboard();
                    })
                    .setNegativeButton("保持暂停", v -> {
                        // 保持暂停
                        checkAndCommit(shouldQueryLineTrade, saveAction);
                        hideCountKeyboard();
                    })
                    .show();
        } else {
            checkAndCommit(shouldQueryLineTrade, saveAction);
            hideCountKeyboard();
        }
    }

    /**
     * 无持仓下单二次确认
     */
    private void confirmOppositeClose( boolean shouldQueryLineTrade, SaveAction saveAction) {
        // 备份画线单的平仓方向无持仓且当前平仓方向与其相反时，弹窗确认
        if (!isOffsetAllowed(backup)) {
            if (isOppositeOffset(mLineTradeModel, backup)) {
                String confirm = "下单";
                // The side shown in the prompt comes from the current model: a sell close is the
                // long-close label and a buy close the short-close label.
                String dir = mLineTradeModel.isSell() ? "平多" : "平空";
                String msg = String.format("当前画线平仓方向无持仓，是否继续下单(下单平仓方向改为:%s)?", dir);
                new PbAlertDialog(getContext()).builder().setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton(confirm, v -> {
                    commitAfterPauseCheck( shouldQueryLineTrade, saveAction);
                }).setNegativeButton("取消", v -> {}).show();
                return;
            }
        }
        commitAfterPauseCheck(shouldQueryLineTrade, saveAction);

    }

    /**
     * Builds the margin helper once. Each callback prefers the selected model's exchange and
     * contract codes and falls back to the host's trade contract, so the margin follows the
     * current line.
     */
    private void initBzjUtil() {
        if (pbBZJLUtil == null) {
            pbBZJLUtil = new PbBZJLUtil(new PbBZJLUtil.IPPBZJData() {
                @Override
                public String getMarketCode() {
                    if (mLineTradeModel != null) {
                        return mLineTradeModel.exchangeCode;
                    }
                    return PbTradeUtils.getTradeMarketCode(tradeData.getCodeInfoForTrade());
                }

                @Override
                public int getOwner() {
                    return getPageId();
                }

                @Override
                public int getReceiver() {
                    return getPageId();
                }

                @Override
                public PbCodeInfo getStockRecord() {
                    return tradeData.getCodeInfoForTrade();
                }

                @Override
                public String getTradeCode() {
                    if (mLineTradeModel != null) {
                        return mLineTradeModel.contractCode;
                    }
                    return PbTradeUtils.getTradeStockCode(tradeData.getCodeInfoForTrade());
                }
            });
        }
    }

    /**
     * 校验大单拆分设置后发送
     */
    private void checkAndCommit(boolean shouldQueryLineTrade, SaveAction saveAction) {
        if (!checkSplitOrderLimit(mLineTradeModel, shouldQueryLineTrade, saveAction)) {
            return;
        }
        sendLineTradeCommit(shouldQueryLineTrade, saveAction);
    }

    private boolean isLockPosition() {
        return PbTradeUtils.isSuoChange(mPositions);
    }

    /**
     * Writes the typed count into the model before any position check, so the volume is kept even
     * when a dialog follows. For an offset the available amount is slots 0+2 (buy) or 1+3 (sell),
     * and the total is slot 4 or slot 5. Example: count 5 with slots 0 and 2 holding 2 and 1 gives
     * an available amount of 3, so the dialog offers to order 3.
     */
    private boolean validateVolume(SaveAction saveAction) {
        // 校验数量：开仓仅校验非空，平仓还需校验可用仓位
        if (mLineTradeModel == null) {
            return false;
        }
        int count = PbSTD.StringToInt(getCountEditText().getText().toString());
        if (count == 0) {
            showTip("请输入下单手数");
            return false;
        }
        mLineTradeModel.volume = count;
        // Open orders pass once the count is non-zero; only closing orders are checked against
        // positions.
        if (mLineTradeModel.isOffset()) {
            // 平仓时检查可用仓位
            int kc = 0;
            int zqd = mPositions[0];
            int zhd = mPositions[1];
            int zqk = mPositions[2];
            int zhk = mPositions[3];

            int total = mPositions[4];
            int ckc = mPositions[5];

            if (mLineTradeModel.isBuy()) {
                kc = zqd + zqk;
            } else {
                kc = zhd + zhk;
                total = ckc;

            }

            // Whenever a dialog opens this returns false, and its buttons resume the chain at
            // confirmOppositeClose with the list query always on, whatever the caller asked for.
            if (count > kc) {
                String content =  String.format("当前输入数量超过可用数量，总仓:%s, 可用:%s", total, kc);
                // With nothing available, only continue or cancel are offered; there is no amount
                // to fall back to.
                if (kc == 0) {
                    new PbAlertDialog(getContext()).builder().setMsg(content).setCancelable(true).setCanceledOnTouchOutside(false)
                            .setButton1("继续下单", v -> {
                                confirmOppositeClose( true, saveAction);
                            })
                            .setButton2("取消", v -> {}).show();

                } else {
                    // A final copy is needed because kc is reassigned above and the lambda must
                    // capture a fixed value.
                    int finalKc = kc;
                    new PbAlertDialog(getContext()).builder().setMsg(content).setCancelable(true).setCanceledOnTouchOutside(false)
                            .setButton1("按可用下单", v -> {
                                mLineTradeModel.volume = finalKc;
                                confirmOppositeClose( true, saveAction);
                            })
                            .setButton2("继续下单", v -> {
                                confirmOppositeClose( true, saveAction);
                            }).setButton3("取消",
                                    v -> {})
                            .show();

                }
                return false;
            }

        }
        return true;
    }

    /**
     * 校验交易登录状态
     */
    private boolean isTradeLoggedIn() {
        PbStockRecord stock = tradeData.getStockRecord();
        if (stock == null) {
            return false;
        }
        return PbTradeUtils.isInLoginState(tradeData.getStockRecord());
    }

    /**
     * Refuses to commit when the line price is empty, contains "--", or equals the text form of
     * -999999999. Otherwise it stores the price under the current entrust-price type and sets the
     * operator from the stock record.
     */
    private boolean applyTradePrice() {
        // 将画线价格按当前委托价类型设置到画线单中
        if (mLineTradeModel == null) {
            return false;
        }
        String priceText = mLineTradeModel.value;
        if (TextUtils.isEmpty(priceText) || priceText.contains("--") || priceText.equalsIgnoreCase(PbSTD.IntToString(-999999999))) {
            showTip("无法获取正确的价格");
            return false;
        }
        PbLineTradeUtil.setTradePrice(mLineTradeModel, PbLineTradeUtil.getWTPrice(), priceText);
        PbLineTradeUtil.setOperator(mLineTradeModel, tradeData.getStockRecord());
        return true;
    }

    /**
     * 检查绑定关系
     */
    private boolean hasBindAccount() {
        // True when the bind manager reports a non-empty current bind id.
        String bindId = PbBindAccountManager.getInstance().getCurrentBindId();
        return !TextUtils.isEmpty(bindId);
    }

    /**
     * 合并校验：交易状态、合约支持情况、绑定关系
     */
    private boolean checkTradeReady() {
        if (!isTradeLoggedIn()) {
            showTip("该户已退出交易登录");
            return false;
        }
        if (!isInTradeListContract()) {
            showTip("该合约暂不支持交易");
            return false;
        }
        if (!hasBindAccount()) {
            showTip("条件单功能不可用");
            return false;
        }
        return true;
    }

    /**
     * 检查下单合约的支持情况
     *
     * @return
     */
    public boolean checkInTradeList() {
        if (!isInTradeListContract()) {
            showTip("该合约暂不支持交易");
            return false;
        }
        return true;
    }

    /**
     * 关闭进度窗口
     */
    public void closeProgress() {
        if (getContext() == null) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 校验价格、数量的合法性
     */
    public void commitNewLineTrade( final boolean shouldQueryLineTrade, final SaveAction saveAction) {

        if (mLineTradeModel == null) {
            return;
        }

        if (!checkTradeReady()) {
            return;
        }

        // 委托方向和品种名称等字段校验
        if (!validateLineTradeModel()) {
            return;
        }

        // 填充交易价格
        if (!applyTradePrice()) {
            return;
        }

        // 校验下单数量
        if (!validateVolume( saveAction)) {
            return;
        }

        // 执行多空平仓判断
        confirmOppositeClose( shouldQueryLineTrade, saveAction);

    }


    /**
     * Only while the window is visible and both the list and the model are empty is a blank line
     * created for the current contract, unless a delete has just set suppressEmptyCreate. Either
     * branch consumes that flag.
     */
    public void createIfLineTradeEmpty() {
        if (tradeData.getCodeInfoForTrade() == null) {
            return;
        }
        if (isShowWindow()) {
            if (untriggeredList.isEmpty() && mLineTradeModel == null) {
                if (suppressEmptyCreate) {
                    suppressEmptyCreate = false;
                } else {
                    setLineTradeModel(PbLineTradeUtil.createEmptyLineTradeModel(tradeData.getCodeInfoForTrade(), tradeData.getStockRecord()));
                }
            } else {
                suppressEmptyCreate = false;
            }
        }
    }

    @Override
    public int getEditMode() {
        return editMode;
    }

    @Override
    public PbLineTradeModel getLineTradeData() {
        return mLineTradeModel;
    }

    @Override
    public ArrayList<PbLineTradeModel> getLineTradeList() {
        return untriggeredList;
    }

    /**
     * Returns null before the views are inflated; afterwards it snapshots the count text.
     */
    @Override
    public Serializable getSwitchState() {
        if (rootView == null) {
            return null;
        }
        LineTradeState sstate = new LineTradeState();

        sstate.countText = getTradeCount().getText().toString();
        PbLog.d(LOG_TAG + "-landswitch-", LOG_TAG + " getSwitchState. input count:" + sstate.countText);

        return sstate;
    }

    /**
     * Fetches the untriggered orders for the current contract. The list is emptied at once so
     * stale lines are never shown, and SP codes are skipped after the clear. Not being logged in
     * or having no contract leaves the list as it was.
     */
    public void getUnTriggered() {
        PbLog.d("PbLineTrade", " request untriggered line trade");
        if (!isTradeLoggedIn()) {
            return;
        }
        if (tradeData.getCodeInfoForTrade() == null) {
            return;
        }
        if (untriggeredList == null) {
            untriggeredList = new ArrayList<>();
        }

        untriggeredList.clear();
        PbCodeInfo code = tradeData.getCodeInfoForTrade();
        if (PbTradeUtils.isSPCode(code)) {
            return;
        }
        // A copy of the requested code is compared in the callback, because the stock may change
        // before the reply arrives.
        final PbCodeInfo sCode = new PbCodeInfo(code.MarketID, code.ContractID);
        PbLineTradeUtil.getUntriggerLineTrades(sCode, (success, lineTrades) -> {
            // Only a reply for the contract still shown is used; a stale reply just leaves the
            // list empty.
            untriggeredList.clear();
            if (success) {
                PbCodeInfo current = tradeData.getCodeInfoForTrade();
                if (current != null && current.MarketID == sCode.MarketID && current.ContractID.equalsIgnoreCase(sCode.ContractID)) {
                    // No orders on the server means there is nothing saved to compare against, so
                    // backup is dropped.
                    if (lineTrades == null || lineTrades.isEmpty()) {
                        backup = null;
                    } else {
                        untriggeredList.addAll(lineTrades);
                        boolean hasCheck = false;
                        int index = 0;
                        for (int i = 0; i < untriggeredList.size(); i++) {
                            // Keeps the selection only when the current model is checked and its
                            // id matches; every other order is unchecked. If several match, the
                            // last index wins.
                            if (mLineTradeModel != null && mLineTradeModel.id.equalsIgnoreCase(untriggeredList.get(i).id) && mLineTradeModel.isChecked) {

                                index = i;
                                hasCheck = true;
                            } else {

                                untriggeredList.get(i).setIsChecked(false);
                            }
                        }
                        // 如果有选择的画线单，当前模型为该画线单
                        if (hasCheck) {
                            // The selected order is removed so the list holds only the other
                            // lines. Its backup is cloned from the server's copy at the same
                            // index, which lines up because untriggeredList was filled from
                            // lineTrades in the same order.
                            untriggeredList.remove(index);

                            backup = (PbLineTradeModel) lineTrades.get(index).clone();
                        }

                    }


                    PbLog.d("PbLineTrade", "get untriggered success. set to new line model.");
                    if (tradeData != null) {
                        tradeData.onQueryLineTradeOver();
                    }
                    // Runs after the host is notified, so a blank line is created only when the
                    // refreshed list is still empty.
                    createIfLineTradeEmpty();
                }
                conditionQuery = true;
            } else {
                conditionQuery = false;

            }
            // The add button menu is rebuilt on every reply, successful or not, but only in edit
            // or drag mode.
            if (isInLineTradeMode()) {
                addLineMenu();
            }

        });
    }

    public void goDragModeView() {
        hideCountKeyboard();
    }

    /**
     * True when there is a non-empty model or at least one untriggered order.
     */
    public boolean hasLineTrade() {
        if ((mLineTradeModel == null || mLineTradeModel.isEmpty()) && (untriggeredList == null || untriggeredList.isEmpty())) {
            return false;
        }
        return true;
    }

    /**
     * Inflates the layout into this view once; later calls return early because rootView is set.
     * Listeners are bound before the count field, keyboard, theme, margin row and landscape views
     * are set up.
     */
    private void initViews(Context context) {
        if (rootView != null) {
            return;
        }
        if (portrait) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.pb_line_trade_window, this);
        } else {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.pb_line_trade_window_land, this);
        }

        // 在创建时便初始化内部的按钮类
        buyButton = (PbRoundTextView) findViewById(R.id.pb_linetrade_buy_bt);
        sellButton = (PbRoundTextView) findViewById(R.id.pb_linetrade_sell_bt);
        offsetButton = (PbRoundTextView) findViewById(R.id.pb_linetrade_offset_bt);
        confirmButton = (PbRoundTextView) findViewById(R.id.pb_linetrade_confirm_bt);

        offsetLongButton = (PbRoundTextView) findViewById(R.id.pb_linetrade_offset_long);
        offsetShortButton = (PbRoundTextView) findViewById(R.id.pb_linetrade_offset_short);
        // Selects buy-to-open, hides the offset chooser and asks the host to redraw the line.
        buyButton.setOnClickListener(v -> {
            hideCountKeyboard();
            if (mLineTradeModel == null) {
                showTip("请选择或添加一根画线");
                return;
            }
            applyBuyColors();
            if (mLineTradeModel != null) {
                mLineTradeModel.setBuy();
                mLineTradeModel.setOpen();

            }
            setOffsetButtonsVisible(false);
            if (tradeData != null) {
                tradeData.onDataChange();
            }

        });
        sellButton.setOnClickListener(v -> {
            hideCountKeyboard();
            if (mLineTradeModel == null) {
                showTip("请选择或添加一根画线");
                return;
            }
            applySellColors();
            if (mLineTradeModel != null) {
                mLineTradeModel.setSell();
                mLineTradeModel.setOpen();

            }
            setOffsetButtonsVisible(false);
            if (tradeData != null) {
                tradeData.onDataChange();
            }

        });
        // Without positions it only shows a tip. When one side is fully closable, that side is
        // chosen directly (buy when the buy side qualifies). With a locked position, the current
        // label picks the side and the click toggles the long/short chooser. Any other state only
        // logs.
        offsetButton.setOnClickListener((v) -> {
            hideCountKeyboard();
            if (mLineTradeModel == null) {
                showTip("请选择或添加一根画线");
                return;
            }
            if (mLineTradeModel == null) {
                return;
            }
            if (PbTradeUtils.isNOCC(mPositions)) {
                showTip("当前合约无持仓");
                return;
            }
            if (hasTotalPing()) {
                applyOffsetCloseColors();

                offsetButton.setText("平");
                mLineTradeModel.setOffset();
                if (PbTradeUtils.isTotalBuyPing(mPositions)) {
                    mLineTradeModel.setBuy();
                } else if (PbTradeUtils.isTotalSellPing(mPositions)) {
                    mLineTradeModel.setSell();
                }
            } else if (isLockPosition()) {
                mLineTradeModel.setOffset();
                // The label comparison maps the long-close label to a sell and the short-close
                // label to a buy.
                if (offsetButton.getText().equals(offsetLongButton.getText())) {
                    mLineTradeModel.setSell();
                }
                if (offsetButton.getText().equals(offsetShortButton.getText())) {
                    mLineTradeModel.setBuy();
                }
                setOffsetButtonsVisible(offsetLongButton.getVisibility() == GONE ? true : false);
            } else {
                // 非锁仓时无平仓操作
                PbLog.e("PbLineTrade", " ***^^^ error to go here.");
            }
            if (tradeData != null) {
                tradeData.onDataChange();
            }
        });

        // Closing long is stored as sell plus offset, and the chosen label is copied onto the main
        // offset button.
        offsetLongButton.setOnClickListener(v -> {
            hideCountKeyboard();
            applyOffsetCloseColors();
            offsetButton.setText(offsetLongButton.getText());

            if (mLineTradeModel != null) {
                mLineTradeModel.setSell();
                mLineTradeModel.setOffset();
            }
            setOffsetButtonsVisible(false);

            if (tradeData != null) {
                tradeData.onDataChange();
            }
        });

        // Closing short is stored as buy plus offset.
        offsetShortButton.setOnClickListener(v -> {
            hideCountKeyboard();
            applyOffsetCloseColors();
            offsetButton.setText(offsetShortButton.getText());

            if (mLineTradeModel != null) {
                mLineTradeModel.setBuy();
                mLineTradeModel.setOffset();
            }
            setOffsetButtonsVisible(false);
            if (tradeData != null) {
                tradeData.onDataChange();
            }

        });

        // Commits with a list query afterwards and no save action, so the callback follows the
        // add-after-commit path.
        confirmButton.setOnClickListener(v -> {
            hideCountKeyboard();
            if (mLineTradeModel == null) {
                showTip("请选择或添加一根画线");
                return;
            }
            commitNewLineTrade( true, null);

        });

        // 手数
        countEditText = (PbEditText) findViewById(R.id.pb_linetrade_count);

        // The next button exists only in the landscape layout, hence the null check.
        if (getNextButtonView() != null) {
            getNextButtonView().setOnClickListener(v -> hideCountKeyboard());
        }
        bindCountInput(countEditText);
        initCountKeyboard();
        hideCountKeyboard();
        onThemeChanged();
        refreshBzjView();
        initLandscapeViews();
    }

    public boolean isDragMode() {
        return editMode == LINE_TRADE_DRAG_MODE;
    }

    public boolean isDragged() {
        return mLineTradeModel != null && mLineTradeModel.isDragged;
    }

    public boolean isEditMode() {
        return editMode == LINE_TRADE_EDIT_MODE;
    }

    public boolean isInLineTradeMode() {
        return isDragMode() || isEditMode();
    }

    public boolean isLineTradeSameId(PbNotificationBean bean) {
        return PbLineTradeUtil.isLineTradeSameId(bean, mLineTradeModel);
    }

    public boolean isNormalMode() {
        return editMode == LINE_TRADE_NORMAL_MODE;
    }

    public boolean isShowWindow() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Position updates refresh the summary at once but query orders only after QUERY_DELAY.
     */
    @Override
    public void onChiCangUpdate(PbStockRecord pbStockRecord) {
        refreshPositions();
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(() -> getUnTriggered(), QUERY_DELAY);
    }

    /**
     * Removes every pending task, including the progress timeout, delayed queries and the add-flag
     * reset, before detaching.
     */
    @Override
    public void onDetachedFromWindow() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * The raw integer quote is passed on; setLineTradePrice divides it by PriceRate.
     */
    @Override
    public void onHQPush(PbStockRecord pbStockRecord) {
        if (pbStockRecord != null && pbStockRecord.HQRecord != null) {
            setNewHQPrice(pbStockRecord.HQRecord.nLastPrice);
        }
    }

    /**
     * Drops the static model and backup and replaces the list with a new one, so nothing from the
     * previous contract survives before the reload.
     */
    @Override
    public void onStockChange() {
        if (tradeData == null) {
            return;
        }
        PbCodeInfo codeInfo = tradeData.getCodeInfoForTrade();

        PbLog.d("PbLineTradeQuickTrade", "stock change. code info is " + (codeInfo == null ? " null" : codeInfo.ContractID +
                "  name:" + codeInfo.ContractName));
        mLineTradeModel = null;
        backup = null;
        untriggeredList = new ArrayList<>();
        reloadForStock();

    }

    /**
     * 重新加载数据
     */
    private void reloadForStock() {
        refreshMinPriceStep();
        refreshTradeState();
        requestBZJ();
        refreshBzjView();
        getUnTriggered();
        hideCountKeyboard();
        refreshPriceText();
        initLandscapeViews();
    }



    @Override
    public Serializable onSwitchOver(Bundle bundle) {

        LineTradeState sstate = null;
        if (bundle != null) {
            sstate = (LineTradeState) bundle.getSerializable(getBundleKey());
            if (sstate != null) {
                if (getTradeCount() != null) {
                    getTradeCount().setText(sstate.countText);
                }
                PbLog.d(LOG_TAG + "-landswitch-", LOG_TAG + " onSwitchOver. input count:" + sstate.countText);
            }
        }
        return sstate;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (countKeyboard != null) {
            countKeyboard.onThemeChanged();
        }
        if (klinePopWindow != null) {
            klinePopWindow.onThemeChanged();
        }
    }

    /**
     * The range array must hold at least two entries: minimum and maximum.
     */
    public void onVolumeDown(float[] price_range) {
        dragLineTradePrice(false, price_range);
        PbLog.d("PbLineTrade", "price range min:" + price_range[0] + " max:" + price_range[1]);
    }

    public void onVolumeUp(float[] price_range) {
        dragLineTradePrice(true, price_range);
        PbLog.d("PbLineTrade", "price range min:" + price_range[0] + " max:" + price_range[1]);
    }

    /**
     * Starting from 0.01 keeps a previous contract's tick from carrying over when trade data is
     * missing.
     */
    public void refreshMinPriceStep() {
        minPriceStep = 0.01f;
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData == null) {
            return;
        }

        if (tradeData.getCodeInfoForTrade() == null) {
            return;
        }
        PbTradeDataItem item = pbTradeData.getTradeDataItem(tradeData.getCodeInfoForTrade().MarketID,
                tradeData.getCodeInfoForTrade().ContractID);
        if (item != null) {
            minPriceStep = PbSTD.StringToValue(item.strMinPrice);
            PbLog.d("PbLineTrade", " get min price step:" + item.strMinPrice);
        }
    }

    /**
     * 查询保证金
     */
    public void requestBZJ() {
        pbBZJLUtil.requestBZJ();
    }

    /**
     * Deletes only after confirmation, with a list query afterwards.
     */
    @Override
    public void resetLineTradeData() {
        if (mLineTradeModel == null) {
            showTip("请选择一根画线");
            return;
        }
        new PbAlertDialog(getContext()).builder().setTitle("提示").setMsg("是否删除当前画线").setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("删除", v -> deleteLineTrade( true))
                .setNegativeButton("取消", v -> {}).show();

    }

    /**
     * 无画线时设置为空
     */
    public void retSetIfLineTradeEmpty() {
        if (mLineTradeModel != null) {
            setLineTradeModel(null);
        }
    }

    /**
     * Offers to save any pending edits first. Then send becomes the checked, current order, and
     * the list is queried again so send is removed from it.
     */
    @Override
    public void saveLine(PbLineTradeModel send) {
        saveLineTrade(() ->  {
            send.setIsChecked(true);
            confirmNoClick = false;
            setLineTradeModel(send);
            getUnTriggered();

        }, false);
    }

    /**
     * Prompts only in edit or drag mode, and only when the model was dragged or changed. Save
     * commits without a list query and runs saveAction from the commit callback, so a failed
     * validation never reaches it. Cancel puts the backup object itself back as the model and runs
     * saveAction at once.
     */
    public void saveLineTrade(SaveAction saveAction, boolean forceSave) {
        if (mLineTradeModel != null && !isNormalMode()) {
            if (isDragged() || isLineTradeChanged() ) {
                // 有改动时询问是否保存，取消则恢复为备份数据
                new PbAlertDialog(getContext()).builder().setTitle("提示").setMsg("是否保存当前画线单").setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("保存", v -> {
                            mLineTradeModel.setIsChecked(false);
                            commitNewLineTrade( false, saveAction);
                        })
                        .setNegativeButton("取消", v -> {
                            mLineTradeModel = backup;
                            saveAction.afterCommit();
                            PbFFView.lineMove = false;
                        }).show();
            } else {
                saveAction.afterCommit();
            }

        } else {

            saveAction.afterCommit();
        }
    }



    public void setAddLineParentView(View parentView) {
        addLineParentView = parentView;
    }

    /**
     * Portrait setup: the add-line layout carries the entrust-price row and the add button, so
     * both are bound from it here.
     */
    public void setAddLineView(PbAddLineTradeLayout addLineEidtView) {
        addLineLayout = addLineEidtView;
        setAddLineParentView(addLineLayout);
        bindWtPriceView(addLineParentView);
        addLineButton = (PbRoundTextView) addLineLayout.findViewById(R.id.pb_add_line);

        if (PbGlobalData.getInstance().isVersion2Condition()) {
            addLineButton.setVisibility(VISIBLE);
        } else {

            addLineButton.setVisibility(GONE);
        }
    }

    /**
     * Entering drag mode marks the current model as dragged, so quote pushes stop moving it, and
     * hides the count keyboard.
     */
    @Override
    public void setEditMode(int mode) {
        editMode = mode;
        if (editMode == LINE_TRADE_DRAG_MODE) {
            if (mLineTradeModel != null) {
                mLineTradeModel.isDragged = true;
                PbLog.d("PbLineTrade", "go to drag mode. model is not empty again");
            }
        }
        if (editMode == LINE_TRADE_DRAG_MODE) {
            goDragModeView();
        }
        PbLog.d("PbLineTrade", "set mode:" + mode);
    }

    /**
     * With no model and a known contract, a blank model is created without touching backup. A
     * non-empty model is dropped; an empty one is first marked empty with its id cleared and then
     * dropped. The second branch expects a model to exist.
     */
    public void setInitLineTradeMode() {
        if (mLineTradeModel == null && tradeData.getCodeInfoForTrade() != null) {
            mLineTradeModel = PbLineTradeUtil.createEmptyLineTradeModel(tradeData.getCodeInfoForTrade(), tradeData.getStockRecord());
        } else {
            if (!mLineTradeModel.isEmpty() && tradeData.getCodeInfoForTrade() != null) {
                mLineTradeModel = null;
                PbFFView.lineMove = false;
            } else {
                mLineTradeModel.setEmpty(true);
                mLineTradeModel.id = "";
                mLineTradeModel = null;
                PbFFView.lineMove = false;
            }
        }
        PbLog.d("PbLineTrade", " setInitLineTradeMode. set id empty");
    }

    public void setIpLineTradeData(IPLineTradeData ipLineTradeData) {
        this.tradeData = ipLineTradeData;
    }

    /**
     * Null clears the model without a UI refresh. Otherwise backup is cloned here and cloned again
     * in setLineTradeModel.
     */
    @Override
    public void setLineTradeData(PbLineTradeModel data) {
        if (data != null) {
            backup = (PbLineTradeModel) data.clone();// 备份画线
            setLineTradeModel(data);
        } else {
            mLineTradeModel = null;
        }
    }

    /**
     * Null routes through setInitLineTradeMode, which may create a blank model, and leaves backup
     * alone. A real model always gets a fresh backup clone. Either way the panel refreshes.
     */
    public void setLineTradeModel(PbLineTradeModel data) {
        PbLog.d("PbLineTrade", " setLineTradeModel : " + (data == null ? " null" : data.toString()));
        if (data == null) {
            setInitLineTradeMode();
        } else {
            mLineTradeModel = data;
            backup = (PbLineTradeModel) data.clone();
        }
        refreshLineTradeUi();

    }

    /**
     * Converts a raw price and truncates it to a multiple of the tick. Example: 35017 with
     * PriceRate 10 is 3501.7; with step 0.5, 3501.7/0.5 truncates to 7003, giving 3501.5. Float
     * rounding can shift the result by one tick.
     */
    @Override
    public void setLineTradePrice(float price) {
        if (mLineTradeModel != null) {
            PbStockRecord stockRecord = tradeData.getStockRecord();
            if (stockRecord == null) {
                return;
            }
            price = price * 1.0f / stockRecord.PriceRate;
            int temp = (int) (price / minPriceStep);
            price = temp * minPriceStep;
            mLineTradeModel.value = PbViewTools.getStringByFloatPrice(price, stockRecord.PriceDecimal);
        }
    }
    /**
     * Delay before any list query after a commit, delete or position update.
     */
    public static final int QUERY_DELAY = 1000; // 查询类请求延迟时间

    /**
     * The back key is swallowed on key-down, so the dialog can only be closed by closeProgress.
     */
    public void showProgress() {
        closeProgress();
        // 关闭之前的，防止两个
        if (progressDialog == null) {
            progressDialog = new Dialog(getContext(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            TextView textView = (TextView) progressDialog.findViewById(R.id.loading_text);
            textView.setText("正在发送请求...");
            progressDialog.setCancelable(false);// 无法取消
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    } else {
                        return false; // 默认返回 false
                    }
                }
            });
        }
        progressDialog.show();


    }

    /**
     * Showing inflates the views if needed and does a full reload. Hiding restores the default
     * entrust price and validity unless the activity is switching orientation, and clears
     * confirmNoClick.
     */
    public void showWindow(boolean isshow) {
        if (isshow) {
            initViews(getContext());
            setVisibility(VISIBLE);

            if (addLineParentView != null) {
                addLineParentView.setVisibility(VISIBLE);

            }

            reloadForStock();

        } else {
            hideCountKeyboard();
            setVisibility(GONE);
            if (addLineParentView != null) {
                addLineParentView.setVisibility(View.GONE);

            }
            if (!PbMarketDetailActivity.toSwitchOri) {
                PbLineTradeUtil.setWTPrice(PbLineTradeUtil.getDefaultWTPrice());
                PbAddLineTradeLayout.timeId = PbLineTradeUtil.getDefaultValidTime();
                // The index is set for both outcomes, so any default other than day validity maps
                // to 1.
                if (PbAddLineTradeLayout.timeId.equalsIgnoreCase("当日有效")) {
                    timeIndex = 0;
                } else {
                    timeIndex = 1;
                }

            }
            // 关闭窗口，时间和委托价均恢复默认值
            confirmNoClick = false;

        }


    }


    /**
     * The margin row is refreshed only while the panel is visible; a hidden panel picks up the
     * value on its next reload.
     */
    public void updateBZJData(JSONObject responseObject, int requestId) {
        if (pbBZJLUtil != null) {
            pbBZJLUtil.updateBZJData(responseObject, requestId);
            if (getVisibility() == VISIBLE) {
                refreshBzjView();

            }
        }
    }

    public boolean wtPrehandleTradeConnected() {
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }

    private void refreshTimeAdapter() {
        if (timeMenuAdapter != null) {

            timeMenuAdapter.setSelectedIndex(timeIndex);
            timeMenuAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Negative counts are ignored. Any accepted count, including 0, goes into the model and
     * triggers a redraw.
     */
    private void setCount(int count) {
        if (mLineTradeModel == null || count < 0) {
            return;
        }
        mLineTradeModel.volume = count;
        if (tradeData != null) {
            tradeData.onDataChange();
        }
    }

    /**
     * Only a blank, never-dragged line follows the market price; once dragged or saved it stays
     * where the user put it.
     */
    private void setNewHQPrice(int price) {
        if (mLineTradeModel != null && mLineTradeModel.isEmpty() && !mLineTradeModel.isDragged) {
            // 如果为空模型并且未拖动过价格
            setLineTradePrice(price);
        }
    }

    /**
     * Touching the count with no selected line consumes the event and shows a tip. On ACTION_UP
     * the system keyboard is suppressed with TYPE_NULL and the custom count keyboard is shown.
     * Returning false lets the EditText still take focus and place the cursor.
     */
    private void bindCountInput(EditText editText) {
        editText.addTextChangedListener(new TradeCountTextWatcher(editText, null));
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mLineTradeModel == null) {
                    showTip("请选择或添加一根画线");
                    return true; 
                }
                setCountBorder(getCountOuterLayout(), true);
                if (tradeData.getCodeInfoForTrade() == null) {
                    return true; 
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    editText.setInputType(InputType.TYPE_NULL);
                    PbTradeDetailUtils.hideSoftInputMethod(editText, PbActivityStack.getInstance().currentActivity());
                    showCountKeyboard();
                    countKeyboard.setInitInputFlag(true);

                }
                return false;
            }

        });
    }

    private void bindWtPriceView(View parentView) {
        if (parentView != null) {
            wtPriceLayout = (PbLinearlayout) parentView.findViewById(R.id.pb_ll_wt_price);
            wtPriceText = (PbTextView) parentView.findViewById(R.id.wt_price_tv);
            refreshPriceText();
            if (wtPriceLayout != null) {
                wtPriceLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mLineTradeModel == null) {
                            showTip("请选择或添加一根画线");
                            return;
                        }
                        showPricePicker();
                    }
                });
            }
        }
    }

    /**
     * Reuses the popup until it is dismissed, updating its items. A selection updates the shared
     * entrust-price type and the displayed text, then writes the price into the model again under
     * the new type.
     */
    private void showPricePicker() {
        ArrayList<PbPriceMenuItem> priceItems = PbConditionOrderUtils.getLineWTPriceMenuItems();
        if (priceItems == null || priceItems.isEmpty()) {
            return;
        }
        if (priceWindow == null) {
            priceWindow = new PbConditionEntrustPriceWindow(getContext(), priceItems, findWtPriceMenuId(priceItems));
            priceWindow.showHelpIcon(false);
            priceWindow.setOutsideTouchable(true);
            priceWindow.setMenuClickListener(menuItem -> {
                PbPriceMenuItem item = (PbPriceMenuItem) menuItem;
                PbLineTradeUtil.setWTPrice(item.priceType);
                // 对手价超一和触发价单独设置显示文字
                String showText = "";
                if (item.priceType.equalsIgnoreCase("对手价超一")) {

                    showText = "对手超一";
                } else if (item.priceType.equalsIgnoreCase("触发价")) {
                    showText = "画线价";
                } else {
                    showText = item.menuText;
                }
                if (wtPriceText != null) {
                    wtPriceText.setText(showText);
                }

                if (landWtPriceText != null) {
                    landWtPriceText.setText(showText);
                }
                if (mLineTradeModel != null) {
                    PbLineTradeUtil.setTradePrice(mLineTradeModel, PbLineTradeUtil.getWTPrice(), mLineTradeModel.value);
                }
            });
            priceWindow.setOnDismissListener(() -> priceWindow = null);
        } else {
            priceWindow.updateItems(priceItems, findWtPriceMenuId(priceItems));
        }
        priceWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Reads the single-order limit for the order's contract. When the volume exceeds a positive
     * limit, auto-split (on unless the preference says otherwise) sets splitOrderEnable and
     * splitThreshold, so a volume of 150 with a limit of 100 gets a threshold of 100. Without
     * auto-split a dialog appears and false is returned; its continue button sends directly and
     * its other button does nothing.
     */
    private boolean checkSplitOrderLimit(PbConditionTradeModel model, boolean shouldQueryLineTrade, SaveAction saveAction) {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData != null) {
            boolean autoSplit = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DaDanZidongChaiFen", true);
            // 获取允许的单笔最大数量
            int allowed = currentTradeData.getXiaDanNumFromOption(model.exchangeCode, model.contractCode, true);
            if (autoSplit) {
                if (allowed > 0) {
                    if (model.volume > allowed) {
                        model.splitOrderEnable = true;
                        model.splitThreshold = allowed;
                    }
                }
            } else {
                if (allowed > 0) {
                    if (model.volume > allowed) {
                        new PbAlertDialog(getContext()).builder().setTitle("提示").setMsg("委托数量" + model.volume + "超过单笔最大下单数量" + allowed + " 且大单自动拆分设置未打开，可能造成委托失败")
                                .setNegativeButton("重新设置", "c_21_6",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }
                                )
                                .setPositiveButton("继续提交", "c_22_22",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                sendLineTradeCommit( shouldQueryLineTrade, saveAction);
                                            }
                                        }).show();
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The model reference is captured once, after the validity revision. The callback then works
     * on the order that was sent even if the static field changes before the reply arrives.
     */
    private void sendLineTradeCommit( final boolean shouldQueryLineTrade, final SaveAction saveAction) {
        if (!wtPrehandleTradeConnected()) {
            return;
        }

        PbLineTradeUtil.reviseLiveTime( mLineTradeModel); // 有效时间校验
        final PbLineTradeModel model = mLineTradeModel;
        if (model == null) {
            return;
        }

        showProgress();
        final String action = buildOperationLabel( true);
        if(handler == null){
            handler = new Handler();
        }
        // 填单发送后超时未收到返回时，关闭等待进度对话框
        handler.postDelayed(this::closeProgress, TIME_OUT);

        PbLineTradeUtil.commitLineTradeRequest(model, (success, err_msg) -> {
            // The reply arrives before the timeout in the normal case, so the dialog is closed
            // here and the timeout task finds nothing to close.
            closeProgress(); // 收到返回后，关闭等待进度对话框
            String cloudModifySuccess = "成功";
            String cloudModifyFailed = "失败";
            // The label depends on the model being empty when sent; for a new order it becomes the
            // cloud-order wording, which uses its own success and failure text.
            if (action.equals("云条件单")) {
                cloudModifySuccess = "已生成";
                cloudModifyFailed = "生成失败";
            }
            showTip(action + (success ? cloudModifySuccess : cloudModifyFailed));

            if (success) {
                // A success marks the order as saved, so a later label for the same model uses the
                // modify wording.
                model.setEmpty(false);
                confirmNoClick = true;
                PbFFView.lineMove = false;
            }
            if (shouldQueryLineTrade) {
                if (handler == null) {
                    handler = new Handler();
                }
                handler.postDelayed(() -> getUnTriggered(), QUERY_DELAY);
            }

            // A save action takes priority; otherwise the add-after-commit flag decides whether a
            // new blank line replaces the saved one.
            if (saveAction != null) {
                saveAction.afterCommit();
            } else {
                // 新增后
                if (addAfterCommit) {
                    confirmNoClick = false;
                    if (tradeData != null) {
                        tradeData.showTradeLineWindow(true);
                    }
                    setLineTradeModel(PbLineTradeUtil.createEmptyLineTradeModel(tradeData.getCodeInfoForTrade(), tradeData.getStockRecord()));
                    if (handler == null) {
                        handler = new Handler();
                    }
                    // 延时清除保存后新增的标记
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addAfterCommit = false;
                        }
                    }, 2000);
                } else {
                    if (tradeData != null) {
                        tradeData.showTradeLineWindow(true);
                    }
                }
            }

        });

    }

    // 生成提示用的操作名称
    private String buildOperationLabel( boolean isCommit) {
        StringBuilder operator = new StringBuilder();
        if (isCommit) {
            operator.append(mLineTradeModel.isEmpty() ? "云" : "修改");
        } else {
            operator.append("删除");
        }
        operator.append("条件单");
        return operator.toString();
    }

    /**
     * 创建手数键盘
     */
    private void initCountKeyboard() {
        countKeyboard = (PbQuickTradeCountKeyBoard) findViewById(R.id.pb_line_trade_count_keyboard);
        countKeyboard.setInput(() -> getCountEditText());
    }

    private void hideCountKeyboard() {
        // 隐藏手数键盘
        if (countKeyboard != null) {
            countKeyboard.hideKeyboard();
        }
        // The next button exists only in landscape, where it doubles as the keyboard's close
        // control.
        if (!portrait) {
            if (getNextButtonView() != null) {
                getNextButtonView().setVisibility(GONE);
            }
        }
    }

    /**
     * Dims or restores the whole window behind the popup; the context must be an Activity.
     */
    private void setBackgroundAlpha(float value) {
        if (getContext() != null) {
            WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
            lp.alpha = value;
            ((Activity) getContext()).getWindow().setAttributes(lp);
        }
    }

    /**
     * Built once and anchored to the landscape time row. A pick maps row 0 to day validity and any
     * other row to permanent, refreshes the selection, and revises the model's validity at once.
     */
    private void showTimePopup() {
        if (klinePopWindow == null) {
            klinePopWindow = new PbHqDetailMoreKLinePopWindow(getContext(), landTimeLayout, landTimeLayout, true, false);
            klinePopWindow.setShowPopSetting(false);
            ArrayList<String> menuitems = new ArrayList<>();
            menuitems.add("当日");
            menuitems.add("永久");
            klinePopWindow.setListSize(menuitems.size());
            timeMenuAdapter = new PbQhKLinePopWindowAdapter(getContext(), menuitems);
            timeMenuAdapter.setSelectedIndex(timeIndex);
            klinePopWindow.setContent(timeMenuAdapter);
            klinePopWindow.setPopWindowCallback(index -> {
                timeIndex = index;
                landTimeText.setText(menuitems.get(index));
                if (index == 0) {
                    PbAddLineTradeLayout.timeId = "当日有效";

                } else {
                    PbAddLineTradeLayout.timeId = "永久有效";
                }
                refreshTimeAdapter();
                PbLineTradeUtil.reviseLiveTime( mLineTradeModel);

            });

            klinePopWindow.setOnShowListener(() -> setBackgroundAlpha(0.7f));
            klinePopWindow.setOnDismissListener(() -> setBackgroundAlpha(1.0f));

        } else {
            timeMenuAdapter.setSelectedIndex(timeIndex);
            refreshTimeAdapter();
        }
        klinePopWindow.show();

    }

    /**
     * Highlights the main offset button and puts buy and sell in the neutral colours.
     */
    private void applyOffsetCloseColors() {
        setButtonColors(offsetButton, "c_22_9", "c_1_5");
        setButtonColors(buyButton, "c_2_9", "c_1_6");
        setButtonColors(sellButton, "c_2_9", "c_1_6");

    }

    private void applyOffsetLongColors() {
        setButtonColors(offsetLongButton, "c_6_3", "c_1_5");
        setButtonColors(offsetButton, "c_6_3", "c_1_5");

        setButtonColors(offsetShortButton, "c_2_9", "c_1_6");
        setButtonColors(buyButton, "c_2_9", "c_1_6");
        setButtonColors(sellButton, "c_2_9", "c_1_6");

    }

    private void applyOffsetShortColors() {
        setButtonColors(offsetShortButton, "c_6_3", "c_1_5");
        setButtonColors(offsetButton, "c_6_3", "c_1_5");

        setButtonColors(offsetLongButton, "c_2_9", "c_1_6");
        setButtonColors(buyButton, "c_2_9", "c_1_6");
        setButtonColors(sellButton, "c_2_9", "c_1_6");

    }

    /**
     * Returns the menu id whose price type matches the shared setting, or the first item's id when
     * there is no match. The list must not be empty.
     */
    private int findWtPriceMenuId(ArrayList<PbPriceMenuItem> priceItems) {
        String code = PbLineTradeUtil.getWTPrice();
        if (TextUtils.isEmpty(code)) {
            return priceItems.get(0).menuId;
        } else {
            for (PbPriceMenuItem item : priceItems) {
                if (item.priceType.equalsIgnoreCase(code)) {
                    return item.menuId;
                }
            }
            return priceItems.get(0).menuId;
        }
    }

    /**
     * Starts from six zeros, so missing trade data or no contract reads as no positions.
     */
    private void refreshPositions() {
        mPositions = new int[6];

        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData == null) {
            return;
        }
        if (tradeData.getCodeInfoForTrade() != null) {
            mPositions = PbTradeUtils.updatePositionStatus(pbTradeData, tradeData.getCodeInfoForTrade());
        }
    }

    /**
     * Skipped while hidden or before inflation. After a reset, the colours follow the model's open
     * or offset side. With no positions, or a saved close that is no longer allowed, it returns
     * early and skips the keyboard, button colours and price/time refresh.
     */
    private void refreshLineTradeUi() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (rootView != null && getVisibility() == VISIBLE) {

            resetOffsetButtons();

            if (mLineTradeModel != null) {

                if (mLineTradeModel.isOpen()) {
                    // 开仓时
                    if (mLineTradeModel.isBuy()) {
                        applyBuyColors();
                    } else if (mLineTradeModel.isSell()) {
                        applySellColors();
                    }

                } else if (mLineTradeModel.isOffset()) {
                    // 平仓时
                    if (PbTradeUtils.isNOCC(mPositions)) {
                        // 无持仓时无法修改平仓方向
                        return;
                    } else if (hasTotalPing()) {
                        // A fully closable side collapses the chooser into the single plain offset
                        // button.
                        if (!isOffsetAllowed(mLineTradeModel)) {
                            return;
                        }
                        offsetLongButton.setVisibility(GONE);
                        offsetShortButton.setVisibility(GONE);
                        offsetButton.setClickable(true);
                        applyOffsetCloseColors();
                        offsetButton.setText("平");


                    } else if (isLockPosition()) {

                        if (mLineTradeModel.isBuy()) {
                            applyOffsetShortColors();
                            offsetButton.setText(offsetShortButton.getText());
                        } else if (mLineTradeModel.isSell()) {
                            applyOffsetLongColors();
                            offsetButton.setText(offsetLongButton.getText());
                        }

                    }
                }
                // The count keyboard is told the order changed so it can adjust its amounts.
                if (countKeyboard != null) {
                    countKeyboard.setCountOrder();
                }

                if (addLineButton != null) {

                    // Both branches touch the add button only when confirmNoClick is set, so
                    // otherwise its colour from addLineMenu stays.
                    if (confirmNoClick) {
                        addLineButton.setBackgroungColor(PbThemeManager.getInstance().getColorById("c_22_18"));

                    }

                }
            } else {
                if (addLineButton != null) {
                    if (confirmNoClick) {
                        addLineButton.setBackgroungColor(PbThemeManager.getInstance().getColorById("c_22_19"));
                    }
                }
            }
            if (confirmButton != null) {
                if (confirmNoClick) {
                    confirmButton.setBackgroungColor(PbThemeManager.getInstance().getColorById("c_22_18"));
                }
            }
            refreshPriceAndTimeUi();
        }

    }

    /**
     * Count first, then buttons; the button reset also refreshes the count again.
     */
    private void refreshCountAndButtons() {
        refreshTradeCount();
        refreshLineTradeUi();
    }

    private void resetAmountSlots() {
        mKMSL = new int[4];
    }

    /**
     * Each tip gets a new Handler on the calling thread to dismiss it.
     */
    private void showTip(String msg) {
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        PbAutoDismissDialog.autoDismiss(getContext(), msg, new Handler());

    }

    /**
     * Must match the key used to store the state, so onSwitchOver can find what getSwitchState
     * produced.
     */
    @Override
    public String getBundleKey() {
        return "PbLineTradeEditWindow";
    }

    /**
     * 画线单保存后的回调
     */
    public interface SaveAction {
        // 画线单保存后的操作项目
        void afterCommit();
    }

    /**
     * Keeps the cursor at the end and pushes each edit of the count field into the model.
     */
    public class TradeCountTextWatcher implements TextWatcher {

        public final EditText editText;

        public TradeCountTextWatcher(EditText editText, TextView countTextView) {
            this.editText = editText;
        }

        /**
         * Values above 100000 lose their last typed character, so "100001" becomes "10000". Text
         * that does not parse as an int is replaced with "1".
         */
        private void checkMaxVolume(Editable s) {
            if (!TextUtils.isEmpty(s)) {
                int code = editText.getText().length();
                try {
                    if (Integer.parseInt(s.toString()) > 100000) {

                        Toast.makeText(getContext(), "请输入范围在0-100000之间的整数", Toast.LENGTH_SHORT).show();
                        editText.setText(editText.getText().subSequence(0, code - 1));
                        editText.setSelection(code - 1);
                    } else {

                        editText.setSelection(code);
                    }
                } catch (Exception e) {

                    editText.setText("1");
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 手数键盘的输入修改
            int code = editText.getText().length();
            // Moving the cursor before parsing keeps later keyboard input at the end of the text.
            editText.setSelection(code);

            setCount(PbSTD.StringToInt(editText.getText().toString()));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

}
