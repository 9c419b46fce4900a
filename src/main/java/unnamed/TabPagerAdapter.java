package unnamed;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The pager adapter of the tabbed screens: one fragment per tab.
 */
public abstract class TabPagerAdapter extends FragmentPagerAdapter {
	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
	}
}
