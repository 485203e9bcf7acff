/*
 * Implements BindingPropDialog by turning each callback into Intent extras and opening the bind
 * dialog page on top of the activity at the top of PbActivityStack. Plain error and hall prompts
 * use the errMsg key, and both auth callbacks use auth_errMsg. onBindDialog passes the user, the
 * confirm text and the default button text. If the stack is empty, the request is dropped.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.app.Activity;
import android.content.Intent;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.uimanager.data.cloudtrade.BindUserInfo;
import com.galrero.uimanager.data.cloudtrade.BindingPropDialog;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 云端绑定过程中的询问与提示：交给绑定对话框页(802340, PbCloudBindDialogActivity)显示，
 * 在当前页面之上打开。
 */
public class PbCloudBindPropDialog implements BindingPropDialog {

    @Override
    public void onBindDialog(boolean isSjyd, String titleText, String confirmText, String defaultText, BindUserInfo user) {
        Intent intent = new Intent();
        // The extra keys are the names the bind dialog page reads, so renaming one here breaks
        // that page.
        intent.putExtra("current_user_info", user);
        intent.putExtra("dialog_content", confirmText);
        intent.putExtra("positive_btn_content", defaultText);
        open(intent);
    }

    @Override
    public void onErrorProp(String prop) {
        open(new Intent().putExtra("errMsg", prop));
    }

    @Override
    public void onAuthErrorProp(String prop) {
        open(new Intent().putExtra("auth_errMsg", prop));
    }

    @Override
    public void onAuthRegisterProp(String prop) {
        // Registration prompts share the auth_errMsg key with auth errors, so the dialog page
        // shows both the same way.
        open(new Intent().putExtra("auth_errMsg", prop));
    }

    @Override
    public void onMHallAdequacy(String promptText, String linkUrl) {
        open(new Intent().putExtra("errMsg", promptText));
    }

    private void open(Intent intent) {
        Activity top = PbActivityStack.getInstance().currentActivity();
        if (top == null) {
            return;
        }
        // The target page always opens over the current top activity, whichever activity asked for
        // the binding.
        PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_BIND_YJY_DIALOG, top, intent, false));
    }
}
