/*
 * Lets the user pick a security, enter a quantity and submit a lock ('3') or unlock ('4') order,
 * while two tabs list the user's holdings and the lock/unlock orders already placed. Requests go
 * out through the trade module's PbTradeRequestService and through PbJYDataManager.Request_BDSL.
 * Every answer comes back to `handler`, which dispatches by function number: 6106 holdings, 6103
 * orders, 6104 quantities and 6105 order submission. Two target sources share one selection index,
 * mCurrentSelectedPosition: the holdings list, and a quote-based target list (bdccDatas), chosen
 * by shouldUseBdccList at each use. onResume attaches the handler and refreshes the visible tab,
 * and onPause detaches it.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbBottomTargetListDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.adapter.PbTradeBDListViewAdapter;
import com.galrero.pbmobile.utils.PbTradeLogoutUtils;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * The activity is its own click and radio-check listener, so every button and the tab group route
 * into onClick and onCheckedChanged below.
 */
public class PbQqBdsdActivity extends PbBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    public PbModuleObject mModuleObject;
    public PbUser mUser;
    public ImageView mBackButton;
    public TextView mTitleTextView;//标题
    public PbAlertDialog alertDialog;// 对话框
    public Context mContext;
    public TextView mOptionChooseView;//标的选择
    public TextView mCanLockAmountView;//可锁定数量
    public TextView mCanUnlockAmountView;//可解锁数量
    public EditText mAmountEdit;//数量
    public View mReduceAmountView;//减少数量
    public View mAddAmountView;//增加数量
    public RadioGroup mRadioGroup;//锁定解锁委托TAB
    public RadioButton mBdccRadio;//备兑持仓
    public RadioButton mBdwtRadio;//锁定委托

    //备兑持仓
    public LinearLayout mZqccHeaderLayout;
    public ListView mZqccListView;

    //锁定解锁委托
    public LinearLayout mSdwtHeaderLayout;
    public ListView mSdwtListView;

    public Button mLockButton;//锁定按钮
    public Button mUnlockButton;//解锁按钮

    /**
     * Tab ids stored in mCurrentTabId and passed to switchTab; VIEW_BDCC is the starting tab,
     * matching that field's initial value.
     */
    public static final int VIEW_BDCC = 0;
    public static final int VIEW_BDWT = 1;

    /**
     * Holdings rows filled by updateBDZQCCListData from 6106 answers. The list object lives as
     * long as the activity and is changed in place, because mZqccAdapter and holdings-mode chooser
     * adapters hold this same reference.
     */
    public ArrayList<JSONObject> mZqccList = new ArrayList<JSONObject>();//证券持仓列表
    /**
     * Lock/unlock order rows from 6103 answers, cleared and refilled in place and sorted newest
     * first before display.
     */
    public ArrayList<JSONObject> mSdwtList = new ArrayList<JSONObject>();//备兑委托列表
    /**
     * Loading dialog; it is null whenever it is not showing, since closeProgress drops the
     * instance after dismissing it.
     */
    public Dialog progressDialog4;

    public PbTradeBDListViewAdapter mZqccAdapter;
    public PbTradeBDListViewAdapter mSdwtAdapter;
    public PbBDCCDialogSelectAdapter dialogAdapter;//对话框选择中使用的Adapter
    public int mCurrentTabId = VIEW_BDCC;
    /**
     * Index of the chosen row, or -1 for none. It points into mZqccList or bdccDatas depending on
     * what shouldUseBdccList returns at the moment of use, so a holdings refresh that empties or
     * fills mZqccList changes which list the same number refers to.
     */
    public int mCurrentSelectedPosition = -1;

    /**
     * Sized 5 in initData, but only slots 2 and 3 are written. They hold the request numbers of
     * the lockable and unlockable 6104 queries, so the handler can tell the two answers apart.
     */
    public int[] requestNos;//bdsl查询请求序号
    /**
     * Slot 0 holds the lockable count and slot 1 the unlockable count from the latest matching
     * 6104 answers. The slots are not cleared between selections, so each keeps its last value
     * until a new answer overwrites it.
     */
    public String[] mKDJJDSL;//可锁定解锁数量


    /**
     * Set by the quote-mode branch of dialogCallback from the chosen row's code and market, and
     * reset to an empty code and market 0 when that row is null.
     */
    public String QQIndexDialogCodeSelected = null;//对话框使用的
    public short QQIndexDialogMarketSelected = 0;//对话框使用的

    public PbBottomTargetListDialog mDialog;
    /**
     * Receives trade answers while attached through PbJYDataManager.setHandler. It reads the reply
     * JSON, function number and request number from the message bundle and lets the base class's
     * preHandleMessage veto the message. It then branches on msg.what: 504 shows the timeout
     * dialog and 1000 dispatches by function number.
     */
    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // 解析数据
            Bundle dataBundle = msg.getData();

            if (!preHandleMessage(msg)) {
                return;
            }

            // jData may be absent; every 1000 branch sits behind the null check below, so a null
            // payload is ignored without any message.
            JSONObject jObj = (JSONObject) (dataBundle.get("jData"));
            int functionFlag = dataBundle.getInt("functionNO");
            int requestNo = dataBundle.getInt("requestNO");

            switch (msg.what) {
                // 会话超时
                case 504: {
                    showTimeoutDialog();
                }
                break;
                // 返回成功
                case 1000: {
                    if (jObj != null) {
                        // Field 1 carries the result code. A negative value means the request
                        // failed, and field 2 then holds the message shown to the user.
                        int resultID = PbSTD.StringToInt(jObj.getAsString("1"));// returnCode
                        // 6106 answers the holdings query: rows are filtered into mZqccList and
                        // the list view is refreshed.
                        if (functionFlag == 6106) {
                            // Every branch closes the loading dialog first, so it disappears on
                            // failure as well as on success.
                            closeProgress();
                            if (resultID < 0) {
                                String errorString = (String) jObj.get("2");
                                // The error dialog's confirm button only closes it. The return
                                // skips the list update, so the previous holdings rows stay on
                                // screen.
                                new PbAlertDialog(PbQqBdsdActivity.this).builder()
                                        .setTitle("提示")
                                        .setMsg(errorString)
                                        .setCancelable(false).setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();

                                return;
                            } else {
                                JSONArray array = (JSONArray) jObj.get("data");
                                updateBDZQCCListData(array);
                                updateBDZQCCListView();
                            }
                        } else if (functionFlag == 6103) {
                            closeProgress();
                            if (resultID < 0) {
                                String errorString = (String) jObj.get("2");
                                new PbAlertDialog(PbQqBdsdActivity.this).builder()
                                        .setTitle("提示")
                                        .setMsg(errorString)
                                        .setCancelable(false).setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();

                                return;
                            } else {
                                JSONArray bdwtArray = (JSONArray) jObj.get("data");
                                mSdwtList.clear();
                                if (bdwtArray != null) {
                                    int count = bdwtArray.size();
                                    for (int i = 0; i < count; i++) {
                                        JSONObject wtObj = (JSONObject) bdwtArray.get(i);
                                        String typeString = wtObj.getAsString("261");
                                        if (PbDataTools.isFJYWTSDJS(typeString)) {
                                            mSdwtList.add(wtObj);
                                        }
                                    }
                                }
                                updateBDSDWTListView();
                            }
                        } else if (functionFlag == 6105) {
                            closeProgress();
                            if (resultID < 0) {
                                String errorString = (String) jObj.get("2");
                                new PbAlertDialog(PbQqBdsdActivity.this).builder()
                                        .setTitle("提示")
                                        .setMsg(errorString)
                                        .setCancelable(false).setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();

                                return;
                            } else {
                                JSONArray array = (JSONArray) jObj.get("data");
                                if (array != null) {
                                    int count = array.size();
                                    for (int i = 0; i < count; i++) {
                                        JSONObject wtObj = (JSONObject) array.get(i);
                                        // One short toast per returned row, each showing that
                                        // row's field 65 as the order number.
                                        String wtString = String.format("委托编号：%s", wtObj.getAsString("65"));
                                        Toast.makeText(mContext, wtString, Toast.LENGTH_SHORT).show();
                                    }

                                }
                                // Both lists are queried again after a successful submission so
                                // that quantities and order state reflect the new order. These
                                // queries do not open the loading dialog.
                                requestZqccList();//更新备兑持仓列表
                                requestSdwtList();//更新备兑委托列表
                                //清空信息
                                cleanBDSLCXView();
                            }
                        } else if (functionFlag == 6104) {
                            closeProgress();
                            if (resultID < 0) {
                                // A failed quantity query shows 0 for both counts without a
                                // dialog, even if only one of the pair failed. The mKDJJDSL slots
                                // themselves are left untouched.
                                mCanLockAmountView.setText("0");
                                mCanUnlockAmountView.setText("0");
                                return;
                            } else {
                                JSONArray array = (JSONArray) jObj.get("data");
                                if (array != null && array.size() > 0) {
                                    // Only the first row's field 250 is used, whatever the array
                                    // size.
                                    JSONObject qqInfo = (JSONObject) array.get(0);

                                    // Answers are matched by request number, not by arrival order.
                                    // For example, if requestNos holds 41 at slot 2 and 42 at slot
                                    // 3, an answer with requestNO 42 fills slot 1, the unlockable
                                    // count. An answer matching neither number leaves both slots
                                    // as they were but still redisplays them.
                                    if (requestNos[2] == requestNo) {//可锁定
                                        mKDJJDSL[0] = qqInfo.getAsString("250");
                                    } else if (requestNos[3] == requestNo) {//可解锁
                                        mKDJJDSL[1] = qqInfo.getAsString("250");
                                    }

                                    updateBDKDJJDSL();
                                }
                            }
                        }
                    }
                }
                break;
            }

        }
    };

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initView, because initHeader and findViews look up views
        // in it.
        setContentView(R.layout.pb_jy_qq_bdsd_activity);
        // Page id 802208, the same number passed as the first two arguments of every request this
        // screen sends.
        mPagerId = 802208;
        // Hands the same handler to the base class, so base-class handling sees the messages this
        // screen receives.
        this.mBaseHandler = handler;
        mContext = this;
        // Builds a reusable alert dialog up front; the lock and unlock buttons clear and refill
        // this same instance.
        alertDialog = new PbAlertDialog(this).builder();
        // Order matters: views first, then the trade module and user in initData, then theme
        // colours, which call findViewById on the now inflated layout.
        initView();
        initData();
        initViewColors();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes only the visible tab's list each time the screen returns to the front.
        if (mCurrentTabId == VIEW_BDCC) {
            requestZqccList();
        } else if (mCurrentTabId == VIEW_BDWT) {
            requestSdwtList();
        }

        // The handler is attached only when current trade data exists and its login flag is set.
        // The queries above simply return when there is no current trade data.
        if (PbJYDataManager.getInstance().getCurrentTradeData() != null &&
                PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag == true) {
            PbJYDataManager.getInstance().setHandler(handler);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause detaches the handler by passing null, and onResume queries the visible tab
        // again, so the list is refreshed on return even if answers were missed while paused.
        closeProgress();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        PbJYDataManager.getInstance().setHandler(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any remaining loading or alert dialog as the activity is destroyed.
        closeProgress();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }


    /**
     * 初始化界面
     */
    private void initView() {
        initHeader();
        findViews();
    }

    private void initData() {
        mModuleObject = new PbModuleObject();
        // Fills mModuleObject with the trade module. Every request method casts its mModuleObj to
        // PbTradeRequestService, so this must run before any request method is called.
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, mModuleObject);
        // Only slots 2 and 3 of requestNos and both slots of mKDJJDSL are used in this class.
        requestNos = new int[5];
        mKDJJDSL = new String[2];

        // The user is read once here; shouldUseBdccList checks its PPF type on every call.
        mUser = PbJYDataManager.getInstance().getCurrentUser();
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_qq_bdsd, "c_4_1");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.incl_bdsd, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

        // One drawable instance is set as the background of several views below, including the
        // target chooser, so they all share its state.
        final ShapeDrawable mShapeDrawableRect = PbThemeManager.getInstance().createBackgroundRectShape();

        //标的证券
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_biaodi_stock, "c_1_6");
        findViewById(R.id.tv_biaodi_stock).setBackground(mShapeDrawableRect);

        TextView opt_choose = (TextView) findViewById(R.id.tv_bdsd_option_choose);
        opt_choose.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        opt_choose.setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        opt_choose.setBackground(mShapeDrawableRect);

        //操作数量
        findViewById(R.id.ll_qq_bdsd_amount_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_4_13"));
        findViewById(R.id.bdsd_reduceamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        findViewById(R.id.bdsd_addamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_num, "c_1_6");
        findViewById(R.id.tv_num).setBackground(mShapeDrawableRect);
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.et_bdsd_amount, "c_1_6");

        //可锁定数量
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_kesuoding, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_bdsd_can_lock_amount, "c_1_6");
        //可解锁数量
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_kejiesuo, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_bdsd_can_unlock_amount, "c_1_6");
        //分割线
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_bottom, "c_3_2");

        //证券持仓 列表头
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_zqcc_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_stock_code, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_stock_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_can_lock_amount, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_already_lock_amount, "c_1_7");

        //锁定委托 列表头
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_sdwt_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wt_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wt_code, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wt_type, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wt_num, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wt_state, "c_1_7");
    }

    private void initHeader() {
        // bdccDatas is allocated here, inside header setup, and this class never reassigns it; the
        // chooser and request methods only change its contents.
        bdccDatas = new ArrayList<JSONObject>();
        mBackButton = findViewById(R.id.img_public_head_left_back);
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(this);

        mTitleTextView = findViewById(R.id.tv_public_head_middle_name);
        mTitleTextView.setVisibility(View.VISIBLE);
        mTitleTextView.setText(getString(R.string.IDS_BeiDuiSuoDingJieSuo));
    }

    private void findViews() {
        mOptionChooseView = (TextView) findViewById(R.id.tv_bdsd_option_choose);
        mCanLockAmountView = (TextView) findViewById(R.id.tv_bdsd_can_lock_amount);
        mCanUnlockAmountView = (TextView) findViewById(R.id.tv_bdsd_can_unlock_amount);
        mAmountEdit = (EditText) findViewById(R.id.et_bdsd_amount);

        mReduceAmountView = findViewById(R.id.bdsd_reduceamount);
        mAddAmountView = findViewById(R.id.bdsd_addamount);

        mOptionChooseView.setOnClickListener(this);
        mReduceAmountView.setOnClickListener(this);
        mAddAmountView.setOnClickListener(this);

        mLockButton = (Button) findViewById(R.id.btn_suoding);
        mUnlockButton = (Button) findViewById(R.id.btn_jiesuo);

        mLockButton.setOnClickListener(this);
        mUnlockButton.setOnClickListener(this);

        mRadioGroup = (RadioGroup) findViewById(R.id.rg_bdsd);
        mRadioGroup.setOnCheckedChangeListener(this);
        mRadioGroup.setFocusable(true);
        mBdccRadio = (RadioButton) findViewById(R.id.rb_bdcc);
        mBdwtRadio = (RadioButton) findViewById(R.id.rb_bdwt);


        // Headers and lists for the two tabs; switchTab shows one pair and hides the other.
        mZqccHeaderLayout = (LinearLayout) findViewById(R.id.llayout_zqcc_header);
        mSdwtHeaderLayout = (LinearLayout) findViewById(R.id.llayout_sdwt_header);
        mZqccListView = (ListView) findViewById(R.id.lv_bdzqcc);
        mSdwtListView = (ListView) findViewById(R.id.lv_bdsdwt);
    }

    public void showProgress() {
        // closeProgress nulls the field only when the dialog is showing. A visible dialog is
        // therefore replaced by a fresh one, while a built but hidden one is shown again as it is.
        closeProgress();

        if (progressDialog4 == null) {
            progressDialog4 = new Dialog(this, R.style.AlertDialogStyle);
            progressDialog4.setContentView(R.layout.pb_hq_progress_list_loading);
            TextView mTextView = (TextView) progressDialog4.findViewById(R.id.loading_text);
            mTextView.setText("请求中，请稍候......");
            progressDialog4.setCancelable(true);
        }

        progressDialog4.show();

    }

    public void closeProgress() {
        if (progressDialog4 != null && progressDialog4.isShowing()) {
            // Cancel, then dismiss, then drop the reference, so the next showProgress builds a new
            // dialog.
            progressDialog4.cancel();
            progressDialog4.dismiss();
            progressDialog4 = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id: back, minus, plus, lock, unlock and target chooser.
        int id = view.getId();
        if (id == R.id.img_public_head_left_back) {
            finish();
        } else if (id == R.id.bdsd_reduceamount) {
            // The step buttons need a selected row; with no selection (-1) they do nothing.
            if (mCurrentSelectedPosition == -1) {
                return;
            }
            String edittext = mAmountEdit.getText().toString().trim();
            int num = 0;
            // Empty text is left empty, and a negative parsed value resets the field to 0.
            // Otherwise the amount drops by 100 and stops at 0, e.g. 250 becomes 150 and 60
            // becomes 0. The cursor is then moved to the end of the new text.
            if (edittext.length() > 0) {
                num = PbSTD.StringToInt(edittext);
                if (num < 0) {
                    mAmountEdit.setText("0");
                    return;
                }
                num = num - 100;
                if (num < 0) {
                    num = 0;
                }
                mAmountEdit.setText(String.valueOf(num));
                mAmountEdit.setSelection(String.valueOf(num).length());
            }
        } else if (id == R.id.bdsd_addamount) {
            if (mCurrentSelectedPosition == -1) {
                return;
            }
            String edittext = mAmountEdit.getText().toString().trim();
            int num = 0;
            if (edittext.length() > 0) {
                num = PbSTD.StringToInt(edittext);
            }
            // Empty text counts as 0, so the first press gives 100, and 250 becomes 350. There is
            // no upper bound here.
            num = num + 100;
            mAmountEdit.setText(String.valueOf(num));
            mAmountEdit.setSelection(String.valueOf(num).length());
        } else if (id == R.id.btn_suoding) {
            // The shared alertDialog is dismissed and cleared before reuse, so a previous title,
            // message or button does not carry over.
            if (alertDialog != null) {
                alertDialog.dismiss();
            } else {
                alertDialog = new PbAlertDialog(mContext).builder();
            }
            alertDialog.clear();

            // Only emptiness is checked here. The text is later converted by PbSTD.StringToInt, so
            // the confirmation shows and sends the converted number, not the raw input.
            if (mAmountEdit.getText().toString().trim().isEmpty()) {
                alertDialog.setTitle("提示").setMsg("请输入锁定数量")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            } else {
                JSONObject select_object = null;
                // Picks the holdings row when not in quote mode and the index fits mZqccList, else
                // the quote row when the index fits bdccDatas. An index of -1 matches neither and
                // leads to the prompt asking the user to select a holding.
                if (!shouldUseBdccList() && mCurrentSelectedPosition >= 0 && mCurrentSelectedPosition < mZqccList.size()) {
                    select_object = mZqccList.get(mCurrentSelectedPosition);
                } else if (mCurrentSelectedPosition >= 0 && mCurrentSelectedPosition < bdccDatas.size()) {
                    select_object = bdccDatas.get(mCurrentSelectedPosition);
                }
                final String num = String.valueOf(PbSTD.StringToInt((mAmountEdit.getText().toString().trim())));
                if (select_object != null) {
                    final String contentStr = String.format("证券代码：%s\n证券名称：%s\n锁定数量：%s",
                            select_object.getAsString("63"), PbTradeBDListViewAdapter.getTargetName(select_object), num);
                    alertDialog.setTitle("锁定确认").setMsg(contentStr).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认锁定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // shouldUseBdccList is evaluated again when the user confirms, not
                            // when the dialog opened, so the mode in force at confirm time picks
                            // the request builder. Locking sends '3'.
                            if (shouldUseBdccList()) {//优先使用备兑持仓列表
                                sendBdccShRequest('3', num);
                            } else {
                                sendZqccRequest('3', num);
                            }
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                } else {
                    alertDialog.setTitle("提示").setMsg("请选择一支持仓合约")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
            }
        } else if (id == R.id.btn_jiesuo) {
            // Same flow as locking, with the unlock prompts and '4' as the order property.
            if (alertDialog != null) {
                alertDialog.dismiss();
            } else {
                alertDialog = new PbAlertDialog(mContext).builder();
            }
            alertDialog.clear();

            if (mAmountEdit.getText().toString().trim().isEmpty()) {
                alertDialog.setTitle("提示").setMsg("请输入解锁数量")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            } else {


                JSONObject select_object = null;
                if (!shouldUseBdccList() && mCurrentSelectedPosition >= 0 && mCurrentSelectedPosition < mZqccList.size()) {
                    select_object = mZqccList.get(mCurrentSelectedPosition);
                } else if (mCurrentSelectedPosition >= 0 && mCurrentSelectedPosition < bdccDatas.size()) {
                    select_object = bdccDatas.get(mCurrentSelectedPosition);
                }
                final String num = String.valueOf(PbSTD.StringToInt((mAmountEdit.getText().toString().trim())));
                if (select_object != null) {
                    final String contentStr = String.format("证券代码：%s\n证券名称：%s\n解锁数量：%s",
                            select_object.getAsString("63"), PbTradeBDListViewAdapter.getTargetName(select_object), num);
                    alertDialog.setTitle("解锁确认").setMsg(contentStr).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认解锁", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (shouldUseBdccList()) {//优先使用备兑持仓列表
                                sendBdccShRequest('4', num);
                            } else {
                                sendZqccRequest('4', num);
                            }
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                } else {
                    alertDialog.setTitle("提示").setMsg("请选择一支持仓合约")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
            }
        } else if (id == R.id.tv_bdsd_option_choose) {
            // A new bottom dialog is built on every open.
            mDialog = new PbBottomTargetListDialog(this);
            if (shouldUseBdccList()) {//优先使用备兑持仓列表
                // In quote mode the target list is reloaded on every open. bdccDatas is replaced
                // only when the load is non-empty, so an empty load shows no dialog and keeps the
                // previous rows.
                ArrayList<JSONObject> bdccData = loadBdccHqList();
                if (bdccData.size() > 0) {
                    bdccDatas.clear();
                    bdccDatas.addAll(bdccData);

                    dialogAdapter = new PbBDCCDialogSelectAdapter(this, bdccDatas);
                    mDialog.setContent(dialogAdapter);
                    mDialog.setDialogCallback(dialogCallback);
                    mDialog.show();
                }
            } else {
                // In holdings mode the adapter wraps mZqccList itself rather than a copy.
                dialogAdapter = new PbBDCCDialogSelectAdapter(this, mZqccList);
                mDialog.setContent(dialogAdapter);
                mDialog.setDialogCallback(dialogCallback);
                mDialog.show();
            }
        }
    }


    /**
     * Called with the tapped row's position. It stores that position as the current selection
     * before anything else, so the selection changes even when a later range check returns early.
     */
    public PbBottomTargetListDialog.DialogcallbackTarget dialogCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int position) {
            mCurrentSelectedPosition = position;

            // This runs only for the quote-based target list and only acts when position lies
            // inside bdccDatas. In the holdings branch the counts come from fields 267 and 268 of
            // the row instead.
            if (shouldUseBdccList()) {
                requestBdslQuantities(position);//查询备兑数量信息-可锁定数量和可解锁数量
            }
            if (shouldUseBdccList()) {//优先使用备兑持仓列表
                final JSONObject select_object = bdccDatas != null ? bdccDatas.get(position) : null;
                if (select_object != null) {
                    if (position < 0 || position >= bdccDatas.size()) {
                        return;
                    }
                    mOptionChooseView.setText(select_object.getAsString("64"));
                    mOptionChooseView.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());
                    // The chosen code and market are kept in the QQIndexDialog fields; a row
                    // without a market number sets market 0.
                    QQIndexDialogCodeSelected = select_object.getAsString("63");
                    Number num_market = select_object.getAsNumber("market");
                    if (num_market != null) {
                        QQIndexDialogMarketSelected = num_market.shortValue();
                    } else {
                        QQIndexDialogMarketSelected = 0;
                    }
                    // The amount field is emptied whenever a row is found, in either branch, so a
                    // quantity typed for one target does not carry over to another.
                    mAmountEdit.setText("");
                } else {
                    mOptionChooseView.setText(getResources().getString(R.string.IDS_QuanBuBiaoDi));
                    mOptionChooseView.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());
                    QQIndexDialogCodeSelected = "";
                    QQIndexDialogMarketSelected = 0;
                }
            } else {
                // Holdings rows carry their own lockable (267) and unlockable (268) counts, so no
                // quantity query is sent in this branch.
                if (position < 0 || position >= mZqccList.size()) {
                    return;
                }
                final JSONObject select_object = mZqccList.get(position);
                String targetName = PbTradeBDListViewAdapter.getTargetName(select_object);
                String canLockStr = select_object.getAsString("267");//可锁定数量
                String canUnLockStr = select_object.getAsString("268");//可解锁数量
                mOptionChooseView.setText(targetName);
                mOptionChooseView.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());
                mCanLockAmountView.setText(canLockStr);
                mCanUnlockAmountView.setText(canUnLockStr);
                mAmountEdit.setText("");
            }
        }
    };

    /**
     * RadioGroup监听
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the two known radio ids switch tabs; any other id is ignored.
        if (checkedId == R.id.rb_bdcc) {
            switchTab(VIEW_BDCC);
        } else if (checkedId == R.id.rb_bdwt) {
            switchTab(VIEW_BDWT);
        }
    }

    /**
     * 选项卡切换
     */
    private void switchTab(int tabId) {
        switch (tabId) {
            case VIEW_BDCC://备兑持仓
                // Nothing happens when the tab is already current, so checking the holdings tab
                // while it is showing sends no duplicate query. The query is sent before the views
                // are swapped.
                if (mCurrentTabId != tabId) {
                    requestZqccList();
                    mCurrentTabId = tabId;
                    mZqccHeaderLayout.setVisibility(View.VISIBLE);
                    mSdwtHeaderLayout.setVisibility(View.GONE);
                    mZqccListView.setVisibility(View.VISIBLE);
                    mSdwtListView.setVisibility(View.GONE);
                }
                break;
            case VIEW_BDWT://锁定解锁委托
                if (mCurrentTabId != tabId) {
                    requestSdwtList();
                    mCurrentTabId = tabId;
                    mZqccHeaderLayout.setVisibility(View.GONE);
                    mSdwtHeaderLayout.setVisibility(View.VISIBLE);
                    mZqccListView.setVisibility(View.GONE);
                    mSdwtListView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the quote manager's target list into a new list owned by the caller.
     */
    private ArrayList<JSONObject> loadBdccHqList() {
        ArrayList<JSONObject> results = new ArrayList<JSONObject>();
        final ArrayList<JSONObject> hqList = PbHQDataManager.getInstance().getJsonObjectQQBiaodiDialogList(1);
        for (int i = 0; i < hqList.size(); i++) {
            results.add(hqList.get(i));
        }
        return results;
    }

    /**
     * True when the user's PPF type passes PbDataTools.isCTPType, or when the holdings list is
     * empty. Because the second test follows mZqccList, the answer can change after each 6106
     * answer. For example, a user whose PPF type fails isCTPType moves from quote mode to holdings
     * mode when the holdings list goes from 0 rows to 2.
     */
    private boolean shouldUseBdccList() {
        return (mUser != null && PbDataTools.isCTPType(mUser.getPPFType())) || (mZqccList != null && mZqccList.size() <= 0);
    }

    /**
     * Quote-based target rows shown by the chooser in quote mode; mCurrentSelectedPosition indexes
     * it in that mode.
     */
    public ArrayList<JSONObject> bdccDatas;

    /**
     * Adapter for the bottom chooser; it keeps the list reference it is given rather than copying
     * it.
     */
    public class PbBDCCDialogSelectAdapter extends BaseAdapter {

        public ArrayList<JSONObject> datas;
        public Context context;

        public PbBDCCDialogSelectAdapter(Context context, ArrayList<JSONObject> datas) {
            this.context = context;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        public ArrayList<JSONObject> getDatas() {
            return datas;
        }

        public void setDatas(ArrayList<JSONObject> datas) {
            this.datas = datas;
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is not reused. Each row
            // shows the target name from PbTradeBDListViewAdapter.getTargetName and the code from
            // field 63, with theme colours applied per row.
            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pb_jy_dialog_view_item, null);

            TextView sheetName = (TextView) view.findViewById(R.id.tv_sheetnamedialdog);
            TextView sheetCode = (TextView) view.findViewById(R.id.tv_sheetcodedialog);
            final JSONObject dialogStockData = datas.get(position);
            String name = PbTradeBDListViewAdapter.getTargetName(dialogStockData);
            String code = dialogStockData.getAsString("63");
            sheetName.setText(name);
            sheetCode.setText(code);

            sheetName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            sheetCode.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            view.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_4_4"), PbThemeManager.getInstance().getColorById("c_7_1")));

            return view;
        }
    }


    /**
     * 查询备兑持仓列表
     */
    private void requestZqccList() {
        // Returns without sending when there is no current trade data. Otherwise it sends function
        // 6106 with a null body, and the answer arrives in the handler.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        int cid = tradeData.cid;

        PbTradeRequestService tradeService = (PbTradeRequestService) mModuleObject.mModuleObj;
        tradeService.WTRequest(802208, 802208, cid, 6106, null);
    }

    /**
     * 查询本地委托中的备兑锁定和备兑解锁委托
     */
    private void requestSdwtList() {
        // Same pattern as requestZqccList, with function 6103.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        int cid = tradeData.cid;
        PbTradeRequestService tradeService = (PbTradeRequestService) mModuleObject.mModuleObj;
        tradeService.WTRequest(802208, 802208, cid, 6103, null);
    }

    /**
     * 查询备兑数量信息-可锁定数量和可解锁数量
     */
    private void requestBdslQuantities(int position) {
        // bdccDatas is range-checked first, because that row supplies the market, the code and
        // field 119 for both queries.
        if (position < 0 || position >= bdccDatas.size()) {
            return;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        JSONObject model = bdccDatas.get(position);
        String marketStr = model.getAsString("market");
        String exchangeStr = model.getAsString("exchcontractID");
        String stockCode = model.getAsString("63");
        short c_market = (short) PbSTD.StringToValue(marketStr);
        String exchange = null;
        // Market 1000 maps to SHQQ-A and 1001 to SZQQ-A. Any other market leaves exchange null,
        // and that null is passed on to the account lookups and the requests.
        if (c_market == 1000) {
            exchange = "SHQQ-A";
        } else if (c_market == 1001) {
            exchange = "SZQQ-A";
        }
        String bdsl_gdzh = tradeData.GetGDZHFromMarket(exchange, model.getAsString("119"));//股东账号
        String bdsl_xwh = tradeData.GetXWHFromMarket(exchange);//席位号
        // Two queries for the same code, '3' for lockable and '4' for unlockable. Their request
        // numbers go into requestNos[2] and [3] so the handler can file each 6104 answer in the
        // right mKDJJDSL slot.
        requestNos[2] = PbJYDataManager.getInstance().Request_BDSL(tradeData.cid, 802208, 802208,
                exchange, stockCode, null, '3', bdsl_gdzh, bdsl_xwh, 6104);
        requestNos[3] = PbJYDataManager.getInstance().Request_BDSL(tradeData.cid, 802208, 802208,
                exchange, stockCode, null, '4', bdsl_gdzh, bdsl_xwh, 6104);
    }

    /**
     * Builds a lock or unlock order from the selected holdings row. The exchange comes straight
     * from the row's field 54, which also keys the account and seat lookups, and the amount is
     * sent as the already converted string.
     */
    private void sendZqccRequest(char entrust_prop, String amountString) {
        if (mCurrentSelectedPosition < 0 || mCurrentSelectedPosition >= mZqccList.size()) {
            return;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        //所选证券持仓的信息
        JSONObject zqccObj = mZqccList.get(mCurrentSelectedPosition);
        String stockCode = zqccObj.getAsString("63");
        String exchangeStr = zqccObj.getAsString("54");

        String bdsl_gdzh = tradeData.GetGDZHFromMarket(exchangeStr, zqccObj.getAsString("119"));//股东账号
        String bdsl_xwh = tradeData.GetXWHFromMarket(exchangeStr);//席位号
        // Order body keys: 54 exchange, 63 code, 130 amount, 52 shareholder account, 161 seat, and
        // 252 the order property character as a one-character string.
        final JSONObject data = new JSONObject();
        data.put("54", exchangeStr);
        data.put("63", stockCode);
        data.put("130", amountString);//委托数量
        data.put("52", bdsl_gdzh);
        data.put("161", bdsl_xwh);
        data.put("252", String.valueOf(entrust_prop));
        data.put("265", "");
        String data_string = data.toString();

        // The loading dialog opens just before sending and is closed by the 6105 branch of the
        // handler, by onPause, or by the timeout dialog.
        showProgress();

        PbTradeRequestService tradeService = (PbTradeRequestService) mModuleObject.mModuleObj;
        tradeService.WTRequest(802208, 802208, tradeData.cid, 6105, data_string);

    }

    //按标的列表发送备兑锁定/解锁委托
    private void sendBdccShRequest(char entrust_prop, String amountString) {
        // Same order body as sendZqccRequest, but the row comes from bdccDatas and the exchange is
        // derived from its market number: 1000 gives SHQQ-A, 1001 gives SZQQ-A, and other values
        // leave it null.
        if (mCurrentSelectedPosition < 0 || mCurrentSelectedPosition >= bdccDatas.size()) {
            return;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }

        //所选的证券信息
        final JSONObject select_object = bdccDatas.get(mCurrentSelectedPosition);
        String marketStr = select_object.getAsString("market");
        final String stockCode = select_object.getAsString("63");
        String groupOffset = select_object.getAsString("groupOffset");
        short market = (short) PbSTD.StringToValue(marketStr);
        String exchange = null;
        if (market == 1000) {
            exchange = "SHQQ-A";
        } else if (market == 1001) {
            exchange = "SZQQ-A";
        }

        String bdsl_gdzh = tradeData.GetGDZHFromMarket(exchange, select_object.getAsString("119"));//股东账号
        String bdsl_xwh = tradeData.GetXWHFromMarket(exchange);//席位号
        final JSONObject data = new JSONObject();
        data.put("54", exchange);
        data.put("63", stockCode);
        data.put("130", amountString);//委托数量
        data.put("52", bdsl_gdzh);
        data.put("161", bdsl_xwh);
        data.put("252", String.valueOf(entrust_prop));
        data.put("265", "");
        String data_string = data.toString();

        showProgress();

        PbTradeRequestService tradeService = (PbTradeRequestService) mModuleObject.mModuleObj;
        tradeService.WTRequest(802208, 802208, tradeData.cid, 6105, data_string);
    }


    /**
     * 返回成功更新可锁定和可解锁数量
     */
    public void updateBDKDJJDSL() {
        // Each non-null slot goes through PbSTD.StringToValue, a cast to int that drops any
        // fraction, and PbSTD.IntToString, and the result is written back into the slot. For
        // example, if StringToValue yields 300.0, the slot becomes IntToString(300). A null slot
        // leaves its view as it was.
        if (mKDJJDSL[0] != null) {
            mKDJJDSL[0] = PbSTD.IntToString((int) PbSTD.StringToValue((mKDJJDSL[0])));
            mCanLockAmountView.setText(mKDJJDSL[0]);//可锁定数量
        }
        if (mKDJJDSL[1] != null) {
            mKDJJDSL[1] = PbSTD.IntToString((int) PbSTD.StringToValue((mKDJJDSL[1])));
            mCanUnlockAmountView.setText(mKDJJDSL[1]);//可解锁数量
        }
    }

    /**
     * 更新备兑持仓列表
     */
    public void updateBDZQCCListView() {
        // The adapter and item listener are created once, over the same mZqccList object that
        // updateBDZQCCListData refills in place, so later calls only need notifyDataSetChanged.
        if (mZqccAdapter == null) {
            mZqccAdapter = new PbTradeBDListViewAdapter(mContext, mZqccList, true);
            mZqccListView.setAdapter(mZqccAdapter);
            mZqccListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Row taps are ignored in quote mode, so a holdings position is never stored
                    // as an index that would then be read against bdccDatas.
                    if (shouldUseBdccList()) {
                        return;
                    }
                    mCurrentSelectedPosition = position;
                    updateBDSLCXView();
                }
            });
        }
        mZqccAdapter.notifyDataSetChanged();
    }

    public void updateBDZQCCListData(JSONArray array) {
        // Clears first, so a null array leaves an empty holdings list, which in turn makes
        // shouldUseBdccList true. Rows whose field 54 equals SZQQ-A, ignoring case, are left out.
        mZqccList.clear();
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = (JSONObject) array.get(i);
            String exchange = object.getAsString("54");
            if (!exchange.equalsIgnoreCase("SZQQ-A")) {
                mZqccList.add(object);
            }
        }
    }

    /**
     * 更新可备兑锁定数量可解锁数量列表
     */
    public void updateBDSLCXView() {
        // Shows the same values as the holdings branch of dialogCallback: target name, lockable
        // field 267, unlockable field 268, and an empty amount.
        if (mZqccList == null) {
            return;
        }
        if (mCurrentSelectedPosition < 0 || mCurrentSelectedPosition >= mZqccList.size()) {
            return;
        }

        final JSONObject select_object = mZqccList.get(mCurrentSelectedPosition);
        final String targetName = PbTradeBDListViewAdapter.getTargetName(select_object);
        String canLockStr = select_object.getAsString("267");
        String canUnLockStr = select_object.getAsString("268");
        mOptionChooseView.setText(targetName);
        mOptionChooseView.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());
        mCanLockAmountView.setText(canLockStr);
        mCanUnlockAmountView.setText(canUnLockStr);
        mAmountEdit.setText("");
    }

    /**
     * 更新备兑锁定与解锁委托列表
     */
    public void updateBDSDWTListView() {
        // Sorted before notifying, so the list shows the latest order time first.
        Collections.sort(mSdwtList, new sortBDSDWT());
        if (mSdwtAdapter == null) {
            mSdwtAdapter = new PbTradeBDListViewAdapter(mContext, mSdwtList, false);
            mSdwtListView.setAdapter(mSdwtAdapter);
        }
        mSdwtAdapter.notifyDataSetChanged();
    }

    /**
     * 清空备兑锁定查询备兑锁定界面数据
     */
    public void cleanBDSLCXView() {
        // Setting -1 disables the plus and minus buttons and makes lock and unlock report that no
        // row is chosen, since -1 fails every range check. The mKDJJDSL slots are not reset here.
        mCurrentSelectedPosition = -1;
        mOptionChooseView.setText("");
        mOptionChooseView.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());
        mCanLockAmountView.setText("");
        mCanUnlockAmountView.setText("");
        mAmountEdit.setText("");
    }


    //备兑锁定和解锁委托会话过期显示操作
    private void showTimeoutDialog() {
        // Closes the loading dialog first so it does not stay behind the timeout prompt. The
        // prompt cannot be cancelled or closed by touching outside, and confirming calls
        // PbTradeLogoutUtils.procLogout.
        closeProgress();
        new PbAlertDialog(mContext).builder()
                .setTitle("提示").setMsg("在线时间超时，请重新登录")
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PbTradeLogoutUtils.procLogout(false, false);
                    }
                }).show();
    }

    /**
     * Orders rows by field 159 read as HH:mm:ss, latest first. A time that fails to parse counts
     * as 0 in the comparison. For example, with lhs at 09:30:00 and rhs at 14:05:10, compare(rht,
     * lft) is positive, so the 14:05:10 row comes first.
     */
    public class sortBDSDWT implements Comparator<JSONObject> {

        /**
         * The constructor is private, but the enclosing activity can still call it, as
         * updateBDSDWTListView does.
         */
        private sortBDSDWT() {
        }

        @Override
        public int compare(JSONObject lhs, JSONObject rhs) {
            String lTime = lhs.getAsString("159");
            String rTime = rhs.getAsString("159");
            // 比较时间排序
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            long lft = 0;
            long rht = 0;
            try {
                lft = format.parse(lTime).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                rht = format.parse(rTime).getTime();

            } catch (ParseException e) {
                e.printStackTrace();
            }
            return Long.compare(rht, lft);
        }
    }
}
