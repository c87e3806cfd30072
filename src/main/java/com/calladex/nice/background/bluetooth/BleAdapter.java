package com.calladex.nice.background.bluetooth;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.nice.R;

import java.util.List;

/**
 * List adapter that shows one row per BlueModel with its device name and connection state. A state
 * of 1 shows the loading view over the state label. A state of 2 shows the connected text, and any
 * other value shows the not-connected text. listDevice starts null, so BindData must run before
 * the list asks for a count.
 */
public class BleAdapter extends BaseAdapter{

	private List<BlueModel> listDevice;
	private LayoutInflater inflater;
	
	static class MyViewHolder{
		TextView name;
		TextView info;
		LoadingView loading;
	}
	
	public BleAdapter(LayoutInflater inflater){
		this.inflater=inflater;
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy; the adapter is not notified here, so the
	 * caller must refresh it.
	 */
	public void BindData(List<BlueModel> listDevice){
		this.listDevice=listDevice;
	}
	
	public void AppendData(BlueModel device){
		// Appends to the same list the caller passed to BindData, so the caller's list grows too.
		listDevice.add(device);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return listDevice.size();
	}

	@Override
	public Object getItem(int position) {
		return listDevice.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=convertView;
		MyViewHolder holder;
		// A fresh row is inflated only when no recycled view is offered; recycled rows reuse the
		// holder stored in the tag.
		if(view==null){
			holder=new MyViewHolder();
			view=inflater.inflate(R.layout.bluitem, null);
			holder.name=(TextView)view.findViewById(R.id.bl_name);
			holder.info=(TextView)view.findViewById(R.id.bl_state);
			holder.loading = (LoadingView) view.findViewById(R.id.loading);
			holder.loading.changeTitle("连接中...");
			view.setTag(holder);
			
		}else{
			holder=(MyViewHolder)view.getTag();
		}
		BlueModel devicemodel=listDevice.get(position);
		holder.name.setText(devicemodel.getDevice().getName());
		// With state 1 the label text is left as it was, because the loading view covers it.
		if (devicemodel.getConnetct_state()!=1) {
			holder.info.setText(devicemodel.getConnetct_state()==2?"已连接":"未连接");
		}
		if (devicemodel.getConnetct_state()==1) {
			holder.loading.show(holder.info);
		}else {
			holder.loading.hide(holder.info);
		}
		return view;
	}

}
