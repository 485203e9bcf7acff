/*
 * Callback types used by combined-strategy lists.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter;

import net.minidev.json.JSONObject;

/**
 * 组合策略列表的回调
 */
public interface PbCallBack {

    /**
     * 选中一条策略（委托）记录后，以该记录发起下一步操作（如撤销）
     */
    interface OptionStrategyCreateCallback extends PbCallBack {

        void optionCreateWithOrder(JSONObject jsonObject);

        /**
         * Forwards the chosen record unchanged, so an implementer supplies only
         * optionCreateWithOrder.
         */
        default void onStrategyChoosed(JSONObject strategy) {
            optionCreateWithOrder(strategy);
        }
    }
}
