/*
 * Turns an order-status push record, a JSON object keyed by numeric field ids, into a one-line
 * message, writes it to the trade log and shows it in a full-width popup near the top of the held
 * Activity with an alert sound. processWTHBPopWindow takes the first record of the "data" array
 * and logs the full text with the remark. If notices are on for the account's login type, it
 * builds the shorter text, maps the status to a sound type and calls showPopWindow. The popWindow
 * and handler fields are shared by showPopWindow and disWindow, and a new message while the popup
 * shows only replaces its text. processPushNoticeDialog is a separate static path that passes a
 * whole data array to a dialog.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTradeXXTZAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/*
* 委托消息提示的弹窗信息
 */
public class PbMessageAlert
{
	/**
	 * Returned by getAlertType when no sound should play; showPopWindow then does not call
	 * PbRingAlertManager.
	 */
	public static final int ALERT_NONE = -1;
	/**
	 * Reused by showPopWindow to refresh the text while it is showing; only disWindow sets it back
	 * to null.
	 */
	public PopupWindow popWindow;
	/**
	 * Created lazily the first time a timed dismiss is asked for; disWindow drops its pending
	 * callbacks.
	 */
	public Handler handler;
	public Activity activity;

	/**
	 * The activity hosts the popup window and is the Context for the sounds; nothing is shown once
	 * it is finishing or destroyed.
	 */
	public PbMessageAlert(Activity activity)
	{
		this.activity = activity;
	}


	/**
	 * 生成弹窗显示的委托消息，不含备注
	 *
	 * @param obj 委托数据
	 */
	private String formatAlertText(JSONObject obj)
	{
		// Popup text leaves out the remark (field 163), while the log line in processWTHBPopWindow
		// keeps it.
		return formatOrderMessage(obj, false);
	}

	/**
	 * Builds '<status>(<code>,<price>,<action><qty>手,委托号:<no>[,备注:..])' and returns "" for a null
	 * record. Example for a non-futures order with 112="0", 117="0", no 261, 130="100", 65="12"
	 * and a price text of "10.5": '<status name>(600000,10.5,买开100手,委托号:12)'.
	 */
	private String formatOrderMessage(JSONObject obj, boolean includeRemark) {
		String remark_str = "";
		if (obj == null) {
			return "";
		}
		String wt_zt = PbViewTools.getWtztName(obj.getAsString("156"));//156 委托状态
		String wt_code = obj.getAsString("63");//63 证券代码
		String wt_mktid = obj.getAsString("54");//54市场ID
		StringBuffer hqCode = new StringBuffer();
		StringBuffer hqCodeOut = new StringBuffer();
		// The return value is the quote market id; hqCode receives the quote code used for the
		// name-table lookup and hqCodeOut the code that is displayed.
		int hqMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(wt_mktid, wt_code, hqCode, hqCodeOut);

		// Display code preference: the converted code from hqCodeOut, else field 64, else the raw
		// code in field 63.
		String wt_code_out = obj.getAsString("64");
		if (!hqCodeOut.toString().isEmpty()) {
			wt_code_out = hqCodeOut.toString();
		}
		if (wt_code_out == null || wt_code_out.isEmpty()) {
			wt_code_out = obj.getAsString("63");
		}

		// Price text after PbSTD.subZeroAndDot; it is overwritten with 市价 below when the order
		// counts as a market order.
		String wt_pricetype = PbSTD.subZeroAndDot(obj.getAsString("129")); //129 委托价格

		String wt_price_flag = obj.getAsString("40");

		//检查是否是期货、期权或外盘
		boolean bFutures = false;
		// The lookup needs the quote market and code, so it must follow the conversion; a null
		// item leaves bFutures false, and the field 127 rule then applies.
		PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem((short) hqMarketId, hqCode.toString());
		if (nameTableItem != null)
		{
			if (PbDataTools.isStockQH(nameTableItem.MarketID, nameTableItem.GroupFlag) || PbDataTools.isStockQHQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag)
					|| PbDataTools.isStockGZQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag)
					|| PbDataTools.isStockWP(nameTableItem.MarketID, nameTableItem.GroupFlag))
			{
				bFutures = true;
			}
		}

		// Futures, options and outer-market contracts test field 40 for a market order, all others
		// test field 127; a null field 40 keeps the numeric price.
		if (bFutures == true)
		{
			//40 不为'2'时显示市价
			if (wt_price_flag != null && !wt_price_flag.equalsIgnoreCase(String.valueOf('2')))
			{
				wt_pricetype = "市价";
			}
		}
		else
		{
			String wt_market_flag = obj.getAsString("127"); //127 首字节非0时显示市价
			// The first byte is compared with both the character '0' and a zero byte. So "0", an
			// empty string or a leading NUL keep the price, while "1" gives 市价.
			if (wt_market_flag != null && wt_market_flag.getBytes().length > 0 && wt_market_flag.getBytes()[0] != '0'&& wt_market_flag.getBytes()[0] != 0)
			{
				wt_pricetype = "市价";
			}
		}

		//112 买卖标志，0为买入
		String bs_flag_str = obj.getAsString("112");
		// Only a value equal to 0 means buy; any other value takes the sell branch.
		boolean bBuy = PbSTD.StringToValue(bs_flag_str) == 0.0f;

		//117 开平标志，0为开仓，2为平今
		String kp_flag_str = obj.getAsString("117");
		float f_kp_flag = PbSTD.StringToValue(kp_flag_str);
		boolean bOpen = true;
		// Any non-zero open/close flag counts as a close; the value 2 is singled out below as
		// close-today.
		if (f_kp_flag != 0.0f)
		{
			bOpen = false;
		}

		//261 行权标志，1为行权，2为放弃行权
		float f_exercise_flag = PbSTD.StringToValue(obj.getAsString("261"));
		//130 委托数量
		int wt_amount = (int) PbSTD.StringToValue(obj.getAsString("130"));
		String wt_amount_str = String.valueOf(wt_amount);

		String entrust_status;
		// The exercise cases take priority over buy/sell, but only for close orders. Flag 1 with
		// quantity 0 reads 放弃自动行权.
		if (f_exercise_flag == 1.0f && !bOpen)
		{
			if (wt_amount == 0)
			{
				entrust_status = "放弃自动行权";
			}
			else
			{
				entrust_status = "行权";
			}
		}
		else if (f_exercise_flag == 2.0f && !bOpen)
		{
			entrust_status = "放弃行权";
		}
		else if (bBuy)
		{
			entrust_status = "买平";
			if (bOpen)
			{
				entrust_status = "买开";
			}
			else if (f_kp_flag == 2.0f)
			{
				entrust_status = "买入平今";
			}
			// When PbGlobalData reports isWPLogin, the open/close detail is replaced by a plain 买
			// or 卖.
			if (PbGlobalData.getInstance().isWPLogin())
			{
				entrust_status = "买";
			}
		}
		else
		{
			entrust_status = "卖平";
			if (bOpen)
			{
				entrust_status = "卖开";
			}
			else if (f_kp_flag == 2.0f)
			{
				entrust_status = "卖出平今";
			}
			if (PbGlobalData.getInstance().isWPLogin())
			{
				entrust_status = "卖";
			}
		}

		String entrust_price = wt_pricetype;

		String entrust_num = obj.getAsString("65");
		String entrust_str = "委托号:" + entrust_num;

		String remark_info = obj.getAsString("163");
		String beizhuLabel = "备注:";
		if (!TextUtils.isEmpty(remark_info))
		{
			remark_str = beizhuLabel + remark_info;
		}

		String wt_num_str;
		// A non-zero exercise flag drops the price part; 放弃自动行权 also drops the quantity, e.g.
		// '<status>(CODE,放弃自动行权,委托号:12)'.
		if (f_exercise_flag != 0.0f)
		{
			if (entrust_status.equals("放弃自动行权"))
			{
				wt_num_str = wt_zt + "(" + wt_code_out + "," + entrust_status + "," + entrust_str;
			}
			else
			{
				wt_num_str = wt_zt + "(" + wt_code_out + "," + entrust_status + wt_amount_str + "手," + entrust_str;
			}
		}
		else
		{
			wt_num_str = wt_zt + "(" + wt_code_out + "," + entrust_price + "," + entrust_status + wt_amount_str + "手," + entrust_str;
		}

		// The remark is appended only when includeRemark is true; the closing parenthesis is added
		// in both cases.
		if(includeRemark == true){
			if(remark_str.isEmpty() == false) {
				wt_num_str += "," + remark_str;
			}
		}
		wt_num_str += ")";
		return wt_num_str;
	}

	/*
	 * 根据委托状态获取提示音类型
	 */
	private int getAlertType(JSONObject obj) {
		// Maps the status code in field 156 to the sound type passed to PbRingAlertManager.
		// Unlisted codes and an empty status give ALERT_NONE, so no sound is queued. Matching
		// ignores case, so 'X' matches like 'x'.
		String wt_zt = obj.getAsString("156");//156 委托状态
		if (TextUtils.isEmpty(wt_zt)) {
			return ALERT_NONE;
		}
		if (wt_zt.equalsIgnoreCase(String.valueOf('1')))
		{
			return 1205;
		}
		else if (wt_zt.equalsIgnoreCase(String.valueOf('2')))
		{
			return 1206;
		}
		else if (wt_zt.equalsIgnoreCase(String.valueOf('3')))
		{
			return 1206;
		}
		else if (wt_zt.equalsIgnoreCase(String.valueOf('5')))
		{
			return 1207;
		}
		else if (wt_zt.equalsIgnoreCase(String.valueOf('4')))
		{
			return 1207;
		}
		else if (wt_zt.equalsIgnoreCase(String.valueOf('0')))
		{
			return 1205;
		}
		else if (wt_zt.equalsIgnoreCase(String.valueOf('x')))
		{
			return 1205;
		}
		else if (wt_zt.equalsIgnoreCase(String.valueOf('6')))
		{
			return 1205;
		}
		else if (wt_zt.equalsIgnoreCase(String.valueOf('8')))
		{
			return 1205;
		}
		else if (wt_zt.equalsIgnoreCase(String.valueOf('e')))
		{
			return 1205;
		}
		else if (wt_zt.equalsIgnoreCase(String.valueOf('h')))
		{
			return 1205;
		}
		else if (wt_zt.equalsIgnoreCase(String.valueOf('p')))
		{
			return 1205;
		}
		return ALERT_NONE;
	}

	/**
	 * Checked before the popup is built, again just before showAtLocation and inside the timed
	 * dismiss, since the activity can finish between these steps.
	 */
	private boolean isActivityAlive()
	{
		return activity != null && !activity.isDestroyed() && !activity.isFinishing();
	}

	// 显示弹窗
	private void showPopWindow(String message, int cid, int alertType, boolean bNeedManager) {
		// Repeats the login-type setting check, so callers other than processWTHBPopWindow are
		// filtered too; empty text or a dead activity shows nothing and queues no sound.
		if (!isSupportWtMsgNotice(cid)){
			return;
		}
		if (TextUtils.isEmpty(message)) {
			return;
		}

		if (!isActivityAlive()) {
			return;
		}
		boolean shouldInitPopWindow = true;
		// A popup that is already showing is reused and only its text is replaced, so at most one
		// popup is visible and the newest message wins.
		if (popWindow != null && popWindow.isShowing()) {
			shouldInitPopWindow = false;

			// 如果弹窗已经显示了，直接刷新内容
			TextView tv_msg = (TextView) popWindow.getContentView().findViewById(R.id.qh_pop_msg);
			if (tv_msg != null) {
				tv_msg.setText(message);
			}
		}

		if(shouldInitPopWindow) {
			popWindow = new PopupWindow(activity);
			View contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pb_pop_push_msg, null);
			TextView tv_msg = (TextView) contentView.findViewById(R.id.qh_pop_msg);
			ImageView closeBtn = (ImageView) contentView.findViewById(R.id.pop_hb_close);
			if (PbThemeManager.getInstance().isBlackTheme()) {
				closeBtn.setImageResource(R.drawable.pb_popclose_black);
			} else {
				closeBtn.setImageResource(R.drawable.pb_popclose);
			}
			contentView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_16"));
			tv_msg.setTextColor(PbThemeManager.getInstance().getColorById("c_1_28"));
			// Dismisses whatever window the field holds when clicked, which fires the dismiss
			// listener set below and stops the queued sounds.
			closeBtn.setOnClickListener(l -> {
                // 关闭弹窗
                popWindow.dismiss();
            });

			// 状态栏高度
			Rect rf = new Rect();
			// The top of the visible display frame is used as the status bar height, so the popup
			// sits just below the status bar.
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rf);
			int statusBarHeight = rf.top;

			int padding = PbDisplayUtils.dp2px(activity, 5.0f);
            popWindow.setContentView(contentView);
			float header_height = activity.getResources().getDimension(R.dimen.pb_public_head_height);
			popWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			// The popup is the header dimension plus one pixel tall; the padding is applied only
			// as the x offset in showAtLocation.
			popWindow.setHeight((int) (header_height + 1));

			tv_msg.setText(message);

            popWindow.setOutsideTouchable(true);
            // Not focusable, so key input stays with the activity underneath.
            popWindow.setFocusable(false);
            // 获取当前activity窗口对象
            // 显示弹窗
            View rootView = activity.getWindow().getDecorView();

			// Re-checked right before showing, because showing on the window of a finishing
			// activity can throw.
			if(!isActivityAlive()) {
				return;
			}
            popWindow.showAtLocation(rootView, Gravity.LEFT | Gravity.TOP, padding, statusBarHeight);
		}

		// Only callers that pass bNeedManager get the 4-second auto-dismiss; processWTHBPopWindow
		// passes false, so its popup stays until it is closed.
		if(bNeedManager) {
			// 4秒后自动消失
			if (handler == null) {
				handler = new Handler();
			}
			handler.postDelayed(() -> {
                if(!isActivityAlive()) {
                    return;
                }
                popWindow.dismiss();
            }, 4000);
		}

		// Set on every call, refreshes included, so each way of dismissing clears all popup sounds
		// through PbRingAlertManager.
		popWindow.setOnDismissListener(() -> {
            // popwindow dismiss后，清除该弹窗的所有提示声音
            PbRingAlertManager.getInstance().clearAllPopWindowAlerts();
        });

		// The sound is queued after the dismiss listener is attached, so a later dismiss cancels
		// it.
		if(alertType != ALERT_NONE){
			// 加入提示音队列
			PbRingAlertManager.getInstance().addPopWindowAlerts(activity, alertType);
		}
	}

	/*
	 * 推送消息通知弹窗处理函数
	 */
	public static void processPushNoticeDialog(JSONObject protocol)
	{
		// Field "1" must parse to a non-negative server id and "data" must be a non-empty array
		// before the whole array is handed to PbTradeXXTZAlertDialog.
		if (protocol == null)
		{
			return;
		}

		int serverId = PbSTD.StringToInt((String) protocol.get("1"));
		if (serverId < 0)
		{
			return;
		}

		// 数据块
		JSONArray datas = (JSONArray) protocol.get("data");
		if(datas == null || datas.size() <= 0){
			return;
		}

		// 弹出弹窗
		PbTradeXXTZAlertDialog dialog = new PbTradeXXTZAlertDialog(PbActivityStack.getInstance().currentActivity());
		dialog.builder().setTradeXXTZData(datas).setCancelable(false).setCanceledOnTouchOutside(false).show();
	}

	// 关闭弹窗并移除定时任务
	public void disWindow() {
		// Nulls both fields so the next showPopWindow builds a fresh window and handler;
		// removeCallbacksAndMessages(null) drops every pending dismiss timer.
		if(popWindow != null){
			popWindow.dismiss();
			popWindow = null;
		}

		if(handler != null){
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	public boolean isSupportWtMsgNotice(int cid) {
		// Login types "8", "6" and "9" each read their own switch in MySettingConfig, which
		// defaults to true; any other or missing type means no notice.
		String loginType = PbJYDataManager.getInstance().getLoginTypeByCid(cid);
		if (loginType == null || loginType.isEmpty()) {
			return false;
		}

		boolean bSupport = false;
		if (loginType.equalsIgnoreCase("8")) // 是否支持期货通知
		{
			bSupport = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QH", true);
		} else if (loginType.equalsIgnoreCase("6")) // 是否支持期权通知
		{
			bSupport = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QQ", true);
		} else if (loginType.equalsIgnoreCase("9")) // 是否支持外盘通知
		{
			bSupport = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_WP", true);
		}

		return bSupport;
	}

	public void processWTHBPopWindow(JSONObject protocol, int cid) {
		if (protocol == null) {
			return;
		}

		// Only the first record is logged and shown; later entries in the array are ignored.
		ArrayList data = (JSONArray) protocol.get("data");
		if(data == null || data.size() <= 0){
			return;
		}
		JSONObject obj = (JSONObject) data.get(0);

		// Logged before the setting check, so the order is logged even when notices are turned
		// off.
		String logMsg = formatOrderMessage(obj, true);
		PbLogWriter.getInstance().addLog(logMsg);

		if (isSupportWtMsgNotice(cid) == false)
		{
			return;
		}
		String message = formatAlertText(obj);
		int alertType = getAlertType(obj);
		// 显示弹窗
		showPopWindow(message, cid, alertType, false);
	}
}
