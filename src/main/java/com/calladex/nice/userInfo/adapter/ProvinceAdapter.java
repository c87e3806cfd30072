/*
 * Feeds a list view with area names: setList swaps in a new province or city list and clears the
 * shading, setSelected shades one row, and getPosition turns an area id back into a row index so
 * the shading can be restored.
 */
package com.calladex.nice.userInfo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.userInfo.model.ChinaProvince;

import java.util.List;

/**
 * Area names, one row each, for both the province and the city list. The selected row is shaded.
 */
public class ProvinceAdapter extends BaseAdapter {

    private List<ChinaProvince> list;
    private LayoutInflater inflater;
    /**
     * Row to shade; -1 shades none.
     */
    private int selected = -1;

    public ProvinceAdapter(Context context, List<ChinaProvince> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<ChinaProvince> list) {
        this.list = list;
        // Old row indexes mean nothing in the new list, so the shading is cleared.
        selected = -1;
        notifyDataSetChanged();
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    /**
     * The row of the area with this id, or -1.
     */
    public int getPosition(String areaId) {
        for (int i = 0; i < getCount(); i++) {
            // Scans in list order, so with duplicate ids the first row wins.
            if (list.get(i).getArea_id().equals(areaId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return list == null ? 0 : list.size();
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
            convertView = inflater.inflate(R.layout.item_area_name, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_area_name);
        tvName.setText(list.get(position).getTitle());
        // Recycled rows keep their old background, so every row is set explicitly: transparent
        // unless it is the selected one.
        convertView.setBackgroundColor(position == selected ? Color.parseColor("#eeeeee") : Color.TRANSPARENT);
        return convertView;
    }
}
