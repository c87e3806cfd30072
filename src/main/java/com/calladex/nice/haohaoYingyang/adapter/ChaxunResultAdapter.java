/*
 * Shows lookup results as three-column rows of name, contents and mass. Rows whose excess flag is
 * "1" get a tinted background and a red-toned mass column; all others get a white row and a shaped
 * cell background. Both branches set every property the other changes, so a recycled row never
 * carries over the previous row's highlight.
 */
package com.calladex.nice.haohaoYingyang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.haohaoYingyang.model.ChaXunResultBean;

import java.util.List;

public class ChaxunResultAdapter extends BaseAdapter {
	private List<ChaXunResultBean> list;
	private Context context;
	private LayoutInflater inflater = null;
	public ChaxunResultAdapter(Context context, List<ChaXunResultBean> list) {
		super();
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	class ViewHolder{
		private TextView chaxun_item_text1,chaxun_item_text2,chaxun_item_text3;
		private LinearLayout chaxun_result_item;
		
		public ViewHolder(View view) {
			chaxun_item_text1=(TextView) view.findViewById(R.id.chaxun_item_text1);
			chaxun_item_text2=(TextView) view.findViewById(R.id.chaxun_item_text2);
			chaxun_item_text3=(TextView) view.findViewById(R.id.chaxun_item_text3);
			chaxun_result_item=(LinearLayout) view.findViewById(R.id.chaxun_result_item);
		}
		
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder=null;
		if (view==null) {
			// Inflating against the parent without attaching keeps the layout params from the
			// row's root.
			view=inflater.inflate(R.layout.chaxun_result_item, parent,false);
			holder=new ViewHolder(view);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		
		 // Appending an empty string makes the log message non-null even if the name is null.
		 Log.i("kjdaskjcfkadsja", list.get(position).getName()+"");
		holder.chaxun_item_text1.setText(list.get(position).getName());
		holder.chaxun_item_text2.setText(list.get(position).getContains());
		holder.chaxun_item_text3.setText(list.get(position).getMass());
		
		// getExcess must not be null because equals is called on it; any value other than "1"
		// takes the plain branch.
		if (list.get(position).getExcess().equals("1")) {
			holder.chaxun_result_item.setBackgroundColor(Color.parseColor("#f9ebec"));
			holder.chaxun_item_text3.setTextColor(Color.parseColor("#f5495c"));
			
			holder.chaxun_item_text1.setBackgroundColor(Color.parseColor("#f9ebec"));
			holder.chaxun_item_text2.setBackgroundColor(Color.parseColor("#f9ebec"));
			holder.chaxun_item_text3.setBackgroundColor(Color.parseColor("#f9ebec"));			
		}else {
			holder.chaxun_result_item.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.chaxun_item_text3.setTextColor(Color.parseColor("#7f7989"));
			
			holder.chaxun_item_text1.setBackgroundResource(R.drawable.chaxun_result_item_shape);
			holder.chaxun_item_text2.setBackgroundResource(R.drawable.chaxun_result_item_shape);
			holder.chaxun_item_text3.setBackgroundResource(R.drawable.chaxun_result_item_shape);		
		}
		
		
		return view;
	}

}
