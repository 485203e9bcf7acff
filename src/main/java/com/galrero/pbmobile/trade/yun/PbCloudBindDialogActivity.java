/*
 * Shows account-binding alert dialogs chosen by intent extras: a bind confirmation, a plain error
 * message, and an authentication error with a reconnect button. onCreate tries all three in turn,
 * and each returns early when its extra is missing; onNewIntent re-runs only the error and
 * bind-confirm checks on a reused instance. The bind and reconnect buttons hand the user's choice
 * to PbBindAccountManager with a BindingProgress callback, which opens or closes the loading
 * dialog held in progressDialog. onResume registers mPagerId as the top page and attaches
 * messageHandler to its UI listener, and onPause detaches it.
 */
package com.galrero.pbmobile.trade.yun;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.cloudtrade.BindUserInfo;
import com.galrero.uimanager.data.cloudtrade.BindingProgress;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

public class PbCloudBindDialogActivity extends FragmentActivity {
    public PbUIListener uiListener;
    public int mPagerId;
    public Handler mBaseHandler = null;
    public Dialog progressDialog;
    /**
     * A message with no data bundle, or one for which preHandleMessage returns true, returns at
     * once; any other message gets no further handling here.
     */
    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.getData() == null) {
                return;
            }
            if (preHandleMessage(msg)) {
                return;
            }

        }
    };

    /**
     * Shown only when "auth_errMsg" is non-empty. Any dismissal finishes the activity through the
     * dismiss listener. The reconnect button first calls onUserConfirmRegister with a progress
     * callback whose message is null, so a loading dialog shown through it keeps the layout's
     * default text.
     */
    private void showAuthErrorDialog(Intent intent) {

        String errMsg = intent.getStringExtra("auth_errMsg");
        if (TextUtils.isEmpty(errMsg)) {
            return;
        }
        PbAlertDialog alertDialog = new PbAlertDialog(this);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        alertDialog.builder()
                .setMsg(errMsg)
                .setNegativeButton("重新连接", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PbBindAccountManager.getInstance().onUserConfirmRegister(getBindingProgress(null));
                        alertDialog.dismiss();
                        finish();
                    }
                })
                .setCancelable(false)
                .setTitle("提示")
                .setMsg(errMsg)
                .show();
    }

    /**
     * Nothing is shown unless the "current_user_info" parcelable is present. An empty or missing
     * "dialog_content" or "positive_btn_content" falls back to the built-in Chinese text. The
     * dialog ignores back presses and outside touches, so it closes only through the bind or
     * cancel button, and cancel reports the user to onUserCancel.
     */
    private void showBindConfirmDialog(Intent intent) {

        BindUserInfo user = intent.getParcelableExtra("current_user_info");
        if (null == user) {
            return;
        }
        PbAlertDialog alertDialog = new PbAlertDialog(this);
        String msg = intent.getStringExtra("dialog_content");
        if (TextUtils.isEmpty(msg)) {
            msg = "是否绑定当前的交易账号";
        }
        String positive_text = intent.getStringExtra("positive_btn_content");
        if (TextUtils.isEmpty(positive_text)) {
            positive_text = "绑定";
        }
        boolean isReplace = intent.getBooleanExtra("isReplace", false);
        // With isReplace false, any "bindID" extra is ignored and "-1" is sent; with isReplace
        // true, a missing extra passes null.
        String bindID = isReplace ? intent.getStringExtra("bindID") : "-1";

        alertDialog.builder()
                .setCancelable(false)
                .setMsg(msg)
                .setPositiveButton(positive_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PbBindAccountManager.getInstance().onUserConfirmBind(isReplace,user, bindID,getBindingProgress("交易账号绑定中..."));
                        alertDialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PbBindAccountManager.getInstance().onUserCancel(user);
                        alertDialog.dismiss();
                        finish();
                    }
                })
                .setCanceledOnTouchOutside(false)
                .show();
    }

    /**
     * Shown only when "errMsg" is non-empty; the single button and any other dismissal both end in
     * finish, the latter through the dismiss listener.
     */
    private void showErrorDialog(Intent intent) {

        String errMsg = intent.getStringExtra("errMsg");
        if (TextUtils.isEmpty(errMsg)) {
            return;
        }
        PbAlertDialog alertDialog = new PbAlertDialog(this);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        alertDialog.builder()
                .setMsg(errMsg)
                .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        finish();
                    }
                })
                .setCancelable(false)
                .setTitle("提示")
                .show();
    }

    /**
     * Does nothing once the activity is destroyed. Clearing the field makes the next
     * showProgressDialog build a new dialog.
     */
    public void closeProgressDialog() {

        if (isDestroyed()) {
            return;
        }

        // Only a dialog that is showing gets cleared; a hidden one stays in the field and is
        // reused by showProgressDialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The returned callback is bound to this activity: showProgress calls
     * showProgressDialog(message) and dismissProgress calls closeProgressDialog.
     */
    public BindingProgress getBindingProgress(final String message) {
        return new BindingProgress() {
            @Override
            public void dismissProgress() {
                PbCloudBindDialogActivity.this.closeProgressDialog();
            }

            @Override
            public void showProgress() {
                PbCloudBindDialogActivity.this.showProgressDialog(message);
            }
        };
    }
    /**
     * The empty override means the back key does not close the activity; it is left through the
     * dialogs' finish calls.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pb_cloud_dialog_bind_activity);
        Intent intent = getIntent();
        showBindConfirmDialog(intent);
        showErrorDialog(intent);
        showAuthErrorDialog(intent);
        // onResume runs after onCreate and uses this id to register the page and look up its UI
        // listener, so it must be set here.
        mPagerId = 802340;
        mBaseHandler = messageHandler;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the starting intent and the checks
        // below would reread stale extras. An "auth_errMsg" extra on a new intent is not read.
        setIntent(intent);
        showErrorDialog(getIntent());
        showBindConfirmDialog(getIntent());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is looked up again here rather than reused, so the handler is detached from
        // whatever listener is currently registered for mPagerId.
        uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (uiListener != null) {
            uiListener.unRegHandler();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is registered as top before its listener is fetched, and then mBaseHandler is
        // attached to receive that listener's messages.
        PbUIManager.getInstance().registerTop(mPagerId);
        uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (uiListener != null) {
            uiListener.regHandler(mBaseHandler);
        }
    }

    public void showProgressDialog(String text) {
        // A dialog cannot be attached to the window of a finishing or destroyed activity, so the
        // call returns instead.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        // Closing first keeps a single loading dialog on screen when showProgress is called twice
        // in a row.
        closeProgressDialog();
        // A new dialog is built only when the field is null, so text is applied only on creation;
        // a hidden dialog left in the field is shown again with its earlier text.
        if (null == progressDialog) {
            progressDialog = new Dialog(this, R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            if (!TextUtils.isEmpty(text)) {
                TextView loadingText = (TextView) progressDialog.findViewById(R.id.loading_text);
                loadingText.setText(text);
            }
            // Not cancellable, so the back key cannot hide it; it closes through
            // closeProgressDialog.
            progressDialog.setCancelable(false);
        }

        progressDialog.show();
    }
}
