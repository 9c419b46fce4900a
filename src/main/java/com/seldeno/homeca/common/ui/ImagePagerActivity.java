/*
 * Shows the photo paths as ViewPager pages. Each page inflates item_pager_remote_image, puts the
 * file name in its caption and loads the file through ImageLoader using one shared set of display
 * options. The current page is saved under STATE_POSITION and, after the activity is recreated,
 * takes priority over the position passed in the extra.
 */
package com.seldeno.homeca.common.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixtevan.sjkd.lsb.R;

import java.io.File;
import java.util.List;

import unnamed.DisplayOptions;
import unnamed.ImageDisplayer;
import unnamed.ImageLoader;

/**
 * Pages through local photos: extra "MEDIAFILES" is the list of file paths, "MEDIAFILEPOSTION" the
 * one shown first.
 */
public class ImagePagerActivity extends BaseActivity {

	ViewPager viewPager;
	private List<String> mediaFiles;
	private DisplayOptions displayOptions;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);
		getSupportActionBar().setTitle(getString(R.string.photolist));

		Bundle extras = getIntent().getExtras();
		mediaFiles = (List<String>) extras.getSerializable("MEDIAFILES");
		int position = extras.getInt("MEDIAFILEPOSTION", 0);
		// After recreation the saved page wins over the extra, so rotating the screen keeps the
		// photo the user had reached.
		if (savedInstanceState != null) {
			position = savedInstanceState.getInt("STATE_POSITION");
		}

		displayOptions = new DisplayOptions.DisplayOptionsBuilder()
				.resetViewBeforeLoading()
				.cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new ImageDisplayer(300))
				.build();

		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(new ImagePagerAdapter());
		// ViewPager clamps an out-of-range item to the last page: with 3 files and a position of
		// 5, page 2 is shown.
		viewPager.setCurrentItem(position);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
	}

	final class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A null list gives zero pages instead of failing.
			return mediaFiles == null ? 0 : mediaFiles.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// The layout is inflated without attaching it to the pager, because addView below
			// attaches it exactly once.
			View imageLayout = getLayoutInflater().inflate(R.layout.item_pager_remote_image, view, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			TextView info = (TextView) imageLayout.findViewById(R.id.info);
			String file = mediaFiles.get(position);
			info.setText(new File(file).getName());
			ImageLoader.getInstance().displayImage("file://" + file, imageView, displayOptions, null);
			view.addView(imageLayout, 0);
			// The page view itself is the key object, which is why isViewFromObject compares by
			// identity and destroyItem can cast it back to a View.
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
