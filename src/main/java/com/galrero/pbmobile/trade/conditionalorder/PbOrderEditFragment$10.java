/*
 * Step settings for a price input: two decimal places, a step of 1.0 per move, and no action when
 * the value changes.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import com.galrero.pbmobile.trade.conditionalorder.widgets.IPStepMove;

public class PbOrderEditFragment$10 implements IPStepMove {
   public final PbOrderEditFragment fragment;

   public PbOrderEditFragment$10(PbOrderEditFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public int getDotLen() {
      return 2;
   }

   @Override
   public float getMoveStep() {
      return 1.0F;
   }

   @Override
   public void onValueChanged(String value) {
   }
}
