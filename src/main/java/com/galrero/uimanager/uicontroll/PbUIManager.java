/*
 * Entry point for the UI layer: a lazily created singleton that owns one PbUIController and a
 * PbMsgController built with this manager. Data callbacks are wrapped in PbDataCommand objects,
 * whose constructor argument marks the event kind, and queued on the controller. The remaining
 * methods pass straight through to the controller.
 */
package com.galrero.uimanager.uicontroll;

import com.galrero.pbkit.module.PbModuleController;

import net.minidev.json.JSONObject;

public class PbUIManager {
	
	public PbUIController uiController;
	public PbMsgController msgController;
	public static PbUIManager instance;
	
	/**
	 * Created on the first call. The constructor is public, so separate instances that bypass this
	 * field can also exist.
	 */
	public static PbUIManager getInstance() {
		if (instance == null) {
			instance = new PbUIManager();
		}
		return instance;
	}
	
	public PbUIManager() {
		uiController = new PbUIController();
		msgController = new PbMsgController(this);
	}
	
	
	public void execUICommand(PbUICommand cmd) {
		uiController.execUICommand(cmd);
	}
	
	public PbUIListener getDefaultListner(){
		return uiController.getDefaultListener();
	}
	
	public PbUIListener getStartUpListner(){
		return uiController.getStartUpListener();
	}
	
	public int getTopPageId(){
		return uiController.getTopPageId();
	}
	
	public PbUIListener getUIListener(int key){
		return uiController.getUIListener(key);
	}
	
	public void notifyDataAllReturn(int mModuleID, int mReservid, int mhOwner, int mhRecv, 
			int mReqNo, int mFunctionNo, long mErrorcode, int mIsLastPack, int mJsonDataSize, JSONObject mJsonData) {//收到可以返回数据
		// Kind 0, complete return. Only the fields relevant to this kind are set; the others keep
		// their PbDataCommand defaults.
		PbDataCommand cmd = new PbDataCommand(0);
		cmd.mModuleID = mModuleID;
		cmd.mReservid = mReservid;
		cmd.mhOwner = mhOwner;
		cmd.mhRecv = mhRecv;
		cmd.mReqNo = mReqNo;
		cmd.mFunctionNo = mFunctionNo;
		cmd.mErrorcode = mErrorcode;
		cmd.mIsLastPack = mIsLastPack;
		cmd.mJsonDataSize = mJsonDataSize;
		cmd.mJsonData = mJsonData;
		uiController.addDataCommand(cmd);

	}
	
	public void notifyDataPush(int mModuleID, int mReservid, int mFunctionNo, int mJsonDataSize, JSONObject mJsonData) {//Push消息
		// Kind 2, push. It carries no owner, receiver or request number, and goes to the push
		// queue whatever its module id.
		PbDataCommand cmd = new PbDataCommand(2);
		cmd.mModuleID = mModuleID;
		cmd.mReservid = mReservid;
		cmd.mFunctionNo = mFunctionNo;
		cmd.mJsonDataSize = mJsonDataSize;
		cmd.mJsonData = mJsonData;
		uiController.addDataPushCommand(cmd);
	}
	
	public void notifyDataRepReturn(int mModuleID, int mReservid, int mhOwner, int mhRecv,
			int mReqNo, int mFunctionNo, int mAllFrame, int mCurFrame, int mJsonDataSize, JSONObject mJsonData) {//分包数据
		// Kind 1 carries the total and current frame numbers of a multi-frame reply.
		PbDataCommand cmd = new PbDataCommand(1);
		cmd.mModuleID = mModuleID;
		cmd.mReservid = mReservid;
		cmd.mhOwner = mhOwner;
		cmd.mhRecv = mhRecv;
		cmd.mReqNo = mReqNo;
		cmd.mFunctionNo = mFunctionNo;
		cmd.mAllFrame = mAllFrame;
		cmd.mCurFrame = mCurFrame;
		cmd.mJsonDataSize = mJsonDataSize;
		cmd.mJsonData = mJsonData;
		uiController.addDataCommand(cmd);
	}
	
	public void notifyDataTimeOut(int mModuleID, int mReservid, int mhOwner, int mhRecv, 
			int mReqNo, int mFunctionNo) {//请求超时
		// Kind 3, timeout, carries no JSON payload or size.
		PbDataCommand cmd = new PbDataCommand(3);
		cmd.mModuleID = mModuleID;
		cmd.mReservid = mReservid;
		cmd.mhOwner = mhOwner;
		cmd.mhRecv = mhRecv;
		cmd.mReqNo = mReqNo;
		cmd.mFunctionNo = mFunctionNo;
		uiController.addDataCommand(cmd);
	}
	
	public void notifyModulCurStatus(int mModuleID, int mReservid, int mStatus, int mJsonDataSize, JSONObject mJsonData){//模块状态数据
		// Kind 4 carries a module status value plus its JSON data.
		PbDataCommand cmd = new PbDataCommand(4);
		cmd.mModuleID = mModuleID;
		cmd.mReservid = mReservid;
		cmd.mStatus = mStatus;
		cmd.mJsonDataSize = mJsonDataSize;
		cmd.mJsonData = mJsonData;
		uiController.addDataCommand(cmd);
		
	}
	
	public void regUIListener(int key, Class<?> cls, PbUIListener listener){
		uiController.regUIListener(key, cls, listener);
	}
	
	public void registerTop(int key){
		uiController.registerTop(key);
	}
	
	public void removeStartUpListner(){
		uiController.removeStartUpListner();
	}
	
	public void startLoop(){
		// msgController is registered as the module data callback first, then both the UI and data
		// loops are started.
		PbModuleController.getInstance().registerDataCallBack(msgController);
		uiController.startLoop(false);
	}
	
	public void startUILoop(){
		// Starts only the UI loop and registers no data callback, so no data commands arrive from
		// the module controller.
		uiController.startLoop(true);		
	}
	
	public void stopLoop(){
		uiController.stopLoop();
	}
	
	public void unregUIListener(int key){
		uiController.unregUIListener(key);
	}
}
