/*
 * Edits a retrace conditional order, whose two inputs, a monitor price (crossPrice) and a fallback
 * spread, are stored in conditionModel.retrace of the entrust setting. setTriggerView wires both
 * price selectors through monitorPriceChange: initializers supply start and minimum values, and
 * listeners write typed values back, refresh the tip texts and re-check readiness to submit. The
 * trade direction sets priceTrend, the comparison operator and the spread title. Validation
 * requires both values to be non-zero.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import android.view.View;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbFallbackTriggerView;

public class PbFallBackFragment extends
    PbOrderEditFragment<PbFallbackTriggerView> {

  /**
   * The start value is chosen in order: the saved monitor price, then the position's average price
   * when closing, then the latest quote. Example: with crossPrice 0, a closing order and average
   * 12.5, the start value is 12.5. initSetting reports whether a saved price existed.
   */
  private PriceInitializer getCrossPriceInitializer() {
    return new PriceInitializer() {
      @Override
      public float getInit() {
        float monitor = getEntrustSetting().conditionModel.retrace.crossPrice;
        if (monitor != 0) {
          return monitor;
        }
        if (isPingchang()) {
          float stock_average = getOptionAverageValue();
          if (stock_average != 0) {
            return stock_average;
          }
        }
        // 没有监控价和持仓均价时使用最新价
        return getNewHQPrice(getOptionStock());
      }

      @Override
      public float getMin() {
        return PbConditionOrderUtils.getMinInputValue();
      }

      @Override
      public boolean initSetting() {
        return getEntrustSetting().conditionModel.retrace.crossPrice != 0;
      }
    };
  }

  /**
   * Starts from the saved spread, or 0 when none is set. The minimum is 0, unlike the monitor
   * price, which uses the utility minimum.
   */
  private PriceInitializer getFallBackInitializer() {
    return new PriceInitializer() {
      @Override
      public float getInit() {
        float fallback = getEntrustSetting().conditionModel.retrace.fallback;
        if (fallback != 0f) {
          return fallback;
        }
        return 0f;
      }

      @Override
      public float getMin() {
        return 0f;
      }

      @Override
      public boolean initSetting() {
        return getEntrustSetting().conditionModel.retrace.fallback != 0f;
      }
    };
  }

  /**
   * Builds the monitor hint from the direction: buy gives a "less than or equal" prefix and sell
   * gives "greater than or equal", followed by the price formatted for the contract.
   */
  private String getSlopeMonitorText(float price) {

    StringBuilder builder = new StringBuilder();

    if (getEntrustSetting().isBuy()) {
      builder.append("小于等于");
    } else {
      builder.append("大于等于");
    }
    builder.append(priceFormatter(price, getOptionStock()));
    builder.append("后开始监控");
    return builder.toString();
  }

  /**
   * Parses the typed spread, stores it, then refreshes the direction tip and the spread total text
   * before re-checking whether the order can be submitted.
   */
  private void onFallbackSlopeChanged(String fallback) {
    createRetraceIfEmpty();
    float fallback_value = PbSTD.StringToValue(fallback);
    getEntrustSetting().conditionModel.retrace.fallback = fallback_value;

    triggerView.setTriggerDirectionTip(getEntrustSetting().isBuy(),getEntrustSetting().isPingCang());
    triggerView.pb_con_fallback_slope
        .setGrandTotalPrice(priceFormatter(fallback_value, getOptionStock()));

    checkIsPreparedToSubmit();

  }

  /**
   * createRetraceIfEmpty comes first so retrace is never null below. Buy sets operator "<=", the
   * bound title and priceTrend 1; sell sets ">=", the fallback title and priceTrend 0.
   */
  private void setDirection(boolean isBuy) {

    createRetraceIfEmpty();

    if (isBuy) {
      triggerView.pb_con_fallback_slope.setFallbackType(false);
      triggerView.selfPriceSelector.setInitOperator("<=");
      triggerView.pb_con_trigger_fallback_selector.setTitle(
          this.getString(R.string.IDS_con_trigger_bound_title));
      getEntrustSetting().conditionModel.retrace.priceTrend = 1;
    } else {
      triggerView.pb_con_fallback_slope.setFallbackType(true);
      triggerView.selfPriceSelector.setInitOperator(">=");
      triggerView.pb_con_trigger_fallback_selector.setTitle(
          this.getString(R.string.IDS_con_trigger_fallback_title));
      getEntrustSetting().conditionModel.retrace.priceTrend = 0;
    }
  }

  /**
   * Applies only to closing orders with a non-zero latest price. Buy adds the spread and sell
   * subtracts it: latest 100 with spread 2 gives 102 for buy and 98 for sell.
   */
  private void setStopPrice() {

    createRetraceIfEmpty();

    if (!isPingchang() || getNewHQPrice(getOptionStock()) == 0f) {
      return;
    }

    if (getEntrustSetting().isBuy()) {
      getEntrustSetting().conditionModel.retrace.stopPrice =
          getNewHQPrice(getOptionStock()) + getEntrustSetting().conditionModel.retrace.fallback;

    } else {
      getEntrustSetting().conditionModel.retrace.stopPrice =
          getNewHQPrice(getOptionStock()) - getEntrustSetting().conditionModel.retrace.fallback;
    }
  }

  @Override
  public void initEntrustView() {
    super.initEntrustView();
    // 回调条件单买入卖出只有一个方向，无需选择
    entrustView.pb_con_entrust_direction.setVisibility(View.GONE);
  }

  /**
   * ANDs the parent's result with two non-zero checks. An alert is queued only for a failing
   * value, worded for rebound when buying and for retrace when selling. When retrace is null, only
   * the parent's result counts.
   */
  @Override
  public boolean isModelProperlySet(boolean withAlert) {

    boolean isModelProperlySet = super.isModelProperlySet(withAlert);

    if (getEntrustSetting().conditionModel.retrace != null) {

      float crossPrice =getEntrustSetting().conditionModel.retrace.crossPrice;
      isModelProperlySet &= crossPrice!=0;
      addUserAlert("请输入监控价格!", crossPrice ==0);
      float fallback =getEntrustSetting().conditionModel.retrace.fallback;
      isModelProperlySet &= fallback!=0;
      if(getEntrustSetting().conditionModel.isBuy()){
        addUserAlert("请输入反弹价差!", fallback==0);
      }else {
        addUserAlert("请输入回撤价差!", fallback==0);
      }

    }
    showUserAlert(withAlert);
    return isModelProperlySet;
  }

  /**
   * After the parent handles the change, the operator, titles and priceTrend follow the new
   * direction, and the monitor hint is rebuilt from the stored crossPrice.
   */
  @Override
  public void onEntrustDirectionChanged(boolean isBuy) {
    super.onEntrustDirectionChanged(isBuy);
    setDirection(isBuy);
    triggerView.setTriggerDirectionTip(getEntrustSetting().isBuy(),getEntrustSetting().isPingCang());

    triggerView.pb_con_fallback_slope.setMonitorPrice(
        getSlopeMonitorText(getEntrustSetting().conditionModel.retrace.crossPrice));
  }

  @Override
  public void onHQUpdated() {
    setEntrustTip();
  }

  /**
   * Runs the input through createRetraceIfEmpty and then stores the parsed value, so a first entry
   * can arrive before retrace exists.
   */
  @Override
  public void setMonitorValue(String monitor) {

    createRetraceIfEmpty();
    getEntrustSetting().conditionModel.retrace.crossPrice = PbSTD.StringToValue(monitor);

    checkIsPreparedToSubmit();

  }

  /**
   * A closing order hides the direction choice. An opening order shows buy-open and sell-open,
   * with index 0 as buy. Both selectors are then registered, tips are restored from saved values,
   * and setDirection runs last to match the current direction.
   */
  @Override
  public void setTriggerView() {
      if(getEntrustSetting().isPingCang()){
        triggerView.pb_con_entrust_direction.setVisibility(View.GONE);
      }else{

        triggerView.pb_con_entrust_direction
            .setButtonText(getString(R.string.IDS_con_entrust_direction_buy_open),
                getString(R.string.IDS_con_entrust_direction_sell_open));
        triggerView.pb_con_entrust_direction
            .setSelection(getEntrustSetting().conditionModel.isBuy() ? 0 : 1);
        // A direction change updates the model, the price option and any visible stop-loss or
        // take-profit tips, then runs onEntrustDirectionChanged so the trigger part follows.
        triggerView.pb_con_entrust_direction.setOnRadioButtonCheckedListener(index -> {
          getEntrustSetting().conditionModel.setBuy(index == 0 ? true : false);
          entrustView.pb_con_entrust_price
              .setOption(getEntrustSetting().getPriceShowName(),getEntrustSetting().getPriceHint());
          //持仓止损--止损价格tips
          if(entrustView.pb_con_stop_loss_price_hint.getVisibility()==View.VISIBLE){
            entrustView.pb_con_stop_loss_price_hint.setText(getEntrustSetting().getStopLossCheckPriceHintFromStrategy(getPositionStop()));
          }
          if(entrustView.isStopLossSettingOpen()){
            entrustView.showStopLossBottomTip(getEntrustSetting().getStopLossBottomTip(getPositionStop()));
          }
          if(entrustView.isTakeProfitSettingOpen()){
            entrustView.showTakeProfitBottomTip(getEntrustSetting().getTakeProfitBottomTip(getPositionStop()));
          }
          onEntrustDirectionChanged(index == 0 ? true : false);
        });
      }



      monitorPriceChange(getOptionStock(), triggerView.selfPriceSelector,
          getCrossPriceInitializer(), new PriceChangeListener() {
            @Override
            public void onValueChanged(String value) {

              // The value is parsed, then reformatted by priceFormatter before storing, so the
              // stored crossPrice follows the contract's price format.
              float price = PbSTD.StringToValue(value);
              setMonitorValue(priceFormatter(price, getOptionStock()));

              triggerView
                  .setTriggerDirectionTip(getEntrustSetting().isBuy(),getEntrustSetting().isPingCang());

              triggerView.pb_con_fallback_slope
                  .setMonitorPrice(getSlopeMonitorText(price));

            }
          });



      // When editing a saved order, the tips are restored only if a monitor price was already set,
      // since 0 means unset.
      if (getEntrustSetting().conditionModel.retrace != null) {
        if (getEntrustSetting().conditionModel.retrace.crossPrice != 0f) {

          triggerView
              .setTriggerDirectionTip(getEntrustSetting().isBuy(),getEntrustSetting().isPingCang());

          triggerView.pb_con_fallback_slope
              .setMonitorPrice(getSlopeMonitorText(getEntrustSetting().conditionModel.retrace.crossPrice));
        }
      }

      // The spread listener delegates to onFallbackSlopeChanged, which also handles storage and
      // the readiness check.
      monitorPriceChange(getOptionStock(), triggerView.pb_con_trigger_fallback_selector,
          getFallBackInitializer(), new PriceChangeListener() {
            @Override
            public void onValueChanged(String value) {

              onFallbackSlopeChanged(value);
            }
          });

      if (getEntrustSetting().conditionModel.retrace != null) {
        if (getEntrustSetting().conditionModel.retrace.fallback != 0f) {

          triggerView
              .setTriggerDirectionTip(getEntrustSetting().isBuy(),getEntrustSetting().isPingCang());

          triggerView.pb_con_fallback_slope.setGrandTotalPrice(priceFormatter(
              getEntrustSetting().conditionModel.retrace.fallback, getOptionStock()));

        }
      }

      // Sets operator, titles and priceTrend from the model's current direction after both
      // selectors are registered.
      setDirection((getEntrustSetting().isBuy()));

  }

  /**
   * Supplies the trigger view used as triggerView by the methods above.
   */
  @Override
  public PbFallbackTriggerView createTriggerView() {
    return new PbFallbackTriggerView(getContext());
  }

}
