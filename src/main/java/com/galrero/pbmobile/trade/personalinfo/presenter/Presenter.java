/*
 * Runs the edit flow for an account's personal details. A modify click opens a dialog that
 * collects a name and ID number, which are checked against the locally held personal data before
 * the view's fields become editable. A save click sends the edited fields as a JSON trade request
 * and then returns the screen to read-only. Each state change sets flags on dataManager.editeable
 * and then calls the view's update methods so the screen matches them. Background steps run on the
 * shared executor and post view updates back through runOnUiThread, and the 20009 reply under
 * module 90002 triggers a fresh query.
 */
package com.galrero.pbmobile.trade.personalinfo.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.personalinfo.PbIPersonalInfoView;
import com.galrero.pbmobile.trade.personalinfo.data.PersonalDataManager;
import com.galrero.pbmobile.trade.personalinfo.data.VerifyBean;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.util.concurrent.ExecutorService;

import net.minidev.json.JSONObject;

public class Presenter implements OnHandlerMsgListener {
    /**
     * Static, so every presenter shares the one pool from PbPublicExecutorServices; both the
     * identity check and the save request run there, off the UI thread.
     */
    public final static ExecutorService executorService = PbPublicExecutorServices.getPubService();
    public final Activity activity;
    public PbIPersonalInfoView view;
    public final Dialog dialog;
    /**
     * Replaced on each modify click; the dialog's text watchers write into it and
     * onPersonalInfoConfirmedClicked reads it.
     */
    public VerifyBean verifyBean;

    public final PersonalDataManager dataManager;
    public final PbTradeRequestService requestService;
    public final int accountType;
    public final int accountIndex;
    public final int userId;

    /**
     * Must be set through setOnSaveClickedListener before onSaveClicked runs, because that method
     * calls it directly.
     */
    public OnSaveClicked saveClickedListener;

    public Presenter(Activity activity, PbIPersonalInfoView view, PersonalDataManager dataManager, PbTradeRequestService requestService, int accountType, int accountIndex, int userId) {
        this.activity = activity;
        this.view = view;
        // One dialog per presenter, reused: each modify click swaps in a freshly inflated content
        // view.
        this.dialog = new Dialog(activity, R.style.ConfirmDialog);
        // Android requires window features to be requested before content is added, which happens
        // later in onModifyBtnClicked.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dataManager = dataManager;
        this.requestService = requestService;
        this.accountType = accountType;
        this.accountIndex = accountIndex;
        this.userId = userId;
    }

    public void onModifyBtnClicked() {
        View view = LayoutInflater.from(activity).inflate(R.layout.pb_personal_info_verify_name_id, null);
        // A new bean per dialog keeps text typed into an earlier dialog from being checked again.
        verifyBean = new VerifyBean();
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPersonalInfoConfirmedClicked();
            }
        });

        EditText etIdCardName = (EditText) view.findViewById(R.id.et_idcard_name);
        etIdCardName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole current text is copied after every edit, so the bean always holds the
                // field's latest content.
                verifyBean.idCardName = s.toString();
            }
        });

        EditText etIdCardNum = (EditText) view.findViewById(R.id.et_idcard_num);
        etIdCardNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                verifyBean.idCardNum = s.toString();
            }
        });

        dialog.setContentView(view);
        // The back key may close the dialog, but touches outside it may not, so accidental taps
        // keep what was typed.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Closes the dialog so it does not stay attached to a paused activity.
     */
    public void onPause() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setOnSaveClickedListener(OnSaveClicked listener) {
        this.saveClickedListener = listener;
    }

    /**
     * Checks run in order: both fields non-empty, then an ID of at least 18 characters; a
     * 17-character number shows a toast and leaves the dialog open, while longer numbers pass this
     * check.
     */
    public void onPersonalInfoConfirmedClicked() {
        String idCardNum = verifyBean.idCardNum;
        if (TextUtils.isEmpty(verifyBean.idCardName) || TextUtils.isEmpty(idCardNum)) {
            Toast.makeText(activity, "请输入姓名和身份证", Toast.LENGTH_SHORT).show();
            return;
        }

        if (idCardNum.length() < 18) {
            Toast.makeText(activity, "请输入正确的身份证", Toast.LENGTH_SHORT).show();
            return;
        }

        dialog.dismiss();

        Toast.makeText(activity, "正在验证", Toast.LENGTH_SHORT).show();

        // Editing is locked and the modify button disabled while the check runs, and the view is
        // refreshed at once so the user cannot start another check.
        dataManager.editeable.isInEditingMode = false;
        dataManager.editeable.isModifyBtnClickable = false;
        dataManager.editeable.isEditable = false;

        view.updateEditable();
        view.updateEditMode();
        view.updateModifyBtn();
        view.updateSaveBtn();


        // After a one-second pause, a match unlocks editing and keeps the modify button disabled,
        // while a mismatch restores read-only mode with the button clickable and a failure toast.
        // Flags change on the worker thread; only view calls are posted to the UI thread.
        executorService.execute(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Both values must match exactly, with no trimming, so a trailing space in either
            // field counts as a mismatch.
            if (verifyBean.idCardName.equals(dataManager.personalData.idCardName) && idCardNum.equals(dataManager.personalData.idCardNumber)) {
                dataManager.editeable.isModifyBtnClickable = false;
                dataManager.editeable.isEditable = true;
                dataManager.editeable.isInEditingMode = true;
                activity.runOnUiThread(() -> {
                    view.updateEditable();
                    view.updateEditMode();
                    view.updateModifyBtn();
                    view.updateSaveBtn();
                });

            } else {
                dataManager.editeable.isModifyBtnClickable = true;
                dataManager.editeable.isEditable = false;
                dataManager.editeable.isInEditingMode = false;
                activity.runOnUiThread(() -> {
                    Toast.makeText(activity, "身份信息验证失败", Toast.LENGTH_SHORT).show();
                    view.updateEditable();
                    view.updateEditMode();
                    view.updateModifyBtn();
                    view.updateSaveBtn();
                });


            }

        });
    }


    public void onSaveClicked() {
        // Edit mode stays on but the fields lock, so the screen shows an edit in progress until
        // the request finishes.
        dataManager.editeable.isInEditingMode = true;
        dataManager.editeable.isEditable = false;
        // The listener runs before the background task reads dataManager.personalData, so anything
        // it writes there goes into the request.
        saveClickedListener.onSaveClicked();

        activity.runOnUiThread(() -> {
            view.updateEditable();
            view.updateEditMode();
        });

        // Hides the soft keyboard through the decor view's window token, so no particular focused
        // field is needed.
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null)
            manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);

        executorService.execute(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Each personalData field goes under its own numeric key, and the JSON text is sent as
            // function 20009 for this account and user.
            JSONObject params = new JSONObject();
            params.put("929", dataManager.personalData.address);
            params.put("930", dataManager.personalData.postCode);
            params.put("414", dataManager.personalData.tel);
            params.put("281", dataManager.personalData.cellNumber);
            params.put("920", dataManager.personalData.email);
            params.put("407", dataManager.personalData.idCardType);
            params.put("310", dataManager.personalData.idCardNumber);
            String content = params.toJSONString();
            // Flags are reset whatever the result, so the modify button becomes usable again even
            // after a failure.
            int result = requestService.WTRequest(accountType, accountIndex, userId, 20009, content);
            dataManager.editeable.isModifyBtnClickable = true;
            dataManager.editeable.isEditable = false;
            dataManager.editeable.isInEditingMode = false;

            activity.runOnUiThread(() -> {
                view.updateModifyBtn();
                view.updateEditMode();
                view.updateEditable();
                view.updateSaveBtn();
            });
            // A result of -1 shows a failure toast and sends the same 6032 request as
            // queryPersonalInfo, but from the UI thread and without its userId check.
            if (result == -1) {
                activity.runOnUiThread(() -> {
                    Toast.makeText(activity, "修改用户信息失败", Toast.LENGTH_SHORT).show();
                    requestService.WTRequest(accountType, accountIndex, userId, 6032, "");
                });
            }


        });


    }

    /**
     * Returns true for every message, whatever its module or function.
     */
    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
        return true;
    }

    @Override
    public void onModuleCurrentStatus(Bundle bundle, JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {

    }

    @Override
    public void onDataPush(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {

    }

    @Override
    public void onDataRepReturn(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {

    }

    /**
     * Only function 20009 under module 90002 is handled: a negative errorCode shows a failure
     * toast, otherwise a success toast, and either way the data is queried again and the screen
     * returns to read-only. The toast is shown on the calling thread, while the view updates are
     * posted to the UI thread.
     */
    @Override
    public void onDataAllReturn(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {


        switch (moduleId) {
            case 90002: {

                switch (functionNo) {
                    case 20009: {
                        if (errorCode < 0) {
                            Toast.makeText(activity, "修改信息失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "修改完成", Toast.LENGTH_SHORT).show();
                        }
                        queryPersonalInfo();
                        dataManager.editeable.isInEditingMode = false;
                        dataManager.editeable.isEditable = false;
                        dataManager.editeable.isModifyBtnClickable = true;
                        activity.runOnUiThread(() -> {
                            view.updateModifyBtn();
                            view.updateEditMode();
                            view.updateEditable();
                            view.updateSaveBtn();
                        });
                    }
                    break;
                }

            }
            break;
        }
    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {

    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {

    }

    /**
     * With userId -1 nothing is sent; otherwise a 6032 request with empty content goes to the same
     * account and user.
     */
    private void queryPersonalInfo() {
        if (userId == -1) {
            return;
        }
        requestService.WTRequest(accountType, accountIndex, userId, 6032, "");
    }

    /**
     * Lets the owner react to a save before the presenter builds and sends the request.
     */
    public interface OnSaveClicked {
        void onSaveClicked();
    }
}
