/*
 * Bridges a native quote module to a Java API manager: the native methods have no Java body, while
 * the Java methods delegate module lookup and registration to the apiManager stored by
 * setAPIManagerListener. That setter must therefore run before QueryModule, RegModule or
 * UnRegModule. Registration hands over the hqModule's service object, creating a PbHQModule first
 * when none was set.
 */
package com.galrero.hqunit.jni;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbHQModule;

public class NativeHQModule {
	public PbAPIManagerInterface apiManager;
	public PbHQModule hqModule;
	/**
	 * Raw native addresses are kept as longs; zero means none has been assigned yet.
	 */
	public long mNativeHQModulePtr = 0;
	public long mNativeHQServicePtr = 0;
	
	native public int Init(String s, int mainThreadID, PbAPIManagerInterface apiManagerInterface, PbModuleCallbackInterface moduleManagerCall, String command);
	native public int ModifyParam(String param);
	native public int Stop();
	native public int ReStart();
	native public int Start();


	public void setAPIManagerListener(PbHQModule module, PbAPIManagerInterface apiManagerInterface) {
		apiManager =  apiManagerInterface;
		hqModule = module;
	}
	public Object QueryModule(String name, int platform) {
		PbModuleObject moduleObj = new PbModuleObject();
		// The manager gets an empty holder, and the result is read back from its mModuleObj field,
		// so null is returned if the call leaves it unset.
		apiManager.QueryModule(name, platform, moduleObj);
		return moduleObj.mModuleObj;
	}
	public int RegModule(String name, int platform, Object handle) {

		PbLog.d("RegModule:%s", name);
		PbLog.d("RegModule=" + handle);
		if(hqModule == null)
			hqModule = new PbHQModule();

		if(hqModule.getHQService() != null)
		{
			// Copies this object's service pointer into the service before registering, so the
			// registered object carries the same native address.
			hqModule.getHQService().setNativeServicePtr(mNativeHQServicePtr);
		}

		// The handle argument is only logged; the service of hqModule is registered in its place.
		return apiManager.RegModule(name, platform, hqModule.getHQService());
	}
	public int UnRegModule(String name, int platform, Object handle) {

		if(hqModule == null)
			hqModule = new PbHQModule();
		return apiManager.UnRegModule(name, platform, hqModule.getHQService());

	}
}
