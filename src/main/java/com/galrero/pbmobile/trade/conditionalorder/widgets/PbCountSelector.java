/*
 * A PbPriceSelector reused for quantity entry; it changes only the default hint, to a prompt that
 * asks for a quantity.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class PbCountSelector extends PbPriceSelector {
    public PbCountSelector(Context context) {
        super(context);
    }

    public PbCountSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getDefaultHint() {
        return "请输入数量";
    }


}
