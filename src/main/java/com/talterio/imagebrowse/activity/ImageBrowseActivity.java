/*
 * Shows a swipeable full-screen gallery of image paths passed in the launching intent, with an
 * "n/total" page counter. The intent's "objectName" extra picks one of two layouts; only the "1"
 * layout has a back button and a caption row filled from a parallel list of ImageIntroducction
 * entries. onCreate picks the layout and calls initUniversalImage, which sets the shared image
 * loader, display options and default drawable. Only after that does it build the pager.
 * ImagePagerAdapter creates one ImageDetailFragment per index, and the public getters expose the
 * path list, loader and options to other code.
 */
package com.talterio.imagebrowse.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talterio.imagebrowse.R;
import com.talterio.imagebrowse.entity.ImageIntroducction;
import com.talterio.imagebrowse.fragment.ImageDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowseActivity extends FragmentActivity {
    public static final String EXTRA_IMAGE = "selectPager";
    private TextView dotGroup;
    private ImageView imageBack;
    private LinearLayout linearHourseSynopsis;
    private ImagePagerAdapter mAdapter;
    public ImageLoader mImageLoader;
    private ViewPager mPager;
    public DisplayImageOptions options;
    private TextView textHouseSize;
    private TextView textHouseType;
    private ArrayList<String> list = null;
    private ArrayList<ImageIntroducction> imageIntroduction = null;
    /**
     * Defaults to "2" when the intent has no "objectName" extra, so the plain layout is used.
     */
    private String objectName = "2";
    /**
     * Stays 0 until initUniversalImage stores the stub drawable here.
     */
    private int defImageId = 0;
    /**
     * Only attached to imageBack, which exists only in the "1" layout.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageBrowseActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The path list is required: its size fixes the page count and the counter's total.
        this.list = getIntent().getExtras().getStringArrayList("imageList");
        getIntent().getExtras().remove("imageList");
        if (getIntent().getExtras().containsKey("objectName")) {
            this.objectName = getIntent().getExtras().getString("objectName");
        }
        // "1" and "2" are the only values that load a layout and initialise the image loader; any
        // other value leaves both unset here.
        if (this.objectName.equals("1")) {
            if (getIntent().getExtras().containsKey("imageIntroduction")) {
                this.imageIntroduction = (ArrayList) getIntent().getSerializableExtra("imageIntroduction");
            }
            super.setContentView(R.layout.image_browse_or_introduction_activity);
            this.imageBack = (ImageView) findViewById(R.id.imageBack);
            this.linearHourseSynopsis = (LinearLayout) findViewById(R.id.linearHourseSynopsis);
            this.imageBack.setOnClickListener(this.clickListener);
            this.textHouseType = (TextView) findViewById(R.id.textHouseType);
            this.textHouseSize = (TextView) findViewById(R.id.textHouseSize);
            // Only a non-empty list fills the caption for page 0 before the pager exists.
            if (this.imageIntroduction != null && this.imageIntroduction.size() > 0) {
                setImageIntroduction(0);
            }
            initUniversalImage(R.drawable.no_property, R.drawable.no_property, R.drawable.no_property);
            // Hides the caption row only when the list is null; an empty list leaves it visible.
            if (this.imageIntroduction == null) {
                this.linearHourseSynopsis.setVisibility(8);
            }
        } else if (this.objectName.equals("2")) {
            super.setContentView(R.layout.image_browse_activity);
            initUniversalImage(R.drawable.pic_default, R.drawable.pic_default, R.drawable.pic_default);
        }
        // The page count is fixed here from the list size and does not follow later list changes.
        this.mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), this.list.size());
        this.mPager = (ViewPager) findViewById(R.id.pager);
        this.mPager.setAdapter(this.mAdapter);
        this.dotGroup = (TextView) findViewById(R.id.dot_group);
        setDot(this.list.size());
        this.mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Keeps the counter and caption in step with the page, e.g. position 2 in a list of 5
            // shows "3/5" and caption entry 2.
            @Override
            public void onPageSelected(int position) {
                Log.i("Icache", "onPageSelected = " + position);
                ImageBrowseActivity.this.dotGroup.setText(String.valueOf(position + 1) + "/" + ImageBrowseActivity.this.list.size());
                ImageBrowseActivity.this.setImageIntroduction(position);
            }
        });
        // Starting page comes from the "selectPager" extra, default 0. The text is set directly as
        // well, e.g. extra 4 with 10 images gives "5/10".
        int extraCurrentItem = getIntent().getIntExtra(EXTRA_IMAGE, 0);
        this.mPager.setCurrentItem(extraCurrentItem);
        this.dotGroup.setText(String.valueOf(extraCurrentItem + 1) + "/" + this.list.size());
    }

    /**
     * pos must be a valid index into imageIntroduction, so that list is expected to line up with
     * the image list page by page.
     */
    private void setImageIntroduction(int pos) {
        if (this.imageIntroduction != null) {
            this.textHouseType.setText(this.imageIntroduction.get(pos).getStr1());
            this.textHouseSize.setText(String.valueOf(this.imageIntroduction.get(pos).getStr2()) + "\r\r" + this.imageIntroduction.get(pos).getStr3());
        }
    }

    /**
     * Creates fragments on demand by index; the state-pager base lets pages that are off screen be
     * destroyed.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private final int mSize;

        public ImagePagerAdapter(FragmentManager fm, int size) {
            super(fm);
            this.mSize = size;
        }

        @Override
        public int getCount() {
            return this.mSize;
        }

        @Override
        public Fragment getItem(int position) {
            return ImageDetailFragment.newInstance(position);
        }

        /**
         * Every page is an ImageDetailFragment, so the cast holds. cancelWork runs before the base
         * class removes the page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ImageDetailFragment) object).cancelWork();
            super.destroyItem(container, position, object);
        }
    }

    /**
     * The loader, options and default image returned by these getters are set only by
     * initUniversalImage.
     */
    public List<String> getImagePath() {
        return this.list;
    }

    public DisplayImageOptions getImageOptions() {
        return this.options;
    }

    public int getDefImageId() {
        return this.defImageId;
    }

    public ImageLoader getImageLoader() {
        return this.mImageLoader;
    }

    public void setDot(int index) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * One drawable id is passed three times by onCreate, so stub, empty-URI and failure images are
     * the same.
     */
    public void initUniversalImage(int drawabaleStub, int imageEmpty, int imageFail) {
        this.mImageLoader = initImageLoader();
        this.defImageId = drawabaleStub;
        this.options = initImageOptions(drawabaleStub, imageEmpty, imageFail);
    }

    private static ImageLoader initImageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        return imageLoader;
    }

    /**
     * Loaded images are cached both in memory and on disc.
     */
    private static DisplayImageOptions initImageOptions(int drawabaleStub, int imageEmpty, int imageFail) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(drawabaleStub).showImageForEmptyUri(imageEmpty).showImageOnFail(imageFail).cacheInMemory(true).cacheOnDisc(true).build();
        return options;
    }
}
