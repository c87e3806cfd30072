/*
 * Shows a list of strings as rows and remembers every distinct text view it binds, each tagged
 * with the position it currently displays. ChangeText uses those tags to rewrite the shown text in
 * place without rebinding. Such rewrites do not touch the backing list, so a later getView puts
 * the original string back.
 */
package com.calladex.nice.haohaoYingyang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.nice.R;

import java.util.ArrayList;
import java.util.List;

public class JinDuListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<String> jsonArray;
	private Context context;
	/**
	 * Holds each inflated row's food text view once; its size is bounded by the number of row
	 * views the list creates.
	 */
	private List<TextView>textList;
	
	public JinDuListAdapter(Context context, List<String> jsonArray) {
		super();
		this.context = context;
		this.jsonArray = jsonArray;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		textList=new ArrayList<>();
	}


	@Override
	public int getCount() {
		return jsonArray.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null for every position.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	class ViewHolder{
		private TextView jindu_list_item_food,jindu_list_item_yingyangsu;
		private final TextView yingyang_progress1;
		
		public ViewHolder(View view) {
			jindu_list_item_yingyangsu=(TextView) view.findViewById(R.id.jindu_list_item_yingyangsu);
			jindu_list_item_food=(TextView) view.findViewById(R.id.jindu_list_item_food);
			yingyang_progress1 = (TextView) view.findViewById(R.id.yingyang_progress1);
		}	
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder=null;
		if (view==null) {
			view=inflater.inflate(R.layout.can_eat_detail_list_item, parent,false);
			holder=new ViewHolder(view);
			view.setTag(holder);
		}else {
			holder=(ViewHolder) view.getTag();
		}		
		holder.jindu_list_item_food.setText(jsonArray.get(position));
		// The tag is refreshed on each bind, so a recycled view always records the position it now
		// shows, which ChangeText relies on.
		holder.jindu_list_item_food.setTag(position);
		// The contains check keeps a recycled view from being added again.
		if (!textList.contains(holder.jindu_list_item_food)) {
			textList.add(holder.jindu_list_item_food);
		}
		return view;
	}
	
	/**
	 * Sets each collected view to the string at the row position it currently shows. Views whose
	 * position has no string are left untouched.
	 */
	public void ChangeText(List<String> stringlist){
		
		for (int i = 0; i < textList.size(); i++) {
			TextView textView = textList.get(i);
			// The tag is always an Integer here because getView sets it before adding the view to
			// textList.
			int pos = (Integer) textView.getTag();
			if (pos < stringlist.size()) {
				textView.setText(stringlist.get(pos));
			}
		}
	}

}
