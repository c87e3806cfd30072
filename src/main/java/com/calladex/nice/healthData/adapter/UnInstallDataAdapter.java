/*
 * Shows entries not yet added, one row each with a title and an add button. A tap stores the
 * entity in addInstallList, removes it from the list, calls refreshData on the host
 * NiceDragSortListActivity and then clears addInstallList. The entity therefore sits in
 * addInstallList only while refreshData runs. The context passed in must be that activity, because
 * the click handler casts it.
 */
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

public class UnInstallDataAdapter extends BaseAdapter {
    Context context;
    List<InstalledEntity> list = new ArrayList<>();
    /**
     * Holds the entity for the host during a tap; addInstallEntity keeps it to one entry at most.
     */
    List<InstalledEntity> addInstallList = new ArrayList<>();
    public UnInstallDataAdapter(Context context){
        this.context = context;
    }

    public List<InstalledEntity> getAddInstallList() {
        return addInstallList;
    }

    /**
     * Keeps the caller's list object itself, so later taps and insertEntity calls change that same
     * list.
     */
    public void setList(List<InstalledEntity> list) {
        this.list = list;
        this.notifyDataSetChanged();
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
        return 0;
    }

    private  void addInstallEntity(InstalledEntity entity){
        if(addInstallList == null || addInstallList.size() == 0){
            addInstallList.add(entity);
        }

    }
    /**
     * Appends only when contains finds no equal element, and redraws in either case.
     */
    public void insertEntity(InstalledEntity entity){
        if(!list.contains(entity)){
            list.add(entity);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        final InstalledEntity item = list.get(i);
        if(view == null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_item_nice_drag_sort_uninstall,null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            viewHolder.click_add = (ImageView) view.findViewById(R.id.click_add);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tvTitle.setText(item.getName());
        // The listener is set again on every bind because rows are recycled, so a reused row acts
        // on the item it now shows.
        viewHolder.click_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addInstallEntity(item);
                // Refresh and clearing run only when the item was actually in the list.
                if(list.remove(item)){
                    ((NiceDragSortListActivity)context).refreshData();
                    addInstallList.clear();
                }
            }
        });

        return view;
    }
    class ViewHolder{
        TextView tvTitle;
        ImageView ivDragHandle,click_add;
    }
}
