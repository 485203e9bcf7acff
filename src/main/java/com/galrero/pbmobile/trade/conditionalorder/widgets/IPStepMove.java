/*
 * Describes a numeric input that steps its value up or down by a fixed amount. Implementers supply
 * the step size and a change callback. The defaults take the allowed range from
 * PbConditionOrderUtils and work out the number of displayed decimals from the step. stepMove
 * combines these to produce the next formatted value.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;

public interface IPStepMove {
    float getMoveStep();

    default float getMax() {
        return PbConditionOrderUtils.getMaxInputValue();
    }

    default float getMin() {
        return PbConditionOrderUtils.getMinInputValue();
    }

    default String formatter(String str) {
        return str;
    }

    void onValueChanged(String value);

    default int getDotLen() {
        return getDotLenFromStepMove();
    }

    default int getDotLenFromStepMove() {
        // Counts decimals up to and including the first non-zero digit after the point. For a step
        // of 0.01 the string is "0.01" with idx 1: result starts at 1, rises to 2 for the '0',
        // then stops at '1', giving 2. A whole step such as 5.0 gives 0.
        int result = 0;
        String strValue = String.valueOf(getMoveStep());
        int idx = strValue.indexOf(".");
        if (idx > 0 && getMoveStep() % 1 != 0) {
            result = 1;
            for (int i = idx + 1; i < strValue.length(); i++) {
                if (strValue.charAt(i) == '0') {
                    result++;
                    continue;
                }
                break;
            }
        }
        return result;
    }

    default String stepMove(String value, boolean step) {

        float curVal = PbSTD.StringToValue(value);
        // A BigDecimal built from a float keeps that float's exact binary value, so the sum is
        // turned back into a float and then rounded by the formatter to getDotLen places.
        BigDecimal bValue = new BigDecimal(curVal);
        BigDecimal bStep = new BigDecimal(getMoveStep());
        if (step) {
            bValue = bValue.add(bStep);
        } else {
            bValue = bValue.subtract(bStep);
        }
        curVal = bValue.floatValue();
        // clamp the result into the allowed input range
        if (curVal > getMax()) {
            curVal = getMax();
        } else if (curVal < getMin()) {
            curVal = getMin();
        }
        // E.g. value "1.00" with step 0.01 going up gives about 1.01, which is formatted with 2
        // decimals.
        return PbViewTools.getStringByFloatPrice(curVal, getDotLen());
    }
}
