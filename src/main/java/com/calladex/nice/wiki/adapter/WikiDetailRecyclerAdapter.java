/*
 * RecyclerView version of the wiki article list. Each row shows an article's title and abstract in
 * the wiki_item layout. A tap opens WikiDetailActivity with the article's aid, lid (as "tid"),
 * title, abstract and url. setData swaps the list and redraws it. A null list yields zero rows.
 */
package com.calladex.nice.wiki.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.wiki.model.WikiArticleSortItem;
import com.calladex.nice.wiki.view.WikiDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class WikiDetailRecyclerAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * The empty list is replaced by the constructor argument at once, so it only matters if that
	 * argument is null, and then getItemCount still reports zero.
	 */
	private List<WikiArticleSortItem> wikiArticleSortItems = new ArrayList<WikiArticleSortItem>();
	private Activity mContext;

	public WikiDetailRecyclerAdapter(Activity mContext,
			List<WikiArticleSortItem> wikiArticleSortItems) {
		this.mContext = mContext;
		this.wikiArticleSortItems = wikiArticleSortItems;

	}

	public void setData(List<WikiArticleSortItem> wikiArticlesortItmes) {
		this.wikiArticleSortItems = wikiArticlesortItmes;
		notifyDataSetChanged();
	}

	/**
	 * Keeps the whole item view in mView so onBindViewHolder can attach the click listener to it.
	 * The abstract view is made visible once, at creation.
	 */
	private class WikiDetailViewHolder extends RecyclerView.ViewHolder {
		TextView title;
		ImageView more;
		TextView content;
		View mView;

		public WikiDetailViewHolder(View itemView) {
			super(itemView);
			mView = itemView;
			title = (TextView) itemView.findViewById(R.id.wiki_titles);
			more = (ImageView) itemView.findViewById(R.id.wikiimg_mores);
			content = (TextView) itemView.findViewById(R.id.wiki_detail_abst);
			content.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.wiki_item, null);
		// Because the row is inflated with a null parent, the layout's root params are dropped.
		// Setting MATCH_PARENT width here makes each row fill the list's width.
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return new WikiDetailViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		Log.d("lhz list", "position    " + position);
		final WikiArticleSortItem wikiArticleSortItem = wikiArticleSortItems
				.get(position);
		// The cast always holds, because onCreateViewHolder creates only WikiDetailViewHolder
		// instances.
		WikiDetailViewHolder wikiHolder = (WikiDetailViewHolder) holder;
		wikiHolder.title.setText(wikiArticleSortItem.getTitle());
		Log.d("wikiContent", "" + wikiArticleSortItem.getAbstracts());
		wikiHolder.content.setText(wikiArticleSortItem.getAbstracts());

		// The listener is replaced on every bind and captures this article, so a recycled row
		// opens the article it currently shows.
		wikiHolder.mView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WikiDetailActivity.class);
				intent.putExtra("aid", wikiArticleSortItem.getAid());
				// The article's lid is sent under the "tid" key.
				intent.putExtra("tid", wikiArticleSortItem.getLid());
				intent.putExtra("title", wikiArticleSortItem.getTitle());
				intent.putExtra("content", wikiArticleSortItem.getAbstracts());
				intent.putExtra("url", wikiArticleSortItem.getUrl());
				mContext.startActivity(intent);
			}
		});

	}

	@Override
	public int getItemCount() {
		// Any null or empty list reports zero items.
		if (wikiArticleSortItems != null && wikiArticleSortItems.size() > 0) {
			return wikiArticleSortItems.size();
		}
		return 0;
	}
}
