/*
 * Serves a fixed list of fragments as pager pages: page n is fragments.get(n) and the page count
 * is the list size.
 */
package com.calladex.nice.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The home tabs: one fragment a page, in list order.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public HomePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only for a position it has no fragment for yet, so the
		// list's instances are the pages shown.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
