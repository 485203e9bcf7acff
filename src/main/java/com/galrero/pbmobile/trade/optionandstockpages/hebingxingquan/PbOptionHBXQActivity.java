/*
 * Screen with two tabs. Tab 0 (PbHBSBViewWrapper, with a reset button) and tab 1
 * (PbHBWTViewWrapper, the order list) take turns in one content frame, switched by the RadioGroup.
 * Request results arrive in onDataAllReturn by function number: 6126 sets the declaration
 * wrapper's maximum, 6123 sorts and fills the order list, 6124 confirms a cancel, and 6122 reports
 * an order and triggers wtSynFlash a second later. Trade pushes and quote pushes refresh the
 * declaration wrapper's list. currentTab decides what onResume re-requests, and the quote listener
 * is registered only between onResume and onPause.
 */
package com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.jetbrains.annotations.NotNull;

public class PbOptionHBXQActivity extends PbBaseActivity implements PbHQListener, ReferenceHandlerInterface, RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter {

    public RadioGroup     radioGroup;

    public PbHBWTViewWrapper wtViewWrapper;       //申报委托列表Wrapper

    public PbHBSBViewWrapper sbViewWrapper;      //合并申报Wrapper

    public View resetView;

    /**
     * Stays -1 until initViews shows the declaration tab and sets it to 0.
     */
    public int currentTab = -1;   //当前tab 0:合并申报  1:申报委托

    public FrameLayout contentFrame;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_hbxq_activity);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.pb_option_combine_activity_back).setOnClickListener(view -> finish());

        resetView = findViewById(R.id.pb_option_combine_activity_reset);
        TextView tvResetText = (TextView) findViewById(R.id.pb_option_combine_activity_reset_tv);
        tvResetText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_11"));

        resetView.setOnClickListener(view -> {
            if (sbViewWrapper != null){
                sbViewWrapper.resetSelectedView();
            }
        });

        TextView titleTextView = findViewById(R.id.pb_option_combine_activity_title);
        titleTextView.setText("合并行权");
        titleTextView.setTextColor(getThemeColor("c_1_4"));

        radioGroup = findViewById(R.id.rg_qq_trend_kline);
        radioGroup.setOnCheckedChangeListener(this);
        radioGroup.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));

        contentFrame = findViewById(R.id.pb_hbxq_frame);

        // This handler is shared: both wrappers get it, and quote pushes post their list updates
        // through it.
        mBaseHandler = new ReferencePbHandler(this);

        mPagerId = 802214;

        PbModuleObject jniObj = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, jniObj);

        // The declaration tab is always shown first, whatever the RadioGroup's initial check
        // state.
        if(sbViewWrapper == null){
            currentTab = 0;
            sbViewWrapper = new PbHBSBViewWrapper();
        }
        resetView.setVisibility(View.VISIBLE);
        // The declaration wrapper's getView takes a PbHandler, so the base handler is cast.
        View view = sbViewWrapper.getView(this, (PbHandler) mBaseHandler);

        contentFrame.addView(view);

        applyHeaderTheme();
    }

    private void applyHeaderTheme(){
        findViewById(R.id.public_head).setBackgroundColor(getThemeColor("c_2_1"));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        if (checkedId == R.id.pb_rb_hbsb) {

            if (sbViewWrapper == null) {
                sbViewWrapper = new PbHBSBViewWrapper();
            }

            // Clearing the frame first keeps exactly one tab's view in it; a reused wrapper still
            // inflates a new view each time the tab is switched to.
            contentFrame.removeAllViews();

            currentTab = 0;

            resetView.setVisibility(View.VISIBLE);
            View view = sbViewWrapper.getView(this, (PbHandler) mBaseHandler);

            contentFrame.addView(view);


        } else if (checkedId == R.id.pb_rb_sbwt) {

            if (wtViewWrapper == null) {
                wtViewWrapper = new PbHBWTViewWrapper();
            }
            contentFrame.removeAllViews();
            currentTab = 1;

            resetView.setVisibility(View.GONE);
            View view = wtViewWrapper.getView(this, mBaseHandler);

            contentFrame.addView(view);

            // The order list is re-requested on every switch to this tab; the rows arrive through
            // the 6123 branch of onDataAllReturn.
            wtViewWrapper.requestWt();
        }
    }

    @Override
    public void onHQDataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, long errorCode, int isLastPack, int size, JSONObject jData) {

    }

    @Override
    public void onHQDataPush(int moduleId, int reservId, int langId, int size, JSONObject jData) {

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

    }

    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> list, int functionNo, int requestNo, int count, JSONObject jData) {

        // A null code list is dropped before anything is posted.
        if (list == null) return;

        if (mBaseHandler != null) {
            // Posting moves the list update from the quote callback onto mBaseHandler's thread.
            mBaseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(getSbViewWrapper(PbOptionHBXQActivity.this) != null){
                        getSbViewWrapper(PbOptionHBXQActivity.this).updateXQCCList(false,list);
                    }
                }
            });
        }
    }

    public static PbHBSBViewWrapper getSbViewWrapper(PbOptionHBXQActivity hbxqActivity){
        return hbxqActivity.sbViewWrapper;
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {

    }

    @Override
    public void onDataAllReturn(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {

        // In every branch, a negative errorCode shows the error text from field "2" and stops.
        if (functionNo == 6126){

            if (errorCode < 0) {
                PbOptionCombinedStrategyUtils.showErrorDialog(jData.getAsString("2"));
                return;
            }

            if (sbViewWrapper != null){
                JSONArray array = (JSONArray) jData.get("data");
                if (array != null && array.size() > 0) {
                    // Only the first record's field 262 is used, parsed with PbSTD.StringToInt; a
                    // missing or empty data array sets the maximum to 0.
                    int maxNum = PbSTD.StringToInt(((JSONObject)array.get(0)).getAsString("262"));
                    sbViewWrapper.setMaxNum(maxNum);
                } else {
                    sbViewWrapper.setMaxNum(0);
                }

            }


        } else if (functionNo == 6123){

            if (errorCode < 0) {
                PbOptionCombinedStrategyUtils.showErrorDialog(jData.getAsString("2"));
                return;
            }

            if (wtViewWrapper != null) {
                JSONArray datas = (JSONArray) jData.get("data");
                if (datas != null) {

                    // Records are sorted with PbTradeData.sortByTime before the list is refreshed;
                    // a reply with no data array leaves the list unchanged.
                    PbTradeData.sortByTime(datas);

                    wtViewWrapper.refreshListWithData(datas);

                }
            }
        } else if (functionNo == 6124){
            if (errorCode < 0) {
                PbOptionCombinedStrategyUtils.showErrorDialog(jData.getAsString("2"));
                return;
            }

            //请求已发送成功
            Toast.makeText(this,"撤销请求已发送成功", Toast.LENGTH_SHORT).show();


        } else if (functionNo == 6122){
            if (errorCode < 0) {
                PbOptionCombinedStrategyUtils.showErrorDialog(jData.getAsString("2"));
                return;
            }

            // The toast shows the order number from getMsg, or a generic success text.
            Toast.makeText(this, getMsg(jData), Toast.LENGTH_SHORT).show();

            // A new Timer fires wtSynFlash once on its own thread after 1000 ms.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    PbJYDataManager.getInstance().wtSynFlash();
                }
            }, 1000);

        }
    }

    /**
     * Example: data [{"65":"123"}] returns "委托编号:123". An empty field 65, a missing or empty data
     * array, or a cast failure all return "委托成功", so the result is never null.
     */
    @NotNull
    public String getMsg(JSONObject json) {
        try {
            String wth = ((JSONObject) ((JSONArray) json.get("data")).get(0)).getAsString("65");
            if (TextUtils.isEmpty(wth)) {
                return "委托成功";
            }
            return "委托编号:" + wth;
        } catch (Exception e) {
            return "委托成功";
        }
    }

    @Override
    public void onDataCurStatus(int moduleId, int reqNo, int functionNo, long errorCode, int status, JSONObject jData) {

    }

    private int getThemeColor(String colorId){
        return PbThemeManager.getInstance().getColorById(colorId);
    }

    @Override
    public void onDataPush(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        // Only while tab 0 is showing does push 56004 with field 223 equal to 5 clear and reload
        // the exercise list and re-request quote pushes. On tab 1, 56004 falls into the next
        // branch, which does nothing for it.
        if (moduleId == 90002 && functionNo == 56004 && currentTab == 0 && sbViewWrapper != null) {
            String query_type = jData.getAsString("223");
            int type = PbSTD.StringToInt(query_type);
            if (type == 5){
                sbViewWrapper.updateXQCCList(true, null);

                sbViewWrapper.requestHQPushData();
            }
        } else if (moduleId == 90002){
            if (functionNo == 56005){
                // Push 56005 is passed with its reservId to processPopWindowNew.
                processPopWindowNew(jData,reservId);
            }

            // Unlike 56004, push 6016 refreshes the declaration wrapper whichever tab is showing,
            // as long as the wrapper exists.
            if (functionNo == 6016){
                if(sbViewWrapper != null){
                    sbViewWrapper.updateXQCCList(true, null);

                    sbViewWrapper.requestHQPushData();
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning to tab 0 resynchronises orders through wtSynFlash, while tab 1 re-requests the
        // list; with tab -1 neither happens.
        if (currentTab == 0) {
            PbJYDataManager.getInstance().wtSynFlash();
        } else if (currentTab == 1) {
            if (wtViewWrapper != null){
                wtViewWrapper.requestWt();
            }
        }

        // Paired with the removal in onPause, so quote pushes reach this screen only while it is
        // in the foreground.
        PbHQController.getInstance().addHQListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        PbHQController.getInstance().removeHQListener(this);
    }

    /**
     * Re-requests quote pushes through the declaration wrapper, and does nothing if that wrapper
     * has not been created.
     */
    @Override
    public void requestHqPush() {
        if (sbViewWrapper != null) {
            sbViewWrapper.requestHQPushData();
        }
    }


    /**
     * After 1000 ms on the top page's handler, feeds five generated records to onDataAllReturn as
     * function 6123 with errorCode 1. Because that value is not negative, it passes the error
     * check and fills the order list.
     */
    private void mockDataReturn() {
        PbUIManager mgr = PbUIManager.getInstance();
        int topPageId = mgr.getTopPageId();

        PbUIManager.getInstance().getUIListener(topPageId).getHandler().postDelayed(() -> {
            JSONObject json = new JSONObject();
            JSONArray arr = new JSONArray();
            fillMockData(arr);
            json.put("data", arr);

            onDataAllReturn(0, 1111, 6123, 1, 1, json);

        }, 1000);
    }


    /**
     * Appends five records with fixed field values, except that field 156 is the index i and field
     * 159 is a time such as "2:11:11" for i = 2.
     */
    private void fillMockData(JSONArray arr) {
        for (int i = 0; i < 5; i++) {

            JSONObject object = new JSONObject();

            object.put("54", "SHQQ-A");

            object.put("786", "44444");
            object.put("791", "合约名称1");

            object.put("787", "55555");
            object.put("792", "合约名称2");

            object.put("156", i);

            object.put("157", "wtName");

            object.put("130", "11");
            object.put("113", "121");

            object.put("160", "19990909");
            object.put("159", i + ":11:11");

            object.put("52", "111145");

            object.put("161", "44567");

            arr.add(object);
        }
    }

}
