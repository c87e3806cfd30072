/*
 * Serves as the BaseAdapter for a list of daily recommendations held as RecommendItemBean objects.
 * getView inflates a new row on every call, fills in the title and abstract, and picks an image.
 * It then attaches a click listener that opens WikiDetailActivity or WebviewActivity, depending on
 * the item's type and target. The constructor and setList both recompute hasAdv from the first
 * item. getView reads hasAdv to choose the image rotation. setList only swaps the list and
 * recomputes the flag; it does not trigger a redraw by itself.
 */
package com.calladex.nice.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.engine.image.ImageLoader;
import com.calladex.engine.image.RecyclingImageView;
import com.calladex.nice.R;
import com.calladex.nice.home.model.RecommendItemBean;
import com.calladex.nice.other.WebviewActivity;
import com.calladex.nice.wiki.view.WikiDetailActivity;

import java.util.List;

public class RecommendAdapter extends BaseAdapter{

	private Context context;
	/**
	 * True only when the list is non-empty and its first element has type "ad". In that case row 0
	 * loads the item's own icon, and the drawable rotation for the other rows shifts by one.
	 */
	private boolean hasAdv = false;
	private List<RecommendItemBean> recommendItemBeans;
	/**
	 * Overwritten with the current row's item on every getView call, so it holds whichever row was
	 * bound last. The click listener looks the item up again by position instead.
	 */
	private RecommendItemBean recommendItemBean;
	private LayoutInflater inflater;
	
	public RecommendAdapter(Context context,List<RecommendItemBean> recommendItemBeans){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.recommendItemBeans = recommendItemBeans;
		// The list must be non-null here, because size() is called on it directly; an empty list
		// leaves hasAdv false.
		if(recommendItemBeans.size()>0 && "ad".equals(recommendItemBeans.get(0).getType())){
			hasAdv = true;
		}else{
			hasAdv = false;
		}
	}
	@Override
	public int getCount() {
		// A null or empty list yields zero rows.
		if(recommendItemBeans!=null && recommendItemBeans.size()>0){
			return recommendItemBeans.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed through getItem or getItemId; getView and the click listener read
		// recommendItemBeans by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView is not reused, so a fresh row and holder are built for each position that is
		// bound.
		final View item = inflater.inflate(R.layout.every_day_recommend, null);
		MyViewHolder holder = new MyViewHolder(item);
		item.setTag(holder);
		
		recommendItemBean = recommendItemBeans.get(position);
		Log.d("metaData",holder + " " + holder.title + " " + recommendItemBean);
		holder.title.setText(recommendItemBean.getTitle());
		holder.content.setText(recommendItemBean.getAbstracts());
		
		// Records the drawable chosen for this row. It is final so the click listener can capture
		// it and send it as "shareIconId".
		final int imageId;
		// Example: with an ad first, position 7 gives 7 % 6 = 1 and shows recommend_1_small.
		// Without an ad, position 6 gives 0 and shows the same drawable. So each row after the ad
		// shows what the row one position earlier would show in a list without the ad.
		if(hasAdv){
			if(position == 0){
				// The item's icon URL and recommend_4_small are handed to a new ImageLoader.
				// imageId records recommend_4_small, not the downloaded image.
				ImageLoader imageLoader = new ImageLoader(context);
				imageLoader.downLoad(recommendItemBean.getIcon(), holder.imageView, R.drawable.recommend_4_small);
				imageId = R.drawable.recommend_4_small;
			}else {
				// Positions are non-negative, so position % 6 stays within 0 to 5 and the default
				// branch is not taken.
				switch (position % 6) {
				case 0:
					holder.imageView.setBackgroundResource(R.drawable.recommend_6_small);
					imageId = R.drawable.recommend_6_small;
					break;
				case 1:
					holder.imageView.setBackgroundResource(R.drawable.recommend_1_small);
					imageId = R.drawable.recommend_1_small;
					break;
				case 2:
					holder.imageView.setBackgroundResource(R.drawable.recommend_2_small);
					imageId = R.drawable.recommend_2_small;
					break;
				case 3:
					holder.imageView.setBackgroundResource(R.drawable.recommend_3_small);
					imageId = R.drawable.recommend_3_small;
					break;
				case 4:
					holder.imageView.setBackgroundResource(R.drawable.recommend_4_small);
					imageId = R.drawable.recommend_4_small;
					break;
				case 5:
					holder.imageView.setBackgroundResource(R.drawable.recommend_5_small);
					imageId = R.drawable.recommend_5_small;
					break;
				default:
					holder.imageView.setBackgroundResource(R.drawable.recommend_1_small);
					imageId = R.drawable.recommend_1_small;
					break;
				}
			}
		}else {
			switch (position % 6) {
			case 0:
				holder.imageView.setBackgroundResource(R.drawable.recommend_1_small);
				imageId = R.drawable.recommend_1_small;
				break;
			case 1:
				holder.imageView.setBackgroundResource(R.drawable.recommend_2_small);
				imageId = R.drawable.recommend_2_small;
				break;
			case 2:
				holder.imageView.setBackgroundResource(R.drawable.recommend_3_small);
				imageId = R.drawable.recommend_3_small;
				break;
			case 3:
				holder.imageView.setBackgroundResource(R.drawable.recommend_4_small);
				imageId = R.drawable.recommend_4_small;
				break;
			case 4:
				holder.imageView.setBackgroundResource(R.drawable.recommend_5_small);
				imageId = R.drawable.recommend_5_small;
				break;
			case 5:
				holder.imageView.setBackgroundResource(R.drawable.recommend_6_small);
				imageId = R.drawable.recommend_6_small;
				break;
			default:
				holder.imageView.setBackgroundResource(R.drawable.recommend_6_small);
				imageId = R.drawable.recommend_6_small;
				break;
			}
		}
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Reads the list at click time by the captured position rather than using the
				// recommendItemBean field.
				RecommendItemBean recommendItem = recommendItemBeans.get(position);
				// An "ad" with target "repository" goes to WikiDetailActivity with from 1051. Any
				// other "ad" goes to WebviewActivity with webType 1043. A "normal" item goes to
				// WikiDetailActivity with from 1053 plus tid, shareIconId and position. Any other
				// type does nothing on click.
				if("ad".equals(recommendItem.getType())){
					if("repository".equals(recommendItem.getTarget())){		
						Intent intent = new Intent(context,WikiDetailActivity.class);
						intent.putExtra("from", 1051);
						intent.putExtra("aid", recommendItem.getAid());
						intent.putExtra("url", recommendItem.getUrl());
						// Cover and icon extras are added only when they are non-null and
						// non-empty, so the receiving activity sees them as absent rather than
						// empty.
						if(recommendItem.getCover()!=null && recommendItem.getCover().length()>0){
							intent.putExtra("imageUrl", recommendItem.getCover());
						}
						if(recommendItem.getIcon()!=null && recommendItem.getIcon().length()>0){
							intent.putExtra("shareIcon", recommendItem.getIcon());
						}
						intent.putExtra("title", recommendItem.getTitle());
						intent.putExtra("content", recommendItem.getAbstracts());
						context.startActivity(intent);
					}else {
						Intent intent = new Intent(context, WebviewActivity.class);
						intent.putExtra("webType", 1043);
						intent.putExtra("url", recommendItem.getUrl());
						intent.putExtra("title", recommendItem.getTitle());
						intent.putExtra("content", recommendItem.getAbstracts());
						// The icon is passed here without the empty check used in the repository
						// branch.
						intent.putExtra("imgUrl", recommendItem.getIcon());
						context.startActivity(intent);
					}
				}else if("normal".equals(recommendItem.getType())){
						Intent intent = new Intent(context,WikiDetailActivity.class);
					intent.putExtra("from", 1053);
					intent.putExtra("aid", recommendItem.getAid());
					intent.putExtra("tid", recommendItem.getTid());
					intent.putExtra("url", recommendItem.getUrl());
					
					 if(recommendItem.getCover()!=null && recommendItem.getCover().length()>0){
							intent.putExtra("imageUrl", recommendItem.getCover());
						}
						if(recommendItem.getIcon()!=null && recommendItem.getIcon().length()>0){
							intent.putExtra("shareIcon", recommendItem.getIcon());
					 }
						intent.putExtra("content", recommendItem.getAbstracts());
						// For row 0 of a list that starts with an ad, this is the placeholder
						// recommend_4_small.
						intent.putExtra("shareIconId", imageId);
						intent.putExtra("position", position);
						context.startActivity(intent);
				}
			}
		});
		return item;
	}
	
	/**
	 * Applies the same hasAdv rule as the constructor, so the list must be non-null here as well.
	 */
	public void setList(List<RecommendItemBean> recommendItemBeans){
		this.recommendItemBeans = recommendItemBeans;
		if(recommendItemBeans.size()>0 && "ad".equals(recommendItemBeans.get(0).getType())){
			hasAdv = true;
		}else{
			hasAdv = false;
		}
	}
	
	/**
	 * Looks up the title, abstract and image views once per inflated row. getView then binds data
	 * through these references.
	 */
	class MyViewHolder{
		TextView title;
		TextView content;
		RecyclingImageView imageView;
		public MyViewHolder(View view) {
			title = (TextView)view.findViewById(R.id.recommend_title);
			content = (TextView)view.findViewById(R.id.recommend_content);
			imageView = (RecyclingImageView)view.findViewById(R.id.recommend_img);
		}
	}
}
