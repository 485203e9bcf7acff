package com.galrero.pbmobile.trade.conditionalorder;

/**
 * 条件单入口分组类型: 开仓、平仓、高级、全部.
 * 0 stays free: PbConditionOrderUtils.getKaiPingCangType returns it for "no group".
 */
public class PbConOrderConstant {
    public static final int TYPE_KAICANG = 1;
    public static final int TYPE_PINGCANG = 2;
    public static final int TYPE_ADV = 3;
    public static final int TYPE_ALL = 4;
}
