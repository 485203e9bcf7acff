package com.galrero.pbmobile.trade.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbEditDialog;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbWpQuestionDialog;
import com.galrero.pbmobile.customui.keyboard.PbSecurityKeyboard;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.trade.adapter.PbAlreadyLoginAccountAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbCheckCode;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * The CompoundButton handler below serves several check boxes and tells them apart by view id.
 */
public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener, PbStartupDataQuery.AllHQQueryReturnInterface, View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * This is a single-character mask. The check-box toggles and
     * AsteriskPasswordTransformationMethod both emit one copy per hidden character.
     */
    private static final String PASSWORD_HIDE_OCCUPY = "\u25cf";

    public Dialog baseDataDialog;

    public Timer baseDataTimer;// 数据初始化超时定时器

    public Dialog loadingDialog;

    public Timer loginTimer;// 登录超时定时器

    public String hallId;
    public String accountCode;
    public String loginBrokerName;
    public String deviceInfoJson;
    public String pinCode;
    public String passwordStr;

    public PbOnTradeFragmentListener mTradeFragmentListener;
    public PbModuleObject mModuleObject;

    public View mContentView;
    public EditText mUserCardET;

    public EditText mCodeET;
    public EditText mPasswordET;
    public EditText mCurrentEditText;
    public EditText mExtraET;
    public EditText mOptionET;

    public TextView mTVBrokerServer;
    public TextView mLabelTV;

    public boolean isPasswordModify = false;

    public int mLoginRetryCnt;
    public int mUserGroup;

    public RelativeLayout mAccountLayout2;
    public RelativeLayout mAccountLayout3;
    public RelativeLayout mAccountLayout4;

    public CheckBox mCBElderModel;

    public CheckBox mCBAdvancedConditions;

    public CheckBox mCBMemory;

    public CheckBox mCBForgive;

    public ImageView mSelectedImg;

    public boolean isElderServiceAgree = false;
    public boolean autoFlag = false;

    public PbAlreadyLoginAccountAdapter mUserCardAdapter;

    public JSONObject mJSONLoginInfo;

    public JSONArray mLoginUserTypeList;
    public ImageView mArrowImg;
    public Map<String, Integer> mTradeCodeList;
    public PbSecurityKeyboard mSecurityKeyboard;
    public boolean isExpendRiskTipWindow = false;
    public boolean isShowInput = false;
    public boolean fCheckRemember = false;
    public PbEditDialog mFieldEditer = null;
    public boolean isReceiveAgreement = false;
    public int loginFailCount = -1;
    public PbWpQuestionDialog mQusestionDialog = null;


    public class YanZhengAdapter extends BaseAdapter {
        public TextView tv_login_pop_item_name;
        public ImageView iv_login_pop_item_check;
        public Context context;
        public ArrayList<String> listData;

        public YanZhengAdapter(Context context, ArrayList<String> data) {
            this.context = context;
            this.listData = data;
        }

        @Override
        public int getCount() {
            if (listData == null) {
                return 0;
            }
            return listData.size();
        }

        @Override
        public Object getItem(int pos) {
            if (listData == null) {
                return null;
            }
            return listData.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            // Each call inflates a new row and ignores convertView. The row fields therefore refer
            // only to the last row built.
            View item_view = View.inflate(context,
                    R.layout.pb_trade_login_popwindow_lv_item, null);
            RelativeLayout rl_login_pop_item = (RelativeLayout) item_view.findViewById(R.id.rl_login_pop_item);
            tv_login_pop_item_name = (TextView) item_view.findViewById(R.id.tv_login_pop_item_name);
            iv_login_pop_item_check = (ImageView) item_view.findViewById(R.id.iv_login_pop_item_check);
            tv_login_pop_item_name.setText(listData.get(pos));
            tv_login_pop_item_name.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            // Only the row matching getUserIndex gets the c_1_1 color and a visible check mark.
            // Other rows keep c_1_7 and the layout's own check visibility.
            if (pos == PbTradeLoginFragment.getUserIndex(PbTradeLoginFragment.this)) {
                tv_login_pop_item_name.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                iv_login_pop_item_check.setVisibility(View.VISIBLE);
            }
            rl_login_pop_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    PbTradeLoginFragment.setLoginTypeIndex(PbTradeLoginFragment.this, pos);
                    // The entry at the newly selected index must be a numeric string, or
                    // Integer.parseInt throws NumberFormatException. Type 1 shows a fresh
                    // PbCheckCode image with number-only input. Type 2 shows a masked text input
                    // with a hint. Any other value only hides the image.
                    int type = Integer.parseInt((String) PbTradeLoginFragment.getOptionList(PbTradeLoginFragment.this)
                            .get(PbTradeLoginFragment.getUserIndex(PbTradeLoginFragment.this)));
                    if (type == 1) {
                        PbTradeLoginFragment.getLogoImage(PbTradeLoginFragment.this).setVisibility(View.VISIBLE);
                        PbTradeLoginFragment.getLogoImage(PbTradeLoginFragment.this).setImageBitmap(PbCheckCode.getInstance().createBitmap());
                        PbTradeLoginFragment.getOptionInput(PbTradeLoginFragment.this).setHint("");
                        PbTradeLoginFragment.getOptionInput(PbTradeLoginFragment.this).setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else {
                        PbTradeLoginFragment.getLogoImage(PbTradeLoginFragment.this).setVisibility(View.GONE);
                        if (type == 2) {
                            String hint = "请输入" + PbTradeLoginFragment.getOptionHints(PbTradeLoginFragment.this)
                                    .get(PbTradeLoginFragment.getUserIndex(PbTradeLoginFragment.this));
                            PbTradeLoginFragment.getOptionInput(PbTradeLoginFragment.this).setHint(hint);
                            int type2 = InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                            PbTradeLoginFragment.getOptionInput(PbTradeLoginFragment.this).setInputType(type2);
                            PbTradeLoginFragment.getOptionInput(PbTradeLoginFragment.this).setTransformationMethod(new AsteriskPasswordTransformationMethod());
                        }
                    }

                    PbTradeLoginFragment.getSelectedLabelView(PbTradeLoginFragment.this)
                            .setText((CharSequence) PbTradeLoginFragment.getOptionLabels(PbTradeLoginFragment.this)
                            .get(PbTradeLoginFragment.getUserIndex(PbTradeLoginFragment.this)));
                    // The input is cleared on every selection, so text typed for one option never
                    // carries over to another.
                    PbTradeLoginFragment.getOptionInput(PbTradeLoginFragment.this).setText("");
                    if (PbTradeLoginFragment.getOptionPopup(PbTradeLoginFragment.this) != null) {
                        PbTradeLoginFragment.getOptionPopup(PbTradeLoginFragment.this).dismiss();
                    }
                }
            });
            item_view.findViewById(R.id.line_pop_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            item_view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
            return item_view;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        if (btn.getId() == mCBMemory.getId()) {
            // Nothing is swapped until pinCode is known. While autoFlag is set, the field keeps
            // its current text.
            if (pinCode == null) {
                return;
            }
            if (autoFlag) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            // Checked shows the real pinCode. Unchecked writes one mask character per character,
            // so the length stays the same; for example, a 6-character code becomes six mask
            // characters.
            if (isChecked) {
                sb.append(pinCode);
            } else {
                for (int i = 0; i < pinCode.length(); i++) {
                    sb.append(PASSWORD_HIDE_OCCUPY);
                }
            }
            mUserCardET.setText(sb.toString());
            // setText resets the cursor, so it is moved back to the end of the new text.
            mUserCardET.setSelection(mUserCardET.getText().length());
        } else if (btn.getId() == mCBAdvancedConditions.getId()) {
            // isPressed is true only for a user touch, so setChecked calls from code do not accept
            // or reject the risk book again.
            if (!btn.isPressed()) {
                return;
            }
            // The branch follows isExpendRiskTipWindow, not isChecked.
            if (!isExpendRiskTipWindow) {
                acceptRiskBook();
                checkTradeRiskBook();
            } else {
                rejectRiskBook();
            }
        } else if (btn.getId() == mCBElderModel.getId()) {
            if (isChecked) {
                isElderServiceAgree = true;
            } else {
                isElderServiceAgree = false;
            }
        } else if (btn.getId() == mCBForgive.getId()) {
            if (passwordStr == null) {
                return;
            }
            // 锁定条件判断
            if (isPasswordModify) {
                // While isPasswordModify is set, the password field text is never replaced by this
                // toggle.
                return;
            }
            StringBuilder sb = new StringBuilder();
            // This uses the same masking rule as the memory box, applied to passwordStr in
            // mPasswordET; for example, "abc123" becomes six mask characters.
            if (isChecked) {
                sb.append(passwordStr);
            } else {
                for (int i = 0; i < passwordStr.length(); i++) {
                    sb.append(PASSWORD_HIDE_OCCUPY);
                }
            }
            mPasswordET.setText(sb.toString());
            mPasswordET.setSelection(mPasswordET.getText().length());
        }
    }

    public void showProgress(String title) {
        // A null or empty title shows nothing and leaves any progress already on screen untouched.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        closeProgress();

        // The dialog is built once and then reused. The title text and key handling are set only
        // on this first build.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_list_loading);
            ((TextView) loadingDialog.findViewById(R.id.loading_text)).setText(title);
            loadingDialog.setCancelable(false);
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Back is consumed on ACTION_DOWN whether or not it is forwarded. Only a
                    // PbFirstMainActivity host receives it, so on any other host back does nothing
                    // while loading. Other keys and ACTION_UP return false.
                    if ((keyCode == KeyEvent.KEYCODE_BACK)
                            && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                        Activity activity = getActivity();
                        if (activity instanceof PbFirstMainActivity) {
                            activity.onKeyDown(keyCode, event);
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }

        loadingDialog.show();
    }

    public interface PbChuanTouPermissionCallback {
        void onPermissionResult(int i, int i2);
    }

    public class BaoChiTimeAdapter extends BaseAdapter {
        public ImageView iv_online_item_choose;
        /**
         * A value of -1 means no row is selected, so no check mark shows until setSelectedPosition
         * is called.
         */
        public int selectedPosition = -1;
        public Context context;
        public List<String> items;

        public BaoChiTimeAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.items = items;
        }

        public List<String> getItems() {
            return items;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setItems(List<String> items) {
            this.items = items;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        public int getCount() {
            // items must be non-null here, because this adapter has no null check in getCount or
            // getItem.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View item_view = View.inflate(context,
                    R.layout.pb_trade_set_online_list_item, null);
            TextView tv_online_item = (TextView) item_view
                    .findViewById(R.id.tv_online_item);
            tv_online_item.setText(items.get(position));
            iv_online_item_choose = (ImageView) item_view
                    .findViewById(R.id.img_online_item_choose);
            if (selectedPosition == position) {
                tv_online_item.setTextColor(PbThemeManager.getInstance()
                        .getColorById("c_21_6"));
                iv_online_item_choose.setVisibility(View.VISIBLE);
            } else {
                tv_online_item.setTextColor(PbThemeManager.getInstance()
                        .getColorById("c_21_2"));
                iv_online_item_choose.setVisibility(View.GONE);
            }
            // The last row hides its bottom divider. INVISIBLE keeps the row the same height as
            // the others.
            if (position == getCount() - 1) {
                item_view.findViewById(R.id.line_online_bottom).setVisibility(
                        View.INVISIBLE);
            }
            item_view.setBackgroundColor(PbThemeManager.getInstance()
                    .getColorById("c_22_4"));
            // Elder style sizes the text and the check icon to the same large dimension. Otherwise
            // the text uses pb_font_10 and the icon pb_font_9.
            if (PbThemeManager.getInstance().isElderStyle()) {
                tv_online_item.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getContext().getResources().getDimension(
                        R.dimen.pb_hq_list_left_name_big_font));
                this.iv_online_item_choose.getLayoutParams().height = (int) getContext().getResources().getDimension(
                        R.dimen.pb_hq_list_left_name_big_font);
                this.iv_online_item_choose.getLayoutParams().width = (int) getContext().getResources().getDimension(
                        R.dimen.pb_hq_list_left_name_big_font);
            } else {
                tv_online_item.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getContext().getResources().getDimension(R.dimen.pb_font_10));
                this.iv_online_item_choose.getLayoutParams().height = (int) getContext().getResources().getDimension(R.dimen.pb_font_9);
                this.iv_online_item_choose.getLayoutParams().width = (int) getContext().getResources().getDimension(R.dimen.pb_font_9);
            }
            return item_view;
        }
    }


    public class AccountTypeAdapter extends BaseAdapter {
        public TextView tv_login_pop_item_name;
        public ImageView iv_login_pop_item_check;
        public Context context;
        public ArrayList<String> listData;

        public AccountTypeAdapter(Context context, ArrayList<String> data) {
            this.context = context;
            this.listData = data;
        }

        @Override
        public int getCount() {
            if (listData == null) {
                return 0;
            }
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            if (listData == null) {
                return null;
            }
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View item_view = View.inflate(context,
                    R.layout.pb_trade_login_popwindow_lv_item, null);
            RelativeLayout rl_login_pop_item = (RelativeLayout) item_view.findViewById(R.id.rl_login_pop_item);
            tv_login_pop_item_name = (TextView) item_view.findViewById(R.id.tv_login_pop_item_name);
            iv_login_pop_item_check = (ImageView) item_view.findViewById(R.id.iv_login_pop_item_check);
            tv_login_pop_item_name.setText(listData.get(position));
            tv_login_pop_item_name.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            // Only the row at getSelectedAccountIndex is highlighted and shows its check mark.
            if (position == PbTradeLoginFragment.getSelectedAccountIndex(PbTradeLoginFragment.this)) {
                tv_login_pop_item_name.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                iv_login_pop_item_check.setVisibility(View.VISIBLE);
            }
            rl_login_pop_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The position is stored, the label is set from getAccountTypeNames at that
                    // same position, and the popup is closed if it exists.
                    PbTradeLoginFragment.setAccountIndex(PbTradeLoginFragment.this, position);
                    PbTradeLoginFragment.getAccountTypeView(PbTradeLoginFragment.this)
                            .setText((CharSequence) PbTradeLoginFragment.getAccountTypeNames(PbTradeLoginFragment.this).get(position));
                    if (PbTradeLoginFragment.getAccountTypePopup(PbTradeLoginFragment.this) != null) {
                        PbTradeLoginFragment.getAccountTypePopup(PbTradeLoginFragment.this).dismiss();
                    }
                }
            });
            item_view.findViewById(R.id.line_pop_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            item_view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
            return item_view;
        }

    }

    /**
     * Every character is displayed as PASSWORD_HIDE_OCCUPY while length() matches the source, so
     * cursor and selection indexes still line up with the real text.
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        public class PasswordCharSequence implements CharSequence {
            public CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }

            @Override
            public char charAt(int index) {
                // The index is ignored, and every position returns the same mask character.
                return PASSWORD_HIDE_OCCUPY.charAt(0);
            }

            @Override
            public int length() {
                return mSource.length();
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end);
            }
        }
    }

    @Override
    public void onAllDataReturned() {
    }

    public void showProgressForQQBaseData(String reason) {
        closeProgress();
        if (baseDataDialog == null) {
            baseDataDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
            baseDataDialog.setContentView(R.layout.pb_list_loading);
            ((TextView) baseDataDialog.findViewById(R.id.loading_text)).setText(reason);
            baseDataDialog.setCancelable(false);
            baseDataDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back on this dialog exits the whole app through AppExit(true) instead of
                    // closing the dialog. Because the dialog is not cancelable, this is the only
                    // way out before the timeout.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                        PbActivityStack.getInstance().AppExit(true);
                        return true;
                    }
                    return false;
                }
            });
        }

        // Cancelling the previous timer first keeps at most one base-data timeout pending across
        // repeated calls.
        if (baseDataTimer != null) {
            baseDataTimer.cancel();
        }
        baseDataTimer = new Timer();
        // Fires once after 15000 ms (15 s). The dialog is dismissed whether or not the fragment is
        // still attached.
        baseDataTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                PbTradeLoginFragment.getBaseDataDialog(PbTradeLoginFragment.this).dismiss();
                // getActivity() returns null once the fragment is detached, so the timeout alert
                // is built only while attached, and only on the UI thread.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new PbAlertDialog(getActivity()).builder().setMsg("基础数据获取超时!").setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }
                    });
                }
            }
        }, 15000);

        baseDataDialog.show();

    }

    public void startLoginTimer() {
        loginTimer = new Timer();
        loginTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 网络请求超时
                if (!PbTradeLoginFragment.isRiskAgreed(PbTradeLoginFragment.this)
                        || !PbTradeLoginFragment.isAccountChecked(PbTradeLoginFragment.this)
                        || !PbTradeLoginFragment.isPinChecked(PbTradeLoginFragment.this)) {
                    // The TimerTask runs on the Timer's own thread, so the dialog work is posted
                    // to uiHandler.
                    PbTradeLoginFragment.this.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // This is checked again on the UI thread when the runnable runs, and
                            // the alert appears only if isLoginReady holds at that moment.
                            if (PbTradeLoginFragment.isLoginReady(PbTradeLoginFragment.this)) {
                                PbTradeLoginFragment.showConfirmDlgFor(PbTradeLoginFragment.this, "网络请求超时!");
                            }
                        }
                    });
                }
            }
        }, 30000, 30000);
    }

    public void stopLoginTimer() {

        if (loginTimer != null) {
            loginTimer.cancel();
        }

        // Cleared so a second call does nothing and the next startLoginTimer builds a fresh Timer,
        // since a cancelled Timer cannot schedule again.
        loginTimer = null;
    }

    public class PbHistoryAccountPopWindowAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<PbUser> accounts;

        public PbHistoryAccountPopWindowAdapter(Context context, ArrayList<PbUser> items) {
            this.context = context;
            this.accounts = items;
        }


        @Override
        public int getCount() {
            // accounts must be non-null; getCount has no null check.
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.pb_trade_login_history_acc_pop_list_item, null);
            TextView tvitem = (TextView) convertView.findViewById(R.id.tv_history_account_item);
            View tvitemLine = convertView.findViewById(R.id.line_bottom);
            // The account passes through secrityAccount before display, so the raw account string
            // is not shown in the list.
            tvitem.setText(PbTradeDetailUtils.secrityAccount(accounts.get(position).getAccount()));
            tvitem.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            tvitemLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
            return convertView;
        }

    }

    /**
     * The visible list lives in the inner listPopup, which the constructor already shows. This
     * outer window gets no content here, and its dismiss also closes listPopup.
     */
    public class PbHistoryAccountPopWindow extends PopupWindow {
        public PbMoreKLinePopWindow.PopWindowCallBack callBack;
        public View anchorView;
        public int itemCount;
        public PopupWindow listPopup;
        public ListView listView;

        public PbHistoryAccountPopWindow(View anchor, int listSize) {
            this.anchorView = anchor;
            itemCount = listSize;

            //创建下拉框布局
            listPopup = new PopupWindow(PbTradeLoginFragment.getActivityForPopup(PbTradeLoginFragment.this));
            //给弹出框设置布局
            View listPopupView = LayoutInflater.from(PbTradeLoginFragment.getActivityForInflater(PbTradeLoginFragment.this)).inflate(R.layout.pb_trade_login_history_acc_pop_listview, null);
            listPopupView.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());
            listPopup.setContentView(listPopupView);
            // 设置弹出框宽度
            int width = anchor.getWidth();
            // The width is taken from the anchor at construction time. showAtAnchor later changes
            // only the height and position.
            listPopup.setWidth(width);
            // Up to three rows wrap their content. With more rows the height is fixed at 93dp, so
            // the list scrolls.
            if (itemCount <= 3) {
                listPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                listPopup.setHeight(PbViewTools.dip2px(PbTradeLoginFragment.getActivityForHeight(PbTradeLoginFragment.this), 93));//3*31
            }
            // Not focusable, so the focused input and soft keyboard stay as they are. Touches
            // outside close the popup.
            listPopup.setFocusable(false);
            listPopup.setOutsideTouchable(true);
            final int[] location = {0, 0};
            anchorView.getLocationOnScreen(location);
            final int location_x = location[0];
            final int location_y = location[1];
            // The popup sits directly under the anchor. Its x is the anchor's left edge on screen,
            // and its y is the anchor's top plus its height; for example, an anchor at y=400 with
            // height 120 puts the popup at y=520.
            listPopup.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, location_x, location_y + anchor.getHeight());
            listView = (ListView) listPopupView.findViewById(R.id.lv_pb_detail_pop_kline);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //listView的点击事件
                    callBack.popwindowdo(position);
                    listPopup.dismiss();
                }
            });
        }

        public void showAtAnchor(View anchor, int listSize) {
            // This does nothing when listPopup is null. Otherwise it re-sizes by the new count
            // using the same three-row rule and re-shows under the new anchor.
            if (listPopup == null) {
                return;
            }
            this.anchorView = anchor;
            itemCount = listSize;
            if (listSize <= 3) {
                listPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                listPopup.setHeight(PbViewTools.dip2px(PbTradeLoginFragment.getActivityForResize(PbTradeLoginFragment.this), 93));
            }
            final int[] location = {0, 0};
            anchorView.getLocationOnScreen(location);
            final int location_x = location[0];
            final int location_y = location[1];
            listPopup.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, location_x, location_y + anchor.getHeight());
        }

        public void setListAdapter(PbHistoryAccountPopWindowAdapter adapter) {
            // listView is found in the constructor, so the adapter can be set any time after
            // construction.
            listView.setAdapter(adapter);
        }

        @Override
        public void dismiss() {
            super.dismiss();
            listPopup.dismiss();
        }

        public void setCallBack(PbMoreKLinePopWindow.PopWindowCallBack callBack) {
            this.callBack = callBack;
        }
    }
}
