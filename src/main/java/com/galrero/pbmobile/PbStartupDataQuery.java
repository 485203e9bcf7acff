/*
 * Runs the startup query through PbHQStartQueryManager as a lazily created singleton and adds a
 * loading dialog, timeouts and retries around it. startDataQuery sends the requests and arms a
 * 30-second Timer, whose expiry is posted to a main-looper Handler so the manager can mark its
 * timeout status. checkHQQuerying shows a progress dialog and schedules a 10-second timeout while
 * results are still missing. checkHQDataReturn closes the dialog and notifies the caller once
 * every result is in. If the progress timeout fires first, a timeout dialog is shown and any
 * unanswered requests are resent with a fresh Timer. The querying flag, the two dialogs and the
 * timer are shared by all of these paths.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbHQStartQueryManager;

import java.util.Timer;
import java.util.TimerTask;

public class PbStartupDataQuery {

    public static final int QUERY_TIMEOUT_MS = 30000; // 30 seconds
    public static final int MSG_QUERY_TIMEOUT = 12;
    public static final String TAG = PbStartupDataQuery.class.getName();
    // 查询数据的定时器
    public Timer timer = null;
    public int module;
    // 返回数据进度条
    public Dialog progressDialog;
    public PbAlertDialog timeoutDialog;
    public boolean querying = false;
    /**
     * Bound to the main looper so that work posted from the Timer thread, including timeout
     * handling, runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_QUERY_TIMEOUT:
                    handleQueryTimeout();
                    break;
            }

        }
    };

    public static PbStartupDataQuery instance;

    /**
     * Synchronized so that two threads calling at the same time during the first access cannot
     * create separate instances.
     */
    public static final synchronized PbStartupDataQuery getInstance() {
        if (instance == null)
            instance = new PbStartupDataQuery();
        return instance;
    }

    private void handleQueryTimeout() {
        PbHQStartQueryManager.getInstance().setStatusWhenTimeout();
    }

    /**
     * Does nothing when there is no current activity. Any earlier timeout dialog is dismissed
     * first, so at most one is on screen.
     */
    private void showTimeoutDialog() {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) {
            return;
        }
        if (timeoutDialog != null) {
            if (timeoutDialog.isShowing()) {
                timeoutDialog.dismiss();
            }
            timeoutDialog = null;
        }

        timeoutDialog = new PbAlertDialog(activity).builder()
                .setTitle(activity.getResources().getString(R.string.start_up_query_timeout))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
        timeoutDialog.show();
    }

    /**
     * Cancels any running timer first, so only one 30-second countdown is ever pending.
     */
    private void startQueryTimer() {
        cancelQueryTimer();

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancels the Timer from inside its own task so it is used once, then hands the
                // timeout to the main-thread handler.
                timer.cancel();
                Message msg = new Message();
                msg.what = MSG_QUERY_TIMEOUT;
                handler.sendMessage(msg);
            }
        }, QUERY_TIMEOUT_MS);
    }

    private void cancelQueryTimer() {

        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    /**
     * Acts only while querying is true, so a call after the progress timeout or before
     * checkHQQuerying does nothing. Clearing the handler drops both the pending progress timeout
     * and any queued MSG_QUERY_TIMEOUT.
     */
    public void checkHQDataReturn(AllHQQueryReturnInterface ahqqri) {

        if (PbHQStartQueryManager.getInstance().isAllStartQueryReady() && querying == true) {
            querying = false;
            closeProgress();
            if (ahqqri != null) {
                ahqqri.onAllDataReturned();
            }
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Returns true while still waiting for data; in that case the loading dialog is up and the
     * 10-second timeout is armed.
     */
    public boolean checkHQQuerying() {

        if (PbHQStartQueryManager.getInstance().isAllStartQueryReady() == false) {
            querying = true;
            showProgress();
            scheduleProgressTimeout();
        } else {
            querying = false;
        }
        return querying;
    }

    /**
     * A field is reset to null only when its dialog was showing; a dialog that is not showing
     * stays referenced.
     */
    public void closeProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (timeoutDialog != null && timeoutDialog.isShowing()) {
            timeoutDialog.dismiss();
            timeoutDialog = null;
        }
    }

    /**
     * Shows nothing when there is no current activity or it is finishing. closeProgress runs
     * first, so a dialog that was showing is rebuilt on the current activity.
     */
    public void showProgress() {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity != null && !activity.isFinishing()) {
            closeProgress();
            if (progressDialog == null) {
                progressDialog = new Dialog(activity, R.style.ProgressDialogStyle);
                progressDialog.setContentView(R.layout.pb_qiquan_loading);
                progressDialog.setCancelable(false);
            }

            progressDialog.show();
        }
    }

    /**
     * Clearing all callbacks and messages first keeps only one progress timeout pending, and it
     * also drops any queued MSG_QUERY_TIMEOUT.
     */
    private void scheduleProgressTimeout() {
        handler.removeCallbacksAndMessages(null);

        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {

                        onProgressTimeout();
                    }
                },
                PROGRESS_TIMEOUT);
    }

    public static final int PROGRESS_TIMEOUT = 10 * 1000;

    private void onProgressTimeout() {

        // The querying check stops a late timeout from acting after checkHQDataReturn has already
        // completed.
        if (querying) {
            querying = false;
            closeProgress();
            if (PbHQStartQueryManager.getInstance().isAllStartQueryReady() == false) {
                showTimeoutDialog();
                retryTimedOutQueries();
            }
        }
    }

    private void retryTimedOutQueries() {

        // When the manager reports that requests were resent, a new 30-second Timer is started for
        // them.
        if (PbHQStartQueryManager.getInstance().sendTimeoutQueries()) {
            // 检测到有未收到回包的请求，重发

            startQueryTimer();
        }
    }

    public boolean startDataQuery(int module) {
        this.module = module;

        // If the manager is already querying, this returns true without sending anything or
        // restarting the timer; module is stored anyway.
        if (PbHQStartQueryManager.getInstance().isQuering()) {
            return true;
        }

        PbHQStartQueryManager.getInstance().setModule(PbMobileApplication.getInstance(), this.module);
        boolean isSucess = PbHQStartQueryManager.getInstance().startQuery();
        if (isSucess) {
            //有发送请求的，等待数据返回，开始计时
            startQueryTimer();
        }

        return isSucess;
    }

    public interface AllHQQueryReturnInterface {

        void onAllDataReturned();
    }
}
