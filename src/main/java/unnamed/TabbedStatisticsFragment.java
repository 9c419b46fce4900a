/*
 * Hosts a tab indicator and pager for one camera. Tab titles come from the dkbItems string array,
 * and each tab position is turned into a traffic page built with the same camerain argument.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.seldeno.homeca.common.util.ui.IndexViewPager;
import com.ixtevan.sjkd.lsb.R;
import com.viewpagerindicator.TabPageIndicator;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EFragment(R.layout.dkbfragment)
public class TabbedStatisticsFragment extends BaseFragment {
    @ViewById
    IndexViewPager pager;     //view pager
    @ViewById
    TabPageIndicator indicator;
    @FragmentArg
    String camerain;
    @StringArrayRes
    String[] dkbItems;
    TabPagerAdapter adapter;

    /**
     * Maps pager positions to titles by index into dkbItems and to fragments through a fixed
     * switch.
     */
    final class TabAdapter extends TabPagerAdapter {

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // position must be below dkbItems.length.
            return dkbItems[position];
        }

        @Override
        public final Fragment getItem(final int position) {
            // Position 0 gives the hourly page, 1 gives the comparison page, and every other
            // position gives a monthly page. Each call builds a fresh instance carrying camerain.
            switch (position) {
                case 0:
                    return HourlyTrafficPage.builder().camerain(camerain).build();
                case 1:
                    return ComparisonTrafficPage.builder().camerain(camerain).build();
                default:
                    return MonthlyTrafficPage.builder().camerain(camerain).build();
            }
        }

        @Override
        public final int getCount() {
            // The tab count follows dkbItems, so any titles beyond three also get monthly pages.
            return dkbItems.length;
        }
    }

}
