/*
 * Connects the price keyboard to the EditText given at construction. getPriceEdit returns it, and
 * both showPriceStep and showSign answer false to the keyboard.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import android.widget.EditText;
import android.widget.TextView;

import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConditionPriceKeyBoard;

public class PbOrderEditFragment$9 implements PbConditionPriceKeyBoard.IPViewControl {
   public final PbOrderEditFragment fragment;
   public final EditText textEditor;

   public PbOrderEditFragment$9(PbOrderEditFragment fragment, EditText textEditor) {
      this.fragment = fragment;
      this.textEditor = textEditor;
   }

   @Override
   public TextView getPriceEdit() {
      return this.textEditor;
   }

   @Override
   public boolean showPriceStep() {
      return false;
   }

   @Override
   public boolean showSign() {
      return false;
   }
}
