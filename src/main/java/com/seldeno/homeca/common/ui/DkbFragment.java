/*
 * Hosts a tabbed pager of chart pages for one camera and passes the camerain argument on to every
 * page. The tab titles and the page count both come from the dkb_items array. AndroidAnnotations
 * binds the views before afterViews runs, so the adapter is attached there, and the indicator is
 * linked only after the pager has its adapter.
 */
package com.seldeno.homeca.common.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.seldeno.homeca.common.util.ui.IndexViewPager;
import com.ixtevan.sjkd.lsb.R;

import unnamed.BaseFragment;
import com.viewpagerindicator.TabPageIndicator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EFragment(R.layout.dkbfragment)
public class DkbFragment extends BaseFragment {

	@FragmentArg
	String camerain;
	@ViewById
	TabPageIndicator indicator;
	@ViewById
	IndexViewPager pager;
	@StringArrayRes
	String[] dkb_items;

	FragmentPagerAdapter adapter;

	@AfterViews
	void afterViews() {
		// The child fragment manager is used because the pages are nested inside this fragment.
		adapter = new DkbFragmentAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
	}

	class DkbFragmentAdapter extends FragmentPagerAdapter {

		public DkbFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return dkb_items[position];
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment baseFragment;
			// Positions 0 and 1 map to DkbFragment31 and DkbFragment32, and any later position
			// falls to the default. A fourth title in dkb_items would therefore show a second
			// DkbFragment33.
			switch (position) {
			case 0:
				baseFragment = DkbFragment31_.builder().camerain(camerain)
						.build();
				break;
			case 1:
				baseFragment = DkbFragment32_.builder().camerain(camerain)
						.build();
				break;
			default:
				baseFragment = DkbFragment33_.builder().camerain(camerain)
						.build();
				break;
			}

			return baseFragment;
		}

		@Override
		public int getCount() {

			// The page count follows the title array, so titles and pages always match in number.
			return dkb_items.length;
		}

	}
}
