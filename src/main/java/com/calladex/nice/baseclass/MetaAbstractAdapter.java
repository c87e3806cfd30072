/*
 * ListView adapter base over an untyped listdata list. getRreshData replaces the contents and
 * updateDatas appends, both notifying the view, using MetaAdapterObject results from the
 * subclasses' initDatas, refreshData and loadMoreDatas. A shared AtomicBoolean is set by onDestroy
 * so image tasks holding it can stop.
 */
package com.calladex.nice.baseclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 旧页面列表的适配器基类，数据保存在 listdata 中。
 */
public abstract class MetaAbstractAdapter extends BaseAdapter {

	protected LayoutInflater inflater;
	protected Context abstractActivity;
	protected List<Object> listdata = new ArrayList<Object>();
	/** 页面销毁后，未完成的图片任务据此取消 */
	private final AtomicBoolean cancelAllTask = new AtomicBoolean(false);

	public MetaAbstractAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
		// The inflater's context is the screen's context, kept for subclasses.
		this.abstractActivity = inflater.getContext();
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as id, so ids change when rows are inserted or removed.
		return position;
	}

	public abstract MetaAdapterObject initDatas();

	public abstract MetaAdapterObject refreshData();

	public abstract MetaAdapterObject loadMoreDatas();

	/**
	 * 刷新：用新数据替换列表。
	 */
	@SuppressWarnings("unchecked")
	public void getRreshData(MetaAdapterObject datas) {
		listdata.clear();
		// A null result or list clears the rows rather than keeping the old ones, so a refresh
		// returning null leaves an empty list.
		if (datas != null && datas.getListdate() != null) {
			listdata.addAll(datas.getListdate());
		}
		notifyDataSetChanged();
	}

	/**
	 * 加载：把新数据追加到列表后面。
	 */
	@SuppressWarnings("unchecked")
	public void updateDatas(MetaAdapterObject datas) {
		// Null appends nothing but still notifies the view.
		if (datas != null && datas.getListdate() != null) {
			listdata.addAll(datas.getListdate());
		}
		notifyDataSetChanged();
	}

	public AtomicBoolean getCancelAllTask() {
		return cancelAllTask;
	}

	public void onDestroy() {
		// Nothing here clears the flag again, so tasks stay cancelled for the rest of this
		// adapter's life.
		cancelAllTask.set(true);
	}
}
