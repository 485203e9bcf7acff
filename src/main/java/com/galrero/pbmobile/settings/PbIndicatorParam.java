package com.galrero.pbmobile.settings;

/**
 * 指标参数: one parameter of an indicator, with the texts shown before and after its edit box.
 */
public class PbIndicatorParam {
    public String indicatorId;
    public String userParam;
    public String prevHint;
    public String nextHint;

    /**
     * 用户参数须为数字 (BOLL's width may have decimals, the others are whole numbers).
     */
    public boolean checkUserParamValid() {
        if (userParam == null || userParam.trim().isEmpty()) {
            return false;
        }
        try {
            if (!"BOLL".equalsIgnoreCase(indicatorId)) {
                return Integer.parseInt(userParam.trim()) >= 0;
            }
            return Double.parseDouble(userParam.trim()) >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
