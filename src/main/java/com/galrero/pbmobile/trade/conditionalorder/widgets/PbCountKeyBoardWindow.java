/*
 * A popup that hosts a PbConditionCountKeyBoard for entering quantities. The constructor builds
 * the keyboard and lets PbOrderEditPopWindowManager style the window around it. The other methods
 * pass hints, the hide listener and the input target straight to the keyboard.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.galrero.pbmobile.trade.conditionalorder.PbOrderEditPopWindowManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbCountKeyBoardWindow extends PopupWindow {

    public Context mContext;
    public View mView;

    public PbConditionCountKeyBoard keyBoard;

    public PbCountKeyBoardWindow(Context context) {

        super(context);
        this.mContext = context;
        keyBoard = new PbConditionCountKeyBoard(context);
        PbOrderEditPopWindowManager.setWindowStyle(this, keyBoard);

    }

    public int getWindowHeight() {
        // A fixed 280 dip, converted to pixels, whatever the keyboard content.
        return PbViewTools.dip2px(280);
    }

    public void showKeYongNum(String text){
        keyBoard.showKeYongNum(text);
    }

    public void showShouShuView(boolean show){
        keyBoard.showShouShu(show);
    }

    public void setHideListener(PbConditionCountKeyBoard.HideListener listener){
        keyBoard.setHideListener(listener);
    }

    public void setInput(PbConditionCountKeyBoard.IPCountKeyData input){
        keyBoard.setInput(input);
    }

}
