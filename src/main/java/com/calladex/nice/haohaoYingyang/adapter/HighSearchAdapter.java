/*
 * Shows each YingYangMyOftenBean as a one-line row using the platform simple_list_item_1 layout;
 * only the name of each item is displayed.
 */
package com.calladex.nice.haohaoYingyang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.nice.haohaoYingyang.model.YingYangMyOftenBean;

import java.util.List;

/**
 * The suggested search terms (high_search): one name per row. The caller refills the same list
 * and calls notifyDataSetChanged.
 */
public class HighSearchAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Kept by reference and never replaced, so the caller has to change this same list. It must
     * not be null, because getCount calls size on it without a check.
     */
    private List<YingYangMyOftenBean> list;

    public HighSearchAdapter(Context context, List<YingYangMyOftenBean> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no recycled view; the text is set on every
            // call, so a reused row never shows an old name.
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).getName());
        return convertView;
    }
}
