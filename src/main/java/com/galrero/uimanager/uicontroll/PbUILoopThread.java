/*
 * Maps page keys to activity classes and opens pages on request. startActivity resolves a
 * command's destination key through pageClassMap, then starts that class from the source activity
 * on its UI thread, optionally finishing the source afterwards. getTop does the reverse lookup
 * from an activity to its key.
 */
package com.galrero.uimanager.uicontroll;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class PbUILoopThread {
	public PbUILoopQueue queue;
	public HashMap<Integer, Class<?>> pageClassMap;
	public boolean running = false;
	
	public Thread thread;
	
	public PbUILoopThread(PbUILoopQueue q){
		queue = q;
		
		pageClassMap = new HashMap<Integer, Class<?>>();
		
	}
	
	public void addMap(int key, Class<?> cls){
		pageClassMap.put(Integer.valueOf(key), cls);
	}
	
	/**
	 * Requires an exact class match, so subclasses don't match. Returns 0 when nothing matches. If
	 * one class is registered under several keys, HashMap iteration order decides which key is
	 * returned.
	 */
	public int getTop(Activity activity){
		Set<Map.Entry<Integer, Class<?>>> entry = pageClassMap.entrySet();
		Iterator<Map.Entry<Integer, Class<?>>> it = entry.iterator();
		while(it.hasNext()){
			Object obj = it.next();
			Map.Entry<Integer, Class<?>> entry2 = (Entry<Integer, Class<?>>) obj;
			int key = entry2.getKey().intValue();
			Class<?> value = entry2.getValue();
		    if(activity.getClass().equals(value)){
		    	return key;
		    }
		}
		
		return 0;
		
	}
	
	
	
	public void removeMap(int key){
		
		pageClassMap.remove(Integer.valueOf(key));
	}
	
	public void start(){
		
	}
	
	public void startActivity(final PbUICommand cmd){
		if (cmd == null) 
			return;
		
		final Activity srcActivity = cmd.getSrcActivity();
		Integer desActivityKey =cmd.getDesActivityKey();
		final Class desClass = pageClassMap.get(desActivityKey);
		// Without both a mapped class and a source activity, the command does nothing.
		if (desClass!=null && srcActivity!=null) {
			srcActivity.runOnUiThread(new Runnable() {
			public void run() {
				Intent openNewPageInt = cmd.getIntent();
				// A null intent skips navigation, but the source activity can still be finished
				// below.
				if (openNewPageInt!=null) {
					openNewPageInt.setClass(srcActivity, desClass);
					srcActivity.startActivity(openNewPageInt);
				}
				
				// The source activity finishes 200 ms later, without holding the UI thread
				// meanwhile.
				if (cmd.mIsNeedFinishSrcActivity) {
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						public void run() {
							srcActivity.finish();
						}
					}, 200);
				}
			}
			});
		}
		
	}
	
	public void stop(){
		// Clearing the map means every page key must be registered again before navigation works
		// after a restart.
		running = false;
		pageClassMap.clear();
	}
}
