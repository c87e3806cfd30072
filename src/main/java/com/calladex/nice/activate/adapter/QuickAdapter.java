/*
 * A generic BaseAdapter over a list with one row layout. For each row, getView gets a QuickHolder
 * through getInstance, which inflates a new view or reuses convertView. It then calls the
 * subclass's convert to fill that view.
 */
package com.calladex.nice.activate.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class QuickAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * The list is kept by reference, so the caller's later edits show once the adapter is
     * notified.
     */
    protected List<T> mList;
    private int mLayoutId;

    public QuickAdapter(Context context, List<T> list, @LayoutRes int layoutId) {
        mContext = context;
        mList = list;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // create an holder or get the holder
        QuickHolder holder =
                QuickHolder.getInstance(mContext, mLayoutId, position, convertView, parent);

        // bind the item data to the holder's views
        convert(holder, mList.get(position));

        return holder.getConvertView();
    }

    /**
     * A row may be recycled, so implementations must set every view state on each call.
     */
    public abstract void convert(QuickHolder holder, T data);
}
