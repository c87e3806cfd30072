/*
 * Lazy singleton holding the open activities in opening order. It is used to find the latest
 * instance of a class and to close all but one class, and it carries a shared flag that allows
 * landscape. Base activities push themselves in onCreate and pop in onDestroy.
 */
package com.calladex.nice.baseclass;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开着的页面。
 */
public class AppActivityManager {

	private static AppActivityManager instance;
	private final List<Activity> activityStack = new ArrayList<Activity>();
	private boolean canLandSpace;

	private AppActivityManager() {
	}

	public static AppActivityManager getScreenManager() {
		if (instance == null) {
			instance = new AppActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void popActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 最近打开的指定页面，没有则返回 null。
	 */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T getActivity(Class<T> cls) {
		// Searches from the end, so the most recently pushed instance of exactly that class is
		// returned; subclasses do not match.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (activityStack.get(i).getClass().equals(cls)) {
				return (T) activityStack.get(i);
			}
		}
		return null;
	}

	/**
	 * 关闭除指定页面以外的所有页面。
	 */
	public void popAllActivityExceptOne(Class<?> cls) {
		// Iterates over a copy because the loop removes from activityStack; every instance of cls
		// stays open.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.getClass().equals(cls)) {
				activity.finish();
				activityStack.remove(activity);
			}
		}
	}

	public boolean isCanLandSpace() {
		return canLandSpace;
	}

	public void setCanLandSpace(boolean canLandSpace) {
		this.canLandSpace = canLandSpace;
	}
}
