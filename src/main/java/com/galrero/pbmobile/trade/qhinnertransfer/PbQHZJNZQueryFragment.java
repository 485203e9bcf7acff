/*
 * Shows the day's internal fund transfer records in a list, with an empty-state layout when there
 * are none. Each time the fragment is resumed while visible, unhidden or refreshed, requestList
 * sends the query, shows a blocking progress dialog and starts a 20-second timer. messageHandler
 * is registered with PbJYDataManager and receives the answer. It closes the dialog, clears the
 * timer, then shows a message dialog or refills items and notifies the adapter that shares that
 * list. If the timer fires first, it posts TIMEOUT_WHAT to the same handler.
 */
package com.galrero.pbmobile.trade.qhinnertransfer;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.trade.PbTradeZJNZLSItem;
import com.galrero.pbmobile.PbBaseThemeFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQHZJNZQueryFragment extends PbBaseThemeFragment
{
    public PbLinearlayout mPbLL_zjnz;
    public ListView listView;
    public LinearLayout emptyLayout;
    public View mView;
    public Dialog progressDialog;
    public PbAlertDialog alertDialog;
    /**
     * Holds the pending timeout timer, or null. startTimeout clears any earlier one before
     * scheduling, so this fragment keeps at most one pending.
     */
    public Timer timeoutTimer;
    /**
     * Differs from the codes 1000 and 1003 handled below, so the switch can tell the local timeout
     * apart from data-layer messages.
     */
    public static final int TIMEOUT_WHAT = -1;
    /**
     * Slot 0 receives the id returned by Request_ZJNZ_LS in requestList.
     */
    public int[] requestIds;

    /**
     * The adapter is given this same list instance in initData, so updateList refills it in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    public ArrayList<PbTradeZJNZLSItem> items;
    public PbZJNZTransferLSListViewAdapter adapter;

    public PbHandler messageHandler = new PbHandler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle bundle = msg.getData();
            // When preHandleMessage returns false, the message is dropped without touching the
            // dialogs or the timer.
            if (!preHandleMessage(msg)) {
                return;
            }
            JSONObject jDataInfo = (JSONObject) bundle.get("jData");
            int moduleId = bundle.getInt("moduleId");
            int functionNo = bundle.getInt("functionNO");
            int reservId = bundle.getInt("reservId");
            int status = bundle.getInt("status");

            switch (msg.what) {
                // Only answers for module 90002, function 20117 are acted on; other traffic on the
                // shared handler falls through.
                case 1000:
                    if (moduleId == 90002
                            && 20117 == functionNo) {
                        closeProgress();
                        clearTimer();
                        // A null payload still ends the wait, and the user gets a fixed notice
                        // instead of a list.
                        if (jDataInfo == null) {
                            showMessageDialog("请求已提交，请到当日流水中查看");
                        } else {
                            // Field "1" is a flag parsed to int. A negative value means failure
                            // and field "2" holds the text to show; otherwise the rows are under
                            // "data".
                            int flag = PbSTD.StringToInt(jDataInfo.getAsString("1"));
                            if (flag < 0) {
                                String msgValue = (String) jDataInfo.get("2");
                                showMessageDialog(msgValue);
                            } else {
                                JSONArray jValue = (JSONArray) jDataInfo.get("data");
                                updateList(jValue);
                            }
                        }
                    }
                    break;
                // Code 1003 for the same module and function gets the same timeout text as the
                // local timer.
                case 1003:
                    if (moduleId == 90002
                            && 20117 == functionNo) {
                        closeProgress();
                        clearTimer();
                        showMessageDialog("请求超时，请稍后再试！");
                    }
                    break;
                // The timer task has already cancelled its own timer, so only the progress dialog
                // needs closing here.
                case TIMEOUT_WHAT:
                    closeProgress();
                    showMessageDialog("请求超时，请稍后再试！");
                    break;
            }
        }
    };

    /**
     * Does nothing once the activity is gone, finishing or destroyed. One dialog is built lazily
     * and reused; if it is already on screen, only its message is replaced, so a second result
     * does not stack another dialog.
     */
    private void showMessageDialog(String msg) {
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }

        if (alertDialog == null) {
            alertDialog = new PbAlertDialog(mActivity).builder();
        }

        if (alertDialog.isShowing()) {
            alertDialog.setMsg(msg);
        } else {
            alertDialog.setTitle("提示").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
    }

    /**
     * Clearing first makes a repeated request restart the 20-second window instead of running two
     * timers. The task runs on the Timer's own thread, so it touches no views: it cancels its
     * timer and hands TIMEOUT_WHAT to messageHandler, which does the UI work.
     */
    private void startTimeout() {
        clearTimer();
        final Timer timer = new Timer();
        timeoutTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                Message msg = new Message();
                msg.what = TIMEOUT_WHAT;
                messageHandler.sendMessage(msg);
            }
        }, 20 * 1000);
    }

    /**
     * Only resets the field when nothing is pending. It is called on every matched answer, so a
     * late timeout cannot follow a result.
     */
    private void clearTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
        }
        timeoutTimer = null;
    }

    /**
     * Sorts the rows, maps each JSON row to a PbTradeZJNZLSItem by numeric field keys, then
     * toggles the list against the empty layout. A null array becomes empty, so an answer without
     * "data" clears the list and shows the empty layout.
     */
    private void updateList(JSONArray jsonArray) {
        jsonArray = sortByTime(jsonArray);
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        int count = jsonArray.size();
        items.clear();
        for (int i = 0; i < count; i++) {
            PbTradeZJNZLSItem item = new PbTradeZJNZLSItem();
            JSONObject row = (JSONObject) jsonArray.get(i);
            item.mLSH = row.getAsString("383");
            item.mHZFX = row.getAsString("384");
            item.mHZJE = row.getAsString("390");
            item.mHZRQ = row.getAsString("20012");
            item.mHZSJ = row.getAsString("20013");
            item.mQHZH = row.getAsString("20014");
            item.mQQZT = row.getAsString("388");
            item.mQHZT = row.getAsString("20017");
            item.mQQBZ = row.getAsString("163");
            item.mQHBZ = row.getAsString("20018");
            items.add(item);
        }
        // items is never null at this point, so this only tests whether there are rows.
        if (items != null && items.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Arrays of zero or one element are returned untouched. Larger arrays are sorted in place by
     * PbDataTools.sortListByKey with keys "20013" and "383" and false. If that throws, the
     * exception is discarded and the array is returned as it then stands.
     */
    private JSONArray sortByTime(JSONArray sourceArray) {
        try {
            if (sourceArray != null && sourceArray.size() > 1) {
                PbDataTools.sortListByKey(sourceArray,
                        "20013",
                        "383",
                        false);
            }
        } catch (Exception e) {

        }

        return sourceArray;
    }

    /**
     * listView is assigned in bindViews(), which initView calls, so this relies on initView having run
     * before it.
     */
    @Override
    public void initData() {
        super.initData();
        this.requestIds = new int[1];
        this.items = new ArrayList<>();
        this.adapter = new PbZJNZTransferLSListViewAdapter(this.mActivity, items);
        this.listView.setAdapter(adapter);
    }

    /**
     * Runs from initView before initData has created items, so on the first call items is null and
     * the empty layout shows until data arrives.
     */
    private void bindViews() {
        mPbLL_zjnz = mView.findViewById(R.id.llayout_zjnz_ls);
        listView = mView.findViewById(R.id.lv_zzls);
        emptyLayout = mView.findViewById(R.id.ll_empty_data);
        if (items != null && items.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * closeProgress runs first and drops a dialog that is showing, so a fresh one is built. The
     * text is set only when a dialog is created: an existing dialog that is not showing is shown
     * again with its earlier text. It cannot be cancelled, so the user waits for the answer or the
     * timeout.
     */
    public void showProgress(String msg) {
        if (mActivity == null) {
            return;
        }
        closeProgress();

        if (progressDialog == null) {
            progressDialog = new Dialog(mActivity, R.style.ProgressDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            if (!TextUtils.isEmpty(msg)) {
                ((TextView) progressDialog.findViewById(R.id.loading_text)).setText(msg);
            }
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }

        progressDialog.show();
    }

    /**
     * Does nothing while mActivity is null. A dialog that exists but is not showing is kept, and
     * showProgress reuses it.
     */
    public void closeProgress() {
        if (mActivity == null) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
    @Override
    public View initView() {
        mView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_gpqq_zjnz_liushui_fragment, null);
        this.mPagerId = 802324;
        // onResume and onHiddenChanged pass mBaseHandler to PbJYDataManager, so answers reach
        // messageHandler only after this assignment.
        this.mBaseHandler = messageHandler;
        bindViews();
        return mView;
    }

    @Override
    public void onThemeChanged() {
        PbViewTools.traversalViewTheme((ViewGroup) mView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a visible fragment takes the shared data handler and reloads. A hidden one leaves
        // both alone.
        if (!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);

            requestList("");
        }
    }

    private void requestList(String scddate) {
        // When the trade connection check fails, nothing is sent and no progress dialog or timer
        // starts. Every caller here passes an empty date string.
        if (!wtPrehandleTradeConnected()) {
            return;
        }
        requestIds[0] = PbJYDataManager.getInstance().Request_ZJNZ_LS(mOwner, mReceiver, -1, scddate);
        showProgress("正在请求，请等待...");
        startTimeout();
    }

    public boolean wtPrehandleTradeConnected() {
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }

    /**
     * Called from the activity's header refresh button; sends the same request as on resume.
     */
    public void refresh() {
        requestList("");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again re-registers this fragment's handler with the shared data manager
        // and reloads the list.
        if (!hidden) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            requestList("");
        }
    }
}
