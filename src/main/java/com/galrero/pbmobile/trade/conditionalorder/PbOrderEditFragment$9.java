package com.galrero.pbmobile.trade.conditionalorder;

import android.widget.EditText;
import android.widget.TextView;

import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConditionPriceKeyBoard;

/**
 * Points the price keyboard at the captured EditText, with the price-step and sign keys both
 * turned off.
 */
public class PbOrderEditFragment$9 implements PbConditionPriceKeyBoard.IPViewControl {
   public final PbOrderEditFragment this$0;
   public final EditText val$textEditor;

   public PbOrderEditFragment$9(PbOrderEditFragment fragment, EditText textEditor) {
      this.this$0 = fragment;
      this.val$textEditor = textEditor;
   }

   @Override
   public TextView getPriceEdit() {
      return this.val$textEditor;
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
