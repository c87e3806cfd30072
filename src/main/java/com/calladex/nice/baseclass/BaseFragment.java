/*
 * Base for tab fragments. onAttach keeps the context and makes a loading dialog, and onCreate
 * tries EventBus registration. lazyLoad runs from both onCreateView and setUserVisibleHint, so
 * lazyFetchData runs once, as soon as the view exists and the tab is visible, whichever of the two
 * happens first.
 */
package com.calladex.nice.baseclass;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBusException;

/**
 * 首页各 Tab 的基类：视图由 initView 创建，第一次可见时调用一次 lazyFetchData（懒加载）。
 */
public abstract class BaseFragment extends Fragment {

	protected Context context;
	/** 加载框 */
	protected ProgressDialog loadingDialog;
	/** 视图已创建 */
	protected boolean mPrepared;
	/** 已经懒加载过 */
	protected boolean mFetchedData;
	private boolean eventsRegistered;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		loadingDialog = new ProgressDialog(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerEvents();
	}

	@Override
	public void onDestroy() {
		// Unregisters only when registration succeeded.
		if (eventsRegistered) {
			EventConfig.unregister(this);
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = initView(inflater);
		mPrepared = true;
		// Covers a tab that is already visible when its view is created, such as the first tab
		// shown.
		lazyLoad();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can run before onCreateView; mPrepared then holds the load back.
		lazyLoad();
	}

	private void lazyLoad() {
		if (mPrepared && getUserVisibleHint() && !mFetchedData) {
			lazyFetchData();
			// These flags are never reset in this class, so a recreated view of the same fragment
			// does not fetch again.
			mFetchedData = true;
		}
	}

	public abstract View initView(LayoutInflater inflater);

	/**
	 * 第一次可见时加载数据。
	 */
	protected void lazyFetchData() {
	}

	/**
	 * 有 onEvent 方法的页面注册 EventBus（没有则 EventBus 拒绝注册）。
	 */
	private void registerEvents() {
		try {
			EventConfig.register(this);
			eventsRegistered = true;
		} catch (EventBusException e) {
			eventsRegistered = false;
		}
	}
}
