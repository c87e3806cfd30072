package com.calladex.nice.healthData.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.healthData.model.NiceDragSortConfigMod.InstalledEntity;
import com.calladex.nice.healthData.nice.NiceDragSortListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed entities in the order the user drags them into. An entity whose can_del is
 * "1" has a remove button that hands it to the uninstalled list. The context must be a
 * NiceDragSortListActivity, because the remove button casts it to one.
 */
public class DragSortAdapter extends BaseAdapter {
    Context context;
    List<InstalledEntity> list = new ArrayList<>();
    List<InstalledEntity> removeList = new ArrayList<>();

    public DragSortAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<InstalledEntity> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /** 当前排序后的全部模块 */
    public List<InstalledEntity> getComplteList() {
        return list;
    }

    public List<InstalledEntity> getRemoveList() {
        return removeList;
    }

    public void insert(InstalledEntity entity, int position) {
        list.add(position, entity);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        final InstalledEntity item = list.get(i);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_item_nice_drag_sort_installed, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            viewHolder.click_remove = (ImageView) view.findViewById(R.id.click_remove);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tvTitle.setText(item.getName());
        ((View) viewHolder.click_remove.getParent()).setVisibility("1".equals(item.getCan_del()) ? View.VISIBLE : View.INVISIBLE);
        viewHolder.click_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As in UnInstallDataAdapter: the activity reads the item through getRemoveList
                // in refreshData, then the list is emptied for the next tap.
                if (list.remove(item)) {
                    removeList.add(item);
                    notifyDataSetChanged();
                    ((NiceDragSortListActivity) context).refreshData();
                    removeList.clear();
                }
            }
        });

        return view;
    }

    class ViewHolder {
        TextView tvTitle;
        ImageView click_remove;
    }
}
