/*
 * Shows search results as ArticleModle rows, using the listdata, inflater and abstractActivity
 * inherited from MetaAbstractAdapter. Each row displays the article's title and abstract. A tap
 * opens WikiDetailActivity with "from" set to 1056 and the article's aid as a string. The data
 * hooks initDatas, loadMoreDatas and refreshData return null, and the refresh and update overrides
 * pass straight to the parent.
 */
package com.calladex.nice.wiki.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.MetaAbstractAdapter;
import com.calladex.nice.baseclass.MetaAdapterObject;
import com.calladex.nice.metamodel.ArticleModle;
import com.calladex.nice.wiki.view.WikiDetailActivity;

public class WikiSearchDetailAdapter extends MetaAbstractAdapter{
	public WikiSearchDetailAdapter(LayoutInflater _inflater){
		super(_inflater);
	}
	
	/**
	 * Empties the inherited list in place and redraws, leaving no rows.
	 */
	public void clear(){
		listdata.clear();
		notifyDataSetChanged();
	}

	@Override
	public MetaAdapterObject initDatas() {
		return null;
	}

	@Override
	public MetaAdapterObject loadMoreDatas() {
		return null;
	}

	@Override
	public MetaAdapterObject refreshData() {
		return null;
	}

	/**
	 * Passes straight through to the parent's handling.
	 */
	@Override
	public void getRreshData(MetaAdapterObject metaAdapterObject) {
		super.getRreshData(metaAdapterObject);
	}

	@Override
	public void updateDatas(MetaAdapterObject datas) {
		super.updateDatas(datas);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyViewHolder holder;
		View rowView;
		// Creates the row and its holder once and shows the abstract view; recycled rows get the
		// holder back from their tag.
		if (convertView == null) {
			holder = new MyViewHolder();
			rowView = inflater.inflate(R.layout.wiki_item, null);
			holder.title = (TextView) rowView.findViewById(R.id.wiki_titles);
			holder.abstracts = (TextView) rowView.findViewById(R.id.wiki_detail_abst);
			holder.more = (ImageView) rowView.findViewById(R.id.wikiimg_mores);
			holder.abstracts.setVisibility(View.VISIBLE);
			rowView.setTag(holder);
		}else {
			holder = (MyViewHolder) convertView.getTag();
			rowView = convertView;
		}
		// Each element of listdata must be an ArticleModle, or this cast throws
		// ClassCastException.
		final ArticleModle article = (ArticleModle)listdata.get(position);
		holder.title.setText(article.getTitle());
		holder.abstracts.setText(article.getAbstracts());
		rowView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(abstractActivity,WikiDetailActivity.class);
				intent.putExtra("from", 1056);
				// Appending "" sends the aid as a String extra, whatever type getAid returns.
				intent.putExtra("aid", article.getAid() + "");
				abstractActivity.startActivity(intent);
			}
		});
		return rowView;
	}
	
	static class MyViewHolder {
		TextView title;
		ImageView more;
		TextView abstracts;
	}
}
