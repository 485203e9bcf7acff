/*
 * Hosts the screen for creating or editing one condition order. initData copies the launch extras
 * into an activity-scoped PbOrderActivityViewModel, initView wires the navigation bar to that
 * model, and loadFragment picks the editing fragment from the model's condition type. Three static
 * starters build the launch intents: one passes an existing PbConditionTradeModel to edit, and the
 * others pass a market and code or a PbFutureOption for a new order. When a model is being edited,
 * switching the type is disabled and the model goes to the fragment as an argument. A successful
 * result from the confirm screen opens the user's condition list and closes this activity.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConEntryEntity;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConTypeManager;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.pbmobile.trade.conditionalorder.model.PbOrderActivityViewModel;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConSwitchNavigation;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.cloudtrade.model.PbConditionTradeModel;

public class PbOrderEditActivity extends PbBaseActivity {
    public static final String TAG = "PbConditionalOrderActiv";

    /**
     * This key is used both for the launch extra and for the fragment's argument bundle.
     */
    public static String INTENT_KEY_MODEL_TO_BE_EDIT = "model_to_be_edit";

    /**
     * This model is shared with the navigation bar through setViewModel. It holds the stock, the
     * position option and the condition entry chosen for this screen.
     */
    public PbOrderActivityViewModel viewModel;

    /**
     * This stays null when creating an order. It is non-null only when the edit extra was present
     * and deserialised to a value.
     */
    public PbConditionTradeModel editModel;

    public PbConSwitchNavigation switchNavigation;

    public PbOrderEditActivity() {
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_con_order_edit_activity);

        // The order matters: initView reads editModel and viewModel, which initData fills.
        // loadFragment runs last because it needs the view model's type and the switchNavigation
        // found by initView.
        initData();

        initView();

        // Default load fragment
        loadFragment();
    }

    private void initView() {
        switchNavigation = findViewById(R.id.pb_con_navigation);
        switchNavigation.setEventCallBack(new PbConSwitchNavigation.OnEventCallBack() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onHelpClick() {
                // The help page is opened for the id of the entry entity that the view model holds
                // when the button is tapped.
                PbConEntryEntity entity = viewModel.getConEntryEntity();
                gotoHelpPage(entity.id);
            }

            @Override
            public void onSwitchClick() {
                // The type is read from the view model again, so the new fragment follows whatever
                // type the view model holds at that moment.
                loadFragment();
            }
        });

        // When editing an existing model, the condition type is locked; a new order may switch
        // types.
        if (editModel == null) {
            switchNavigation.setSwitchEnable(true);
        } else {
            switchNavigation.setSwitchEnable(false);
        }
        switchNavigation.setViewModel(viewModel);
    }

    private void initData() {
        viewModel = ViewModelProviders.of(this).get(PbOrderActivityViewModel.class);

        Intent intent = getIntent();
        // The extras are applied in this order, and a later block overwrites view-model values set
        // by an earlier one. For example, an edit model replaces the stock set from hq_code, and a
        // failed future_option_data lookup clears both the stock and the option.
        if (intent != null) {

            if (intent.hasExtra("hq_code")) {
                String hqCode = intent.getStringExtra("hq_code");
                if (!TextUtils.isEmpty(hqCode)) {
                    // If the market extra is missing, market 0 is used; an empty code skips
                    // setting the stock entirely.
                    int market = intent.getIntExtra("hq_market", 0);
                    viewModel.setOptionStock(market, hqCode);
                }
            }

            if (intent.hasExtra("conditiontype")) {
                int conditionType = intent.getIntExtra("conditiontype", viewModel.getDefaultConditionType());
                // The type number is turned into an entry entity by PbConTypeManager, and that
                // entity is what the view model stores.
                PbConEntryEntity entity = PbConTypeManager.getInstance().getPbConEntryEntityByType(conditionType);
                viewModel.setConEntryEntity(entity);
            }

            if (intent.hasExtra("trade_direction")) {
                String futureDirection = intent.getStringExtra("trade_direction");
                if (!TextUtils.isEmpty(futureDirection) && viewModel.getOptionStock() != null) {
                    // isZero is true only for the exact string "0"; for example, "1" gives false.
                    // The direction needs a stock already set from hq_code, otherwise the block is
                    // skipped.
                    boolean isZero = futureDirection.equals(String.valueOf('0'));
                    PbFutureOption mergedOption = PbTradeUtils.getMergedFutureOptionOfStock(viewModel.getOptionStock().getCodeInfo(), isZero);
                    if (mergedOption == null) {
                        PbSingleToast.makeText(PbOrderEditActivity.this, "不能获取当前条件单持仓!", Toast.LENGTH_LONG).showInCenter();
                    }
                    // A null option is still stored after the toast, so it replaces any option set
                    // earlier.
                    viewModel.setFutureOption(mergedOption);
                }
            }

            if (intent.hasExtra("future_option_data")) {
                PbFutureOption future = (PbFutureOption) intent.getSerializableExtra("future_option_data");
                viewModel.setFutureOption(future);
                // The quote record is derived from the option. Without a record, both the stock
                // and the option are cleared, so the fragment sees neither.
                PbStockRecord record = PbTradeUtils.getStockFromFutureOption(future);
                if (record != null) {
                    viewModel.setOptionStock(record);
                } else {
                    PbSingleToast.makeText(PbOrderEditActivity.this, "不能获取合约行情，请重新选择！", Toast.LENGTH_LONG)
                            .showInCenter();
                    viewModel.setOptionStock(null);
                    viewModel.setFutureOption(null);
                }
            }

            //For edit
            if (intent.hasExtra(INTENT_KEY_MODEL_TO_BE_EDIT)) {
                editModel = (PbConditionTradeModel) intent.getSerializableExtra(INTENT_KEY_MODEL_TO_BE_EDIT);
                if (editModel != null) {
                    PbStockRecord record = PbTradeUtils.getStockFromConditionModel(editModel);
                    if (record != null) {
                        viewModel.setOptionStock(record);
                        // A position is looked up only for isZSZY models or flags that isPingCang
                        // accepts. isZero is the inverse of isBuy, so a buy model looks up with
                        // false.
                        if (editModel.isZSZY() || PbConditionOrderUtils.isPingCang(editModel.CustomFlag)) {
                            boolean isZero = !editModel.isBuy();
                            PbFutureOption mergedOption = PbTradeUtils.getMergedFutureOptionOfStock(record.getCodeInfo(), isZero);
                            // isZSKC models skip the toast, but a null option is stored for them
                            // too.
                            if (mergedOption == null && !editModel.isZSKC()) {
                                PbSingleToast.makeText(PbOrderEditActivity.this, "不能获取当前条件单持仓!", Toast.LENGTH_LONG)
                                        .showInCenter();
                            }
                            viewModel.setFutureOption(mergedOption);
                        }

                        int customFlag = editModel.CustomFlag;
                        // For edits, the model's CustomFlag serves as the condition type, which
                        // decides the fragment.
                        PbConEntryEntity entity = PbConTypeManager.getInstance().getPbConEntryEntityByType(customFlag);
                        viewModel.setConEntryEntity(entity);
                    } else {
                        PbSingleToast.makeText(PbOrderEditActivity.this, "不能获取当前条件单行情!", Toast.LENGTH_LONG)
                                .showInCenter();
                        viewModel.setOptionStock(null);
                        viewModel.setFutureOption(null);
                    }
                }
            }
        }
    }

    public void gotoHelpPage(int type) {
        PbConditionHelpPageActivity.startActivity(PbOrderEditActivity.this, type);
    }

    public void loadFragment() {
        // For an unknown type this is null: nothing is loaded and the navigation is left
        // unchanged.
        PbOrderEditFragment fragment = createFragmentForType();
        if (fragment != null) {
            // The bundle is always passed to turnToFragment, but it is attached with setArguments,
            // and filled, only when editing.
            Bundle arg = new Bundle();
            if (editModel != null) {
                arg.putSerializable(INTENT_KEY_MODEL_TO_BE_EDIT, editModel);
                fragment.setArguments(arg);
            }

            turnToFragment(mCurrentFragment, fragment, R.id.framelayout, arg, true);
            updateConNavigation(false);
        }
    }

    /**
     * Maps condition types to fragments: 100/200 give price-fix, 101/201 time-fix, 102/202
     * fall-back, 103/203 ZDF, 204 spread, 903 ZSZY edit and 904 YSZSZY. For example, type 201
     * yields a PbTimeFixFragment. Any other type shows a toast with the number appended and
     * returns null.
     */
    private PbOrderEditFragment createFragmentForType() {
        if (getConditionType() == 100) {
            return new PbPriceFixFragment();
        } else if (getConditionType() == 200) {
            return new PbPriceFixFragment();
        } else if (getConditionType() == 101) {
            return new PbTimeFixFragment();
        } else if (getConditionType() == 201) {
            return new PbTimeFixFragment();
        } else if (getConditionType() == 102) {
            return new PbFallBackFragment();
        } else if (getConditionType() == 202) {
            return new PbFallBackFragment();
        } else if (getConditionType() == 204) {
            return new PbSpreadFixFragment();
        } else if (getConditionType() == 103) {
            return new PbZDFFragment();
        } else if (getConditionType() == 203) {
            return new PbZDFFragment();
        } else if (getConditionType() == 903) {
            return new PbZSZYEditFragment();
        } else if (getConditionType() == 904) {
            return new PbYSZSZYFragment();
        }
        PbToastUtils.showToast("未知类型:" + getConditionType());
        return null;
    }

    private int getConditionType() {
        return viewModel.getConditionType();
    }

    /**
     * The edit starter adds no conditiontype extra; initData takes the type from the model's
     * CustomFlag instead.
     */
    public static void startConditionEditActivity(Context context, PbConditionTradeModel model) {
        Intent intent = new Intent(context, PbOrderEditActivity.class);
        intent.putExtra(INTENT_KEY_MODEL_TO_BE_EDIT, model);
        context.startActivity(intent);
    }

    public static void startConditionNewActivity(Activity activity,
                                                 int market,
                                                 String hqCode) {
        // Delegates with a null direction and type 0, so neither the direction extra nor the type
        // extra is added.
        startConditionNewActivity(activity, market, hqCode, null, 0);
    }

    public static void startConditionNewActivity(Activity activity,
                                                 PbFutureOption futureOption,
                                                 int conditionType) {
        Intent intent = new Intent(activity, PbOrderEditActivity.class);
        intent.putExtra("future_option_data", futureOption);
        // Only positive types are written, so 0 leaves the type extra out of the intent.
        if (conditionType > 0) {
            intent.putExtra("conditiontype", conditionType);
        }
        activity.startActivity(intent);
    }


    public static void startConditionNewActivity(Activity activity,
                                                 int market,
                                                 String hqCode,
                                                 String futureDirection,
                                                 int conditionType) {
        Intent intent = new Intent(activity, PbOrderEditActivity.class);
        intent.putExtra("hq_market", market);
        intent.putExtra("hq_code", hqCode);
        // An empty or null direction is not written, which skips the position lookup in initData.
        if (!TextUtils.isEmpty(futureDirection)) {
            intent.putExtra("trade_direction", futureDirection);
        }
        if (conditionType > 0) {
            intent.putExtra("conditiontype", conditionType);
        }
        activity.startActivity(intent);
    }


    public void updateConNavigation(boolean showContract) {
        switchNavigation.setShowContract(showContract);
    }

    public void updateConNavigationData() {
        switchNavigation.updateData();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static final int EDIT_VIEW = 2;


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the confirm screen's submit request leads here; other results
        // leave this screen open.
        if (requestCode == PbOrderConfirmActivity.SUBMIT_REQ_CODE && resultCode == Activity.RESULT_OK) {
            PbConditionalOrderActivity.startMyConditionFragment(this);
            finish();
        }
    }
}
