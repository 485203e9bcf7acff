/*
 * Wraps a Dialog for a risk disclosure text. builder must run first, because it creates the dialog
 * and looks up the title, message and confirm views that every setter uses. startCountDown can
 * lock the confirm button for some seconds, showing the seconds left in brackets after the label
 * and enabling it again at the end. posText keeps the label so stripCount can recover the bare
 * text, and stopCounter cancels a running timer before any dismiss.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galrero.pbmobile.R;

/**
 * 风险揭示书对话框：正文可滚动，确认按钮可倒计时后才可点
 */
public class PbRiskBookDialog {
    public Context context;
    public Dialog dialog;
    public TextView titleView;
    public TextView msgView;
    public TextView posButton;
    /**
     * Last label given to setPositiveButton; the countdown label is built from it.
     */
    public String posText = "确认";
    /**
     * The running timer, or null when none is running.
     */
    public CountDownTimer counter;

    public PbRiskBookDialog(Context context) {
        this.context = context;
    }

    public PbRiskBookDialog builder() {
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.pb_risk_book_dialog, null);
        titleView = view.findViewById(R.id.tv_risk_book_title);
        msgView = view.findViewById(R.id.tv_risk_book_msg);
        // Lets a long message scroll inside its TextView.
        msgView.setMovementMethod(ScrollingMovementMethod.getInstance());
        posButton = view.findViewById(R.id.btn_risk_book_pos);
        dialog.setContentView(view);
        return this;
    }

    public PbRiskBookDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public PbRiskBookDialog setMsg(String msg) {
        msgView.setText(msg);
        return this;
    }

    public PbRiskBookDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public PbRiskBookDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 点击确认先关闭对话框再执行listener
     */
    public PbRiskBookDialog setPositiveButton(String text, final View.OnClickListener listener) {
        posText = text;
        posButton.setText(text);
        posButton.setOnClickListener(v -> {
            // Stopping the timer first keeps a later onFinish from re-enabling the button after
            // dismissal.
            stopCounter();
            dialog.dismiss();
            // A null listener only closes the dialog.
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }

    public void setPosBtnEnable(boolean enable) {
        posButton.setEnabled(enable);
        if (enable) {
            // Enabling drops any bracketed count from the label; disabling leaves the current text
            // as it is.
            posButton.setText(stripCount(posText));
        }
    }

    /**
     * 确认按钮在seconds秒内不可点，按钮上显示剩余秒数
     */
    public void startCountDown(int seconds) {
        // Cancels any earlier countdown so two timers never update the label at once.
        stopCounter();
        posButton.setEnabled(false);
        // Text from the first '(' on is dropped, so a label given as "OK(10)" counts down as
        // "OK(n)" without stacking brackets.
        final String base = stripCount(posText);
        posButton.setText(base + "(" + seconds + ")");
        // Ticks once a second over seconds*1000 ms; the long literal keeps the product out of int
        // range.
        counter = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up so the count starts at the full value: 5000 ms left shows 5, 4001
                // shows 5, 4000 shows 4.
                posButton.setText(base + "(" + ((millisUntilFinished + 999) / 1000) + ")");
            }

            @Override
            public void onFinish() {
                posButton.setText(base);
                posButton.setEnabled(true);
            }
        };
        counter.start();
    }

    public void stopCounter() {
        if (counter != null) {
            counter.cancel();
            counter = null;
        }
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        // False before builder has run.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        stopCounter();
        // Also works before builder; the timer is stopped either way.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private static String stripCount(String text) {
        // pos > 0, so a null label, one without '(' or one starting with '(' comes back unchanged.
        int pos = text == null ? -1 : text.indexOf('(');
        return pos > 0 ? text.substring(0, pos) : text;
    }
}
