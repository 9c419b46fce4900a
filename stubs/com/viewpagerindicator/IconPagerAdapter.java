// Stand-in for the ViewPagerIndicator library (served only for the old support ViewPager): only the members this app calls.
package com.viewpagerindicator;

/**
 * A pager adapter that also gives an icon per page; {@link TabPageIndicator} shows it beside the
 * page title.
 */
public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
