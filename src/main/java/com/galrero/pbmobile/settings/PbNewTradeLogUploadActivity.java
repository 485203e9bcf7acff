/*
 * After creation nothing is loaded until an account is picked. showAccounts lists the accounts of
 * already-logged-in users. Picking one sets logDirPath to the PbLogWriter root plus that user's
 * directory and calls loadLogs, which refills logs and the adapter with formatted dates. upload
 * sends the whole logDirPath folder, a cache path ending in TradeLog and the phone number, then
 * reloads the list on success. logDirPath stays null until an account is picked, so an early
 * upload only shows a toast.
 */
package com.galrero.pbmobile.settings;

import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbkit.config.local.PbCacheManager;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbCrashHandler;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.settings.bean.PbTradeLogBean;
import com.galrero.pbmobile.settings.bean.PbTradeLogComparator;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 交易日志上传 (905013): choose a logged-in trade account (PbTradeAccountWindow), see its day logs
 * newest first and upload its log folder to the trade-log server (PbCrashHandler.uploadTradeLogRequest).
 */
public class PbNewTradeLogUploadActivity extends PbBaseActivity {

    public ArrayList<PbUser> users;
    public String logDirPath;
    public ArrayList<PbTradeLogBean> logs = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    public TextView accountView;
    public PbTradeAccountWindow accountWindow;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_log_upload_activity);
        processTitle(v -> finish(), "交易日志上传");
        // users is fetched once. showAccounts builds its account list from it in the same order,
        // so one index addresses both lists.
        users = PbJYDataManager.getInstance().getAlreadyLoginUserArray();
        accountView = findViewById(R.id.tv_trade_log_account);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ((ListView) findViewById(R.id.lv_trade_log)).setAdapter(adapter);
        findViewById(R.id.ll_trade_log_account).setOnClickListener(v -> showAccounts());
        findViewById(R.id.btn_trade_log_upload).setOnClickListener(v -> upload());
    }

    public void showAccounts() {
        ArrayList<String> accounts = new ArrayList<>();
        for (PbUser user : users) {
            accounts.add(user.getAccount());
        }
        accountWindow = new PbTradeAccountWindow(this, accounts);
        accountWindow.setmListener(index -> {
            accountWindow.dismiss();
            // The index is valid for both accounts and users because both lists were built in the
            // same order.
            accountView.setText(accounts.get(index));
            logDirPath = PbLogWriter.getInstance().rootFolderPath + PbLogWriter.getInstance().getUserLogDirectory(users.get(index));
            loadLogs();
        });
        accountWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 所选账号的日志文件(yyyy-MM-dd.log)，日期新的在前
     */
    public void loadLogs() {
        logs.clear();
        File[] files = new File(logDirPath).listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().endsWith(PbLogWriter.fileExtension)) {
                PbTradeLogBean bean = new PbTradeLogBean();
                // Each file with the log extension must begin with a ten-character yyyy-MM-dd
                // date, which becomes the number yyyyMMdd. A shorter name makes substring throw,
                // and a non-numeric one makes parseInt throw.
                bean.date = Integer.parseInt(file.getName().substring(0, 10).replace("-", ""));
                logs.add(bean);
            }
        }
        // PbTradeLogComparator sets the order shown.
        Collections.sort(logs, new PbTradeLogComparator());
        adapter.clear();
        for (PbTradeLogBean bean : logs) {
            // Splits yyyyMMdd back into parts: dividing by 10000 gives the year, dividing by 100
            // then taking mod 100 gives the month, and mod 100 gives the day.
            adapter.add(String.format("%d-%02d-%02d", bean.date / 10000, bean.date / 100 % 100, bean.date % 100));
        }
    }

    public void upload() {
        if (logs.isEmpty()) {
            // logs stays empty until an account is picked, so a null logDirPath means no account
            // yet, and a set one means the folder has no log files.
            PbToastUtils.showToast(logDirPath == null ? "请选择交易账号" : "没有交易日志");
            return;
        }
        // The whole account folder is uploaded, not a selected row. The second argument is a path
        // under the app cache directory.
        PbCrashHandler.getInstance().uploadTradeLogRequest(logDirPath, PbCacheManager.getInstance().getPbMobileCacheDir() + "/TradeLog",
                PbGlobalData.getInstance().getPhoneNum(), new PbCrashHandler.OnCrashLogUploadCallback() {
                    @Override
                    public void onSuccess() {
                        // Reloading shows the folder as it is after the upload.
                        loadLogs();
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }
}
