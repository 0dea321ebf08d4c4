/*
 * Shows the current user's orders as swipeable pages, one OrderChildListFrag per entry in
 * MyInfoConfig.OPERATION_FLAGS, with a three-button RadioGroup acting as the tab bar. Clicking a
 * tab button moves the ViewPager to index 0, 1 or 2. When the pager selects a page, it checks the
 * matching button, and that check makes onCheckedChanged recolour the three button texts. The
 * activity adds itself to EimApplication's activity list in init and removes itself in onDestroy.
 */
package com.garvero.community.view.activity.me.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garvero.community.R;
import com.garvero.community.config.MyInfoConfig;
import com.garvero.community.utils.Logs;
import com.garvero.community.view.activity.chat.EimApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * @TODO 我的订单
 */

public class OrderFragAct extends FragmentActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener{


	private ViewPager mViewPager;
	private RadioButton mNoPayBtn;
	private RadioButton mPaidBtn;
	private RadioButton mAllBtn;
	private RadioGroup mRadioGroup;
	private ImageButton mBackBtn;
	/**
	 * Parallel to mListTitles: the fragment and the title at the same index belong to the same
	 * page, and the adapter reads both lists directly rather than copies.
	 */
	private List<Fragment> mListFragments = new ArrayList<Fragment>();
	private List<String> mListTitles = new ArrayList<String>();
	 /**
	  * Application instance that holds the shared activity list; it is assigned in init, which
	  * onDestroy relies on having run.
	  */
	 private EimApplication mApp;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_order_child_act);
		// Drops the window's default background, so only the layout's own background is drawn
		// behind the pages.
		getWindow().setBackgroundDrawable(null);
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in init, so the shared list does not keep a finished
		// activity.
		mApp.getActivityList().remove(this);
	}
	
	/**
	 * @Title: init
	 * @TODO 初始化
	 */
	public void init(){
		mApp = (EimApplication)getApplication();
		mApp.getActivityList().add(this);
		mViewPager = (ViewPager) findViewById(R.id.order_viewPager);
		// The lists must be filled before the adapter is built on the line that sets it on the
		// pager, because getCount reads their size when the pager first lays out.
		FragmentAdd(mListFragments, mListTitles, MyInfoConfig.OPERATION_FLAGS, MyInfoConfig.ORDER_TITLE_S);
		mNoPayBtn = (RadioButton) findViewById(R.id.personal_order_noPayBtn);
		mPaidBtn = (RadioButton) findViewById(R.id.personal_order_PaidBtn);
		mAllBtn = (RadioButton) findViewById(R.id.personal_order_AllBtn);
		mRadioGroup = (RadioGroup) findViewById(R.id.personal_order_button_group);
		mRadioGroup.setOnCheckedChangeListener(this);
		mNoPayBtn.setOnClickListener(this);
		mPaidBtn.setOnClickListener(this);
		mAllBtn.setOnClickListener(this);
		mBackBtn = (ImageButton) findViewById(R.id.personal_order_particulars_back);
		mBackBtn.setOnClickListener(this);
		// The adapter receives the same list objects this activity filled, so the page order is
		// exactly the order of OPERATION_FLAGS.
		mViewPager.setAdapter(new FragPagerAdapter(
				getSupportFragmentManager(), mListTitles, mListFragments));
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setOffscreenPageLimit(0);
    }
	/**
	 * @Title: FragmentAdd
	 * @param listFrag
	 * @param listTitle
	 * @param oprationFlag
	 * @param titles
	 */
	public void FragmentAdd(List<Fragment> listFrag,
			List<String> listTitle,int[] oprationFlag,String[] titles){
		// Titles are indexed with the same i as the flags, so titles must have at least as many
		// entries as oprationFlag or the loop throws ArrayIndexOutOfBoundsException.
		for(int i = 0 ;i < oprationFlag.length;i++){
			listFrag.add(OrderChildListFrag.newInstance(oprationFlag[i]));
			listTitle.add(titles[i]);
		}
	 }
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked button gets white text and the other two get the c83ad62 colour; any other
		// id leaves all three colours unchanged.
		switch (checkedId) {
		case R.id.personal_order_noPayBtn:
			mNoPayBtn.setTextColor(getResources().getColor(R.color.white));
			mPaidBtn.setTextColor(getResources().getColor(R.color.c83ad62));
			mAllBtn.setTextColor(getResources().getColor(R.color.c83ad62));
			break;
		case R.id.personal_order_PaidBtn:
			mNoPayBtn.setTextColor(getResources().getColor(R.color.c83ad62));
			mPaidBtn.setTextColor(getResources().getColor(R.color.white));
			mAllBtn.setTextColor(getResources().getColor(R.color.c83ad62));
			break;
		case R.id.personal_order_AllBtn:
			mNoPayBtn.setTextColor(getResources().getColor(R.color.c83ad62));
			mPaidBtn.setTextColor(getResources().getColor(R.color.c83ad62));
			mAllBtn.setTextColor(getResources().getColor(R.color.white));
			break;
		default:
			break;
		}
	}

	/**
	 * 订单页面的Fragment适配器
	 */
	public class FragPagerAdapter extends FragmentPagerAdapter {
		/**
		 * References to the activity's lists, not copies, so later changes to those lists are
		 * visible to the adapter.
		 */
		private List<String> mtitleLists;
		private List<Fragment> mfragLists;

		public FragPagerAdapter(FragmentManager fm,
				List<String> titleLisList, List<Fragment> frags) {
			
			super(fm);
			this.mtitleLists = titleLisList;
			this.mfragLists = frags;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns null when there are no fragments; otherwise the position must be below the
			// list size.
			return (mfragLists == null || mfragLists.size() == 0) ? null
					: mfragLists.get(position);
		}

		@Override
		public int getCount() {
			// A null list counts as zero pages.
			return mfragLists == null ? 0 : mfragLists.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// A position past the end of the title list gets an empty title instead of an
			// exception.
			return mtitleLists.size() > position ? mtitleLists.get(position) : "";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_order_particulars_back:
			finish();
			break;
		case R.id.personal_order_noPayBtn:
			// Tab-to-page mapping is fixed: the unpaid button goes to page 0, the paid button to
			// page 1 and the all button to page 2, matching the order of OPERATION_FLAGS.
			mViewPager.setCurrentItem(0);
			break;
		case R.id.personal_order_PaidBtn:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.personal_order_AllBtn:
			mViewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
        Logs.v("onPageScrollStateChanged");
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		Logs.v("onPageScrolled");
		
	}
	@Override
	public void onPageSelected(int position) {
		Logs.v("onPageSelected");
      // Reverse of the mapping in onClick; checking a button triggers onCheckedChanged, which
      // recolours the tabs. Positions above 2 leave the buttons as they are.
      if(position == 0){
    	  mNoPayBtn.setChecked(true);
      }
      if(position == 1){
    	  mPaidBtn.setChecked(true);
      }
      if(position == 2){
    	  mAllBtn.setChecked(true);
      }
		
	}
	

}
