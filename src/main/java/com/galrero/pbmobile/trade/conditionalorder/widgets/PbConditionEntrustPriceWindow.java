/*
 * Price-type picker built on PbSelectionWindow, titled from IDS_Entrust_Price_Type, with the help
 * icon shown and the close button hidden. Each row uses pb_condition_price_menu_item, and
 * setCustomView fills its two PbIndicatorLine views from the item's value.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.conditionalorder.model.PbPriceMenuItem;

import java.util.ArrayList;

public class PbConditionEntrustPriceWindow extends PbSelectionWindow<PbPriceMenuItem> {
    @Override
    public int getMenuLayoutResource() {
        return R.layout.pb_condition_price_menu_item;
    }

    @Override
    public void setCustomView(ViewGroup container, PbPriceMenuItem item){
        super.setCustomView(container, item);

        PbIndicatorLine slip = container.findViewById(R.id.pb_con_price_slip_indicator);
        PbIndicatorLine chance = container.findViewById(R.id.pb_con_price_chance_indicator);

        // The item's value drives both indicators. A value of zero or more shows both lines with
        // that floor. A negative value leaves only the chance line, right-aligned, named with
        // item.hint, and with its floor hidden.
        int floor = item.value;
        if(floor<0){ //负值时隐藏滑点，只显示提示文字
            slip.setVisibility(View.GONE);
            chance.setName(item.hint);
            chance.setFloor(floor);
            chance.showFloor(false);
            chance.setRightAlign(true);
        }else{
            slip.setName("滑点");
            slip.setFloor(floor);
            chance.setName("成交概率");
            chance.setFloor(floor);
            chance.setRightAlign(true);
        }
    }

    public PbConditionEntrustPriceWindow(Context context, ArrayList<PbPriceMenuItem> menuItems, int selectedPos) {
        super(context, menuItems, context.getString(R.string.IDS_Entrust_Price_Type), selectedPos);
        showHelpIcon(true);
        showCloseBt(false);
    }
}
