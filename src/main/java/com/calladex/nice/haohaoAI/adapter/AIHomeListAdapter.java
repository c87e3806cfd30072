/*
 * Adapts a JSONArray of tip strings to a ListView, one TextView row per element, and reuses rows
 * by keeping the TextView in the row's tag. The array is held by reference, and a null array shows
 * as an empty list.
 */
package com.calladex.nice.haohaoAI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.nice.R;

import org.json.JSONArray;

/**
 * The assistant's start page: one row per tip ("tips" of the home page reply).
 */
public class AIHomeListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private JSONArray      tips;

    public AIHomeListAdapter(Context context, JSONArray tips) {
        this.tips = tips;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tips == null ? 0 : tips.length();
    }

    @Override
    public Object getItem(int position) {
        return tips.opt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tipTv;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ai_home_list_item, parent, false);
            tipTv = (TextView) convertView.findViewById(R.id.ai_home_item_tv);
            // The TextView itself serves as the tag, so recycled rows skip findViewById.
            convertView.setTag(tipTv);
        } else {
            tipTv = (TextView) convertView.getTag();
        }
        // For a missing index optString returns an empty string instead of throwing, and it turns
        // a non-string element into its string form.
        tipTv.setText(tips.optString(position));
        return convertView;
    }
}
