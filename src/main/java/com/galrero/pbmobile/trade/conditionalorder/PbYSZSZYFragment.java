/*
 * Specializes the stop-loss/take-profit editing fragment for preset orders. Picking a strategy
 * from either preset menu rewrites the position-stop model, then refreshes each dependent trigger
 * widget from it, and every pick, changed or not, re-runs the submit check. The available-quantity
 * tip is blanked and the quote panel gets the preset order object. The lot-count selector stays
 * tied to the model volume while refusing to be enabled.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.trade.conditionalorder.model.PbValueMenuItem;
import com.galrero.pbmobile.trade.conditionalorder.widgets.IPStepMove;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConditionCountKeyBoard;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbPriceSelector;
import com.galrero.pbmobile.utils.PbSingleToast;

public class PbYSZSZYFragment extends PbZSZYEditFragment {


    @Override
    public void showStopLossStrategy() {
        // The model is updated before the widgets because each widget text is computed from
        // getPositionStop(); picking the strategy already in use skips the refresh.
        showPresetStopLossStrategyWindow(item -> {
            boolean isChanged = getPositionStop().stopLossPriceStrategy != ((PbValueMenuItem) item).value;
            if (isChanged) {
                getPositionStop().stopLossPriceStrategy = ((PbValueMenuItem) item).value;
                // Reinitializes the values that depend on the strategy, so the price text and hint
                // read below match the new choice.
                getPositionStop().initStopLossStrategy(getPositionStop().stopLossPriceStrategy);
                triggerView.pb_con_entrust_stop_loss_strategy.setOptionText(getEntrustSetting().getStopLossStrategyText(getPositionStop()));
                triggerView.pb_con_entrust_stop_loss_strategy.showHelp(getPositionStop().isStopLossFlow(), 202);
                triggerView.pb_con_stop_loss_price_editor.setText(getEntrustSetting().getStopLossPriceText(getPositionStop()));
                triggerView.pb_con_stop_loss_price_hint.setText(getEntrustSetting().getStopLossCheckPriceHintFromStrategy(getPositionStop()));
                triggerView.showStopLossBottomTip(getStopLossBottomTip(getEntrustSetting().conditionModel));
            }
            checkIsPreparedToSubmit();
        });
    }

    @Override
    public void showTakeProfitStrategy() {
        showPresetTakeProfitStrategyWindow(item -> {
            boolean isChanged = getPositionStop().takeProfitPriceStrategy != ((PbValueMenuItem) item).value;
            if (isChanged) {
                getPositionStop().takeProfitPriceStrategy = ((PbValueMenuItem) item).value;
                // Same order as for stop loss: store, reinitialize, then redraw the price, option
                // text, hint and bottom tip; no help marker is shown here.
                getPositionStop().initStopProfitStrategy(((PbValueMenuItem) item).value);
                triggerView.pb_con_take_profit_price_editor.setText(getEntrustSetting().getTakeProfitPriceText(getPositionStop()));
                triggerView.pb_con_entrust_take_profit_strategy.setOptionText(getEntrustSetting().getTakeProfitStrategyText(getPositionStop()));
                triggerView.pb_con_take_profit_price_hint.setText(getEntrustSetting().getTakeProfitCheckPriceHintFromStrategy(getPositionStop()));
                triggerView.showTakeProfitBottomTip(getTakeProfitBottomTip(getEntrustSetting().conditionModel));
            }
            checkIsPreparedToSubmit();
        });
    }

    @Override
    public void updateHQView() {
        mHqSimpleView.updatePreset(getOptionStock(), getWTObjectIfPreset(false));
    }

    /**
     * 预设单不提示可用
     */
    @Override
    public void setKeYongTip() {
        entrustView.setKeYongText(null);
    }

    @Override
    public void setEntrustVolume() {
        // The selector starts enabled only when the model already has a positive volume.
        boolean isVolumeSettingEnable = getEntrustSetting().conditionModel.volume > 0;
        // Whole lots in steps of 1 from 0 up to Integer.MAX_VALUE with no decimals; each change is
        // parsed back to an int and passed to onEntrustVolumeChanged.
        IPStepMove stepMove = new IPStepMove() {
            @Override
            public float getMoveStep() {
                return 1;
            }

            @Override
            public int getDotLen() {
                return 0;
            }

            @Override
            public float getMax() {
                return Integer.MAX_VALUE;
            }

            @Override
            public float getMin() {
                return 0;
            }

            @Override
            public void onValueChanged(String value) {
                int intValue = PbSTD.StringToInt(value);
                onEntrustVolumeChanged(intValue);
            }
        };
        PbPriceSelector.IPSelector ipSelector = new PbPriceSelector.IPSelector() {


            @Override
            public void onSelectorTouched(View view, MotionEvent event) {
                // The keyboard edits the same selector view and reports the final count through
                // the same onEntrustVolumeChanged path as stepping does.
                PbConditionCountKeyBoard.IPCountKeyData keyData = new PbConditionCountKeyBoard.IPCountKeyData() {
                    @Override
                    public TextView getCountEdit() {
                        return entrustView.pb_con_entrust_count.getSelectorView();
                    }

                    @Override
                    public String getKeYongStr() {
                        return getKeYongNum();
                    }

                    @Override
                    public void onCountUpdated(int count) {
                        onEntrustVolumeChanged(count);
                    }
                };
                showCountKeyboard((EditText) view, true, keyData);
            }

            @Override
            public String formatter(float value) {
                // Truncates rather than rounds, so 3.9 shows as 3.
                return String.valueOf((int) value);
            }

            @Override
            public float getInitValue() {
                return getEntrustSetting().conditionModel.volume;
            }

            // Every call shows a centered toast saying lot counts cannot be changed on preset
            // orders, and returns false.
            @Override
            public boolean isEnable() {
                PbSingleToast.makeText(getContext(), "预设单不可更改手数!", Toast.LENGTH_LONG).showInCenter();
                return false;
            }
        };

        entrustView.pb_con_entrust_count.setSelector(isVolumeSettingEnable, ipSelector, stepMove);
    }
}
