/*
 * Shows a list of HomeWikiListBean entries in a pager, four names per page, and opens
 * SearchActivity with an entry's lid and name when its slot is tapped. getCount splits the list
 * into pages of four. instantiateItem inflates one page layout, fills its slots from list indexes
 * position*4 to position*4+3, and attaches one click listener per filled slot. The list is kept by
 * reference and read both when pages are built and later when slots are tapped, so it must not
 * shrink while pages are shown.
 */
package com.calladex.nice.newhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.image.ImageLoader;
import com.calladex.nice.R;
import com.calladex.nice.home.model.HomeWikiListBean;
import com.calladex.nice.todaySearch.view.SearchActivity;

import java.util.List;

public class TodayViewpagerAdapter extends PagerAdapter {

	private List<HomeWikiListBean> list;
	private Context context;

	private ImageLoader imageLoader;
	private LayoutInflater inflater;

	/**
	 * The list must be non-empty, since the name of its first entry is logged here.
	 */
	public TodayViewpagerAdapter(List<HomeWikiListBean> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		
		// Without a context the inflater stays null, so instantiateItem needs a non-null context
		// to inflate pages.
		if (context != null) {// 加载布局填充器
			inflater = LayoutInflater.from(context);
		}
		
		if (imageLoader == null) {// imageloader实例
			imageLoader = new ImageLoader(context);
		}
		
		Log.i("dasfdsafsda", "TodayViewpagerAdapter" + list.get(0).getName());
	}

	// 每页显示4个条目
	@Override
	public int getCount() {
		// Rounds list.size()/4 up so that a partly filled last page still counts; 10 entries give
		// 2 + 1 = 3 pages, and 8 entries give exactly 2.
		if (list.size() % 4 == 0) {
			return list.size() / 4;
		} else {
			return list.size() / 4 + 1;
		}
	}

	/**
	 * Pages are matched by their root view, which instantiateItem returns as the page key.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Inflated without a parent; the view is added to the container explicitly at the end of
		// this method.
		View view = inflater.inflate(R.layout.haohao_today_viewpager_item, null);
		// The holder is stored as the view's tag, so the looked-up child views stay attached to
		// the page.
		ViewHolder holder = new ViewHolder(view);
		view.setTag(holder);
		// Only the last page can be short. With 10 entries, page 2 covers indexes 8 and 9 and size
		// % 4 is 2, so slots 3 and 4 keep no text and are made non-clickable.
		if (position == getCount() - 1) {
			// 最后一页可能不足4个条目，空位不可点击
			switch (list.size() % 4) {
			// A remainder of 0 means the last page is full, so all four slots are filled as on any
			// other page.
			case 0:
				holder.newhome_viewpager1_text1.setText(list.get(position * 4 + 0).getName());
				holder.newhome_viewpager1_text2.setText(list.get(position * 4 + 1).getName());
				holder.newhome_viewpager1_text3.setText(list.get(position * 4 + 2).getName());
				holder.newhome_viewpager1_text4.setText(list.get(position * 4 + 3).getName());
				break;

			case 1:
				holder.newhome_viewpager1_text1.setText(list.get(position * 4 + 0).getName());
				holder.viewpager_layout2.setClickable(false);
				holder.viewpager_layout3.setClickable(false);
				holder.viewpager_layout4.setClickable(false);
				break;

			case 2:
				holder.newhome_viewpager1_text1.setText(list.get(position * 4 + 0).getName());
				holder.newhome_viewpager1_text2.setText(list.get(position * 4 + 1).getName());
				holder.viewpager_layout3.setClickable(false);
				holder.viewpager_layout4.setClickable(false);
				break;

			case 3:
				holder.newhome_viewpager1_text1.setText(list.get(position * 4 + 0).getName());
				holder.newhome_viewpager1_text2.setText(list.get(position * 4 + 1).getName());
				holder.newhome_viewpager1_text3.setText(list.get(position * 4 + 2).getName());
				holder.viewpager_layout4.setClickable(false);
				break;

			default:
				break;
			}
		} else {

			// Every page before the last is full, so indexes position*4 through position*4+3
			// exist.
			holder.newhome_viewpager1_text1.setText(list.get(position * 4 + 0).getName());
			holder.newhome_viewpager1_text2.setText(list.get(position * 4 + 1).getName());
			holder.newhome_viewpager1_text3.setText(list.get(position * 4 + 2).getName());
			holder.newhome_viewpager1_text4.setText(list.get(position * 4 + 3).getName());
		}

		// Slots made non-clickable in the switch get no listener, so tapping an empty slot never
		// reads past the end of the list.
		if (holder.viewpager_layout1.isClickable()) {
			holder.viewpager_layout1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The listener captures position and reads the list only when tapped, so it
					// uses the list contents at that moment.
					Intent intent = new Intent(context, SearchActivity.class);
					intent.putExtra("lid", list.get(position * 4 + 0).getLid());
					intent.putExtra("name", list.get(position * 4 + 0).getName());
					

					context.startActivity(intent);
				}
			});
		}

		if (holder.viewpager_layout2.isClickable()) {
			holder.viewpager_layout2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context, SearchActivity.class);
					intent.putExtra("lid", list.get(position * 4 + 1).getLid());
					intent.putExtra("name", list.get(position * 4 + 1).getName());
					

					context.startActivity(intent);
				}
			});
		}

		if (holder.viewpager_layout3.isClickable()) {
			holder.viewpager_layout3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context, SearchActivity.class);
					intent.putExtra("lid", list.get(position * 4 + 2).getLid());
					intent.putExtra("name", list.get(position * 4 + 2).getName());

					context.startActivity(intent);
				}
			});
		}

		if (holder.viewpager_layout4.isClickable()) {
			holder.viewpager_layout4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context, SearchActivity.class);
					intent.putExtra("lid", list.get(position * 4 + 3).getLid());
					intent.putExtra("name", list.get(position * 4 + 3).getName());
					

					context.startActivity(intent);
				}
			});
		}

		// PagerAdapter requires the page to be in the container before its view is returned as the
		// key.
		container.addView(view);
		return view;
	}

	/**
	 * Looks up the page layout's four text slots, four slot layouts and three further text views
	 * by id, once per page.
	 */
	class ViewHolder {

		private RelativeLayout viewpager_layout1, viewpager_layout2, viewpager_layout3, viewpager_layout4;

		private TextView newhome_viewpager1_text1, newhome_viewpager1_text2, newhome_viewpager1_text3, newhome_viewpager1_text4;

		private TextView wiki_shuxian3, wiki_shuxian2, wiki_shuxian1;

		public ViewHolder(View view) {

			newhome_viewpager1_text1 = (TextView) view.findViewById(R.id.newhome_viewpager1_text1);
			newhome_viewpager1_text2 = (TextView) view.findViewById(R.id.newhome_viewpager1_text2);
			newhome_viewpager1_text3 = (TextView) view.findViewById(R.id.newhome_viewpager1_text3);
			newhome_viewpager1_text4 = (TextView) view.findViewById(R.id.newhome_viewpager1_text4);

			wiki_shuxian3 = (TextView) view.findViewById(R.id.wiki_shuxian3);
			wiki_shuxian2 = (TextView) view.findViewById(R.id.wiki_shuxian2);
			wiki_shuxian1 = (TextView) view.findViewById(R.id.wiki_shuxian1);

			viewpager_layout1 = (RelativeLayout) view.findViewById(R.id.viewpager_layout1);
			viewpager_layout2 = (RelativeLayout) view.findViewById(R.id.viewpager_layout2);
			viewpager_layout3 = (RelativeLayout) view.findViewById(R.id.viewpager_layout3);
			viewpager_layout4 = (RelativeLayout) view.findViewById(R.id.viewpager_layout4);

		}
	}

}
