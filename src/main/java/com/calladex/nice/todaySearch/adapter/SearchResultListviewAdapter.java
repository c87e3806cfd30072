/*
 * Binds article beans to list rows that show a title, a view count and an abstract. The first
 * match of the search key in each title is drawn in a coloured 15dp span. Tapping a row opens
 * WikiDetailActivity with that article's aid and title. setList swaps the data and redraws the
 * list. setKey does not notify the list, so the new key only shows when rows are next bound.
 */
package com.calladex.nice.todaySearch.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.newhome.model.HaoHaoWikiArticleDateBean;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.wiki.view.WikiDetailActivity;

import java.util.List;

public class SearchResultListviewAdapter extends BaseAdapter{
	private List<HaoHaoWikiArticleDateBean> list;
	private Context context;
	private LayoutInflater inflater = null;
	private String key;

	public SearchResultListviewAdapter(Context context, List<HaoHaoWikiArticleDateBean> list,String key ) {
		super();
		this.context = context;
		this.list = list;
		this.key = key;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setKey(String key) {
		this.key = key;
	}

	public void setList(List<HaoHaoWikiArticleDateBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must not be null, because every list method here calls it directly.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled: a new view gets its ViewHolder stored in its tag, and a reused view
		// reads the holder back.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.search_result_listview_item,
					parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		String str = list.get(position).getTitle();
		// The plain title is set first, so a recycled row does not keep an old highlight when the
		// title has no match.
		holder.search_result_title.setText(str);
		Log.i("lsdacknlsdkcladkslckads", str+">>>>>>>"+key);
		//设置关键字颜色
		if(str != null && key != null){
			int beginspan = 0;
			int endspan = 0;
			ColorStateList redColors = ColorStateList.valueOf(Color.parseColor("#54cbe4"));
			
			SpannableStringBuilder spb = new SpannableStringBuilder(str);
			// Only the first occurrence is marked, and the match is case-sensitive. For title
			// "abcab" with key "ab", the span covers 0 to 2. An empty key gives an empty span at
			// 0, so the title looks plain.
			beginspan = str.indexOf(key);
			endspan = beginspan + key.length();
			// indexOf returns -1 when the key is absent, and then no span is set.
			if(beginspan>=0 && endspan>=0){
				DensityUtil densityUtil = new DensityUtil();
				// With a null font family, the span changes only the text size (15dp converted to
				// pixels) and the colour.
				spb.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 
						densityUtil.dip2px(context, 15), redColors, null),
						beginspan, endspan, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
				holder.search_result_title.setText(spb);
				
			}
		}
		holder.search_result_count_views.setText(list.get(position).getCount_views());
		holder.search_result_abstracts.setText(list.get(position).getAbstracts());
		// A new listener is attached at every bind, so a recycled row opens the article it now
		// shows. The list is read when the row is clicked, not when it is bound.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,WikiDetailActivity.class);
				intent.putExtra("from", 1056);
		        intent.putExtra("aid", list.get(position).getAid()+"");
		        intent.putExtra("title", list.get(position).getTitle());
		        intent.putExtra("searchhomelist", "searchhomelist");
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Caches the three TextViews once per inflated row, so bindings do not repeat findViewById.
	 */
	class ViewHolder {
		private final TextView search_result_abstracts;
		private TextView search_result_title;
		private TextView search_result_count_views;
		public ViewHolder(View view) {
			search_result_title = (TextView) view.findViewById(R.id.search_result_title);
			search_result_count_views = (TextView) view.findViewById(R.id.search_result_count_views);
			search_result_abstracts = (TextView) view.findViewById(R.id.search_result_abstracts);
		}
	}

}
