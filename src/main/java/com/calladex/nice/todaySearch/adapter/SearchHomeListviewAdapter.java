/*
 * Binds a flat list of wiki articles to ListView rows. Rows are reused through a ViewHolder kept
 * in the row's tag, so the three view lookups happen only once per inflated row. Each bind
 * attaches a new click listener that starts WikiDetailActivity for the article at that position.
 */
package com.calladex.nice.todaySearch.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.newhome.model.HaoHaoWikiArticleDateBean;
import com.calladex.nice.wiki.view.WikiDetailActivity;

import java.util.List;

/**
 * The articles of a wiki category. A tap opens the article by its aid.
 */
public class SearchHomeListviewAdapter extends BaseAdapter {
	private List<HaoHaoWikiArticleDateBean> list;
	private Context context;
	private LayoutInflater inflater;

	public SearchHomeListviewAdapter(Context context, List<HaoHaoWikiArticleDateBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row builds its ViewHolder once and stores it as the tag; a recycled row reads it
		// back, so every row made here carries a ViewHolder in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_result_listview_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HaoHaoWikiArticleDateBean bean = list.get(position);
		holder.title.setText(bean.getTitle());
		holder.countViews.setText(bean.getCount_views());
		holder.abstracts.setText(bean.getAbstracts());
		// Set on every bind rather than only on creation, because a recycled row must open the
		// article it now shows, not the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WikiDetailActivity.class);
				intent.putExtra("from", 1056);
				intent.putExtra("aid", bean.getAid());
				intent.putExtra("title", bean.getTitle());
				intent.putExtra("searchhomelist", "searchhomelist");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds the three text views of one row, looked up once when the row is inflated.
	 */
	class ViewHolder {
		TextView title;
		TextView countViews;
		TextView abstracts;

		ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.search_result_title);
			countViews = (TextView) view.findViewById(R.id.search_result_count_views);
			abstracts = (TextView) view.findViewById(R.id.search_result_abstracts);
		}
	}
}
