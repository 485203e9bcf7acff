/*
 * Wraps an Android Dialog whose content is inflated from getLayoutRes() and routes its cancel and
 * confirm views to onNegBtnClicked and onPosBtnClicked. Each of these calls Utils.dismissDialog on
 * the dialog and then calls the listener set by setOnNegativeBtnClicked or
 * setOnPositiveBtnClicked, if one is set. Subclasses implement setupBinding, which the constructor
 * calls last, and the setters return this so a dialog can be configured and shown in one chain.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;

/**
 * 适当性提示弹框基类
 */
public abstract class BaseEligibilityDialog {
    public Activity activity;

    public Dialog dialog;
    public TextView tv_title;
    public TextView tv_cancle;
    public TextView tv_confirm;

    public BaseEligibilityDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(this.activity, R.style.ConfirmDialog);

        View view = LayoutInflater.from(this.activity).inflate(getLayoutRes(), null);
        // 将布局设置给Dialog
        dialog.setContentView(view);

        tv_title = view.findViewById(R.id.tv_title);
        tv_cancle = view.findViewById(R.id.tv_cancle);
        // The layout must contain tv_cancle and tv_confirm, because both are dereferenced here.
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNegBtnClicked(v);
            }
        });
        tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPosBtnClicked(v);
            }
        });

        // This runs inside the constructor, before any subclass field initializer or constructor
        // body, so setupBinding cannot rely on subclass fields.
        setupBinding();
    }

    public abstract void setupBinding();

    public int getLayoutRes() {
        return R.layout.pb_eligibility_normal_prompt_dialog;
    }

    /**
     * Both listeners are read at click time, so a listener set after construction still applies; a
     * null listener means the button only closes the dialog.
     */
    public View.OnClickListener negativeListener;
    public View.OnClickListener positiveListener;

    public void onNegBtnClicked(View view) {
        Utils.dismissDialog(dialog);
        if (negativeListener == null) {
            return;
        }
        negativeListener.onClick(view);
    }

    public void onPosBtnClicked(View view) {
        Utils.dismissDialog(dialog);
        if (positiveListener == null) {
            return;
        }
        positiveListener.onClick(view);
    }

    public BaseEligibilityDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public BaseEligibilityDialog setCanceledOnTouchOutside(boolean cancelOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        return this;
    }

    public BaseEligibilityDialog setOnNegativeBtnClicked(View.OnClickListener listener) {
        negativeListener = listener;
        return this;
    }

    public BaseEligibilityDialog setOnPositiveBtnClicked(View.OnClickListener listener) {
        positiveListener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

}
