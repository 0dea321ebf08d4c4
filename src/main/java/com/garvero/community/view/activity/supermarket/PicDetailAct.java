/*
 * Shows a product's pictures as full-screen swipeable fragments, with a title counter for the
 * current page. init reads the user id, product id and image path list from preferences and the
 * intent, then finds the views. It then calls initFrag, which turns each path into a large-image
 * URL and a PicFrag, builds the adapter and starts at the intent's "position" extra. The activity
 * registers itself with HttpPortConTool in init and removes itself in onDestroy.
 */
package com.garvero.community.view.activity.supermarket;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvero.community.R;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.utils.Logs;
import com.garvero.community.view.widget.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class PicDetailAct extends FragmentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private HackyViewPager mViewPager;
	private List<Fragment> mListFrag = new ArrayList<Fragment>();
	private List<String> mImagUrlList = new ArrayList<String>();

	private ImageView mBackView;
	private RelativeLayout mTitileLayout;
	private TextView mTitle;
	
	private int mPagerPosition;
	private String mProductId;

	private HttpPortConTool mHPCtool;
	private SharedPreferences mPref;
	private String mUserId;

	private static final String STATE_POSITION = "STATE_POSITION";

	private Intent mIntent;
	
	private int mPicCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_detail_viewpager_act_layout);

		// Removes the window background drawable, so the pager's own layout is the only thing
		// drawn behind the pictures.
		getWindow().setBackgroundDrawable(null);
		init();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHPCtool.removeAct(this);
		System.gc();
	}

	public void init() {
		mHPCtool = new HttpPortConTool();
		mHPCtool.addAct(this);
		mPref = getSharedPreferences("config", 0);
		mUserId = mPref.getString("id", "");

		mIntent = getIntent();
		mProductId = mIntent.getStringExtra("id");

		// Replaces the empty initial list with the intent's list; initFrag reads its size, so this
		// extra is required.
		mImagUrlList = mIntent.getStringArrayListExtra("imageList");


		mTitle = (TextView) findViewById(R.id.pic_detail_headtitle);
		mTitileLayout = (RelativeLayout) findViewById(R.id.pic_detail_title_layout);
		mViewPager = (HackyViewPager) findViewById(R.id.pic_detail_viewpager);

		mBackView = (ImageView) findViewById(R.id.pic_detail_headpic);
		mBackView.setOnClickListener(this);

		// Runs last, because it uses the title and pager views looked up just above.
		initFrag();

	}

	/**
	 * Builds the first count entries of imagUrlList, so count must not exceed the list size. Every
	 * "image" in a path becomes "imagebig", and the server base is then prepended. For example,
	 * "/image/p1.jpg" gives base + "/imagebig/p1.jpg".
	 */
	public void setData2ListFrag(List<Fragment> listFrag,
			List<String> imagUrlList, int count) {

		String url;
		for (int i = 0; i < count; i++) {
			String urlRegion = imagUrlList.get(i).replace("image", "imagebig");
			url = "http://chat.example:3535/image" + urlRegion;
			Logs.v("PicDetailAct url:" + url);
			listFrag.add(PicFrag.newInstance(i, url));
			System.out.println("setData2ListFrag" + i + ">>>>>"
					+ listFrag.size());

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pic_detail_headpic:
			Logs.d("PicDetailAct  onClick   finish");
			finish();
			System.gc();
			break;
		}
	}

	public void initFrag() {
		mPicCount = mImagUrlList.size();
		setData2ListFrag(mListFrag, mImagUrlList, mPicCount);
		mViewPager.setAdapter(new FragPagerAdapter(getSupportFragmentManager(),
				mListFrag));
		mViewPager.setOnPageChangeListener(this);

		// The counter starts at 1 here, and onPageSelected rewrites it as pages change.
		mTitle.setText("商品大图(1/"+mPicCount+")");
		mViewPager.setCurrentItem(mIntent.getIntExtra("position", 0));
		// A limit of one less than the page count keeps every picture fragment alive, so swiping
		// back does not reload them.
		mViewPager.setOffscreenPageLimit(mPicCount-1);
	}
	public class FragPagerAdapter extends FragmentStatePagerAdapter{

		private List<Fragment> mfragLists;

		public FragPagerAdapter(FragmentManager fm, List<Fragment> fragLists) {
			super(fm);
			mfragLists = fragLists;
		}

		@Override
		public Fragment getItem(int position) {
			// 如果属于主页面，则直接由List根据position获得，不用创建
			return (mfragLists == null || mfragLists.size() == 0) ? null
					: mfragLists.get(position);
		}

		@Override
		public int getCount() {
			return mfragLists == null ? 0 : mfragLists.size();
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		Logs.v("picdetail  onPageScrollStateChanged");
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		Logs.v("picdetail  onPageScrolled");
		
	}

	@Override
	public void onPageSelected(int position) {
		Logs.v("picdetail  onPageSelected");
		// Adds 1 to the zero-based position, so the title reads, for example, 3/6 on the third of
		// six pictures.
		mTitle.setText("商品大图("+(position+1)+"/"+mPicCount+")");//商品大图(1/6)
		
		
	}

	/**
	 * Reads the default display's metrics and returns the screen width in pixels.
	 */
	public int getWinWidth(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		return width;
	}
}
