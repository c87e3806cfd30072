/*
 * Feeds a ListView with wiki articles, showing the title and abstract of each one in a wiki_item
 * row whose abstract view is turned visible. A tap opens WikiDetailActivity with the article's
 * aid, lid (sent as "tid"), title, url and abstract. Rows are recycled through a holder kept in
 * the view's tag. setList only swaps the list, so the caller must notify the adapter itself.
 */
package com.calladex.nice.wiki.adapter;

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
import com.calladex.nice.wiki.model.WikiArticleSortItem;
import com.calladex.nice.wiki.view.WikiDetailActivity;

import java.util.List;

public class WikiDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Overwritten on each getView call; the click handler ignores it and reads the list by
	 * position at click time.
	 */
	private WikiArticleSortItem wikiArticleSortItem;
	private List<WikiArticleSortItem> wikiArticleSortItems;

	public WikiDetailAdapter(Context context,
			List<WikiArticleSortItem> wikiArticleSortItems) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.wikiArticleSortItems = wikiArticleSortItems;
	}

	@Override
	public int getCount() {
		if (wikiArticleSortItems != null && wikiArticleSortItems.size() > 0) {
			return wikiArticleSortItems.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyViewHolder holder;
		View rowView;
		if (convertView == null) {
			holder = new MyViewHolder();
			rowView = inflater.inflate(R.layout.wiki_item, null);
			holder.title = (TextView) rowView.findViewById(R.id.wiki_titles);
			holder.more = (ImageView) rowView.findViewById(R.id.wikiimg_mores);
			holder.abstra = (TextView) rowView
					.findViewById(R.id.wiki_detail_abst);
			// Visibility is set only when the row is created; recycled rows keep it because
			// nothing in this adapter hides the abstract again.
			holder.abstra.setVisibility(View.VISIBLE);
			rowView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
			rowView = convertView;
		}
		wikiArticleSortItem = wikiArticleSortItems.get(position);
		holder.title.setText(wikiArticleSortItem.getTitle());
		Log.d("wikiContent", wikiArticleSortItem.getAbstracts());
		holder.abstra.setText(wikiArticleSortItem.getAbstracts());
		// The handler captures the bind position and fetches the article when tapped, so it sees
		// whatever list is current at that moment.
		rowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WikiDetailActivity.class);
				WikiArticleSortItem mWikiArticleSortItem = wikiArticleSortItems
						.get(position);
				intent.putExtra("aid", mWikiArticleSortItem.getAid());
				// The "tid" extra carries the article's lid value.
				intent.putExtra("tid", mWikiArticleSortItem.getLid());
				intent.putExtra("title", mWikiArticleSortItem.getTitle());
				intent.putExtra("url", mWikiArticleSortItem.getUrl());
				intent.putExtra("content", mWikiArticleSortItem.getAbstracts());
				context.startActivity(intent);
			}
		});
		return rowView;
	}

	static class MyViewHolder {
		TextView title;
		ImageView more;
		TextView abstra;
	}

	/**
	 * Replaces the list without redrawing, so rows keep their old content until
	 * notifyDataSetChanged is called.
	 */
	public void setList(List<WikiArticleSortItem> wikiArticleSortItems) {
		this.wikiArticleSortItems = wikiArticleSortItems;
	}
}
