/*
 * Feeds a ViewPager from a fixed list of ImageViews. Each page's object is the ImageView itself,
 * so isViewFromObject only needs an identity check.
 */
package com.garvero.community.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class HomeViewPagerAdapter extends PagerAdapter {

	private List<ImageView> imList;

	public HomeViewPagerAdapter(List<ImageView> imList) {
		super();
		this.imList = imList;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(imList.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(imList.get(position), 0);
		return imList.get(position);
	}

	@Override
	public int getCount() {
		return imList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
