/*
 * Lists recommended articles. Each row shows a Recomment's name, date, title, view count, abstract
 * and icon, and tapping it opens WikiDetailActivity with that item's ids, title, abstract and url.
 * Rows are recycled through a ViewHolder0 stored in the view's tag, so getView only inflates and
 * looks up views when no recycled row is given. setList replaces the backing list and redraws.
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
import com.calladex.nice.home.model.Recomment;
import com.calladex.nice.wiki.view.WikiDetailActivity;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class HaoHaoTodayMoreAdapter extends BaseAdapter{
	private LayoutInflater inflater=null;
	private List<Recomment> list;
	private Context context;
	/**
	 * Holds the list_type of the row bound most recently; every getView call overwrites it.
	 */
	private String type;
	private BitmapUtils btmUtil;
	private ImageLoader imageLoader;
	public HaoHaoTodayMoreAdapter(Context context,List<Recomment> list){
		this.context=context;
		this.list=list;
		inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (null == btmUtil) {
			btmUtil = new BitmapUtils(context);
		}
		if (null == imageLoader) {
			imageLoader = new ImageLoader(context);
		}
		// Reads the first element, so the list passed to the constructor must hold at least one
		// item.
		Log.i("dlsnalndsajncjksadjnka",list.get(0).getName());
	}
	public void setList(List<Recomment> list) {
		this.list = list;
		notifyDataSetChanged();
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
		ViewHolder0 holder0;

		// With no recycled row, a row is inflated and its child views are cached in a holder on
		// its tag; otherwise the cached holder is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.haohao_today_more_listview_item, parent,false);
			holder0=new ViewHolder0(convertView);
			convertView.setTag(holder0);
		}else {
			holder0=(ViewHolder0) convertView.getTag();
		}

		holder0.today_more_list_name.setText(list.get(position).getName());
		holder0.today_more_list_date.setText(list.get(position).getDate());
		holder0.home_today_title.setText(list.get(position).getTitle());
		holder0.home_today_see.setText(list.get(position).getCount_view());
		holder0.home_today_abstracts.setText(list.get(position).getAbstracts());
		// Both abstract views get the same text, and list_type below decides which one is visible.
		holder0.home_today_abstracts2.setText(list.get(position).getAbstracts());
		imageLoader.downLoad(list.get(position).getIcon(), holder0.home_today_imageview,R.drawable.default_img);
		type = list.get(position).getList_type();
		// Prefixing "" turns a null type into "null", so the comparison cannot throw. Type "1"
		// shows the first abstract view, "2" shows the second, and any other value changes no
		// visibility.
		if("1".equals(""+type)){
			holder0.home_today_abstracts.setVisibility(View.VISIBLE);
			holder0.home_today_abstracts2.setVisibility(View.GONE);
		}else if("2".equals(""+type)){
			holder0.home_today_abstracts.setVisibility(View.GONE);
			holder0.home_today_abstracts2.setVisibility(View.VISIBLE);
		}

		// The listener is set again on every bind, and the item is read from list at click time,
		// so a recycled row opens the item now at this position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,WikiDetailActivity.class);
				intent.putExtra("from", 1058);
				intent.putExtra("aid", "" + list.get(position).getAid());
				intent.putExtra("title", list.get(position).getTitle());
				intent.putExtra("content", list.get(position).getAbstracts());
				intent.putExtra("tid", list.get(position).getTid());
				intent.putExtra("url", list.get(position).getUrl());
				context.startActivity(intent);
			}
		});

		return convertView;
	}
	class ViewHolder0{
		private TextView today_more_list_name;
		private TextView today_more_list_date;
		private RecyclingImageView home_today_imageview;
		private TextView home_today_title;
		private TextView home_today_see;
		private TextView home_today_abstracts;
		private final TextView home_today_abstracts2;

		public ViewHolder0(View view) {
			today_more_list_name=view.findViewById(R.id.today_more_list_name);
			today_more_list_date=view.findViewById(R.id.today_more_list_date);
			home_today_imageview=view.findViewById(R.id.home_today_imageview);
			home_today_title=view.findViewById(R.id.home_today_title);
			home_today_see=view.findViewById(R.id.home_today_see);
			home_today_abstracts=view.findViewById(R.id.home_today_abstracts);
			home_today_abstracts2 = view.findViewById(R.id.home_today_abstracts2);
		}
		
	}

}
