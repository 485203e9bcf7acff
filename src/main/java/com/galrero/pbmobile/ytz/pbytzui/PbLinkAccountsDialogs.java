/*
 * Wraps a title-less Dialog styled with AlertDialogStyle, holding a content text and two buttons.
 * Both buttons pass the click to one listener together with this wrapper, so the listener decides
 * whether to dismiss. The dialog ignores the back key and outside touches, so it closes only
 * through dismiss.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galrero.pbmobile.R;

/**
 * 关联账户提示框：一段说明和左右两个按钮
 */
public class PbLinkAccountsDialogs {
    public Dialog dialog;
    public TextView contentView;
    public TextView btnLeft;
    public TextView btnRight;
    public OnButtonClickedListener listener;

    public interface OnButtonClickedListener {
        void onLeftButtonClicked(View button, PbLinkAccountsDialogs dialogs);

        void onRightButtonClicked(View button, PbLinkAccountsDialogs dialogs);
    }

    public PbLinkAccountsDialogs(Context context) {
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // requestWindowFeature must come before setContentView, or the dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.pb_link_accounts_dialog, null);
        contentView = view.findViewById(R.id.tv_link_accounts_content);
        btnLeft = view.findViewById(R.id.btn_link_accounts_left);
        btnRight = view.findViewById(R.id.btn_link_accounts_right);
        // The listener is read at click time, so it can be set after construction; with no
        // listener, a click does nothing and the dialog stays open.
        btnLeft.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLeftButtonClicked(v, this);
            }
        });
        btnRight.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRightButtonClicked(v, this);
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * @param bold 是否加粗突出
     */
    public void setLeftButtonAppearance(String text, boolean bold) {
        btnLeft.setText(text);
        // Passing a null typeface keeps the default family and changes only the style.
        btnLeft.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    public void setRightButtonAppearance(String text, boolean bold) {
        btnRight.setText(text);
        btnRight.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setOnButtonClickedListener(OnButtonClickedListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
