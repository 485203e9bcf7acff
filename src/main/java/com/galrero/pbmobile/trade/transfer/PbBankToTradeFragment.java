/*
 * Bank-to-futures transfer page: shows the signed bank, its currency and the transferable funds,
 * and sends transfer and bank-balance requests through the trade data manager. Each time the page
 * becomes visible it re-installs its handler and requests bank info and funds. The bank info reply
 * fills mCurrentBankItem and the password flag; updateBankView turns these into visible password
 * rows, which processTransfer then checks. Transfer and balance requests open a progress dialog
 * and a 20-second timer. Whichever comes first, the reply or MSG_TIMEOUT, closes the dialog and
 * shows an alert.
 */
package com.galrero.pbmobile.trade.transfer;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.trade.PbTradeBankItem;
import com.galrero.pbmobile.PbBaseThemeFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbButton;
import com.galrero.pbmobile.customui.PbEditText;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbRelativeLayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 银行转期货(银期转账转入)；转出页 PbTradeToBankFragment 沿用本页，只改文字与方向。
 * 银行信息、转账、银行余额经交易通用查询(功能号见下)收发，可转资金取资金应答(6012)的字段 95。
 */
public class PbBankToTradeFragment extends PbBaseThemeFragment {
    public static final int FUNC_BANK_INFO = 6201;     // 签约银行信息
    public static final int FUNC_BANK_TRANSFER = 6202; // 银期转账
    public static final int FUNC_BANK_BALANCE = 6203;  // 银行余额
    /**
     * Negative, so it cannot collide with the codes 1000 and 1002 that the handler accepts.
     */
    public static final int MSG_TIMEOUT = -1;

    public View mView;
    public PbTextView mPbTv_BankName;
    public PbTextView mPbTv_BankAccount;
    public PbTextView mPbTv_BiZhong;
    public PbTextView mPbTv_ZZTitle;
    public PbTextView mPbTv_KZZJTitle;
    public PbTextView mPbTv_KZZJ;
    public PbTextView mPbTv_ChaXunYE;
    public PbTextView mPbTv_transferTime;
    public PbEditText mPbEdit_ZhuanRuJinE;
    public PbEditText mPbEdit_zjmm;
    public PbEditText mPbEdit_yhmm;
    public PbRelativeLayout mPbRl_zjmm;
    public PbRelativeLayout mPbRl_yhmm;
    public PbThemeView mLine_ZJMM;
    public PbThemeView mLine_YHMM;
    public PbButton mPbBtn_Confirm;

    /** 当前银行；银行信息应答前为空银行(无银行、无密码行) */
    public PbTradeBankItem mCurrentBankItem = new PbTradeBankItem();
    /** 转账密码标志：0/7 不要密码，1/6 资金与银行密码，4 资金密码，5 银行密码 */
    public int mPwdFlagTransferQZY = 0;

    public PbAlertDialog alertDialog;
    public Dialog progressDialog;
    /**
     * Holds at most one pending timeout, since startTimeout cancels any previous timer first.
     */
    public Timer timeoutTimer;
    public PbTradeQueryYEWindow queryYEWindow;

    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (!preHandleMessage(msg)) {
                return;
            }
            // The timeout is checked before the bundle is read, because the empty timer message
            // carries no reply data.
            if (msg.what == MSG_TIMEOUT) {
                cancelTimeout();
                closeProgress();
                showAlert("请求超时，请稍后再试！");
                return;
            }
            Bundle bd = msg.getData();
            // Only codes 1000 and 1002 from the trade module reach onTradeReply; everything else
            // is ignored.
            if (msg.what != 1000 && msg.what != 1002) {
                return;
            }
            if (bd.getInt("moduleId") != PbHandler.TRADE_MODULE_ID) {
                return;
            }
            onTradeReply(bd.getInt("functionNO"), (JSONObject) bd.get("jData"));
        }
    };

    private static JSONObject firstRow(JSONObject info) {
        // Returns the first element of the reply's "data" array, or null when the reply or the
        // array is missing, the array is empty, or its first element is not a JSON object.
        JSONArray array = info == null ? null : (JSONArray) info.get("data");
        if (array != null && array.size() > 0 && array.get(0) instanceof JSONObject) {
            return (JSONObject) array.get(0);
        }
        return null;
    }

    /**
     * Returns null on success, meaning field "1" parses to zero or more; otherwise it returns
     * field "2", or def when that is empty. A null reply counts as a failure with a fixed message.
     */
    private static String errorText(JSONObject info, String def) {
        if (info == null) {
            return "请求返回数据失败！";
        }
        if (PbSTD.StringToInt(info.getAsString("1")) >= 0) {
            return null;
        }
        String text = info.getAsString("2");
        return TextUtils.isEmpty(text) ? def : text;
    }

    private void onTradeReply(int functionNo, JSONObject info) {
        switch (functionNo) {
            case PbJYDataManager.FUNC_MONEY: {
                // The "" default is harmless here because only the null (success) result is
                // tested; a failed reply leaves the shown value unchanged.
                JSONObject row = errorText(info, "") == null ? firstRow(info) : null;
                if (row != null) {
                    String value = row.getAsString("95");
                    mPbTv_KZZJ.setText(TextUtils.isEmpty(value) ? "----" : PbSTD.subZeroAndDot(value));
                }
                break;
            }
            case FUNC_BANK_INFO: {
                JSONObject row = errorText(info, "") == null ? firstRow(info) : null;
                if (row != null) {
                    // The whole bank item is replaced, so any field missing from the reply becomes
                    // null rather than keeping its old value.
                    PbTradeBankItem item = new PbTradeBankItem();
                    item.mYHBM = row.getAsString("1030");
                    item.mYHMC = row.getAsString("1031");
                    item.mYHZH = row.getAsString("1032");
                    item.mHBDM = row.getAsString("56");
                    item.mYECXMMBZ = row.getAsString("1033");
                    mCurrentBankItem = item;
                    // The flag is read fresh from each reply and, through updateBankView, decides
                    // which password rows processTransfer will require.
                    mPwdFlagTransferQZY = PbSTD.StringToInt(row.getAsString("1034"));
                    updateBankView();
                }
                break;
            }
            case FUNC_BANK_TRANSFER: {
                // Progress and timer are cleared first, so a late timer cannot show a timeout
                // alert after this reply.
                closeProgress();
                cancelTimeout();
                String error = errorText(info, "转账失败！");
                if (error != null) {
                    showAlert(error);
                } else {
                    mPbEdit_ZhuanRuJinE.setText("");
                    mPbEdit_zjmm.setText("");
                    mPbEdit_yhmm.setText("");
                    showAlert("转账请求已提交");
                    // Success also refreshes the transferable funds, since the transfer changes
                    // them.
                    requestZJ();
                }
                break;
            }
            case FUNC_BANK_BALANCE: {
                closeProgress();
                cancelTimeout();
                String error = errorText(info, "查询银行余额失败！");
                JSONObject row = firstRow(info);
                // Success with a row shows the balance; success without a row shows the fixed
                // failure text; a failure shows its own error text.
                if (error == null && row != null) {
                    error = "银行余额：" + PbSTD.subZeroAndDot(row.getAsString("1035"));
                }
                showAlert(error == null ? "查询银行余额失败！" : error);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Both directions answer as the transfer page (802020), whose listener PbGlobal registers.
     */
    public int getPageId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_TRANSFER;
    }

    @Override
    public View initView() {
        mView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_bank_transfer_fragment, null);
        // The page id doubles as owner and receiver in every request this page sends.
        mPagerId = getPageId();
        mOwner = mPagerId;
        mReceiver = mPagerId;
        mBaseHandler = handler;

        mPbTv_BankName = mView.findViewById(R.id.tv_bank_name);
        mPbTv_BankAccount = mView.findViewById(R.id.tv_bank_account);
        mPbTv_BiZhong = mView.findViewById(R.id.tv_bizhong);
        mPbTv_ZZTitle = mView.findViewById(R.id.tv_zz_title);
        mPbTv_KZZJTitle = mView.findViewById(R.id.tv_kzzj_title);
        mPbTv_KZZJ = mView.findViewById(R.id.tv_kzzj_value);
        mPbTv_ChaXunYE = mView.findViewById(R.id.tv_chaxun_ye);
        mPbTv_transferTime = mView.findViewById(R.id.tv_transfer_time);
        mPbEdit_ZhuanRuJinE = mView.findViewById(R.id.pb_et_zhuan_ru_jin_e);
        mPbEdit_zjmm = mView.findViewById(R.id.pb_et_zjmm);
        mPbEdit_yhmm = mView.findViewById(R.id.pb_et_yhmm);
        mPbRl_zjmm = mView.findViewById(R.id.rlayout_zijin_mima);
        mPbRl_yhmm = mView.findViewById(R.id.rlayout_yinhang_mima);
        mLine_ZJMM = mView.findViewById(R.id.line_zjmm);
        mLine_YHMM = mView.findViewById(R.id.line_yhmm);
        mPbBtn_Confirm = mView.findViewById(R.id.btn_confirm_transfer);
        // Placeholder until the first fund reply arrives.
        mPbTv_KZZJ.setText("----");

        mPbTv_ChaXunYE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQueryYEWindow();
            }
        });
        // Until bank info arrives mCurrentBankItem is empty, so this first pass shows "无" and flag
        // 0 hides both password rows.
        initBankView();
        updateBankView();
        return mView;
    }

    /**
     * 转入方向的文字与确认按钮；转出页重写
     */
    public void initBankView() {
        mPbBtn_Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processTransfer(true);
            }
        });
    }

    public void updateBankView() {
        mPbTv_BankName.setText(TextUtils.isEmpty(mCurrentBankItem.mYHMC) ? "无" : mCurrentBankItem.mYHMC);
        String account = mCurrentBankItem.mYHZH == null ? "" : mCurrentBankItem.mYHZH;
        // 银行账号显示后四位，如 "6222001234" 显示 "(尾号1234)"
        mPbTv_BankAccount.setText(account.length() > 4 ? "(尾号" + account.substring(account.length() - 4) + ")"
                : account.isEmpty() ? "" : "(" + account + ")");
        mPbTv_BiZhong.setText(TextUtils.isEmpty(mCurrentBankItem.mHBDM) ? "无" : PbDataTools.getHBNameFromHBDM(mCurrentBankItem.mHBDM, ""));
        // Any flag other than 1, 4, 5 or 6 hides both rows, so a transfer then asks for no
        // password.
        boolean zjmm = mPwdFlagTransferQZY == 1 || mPwdFlagTransferQZY == 6 || mPwdFlagTransferQZY == 4;
        boolean yhmm = mPwdFlagTransferQZY == 1 || mPwdFlagTransferQZY == 6 || mPwdFlagTransferQZY == 5;
        mPbRl_zjmm.setVisibility(zjmm ? View.VISIBLE : View.GONE);
        mLine_ZJMM.setVisibility(zjmm ? View.VISIBLE : View.GONE);
        mPbRl_yhmm.setVisibility(yhmm ? View.VISIBLE : View.GONE);
        mLine_YHMM.setVisibility(yhmm ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Runs each time the page is shown again, so bank info and funds are reloaded rather
            // than kept from before.
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            requestBankInfo();
            requestZJ();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment neither installs its handler nor sends requests on resume;
        // onHiddenChanged does both when the page is shown.
        if (!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            requestBankInfo();
            requestZJ();
        }
    }

    public void requestBankInfo() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Nothing is requested when there is no current trade data.
        if (tradeData != null) {
            PbJYDataManager.getInstance().Request_ListQuery(FUNC_BANK_INFO, mOwner, mReceiver, tradeData.cid, "");
        }
    }

    /**
     * 查询可转资金(资金应答的字段 95)
     */
    public void requestZJ() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            PbJYDataManager.getInstance().Request_Money(tradeData.cid, mOwner, mReceiver, "", "2");
        }
    }

    /**
     * 转账：bankToTrade 为 true 时银行转期货，false 时期货转银行。按转账密码标志要求所需的密码。
     */
    public void processTransfer(boolean bankToTrade) {
        String amount = mPbEdit_ZhuanRuJinE.getText().toString();
        // Rejects an empty amount, or one that parses to zero or less, such as "0" or "-100".
        if (TextUtils.isEmpty(amount) || PbSTD.StringToDouble(amount) <= 0) {
            showAlert("转账金额不能为空，请重新输入！");
            return;
        }
        // An empty bank code means no bank info reply with a row has arrived yet, so no transfer
        // is sent.
        if (TextUtils.isEmpty(mCurrentBankItem.mYHBM)) {
            showAlert("银行信息错误!");
            return;
        }
        String zjmm = mPbEdit_zjmm.getText().toString();
        String yhmm = mPbEdit_yhmm.getText().toString();
        // The password checks follow row visibility, which updateBankView sets from the flag, so a
        // password whose row is hidden is not required.
        if (mPbRl_zjmm.getVisibility() == View.VISIBLE && TextUtils.isEmpty(zjmm)) {
            showAlert("资金密码不能为空，请重新输入！");
            return;
        }
        if (mPbRl_yhmm.getVisibility() == View.VISIBLE && TextUtils.isEmpty(yhmm)) {
            showAlert("银行密码不能为空，请重新输入！");
            return;
        }
        int cid = PbJYDataManager.getInstance().getCurrentCid();
        // If the trade connection check fails, the method returns with no alert and no progress
        // dialog.
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(cid)) {
            return;
        }
        JSONObject req = new JSONObject();
        req.put("1030", mCurrentBankItem.mYHBM);
        req.put("56", mCurrentBankItem.mHBDM);
        // Direction code: "1" for bank to futures, "2" for futures to bank.
        req.put("1036", bankToTrade ? "1" : "2");
        req.put("1037", amount);
        req.put("58", zjmm);
        req.put("1038", yhmm);
        PbJYDataManager.getInstance().Request_ListQuery(FUNC_BANK_TRANSFER, mOwner, mReceiver, cid, req.toJSONString());
        showProgress("正在请求，请等待...");
        // The timer starts after the request is sent; the transfer reply or MSG_TIMEOUT ends the
        // wait.
        startTimeout();
    }

    private void showQueryYEWindow() {
        // The window and its listener are built once and reused by later opens.
        if (queryYEWindow == null) {
            queryYEWindow = new PbTradeQueryYEWindow(mActivity);
            queryYEWindow.setConfirmListener(new PbTradeQueryYEWindow.QueryYEConfirmInterface() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm(String yhmmPwd, String zjmmPwd, PbTradeBankItem bankItem) {
                    // Uses the bank item handed back by the window; null passwords are sent as
                    // empty strings.
                    queryYEWindow.dismissWindow();
                    JSONObject req = new JSONObject();
                    req.put("1030", bankItem.mYHBM);
                    req.put("56", bankItem.mHBDM);
                    req.put("58", zjmmPwd == null ? "" : zjmmPwd);
                    req.put("1038", yhmmPwd == null ? "" : yhmmPwd);
                    PbJYDataManager.getInstance().Request_ListQuery(FUNC_BANK_BALANCE, mOwner, mReceiver,
                            PbJYDataManager.getInstance().getCurrentCid(), req.toJSONString());
                    showProgress("正在请求，请等待...");
                    startTimeout();
                }
            });
        }
        // Set on every open, so a bank info reply that arrives after the window was built is still
        // reflected.
        queryYEWindow.setBankInfo(mCurrentBankItem);
        queryYEWindow.showWindow(mActivity, mView);
    }

    private void showAlert(String msg) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // One dialog is built and reused; each call replaces its message and shows it again.
        if (alertDialog == null) {
            alertDialog = new PbAlertDialog(mActivity).builder();
        }
        alertDialog.setTitle("提示").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    private void startTimeout() {
        // Cancelling first keeps at most one timer pending, so a repeated request restarts the
        // 20-second wait instead of adding a second alert.
        cancelTimeout();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's own thread; sending through handler moves the timeout
                // handling onto the handler's thread.
                handler.sendEmptyMessage(MSG_TIMEOUT);
            }
        }, 20 * 1000);
    }

    private void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = null;
    }

    public void showProgress(String msg) {
        if (mActivity == null) {
            return;
        }
        // Any open dialog is closed first, so back-to-back requests leave a single progress
        // dialog.
        closeProgress();
        progressDialog = new Dialog(mActivity, R.style.ProgressDialogStyle);
        progressDialog.setContentView(R.layout.pb_list_loading);
        ((TextView) progressDialog.findViewById(R.id.loading_text)).setText(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void closeProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public void onThemeChanged() {
        PbViewTools.traversalViewTheme((android.view.ViewGroup) mView);
    }

    @Override
    public void onDestroy() {
        // Cancels a pending timer so it cannot fire after the page is destroyed.
        cancelTimeout();
        super.onDestroy();
    }
}
