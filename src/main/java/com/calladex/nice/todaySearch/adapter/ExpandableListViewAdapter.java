/*
 * Feeds wiki sub-categories to an ExpandableListView, where every group reports the same child
 * list, which is the one last passed to setChildList. Each setter calls notifyDataSetChanged so
 * the list redraws. Group rows show the title, and article rows show title, view count and
 * abstract. Tapping an article row starts WikiDetailActivity with the article's aid and title.
 */
package com.calladex.nice.todaySearch.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.newhome.model.HaoHaoWikiArticleDateBean;
import com.calladex.nice.wiki.view.WikiDetailActivity;

import java.util.List;

/**
 * Sub-categories of a wiki category as groups. Only one group is open at a time, and the
 * articles loaded for it (setChildList) are its children; null means not loaded yet.
 */
public class ExpandableListViewAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<HaoHaoWikiArticleDateBean> groupList;
	/**
	 * Shared by all groups; null until setChildList is first called.
	 */
	private List<HaoHaoWikiArticleDateBean> childList;

	public ExpandableListViewAdapter(Context context, List<HaoHaoWikiArticleDateBean> groupList) {
		this.context = context;
		this.groupList = groupList;
		inflater = LayoutInflater.from(context);
	}

	public void setGroupList(List<HaoHaoWikiArticleDateBean> groupList) {
		this.groupList = groupList;
		notifyDataSetChanged();
	}

	public void setChildList(List<HaoHaoWikiArticleDateBean> childList) {
		this.childList = childList;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null list counts as no children, so a group can expand before its articles arrive and
		// shows nothing.
		return childList == null ? 0 : childList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// groupPosition is ignored because one child list serves whichever group is open.
		return childList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions serve as ids, and hasStableIds returns false, so the list does not rely on ids
		// staying the same across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Inflates a new row only when there is none to recycle; a recycled row is refilled below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_search_group, parent, false);
		}
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_group_title);
		tvTitle.setText(groupList.get(groupPosition).getTitle());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_result_listview_item, parent, false);
		}
		// final so the click listener can read it; the listener is replaced on each bind, so a
		// recycled row opens the article it now shows.
		final HaoHaoWikiArticleDateBean bean = childList.get(childPosition);
		((TextView) convertView.findViewById(R.id.search_result_title)).setText(bean.getTitle());
		((TextView) convertView.findViewById(R.id.search_result_count_views)).setText(bean.getCount_views());
		((TextView) convertView.findViewById(R.id.search_result_abstracts)).setText(bean.getAbstracts());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WikiDetailActivity.class);
				// These extras match those set by SearchHomeListviewAdapter, so both lists open
				// the detail screen with the same intent.
				intent.putExtra("from", 1056);
				intent.putExtra("aid", bean.getAid());
				intent.putExtra("title", bean.getTitle());
				intent.putExtra("searchhomelist", "searchhomelist");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
