/*
 * Lets the user move funds between the option and futures sides of the current trade account, in
 * the direction chosen by setTransferType. The handler receives replies from PbJYDataManager,
 * which are routed here because the handler is registered on resume and on unhide. Module 90002
 * replies with function 20118 fill accountInfo, 6012 fills the available-funds text, and 20108
 * reports the transfer result. The confirm button sends the transfer request, shows a progress
 * dialog and starts a 20-second timer that either a 20108 reply, a 1003 message or the timer's own
 * message ends. The amount field uses PbSecurityKeyboard instead of the system keyboard, and the
 * transfer layout scrolls so the keyboard does not cover the field.
 */
package com.galrero.pbmobile.trade.qhinnertransfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseThemeFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbButton;
import com.galrero.pbmobile.customui.PbEditText;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbRelativeLayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.keyboard.PbSecurityKeyboard;
import com.galrero.pbmobile.systembartint.PbSystemBarTintManager;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.utils.PbPopNoRecordUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期权账户转入期货界面.
 */
public class PbGPQQToQHFragment extends PbBaseThemeFragment implements View.OnClickListener
{
    /**
     * Code that the timer task in startTimeout posts to the handler; being -1 keeps it apart from
     * the data-layer codes 1000, 1002 and 1003 that share the same switch.
     */
    public static final int MSG_TIMEOUT = -1;
    
    /**
     * Root view inflated in initView; initViews finds every child inside it and onThemeChanged
     * walks it to reapply the skin.
     */
    public View          mView;

    public PbButton      mPbBtn_Confirm;
    public PbRelativeLayout mPbRl_qhzh;
    public PbTextView    mPbTv_qhzh;
    public PbTextView    mPbTv_KZZJTitle;
    public PbTextView    mPbTv_KZZJ;
    public PbEditText    mPbEdit_ZhuanZhangJinE;
    public PbLinearlayout mPbLL_zjnz;
    public PbTextView    mPbTv_ZZTitle;
    //转账金额
    public String mZZJE = "";
    
    /**
     * Built lazily by showAlert and reused; while it is already showing, a new alert only replaces
     * its message.
     */
    public PbAlertDialog alertDialog;
    
    /**
     * Sized 4 in initData: slot 0 holds the account-info request, 1 the to-futures transfer, 2 the
     * other-direction transfer, 3 the funds query.
     */
    public int[]         requestIds;
    
    /**
     * Created by showProgress and set to null by closeProgress once it was showing, so the next
     * showProgress builds a fresh dialog with the new text.
     */
    public Dialog        progressDialog;

    /**
     * Current countdown; the same Timer object is sent as msg.obj so the handler can tell the live
     * countdown from one already cancelled or replaced.
     */
    public Timer timeoutTimer;

    /**
     * First data row of the last successful 20118 reply; processTransfer reads its "20014" and
     * "95" fields, and updateQiHuoView shows its "95" when not transferring to futures.
     */
    public JSONObject accountInfo = null;

    /**
     * Direction flag: true sends direction code "1" and queries funds with requestZJ; false sends
     * "0" and queries account info with requestQiHuoInfo.
     */
    public boolean transferToFutures = false;

    /**
     * Account of the current user, shown in mPbTv_qhzh, or "----" when empty.
     */
    public String account = "";

    /**
     * Built on the first touch of the amount field and reused afterwards; onStop may dismiss it.
     */
    public PbSecurityKeyboard keyboard;

    /**
     * Field that scrollDistance was last computed for; calculateScrollDis returns the cached
     * distance for it, and resetRunnable clears it.
     */
    public EditText focusedEditText;

    /**
     * Top of the transfer layout read in initViews; resetRunnable scrolls back to this value.
     */
    public int topOffset;

    /**
     * Vertical scroll that scrollRunnable applies to the transfer layout; resetRunnable sets it
     * back to 0.
     */
    public int scrollDistance;
    
    /**
     * Handles every trade reply for this page; initView sets it as mBaseHandler, and onResume or
     * onHiddenChanged hands that to PbJYDataManager.
     */
    public PbHandler handler = new PbHandler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle bd = msg.getData();

            // When the base-class check returns false the message is dropped before any field is
            // read.
            if (!preHandleMessage(msg))
            {
                return;
            }
            
            // jData may be null, so each branch checks info before reading the error code in field
            // "1" and the message in field "2".
            JSONObject info = (JSONObject) bd.get("jData");
            int moduleId = bd.getInt("moduleId");
            int functionNo = bd.getInt("functionNO");
            int status = bd.getInt("status");
            int reservId = bd.getInt("reservId");
            // 1000 and 1002 carry reply data, 1003 is treated as a timeout for the transfer, and
            // MSG_TIMEOUT comes from the local timer.
            switch (msg.what)
            {
                case 1000:
                {
                    if (moduleId == 90002)
                    {
                        // Account-info reply: a negative code shows field "2" or a default text;
                        // otherwise the first row is stored and shown.
                        if (20118 == functionNo)
                        {
                            if (info == null)
                            {
                                showAlert("\u8bf7\u6c42\u8fd4\u56de\u6570\u636e\u5931\u8d25\uff01");
                                return;
                            } else
                            {
                                String strErrorCode = info.getAsString("1");
                                int errorCode = PbSTD.StringToInt(strErrorCode);
                                if (errorCode < 0)
                                {
                                    String strErrorInfo = (String) info.get("2");
                                    if (TextUtils.isEmpty(strErrorInfo))
                                    {
                                        strErrorInfo = "\u67e5\u8be2\u671f\u8d27\u8d26\u53f7\u4fe1\u606f\u5931\u8d25\uff01";
                                    }
                                    showAlert(strErrorInfo);
                                } else
                                {
                                    JSONArray array = (JSONArray) info.get("data");
                                    setAccountInfo(array);
                                    //转账到期货
                                    updateQiHuoView();
                                }
                            }
                        } else if (20108 == functionNo)
                        {
                            // Progress and timer are cleared before the reply is checked, so the
                            // spinner closes on success, failure or null data alike.
                            closeProgress();
                            cancelTimeout();
                            if (info == null)
                            {
                                showAlert("\u8bf7\u6c42\u8fd4\u56de\u6570\u636e\u5931\u8d25\uff01");
                                return;
                            } else
                            {
                                String strErrorCode = info.getAsString("1");
                                int errorCode = PbSTD.StringToInt(strErrorCode);
                                if (errorCode < 0)
                                {
                                    String strErrorInfo = (String) info.get("2");
                                    if (TextUtils.isEmpty(strErrorInfo))
                                    {
                                        strErrorInfo = "\u8f6c\u8d26\u5931\u8d25\uff01";
                                    }
                                    showAlert(strErrorInfo);
                                } else
                                {
                                    // On success the amount is cleared, and the serial number from
                                    // field "383" of the first row is shown when present;
                                    // otherwise a text without it is shown.
                                    clearInput();
                                    String basicID = null;
                                    JSONArray array = (JSONArray)info.get("data");
                                    if (array != null && array.size() > 0)
                                    {
                                        JSONObject item = (JSONObject) array.get(0);
                                        if (item != null)
                                        {
                                            basicID = item.getAsString("383");
                                        }
                                    }
                                    if (!TextUtils.isEmpty(basicID))
                                    {
                                        String msgInfo = String.format("\u8bf7\u6c42\u5df2\u63d0\u4ea4\uff0c\u8bf7\u5230\u5f53\u65e5\u6d41\u6c34\u4e2d\u67e5\u770b[\u6d41\u6c34\u53f7\uff1a%s]", basicID);
                                        showAlert(msgInfo);
                                    } else
                                    {
                                        String msgInfo = "\u8bf7\u6c42\u5df2\u63d0\u4ea4\uff0c\u8bf7\u5230\u5f53\u65e5\u6d41\u6c34\u67e5\u770b";
                                        showAlert(msgInfo);
                                    }
                                }
                            }
                        }  else if (6012 == functionNo)
                        {
                            // Funds replies count only in the futures direction; a null reply or a
                            // negative code is ignored without an alert, leaving the current text.
                            if (transferToFutures)
                            {
                                if (info == null)
                                {
                                    return;
                                } else
                                {
                                    String strErrorCode = info.getAsString("1");
                                    int errorCode = PbSTD.StringToInt(strErrorCode);
                                    if (errorCode < 0)
                                    {
                                        return;
                                    } else
                                    {
                                        JSONArray array = (JSONArray)info.get("data");
                                        if (array != null && array.size() > 0)
                                        {
                                            JSONObject object = (JSONObject)array.get(0);
                                            updateKZZJ(object);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
                case 1002:
                {
                    // Same handling as the 6012 branch of case 1000, so funds data under code 1002
                    // also updates the text.
                    if (moduleId == 90002 && 6012 == functionNo && transferToFutures)
                    {
                        if (info == null)
                        {
                            return;
                        }
                        int errorCode = PbSTD.StringToInt(info.getAsString("1"));
                        if (errorCode >= 0)
                        {
                            JSONArray array = (JSONArray) info.get("data");
                            if (array != null && array.size() > 0)
                            {
                                updateKZZJ((JSONObject) array.get(0));
                            }
                        }
                    }
                }
                break;
                case 1003:
                {
                    if (moduleId == 90002)
                    {
                        // Only the transfer request gets timeout handling here; the progress
                        // dialog and timer are cleared before the alert.
                        if (20108 == functionNo)
                        {
                            closeProgress();
                            cancelTimeout();
                            showAlert("\u8bf7\u6c42\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
                        }
                    }
                }
                break;
                case MSG_TIMEOUT:
                {
                    // A countdown already replaced or ended by a reply is ignored.
                    if (msg.obj != timeoutTimer)
                    {
                        break;
                    }
                    // Clearing the field means a later cancelTimeout has nothing to cancel; the
                    // timer already cancelled itself in its task.
                    timeoutTimer = null;
                    closeProgress();
                    showAlert("\u8bf7\u6c42\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
                }
                default:
                {

                }
                break;
            }
        }
    };

    /**
     * Shows field "95" of the row, with trailing zeros removed by PbSTD.subZeroAndDot when it is
     * not empty; a null row shows "----", and an empty value is set as it is.
     */
    private void updateKZZJ(JSONObject object)
    {
        if (object != null)
        {
            String curValue = object.getAsString("95");
            if (!TextUtils.isEmpty(curValue))
            {
                //可转资金去掉尾部0
                curValue = PbSTD.subZeroAndDot(curValue);
            }
            mPbTv_KZZJ.setText(curValue);
        } else
        {
            mPbTv_KZZJ.setText("----");
        }
    }

    /**
     * Only a non-empty array replaces accountInfo, so an empty reply keeps the previous row.
     */
    private void setAccountInfo(JSONArray array)
    {
        if (array != null && array.size() > 0)
        {
            accountInfo = (JSONObject) array.get(0);
        }
    }

    /**
     * Returns how far to scroll the transfer layout so the field sits above the keyboard. For the
     * same field or a null field it returns the cached scrollDistance. justH is the layout height
     * plus title and status bar, minus keyboard height, minus field bottom. With layout 1000,
     * title 120, status 60, keyboard 600, field top 500 and height 100, justH is -20, so with an
     * item height of 120 the result is 140.
     */
    private int calculateScrollDis(PopupWindow window, EditText view)
    {
        if (focusedEditText == view || view == null)
        {
            return scrollDistance;
        }
        if (view != focusedEditText)
        {
            focusedEditText = view;
        }
        int scrollDis = 0;
        int bottomViewH = 0;
        int extraH = 0;
        int itemViewH = 0;
        int justH = 0;

        //资金内转布局的高度
        bottomViewH = mPbLL_zjnz.getHeight();

        //安全键盘的高度
        View keyboardContentView = window.getContentView();
        // A measure spec of 0 means UNSPECIFIED with size 0, so the keyboard's content reports its
        // natural height even before it has been laid out.
        keyboardContentView.measure(0, 0);
        extraH = keyboardContentView.getMeasuredHeight();

        int[] eds = new int[2];
        view.getLocationOnScreen(eds);
        // Adds back the scroll already applied so the field position is measured as if the layout
        // were not scrolled.
        eds[1] += scrollDistance;

        int eTop = eds[1];
        int eh = view.getHeight();

        //标题的高度
        int titleHeight = this.getResources()
                .getDimensionPixelSize(R.dimen.pb_public_head_height);
        PbSystemBarTintManager.SystemBarConfig config = new PbSystemBarTintManager.SystemBarConfig(
                this.getActivity(), false, false);
        int statusBarHeight = config.getStatusBarHeight();

        justH = bottomViewH + titleHeight - extraH + statusBarHeight - (eTop + eh);
        itemViewH = this.getResources().getDimensionPixelSize(R.dimen.pb_trade_login_item_height);
        // A positive gap no larger than one item still scrolls a full item height, a covered field
        // scrolls one item plus the overlap, and a larger gap needs no scroll.
        if (justH > 0 && justH <= itemViewH)
        {
            //剩余空间不足一个Item的高度
            scrollDis = itemViewH;
        } else if (justH <= 0)
        {
            //输入框被键盘遮挡，滚动到键盘上方
            scrollDis = itemViewH - justH;
        } else
        {
            //空间足够，不需要滚动
            scrollDis = 0;
        }

        return scrollDis;
    }

    /**
     * Stops the system keyboard for this field in three steps: hide it now, force the window state
     * to always hidden, then turn off show-on-focus through reflection, using the method name that
     * exists at each API level.
     */
    private void hideSoftInputMethod(EditText ed)
    {
        //隐藏系统软键盘
        hideSysSoftInputMethod(ed);
        //始终隐藏系统软键盘
        mActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final String METHOD_NAME;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            METHOD_NAME = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            METHOD_NAME = "setSoftInputShownOnFocus";
        } else
        {
            METHOD_NAME = null;
        }
        // Below Ice Cream Sandwich, or when the method is missing, the input type becomes
        // TYPE_NULL instead; the other reflection errors are only printed.
        if (METHOD_NAME == null)
        {
            ed.setInputType(InputType.TYPE_NULL);
        } else
        {
            try
            {
                Method setShowSoftInputOnFocus = EditText.class.getMethod(METHOD_NAME,
                        boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(ed, false);
            } catch (NoSuchMethodException e)
            {
                ed.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e)
            {
                e.printStackTrace();
            } catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            } catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 隐藏自带键盘.
     */
    private void hideSysSoftInputMethod(EditText edit)
    {
        // Hides the system keyboard only while the input method manager reports it active, using
        // this field's window token.
        InputMethodManager im = (InputMethodManager) mActivity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (im.isActive())
        {
            im.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Empties the amount field after a successful transfer; it does nothing before the field is
     * looked up.
     */
    private void clearInput()
    {
        if (mPbEdit_ZhuanZhangJinE != null)
        {
            mPbEdit_ZhuanZhangJinE.setText("");
        }
    }

    /**
     * Attaches the popup/close callback only to a PbSecurityKeyboard; any other window, or a null
     * keyboard or handler, is left without a listener.
     */
    private void bindKeyboardListener(PopupWindow keyboard)
    {
        if (keyboard == null || handler == null || !(keyboard instanceof PbSecurityKeyboard))
        {
            return;
        }
        final PbSecurityKeyboard securityKeyboard = (PbSecurityKeyboard) keyboard;
        securityKeyboard.setOnStateChangedListener(
                new PbSecurityKeyboard.StateChangedListener()
                {
                    @Override
                    public void onStateChanged(boolean isPopup, EditText view)
                    {
                        onTransferStateChanged(isPopup, view, securityKeyboard);
                    }
                });
    }

    //安全键盘弹出或收起时滚动转账区域
    private void onTransferStateChanged(boolean isPopup, EditText view,
                                        PopupWindow keyboard)
    {
        // On popup, any pending reset is removed first so closing and quickly reopening the
        // keyboard does not snap the layout back after the new scroll.
        if (isPopup)
        {
            //让输入框、按钮移动到键盘上方，使键盘不遮挡输入框、按钮
            scrollDistance = calculateScrollDis(keyboard, view);
            handler.removeCallbacks(resetRunnable);
            handler.post(scrollRunnable);
        } else
        {
            //延迟恢复原位
            handler.postDelayed(resetRunnable, 100);
        }
    }
    
    /**
     * Does nothing when the activity is null, destroyed or finishing, since a dialog cannot be
     * shown on it then.
     */
    private void showAlert(String msg)
    {
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing())
        {
            return;
        }
        if (alertDialog == null)
        {
            alertDialog = new PbAlertDialog(mActivity).builder();
        }
        if (alertDialog.isShowing())
        {
            alertDialog.setMsg(msg);
        } else
        {
            // The confirm button's listener is empty, so pressing it only does what PbAlertDialog
            // does on its own.
            alertDialog.setTitle("\u63d0\u793a").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(
                    false).setPositiveButton("\u786e\u8ba4", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                }
            }).show();
        }
    }
    
    /**
     * Replaces any running countdown with a new one of 20 * 1000 = 20000 ms; the task runs on the
     * timer thread, so it only posts MSG_TIMEOUT carrying its own timer to the handler.
     */
    private void startTimeout()
    {
        cancelTimeout();
        final Timer timer = new Timer();
        timeoutTimer = timer;
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                timer.cancel();
                Message msg = new Message();
                msg.what = MSG_TIMEOUT;
                msg.obj = timer;
                handler.sendMessage(msg);
            }
        }, 20 * 1000);
    }
    
    /**
     * Cancels and purges the live timer if any; either way the field ends as null.
     */
    private void cancelTimeout()
    {
        if (timeoutTimer != null)
        {
            timeoutTimer.cancel();
            timeoutTimer.purge();
        }
        timeoutTimer = null;
    }
    
    /**
     * Only a dialog that is showing is closed and dropped; one that exists but is not showing is
     * kept.
     */
    public void closeProgress()
    {
        if (mActivity == null)
        {
            return;
        }
        
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void initData()
    {
        super.initData();
        // Must run before any request method, since each one writes into this array.
        requestIds = new int[4];
    
    }

    @Override
    public View initView()
    {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // The steps run in order: inflate first because initViews looks up children in mView, and
        // the handler is set before the first reply can arrive.
        mView = inflater.inflate(R.layout.pb_trade_qhzjnz_gpqq_to_qh_fragment, null);
    
        mPagerId = getPageId();
        mBaseHandler = handler;
    
        initViews();
    
        // Shows the stored account row, or "----" when there is none, in the option direction; the
        // futures direction keeps the text set by initViews.
        updateQiHuoView();
        
        return mView;
    }
    
    @Override
    public void onAttach(final Activity activity)
    {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
            default:
                break;
        }
    }

    /**
     * When the page becomes visible again, the data manager is pointed back at this handler so
     * replies come here, and the data is queried again.
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (!hidden)
        {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            refresh();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A hidden fragment skips registration and refresh here; onHiddenChanged does them when it
        // is shown.
        if (!isHidden())
        {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            refresh();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        String needClearPwd = PbGlobalData.getInstance().getNeedClearPwd();
        // The keyboard is dismissed only when the global need-clear-password value equals "1"
        // ignoring case and PbActivityUtils.isForeground(null) returns false.
        if (!TextUtils.isEmpty(needClearPwd) && needClearPwd.equalsIgnoreCase("1") && !PbActivityUtils.isForeground(
                null))
        {
            if (keyboard != null)
            {
                keyboard.dismiss();
            }
        }
    }

    /**
     * 皮肤改变的接口
     */
    @Override
    public void onThemeChanged()
    {
        // Reapplies the current skin by walking every view under the root layout.
        PbViewTools.traversalViewTheme((ViewGroup) mView);
    }

    private void initViews()
    {
        mPbRl_qhzh = (PbRelativeLayout) mView.findViewById(R.id.rlayout_qhzh);
        mPbRl_qhzh.setOnClickListener(this);

        mPbBtn_Confirm = (PbButton) mView.findViewById(R.id.btn_confirm_transfer);

        mPbTv_qhzh = (PbTextView) mView.findViewById(R.id.tv_qhzh_value);
        mPbTv_KZZJTitle = (PbTextView) mView.findViewById(R.id.tv_kzzj_title);
        mPbTv_KZZJ = (PbTextView) mView.findViewById(R.id.tv_kzzj_value);
        mPbTv_KZZJ.setText("----");

        mPbLL_zjnz = (PbLinearlayout) mView.findViewById(R.id.llayout_zjnz);
        mPbLL_zjnz.setOnClickListener(clickListener);
        // topOffset is read here, before the fragment's view is returned from initView.
        topOffset = mPbLL_zjnz.getTop();
    
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null)
        {
            account = user.getAccount();
        }
        if (TextUtils.isEmpty(account))
        {
            mPbTv_qhzh.setText("----");
        } else
        {
            mPbTv_qhzh.setText(account);
        }

        // The title uses the same two texts that refresh sets again for each direction.
        if (transferToFutures)
        {
            mPbTv_KZZJTitle.setText("\u671f\u8d27\u53ef\u8f6c\u8d44\u91d1\uff1a");
        } else
        {
            mPbTv_KZZJTitle.setText("\u671f\u6743\u53ef\u8f6c\u8d44\u91d1\uff1a");
        }

        initTransferInput();
        mPbBtn_Confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                processTransfer();
            }
        });
    }

    /**
     * The text watcher's callbacks are empty. The touch listener does the work: on finger up it
     * focuses the field, suppresses the system keyboard, builds the secure keyboard once with
     * screen recording blocked, binds the scroll listener, and shows the keyboard at the bottom of
     * the transfer layout.
     */
    private void initTransferInput()
    {
        mPbEdit_ZhuanZhangJinE = (PbEditText) mView.findViewById(R.id.pb_et_zhuan_ru_jin_e);
        mPbEdit_ZhuanZhangJinE.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after)
            {
    
            }
    
            @Override
            public void onTextChanged(CharSequence s,
                                      int start,
                                      int before,
                                      int count)
            {
    
            }
    
            @Override
            public void afterTextChanged(Editable s)
            {
    
            }
        });
    
        mPbEdit_ZhuanZhangJinE.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    mPbEdit_ZhuanZhangJinE.requestFocus();
                    hideSoftInputMethod(mPbEdit_ZhuanZhangJinE);
                    if (keyboard == null)
                    {
                        keyboard = new PbSecurityKeyboard(mActivity).build();
                        PbPopNoRecordUtil.instance().noScreenRecord(keyboard);
                    }
                    bindKeyboardListener(keyboard);
                    keyboard.setEditText(mPbEdit_ZhuanZhangJinE);
                    keyboard.showAtLocation((View) mView.findViewById(R.id.llayout_zjnz),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                // Returning true consumes every touch, so the EditText's own touch handling never
                // opens the system keyboard.
                return true;
            }
        });
    }

    /**
     * Page identifier set as mPagerId in initView.
     */
    public int getPageId() {
        return 802324;
    }

    //处理转账
    public void processTransfer()
    {
        // Only an empty amount is rejected here; no other check of the text is done before it is
        // sent.
        mZZJE = mPbEdit_ZhuanZhangJinE.getText().toString();
        if (TextUtils.isEmpty(mZZJE))
        {
            showAlert("\u8f6c\u8d26\u91d1\u989d\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
            return;
        }
    
        boolean tradeConnected = wtPrehandleTradeConnected();
        if (!tradeConnected)
        {
            return;
        }

        // Without a stored account row the market id is sent as an empty string.
        String marketId = "";
        String amount = "";
        if (accountInfo != null)
        {
            marketId = accountInfo.getAsString("20014");
            amount = accountInfo.getAsString("95");
        }

        // The direction code is "1" toward futures, stored in slot 1, and "0" otherwise, stored in
        // slot 2; the result arrives as function 20108.
        if (transferToFutures)
        {
            //期权入金期货
            requestIds[1] = PbJYDataManager.getInstance()
                    .Request_ZJNZ(mOwner, mReceiver, -1, marketId, "1", mZZJE, "", "");
        } else
        {
            //期货入金期权
            requestIds[2] = PbJYDataManager.getInstance()
                    .Request_ZJNZ(mOwner, mReceiver, -1, marketId, "0", mZZJE, "", "");
        }
    
        // The progress dialog stays until a 20108 reply, a 1003 message or the 20-second timer
        // closes it.
        showProgress("\u6b63\u5728\u8bf7\u6c42\uff0c\u8bf7\u7b49\u5f85...");
        startTimeout();
    }

    /**
     * Sets the title for the current direction, sends the matching query, and shows "----" in the
     * funds text until a reply fills it.
     */
    public void refresh() {
        if (transferToFutures)
        {
            mPbTv_KZZJTitle.setText("\u671f\u8d27\u53ef\u8f6c\u8d44\u91d1\uff1a");
            requestZJ();
        } else
        {
            mPbTv_KZZJTitle.setText("\u671f\u6743\u53ef\u8f6c\u8d44\u91d1\uff1a");
            requestQiHuoInfo();
        }
        mPbTv_KZZJ.setText("----");
    }

    //获取期货账户信息
    public void requestQiHuoInfo() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
        {
            return;
        }

        requestIds[0] = PbJYDataManager.getInstance().Request_ZJNZ_QHAccount(mOwner, mReceiver, tradeData.cid);
    }

    //获取资金账户可转资金
    public void requestZJ() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
        {
            return;
        }
        requestIds[3] = PbJYDataManager.getInstance().Request_Money(tradeData.cid, mOwner, mReceiver, "", "2");
    }
    
    // 设置转入或者转出
    public void setTransferType(boolean transferToFutures)
    {
        this.transferToFutures = transferToFutures;
    }
    
    public void showProgress(String msg)
    {
        if (mActivity == null)
        {
            return;
        }
        
        // closeProgress drops a showing dialog first, so the text passed in goes onto a newly
        // built one; a dialog that exists but is not showing is reused with its old text.
        closeProgress();
        if (progressDialog == null)
        {
            progressDialog = new Dialog(mActivity, R.style.ProgressDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            
            if (!TextUtils.isEmpty(msg))
            {
                TextView loadingText = (TextView) progressDialog.findViewById(R.id.loading_text);
                loadingText.setText(msg);
            }
            progressDialog.setCanceledOnTouchOutside(false);//点击外部区域不关闭对话框
            progressDialog.setCancelable(false);//按手机Back键不可关闭对话框
        }
        progressDialog.show();
    }
    
    /**
     * Only the option direction takes its funds from accountInfo; the futures direction waits for
     * 6012 data.
     */
    public void updateQiHuoView()
    {
        if (!transferToFutures)
        {
            updateKZZJ(accountInfo);
        }
    }

    /**
     * 每次请求交易接口前预处理交易是否已经连接
     *
     * @return 已连接返回true
     */
    public boolean wtPrehandleTradeConnected()
    {
        // Asks the reconnect manager about the current cid; false makes processTransfer return
        // before any request or progress dialog.
        int cid = PbJYDataManager.getInstance().getCurrentCid();
        boolean networkAvailable = PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(cid);
        return networkAvailable;
    }

    /**
     * Tapping the transfer layout posts the reset, scrolling it back to topOffset.
     */
    public View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            handler.post(resetRunnable);
        }
    };

    /**
     * Scrolls the transfer layout to scrollDistance; it is posted so it runs on the handler's
     * thread after the distance is set.
     */
    public final Runnable scrollRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            mPbLL_zjnz.scrollTo(0, scrollDistance);
        }
    };

    /**
     * Clears the cached distance and field so the next popup recomputes the scroll, then scrolls
     * back to topOffset.
     */
    public final Runnable resetRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            scrollDistance = 0;
            focusedEditText = null;
            mPbLL_zjnz.scrollTo(0, topOffset);
        }
    };
}
