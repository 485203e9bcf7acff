/*
 * Shows the current day's fund-transfer records in a fragment, with one list request going out
 * each time the fragment is resumed or unhidden while visible, or when refresh is called. Each
 * request shows a blocking progress dialog and starts a 20-second timer. Replies arrive on the
 * PbHandler, which initView stores as mBaseHandler and which is registered with PbJYDataManager on
 * resume and unhide. A matching reply closes the progress dialog and cancels the timer, then
 * either alerts with the server's message or parses the JSON array into the items list that the
 * adapter reads. initData needs listView, so bindViews (from initView) must have run first.
 */
package com.galrero.pbmobile.trade.gpqqinnertransfer;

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

/**
 * 资金内转当日流水查询
 */
public class PbGPQQZJNZQueryFragment extends PbBaseThemeFragment {
    /**
     * Code the timeout task posts to the handler; it is distinct from the 1000 and 1003 reply
     * codes handled in handleMessage.
     */
    public static final int MSG_TIMEOUT = -1;

    public View mView;

    public PbLinearlayout mPbLL_zjnz;
    public ListView listView;
    public LinearLayout emptyLayout;

    public PbZJNZTransferLSListViewAdapter adapter;
    /**
     * This is the same list instance the adapter was built with in initData. fillRecords clears
     * and refills it in place, so it must never be reassigned, or the adapter would keep showing
     * the old list.
     */
    public ArrayList<PbTradeZJNZLSItem> items;

    /**
     * A single slot that holds the id returned by Request_ZJNZ_LS for the latest request; each new
     * request overwrites it.
     */
    public int[] requestIds;
    /**
     * Holds at most one pending timeout, because scheduleTimeout cancels the previous timer before
     * creating a new one.
     */
    public Timer timer;
    public Dialog progressDialog;
    public PbAlertDialog alertDialog;

    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // When the base pre-check rejects a message, nothing below runs, and that includes the
            // local timeout message.
            if (preHandleMessage(msg) == false) {
                return;
            }
            JSONObject jData = (JSONObject) data.get("jData");
            int moduleId = data.getInt("moduleId");
            int functionNo = data.getInt("functionNO");
            data.getInt("reservId");
            data.getInt("status");
            data.getInt("requestNO");

            switch (msg.what) {
                case 1000:
                {
                    // Only replies for module 90002, function 20117 are handled; replies to any
                    // other request with the same code fall through untouched.
                    if(moduleId == 90002 && 20117 == functionNo){
                        closeProgress();
                        cancelTimer();
                        // A reply without a JSON body gets an alert, and the current list is left
                        // as it was.
                        if (jData == null) {
                            showAlert("\u8bf7\u6c42\u5df2\u63d0\u4ea4\uff0c\u8bf7\u5230\u5f53\u65e5\u6d41\u6c34\u4e2d\u67e5\u770b");
                        } else {
                            String result = jData.getAsString("1");
                            // Field "1" is parsed as an int, and a negative value means failure,
                            // with the text in field "2". For example, "-1" shows field "2" in an
                            // alert, while "0" parses the data array.
                            if(PbSTD.StringToInt(result) < 0){
                                String strMessage = (String) jData.get("2");
                                showAlert(strMessage);
                            }else {
                                JSONArray array = (JSONArray) jData.get("data");
                                fillRecords(array);
                            }
                        }
                    }
                }
                    break;

                // The timer task has already cancelled its own Timer, so only the progress dialog
                // is closed here. A reply that arrives later is still handled by case 1000 and
                // fills the list.
                case MSG_TIMEOUT:
                {
                    closeProgress();
                    showAlert("\u8bf7\u6c42\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
                }
                    break;

                // Code 1003 for the list request is treated as a timeout. It also cancels the
                // pending timer, so the 20-second task cannot raise a second alert.
                case 1003:
                {
                    if(moduleId == 90002 && 20117 == functionNo) {
                        closeProgress();
                        cancelTimer();
                        showAlert("\u8bf7\u6c42\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
                    }
                }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sorts only when there are two or more records, and any exception is swallowed so unsortable
     * data keeps the order it arrived in. It returns the reference it was given; fillRecords
     * ignores the return value and keeps using its own reference.
     */
    private JSONArray sortRecords(JSONArray array) {
        try {
            if(array != null && array.size() > 1) {
                PbDataTools.sortListByKey(array, "20013", "383", false);
            }
        } catch (Exception ex) {

        }
        return array;
    }

    /**
     * Looks up the views from mView and sets the initial visibility. While items is still null, as
     * it is before initData, the empty layout is shown and the list is hidden.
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

    // 请求资金内转流水
    private void requestList(String gdzh) {
        // If the trade-connection check fails, nothing is sent and neither the progress dialog nor
        // the timer is started.
        if (!wtPrehandleTradeConnected()) {
            return;
        }
        requestIds[0] = PbJYDataManager.getInstance().Request_ZJNZ_LS(mOwner, mReceiver, -1, gdzh);
        showProgress("\u6b63\u5728\u8bf7\u6c42\uff0c\u8bf7\u7b49\u5f85...");
        scheduleTimeout();
    }

    /**
     * Does nothing once the activity is gone or finishing. A single dialog is reused, so an alert
     * raised while one is already showing only replaces its message instead of stacking a second
     * dialog.
     */
    private void showAlert(String msg) {
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }
        if (alertDialog == null) {
            alertDialog = new PbAlertDialog(mActivity).builder();
        }
        if (alertDialog.isShowing()) {
            alertDialog.setMsg(msg);
        } else {
            alertDialog.setTitle("\u63d0\u793a").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    private void scheduleTimeout() {
        // Cancelling the old timer first leaves at most one timeout pending per request.
        cancelTimer();
        final Timer current = new Timer();
        timer = current;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Cancels the captured Timer rather than the field, because by then the field may
                // point to a newer timer or be null. The message is then handed to the handler
                // instead of touching the UI from the timer thread.
                current.cancel();
                Message msg = new Message();
                msg.what = MSG_TIMEOUT;
                handler.sendMessage(msg);
            }
        };
        // The delay is 20 * 1000 = 20000 ms.
        timer.schedule(task, 20 * 1000);
    }

    /**
     * Works when no timer exists and always leaves the field null, so the method can be called
     * repeatedly.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        timer = null;
    }

    private void fillRecords(JSONArray array) {
        sortRecords(array);
        // A null array is turned into an empty one, so a reply without "data" clears the list and
        // shows the empty layout.
        if (array == null) {
            array = new JSONArray();
        }
        int count = array.size();
        // Clearing before refilling keeps repeated refreshes from appending duplicate rows.
        items.clear();
        for (int i = 0; i < count; i++) {
            PbTradeZJNZLSItem item = new PbTradeZJNZLSItem();
            // Each element is cast to JSONObject, and each server key is copied into the matching
            // item field. For example, "383" goes to mLSH and "20013" goes to mHZSJ.
            JSONObject jObj = (JSONObject) array.get(i);
            item.mLSH = jObj.getAsString("383");
            item.mHZFX = jObj.getAsString("384");
            item.mHZJE = jObj.getAsString("390");
            item.mHZRQ = jObj.getAsString("20012");
            item.mHZSJ = jObj.getAsString("20013");
            item.mQHZH = jObj.getAsString("20014");
            item.mQQZT = jObj.getAsString("388");
            item.mQHZT = jObj.getAsString("20017");
            item.mQQBZ = jObj.getAsString("163");
            item.mQHBZ = jObj.getAsString("20018");

            items.add(item);
        }
        // For example, two records leave items with a size of 2, so the list is shown and the
        // empty layout is hidden.
        if (items != null && items.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        // adapter is null only if initData has not run yet.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The reference is dropped after dismissing, so the next showProgress always builds a fresh
     * dialog.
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
    public void initData() {
        super.initData();

        // Creates the list and the adapter together, so both share one list instance.
        requestIds = new int[1];
        items = new ArrayList<>();
        adapter = new PbZJNZTransferLSListViewAdapter(mActivity, items);
        listView.setAdapter(adapter);
    }

    @Override
    public View initView() {
        mView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_gpqq_zjnz_liushui_fragment, null);

        mPagerId = 802215;
        // The handler stored here is the one passed to PbJYDataManager in onResume and
        // onHiddenChanged, so replies reach this fragment only after one of those has run.
        mBaseHandler = handler;

        bindViews();

        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both showAlert and showProgress check this field, and they do nothing while it is null.
        mActivity = activity;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again, for example when the activity switches back to this tab,
        // re-registers the handler and requests a fresh list.
        if (!hidden) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            requestList("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment does not request on resume; it requests when it is unhidden instead.
        if (!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            requestList("");
        }
    }

    @Override
    public void onThemeChanged() {
        PbViewTools.traversalViewTheme((ViewGroup) mView);
    }

    public void refresh() {
        requestList("");
    }

    public void showProgress(String msg) {
        if (mActivity == null) {
            return;
        }
        // Any dialog already open is closed first, so a new request never leaves two progress
        // dialogs on screen.
        closeProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(mActivity, R.style.ProgressDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            // An empty message keeps the layout's default loading text.
            if (!TextUtils.isEmpty(msg)) {
                TextView text = progressDialog.findViewById(R.id.loading_text);
                text.setText(msg);
            }
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }

        progressDialog.show();
    }

    public boolean wtPrehandleTradeConnected() {
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }
}
