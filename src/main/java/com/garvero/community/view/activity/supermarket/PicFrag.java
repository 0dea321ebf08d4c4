/*
 * Shows one image full screen, chosen by a position and URL passed as fragment arguments, with
 * zoom through PhotoViewAttacher; a tap on the photo finishes the hosting activity. onAttach
 * builds the Universal Image Loader options, and onCreateView reads the arguments and inflates the
 * layout. onActivityCreated then binds the widgets with init and starts loading with
 * showDetailImagLoad, so init must run before any show method touches the views. Other load paths
 * use Picasso (showDetail) or AQuery with a file cache chosen by setFileCache (showDetailUpdate,
 * initImageConfig). A progress bar stays up while loading and is hidden when loading ends or
 * fails.
 */
package com.garvero.community.view.activity.supermarket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.androidquery.util.AQUtility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.squareup.picasso.Picasso;
import com.garvero.community.R;
import com.garvero.community.utils.Logs;
import com.garvero.community.view.photoview.PhotoViewAttacher;

import java.io.File;

@SuppressLint("NewApi")
public class PicFrag extends Fragment {
	private ImageView mDetailImg;
	private TextView mDetialTitle;
	private ProgressBar mProgressBar;
	private PhotoViewAttacher mAttacher;
	private View mRootView;
	private int mShortAnimationDuration;

	private AQuery mAq;
	/**
	 * Image address from the arguments; it is null until the first onCreateView, and that null is
	 * what triggers reading the Bundle.
	 */
	private String mPicUrl;
	/**
	 * Position from the arguments, put in front of log lines to tell fragments apart.
	 */
	private int mPosition;

	private ImageLoader mImageLoader = null;
	private DisplayImageOptions mOptions = null;

	/**
	 * Inflated root, kept from onCreateView until onActivityCreated passes it to init.
	 */
	private View v;

	/**
	 * Stores position and URL in the argument Bundle under the keys "position" and "imagUrl",
	 * which onCreateView and showDetail read back; arguments survive when the fragment is
	 * re-created, unlike constructor parameters.
	 */
	public static PicFrag newInstance(int position, String url) {
		PicFrag pf = new PicFrag();
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putString("imagUrl", url);
		pf.setArguments(args);
		return pf;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The options are built here, before onActivityCreated calls showDetailImagLoad, which
		// needs mImageLoader and mOptions to be non-null.
		initImagLoader();
		mRootView = activity.getWindow().getDecorView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Uses the ImageLoader singleton, which must already be configured before displayImage is
	 * called. Failed loads and empty URIs show pic_default, bitmaps are cached in memory and on
	 * disc and scaled exactly, and RGB_565 decoding uses two bytes per pixel instead of four.
	 */
	public void initImagLoader() {
		mImageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.pic_default)
				.showImageForEmptyUri(R.drawable.pic_default).displayer(new SimpleBitmapDisplayer()).cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc().build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logs.v(mPosition + "onCreateView    outside>>>picurl:" + mPicUrl);
		// Arguments are read only once; if the view is inflated again for the same instance, the
		// stored values are reused.
		if (mPicUrl == null) {
			Bundle args = getArguments();
			this.mPosition = args.getInt("position");
			this.mPicUrl = args.getString("imagUrl");
			Logs.v(mPosition + "onCreateView  mpicUrl  inside");
		}

		v = inflater.inflate(R.layout.pic_detail_layout_update_up, container, false);
		Logs.v(mPosition + "onCreateView   v   inside");
		// AQuery is bound to this view, so the mAq.id lookups in initImageConfig search inside it.
		mAq = new AQuery(getActivity(), v);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logs.v(mPosition + "onActivityCreated");
		// The widgets exist only after inflation, so binding and loading happen here and not in
		// onCreate.
		init(v);
		showDetailImagLoad();

	}

	@Override
	public void onStart() {
		super.onStart();
		Logs.v(mPosition + "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Logs.v(mPosition + "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Logs.v(mPosition + "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Logs.v(mPosition + "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logs.v(mPosition + "onDestroyView");
		System.gc();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logs.v(mPosition + "onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Logs.v(mPosition + "onDetach");
	}

	/**
	 * Binds the widgets from the inflated layout; the 1000 is the duration in milliseconds that
	 * crossfade gives to its animations.
	 */
	public void init(View v) {
		mDetailImg = (ImageView) v.findViewById(R.id.pic_detail_showPic);
		mProgressBar = (ProgressBar) v.findViewById(R.id.pic_detail_load_progressbar);
		mDetialTitle = (TextView) v.findViewById(R.id.pic_detail_title);
		mShortAnimationDuration = 1000;

	}

	/**
	 * Reads the URL straight from the arguments, not from mPicUrl, and asks Picasso for a square
	 * bitmap sized from the screen width.
	 */
	public void showDetail() {
		Logs.v("PicFrag  showDetail");
		Bundle args = getArguments();
		int position = args.getInt("position");
		String picUrl = args.getString("imagUrl");
		Logs.i("position:" + position + ",picUrl:" + picUrl);
		int width = getWinWidth();
		try {
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		try {
			// Example: a 480-pixel-wide screen requests 480x480, while a 1080-pixel screen is
			// capped at 720x720 and also skips Picasso's memory cache.
			if (width <= 640) {
				Picasso.with(getActivity()).load(picUrl).error(R.drawable.pic_default).config(Bitmap.Config.RGB_565)
						.resize(width, width).into(mDetailImg);
			} else {
				Picasso.with(getActivity()).load(picUrl).error(R.drawable.pic_default).config(Bitmap.Config.RGB_565)
						.resize(720, 720).skipMemoryCache().into(mDetailImg);
			}
		} catch (OutOfMemoryError e) {
			Logs.v("PicFrag e" + e.getMessage());
		}
		// Attached after the load request so the image view can be zoomed; a tap calls finish on
		// the activity.
		mAttacher = new PhotoViewAttacher(mDetailImg);
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				getActivity().finish();
			}
		});
		mProgressBar.setVisibility(View.GONE);
	}

	public void showDetailUpdate() {
		Logs.v("PicFrag  showDetailUpdate");
		initImageConfig();
		mProgressBar.setVisibility(View.GONE);
	}

	public void showDetailImagLoad() {
		// The attacher wraps the view before loading starts, and onLoadingComplete calls update so
		// it recomputes its zoom state for the new bitmap.
		mAttacher = new PhotoViewAttacher(mDetailImg);
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				getActivity().finish();
			}
		});

		Logs.v("PicFrag  showDetailImagLoad");
		mImageLoader.displayImage(mPicUrl, mDetailImg, mOptions, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				mProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				String message = null;
				// Each listed failure type maps to a fixed toast message; a type not listed leaves
				// message null.
				switch (failReason.getType()) {
				case IO_ERROR:
					message = "下载错误";
					break;
				case DECODING_ERROR:
					message = "图片无法显示";
					break;
				case NETWORK_DENIED:
					message = "网络有问题，无法下载";
					break;
				case OUT_OF_MEMORY:
					message = "图片太大无法显示";
					break;
				case UNKNOWN:
					message = "未知的错误";
					break;
				}
				// The callback can arrive after the fragment has detached, when getActivity
				// returns null, so the toast is skipped in that case.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				}
				mProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				mProgressBar.setVisibility(View.GONE);

				mAttacher.update();
			}

		});
	}

	/**
	 * Loads through AQuery with both memory and file caching on; ratio 1.0f asks AQuery to size
	 * the image's height equal to its width.
	 */
	public void initImageConfig() {
		int winWidth = getWinWidth();
		Logs.v("winWidth:" + winWidth);
		// The cache directory is set before the image request, so AQuery's file cache is written
		// there.
		setFileCache();
		ImageOptions options = new ImageOptions();
		options.anchor = -1;
		options.memCache = true;
		options.fileCache = true;
		options.ratio = 1.0f;
		mAq.getCachedFile(mPicUrl);
		Logs.v("PicFrag file didn't exit");

		// mAq.id selects mDetailImg, and image starts AQuery's load of mPicUrl with the options
		// above.
		mAq.id(mDetailImg).image(mPicUrl, options);

		mAttacher = new PhotoViewAttacher(mDetailImg);
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				getActivity().finish();
			}
		});
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Fades the title in from fully transparent while fading the progress bar out, both over
	 * mShortAnimationDuration.
	 */
	private void crossfade() {

		// Set the content view to 0% opacity but visible, so that it is visible
		// (but fully transparent) during the animation.
		mDetialTitle.setAlpha(0f);
		mDetialTitle.setVisibility(View.VISIBLE);

		// Animate the content view to 100% opacity, and clear any animation
		// listener set on the view.
		mDetialTitle.animate().alpha(1f).setDuration(mShortAnimationDuration).setListener(null);

		// Animate the loading view to 0% opacity. After the animation ends,
		// set its visibility to GONE.
		mProgressBar.animate().alpha(0f).setDuration(mShortAnimationDuration)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// The bar is set GONE only when the fade ends, so it stops taking layout
						// space once it is no longer visible.
						mProgressBar.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Width in pixels of the default display; showDetail uses it to pick the Picasso size. It
	 * needs an attached activity, because getActivity supplies the window manager.
	 */
	public int getWinWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		return width;
	}

	/**
	 * Returns the display height in pixels, whatever the method and local variable names say.
	 */
	public int getHeightWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.heightPixels;
		return width;
	}

	/**
	 * True only when the external storage state equals MEDIA_MOUNTED.
	 */
	private boolean existSDCard() {
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * Points AQuery's file cache at a "houseKeeper" folder on external storage when it is mounted,
	 * and otherwise at the app's internal cache directory.
	 */
	public void setFileCache() {

		File cacheDir = null;
		if (existSDCard()){
			cacheDir = new File(Environment.getExternalStorageDirectory(), "houseKeeper");
		} else
			cacheDir = getActivity().getCacheDir();// 获取系统自带的缓存
		AQUtility.setCacheDir(cacheDir);
	}
}
