/*
 * Base fragment for pages that receive quote (HQ) data; subclasses supply initView and may
 * override initData, the HQ callbacks and the statistics title. While the fragment is resumed and
 * not hidden, it registers itself with the shared PbHQController and makes its page top in
 * PbUIManager. It also hooks mBaseHandler into that page's PbUIListener and starts page
 * monitoring. onPause and hiding unregister the handler and the HQ listener and stop monitoring.
 * The optional lifecycle listener hears of each visible or invisible switch, and the static click
 * throttle is shared by all instances.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbmobile.customui.PbNetReconnectManager;
import com.galrero.pbmobile.home.PbOnHScrollListener;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.pbmobile.utils.PbInterfaceFragmentLifeChanged;
import com.galrero.thirdsdkinterface.PbCloudroomManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public abstract class PbBaseFragment extends Fragment implements
		PbHQListener, PbNetReconnectManager.NetConnectedAction {

	/**
	 * Owner and receiver ids sent with HQ requests such as queryMarketStatus; both stay -1 unless
	 * a subclass assigns them.
	 */
	public int mOwner = -1;
	public int mReceiver = -1;
	public Activity mActivity;
	/**
	 * Replaced with the concrete class's simple name in onCreate, so log lines name the subclass.
	 */
	public String TAG = "PbBaseFragment";
	/**
	 * Handler given to the page's PbUIListener and to the cloudroom proxy while visible; it stays
	 * null here, so a subclass has to assign it before onResume.
	 */
	public Handler mBaseHandler = null;
	/**
	 * Title that monitoring was last started with, kept so the stop call in onPause or on hide
	 * uses the same name.
	 */
	public String pageName;
	public PbInterfaceFragmentLifeChanged mLifecycleListener;//生命周期的监听器

	public void setLifeChangedListenner(PbInterfaceFragmentLifeChanged listenner){
		this.mLifecycleListener=listenner;
	}
	/**
	 * Key under which PbUIManager finds this page's PbUIListener and marks it top; onResume and
	 * onHiddenChanged use whatever value it holds then, 0 if never set.
	 */
	public int mPagerId;
	
	public void setPagerId(int PagerId){
		this.mPagerId = PagerId;
	}
	
	@Override
	public void	onActivityCreated(Bundle save){
		super.onActivityCreated(save);
		initData();
	}

	// 禁止频繁点击
	public static long lastClickTime;
	public static final int MIN_CLICK_DELAY_TIME = 500;

	/**
	 * Returns true when at least MIN_CLICK_DELAY_TIME ms have passed since the previous call,
	 * false otherwise. Example: calls at 0, 300 and 900 ms return true (lastClickTime starts at
	 * 0), false (300 < 500) and true (900 - 300 = 600).
	 */
	public static boolean isFastClick() {
		boolean flag = true;
		long currentClickTime = System.currentTimeMillis();
		if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
			flag = true;
		} else {
			flag = false;
		}

		// Updated on rejected calls too, so taps kept under 500 ms apart are rejected the whole
		// time.
		lastClickTime = currentClickTime;
		return flag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PbLog.i("ClassName-->>  "+getClass().getName());
		// Cached at creation; it is the activity the fragment is attached to at that moment.
		mActivity = getActivity();
		TAG = getClass().getSimpleName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view comes entirely from the subclass's initView; container and savedInstanceState
		// are not used.
		return initView();
	}

	public void updateView() {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding mirrors onPause and showing mirrors onResume's visible branch, except that the
		// cloudroom proxy is left untouched in both directions.
		if (hidden) {
			PbBaiduMonitor.switchMonitorPage(false, getContext(),pageName);
			// Looked up each time because the listener is owned by PbUIManager and keyed by
			// mPagerId.
			mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
			if (mUIListener != null) {
				mUIListener.unRegHandler();
			}
			PbHQController.getInstance().removeHQListener(this);
		} else {
			startBaiduSdk();
			PbUIManager.getInstance().registerTop(mPagerId);
			mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
			if (mUIListener != null) {
				mUIListener.regHandler(mBaseHandler);
			}
			PbHQController.getInstance().addHQListener(this);
		}

		if(mLifecycleListener!=null){
			mLifecycleListener.onFragmentResumeChanged(!hidden);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops monitoring under the pageName saved by the last startBaiduSdk call.
		PbBaiduMonitor.switchMonitorPage(false, getContext(),pageName);
		mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
		if (mUIListener != null) {
			mUIListener.unRegHandler();
		}
		PbHQController.getInstance().removeHQListener(this);
		
		PbCloudroomManagerInterface cloudroomManagerInterface = PbThirdSDKProxyFactory
				.getInstance().getProxyInstance(
						PbCloudroomManagerInterface.class);
		if (cloudroomManagerInterface != null) {
			// Passes null for both handler and activity, so the proxy is given nothing from this
			// fragment while it is paused.
			cloudroomManagerInterface.setUIHandler(null, null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A resumed but hidden fragment registers nothing here; onHiddenChanged(false) does it
		// when the fragment is shown.
		if (!isHidden()) {
			startBaiduSdk();
			PbUIManager.getInstance().registerTop(mPagerId);
			mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
			if (mUIListener != null) {
				mUIListener.regHandler(mBaseHandler);
			}
			PbHQController.getInstance().addHQListener(this);
			PbCloudroomManagerInterface cloudroomManagerInterface = PbThirdSDKProxyFactory
					.getInstance().getProxyInstance(
							PbCloudroomManagerInterface.class);
			if (cloudroomManagerInterface != null) {
				cloudroomManagerInterface.setUIHandler(mBaseHandler,getActivity());
			}
		}
		// Fires only for a visible fragment, matching the check in onStop.
		if(mLifecycleListener!=null&&!isHidden()){
			mLifecycleListener.onFragmentResumeChanged(true);
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// Reports "not resumed" on stop only while visible.
		if(mLifecycleListener!=null&&!isHidden()){
			mLifecycleListener.onFragmentResumeChanged(false);
		}
	}
	
	private void startBaiduSdk(){
		// The title is read again on every start, so a subclass may return a different one per
		// visit; it is null by default.
		pageName = getStatisticsTitle();
		PbBaiduMonitor.switchMonitorPage(true, getContext(),pageName);
	}

	public PbUIListener mUIListener;

	/**
	 * Requires mUIListener to have been assigned by onResume or onHiddenChanged; before that it is
	 * null.
	 */
	public void regHandler() {
		mUIListener.regHandler(mBaseHandler);
	}

	/**
	 * Detaches by registering a null handler on the same listener.
	 */
	public void unRegHandler() {
		mUIListener.regHandler(null);
	}

	/**
	 * Sends a market status query whose JSON has a field "2" holding the string form of an empty
	 * PbJSONArray, tagged with mOwner and mReceiver.
	 */
	public void queryMarketStatus() {
		PbJSONArray Data = new PbJSONArray();

		PbJSONObject jItem = new PbJSONObject();
		jItem.put("2", Data.getString(), true);
		String str = jItem.toJSONString();
		PbHQController.getInstance().HQQueryMarketStatus(mOwner, mReceiver, str);
		PbLog.i(TAG, "query Market Status: " + str);
	}

	/*
	 * 重新连接成功的通知，外部不要强制调用这个
	 */
	@Override
	public void onHQConnected() {
		PbLog.d(TAG, "onHQConnected");
	}

	@Override
	public void onJYConnected() {
		PbLog.d(TAG, "onJYConnected");
	}

	/**
	 * Empty HQ callbacks, so subclasses override only those they need.
	 */
	@Override
	public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList,
			int functionNo, int requestNo, int count, JSONObject jData) {

	}

	@Override
	public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList,
			int requestNo) {

	}

	@Override
	public void onHQDataPush(int moduleId, int reservId,
			int networkFlow, int size, JSONObject jData) {

	}

	@Override
	public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList,
			int requestNo) {

	}

	@Override
	public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList,
			int requestNo) {

	}

	@Override
	public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList,
			int requestNo) {

	}

	@Override
	public void onHQDataAllReturn(int moduleId, int reservId, int owner,
			int recver, int requestNo, int functionNo, long errorCode,
			int isLastPack, int size, JSONObject jData) {

	}

	/**
	 * 初始化界面控件
	 */
	public abstract View initView();

	/**
	 * 页面的数据初始化
	 */
	public void initData() {

	}

	/**
	 * Null by default, which startBaiduSdk then passes as the page name.
	 */
	public String getStatisticsTitle() {
		return null;
	}
	
	
	public void setDownClickDrawable(TextView text) {
		Drawable down = getActivity().getResources().getDrawable(R.drawable.pb_list_down_clickable_icon);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
        text.setCompoundDrawables(null, null, down, null);
	}
	
	/**
	 * Returns the host activity when it implements PbOnHScrollListener, otherwise null, including
	 * when the fragment is detached.
	 */
	public PbOnHScrollListener getActivityHScrollListener() {
		FragmentActivity activity = getActivity();
		PbOnHScrollListener listener = null;
		if (activity != null && activity instanceof PbOnHScrollListener) {
			listener = (PbOnHScrollListener) activity;
		}
		return listener;
	}
}
