/*
 * Shows the images posted to one group chat room as a swipeable full-screen pager, opening on the
 * image the user tapped. getUrl reads every image message for the room from the local message
 * history database and turns each into a download URL with analysisPath. It also records which
 * index matches the tapped URL in currentCount. initView then builds the image loader and options
 * before setting the adapter, because MyPagerAdapter reads both fields whenever it instantiates a
 * page.
 */
package com.garvero.community.view.activity.chat;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.polites.android.GestureImageView;
import com.garvero.community.R;
import com.garvero.community.db.DataBaseHelper;

public class PreviewPictureAct extends ActivitySupport {

	private ViewPager viewPager;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;

	/**
	 * Index of the tapped image in the URL array; getUrl sets it before initView uses it as the
	 * starting page, and it stays 0 when nothing matches.
	 */
	private int currentCount = 0;
	private EimApplication appliction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_layout_previewpicture);
		appliction = (EimApplication) getApplication();
		// Registered in the application's shared activity list and removed again in onDestroy, so
		// the list only holds live instances.
		appliction.getActivityList().add(this);
		createView();
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		appliction.getActivityList().remove(this);
	}

	private void initView() {
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0xff000000))
				.cacheInMemory().cacheOnDisc().build();
		viewPager.setAdapter(new MyPagerAdapter(getUrl()));
		// Called after setAdapter, since a pager with no adapter has no item to move to.
		viewPager.setCurrentItem(currentCount);
	}

	private void createView() {
		viewPager = (ViewPager) findViewById(R.id.pre_viewPager);
	}

	private String[] getUrl() {
		// The database is chosen per user: its name is the stored phone number, or the empty
		// string if none is saved.
		SharedPreferences preferences = getSharedPreferences("config", 0);
		DataBaseHelper baseHelper = new DataBaseHelper(this,
				preferences.getString("cellPhone", ""), null, 1);
		SQLiteDatabase db = baseHelper.getReadableDatabase();
		String roomId = getIntent().getStringExtra("roomId")
				+ "@conference.chat.example";
		// Fetches only rows whose content starts with the image tag and whose sender is the room
		// address built above.
		Cursor cursor = db
				.rawQuery(
						"select content from im_msg_his_qun where content like ? and msg_from=? ",
						new String[] { "<image>%", roomId });
		String url = getIntent().getStringExtra("imageUrl");
		// Sized from the row count, so every row fills exactly one slot.
		String[] urls = new String[cursor.getCount()];
		int count = 0;
		while (cursor.moveToNext()) {
			urls[count] = analysisPath(cursor.getString(0));
			// If several rows resolve to the tapped URL, the last one wins, because later matches
			// overwrite currentCount.
			if (url.equals(urls[count])) {
				currentCount = count;
			}
			count++;
		}
		cursor.close();
		db.close();
		return urls;
	}

	/**
	 * Takes the text between the opening tag and the next size or length tag and adds the server
	 * base to it. For example, "<image>/a.jpg<imageWidth>…" splits into "" and
	 * "/a.jpg<imageWidth>…", then into "/a.jpg", giving base + "/a.jpg". Content with neither tag
	 * comes back unchanged.
	 */
	private String analysisPath(String path) {
		if (path.contains("<image>")) {
			String[] path1 = path.split("<image>");
			String[] path2 = path1[1].split("<imageWidth>");
			path = "http://chat.example:3535/image" + path2[0];

		} else if (path.contains("<voice>")) {
			String[] path1 = path.split("<voice>");
			String[] path2 = path1[1].split("<length>");
			path = "http://chat.example:3535/image" + path2[0];
		}
		return path;
	}

	/**
	 * Builds one gesture-zoomable image page per URL, loading each image asynchronously through
	 * the shared loader.
	 */
	class MyPagerAdapter extends PagerAdapter {

		private String[] viewPagers;
		private View imageLayout;
		private LayoutInflater mInflater;
		private GestureImageView gesture;

		public MyPagerAdapter(String[] pagers) {
			viewPagers = pagers;
			mInflater = getLayoutInflater();

		}

		@Override
		public int getCount() {
			return viewPagers.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are keyed by their own root view, which is what instantiateItem returns.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			imageLayout = mInflater.inflate(R.layout.chat_privatepic_item, null);
			gesture = (GestureImageView) imageLayout
					.findViewById(R.id.chat_privatePic_item_image);
			imageLoader.displayImage(viewPagers[position], gesture, options);
			container.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return imageLayout;
		}
	}
}
