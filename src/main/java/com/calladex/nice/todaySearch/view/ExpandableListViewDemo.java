/*
 * Shows the expandabletest layout and attaches an empty group-expand listener to its
 * ExpandableListView, so expanding a group does nothing beyond the widget's own behaviour.
 */
package com.calladex.nice.todaySearch.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.calladex.nice.R;

public class ExpandableListViewDemo extends Activity {
	ExpandableListView list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expandabletest);
		list = (ExpandableListView) findViewById(R.id.list);
		
		list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				
				
			}
		});
	}

}
