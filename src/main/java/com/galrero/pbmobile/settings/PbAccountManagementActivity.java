/*
 * Lists the cloud-trade accounts bound for login type "8" and lets the user bind the currently
 * logged-in trade account, start a trade login to bind another one, or unbind a listed account.
 * Every refresh goes through loadBindAccounts, which posts a 300 ms delayed query to
 * PbBindAccountManager and replaces the ListView adapter with the result. Bind callbacks, unbind
 * callbacks and the "bind_complete" broadcast all trigger that reload. The handler and broadcast
 * receiver set up in onPreCreated are released in onDestroy, and the nulled handler is what stops
 * a queued query from running afterwards. The unbinding flag is shared between showUnbindDialog
 * and the unbind callbacks.
 */
package com.galrero.pbmobile.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbRoundTextView;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.pbmobile.trade.login.PbTradeLoginActivity;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.cloudtrade.BindUserInfo;
import com.galrero.uimanager.data.cloudtrade.BindingProgress;
import com.galrero.uimanager.data.cloudtrade.OnQueryInterface;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.interfaces.OnBindingAccount;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class PbAccountManagementActivity extends PbBaseActivity {

    /**
     * Created lazily by loadBindAccounts and set back to null in onDestroy; posted queries check
     * it before running.
     */
    public Handler handler;
    public ListView accountList;
    /**
     * 绑定交易账号按钮
     */
    public PbRoundTextView bindAccountButton;
    public BroadcastReceiver bindCompleteReceiver;
    /**
     * True from the moment an unbind is confirmed until either unbind callback returns; while set,
     * showUnbindDialog opens nothing.
     */
    public boolean unbinding = false;
    /**
     * 为了在已经绑定某个交易账号的情况下, 绑定其他交易账号
     */
    public static final int REQUEST_CODE_BIND_OTHER_ACCOUNT = 2030;
    /**
     * 交易未登录时, 跳转交易登录
     */
    public static final int REQUEST_CODE_TRADE_LOGIN = 2028;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_my_account_setting_activity);

        initView();
        initData();

        // The receiver is kept so onDestroy can unregister it; each "bind_complete" broadcast
        // reloads the list without a progress dialog.
        bindCompleteReceiver = PbBroadcast.getInstance().register(this, "bind_complete", (context, intent) -> loadBindAccounts(false));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    }

    private void initView() {
        processTitle(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, getString(R.string.IDS_Account_management));

        accountList = findViewByIdAutoCast(R.id.account_list);
        bindAccountButton = findViewByIdAutoCast(R.id.account_bind_account);
        bindAccountButton.setOnClickListener((View v) -> onBindAccountClick());
    }

    private void initData() {
        loadBindAccounts(true);
    }

    /**
     * Builds the rows from the bound users of login type "8" whose tradeAccount equals the given
     * account, then appends whatever the current adapter already holds, and installs a new
     * adapter. For example, one matching user plus an adapter holding 2 entries gives 3 rows. The
     * empty-list layout is shown only when both sources contribute nothing.
     */
    private void updateAccountList(String tradeAccount) {
        LinkedHashSet<BindUserInfo> bindUserInfos = PbBindAccountManager.getInstance().getUsersOfLoginType("8");
        List<Object> filteredAccounts = new ArrayList<>();
        if (bindUserInfos != null) {
            for (BindUserInfo user : bindUserInfos) {
                if (user.tradeAccount.equals(tradeAccount)) {
                    filteredAccounts.add(user);
                }
            }
        }
        // Only AccountAdapter instances are set on accountList in this class, so the cast holds.
        // The adapter is null until the first query has returned.
        AccountAdapter oldAdapter = (AccountAdapter) accountList.getAdapter();
        List<Object> oldAccounts = oldAdapter == null ? null : oldAdapter.getAccountList();
        if (oldAccounts != null && !oldAccounts.isEmpty()) {
            filteredAccounts.addAll(oldAccounts);
        }
        accountList.setAdapter(new AccountAdapter(this, filteredAccounts));
        setNoAccountLayoutVisible(filteredAccounts.size() == 0);
    }

    /**
     * showProgress is true only for the first load from initData; later reloads after binding,
     * unbinding or a broadcast run without a progress dialog. The query is always posted 300 ms
     * later instead of running at once.
     */
    private void loadBindAccounts(boolean showProgress) {
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(() -> {
            // Skips the query when the activity is finishing or onDestroy has already nulled the
            // handler.
            if (isFinishing() || handler == null) {
                return;
            }
            BindingProgress progress = showProgress ? getBindingProgress("云服务查询中...") : null;
            PbBindAccountManager.getInstance().getBindAccounts("0", "8", new OnQueryInterface() {
                @Override
                public void onQueryOver(List<Object> queryArray) {
                    // The query result replaces the list entirely. A null array gives zero rows
                    // through getCount and shows the empty-list layout.
                    accountList.setAdapter(new AccountAdapter(PbAccountManagementActivity.this, queryArray));
                    setNoAccountLayoutVisible(queryArray == null || queryArray.size() == 0);
                }

                @Override
                public void onQueryError(Throwable e) {
                    Toast.makeText(PbAccountManagementActivity.this, "查询绑定失败", Toast.LENGTH_SHORT).show();
                    // On failure an empty list replaces any earlier rows, so no stale accounts
                    // stay on screen.
                    accountList.setAdapter(new AccountAdapter(PbAccountManagementActivity.this, new ArrayList<>()));
                    setNoAccountLayoutVisible(true);
                }
            }, progress);
        }, 300);
    }

    private void setNoAccountLayoutVisible(boolean visible) {
        findViewById(R.id.no_account_layout).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The dialog cannot be dismissed by back or by an outside touch; its single button only closes
     * it.
     */
    private void showMessageDialog(String message) {
        PbAlertDialog alertDialog = new PbAlertDialog(this).builder();
        alertDialog.setTitle("提示").setMsg(message).setCancelable(false).setCanceledOnTouchOutside(false)
                .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    /**
     * The argument is passed as the request code. It must be one of the REQUEST_CODE_ constants.
     */
    private void startTradeLogin(int requestCode) {
        // Both the "trade login" and the "bind other account" paths open the same trade login
        // screen for login type "8"; only the request code passed in differs.
        Intent intent = new Intent();
        intent.putExtra("LOGINTYPE", "8");
        intent.putExtra("JUMPTYPE", 1001);
        intent.putExtra("QUICKTRADE", true);
        intent.putExtra("WITHBACK", true);
        intent.setClass(PbAccountManagementActivity.this, PbTradeLoginActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Checks in order: a cloud trade URL is configured, a trade session is logged in, a current
     * user exists, and whether that account is already bound. It stops at the first failed check
     * with a notice, a trade login, or no action. A bound account gets a dialog offering only
     * "bind other account"; an unbound one gets bind current, bind other, or cancel.
     */
    private void onBindAccountClick() {
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl())) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setMsg("当前不支持云交易").setCancelable(true).setCanceledOnTouchOutside(false)
                    .setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
            return;
        }
        ArrayList<Integer> onLineCid = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType("8");
        PbTradeData curWSTData = null;
        if (onLineCid != null && onLineCid.size() > 0) {
            // Only the first online cid for login type "8" is checked for a logged-in trade
            // session.
            curWSTData = PbJYDataManager.getInstance().getCurrentTradeData(onLineCid.get(0));
        }
        if (curWSTData == null || !curWSTData.mTradeLoginFlag) {
            startTradeLogin(REQUEST_CODE_TRADE_LOGIN);
            return;
        }

        if (PbJYDataManager.getInstance().getCurrentUser() == null) {
            return;
        }
        // The account is read while the dialog is built; the bind button later passes this value
        // to updateAccountList.
        final String tradeAccount = PbJYDataManager.getInstance().getCurrentUser().getAccount();
        if (isCurrentAccountBound()) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setMsg("当前交易账号已绑定").setCancelable(true).setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setPositiveButton("绑定其他账号", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startTradeLogin(REQUEST_CODE_BIND_OTHER_ACCOUNT);
                        }
                    }).show();
        } else {

            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setMsg("绑定当前登录的交易账号吗？").setCancelable(true).setCanceledOnTouchOutside(false)
                    .setButton1("绑定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OnBindingAccount onBindingAccount = new OnBindingAccount() {
                                @Override
                                public void onBindingComplete() {
                                    loadBindAccounts(false);
                                }

                                @Override
                                public void onBindingCancel() {
                                    loadBindAccounts(false);
                                }

                                @Override
                                public void onBindingError(String result, boolean isExistRecord) {
                                    PbLog.d("bind error" + result);
                                    loadBindAccounts(false);
                                }
                            };
                            // The listener is set before binding starts so that its callbacks
                            // reach this screen. Complete, cancel and error each reload the list.
                            PbBindAccountManager.getInstance().setOnBindListener(onBindingAccount);
                            PbBindAccountManager.getInstance().startBindingAccount(getBindingProgress("交易账号绑定中..."));
                            // Runs right after the bind request starts, without waiting for a
                            // callback, so the current account's rows appear while binding is
                            // still in progress.
                            updateAccountList(tradeAccount);
                        }
                    })
                    .setButton2("绑定其他账号", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startTradeLogin(REQUEST_CODE_BIND_OTHER_ACCOUNT);
                        }
                    })
                    .setButton3("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
    }

    /**
     * 当前交易账号是否绑定
     *
     * @return true 已绑定, false 未绑定
     */
    private boolean isCurrentAccountBound() {
        // A status of 0 counts as bound; the adapter shows the same value with the "解绑" action.
        int result = PbBindAccountManager.getInstance().getBindStatus();
        return result == 0;
    }

    /**
     * 解绑确认框, 解绑进行中时不重复处理
     */
    private void showUnbindDialog(BindUserInfo bindUser) {
        // Prevents a second confirmation dialog while an unbind request from an earlier
        // confirmation is still pending.
        if (unbinding) {
            return;
        }
        new PbAlertDialog(this).builder().setMsg("解绑后无法使用条件单/止损止盈，是否继续？").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("继续", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the request and cleared in both callbacks, so the guard above lasts
                // exactly as long as the request.
                unbinding = true;
                PbBindAccountManager.getInstance().unbindAccount(bindUser, new OnQueryInterface() {
                    @Override
                    public void onQueryOver(List<Object> queryArray) {
                        unbinding = false;
                        PbBindAccountManager manager = PbBindAccountManager.getInstance();
                        // The manager is told about the successful unbind, using the user's login
                        // type, type and account, before the list is reloaded from the server.
                        manager.onSuccessfulUnbound(bindUser.loginType, bindUser.type, bindUser.tradeAccount);
                        loadBindAccounts(false);
                    }

                    @Override
                    public void onQueryError(Throwable e) {
                        unbinding = false;
                        Toast.makeText(PbAccountManagementActivity.this, "解绑失败", Toast.LENGTH_SHORT).show();
                        loadBindAccounts(false);
                    }
                }, getBindingProgress("解绑中..."));
            }
        })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.IDS_STATISTICS_ACCOUNT_MANAGER);
    }

    @Override
    public void onDestroy() {
        // Unregistering the receiver and clearing pending callbacks stops broadcasts and queued
        // queries from touching the destroyed activity.
        PbBroadcast.getInstance().unRegisterBroadcast(this, bindCompleteReceiver);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * Holds a List<Object> whose elements getView casts to BindUserInfo. Rows with a null item or
     * an empty tradeAccount are drawn blank and ignore clicks.
     */
    public class AccountAdapter extends BaseAdapter {

        public List<Object> accountList;
        public LayoutInflater inflater;

        public AccountAdapter(Context context, List<Object> accountList) {
            this.accountList = accountList;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Shows the masked account from PbTradeDetailUtils.secrityAccount, followed by the seat
         * group name in parentheses when there is one. For example, a seat group named "A" gives
         * "<masked account>(A)".
         */
        private void bindAccountName(BindUserInfo user, TextView textView) {
            // Cleared first because row views are recycled and would otherwise keep the previous
            // row's text.
            textView.setText("");
            if (user == null || user.tradeAccount == null) {
                return;
            }
            String secrityAccount = PbTradeDetailUtils.secrityAccount(user.tradeAccount);
            if (!TextUtils.isEmpty(user.seatGroupName)) {
                textView.setText(secrityAccount + "(" + user.seatGroupName + ")");
            }
            else {
                textView.setText(secrityAccount);
            }
        }

        /**
         * Status 0 shows the unbind action "解绑" and -3 shows "绑定中"; any other status leaves the
         * label blank.
         */
        private void bindBindStatus(int bindStatus, TextView textView) {
            textView.setText("");
            if (bindStatus == 0) {
                textView.setText("解绑");

            } else if (bindStatus == -3) {
                textView.setText("绑定中");

            }
        }

        public List<Object> getAccountList() {
            return accountList;
        }

        public void setAccountList(List<Object> accountList) {
            this.accountList = accountList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return accountList == null ? 0 : accountList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A holder is created once per new row view and stored in its tag; recycled views
            // reuse it.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.pb_account_list_item, null);
                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            BindUserInfo item = (BindUserInfo) accountList.get(position);

            viewHolder.nameView = convertView.findViewById(R.id.account_name);
            viewHolder.stateView = convertView.findViewById(R.id.account_bind_state);
            viewHolder.clickArea = convertView.findViewById(R.id.account_clik_area);

            if (item == null || TextUtils.isEmpty(item.tradeAccount)) {
                viewHolder.nameView.setText("");
                viewHolder.stateView.setText("");
                // Removing the listener keeps a recycled view from firing the click action of the
                // row it showed before.
                viewHolder.clickArea.setOnClickListener(null);
                return convertView;
            }

            bindAccountName(item, viewHolder.nameView);
            bindBindStatus(item.getBindStatus(), viewHolder.stateView);

            // The status is read again at click time. A row whose status is -3 ignores the click,
            // only status 0 opens the unbind dialog, and other statuses do nothing.
            viewHolder.clickArea.setOnClickListener(v -> {
                if (item.getBindStatus() == -3) {
                    return;
                }
                if (item.getBindStatus() == 0) {
                    showUnbindDialog(item);
                }
            });

            return convertView;
        }

        public class ViewHolder {
            public TextView nameView;
            public TextView stateView;
            public RelativeLayout clickArea;
        }
    }
}
