/*
 * Shows the trading customer's personal details and lets the user edit and save them. onCreate
 * builds the views, starts with every edit flag off, and hands a Presenter the data manager and
 * trade service; the button clicks go to that Presenter, which calls back through the
 * view-interface methods at the end. Off the main thread, the query (function 6032) is sent and a
 * 10-second timer is started. A matching reply cancels the timer, loads the data and fills the
 * fields. If the timer fires first, a -9887 message brings up an exit-only failure dialog.
 */
package com.galrero.pbmobile.trade.personalinfo;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.trade.eligibility.Utils;
import com.galrero.pbmobile.trade.personalinfo.bases.PbAsyncBaseActivity;
import com.galrero.pbmobile.trade.personalinfo.data.PersonalDataManager;
import com.galrero.pbmobile.trade.personalinfo.presenter.Presenter;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * The same value 820000 is returned as owner, receiver and page id. The base class stores these
 * into mOwner and mReceiver, which then go with the query and to the Presenter.
 */
public class PbPersonalInfoActivity extends PbAsyncBaseActivity implements PbIPersonalInfoView {

    public PbTradeRequestService tradeRequestService;
    
    @Override
    public int getOwner() {
        return 820000;

    }

    @Override
    public int getReceiver() {
        return 820000;

    }

    @Override
    public int getPagerId() {
        return 820000;

    }

    public ImageView backIcon;
    public EditText customerIdEdit;
    public EditText cellphoneEdit;
    public EditText telEdit;
    public EditText addressEdit;
    public EditText emailEdit;
    public EditText postCodeEdit;
    public Button modifyButton;
    public Button saveButton;
    public RelativeLayout buttonLayout;

    public Presenter presenter;
    public PersonalDataManager personalDataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Runs only the timeout task; onDestroy shuts it down so a pending timeout cannot fire
        // after the page is gone.
        scheduledExecutor = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(3);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //初始化数据管理器
        personalDataManager = new PersonalDataManager();
        // When this is -1, requestUserInfo sends nothing, yet the timer still runs. After 10
        // seconds the failure dialog appears.
        currentCid = PbJYDataManager.getInstance().getCurrentCid();
        setContentView(R.layout.pb_personal_info);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        customerIdEdit = (EditText) findViewById(R.id.et_customer_id);
        cellphoneEdit = (EditText) findViewById(R.id.et_cellphone_number);
        telEdit = (EditText) findViewById(R.id.et_tel);
        addressEdit = (EditText) findViewById(R.id.et_address);
        emailEdit = (EditText) findViewById(R.id.et_email);
        postCodeEdit = (EditText) findViewById(R.id.et_post_code);
        modifyButton = (Button) findViewById(R.id.btn_modify);
        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter(PbPersonalInfoActivity.this).onModifyBtnClicked();
            }
        });
        saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter(PbPersonalInfoActivity.this).onSaveClicked();
            }
        });
        buttonLayout = (RelativeLayout) findViewById(R.id.rl_btn);

        // All three flags start false, so the fields are disabled and greyed and the modify button
        // is disabled until a reply arrives. canModified is left at whatever PersonalDataManager
        // sets.
        personalDataManager.editeable.isEditable = false;
        personalDataManager.editeable.isModifyBtnClickable = false;
        personalDataManager.editeable.isInEditingMode = false;
        //创建presenter
        tradeRequestService = (PbTradeRequestService) PbH5Utils.queryModule("PbModuleTrade");
        // mOwner and mReceiver are already filled here because super.onCreate ran first, so this
        // call must stay after super.onCreate.
        presenter = new Presenter(this,
                this,
                personalDataManager,
                tradeRequestService,
                mOwner, mReceiver, currentCid);

        // Draws the views once from the flags set above; later changes are drawn through the
        // view-interface methods at the end.
        updateEditableState();
        updateModifyBtnState();
        updateSaveBtnState();
        updateButtonLayoutVisibility();

        bindPresenterListeners(presenter);
        ((TradeDetailHandler) mBaseHandler).addOnMsgListeners(presenter);
        Toast.makeText(this, "正在查询用户信息...", Toast.LENGTH_SHORT).show();
        // Sends the request on the shared executor rather than the main thread; the timer is armed
        // right after the request goes out.
        post(() -> {
            requestUserInfo();
            startTimeout();
        });
    }

    public ScheduledThreadPoolExecutor scheduledExecutor;
    public ScheduledFuture<?> timeoutFuture;
    public int currentCid;

    /**
     * Cancels any earlier timer before arming a new one, so only one timeout is ever pending.
     */
    private void startTimeout() {
        cancelTimeout();
        //10秒超时
        timeoutFuture = scheduledExecutor.schedule(() -> {
            if (mBaseHandler == null) {
                return;
            }
            // The task runs on an executor thread, so it sends the -9887 message through the
            // handler rather than touching views; onOtherMsgReceived then shows the dialog.
            sendMsgToMainHandler(-9887, null);
        }, 10, TimeUnit.SECONDS);
    }

    private void cancelTimeout() {
        if (timeoutFuture != null && !timeoutFuture.isCancelled()) {
            // true interrupts the task if it has already started.
            timeoutFuture.cancel(true);
        }
    }

    //获取presenter
    public static Presenter getPresenter(PbPersonalInfoActivity activity) {
        return activity.presenter;
    }

    //绑定presenter通知界面的动作
    private void bindPresenterListeners(Presenter presenter) {
        // Only the five editable fields are copied. The customer id field is never enabled, so its
        // value stays as loaded.
        presenter.setOnSaveClickedListener(() -> {
            // 保存前把编辑框的内容写回 personalData,20009 请求发送的是它
            personalDataManager.personalData.cellNumber = cellphoneEdit.getText().toString();
            personalDataManager.personalData.tel = telEdit.getText().toString();
            personalDataManager.personalData.postCode = postCodeEdit.getText().toString();
            personalDataManager.personalData.address = addressEdit.getText().toString();
            personalDataManager.personalData.email = emailEdit.getText().toString();
            addressEdit.clearFocus();
            cellphoneEdit.clearFocus();
            postCodeEdit.clearFocus();
            emailEdit.clearFocus();
            telEdit.clearFocus();
        });
    }

    private void showAlertDialog(String message1, String message2, View.OnClickListener lister) {
        PbAlertDialog mPbAlertDialog = new PbAlertDialog(this);

        // Neither the back key nor a tap outside closes the dialog, so its single button is the
        // only way out; every caller here passes finish.
        mPbAlertDialog.builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMsg(message1)
                .setPositiveButton(message2, lister);
        mPbAlertDialog.show();
    }

    //查询用户信息
    private void requestUserInfo() {
        if (currentCid == -1) {
            return;
        }
        // The empty string means no extra parameters. The reply comes back through
        // onDataAllReturn, which keeps only functionNo 6032.
        tradeRequestService.WTRequest(mOwner, mReceiver, currentCid, 6032, "");
    }

    //给界面的用户ID的字段赋值
    public void setCustomerId(String customerId) {
        customerIdEdit.setText(customerId);
    }

    //给邮箱赋值
    public void setEmail(String email) {
        emailEdit.setText(email);
    }


    //更新可编辑的状态
    public void updateEditableState() {

        if (personalDataManager == null || personalDataManager.editeable == null) return;
        // Enabled fields use black text and disabled ones pb_color47. The customer id field is
        // left out and stays as the layout defines it.
        if (personalDataManager.editeable.isEditable) {
            cellphoneEdit.setEnabled(true);
            cellphoneEdit.setTextColor(getResources().getColor(R.color.pb_color_black));
            telEdit.setEnabled(true);
            telEdit.setTextColor(getResources().getColor(R.color.pb_color_black));
            postCodeEdit.setEnabled(true);
            postCodeEdit.setTextColor(getResources().getColor(R.color.pb_color_black));
            addressEdit.setEnabled(true);
            addressEdit.setTextColor(getResources().getColor(R.color.pb_color_black));
            emailEdit.setEnabled(true);
            emailEdit.setTextColor(getResources().getColor(R.color.pb_color_black));
        } else {
            cellphoneEdit.setEnabled(false);
            cellphoneEdit.setTextColor(getResources().getColor(R.color.pb_color47));
            telEdit.setEnabled(false);
            telEdit.setTextColor(getResources().getColor(R.color.pb_color47));
            postCodeEdit.setEnabled(false);
            postCodeEdit.setTextColor(getResources().getColor(R.color.pb_color47));
            addressEdit.setEnabled(false);
            addressEdit.setTextColor(getResources().getColor(R.color.pb_color47));
            emailEdit.setEnabled(false);
            emailEdit.setTextColor(getResources().getColor(R.color.pb_color47));

        }
    }


    //更新修改按钮的状态
    public void updateModifyBtnState() {

        if (personalDataManager == null || personalDataManager.editeable == null) return;
        //修改按钮可用性
        if (personalDataManager.editeable.isModifyBtnClickable) {
            modifyButton.setEnabled(true);
            modifyButton.setBackgroundResource(R.color.pb_color1);
        } else {
            modifyButton.setEnabled(false);
            modifyButton.setBackgroundResource(R.color.pb_color47);
        }
        //修改按钮可见性
        if (personalDataManager.editeable.isInEditingMode) {
            modifyButton.setVisibility(View.GONE);
        } else {
            modifyButton.setVisibility(View.VISIBLE);
        }
    }


    //填充界面上的所有字段
    public void fillPersonalData() {
        // Reads what setPersonalData stored, so it must run after that call, and on the UI thread
        // as in onDataAllReturn.
        setCustomerId(personalDataManager.personalData.customerId);
        setCellNumber(personalDataManager.personalData.cellNumber);
        setTel(personalDataManager.personalData.tel);
        setPostCode(personalDataManager.personalData.postCode);
        setAddress(personalDataManager.personalData.address);
        setEmail(personalDataManager.personalData.email);
    }

    //给邮编赋值
    public void setPostCode(String post_code) {
        postCodeEdit.setText(post_code);
    }


    //底部按钮的可见性
    public void updateButtonLayoutVisibility() {

        if (personalDataManager == null || personalDataManager.editeable == null) return;
        //当可编辑的时候可见
        if (personalDataManager.editeable.canModified) {
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            buttonLayout.setVisibility(View.GONE);
        }
    }

    public void updateSaveBtnState() {

        if (personalDataManager == null || personalDataManager.editeable == null) return;
        //保存按钮可用性
        if (personalDataManager.editeable.isEditable) {
            saveButton.setEnabled(true);
            saveButton.setBackgroundResource(R.color.pb_color1);
        } else {
            saveButton.setEnabled(false);
            saveButton.setBackgroundResource(R.color.pb_color47);
        }
        //保存按钮可见性
        if (personalDataManager.editeable.isInEditingMode) {
            saveButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.GONE);
        }
    }

    //手机号来赋值
    public void setCellNumber(String number) {
        cellphoneEdit.setText(number);
    }

    //电话来赋值
    public void setTel(String post_code) {
        telEdit.setText(post_code);
    }

    //地址赋值
    public void setAddress(String address) {
        addressEdit.setText(address);
    }


    @Override
    public void onDataAllReturn(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
        // Any reply dropped by these filters leaves the timer running. Filters: no logged-in trade
        // data for the current cid, an unknown user, moduleId other than 90002, or functionNo other than
        // 6032. Such a reply still ends in the failure dialog.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(currentCid);
        if (tradeData == null || !tradeData.mTradeLoginFlag) return;

        PbUser user = PbJYDataManager.getInstance().getUserByCid(cid);
        if (user == null) return;

        if (moduleId != 90002) return;
        if (functionNo != 6032) return;

        String loginType = user.getLoginType();
        // Only login types "0" and "6" go on; any other type is dropped like the filters above.
        if(!"0".equalsIgnoreCase(loginType) && !"6".equalsIgnoreCase(loginType)) return;


        // Field "1" holds the result code, and a negative value means failure. handleErrorCode is
        // empty, so such a reply only stops the timer: no dialog shows and the fields stay blank.
        int errNo = PbSTD.StringToInt(json.getAsString("1"));
        if (errNo < 0) {
            cancelTimeout();
            handleErrorCode(errNo);
            return;
        }
        // An empty or absent data array ends the page through an exit-only dialog.
        JSONArray datasArray = (JSONArray) json.get("data");
        if (Utils.isEmpty(datasArray)) {
            cancelTimeout();
            showAlertDialog("用户信息为空", "退出", view -> finish());
            return;
        }
        // Only the first record is used.
        JSONObject personalJsonObject = (JSONObject) datasArray.get(0);

        // This path leaves the timer running, so the failure dialog still shows after 10 seconds.
        if (personalJsonObject == null) {
            handleErrorCode(errNo);
            return;
        }
        cancelTimeout();
        // The data is parsed on the executor. Only the view updates are sent to the UI thread,
        // because views must not be touched from a worker thread.
        post(() -> {
            personalDataManager.setPersonalData(personalJsonObject);
            personalDataManager.editeable.isModifyBtnClickable = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fillPersonalData();
                    updateModifyBtnState();
                }
            });
        });

    }

    //错误码暂不处理
    private void handleErrorCode(int errNo) {
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
        // -9887 is the message the timer in startTimeout sends.
        if (msg.what == -9887) {
            showAlertDialog("查询用户信息失败", "退出", view -> finish());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((TradeDetailHandler) mBaseHandler).removeMsgListeners(new OnHandlerMsgListener[]{this});
        if (presenter == null) return;
        presenter.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        ((TradeDetailHandler) mBaseHandler).addOnMsgListeners(this);
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy so the timer is stopped before the base class clears the
        // handler's listeners and messages.
        if (scheduledExecutor != null) {
            scheduledExecutor.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    public void updateEditMode() {
        updateModifyBtnState();
        updateSaveBtnState();
    }

    @Override
    public void updateEditable() {
        updateEditableState();
    }

    @Override
    public void updateModifyBtn() {
        updateModifyBtnState();
    }

    @Override
    public void updateSaveBtn() {
        updateSaveBtnState();
    }
}
