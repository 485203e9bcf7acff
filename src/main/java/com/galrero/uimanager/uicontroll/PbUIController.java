/*
 * Delivers data events to page listeners on the Android main thread. Callers put data commands
 * into one of three queues, which are drained by a data loop thread that is also given the
 * main-looper handler. Messages reaching that handler have their Bundle unpacked and passed to a
 * matching notify method. Each notify method picks one page listener, falling back from the
 * receiver key to the top page and then to the default listener, and also informs a startup
 * listener. Page keys are shared with the UI loop thread, which maps the same key to an activity
 * class for navigation.
 */
package com.galrero.uimanager.uicontroll;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

import net.minidev.json.JSONObject;

public class PbUIController {

	public PbUILoopQueue uiLoopQueue;
	public PbUILoopThread uiLoopThread;
	
	public PbDataLoopQueue dataLoopQueue;
	public PbDataLoopQueue dataPushQueue;
	public PbDataLoopQueue specialDataQueue;
	public PbDataLoopThread dataLoopThread;
	
	/**
	 * Starts at 0 until registerTop sets it, and is used as the key into uiListeners for every
	 * top-page lookup.
	 */
	public int topPageId;
	/**
	 * An anonymous PbUIListener with no overrides, used as the last fallback when no page listener
	 * with a handler can be found.
	 */
	public PbUIListener defaultListener;
	public PbUIListener startUpListener;
	/**
	 * Keyed by the same page key that regUIListener also stores in the UI loop thread's page-class
	 * map.
	 */
	public HashMap<Integer, PbUIListener> uiListeners;
	
	
	/**
	 * Bound to the main looper, so every notify call made from here runs on the UI thread,
	 * whichever thread sent the message.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		
		@Override
		public void handleMessage(Message msg) {
			// Each case reads a fixed set of Bundle keys. With a null Bundle the ints stay at -1,
			// size at 0 and JSON at null, and the notify call still runs. Keys missing from a
			// non-null Bundle read as 0, not -1. Codes other than these only reach super.
			switch(msg.what) {
			case 1000:{
				Bundle bundle = msg.getData();
				int mModuleID = -1;
				int mReservid = -1;
				int mhOwner = -1;
				int mhRecv = -1;
				int mReqNo = -1;
				int mFunctionNo = -1;
				long mErrorcode = 0;
				int mIsLastPack = -1;
				int mJsonDataSize = 0;
				JSONObject mJsonData = null;
				if (bundle != null) {
					mModuleID = bundle.getInt("moduleId");
					mReservid = bundle.getInt("reservId");
					mhOwner = bundle.getInt("owner");
					mhRecv = bundle.getInt("recver");
					mReqNo = bundle.getInt("requestNO");
					mFunctionNo = bundle.getInt("functionNO");
					mErrorcode = bundle.getLong("errorCode");
					mIsLastPack = bundle.getInt("isLastPack");
					mJsonDataSize = bundle.getInt("size");
					// A missing "jData" key yields null. A value of another type makes this cast
					// throw ClassCastException on the main thread.
					mJsonData = (JSONObject) bundle.get("jData");
				}
				notifyDataAllReturn(mModuleID, mReservid, mhOwner, mhRecv,
						mReqNo, mFunctionNo, mErrorcode, mIsLastPack, mJsonDataSize, mJsonData);
				}break;
				
			case 1001:{
				Bundle bundle = msg.getData();
				int mModuleID = -1;
				int mReservid = -1;
				int mhOwner = -1;
				int mhRecv = -1;
				int mReqNo = -1;
				int mFunctionNo = -1;
				int mAllFrame = -1;
				int mCurFrame = -1;
				int mJsonDataSize = 0;
				JSONObject mJsonData = null;
				if (bundle != null) {
					mModuleID = bundle.getInt("moduleId");
					mReservid = bundle.getInt("reservId");
					mhOwner = bundle.getInt("owner");
					mhRecv = bundle.getInt("recver");
					mReqNo = bundle.getInt("requestNO");
					mFunctionNo = bundle.getInt("functionNO");
					mAllFrame = bundle.getInt("allFrame");
					mCurFrame = bundle.getInt("currentFrame");
					mJsonDataSize = bundle.getInt("size");
					mJsonData = (JSONObject) bundle.get("jData");
				}
				notifyDataRepReturn(mModuleID, mReservid, mhOwner, mhRecv,
						mReqNo, mFunctionNo, mAllFrame, mCurFrame, mJsonDataSize, mJsonData);
				}break;
				
			case 1002:{
				Bundle bundle = msg.getData();
				int mModuleID = -1;
				int mReservid = -1;
				int mFunctionNo = -1;
				int mJsonDataSize = 0;
				JSONObject mJsonData = null;
				if (bundle != null) {
					mModuleID = bundle.getInt("moduleId");
					mReservid = bundle.getInt("reservId");
					mFunctionNo = bundle.getInt("functionNO");
					mJsonDataSize = bundle.getInt("size");
					mJsonData = (JSONObject) bundle.get("jData");
				}
				notifyDataPush(mModuleID, mReservid, mFunctionNo, mJsonDataSize, mJsonData);
				}break;
				
			case 1003:{
				Bundle bundle = msg.getData();
				int mModuleID = -1;
				int mReservid = -1;
				int mhOwner = -1;
				int mhRecv = -1;
				int mReqNo = -1;
				int mFunctionNo = -1;
				if (bundle != null) {
					mModuleID = bundle.getInt("moduleId");
					mReservid = bundle.getInt("reservId");
					mhOwner = bundle.getInt("owner");
					mhRecv = bundle.getInt("recver");
					mReqNo = bundle.getInt("requestNO");
					mFunctionNo = bundle.getInt("functionNO");
				}
				notifyDataTimeOut(mModuleID, mReservid, mhOwner, mhRecv, mReqNo, mFunctionNo);
				}break;
				
			case 1004:{
				Bundle bundle = msg.getData();
				int mModuleID = -1;
				int mReservid = -1;
				int mStatus = -1;
				int mJsonDataSize = 0;
				JSONObject mJsonData = null;
				if (bundle != null) {
					mModuleID = bundle.getInt("moduleId");
					mReservid = bundle.getInt("reservId");
					mStatus = bundle.getInt("status");
					mJsonDataSize = bundle.getInt("size");
					mJsonData = (JSONObject) bundle.get("jData");
				}
				notifyModulCurStatus(mModuleID, mReservid, mStatus, mJsonDataSize,
						mJsonData);
				}break;
			// Unlike the other cases, msg.what itself (2000) is forwarded as the type argument.
			case 2000:{
				Bundle bundle = msg.getData();
				int mModuleID = -1;
				int mReservid = -1;
				int mStatus = -1;
				int mJsonDataSize = 0;
				JSONObject mJsonData = null;
				if (bundle != null) {
					mModuleID = bundle.getInt("moduleId");
					mReservid = bundle.getInt("reservId");
					mStatus = bundle.getInt("status");
					mJsonDataSize = bundle.getInt("size");
					mJsonData = (JSONObject) bundle.get("jData");
				}
				notifyLocalMsg(msg.what, mModuleID, mReservid, mStatus, mJsonDataSize,
						mJsonData);
				}break;
			}
			super.handleMessage(msg);
		}
	};
	
	public PbUIController(){
		uiListeners = new HashMap<Integer, PbUIListener>();
		uiLoopQueue = new PbUILoopQueue();
		uiLoopThread = new PbUILoopThread(uiLoopQueue);
		dataLoopQueue = new PbDataLoopQueue();
		dataPushQueue = new PbDataLoopQueue();
		specialDataQueue = new PbDataLoopQueue();
		// The same main-looper handler instance is handed to the data thread together with all
		// three queues.
		dataLoopThread = new PbDataLoopThread(dataLoopQueue, dataPushQueue, specialDataQueue, mHandler);
		defaultListener = new PbUIListener(){};
	}
	
	/**
	 * Commands from module 90002 are kept apart in specialDataQueue; every other module shares
	 * dataLoopQueue.
	 */
	public void addDataCommand(PbDataCommand cmd) {
		if (cmd.mModuleID == 90002) {
			specialDataQueue.enqueue(cmd);
		} else {
			dataLoopQueue.enqueue(cmd);
		}
	}
	
	/**
	 * Push commands skip the module check and always go to dataPushQueue.
	 */
	public void addDataPushCommand(PbDataCommand cmd) {
		dataPushQueue.enqueue(cmd);
	}
	
	public void execUICommand(PbUICommand cmd) {
		// A command is silently dropped if uiLoopThread is null.
		if (uiLoopThread!=null) uiLoopThread.startActivity(cmd);
	}
	
	public PbUIListener getDefaultListener() {
		return defaultListener;
	}
	
	public PbUIListener getStartUpListener(){
		// Created lazily, so after removeStartUpListner the next notification gets a fresh empty
		// listener rather than none.
		if(startUpListener==null){
			startUpListener = new PbUIListener(){};
 		}
		return startUpListener;
	}
	
	public int getTopPageId(){
		return topPageId;
	}
	
	public PbUIListener getTopUIListener(){
		// Returns null when no listener is registered under the current top key.
		return uiListeners.get(topPageId);
		
	}
	
	public PbUIListener getUIListener(int key){
		return uiListeners.get(key);
		
	}
	
	public void notifyDataAllReturn(int mModuleID, int mReservid, int mhOwner, int mhRecv, 
			int mReqNo, int mFunctionNo, long mErrorcode, int mIsLastPack, int mJsonDataSize, JSONObject mJsonData) {
		// Routing starts from the receiver key. For example, with mhRecv 5 registered, the event
		// goes to listener 5 unless the function number is the special code, in which case the top
		// page takes it.
		PbUIListener listener = getUIListener(mhRecv);
		if (listener == null || isSpecialCode(mFunctionNo)) {
			listener = getTopUIListener();
		}
		//若顶层页面没有注册，则使用默认的接收器
		if(listener == null || listener.getHandler() == null){
			listener = getDefaultListener();
		}
		if(listener != null){
			listener.notifyDataAllReturn(mModuleID, mReservid, mhOwner, mhRecv, 
					mReqNo, mFunctionNo, mErrorcode, mIsLastPack, mJsonDataSize, mJsonData);
		}
		// The startup listener receives every event in addition to the chosen page listener.
		PbUIListener startUpListener = getStartUpListener();
		if(startUpListener != null){
			startUpListener.notifyDataAllReturn(mModuleID, mReservid, mhOwner, mhRecv, 
					mReqNo, mFunctionNo, mErrorcode, mIsLastPack, mJsonDataSize, mJsonData);
		}
	}
	
	public void notifyDataPush(int mModuleID, int mReservid, int mFunctionNo, int mJsonDataSize, JSONObject mJsonData) {
		// Push, status and local messages carry no receiver key, so routing starts at the top
		// page.
		PbUIListener listener = getTopUIListener();
		//若顶层页面没有注册，则使用默认的接收器
		if(listener == null || listener.getHandler() == null){
			listener = getDefaultListener();
		}
		if(listener != null){
			listener.notifyDataPush(mModuleID, mReservid, mFunctionNo, mJsonDataSize, mJsonData);
		}
		PbUIListener startUpListener = getStartUpListener();
		if(startUpListener != null){
			startUpListener.notifyDataPush(mModuleID, mReservid, mFunctionNo, mJsonDataSize, mJsonData);
		}
	}
	
	public void notifyDataRepReturn(int mModuleID, int mReservid, int mhOwner, int mhRecv,
			int mReqNo, int mFunctionNo, int mAllFrame, int mCurFrame, int mJsonDataSize, JSONObject mJsonData) {
		// Unlike notifyDataAllReturn, there is no special-code override here; a registered
		// receiver always wins.
		PbUIListener listener = getUIListener(mhRecv);
		if (listener == null) {
			listener = getTopUIListener();
		}
		//若顶层页面没有注册，则使用默认的接收器
		if(listener == null || listener.getHandler() == null){
			listener = getDefaultListener();
		}
		if(listener != null){
			listener.notifyDataRepReturn(mModuleID, mReservid, mhOwner, mhRecv,
					mReqNo, mFunctionNo, mAllFrame, mCurFrame, mJsonDataSize, mJsonData);
		}
		PbUIListener startUpListener = getStartUpListener();
		if(startUpListener != null){
			startUpListener.notifyDataRepReturn(mModuleID, mReservid, mhOwner, mhRecv,
					mReqNo, mFunctionNo, mAllFrame, mCurFrame, mJsonDataSize, mJsonData);
		}
	}
	
	public void notifyDataTimeOut(int mModuleID, int mReservid, int mhOwner, int mhRecv, 
			int mReqNo, int mFunctionNo) {
		PbUIListener listener = getUIListener(mhRecv);
		if (listener == null) {
			listener = getTopUIListener();
		}
		//若顶层页面没有注册，则使用默认的接收器
		if(listener == null || listener.getHandler() == null){
			listener = getDefaultListener();
		}
		if(listener != null){
			listener.notifyDataTimeOut(mModuleID, mReservid, mhOwner, mhRecv, 
					mReqNo, mFunctionNo);
		}
		PbUIListener startUpListener = getStartUpListener();
		if(startUpListener != null){
			startUpListener.notifyDataTimeOut(mModuleID, mReservid, mhOwner, mhRecv, 
					mReqNo, mFunctionNo);
		}
	}
	
	public void notifyLocalMsg(int type, int mModuleID, int mReservid, int mStatus, int mJsonDataSize, JSONObject mJsonData){
		PbUIListener listener = getTopUIListener();
		//若顶层页面没有注册，则使用默认的接收器
		if(listener == null || listener.getHandler() == null){
			listener = getDefaultListener();
		}
		if(listener != null){
			listener.notifyLocalMsg(type, mModuleID, mReservid, mStatus, mJsonDataSize, mJsonData);
		}
		PbUIListener startUpListener = getStartUpListener();
		if(startUpListener != null){
			startUpListener.notifyLocalMsg(type, mModuleID, mReservid, mStatus, mJsonDataSize, mJsonData);
		}
		
	}
	
	public void notifyModulCurStatus(int mModuleID, int mReservid, int mStatus, int mJsonDataSize, JSONObject mJsonData){
		PbUIListener listener = getTopUIListener();
		//若顶层页面没有注册，则使用默认的接收器
		if(listener == null || listener.getHandler() == null){
			listener = getDefaultListener();
		}
		if(listener != null){
			listener.notifyModulCurStatus(mModuleID, mReservid, mStatus, mJsonDataSize, mJsonData);
		}
		PbUIListener startUpListener = getStartUpListener();
		if(startUpListener != null){
			startUpListener.notifyModulCurStatus(mModuleID, mReservid, mStatus, mJsonDataSize, mJsonData);
		}
		
	}
	
	/**
	 * One key links a listener and an activity class. Registering the same key again replaces both
	 * entries.
	 */
	public void regUIListener(int key, Class<?> cls, PbUIListener listener){
		uiListeners.put(key, listener);
		uiLoopThread.addMap(key, cls);
	}
	
	public void registerTop(int key){
		// Only the key is stored. Top lookups return null, and so fall back to the default
		// listener, until a listener is registered under it.
		topPageId = key;
	}
	
	public void removeStartUpListner(){
		startUpListener = null;
	}
	
	public void startLoop(boolean isUILoop){
		// Both branches start the UI loop; only false also starts the data loop.
		if(isUILoop){
			uiLoopThread.start();
		}else{
			uiLoopThread.start();
			dataLoopThread.start();
		}
	}
	
	public void stopLoop(){
		// The UI thread's page-class map is cleared, but uiListeners keeps its entries.
		uiLoopThread.stop();
		dataLoopThread.stop();
	}
	
	public void unregUIListener(int key){
		 // topPageId is left unchanged, so if this key was the top page, later top lookups fall
		 // back to the default listener.
		 uiListeners.remove(key);
		 uiLoopThread.removeMap(key);
	}
	
	/**
	 * 是否是需要特殊处理的协议号
	 * @param functionNo 协议号
	 */
	private boolean isSpecialCode(int functionNo) {
		// Matches exactly one function number.
		return (functionNo == 11927552);
	}
}
