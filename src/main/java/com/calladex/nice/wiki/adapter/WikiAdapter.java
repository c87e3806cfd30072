/*
 * Feeds a ListView with WikiSortItem categories, showing each item's name in a reused wiki_item
 * row. A tap on a row opens WikiDetailList and passes along the item's lid and name. Rows are
 * recycled through a view holder kept in the view's tag. setList only swaps the reference, so
 * callers must call notifyDataSetChanged to redraw.
 */
package com.calladex.nice.wiki.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.wiki.model.WikiSortItem;
import com.calladex.nice.wiki.view.WikiDetailList;

import java.util.List;

public class WikiAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<WikiSortItem> wikiSortItems = null;

	public WikiAdapter(Activity context, List<WikiSortItem> wikiSortItems) {
		this.context = (Context) context;
		this.inflater = context.getLayoutInflater();
		this.wikiSortItems = wikiSortItems;
	}

	@Override
	public int getCount() {
		if (wikiSortItems != null && wikiSortItems.size() > 0) {
			return wikiSortItems.size();
		}
		return 0;
	}

	/**
	 * getView reads the list directly, so this lookup is not used for binding.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MyViewHolder holder;
		View rowView;
		// A fresh row is inflated and its views cached in a holder stored as the tag; a recycled
		// row takes its holder back from that tag.
		if (convertView == null) {
			holder = new MyViewHolder();
			rowView = inflater.inflate(R.layout.wiki_item, null);
			holder.title = (TextView) rowView.findViewById(R.id.wiki_titles);
			holder.more = (ImageView) rowView.findViewById(R.id.wikiimg_mores);
			rowView.setTag(holder);
		}else {
			holder = (MyViewHolder) convertView.getTag();
			rowView = convertView;
		}
		
		final WikiSortItem wikiSortItem = wikiSortItems.get(position);
		Log.d("lhzlid",wikiSortItem.getLid());
		holder.title.setText(wikiSortItem.getName());
		// The listener is set again on every bind, so a recycled row opens the item it now shows
		// and not the one it was created for.
		rowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent((Activity)context,WikiDetailList.class);
				intent.putExtra("lid", wikiSortItem.getLid());
				intent.putExtra("title", wikiSortItem.getName());
				((Activity) context).startActivity(intent);
				
			}
		});
		
		return rowView;
	}
	
	class MyViewHolder {
		TextView title;
		ImageView more;
	}

	/**
	 * No redraw is triggered here.
	 */
	public void setList(List<WikiSortItem>wikiSortItems){
		this.wikiSortItems = wikiSortItems;
	}
}
