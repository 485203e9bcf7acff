/*
 * A process-wide list of activities, maintained by callers through addActivity, activityOnResume
 * and remove/removeActivity. The last entry is treated as the current page. The oldest instance of
 * the main activity class is found by name lookup, and AppExit finishes every page and may kill
 * the process. List access is synchronized on the singleton.
 */
package com.galrero.pbmobile;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 应用内已创建的 Activity，按创建顺序保存，最后一个为当前页。
 */
public class PbActivityStack {
	private static PbActivityStack instance;
	private final ArrayList<Activity> mActivities = new ArrayList<Activity>();

	public static synchronized PbActivityStack getInstance() {
		if (instance == null) {
			instance = new PbActivityStack();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		// Null and an activity already present are ignored, so each activity appears at most once.
		if (activity != null && !mActivities.contains(activity)) {
			mActivities.add(activity);
		}
	}

	public synchronized void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}

	public synchronized void remove(Activity activity) {
		mActivities.remove(activity);
	}

	/**
	 * 回到前台的页面移到栈顶。
	 */
	public synchronized void activityOnResume(Activity activity) {
		// Only an activity already in the list is moved; an unknown one is not added.
		if (activity != null && mActivities.remove(activity)) {
			mActivities.add(activity);
		}
	}

	public synchronized Activity currentActivity() {
		return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
	}

	/**
	 * 栈中最早创建的主界面(com.galrero.pbmobile.home.PbBaseMainActivity 的子类)，没有时返回 null。
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T extends Activity> T getMainActivity() {
		Class<?> mainClass;
		try {
			// The class is looked up by name at run time; if it is absent, null is returned.
			mainClass = Class.forName("com.galrero.pbmobile.home.PbBaseMainActivity");
		} catch (ClassNotFoundException e) {
			return null;
		}
		// Scans from the oldest entry, so the earliest created main activity wins.
		for (Activity activity : mActivities) {
			if (mainClass.isInstance(activity)) {
				return (T) activity;
			}
		}
		return null;
	}

	public void finishAllActivity() {
		ArrayList<Activity> all;
		synchronized (this) {
			// Copies and clears under the lock, then finishes outside it, so the lock is not held
			// while each finish call runs.
			all = new ArrayList<Activity>(mActivities);
			mActivities.clear();
		}
		for (Activity activity : all) {
			// Activities already finishing are skipped, so finish is not called on them again.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 退出应用：关闭全部页面，bKillProcess 为 true 时再结束进程。
	 */
	public void AppExit(boolean bKillProcess) {
		finishAllActivity();
		if (bKillProcess) {
			// Kills this process by its own pid right after the finish calls are issued.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
