/*
 * Connects the count keyboard to the EditText given at construction. getCountEdit returns that
 * editor, and count updates cause no further action.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import android.widget.EditText;
import android.widget.TextView;

import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConditionCountKeyBoard;

public class PbOrderEditFragment$8 implements PbConditionCountKeyBoard.IPCountKeyData {
   public final PbOrderEditFragment fragment;
   public final EditText textEditor;

   public PbOrderEditFragment$8(PbOrderEditFragment fragment, EditText textEditor) {
      this.fragment = fragment;
      this.textEditor = textEditor;
   }

   @Override
   public TextView getCountEdit() {
      return this.textEditor;
   }

   @Override
   public void onCountUpdated(int count) {
   }
}
