/*
 * Adds theme-change and setting broadcasts to PbBaseFragment. A PbThemeChangeReceiver that reports
 * to this fragment as PbOnThemeChangedListener is registered with the local broadcast manager on
 * attach and unregistered on detach. Subclasses may collect extra setting receivers through
 * addReceiver.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public abstract class PbBaseThemeFragment extends PbBaseFragment implements PbOnThemeChangedListener{

	public PbThemeChangeReceiver mThemeChangeReceiver;

	public ArrayList<BroadcastReceiver> receivers;

	/**
	 * Registers through PbBroadcast and keeps the returned receiver so removeAllReceivers can
	 * unregister it; the list is created on first use.
	 */
	public void addReceiver(String type, PbBroadcast.SettingReceiver settingReceiver) {
		if (receivers == null) {
			receivers = new ArrayList<BroadcastReceiver>();
		}
		BroadcastReceiver receiver = PbBroadcast.getInstance().register(getContext(), type, settingReceiver);
		receivers.add(receiver);
	}

	/**
	 * Unregisters each stored receiver from the application-context local broadcast manager; does
	 * nothing when none were added.
	 */
	public void removeAllReceivers(){
		if (receivers == null) {
			return;
		}
		for (BroadcastReceiver receiver : receivers) {
			LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(receiver);
		}
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		mThemeChangeReceiver = new PbThemeChangeReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
		// Registered on the application context with the theme manager's filter; onDetach
		// unregisters it from the same manager.
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(mThemeChangeReceiver, PbThemeManager.getInstance().getThemeFilter());
	}

	
	@Override
	public void onDetach(){
		super.onDetach();
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mThemeChangeReceiver);
		// Cleared so the next onAttach creates a fresh receiver.
		mThemeChangeReceiver = null;
	}

	
}
