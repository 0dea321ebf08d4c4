/*
 * Shows one image of a browse gallery, chosen by an index passed in its arguments. The path list,
 * loader, display options and default image id all come from the hosting ImageBrowseActivity. The
 * fragment loads the path at its index into a PhotoView and shows a progress overlay while
 * loading. A long press asks whether to save the image and hands the same path to ImageHelper for
 * download.
 */
package com.talterio.imagebrowse.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.talterio.imagebrowse.R;
import com.talterio.imagebrowse.activity.ImageBrowseActivity;
import com.talterio.imagebrowse.image.ImageHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import photoview.PhotoView;

public class ImageDetailFragment extends Fragment {
	private static final String IMAGE_DATA_EXTRA = "resId";
	private PhotoView mImageView;
	private ProgressBar mProgressBar;
	private RelativeLayout relativeProgress;
	private AlertDialog dialog;
	private int mImageNum;
	public DisplayImageOptions options;
	public ImageLoader mImageLoader;
	private ImageView imageDef;

	/**
	 * Stores the index in the arguments bundle, which the system keeps when it recreates the
	 * fragment, so onCreate can read it back.
	 */
	public static ImageDetailFragment newInstance(int imageNum) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putInt(IMAGE_DATA_EXTRA, imageNum);
		f.setArguments(args);
		return f;
	}

	/**
	 * Empty constructor as per the Fragment documentation
	 */
	public ImageDetailFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Falls back to -1 when the fragment was built without arguments rather than through
		// newInstance.
		mImageNum = getArguments() != null ? getArguments().getInt(
				IMAGE_DATA_EXTRA) : -1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment,
				container, false);
		mImageView = (PhotoView) v.findViewById(R.id.photoimageView);
		imageDef = (ImageView) v.findViewById(R.id.imageDef);

		mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		relativeProgress = (RelativeLayout) v
				.findViewById(R.id.relativeProgress);
		// The host must be an ImageBrowseActivity for this cast to succeed.
		imageDef.setImageResource(((ImageBrowseActivity) getActivity())
				.getDefImageId());

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Loading only starts when the host is an ImageBrowseActivity; otherwise nothing is
		// loaded.
		if (ImageBrowseActivity.class.isInstance(getActivity())) {
			// image load
			mImageLoader =((ImageBrowseActivity) getActivity()) .getImageLoader();
			options = ((ImageBrowseActivity) getActivity()).getImageOptions();
			// Every listener outcome except the start hides the overlay, so it disappears whether
			// the load finishes, fails or is cancelled.
			mImageLoader.displayImage(((ImageBrowseActivity) getActivity())
					.getImagePath().get(mImageNum), mImageView, options,

					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							relativeProgress.setVisibility(View.VISIBLE);
							Log.d("nnn", "onLoadingStarted");
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							relativeProgress.setVisibility(View.GONE);
							Log.d("nnn", "onLoadingFailed");
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							relativeProgress.setVisibility(View.GONE);
							Log.d("nnn", "onLoadingComplete");
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							relativeProgress.setVisibility(View.GONE);
							Log.d("nnn", "onLoadingCancelled");
						}
					});
		}
		// Set regardless of the host check; the save action reads the path list from the host
		// again at click time.
		mImageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				dialog = new AlertDialog.Builder(getActivity()).create();
				dialog.setTitle(getActivity().getResources().getString(
						R.string.app_name));
				dialog.setMessage("是否保存此图片？");
				dialog.setButton("保存", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ImageHelper.downloadFile(((ImageBrowseActivity) getActivity())
								.getImagePath().get(mImageNum), getActivity());
					}
				});
				// The cancel button has an empty handler, so pressing it only closes the dialog.
				dialog.setButton2("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				dialog.show();
				// Returning false leaves the long click reported as not handled.
				return false;
			}
		});

	}

	/**
	 * Clears the drawable so the view no longer holds the bitmap, then drops the view; anything
	 * touching mImageView afterwards meets null.
	 */
	public void cancelWork() {
		mImageView.setImageDrawable(null);
		mImageView = null;
	}

}
