/*
 * Popup window that hosts a condition-order price keyboard, which is built in the constructor and
 * styled through the edit-window manager. The other methods pass the hide listener, the input
 * control with its stepper, and the sign-key flag straight through to that keyboard.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.galrero.pbmobile.trade.conditionalorder.PbOrderEditPopWindowManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * Description: 条件单的自定义键盘
 */
public class PbPriceKeyBoardWindow extends PopupWindow {
    public Context mContext;
    public View mView;
    public PbConditionPriceKeyBoard keyBoard;

    public PbPriceKeyBoardWindow(Context context){
        super(context);
        this.mContext = context;
        keyBoard = new PbConditionPriceKeyBoard(context);
        PbOrderEditPopWindowManager.setWindowStyle(this, keyBoard);
    }

    public int getWindowHeight() {
        // Fixed height of 280 dp, converted to pixels for the current screen density.
        return PbViewTools.dip2px(280);
    }


    public void setHideListener(PbConditionPriceKeyBoard.HideListener hideListener){
        keyBoard.setHideListener(hideListener);
    }

    /**
     * 设置数值控制器以及步进器
     *
     * @param inputControl  数值控制器
     * @param stepMovement  数值步骤移动
     */
    public void setPriceInput(PbConditionPriceKeyBoard.IPViewControl inputControl, IPStepMove stepMovement) {
        keyBoard.setInput(inputControl, stepMovement);
    }

    public void showZhengFunSign(boolean showSign){
        keyBoard.showZhengFuSign(showSign);
    }
}
